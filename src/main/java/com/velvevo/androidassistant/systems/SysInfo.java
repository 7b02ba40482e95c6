/*
 * Holds one selectable entry: an id, an int icon, a name, a long count and a checked flag, each
 * with a plain getter and setter.
 */
package com.velvevo.androidassistant.systems;

public class SysInfo {
    private int id;
    private int icon;
    private String name;
    private long count;
    /**
     * Starts false until setChecked is called.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

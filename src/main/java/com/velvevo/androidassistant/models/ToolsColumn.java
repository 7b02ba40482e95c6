/*
 * Describes one tool entry: a title, an int icon and an id fixed at construction, an icon that
 * setIcon can replace later, and an active flag that stays false until setActive changes it.
 */
package com.velvevo.androidassistant.models;

public class ToolsColumn {

    private String title;
    private int icon;
    private int id;
    private boolean active;

    public ToolsColumn(String title, int icon, int id) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

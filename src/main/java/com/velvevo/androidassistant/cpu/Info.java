/*
 * Holds a title and value pair, both set once in the constructor.
 */
package com.velvevo.androidassistant.cpu;

public class Info {
    private String title;
    private String value;

    public Info(String title, String value) {
        this.title = title;
        this.value = value;
    }
}

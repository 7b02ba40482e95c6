/*
 * Pairs a title with a feature string. Inside this package the simple name System refers to this
 * class rather than java.lang.System.
 */
package com.velvevo.androidassistant.models;

public class System {

    private String title;
    private String feature;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }
}

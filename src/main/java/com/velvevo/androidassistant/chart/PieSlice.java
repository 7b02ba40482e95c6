/*
 * Data for one pie wedge: a title, a colour, the current value that PieGraph draws, and a goal
 * value that PieGraph.animateToGoalValues moves the current value toward.
 */
package com.velvevo.androidassistant.chart;

public class PieSlice {
    private String mTitle;
    private int mColor;
    /**
     * onDraw reads only mValue; mGoalValue is read only by the animation.
     */
    private float mValue, mGoalValue;

    public void setTitle(String title) { mTitle = title; }

    public int getColor() { return mColor; }

    public void setColor(int color) { mColor = color; }

    public float getValue() { return mValue; }

    public void setValue(float value) { mValue = value; }

    public float getGoalValue() { return mGoalValue; }

    public void setGoalValue(float goalValue) { mGoalValue = goalValue; }
}

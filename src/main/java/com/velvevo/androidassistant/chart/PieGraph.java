/*
 * Custom view that draws a pie chart from a list of PieSlice values, each wedge sized by that
 * slice's share of the total of non-negative values. addSlice and removeSlices redraw immediately.
 * animateToGoalValues moves each current slice from its present value to its goal value with a
 * ValueAnimator, redrawing on every frame. The slice list is shared by onDraw, by getSlices, which
 * returns the live list, and by the animator through a snapshot.
 */
package com.velvevo.androidassistant.chart;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PieGraph extends View {
    private final ArrayList<PieSlice> mSlices = new ArrayList<PieSlice>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Animation length in milliseconds, used by animateToGoalValues.
     */
    private long mDuration = 300;
    private TimeInterpolator mInterpolator;

    public PieGraph(Context context) {
        super(context);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        // Negative values count as 0, both here and in each sweep, so they draw nothing and shrink
        // no other slice.
        for (PieSlice slice : mSlices) total += Math.max(0, slice.getValue());
        // With no slices, or all of them at zero or below, nothing is drawn, which also avoids
        // dividing by zero.
        if (total <= 0) return;
        // Fits the largest centred square: in a 400x300 view, size is 300, left 50, top 0, giving
        // the rect (50, 0, 350, 300).
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        mRect.set(left, top, left + size, top + size);
        // drawArc measures 0 degrees at three o'clock and runs clockwise, so -90 starts the first
        // wedge at twelve o'clock.
        float start = -90;
        for (PieSlice slice : mSlices) {
            // For values 1 and 3 the total is 4, so the sweeps are 90 and 270 degrees and together
            // fill the circle.
            float sweep = Math.max(0, slice.getValue()) * 360 / total;
            mPaint.setColor(slice.getColor());
            // useCenter true closes each arc to the centre, producing a wedge.
            canvas.drawArc(mRect, start, sweep, true, mPaint);
            start += sweep;
        }
    }

    public ArrayList<PieSlice> getSlices() {
        // Returns the live list; changes made through it do not call invalidate.
        return mSlices;
    }

    public void addSlice(PieSlice slice) {
        mSlices.add(slice);
        invalidate();
    }

    public void removeSlices() {
        mSlices.clear();
        invalidate();
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void animateToGoalValues() {
        // Works on a copy so that slices added or cleared during the animation do not shift the
        // indices paired with old.
        final ArrayList<PieSlice> slices = new ArrayList<PieSlice>(mSlices);
        final float[] old = new float[slices.size()];
        for (int i = 0; i < old.length; i++) old[i] = slices.get(i).getValue();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mDuration);
        if (mInterpolator != null) animator.setInterpolator(mInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                for (int i = 0; i < old.length; i++) {
                    PieSlice slice = slices.get(i);
                    // Linear step from the captured start to the goal: old 10, goal 30 and f 0.25
                    // give 15. f has already passed through the interpolator.
                    slice.setValue(old[i] + (slice.getGoalValue() - old[i]) * f);
                }
                invalidate();
            }
        });
        animator.start();
    }
}

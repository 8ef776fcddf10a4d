/*
 * Maps values 0..MAX to x positions along a track inset by one thumb radius on each side. It draws
 * a grey track, an accent line between the thumbs and two accent circles. xOf turns a value into
 * x, and onTouchEvent does the reverse; both go through left() and trackWidth(), so what is drawn
 * and what is touched agree. setStartingMinMax and move both keep selectedMin <= selectedMax
 * within 0..MAX.
 */
package com.ralrito.HXBTeacherEducation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrito.HXBTeacherEducation.R;

/**
 * Slider with two thumbs that select a range of 0..100 (percent of a video). Starts at 0..100.
 * The thumb nearest to the touch follows the finger, and the values change already on DOWN and
 * MOVE, so a touch listener reading them on UP sees the final values.
 */
public class MaterialRangeSlider extends View {

    private static final int MAX = 100;

    private int selectedMin = 0;
    private int selectedMax = MAX;
    /** The thumb being dragged: true for min. */
    private boolean draggingMin;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb size in px; it also sets the side insets of the track and the measured height.
     */
    private final float thumbRadius;

    public MaterialRangeSlider(Context context) {
        this(context, null);
    }

    public MaterialRangeSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRangeSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // 8dp, e.g. 16px at density 2.
        thumbRadius = 8 * density;
        trackPaint.setColor(ContextCompat.getColor(context, R.color.view_text_gray));
        trackPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(ContextCompat.getColor(context, R.color.view_accent));
        rangePaint.setStrokeWidth(3 * density);
    }

    public int getSelectedMin() {
        return selectedMin;
    }

    public int getSelectedMax() {
        return selectedMax;
    }

    public void setStartingMinMax(int min, int max) {
        selectedMin = Math.max(0, Math.min(min, MAX));
        // Max is raised to at least the clamped min: (70, 30) gives selectedMin 70, then max(70,
        // min(30, 100)) = 70, so the range is 70..70.
        selectedMax = Math.max(selectedMin, Math.min(max, MAX));
        invalidate();
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // At least 1, so the division in onTouchEvent never divides by zero or a negative width
        // when the view is narrower than two thumbs or not laid out yet.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float xOf(int value) {
        // Example: width 232, no padding, radius 16 gives a trackWidth of 200, so xOf(50) = 16 +
        // 200 * 50 / 100 = 116.
        return left() + trackWidth() * value / MAX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four thumb radii plus vertical padding, so the circles fit; the width takes the parent's
        // spec.
        int height = (int) (4 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical centre of the area inside the padding.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(left(), y, left() + trackWidth(), y, trackPaint);
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, rangePaint);
        canvas.drawCircle(xOf(selectedMin), y, thumbRadius, rangePaint);
        canvas.drawCircle(xOf(selectedMax), y, thumbRadius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Inverse of xOf: with the numbers above, x = 116 gives round(100 * 100 / 200) = 50.
        // Touches past either end clamp to 0 or 100 on the next line.
        int value = Math.round((event.getX() - left()) * MAX / trackWidth());
        value = Math.max(0, Math.min(value, MAX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag away mid-gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The nearer thumb; on a tie the one that can move that way.
                int toMin = Math.abs(value - selectedMin);
                int toMax = Math.abs(value - selectedMax);
                // Tie example: min = max = 40. A touch at 30 gives 10 and 10, and 30 < 40 picks
                // min; a touch at 50 picks max.
                draggingMin = toMin < toMax || (toMin == toMax && value < selectedMin);
                move(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        // Other actions, such as extra pointers, get View's default handling.
        return super.onTouchEvent(event);
    }

    private void move(int value) {
        if (draggingMin) {
            // A thumb stops at the other one and cannot cross it.
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
    }
}

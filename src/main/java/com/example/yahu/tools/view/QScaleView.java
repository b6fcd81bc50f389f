/*
 * Horizontal ruler that maps a scroll distance onto an index in a list of string values: the pixel
 * offset divided by a fixed tick spacing, rounded, is the selected position. Touch drags and
 * flings both go through moveTo. moveTo clamps the offset, updates the position and notifies the
 * listener only when the index changes. computeScroll advances the OverScroller each frame and
 * snaps the offset back onto the chosen tick once motion stops. onDraw renders only the ticks near
 * the visible window; until setScaleInfo supplies values, drawing and touch both return early.
 */
package com.example.yahu.tools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 刻度尺选择控件：横向拖动/快速滑动选择一个刻度值，中间的指针所指即当前值。
 * 正常范围（setScaleColorFloat 的 min..max）内的刻度画绿色，范围外画红色。
 */
public class QScaleView extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#4CAF50");
    private static final int COLOR_ABNORMAL = Color.parseColor("#F44336");
    private static final int COLOR_POINTER = Color.parseColor("#2F7BF6");

    /**
     * Tick labels, one per index. Each must parse as a float, because isNormal colors ticks by
     * their numeric value.
     */
    private List<String> values = new ArrayList<>();
    /**
     * Selected index, kept equal to round(offset / spacing) by moveTo. onDraw reads it for the
     * pointer label.
     */
    private int position;
    private String unit = "";
    private float normalMin;
    private float normalMax;
    private OnScaleChangeListener listener;

    private final float density;
    private final float spacing;        // 相邻刻度间距(px)
    private float offset;               // 当前滚动距离(px)，offset/spacing 为当前下标
    private float lastX;
    private boolean dragging;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;

    public QScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // 8 dp between ticks. On a density-2 screen that is 16 px, so index 20 sits at offset 320
        // px.
        spacing = 8 * density;
        tickPaint.setStrokeWidth(1.5f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
    }

    /** 单位及正常值范围（用于刻度着色） */
    public void setScaleColorFloat(String unit, float min, float max) {
        this.unit = unit;
        this.normalMin = min;
        this.normalMax = max;
        invalidate();
    }

    /** 刻度值列表及初始选中的下标 */
    public void setScaleInfo(List<String> values, int position) {
        this.values = values;
        // Clamps the start index into range: position 50 with 20 values becomes 19, and a negative
        // one becomes 0. An empty list also yields 0, because min(position, -1) is lifted back by
        // max(0, …).
        this.position = Math.max(0, Math.min(position, values.size() - 1));
        // Puts the selected tick exactly under the pointer without calling the listener.
        offset = this.position * spacing;
        invalidate();
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 90 dp tall unless the parent imposes an exact or smaller height; the width follows the
        // parent's spec.
        int height = resolveSize((int) (90 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float height = getHeight();
        float baseY = height - 4 * density;
        // 只画可见范围内的刻度
        int first = Math.max(0, (int) ((offset - centerX) / spacing) - 1);
        int last = Math.min(values.size() - 1, (int) ((offset + centerX) / spacing) + 1);
        textPaint.setTextSize(11 * density);
        for (int i = first; i <= last; i++) {
            // Tick i belongs at offset i*spacing, shifted so the current offset lands on centerX.
            // In the example above, i = 20 is drawn at x = 180.
            float x = centerX + i * spacing - offset;
            tickPaint.setColor(isNormal(values.get(i)) ? COLOR_NORMAL : COLOR_ABNORMAL);
            // Every tenth index gets a long tick with its value printed above it; the others are
            // short and unlabeled.
            boolean longTick = i % 10 == 0;
            float len = (longTick ? 24 : 12) * density;
            canvas.drawLine(x, baseY, x, baseY - len, tickPaint);
            if (longTick) {
                textPaint.setColor(Color.GRAY);
                canvas.drawText(values.get(i), x, baseY - len - 4 * density, textPaint);
            }
        }
        // 指针及当前值
        tickPaint.setColor(COLOR_POINTER);
        canvas.drawLine(centerX, baseY, centerX, baseY - 36 * density, tickPaint);
        textPaint.setColor(COLOR_POINTER);
        textPaint.setTextSize(18 * density);
        // The top label is taken from position rather than from offset, so while dragging it jumps
        // from tick to tick instead of changing smoothly.
        canvas.drawText(values.get(position) + " " + unit, centerX, 20 * density, textPaint);
    }

    private boolean isNormal(String value) {
        float v = Float.parseFloat(value);
        // Inclusive at both ends: with a range of 3.9..6.1, both 3.9 and 6.1 count as normal.
        return v >= normalMin && v <= normalMax;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (values.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running fling so the finger takes over from the current offset.
                scroller.forceFinished(true);
                dragging = true;
                lastX = event.getX();
                // Keeps a scrolling parent from stealing the horizontal drag. Returning true is
                // what makes the view receive the following MOVE and UP events.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left (x decreasing) raises the offset and so moves toward
                // higher indices.
                moveTo(offset + lastX - event.getX());
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000);
                int vx = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Velocity is negated because the offset grows opposite to finger motion. The
                // fling is bounded to 0..(size-1)*spacing, the same range moveTo clamps to.
                scroller.fling((int) offset, 0, -vx, 0, 0, (int) ((values.size() - 1) * spacing), 0, 0);
                // Requests a frame so computeScroll starts driving the fling.
                postInvalidateOnAnimation();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX());
            // Reposting each frame keeps the animation going until the scroller reports that it
            // has finished.
            postInvalidateOnAnimation();
        } else if (!dragging && offset != position * spacing) {
            // 停止后对齐到最近的刻度
            offset = position * spacing;
            invalidate();
        }
    }

    private void moveTo(float newOffset) {
        offset = Math.max(0, Math.min(newOffset, (values.size() - 1) * spacing));
        // Nearest tick: an offset of 23 px with 16 px spacing gives 1.44, which rounds to index 1.
        int newPosition = Math.round(offset / spacing);
        if (newPosition != position) {
            position = newPosition;
            if (listener != null) {
                listener.onScaleChange(values.get(position), position);
            }
        }
        invalidate();
    }

    /**
     * Fired for index changes caused by dragging or flinging; setScaleInfo does not fire it.
     */
    public interface OnScaleChangeListener {
        void onScaleChange(String currentValue, int position);
    }
}

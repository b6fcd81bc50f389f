// Stand-in for MPAndroidChart: a line's entries with its circle and legend-form settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Keeps a single circle colour, where MPAndroidChart keeps a list of them that setCircleColor
 * resets to one.
 */
public class LineDataSet extends DataSet<Entry> {
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawCircleHole = true;
    private float formSize = Float.NaN;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setFormSize(float size) {
        formSize = size;
    }
}

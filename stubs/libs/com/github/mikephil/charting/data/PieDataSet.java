// Stand-in for MPAndroidChart: pie slices with their spacing, selection shift and value-line settings.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition {
        OUTSIDE_SLICE
    }

    private float sliceSpace;
    private float selectionShift = 18f;
    private ValuePosition xValuePosition;
    private ValuePosition yValuePosition;
    private float valueLinePart1Length = 0.3f;
    private int valueLineColor;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float space) {
        // Stored as given; MPAndroidChart clamps it to 0-20 dp and converts it to pixels.
        sliceSpace = space;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setXValuePosition(ValuePosition position) {
        xValuePosition = position;
    }

    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }

    public void setValueLinePart1Length(float length) {
        valueLinePart1Length = length;
    }

    public void setValueLineColor(int color) {
        valueLineColor = color;
    }
}

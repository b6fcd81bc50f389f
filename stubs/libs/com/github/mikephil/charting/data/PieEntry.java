// Stand-in for MPAndroidChart: one pie slice, its value with a label or attached data.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value, null);
        this.label = label;
    }

    public PieEntry(float value, Object data) {
        super(0f, value, data);
        this.label = null;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}

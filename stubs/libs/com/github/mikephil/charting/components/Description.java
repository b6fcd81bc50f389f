// Stand-in for MPAndroidChart: the chart's description label (only switched on or off here).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}

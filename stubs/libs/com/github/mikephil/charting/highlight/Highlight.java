// Stand-in for MPAndroidChart: a highlighted value; the app only ever clears highlights (passes null).
package com.github.mikephil.charting.highlight;

public class Highlight {
}

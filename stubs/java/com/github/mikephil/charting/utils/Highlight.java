// Stand-in for MPAndroidChart 2.0's Highlight: the value a chart highlights.
package com.github.mikephil.charting.utils;

public class Highlight {
}

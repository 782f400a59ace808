package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Stand-in for the chart library's PercentFormatter (no registry here serves the library): writes
 * a percentage with one decimal, e.g. 12.5 %.
 */
public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("0.0");

    public String getFormattedValue(float percent) {
        return format.format(percent) + " %";
    }
}

package com.github.mikephil.charting.highlight;

/**
 * Stand-in for the chart library's Highlight (no registry here serves the library): which slice of
 * which data set is selected.
 */
public class Highlight {
    private int xIndex;
    private int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}

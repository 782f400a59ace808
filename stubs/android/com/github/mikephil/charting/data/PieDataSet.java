package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's PieDataSet (no registry here serves the library): the slice
 * values, their label and colours, kept as given.
 */
public class PieDataSet {
    private List<Entry> yVals;
    private String label;
    private List<Integer> colors = new ArrayList<Integer>();

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * Colours repeat when there are more slices than colours.
     */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /**
     * Slices are drawn without gaps or a selection shift, so these two are not kept.
     */
    public void setSliceSpace(float sliceSpace) {
    }

    public void setSelectionShift(float selectionShift) {
    }

    /**
     * Sum of all values, the whole of the pie.
     */
    public float getYValueSum() {
        float sum = 0;
        for (Entry e : yVals)
            sum += e.getVal();
        return sum;
    }
}

// Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart), which no registry here serves:
// the x labels, the data set and how values are written.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<String> xVals;
    private final T dataSet;
    private float valueTextSize = 10f;
    private int valueTextColor = 0xFF000000;

    public ChartData(List<String> xVals, T dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    // in dp, as in the library
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public T getDataSet() {
        return dataSet;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}

// Stand-in for WilliamChart's LineSet: the labelled values of one line and how it is drawn.
package com.db.chart.model;

import java.util.ArrayList;
import java.util.List;

public class ChartData {
    private final List<String> labels = new ArrayList<>();
    private final List<Float> values = new ArrayList<>();
    private int backgroundColor;
    private float lineThickness = 1f;
    private float minimum;
    private float maximum;
    private int color;
    private float dotSize;
    private int gridColor;

    public void addEntry(String label, float value) {
        labels.add(label);
        values.add(value);
    }

    public float getMaxValue() {
        float max = 0f;
        for (int i = 0; i < values.size(); i++) {
            if (i == 0 || values.get(i) > max) {
                max = values.get(i);
            }
        }
        return max;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<Float> getValues() {
        return values;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getLineThickness() {
        return lineThickness;
    }

    public void setLineThickness(float lineThickness) {
        this.lineThickness = lineThickness;
    }

    public float getMinimum() {
        return minimum;
    }

    public void setMinimum(float minimum) {
        this.minimum = minimum;
    }

    public float getMaximum() {
        return maximum;
    }

    public void setMaximum(float maximum) {
        this.maximum = maximum;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getDotSize() {
        return dotSize;
    }

    public void setDotSize(float dotSize) {
        this.dotSize = dotSize;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }
}

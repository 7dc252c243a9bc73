// Stand-in for WilliamChart's LineChartView: keeps the data sets and settings it is given and draws
// each set as a plain line with dots (no axes, labels or animation).
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.db.chart.animation.ChartAnimation;
import com.db.chart.model.ChartData;
import com.db.chart.renderer.ChartAxis;

public class LineChartView extends View {
    private final List<ChartData> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderSpacing;
    private boolean xAxis = true;
    private boolean yAxis = true;
    private ChartAxis.Style labelsStyle = ChartAxis.Style.OUTSIDE;
    private int labelsColor;
    private ChartAnimation animation;

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<ChartData> getData() {
        return data;
    }

    // Drops all data sets.
    public void reset() {
        data.clear();
        invalidate();
    }

    public void setBorderSpacing(float spacing) {
        borderSpacing = spacing;
        invalidate();
    }

    public void addData(ChartData set) {
        data.add(set);
        invalidate();
    }

    public void setXAxis(boolean show) {
        xAxis = show;
        invalidate();
    }

    public void setYAxis(boolean show) {
        yAxis = show;
        invalidate();
    }

    public void setYLabels(ChartAxis.Style style) {
        labelsStyle = style;
        invalidate();
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
        invalidate();
    }

    // The stand-in draws at once.
    public void show(ChartAnimation chartAnimation) {
        animation = chartAnimation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - 2 * borderSpacing;
        float height = getHeight() - 2 * borderSpacing;
        for (ChartData set : data) {
            List<Float> values = set.getValues();
            float range = set.getMaximum() - set.getMinimum();
            if (range <= 0) {
                range = 1;
            }
            float prevX = 0;
            float prevY = 0;
            for (int i = 0; i < values.size(); i++) {
                float x = borderSpacing + (values.size() > 1 ? width * i / (values.size() - 1) : width / 2);
                float y = borderSpacing + height - height * (values.get(i) - set.getMinimum()) / range;
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineThickness());
                if (i > 0) {
                    canvas.drawLine(prevX, prevY, x, y, paint);
                }
                canvas.drawCircle(x, y, set.getDotSize(), paint);
                prevX = x;
                prevY = y;
            }
        }
    }
}

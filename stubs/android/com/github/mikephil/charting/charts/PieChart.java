/*
 * Draws and hit-tests the chart from the stored PieData; a tap is matched against the oval from
 * the last onDraw, so before the first draw every tap selects nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for the chart library's PieChart (no registry here serves the library): a plain View that
 * keeps the data it is given and draws it as coloured slices with their percentages, the legend
 * labels on the right and the description below. A tap on a slice reports it to the listener.
 * Hole, transparent circle and rotation by touch are accepted and not drawn.
 */
public class PieChart extends View {
    private PieData data;
    /**
     * The description is empty by default in this stub, while the library's chart shows a default
     * description text until one is set.
     */
    private String description = "";
    private boolean usePercentValues;
    /**
     * Slices start at 0 degrees, the three o'clock position, unlike the library, which starts them
     * at 270 degrees, the top.
     */
    private float rotationAngle;
    private OnChartValueSelectedListener listener;
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColorTransparent(boolean transparent) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Selection is not drawn, so there is nothing to undo.
     */
    public void highlightValues(Highlight[] highlights) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = (data == null ? 13f : data.getValueTextSize()) * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        canvas.drawText(description, 0, getHeight() - textSize / 2, paint);
        if (data == null || data.getDataSet().getYValueSum() <= 0) return;

        PieDataSet set = data.getDataSet();
        float pieWidth = getWidth() * 2 / 3f;
        float radius = Math.min(pieWidth, getHeight() - 2 * textSize) / 2 - textSize;
        float cx = pieWidth / 2, cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sum = set.getYValueSum();
        float angle = rotationAngle;
        for (int i = 0; i < set.getYVals().size(); i++) {
            Entry e = set.getYVals().get(i);
            float sweep = 360f * e.getVal() / sum;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);

            double mid = Math.toRadians(angle + sweep / 2);
            String text = usePercentValues && data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(100f * e.getVal() / sum) : String.valueOf(e.getVal());
            paint.setColor(data.getValueTextColor());
            canvas.drawText(text, cx + (float) (radius * 0.6 * Math.cos(mid)) - paint.measureText(text) / 2,
                    cy + (float) (radius * 0.6 * Math.sin(mid)), paint);
            angle += sweep;

            // Legend row: a colour square and the slice's label
            float y = textSize * 2 + i * (textSize + legend.getYEntrySpace());
            paint.setColor(set.getColor(i));
            canvas.drawRect(pieWidth, y - textSize, pieWidth + textSize, y, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(data.getXVals().get(e.getXIndex()), pieWidth + textSize * 1.5f, y, paint);
        }
    }

    /**
     * A tap inside the pie selects the slice under it; elsewhere it selects nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        performClick();
        if (listener == null) return true;
        int index = sliceAt(event.getX(), event.getY());
        // The library clears the selection when the highlighted slice is tapped again, but here a
        // repeated tap reports the same slice each time.
        if (index < 0) {
            listener.onNothingSelected();
        } else {
            Entry e = data.getDataSet().getYVals().get(index);
            listener.onValueSelected(e, 0, new Highlight(e.getXIndex(), 0));
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int sliceAt(float x, float y) {
        if (data == null || oval.isEmpty()) return -1;
        float dx = x - oval.centerX(), dy = y - oval.centerY();
        if (Math.hypot(dx, dy) > oval.width() / 2) return -1;
        PieDataSet set = data.getDataSet();
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360) + 360) % 360;
        float start = 0;
        for (int i = 0; i < set.getYVals().size(); i++) {
            start += 360f * set.getYVals().get(i).getVal() / set.getYValueSum();
            if (angle < start) return i;
        }
        return -1;
    }
}

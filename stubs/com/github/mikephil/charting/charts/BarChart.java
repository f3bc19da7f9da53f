// Stand-in for MPAndroidChart's BarChart (the library is not served here): a view that draws one bar
// per entry, at its x, as tall as its y, in the data set's colours.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final Paint paint = new Paint();
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        BarDataSet set = data.getDataSet();
        // The axes start at 0 and reach the largest x (plus one slot) and y (at least 10, the top intensity).
        float maxX = 0, maxY = 10;
        for (BarEntry e : set.getEntries()) {
            maxX = Math.max(maxX, e.getX());
            maxY = Math.max(maxY, e.getY());
        }
        float slot = getWidth() / (maxX + 1);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntries().get(i);
            paint.setColor(set.getColor(i));
            float left = e.getX() * slot + slot * 0.1f;
            canvas.drawRect(left, getHeight() * (1 - e.getY() / maxY), left + slot * 0.8f, getHeight(), paint);
        }
    }
}

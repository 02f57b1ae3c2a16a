/*
 * Draws a series of values as a smooth line, with points spaced evenly across the width whatever
 * their times. onDraw scales the values between their minimum and maximum into a plot box inset by
 * the text size, then builds one cubic Bézier segment per pair of neighbours. It labels the
 * extremes on the left and the first and last timestamps along the bottom. setData and
 * setTimeStamps only store their input and invalidate; the two lists are never checked against
 * each other.
 */
package com.melvolio.anyrate.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 等间距的平滑折线图: 最高/最低值标在左侧, 首末日期标在底部
 */
public class SmoothLineChartEquallySpaced extends View {

    private List<Long> timeStamps;
    private float[] values;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SmoothLineChartEquallySpaced(Context context) {
        this(context, null);
    }

    public SmoothLineChartEquallySpaced(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#4fc3f7"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.parseColor("#cccccc"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * 秒级时间戳, 只用首末两个作日期标签
     */
    public void setTimeStamps(List<Long> timeStamps) {
        this.timeStamps = timeStamps;
        invalidate();
    }

    public void setData(float[] values) {
        this.values = values;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than two points, n - 1 would be zero in the spacing below, so nothing is
        // drawn.
        if (values == null || values.length < 2) {
            return;
        }
        float min = values[0], max = values[0];
        for (float v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }

        // Margins are multiples of the text size: one on each side, two above for the maximum
        // label, and three and a half below for the minimum label and the date row.
        float ts = textPaint.getTextSize();
        float left = ts, right = getWidth() - ts;
        float top = ts * 2, bottom = getHeight() - ts * 3.5f;
        int n = values.length;
        // The n - 1 gaps share the width, so the first point sits at left and the last at right;
        // e.g. 5 points across 400 px give dx 100.
        float dx = (right - left) / (n - 1);
        float[] ys = new float[n];
        // Values map linearly, with max at top and min at bottom; e.g. top 40, bottom 200, min 1
        // and max 3 put the value 2 at y 120.
        for (int i = 0; i < n; i++) {
            // 最高最低相等时画在中间
            ys[i] = max == min ? (top + bottom) / 2 : bottom - (values[i] - min) / (max - min) * (bottom - top);
        }
        // Catmull-Rom: 每段一条三次贝塞尔, 控制点取相邻点的斜率
        path.reset();
        path.moveTo(left, ys[0]);
        for (int i = 1; i < n; i++) {
            // The slopes are half the y difference of each endpoint's neighbours. At the ends the
            // index is clamped, so the endpoint stands in for its missing neighbour.
            float slope0 = (ys[i] - ys[Math.max(i - 2, 0)]) / 2;
            float slope1 = (ys[Math.min(i + 1, n - 1)] - ys[i - 1]) / 2;
            float x = left + dx * i;
            // Control points sit one and two thirds of the way along x, each shifted by a third of
            // the local slope. Neighbouring segments share the slope at their common point, so the
            // curve's tangent stays continuous there.
            path.cubicTo(x - dx * 2 / 3, ys[i - 1] + slope0 / 3, x - dx / 3, ys[i] - slope1 / 3, x, ys[i]);
        }
        canvas.drawPath(path, linePaint);

        // Alignment is reset to LEFT on every draw because the date branch below leaves it RIGHT.
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Going through String.valueOf gives the float's short decimal form rather than its exact
        // binary expansion. toPlainString avoids exponent notation: 1.0E-4f prints as 0.00010.
        canvas.drawText(new BigDecimal(String.valueOf(max)).toPlainString(), left, top - ts * 0.6f, textPaint);
        canvas.drawText(new BigDecimal(String.valueOf(min)).toPlainString(), left, bottom + ts * 1.4f, textPaint);
        if (timeStamps != null && timeStamps.size() > 0) {
            long first = timeStamps.get(0), last = timeStamps.get(timeStamps.size() - 1);
            // 跨年时带上年份
            String pattern = format("yyyy", first).equals(format("yyyy", last)) ? "MM-dd" : "yyyy-MM-dd";
            // The dates sit just above the bottom edge, below the minimum label drawn at bottom +
            // 1.4 text sizes.
            float y = getHeight() - ts * 0.6f;
            canvas.drawText(format(pattern, first), left, y, textPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(pattern, last), right, y, textPaint);
        }
    }

    /**
     * Seconds are scaled to milliseconds for Date. A new formatter is built per call, in the
     * default time zone and a fixed US locale, so the output does not follow the device language.
     */
    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
    }
}

/*
 * Draws a white line chart: left and bottom axes inset by fixed margins, the points of lineData
 * joined in list order and scaled to fill the area inside them, and date labels under the bottom
 * axis every five days. X values are instants in milliseconds, as addPoint builds them. All
 * scaling is recomputed from the data on each draw.
 */
package com.lanratec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanratec.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang.time.DateUtils;

public class LineGraph extends View {

    private static final String TAG = "LineGraph";
    /**
     * Shared by axes, lines and labels; the drawing code sets its colour and alignment before use.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<PointF> lineData;

    private final int mMarginTop = 20;
    private final int mMarginBottom = 20;
    private final int mMarginLeft = 20;
    private final int mMarginRight = 20;

    public LineGraph(Context context) {
        super(context);
        lineData = new ArrayList<PointF>();
    }

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineData = new ArrayList<PointF>();
    }

    /**
     * The list is used as given and read on the next draw; its entries must not be null.
     */
    public void setLineData(ArrayList<PointF> data) {
        lineData = data;
    }

    /**
     * The x value is the date's time in milliseconds held in a float of 24 significant bits, so
     * near 1.3e12 ms it rounds to steps of 131072 ms, about two minutes.
     */
    public static PointF addPoint(String date, float kpg) {
        PointF p = null;
        try {
            p = new PointF(new Float(DateUtil.dateTimeStrToCal(date).getTimeInMillis()), kpg);
        }catch (ParseException e) {
            // unparsable date: no point
        }
        // Callers must drop a null result before passing points to setLineData.
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(Color.WHITE);
        drawAxis(canvas);

        drawScaledLines(canvas);
    }

    private void drawScaledLines(Canvas canvas) {

        // do a little pre-processing
        float xMin = Float.MAX_VALUE;
        float xMax = 0f;
        float yMin = Float.MAX_VALUE;
        float yMax = 0f;
        float plotAreaWidth = getWidth() - mMarginLeft - mMarginRight;
        float plotAreaHeight = getHeight() - mMarginTop - mMarginBottom;

        for (final PointF p : lineData) {
            Log.d(TAG, "p.x:" + p.x + " p.y:" + p.y);
            if (p.x < xMin) xMin = p.x;
            if (p.x > xMax) xMax = p.x;
            if (p.y < yMin) yMin = p.y;
            if (p.y > yMax) yMax = p.y;
        }

        float deltaX = 0f;
        // Stays 0 when all x values are equal, which places every point in the middle below.
        if (xMin < xMax) {
            deltaX = xMax - xMin;
        }
        float deltaY = 0f;
        if (yMin < yMax) {
            deltaY = yMax - yMin;
        }

        Log.d(TAG, "xMin:" + xMin);
        Log.d(TAG, "xMax:" + xMax);
        Log.d(TAG, "yMin:" + yMin);
        Log.d(TAG, "yMax:" + yMax);

        // scale each point to the canvas
        final float[] plotData = new float[lineData.size() * 4];
        float lastPlotX = 0f;
        float lastPlotY = 0f;
        int i = 0;
        for (final PointF p : lineData) {
            // transform the data to the plot area; a single point or a flat line sits mid-way
            float xRatio = deltaX > 0f ? (p.x - xMin) / (deltaX) : 0.5f;
            float yRatio = deltaY > 0f ? (p.y - yMin) / (deltaY) : 0.5f;

            // Example: with width 340 the plot area is 300 wide, so xMin maps to 20 + 300*0 = 20
            // and xMax to 320.
            float plotX = mMarginLeft + plotAreaWidth * xRatio;
            // Y is flipped because canvas y grows downward: yRatio 0 lands on the bottom axis at
            // height-20, and yRatio 1 on height-(20+height-40), which is 20.
            float plotY = getHeight() - (mMarginTop + plotAreaHeight * yRatio);

            // lastPlotX is 0 only before the first point while plotX is at least mMarginLeft, so
            // the first point gets a zero-length segment and each later point a segment from its
            // predecessor.
            if (lastPlotX == 0f) {
                plotData[i] = plotX;
                plotData[i + 1] = plotY;
                plotData[i + 2] = plotX;
                plotData[i + 3] = plotY;
            }else {
                plotData[i] = lastPlotX;
                plotData[i + 1] = lastPlotY;
                plotData[i + 2] = plotX;
                plotData[i + 3] = plotY;
            }
            i += 4;
            lastPlotX = plotX;
            lastPlotY = plotY;
            Log.d(TAG, "i:" + i + " plotX:" + plotX + " plotY:" + plotY + " p:" + p.toString());
        }
        // drawLines reads the array as x0,y0,x1,y1 groups, one segment per group.
        canvas.drawLines(plotData, mPaint);

        // calculate x axis ticks
        Calendar startTick = DateUtil.secsToCal(new Float(xMin / DateUtils.MILLIS_PER_SECOND).longValue());
        // Rounds up to a day boundary so ticks fall on whole days.
        startTick = DateUtils.ceiling(startTick, Calendar.DATE);
        Log.d(TAG, "startTick:" + DateUtil.calToDateTimeStr(startTick));

        // draw the x axis ticks and labels
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.WHITE);
        final long SECS_IN_ONE_DAY = 24 * 60 * 60; // drawing a tick every 5
                                                   // days
        for (long seconds = new Float(startTick.getTimeInMillis() / DateUtils.MILLIS_PER_SECOND).longValue(); seconds <= new Float(xMax / DateUtils.MILLIS_PER_SECOND).longValue(); seconds += 5 * SECS_IN_ONE_DAY) {
            // Ticks use the same x mapping as the data points, so each label lines up with its
            // date.
            float xRatio = (new Float(seconds * DateUtils.MILLIS_PER_SECOND) - xMin) / deltaX;
            float plotX = mMarginLeft + plotAreaWidth * xRatio;
            Log.d(TAG, "date:" + DateUtil.secsToDateTimeStr(seconds) + " plotX:" + plotX);
            // Labels are centred on the tick, 15 px below the bottom axis.
            canvas.drawText(DateUtil.secsToDateTimeStr("M/d", seconds), plotX, getHeight() - mMarginBottom + 15, mPaint);
        }

    }

    private void drawAxis(Canvas canvas) {
        // draw left axis
        canvas.drawLine(mMarginLeft, mMarginTop, mMarginLeft, getHeight() - mMarginBottom, mPaint);

        // draw bottom axis
        canvas.drawLine(mMarginLeft, getHeight() - mMarginBottom, getWidth() - mMarginRight, getHeight() - mMarginBottom, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

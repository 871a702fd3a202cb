/*
 * Checks two screens. The line graph draws one segment per fill period of the month given by the
 * currentDate extra, and the estimate form opens with its title and input fields. The graph is
 * drawn onto a Canvas subclass that records the points array and paint color of the last drawLines
 * call, so the asserts see exactly what the view handed to the canvas.
 */
package com.lanratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import com.lanratec.view.LineGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphAndEstimateTest {

    @Test
    public void lineGraphDrawsOnePointPerFillPeriod() {
        Purchases.twoMonths();
        // Fifteen days into last month, so the graph shows last month's three fill periods.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineGraphActivity.class)
                .putExtra("currentDate", Purchases.startOfLastMonth() + 15 * Purchases.DAY);
        LineGraphActivity activity = Robolectric.buildActivity(LineGraphActivity.class, intent).setup().get();
        LineGraph graph = (LineGraph) activity.findViewById(R.id.line_graph);

        // One-element arrays let the anonymous Canvas store values that the test reads after draw
        // returns.
        final float[][] drawn = new float[1][];
        final int[] lineColor = new int[1];
        Canvas canvas = new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLines(float[] pts, Paint paint) {
                drawn[0] = pts;
                lineColor[0] = paint.getColor();
                super.drawLines(pts, paint);
            }
        };
        graph.draw(canvas);

        // last month holds three fill periods, each a segment from the point before it
        assertEquals(3 * 4, drawn[0].length);
        // Each segment is four floats: x0, y0, x1, y1. The second segment's start (indices 4 and
        // 5) equals the first segment's end (indices 2 and 3), so the segments join into one line.
        assertEquals(drawn[0][2], drawn[0][4], 0.001);
        assertEquals(drawn[0][3], drawn[0][5], 0.001);
        // white on the graph's black background from the first draw on
        assertEquals(Color.WHITE, lineColor[0]);
        // The background must be a plain ColorDrawable, or this cast fails.
        assertEquals(Color.BLACK, ((ColorDrawable) graph.getBackground()).getColor());
    }

    @Test
    public void estimateFormOpensWithItsTitle() {
        EstimateActivity activity = Robolectric.buildActivity(EstimateActivity.class).setup().get();
        assertEquals("Estimate your fuel purchase", activity.getTitle().toString());
        assertNotNull(activity.findViewById(R.id.est_add_fuel_quantity));
        assertNotNull(activity.findViewById(R.id.est_purchase_confirm));
    }
}

package com.lanratec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;

import com.lanratec.domain.FuelPurchase;
import com.lanratec.domain.FuelPurchasePeriod;
import com.lanratec.domain.FuelPurchaseResults;
import com.lanratec.view.LineGraph;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang.time.DateUtils;

/**
 * Shows a LineGraph of the mpg for all of the gas periods defined for a particular month.
 */
public class LineGraphActivity extends Activity
{
    private GasDbAdapter gasDb;
    private Calendar currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The starting intent must carry a "currentDate" extra holding seconds, as
        // DateUtil.secsToCal expects.
        currentDate = DateUtil.secsToCal(intent.getExtras().getLong("currentDate"));

        gasDb = new GasDbAdapter(this);
        // Opened once here and closed in onDestroy, so every onResume reuses the same connection.
        gasDb.open();

        setContentView(R.layout.line_graph);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Get the MPG data
        Calendar startOfMonth = DateUtils.truncate(currentDate, Calendar.MONTH);
        // The ceiling is the start of the next month, which the range query excludes.
        Calendar endOfMonth = DateUtils.ceiling(currentDate, Calendar.MONTH);
        ArrayList<FuelPurchase> purchases = gasDb.fetchFuelPurchasesForDateRange(startOfMonth, endOfMonth);
        FuelPurchase lastPrior = gasDb.fetchLastFuelPurchaseBeforeDate(startOfMonth);
        FuelPurchase firstAfter = gasDb.fetchFirstFuelPurchaseAfterDate(endOfMonth);
        FuelPurchaseResults purchaseProcessor = new FuelPurchaseResults(purchases, startOfMonth, endOfMonth, lastPrior, firstAfter);
        ArrayList<FuelPurchasePeriod> purchasePeriods = purchaseProcessor.getStats().getFills();

        // Massage it into the required format for the graph
        ArrayList<PointF> lineData = new ArrayList<PointF>();
        for (FuelPurchasePeriod period : purchasePeriods)
        {
            // Tenths of a mile divided by thousandths of a gallon gives mpg/100, so it is scaled by
            // 100. For example, 3000 / 10000 * 100 = 30 for 300 miles on 10 gallons. Float division
            // by zero fuel yields Infinity or NaN rather than throwing.
            lineData.add(LineGraph.addPoint(
                    DateUtil.secsToDateTimeStr(period.getEndDt()),
                    100f * new Float(period.getDistanceTenthMiles()).floatValue()/new Float(period.getFuelQuantityMilliGals()).floatValue()));
        }

        LineGraph graph = (LineGraph)findViewById(R.id.line_graph);
        graph.setLineData(lineData);
		graph.invalidate();
    }

    @Override
    protected void onDestroy() {
        gasDb.close();
        super.onDestroy();
    }
}

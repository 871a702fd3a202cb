/*
 * Shows the estimate form layout under a fixed title. The class attaches no input handling.
 */
package com.lanratec;

import android.app.Activity;
import android.os.Bundle;

public class EstimateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estimiate_form);

        setTitle("Estimate your fuel purchase");
    }

}

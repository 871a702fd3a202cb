/*
 * Stand-in for Flurry's analytics agent, an outside service that is not rebuilt here: the app opens
 * and closes its sessions through these calls, and nothing is recorded or sent.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}

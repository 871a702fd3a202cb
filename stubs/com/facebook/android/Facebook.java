/*
 * Stand-in for the Facebook SDK's session, an outside sign-in service that is not rebuilt here.
 * authorize grants a session at once, with a new access token that expires in sixty days, and
 * answers the listener; no dialog is shown and nothing leaves the device.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

    private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private final String mAppId;
    private String mAccessToken;
    private long mAccessExpires;

    public Facebook(String appId) {
        mAppId = appId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mAccessExpires;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        mAccessToken = mAppId + "-" + UUID.randomUUID();
        mAccessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Bundle values = new Bundle();
        values.putString("access_token", mAccessToken);
        listener.onComplete(values);
    }

    /**
     * No sign-in activity is started, so there is no result to hand on.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public interface DialogListener {

        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}

package com.lanratec.fb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lanratec.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Simple Button subclass that handles login/logout and session state using the
 * Facebook Connect library.
 */
public class LoginButton extends ImageButton {

    private static final String TAG = "LoginButton";

    private Activity mActivity;

    private Handler mHandler;

    private String[] mPermissions;

    private Facebook mFb;

    private SessionListener mSessionListener = new SessionListener();

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initialize the LoginButton with the appropriate Facebook and activity
     * objects.
     * 
     * @param activity
     *            The activity hosting the login button.
     */
    public void init(Facebook fb, String[] permissions, Activity activity) {

        // Must run before the first click. The click listener, mFb, mActivity and mHandler are
        // only set here.
        Log.d(TAG, "init:");

        mFb = fb;
        mPermissions = permissions;
        // The handler binds to the thread that calls init. Logout completion is posted back to
        // that thread.
        mHandler = new Handler();
        mActivity = activity;

        // set this to transparent to get rid of the background image
        setBackgroundColor(Color.TRANSPARENT);
        // Keeps the drawable's aspect ratio when the view resizes.
        setAdjustViewBounds(true);

        // the valid session case is set here because the state can vary on
        // orientation change
        setImageResource(fb.isSessionValid() ? R.drawable.logout_button
                : R.drawable.login_button);

        // force button redraw
        drawableStateChanged();

        // set the listener for the logout
        SessionEvents.addAuthListener(mSessionListener);
        // One listener object takes both auth and logout events, so it keeps the image and the
        // stored session in step.
        SessionEvents.addLogoutListener(mSessionListener);

        // set the on click function
        setOnClickListener(new ButtonOnClickListener());
    }

    /**
     * A button taken off its screen, as when the activity is destroyed, hears no more events.
     */
    @Override
    protected void onDetachedFromWindow() {
        SessionEvents.removeAuthListener(mSessionListener);
        SessionEvents.removeLogoutListener(mSessionListener);
        super.onDetachedFromWindow();
    }

    /**
     * Clicking toggles on session state. A valid session starts logout; otherwise it opens
     * authorization with the permissions passed to init.
     */
    private final class ButtonOnClickListener implements OnClickListener {
        public void onClick(View arg0) {
            if (mFb.isSessionValid()) {
                Log.d(TAG, "onClick(valid session)");
                // Listeners hear of the logout before the asynchronous request starts, so the
                // begin event always comes before any finish event.
                SessionEvents.onLogoutBegin();
                AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
                asyncRunner.logout(getContext(), new LogoutRequestListener());
            } else {
                Log.d(TAG, "onClick(invalid session, authorize...)");
                // This actually opens a login dialog.
                mFb.authorize(mActivity, mPermissions, new LoginDialogListener());
            }
        }
    }

    /**
     * Only onComplete counts as success. Facebook errors, dialog errors and cancel all go out as
     * login errors, and cancel uses a fixed message.
     */
    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
            Log.d(TAG, "LoginDialogListener:onComplete");
            SessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) {
            Log.d(TAG, "LoginDialogListener:onFacebookError");
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onError(DialogError error) {
            Log.d(TAG, "LoginDialogListener:onError");
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onCancel() {
            Log.d(TAG, "LoginDialogListener:onCancel");
            SessionEvents.onLoginError("Action Canceled");
        }
    }

    private class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response, final Object state) {
            Log.d(TAG, "LogoutRequestListener:onComplete");
            // callback should be run in the original thread,
            // not the background thread
            mHandler.post(new Runnable() {
                public void run() {
                    SessionEvents.onLogoutFinish();
                }
            });
        }

        /**
         * Failures are only logged. onLogoutFinish is not fired, so the button image and the
         * stored session stay as they were.
         */
        @Override
        public void onFacebookError(FacebookError e, Object state) {
            Log.d(TAG, "LogoutRequestListener:onFacebookError");
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e, Object state) {
            Log.d(TAG, "LogoutRequestListener:onFileNotFoundException");
        }

        @Override
        public void onIOException(IOException e, Object state) {
            Log.d(TAG, "LogoutRequestListener:onIOException");
        }

        @Override
        public void onMalformedURLException(MalformedURLException e, Object state) {
            Log.d(TAG, "LogoutRequestListener:onMalformedURLException");
        }
    }

    /**
     * Swaps the button image and saves or clears the stored session as auth and logout events
     * arrive.
     */
    private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

        public void onAuthSucceed() {
            Log.d(TAG, "SessionListener:onAuthSucceed");            
            setImageResource(R.drawable.logout_button);
            // Saves the session so it can be restored on a later start.
            SessionStore.save(mFb, LoginButton.this.getContext());
        }

        public void onAuthFail(String error) {
            Log.d(TAG, "SessionListener:onAuthFail");
            // this is a no-op
        }

        public void onLogoutBegin() {
            Log.d(TAG, "SessionListener:onLogoutBegin");
            // this is a no-op
        }

        public void onLogoutFinish() {
            Log.d(TAG, "SessionListener:onLogoutFinish");
            // Clears the stored session first, then shows the login image again.
            SessionStore.clear(LoginButton.this.getContext());
            setImageResource(R.drawable.login_button);
        }

    }
}

/*
 * Screen that lets the user log in to Facebook and post the text passed in the launching Intent's
 * "message" extra to their wall. onCreate restores any saved session and registers auth and logout
 * listeners with SessionEvents, which show or hide the post button as the login state changes.
 * Clicking post sends an asynchronous me/feed POST and shows a progress dialog.
 * SampleRequestListener reports the outcome with a toast and dismisses the dialog on the UI
 * thread. onActivityResult forwards results to the Facebook object so that a login started from
 * the login button can complete.
 */
package com.lanratec;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lanratec.fb.BaseRequestListener;
import com.lanratec.fb.LoginButton;
import com.lanratec.fb.SessionEvents;
import com.lanratec.fb.SessionStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class LanraTecToFacebook extends Activity {

    // Your Facebook Application ID must be set before running this example
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

    /**
     * Dialog id shared by showDialog, onCreateDialog and dismissDialog; all three must use this
     * same value.
     */
    private static final int PROGRESS_DIALOG_KEY = 0;

    private Facebook mFacebook;
    private AsyncFacebookRunner mAsyncRunner;

    /**
     * Permissions handed to the login button's init and requested when the user logs in.
     */
    private static final String[] PERMISSIONS = new String[] {"publish_stream"};
    private LoginButton mLoginButton;
    private TextView mText;
    private Button mPostButton;
    private String mMessage;
    /**
     * Kept in fields so onDestroy can unregister the same instances that onCreate registered.
     */
    private SampleAuthListener mAuthListener = new SampleAuthListener();
    private SampleLogoutListener mLogoutListener = new SampleLogoutListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // May be null if the launcher added no extra; the post button sends the text view's
        // content, not this field.
        mMessage = intent.getStringExtra("message");

        setContentView(R.layout.fb_main);
        setTitle("Post To Facebook");

        mLoginButton = (LoginButton) findViewById(R.id.fb_login);
        mText = (TextView) findViewById(R.id.fb_txt);
        mPostButton = (Button) findViewById(R.id.postButton);

        mFacebook = new Facebook(FACEBOOK_APP_ID);
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        // True when a stored session was loaded; only then is the post button shown here,
        // otherwise SampleAuthListener shows it after a successful login.
        boolean hasSession = SessionStore.restore(mFacebook, this);
        SessionEvents.addAuthListener(mAuthListener);
        SessionEvents.addLogoutListener(mLogoutListener);

        mText.setText(mMessage);

        if (hasSession)
        {
            mPostButton.setVisibility(View.VISIBLE);
        }

        // Gives the login button the same Facebook instance that onActivityResult forwards results
        // to.
        mLoginButton.init(mFacebook, PERMISSIONS, this);

        mPostButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle params = new Bundle();
                // Posts whatever the text view shows now, which the listeners below may have
                // replaced with a login failure or logout message.
                addStringToBundle(params, "message", mText.getText().toString());
                addStringToBundle(params, "link", "http://www.softwarehouse.example/lanratec/");
                addStringToBundle(params, "name", "LanraTec for Android");
                addStringToBundle(params, "caption", "Track fuel usage on your Android phone!");
                addStringToBundle(params, "picture", "http://www.softwarehouse.example/lanratec/graphics/qrcode_S.png");
                // The request runs off the UI thread; the click listener itself is passed as the
                // state object, and the outcome arrives in a new SampleRequestListener.
                mAsyncRunner.request("me/feed", params, "POST",
                                new SampleRequestListener(), this);
                
                // Shown once the request is queued; every SampleRequestListener callback dismisses
                // it.
                showDialog(PROGRESS_DIALOG_KEY);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case PROGRESS_DIALOG_KEY:
                ProgressDialog progress_dialog = new ProgressDialog(this);
                progress_dialog.setMessage("Posting to Facebook wall...");
                progress_dialog.setIndeterminate(true);
                progress_dialog.setCancelable(true);
                dialog = progress_dialog;
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from onCreate so session events stop reaching this destroyed
        // activity's views.
        SessionEvents.removeAuthListener(mAuthListener);
        SessionEvents.removeLogoutListener(mLogoutListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook object finish an authorization whose result came back through this
        // activity.
        mFacebook.authorizeCallback(requestCode, resultCode, data);
    }

    private void addStringToBundle(Bundle b, String key, String value)
    {
        b.putString(key,  value);
    }
    
    public class SampleAuthListener implements SessionEvents.AuthListener {

        /**
         * Restores the original message, which a failure or logout text may have replaced, and
         * enables posting.
         */
        public void onAuthSucceed() {
            mText.setText(mMessage);
            mPostButton.setVisibility(View.VISIBLE);

        }

        public void onAuthFail(String error) {
            mText.setText(String.format("Login Failed: %s", error));
        }
    }

    public class SampleLogoutListener implements SessionEvents.LogoutListener {
        public void onLogoutBegin() {
            mText.setText("Logging out...");
        }

        public void onLogoutFinish() {
            mText.setText("You have logged out! ");
            // Hides posting again until the next successful login.
            mPostButton.setVisibility(View.INVISIBLE);
        }
    }

    public class SampleRequestListener extends BaseRequestListener {

        public void onComplete(final String response, final Object state) {
            Log.d("Facebook-Example", "Response: " + response.toString());
            // runOnUiThread moves the toast and the dialog dismissal onto the main thread, where
            // view work belongs.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(LanraTecToFacebook.this, "Wall post successful!", Toast.LENGTH_SHORT);
                    toast.show();
                    
                    dismissDialog(PROGRESS_DIALOG_KEY);
                }
            });
        }

        /**
         * All four error callbacks lead to the same failure toast; the exception details are not
         * shown.
         */
        public void onIOException(IOException e, Object state) {
            onFailure();
        }

        public void onFileNotFoundException(FileNotFoundException e,
                Object state) {
            onFailure();
        }

        public void onMalformedURLException(MalformedURLException e,
                Object state) {
            onFailure();
        }

        public void onFacebookError(FacebookError e, Object state) {
            onFailure();
        }

        /**
         * Like onComplete, runs on the request runner's thread and hands the view work back.
         */
        private void onFailure() {
            runOnUiThread(new Runnable() {
                public void run() {
                    Utils.toastShort(LanraTecToFacebook.this, "Wall post failed!");
                    dismissDialog(PROGRESS_DIALOG_KEY);
                }
            });
        }
    }

    private class MyDialogListener implements Facebook.DialogListener {

        public void onComplete(Bundle values) {
            Toast toast = Toast.makeText(LanraTecToFacebook.this, "Wall post successful!", Toast.LENGTH_SHORT);
            toast.show();
        }

        public void onFacebookError(FacebookError e) {
        }

        public void onError(DialogError e) {
        }

        public void onCancel() {
        }
    }
}

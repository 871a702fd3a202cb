/*
 * Tests the Facebook screen opened from the main menu. AsyncFacebookRunner keeps each sent Graph
 * request in its static REQUESTS list, which is cleared before each test. Answers come back on a
 * background thread and are delivered through the main looper, so waitFor polls a condition while
 * idling the looper. The tests cover signing in and posting the month's stats, signing out, a post
 * after the stored session has expired, and a recreated screen whose sign-in leaves the old
 * instance untouched. Opening a fresh screen shows whether the session was kept in storage.
 */
package com.lanratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.lanratec.fb.SessionStore;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanraTecToFacebookTest {

    private Intent intent;

    @Before
    public void openFromTheMainMenu() {
        // REQUESTS is static, so without this a request from an earlier test would be read by
        // get(0) below.
        AsyncFacebookRunner.REQUESTS.clear();
        Purchases.twoMonths();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_opt_fb);
        intent = shadowOf(main).getNextStartedActivity();
    }

    private LanraTecToFacebook open() {
        return Robolectric.buildActivity(LanraTecToFacebook.class, intent).setup().get();
    }

    /** The stand-in answers on a background thread; the answer comes back through the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, idling the main looper each time so that
        // posted answers run. The final assert fails the test if the condition never holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void logInAndPostTheMonthsStats() throws Exception {
        LanraTecToFacebook fb = open();
        String message = ((TextView) fb.findViewById(R.id.fb_txt)).getText().toString();
        // Only fragments of the text are checked here. The whole text must reach the request's
        // message parameter below.
        assertTrue(message.contains("40.00 MPG (+25.0%)"));
        assertTrue(message.contains("$ 4.000 / gallon (-25.0%)"));
        View post = fb.findViewById(R.id.postButton);
        // Post stays hidden until there is a session.
        assertEquals(View.INVISIBLE, post.getVisibility());

        fb.findViewById(R.id.fb_login).performClick();
        // Post is visible straight after the click, with no looper idle, so sign-in completes
        // within the click.
        assertEquals(View.VISIBLE, post.getVisibility());
        post.performClick();
        waitFor(() -> "Wall post successful!".equals(ShadowToast.getTextOfLatestToast()));

        AsyncFacebookRunner.Request sent = AsyncFacebookRunner.REQUESTS.get(0);
        assertEquals("me/feed", sent.graphPath);
        assertEquals("POST", sent.httpMethod);
        assertEquals(message, sent.parameters.getString("message"));

        // A new screen instance also shows Post, so the session was saved and restored from
        // storage.
        assertEquals(View.VISIBLE, open().findViewById(R.id.postButton).getVisibility());
    }

    @Test
    public void logOutHidesPostAndClearsTheSession() throws Exception {
        LanraTecToFacebook fb = open();
        fb.findViewById(R.id.fb_login).performClick();
        View post = fb.findViewById(R.id.postButton);

        // Once signed in, the same button signs out. The answer comes back through the main
        // looper, hence the wait.
        fb.findViewById(R.id.fb_login).performClick();
        waitFor(() -> post.getVisibility() == View.INVISIBLE);

        assertEquals("You have logged out! ", ((TextView) fb.findViewById(R.id.fb_txt)).getText().toString());
        // A fresh screen hides Post, so the stored session was cleared.
        assertEquals(View.INVISIBLE, open().findViewById(R.id.postButton).getVisibility());
    }

    @Test
    public void aFailedPostIsReported() throws Exception {
        // a stored session that runs out while the screen is open
        Facebook session = new Facebook(LanraTecToFacebook.FACEBOOK_APP_ID);
        session.setAccessToken("token");
        // The expiry is three seconds ahead, in milliseconds. The screen opens with a valid
        // session and shows Post, and the sleep below waits until the expiry has passed.
        session.setAccessExpires(System.currentTimeMillis() + 3000);
        SessionStore.save(session, RuntimeEnvironment.getApplication());
        LanraTecToFacebook fb = open();
        View post = fb.findViewById(R.id.postButton);
        assertEquals(View.VISIBLE, post.getVisibility());
        Thread.sleep(Math.max(0, session.getAccessExpires() - System.currentTimeMillis()) + 10);

        post.performClick();

        waitFor(() -> "Wall post failed!".equals(ShadowToast.getTextOfLatestToast()));
        // Once the failure is reported, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRecreatedScreenLeavesTheOldOneBehind() {
        ActivityController<LanraTecToFacebook> controller = Robolectric.buildActivity(LanraTecToFacebook.class, intent).setup();
        LanraTecToFacebook old = controller.get();
        // recreate builds a new instance. The old instance keeps its own views.
        controller.recreate();

        controller.get().findViewById(R.id.fb_login).performClick();

        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.postButton).getVisibility());
        // Only the new instance reacts to sign-in. The old one keeps Post hidden and still shows
        // the login image.
        assertEquals(View.INVISIBLE, old.findViewById(R.id.postButton).getVisibility());
        ImageView oldLogin = (ImageView) old.findViewById(R.id.fb_login);
        assertEquals(R.drawable.login_button, shadowOf(oldLogin.getDrawable()).getCreatedFromResId());
    }
}

package com.lanratec.fb;

import com.facebook.android.AsyncFacebookRunner;

/**
 * The base of the app's Graph request listeners.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}

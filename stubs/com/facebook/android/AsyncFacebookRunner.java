/*
 * Stand-in for the Facebook SDK's asynchronous Graph runner, an outside service that is not rebuilt
 * here. Each request runs on a background thread: with a valid session it is kept in REQUESTS,
 * where a test can read it, and answered with the new object's id; without one it fails as the
 * Graph service would. logout ends the session.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncFacebookRunner {

    public static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());

    private final Facebook fb;

    public AsyncFacebookRunner(Facebook fb) {
        this.fb = fb;
    }

    public void request(final String graphPath, final Bundle parameters, final String httpMethod,
            final RequestListener listener, final Object state) {
        new Thread() {
            public void run() {
                if (!fb.isSessionValid()) {
                    listener.onFacebookError(new FacebookError("An active access token is required"), state);
                    return;
                }
                int id;
                synchronized (REQUESTS) {
                    REQUESTS.add(new Request(graphPath, httpMethod, parameters));
                    id = REQUESTS.size();
                }
                listener.onComplete("{\"id\":\"" + id + "\"}", state);
            }
        }.start();
    }

    public void logout(final Context context, final RequestListener listener) {
        new Thread() {
            public void run() {
                fb.setAccessToken(null);
                fb.setAccessExpires(0);
                listener.onComplete("true", null);
            }
        }.start();
    }

    public static class Request {
        public final String graphPath;
        public final String httpMethod;
        public final Bundle parameters;

        Request(String graphPath, String httpMethod, Bundle parameters) {
            this.graphPath = graphPath;
            this.httpMethod = httpMethod;
            this.parameters = parameters;
        }
    }

    public interface RequestListener {

        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }
}

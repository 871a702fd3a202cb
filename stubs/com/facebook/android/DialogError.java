/*
 * Stand-in for the Facebook SDK's error from its sign-in dialog (see Facebook.java).
 */
package com.facebook.android;

public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}

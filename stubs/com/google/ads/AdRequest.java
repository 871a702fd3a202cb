/*
 * Stand-in for AdMob's ad request, an outside ad service that is not rebuilt here: it takes the
 * app's settings and is handed to AdView, which shows no ad.
 */
package com.google.ads;

public class AdRequest {

    public void setTesting(boolean testing) {
    }

    public void addKeyword(String keyword) {
    }
}

package com.lanratec.view;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

/**
 * A dialog that shows the page at the given URL.
 */
public class InfoDialog extends Dialog {

    public InfoDialog(Context context, String url) {
        super(context);
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        setContentView(webView);
    }
}

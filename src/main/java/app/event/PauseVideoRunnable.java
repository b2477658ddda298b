/*
 * Runnable that makes the wrapped player web view run the page's pauseVideo() JavaScript function
 * through a javascript: URL.
 */
package app.event;

import android.webkit.WebView;

public final class PauseVideoRunnable implements Runnable {
    public final PlayerWebView host;

    public PauseVideoRunnable(PlayerWebView playerWebView) {
        this.host = playerWebView;
    }

    @Override
    public final void run() {
        WebView webView = this.host;
        webView.loadUrl("javascript:pauseVideo()");
    }
}

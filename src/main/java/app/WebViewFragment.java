package app;

import android.webkit.WebView;
import android.widget.LinearLayout;

import app.event.EpgState;

/** A web page: the developer's info of the remote config, as HTML. */
public class WebViewFragment extends SettingsPageFragment {

    public WebView webView;

    @Override
    protected void buildPage() {
        webView = new WebView(requireContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        String body = EpgState.developerInfo == null ? "" : EpgState.developerInfo;
        webView.loadData("<html><body>" + android.text.Html.escapeHtml(body) + "</body></html>", "text/html", "UTF-8");
        addFocusable(webView);
    }
}

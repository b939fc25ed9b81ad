// Stand-ins for outside library code: the ads library's web view types used by WebViewCreator:
// AdWebViewFactory builds a plain WebView (no ad ever loads into it), AdWebViewWrapper is the
// AdWebView around it, WebViewClientFactory and AdWebChromeClient give it plain clients. The other
// names are markers.
package unnamed;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

interface cw0 {
}

interface rl2 {
}

interface uc3 {
}

interface sd3 {
}

interface m00 {
}

interface b90 {
}

interface e00 {
}

interface g21 {
}

final class AdWebViewFactory {
    static WebView create(Context context, g21 extra, String adUnitId, boolean debug, boolean secure,
            rl2 requestInfo, cw0 options, b90 eventSink, m00 callbacks, e00 config, sd3 scheduler,
            uc3 settings, boolean offset) {
        return new WebView(context);
    }
}

interface AdWebView {
    void setWebViewClient(WebViewClient client);

    void setWebChromeClient(WebChromeClient client);
}

final class AdWebViewWrapper implements AdWebView {
    final WebView view;

    AdWebViewWrapper(WebView view) {
        this.view = view;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        view.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        view.setWebChromeClient(client);
    }
}

final class WebViewClientFactory {
    private static final WebViewClientFactory INSTANCE = new WebViewClientFactory();

    static WebViewClientFactory getInstance() {
        return INSTANCE;
    }

    WebViewClient create(AdWebView view, sd3 scheduler, boolean secure) {
        return new WebViewClient();
    }
}

final class AdWebChromeClient extends WebChromeClient {
    AdWebChromeClient(AdWebView view) {
    }
}

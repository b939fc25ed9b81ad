// Stand-ins for outside library code: the ads library's web view types used by WebViewCreator: h11
// builds a plain WebView (no ad ever loads into it), f11 is the s01 view around it, u00 and k01
// give it plain clients. The other names are markers.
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

final class h11 {
    static WebView a(Context context, g21 extra, String adUnitId, boolean debug, boolean secure,
            rl2 requestInfo, cw0 options, b90 eventSink, m00 callbacks, e00 config, sd3 scheduler,
            uc3 settings, boolean offset) {
        return new WebView(context);
    }
}

interface s01 {
    void setWebViewClient(WebViewClient client);

    void setWebChromeClient(WebChromeClient client);
}

final class f11 implements s01 {
    final WebView view;

    f11(WebView view) {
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

final class u00 {
    private static final u00 INSTANCE = new u00();

    static u00 e() {
        return INSTANCE;
    }

    WebViewClient a(s01 view, sd3 scheduler, boolean secure) {
        return new WebViewClient();
    }
}

final class k01 extends WebChromeClient {
    k01(s01 view) {
    }
}

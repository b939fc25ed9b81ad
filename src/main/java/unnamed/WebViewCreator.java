/*
 * Callable that builds an ad web view on demand. call wraps the view from AdWebViewFactory.create
 * in an AdWebViewWrapper. It then gives the wrapper a client from the shared WebViewClientFactory
 * and an AdWebChromeClient. The constructor only keeps its thirteen arguments for that call.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public final class WebViewCreator
implements Callable {
    public final cw0 options;
    public final rl2 requestInfo;
    public final uc3 settings;
    public final sd3 scheduler;
    public final String adUnitId;
    public final boolean debug;
    public final boolean secure;
    public final m00 callbacks;
    public final b90 eventSink;
    public final e00 config;
    public final g21 extra;
    public final Context context;
    public final boolean offset;

    public WebViewCreator(Context context, g21 extra, String adUnitId, boolean debug, boolean secure, rl2 requestInfo, cw0 options, b90 eventSink, m00 callbacks, e00 config, sd3 scheduler, uc3 settings, boolean offset) {
        this.context = context;
        this.extra = extra;
        this.adUnitId = adUnitId;
        this.debug = debug;
        this.secure = secure;
        this.requestInfo = requestInfo;
        this.options = options;
        this.eventSink = eventSink;
        this.callbacks = callbacks;
        this.config = config;
        this.scheduler = scheduler;
        this.settings = settings;
        this.offset = offset;
    }

    @Override
    public final Object call() {
        // Each stored value goes to the factory in the constructor's own argument order.
        AdWebView webView = new AdWebViewWrapper(AdWebViewFactory.create(this.context, this.extra, this.adUnitId, this.debug, this.secure, this.requestInfo, this.options, this.eventSink, this.callbacks, this.config, this.scheduler, this.settings, this.offset));
        // The client receives the wrapper, not the inner view, and reuses the same scheduler and
        // secure flag that the factory received.
        webView.setWebViewClient(WebViewClientFactory.getInstance().create(webView, this.scheduler, this.secure));
        webView.setWebChromeClient(new AdWebChromeClient(webView));
        return webView;
    }
}

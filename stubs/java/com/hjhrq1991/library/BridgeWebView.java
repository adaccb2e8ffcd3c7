/*
 * Stand-in for JsBridge's BridgeWebView (com.hjhrq1991.library), which no registry here serves:
 * a WebView whose page calls Java handlers by name. The protocol (own, small):
 *   page -> Java: window.WebViewJavascriptBridgeNative.send(handlerName, data, callbackId)
 *   Java -> page: WebViewJavascriptBridge._handleResponse(callbackId, answer), evaluated in the page
 * The handler registered under handlerName (else the default handler) runs on the main thread; a
 * call with an empty callbackId gets no answer. Going through a JavaScript interface, the bridge
 * keeps working whatever WebViewClient the screen sets.
 */
package com.hjhrq1991.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** Name of the JavaScript interface object the page calls. */
    public static final String JS_INTERFACE = "WebViewJavascriptBridgeNative";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    private void handleMessage(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                respond(callbackId, answer);
            }
        });
    }

    private void respond(String callbackId, String answer) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        final String script = "window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleResponse("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")";
        // a handler may answer from any thread; the WebView is used on the main thread only
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** The object the page sees; its calls arrive on a WebView thread and move to the main thread. */
    public class JsInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(handlerName, data, callbackId);
                }
            });
        }
    }
}

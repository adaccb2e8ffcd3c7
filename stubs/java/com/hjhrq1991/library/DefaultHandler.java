/*
 * Stand-in for JsBridge (com.hjhrq1991.library): the handler for page calls that name no
 * registered handler. It answers with the data it was sent, so the page's callback still runs.
 */
package com.hjhrq1991.library;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(data);
        }
    }
}

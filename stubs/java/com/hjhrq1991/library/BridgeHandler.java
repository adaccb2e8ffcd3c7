/*
 * Stand-in for JsBridge (com.hjhrq1991.library), which no registry here serves: a Java handler the
 * page calls by name through BridgeWebView.
 */
package com.hjhrq1991.library;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}

/*
 * Calls a page function named by cmd with the callback id and a has-more flag, doing nothing if
 * the page defines no such function.
 */
package cn.jallerio.xuemai.activity;

import org.json.JSONObject;

/**
 * 把结果交给网页：调用 window[cmd](data, hasNext)（网页有该函数时）。
 * handleJsRequest(data, cmd, hasNext) 的 data 参数名为 callbackId。
 */
class JsRequestRunnable implements Runnable {

    final BrowserActivity2 activity;
    private final boolean hasNext;
    private final String cmd;
    private final String callbackId;

    JsRequestRunnable(BrowserActivity2 activity, boolean hasNext, String cmd, String callbackId) {
        this.activity = activity;
        this.hasNext = hasNext;
        this.cmd = cmd;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        // Both strings go through JSONObject.quote, so they become quoted JS string literals; the
        // boolean concatenates as true or false. Example: cmd "onResult", id "abc" and hasNext
        // true give f("abc",true) on window["onResult"].
        activity.webView.loadUrl("javascript:(function(f){if(typeof f=='function'){f("
                + JSONObject.quote(callbackId) + "," + hasNext + ");}})(window[" + JSONObject.quote(cmd) + "]);");
    }
}

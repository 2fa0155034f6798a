// Stand-in for the maker's com.lorsania.javascript library (not served by any registry):
// BaseJsApiHandler, the base of a JS bridge handler: a namespace whose JavaScriptRequestAPI
// methods JsApiManager calls, also usable as a WebView JavascriptInterface object.
package com.lorsania.javascript;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsApiHandler {
    /** The namespace pages use for this handler's calls, e.g. "newhome". */
    public abstract String getNamespace();

    /** The name to register this object under with WebView.addJavascriptInterface. */
    public String getInterfaceName() {
        return getNamespace();
    }

    /**
     * A result as a JavascriptInterface method may hand it to the page: JSON objects and arrays
     * as their JSON text, other values unchanged.
     */
    protected Object toJsResult(Object result) {
        if (result instanceof JSONObject || result instanceof JSONArray) {
            return result.toString();
        }
        return result;
    }
}

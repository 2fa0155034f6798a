// Stand-in for the maker's com.lorsania.javascript library (not served by any registry):
// JsApiManager, the JS bridge. Handlers are registered by namespace; injectJsApi gives the page
// window.dolphinJsApi, whose calls arrive as dolphin://jsreq/<namespace>/<name>?params=<json>
// &callback=<id> URLs that handleRequest runs, answering through
// window.dolphinJsApi._answer(id, result).
package com.lorsania.javascript;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsApiManager {
    private static final String TAG = "JsApiManager";
    private static final String REQUEST_PREFIX = "dolphin://jsreq/";
    private static final JsApiManager instance = new JsApiManager();

    private static final class Api {
        final BaseJsApiHandler handler;
        final Method method;
        final JavaScriptRequestAPI info;

        Api(BaseJsApiHandler handler, Method method, JavaScriptRequestAPI info) {
            this.handler = handler;
            this.method = method;
            this.info = info;
        }
    }

    /** namespace -> (name -> api); a handler registered again for a namespace replaces it. */
    private final Map<String, Map<String, Api>> apis = new LinkedHashMap<>();

    private JsApiManager() {
    }

    public static JsApiManager getInstance() {
        return instance;
    }

    public synchronized void registerHandler(BaseJsApiHandler handler) {
        Map<String, Api> byName = new LinkedHashMap<>();
        for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                JavaScriptRequestAPI info = m.getAnnotation(JavaScriptRequestAPI.class);
                // The most derived declaration wins; calls dispatch to overrides anyway.
                if (info != null && Modifier.isPublic(m.getModifiers()) && !byName.containsKey(info.name())) {
                    m.setAccessible(true);
                    byName.put(info.name(), new Api(handler, m, info));
                }
            }
        }
        apis.put(handler.getNamespace(), byName);
    }

    /** Defines window.dolphinJsApi in the page (once per page) with a function per api. */
    public void injectJsApi(WebView view) {
        if (view == null) {
            return;
        }
        StringBuilder ns = new StringBuilder();
        synchronized (this) {
            for (Map.Entry<String, Map<String, Api>> e : apis.entrySet()) {
                ns.append("a[").append(JSONObject.quote(e.getKey())).append("]={");
                boolean first = true;
                for (String name : e.getValue().keySet()) {
                    if (!first) {
                        ns.append(',');
                    }
                    first = false;
                    ns.append(JSONObject.quote(name)).append(":function(p,cb){return call(")
                            .append(JSONObject.quote(e.getKey())).append(',')
                            .append(JSONObject.quote(name)).append(",p,cb);}");
                }
                ns.append("};");
            }
        }
        String script = "(function(){if(window.dolphinJsApi)return;var seq=0,pending={};"
                + "function call(ns,name,p,cb){var id='cb'+(++seq);if(cb)pending[id]=cb;"
                + "var f=document.createElement('iframe');f.style.display='none';"
                + "f.src='" + REQUEST_PREFIX + "'+ns+'/'+name+'?callback='+id+'&params='"
                + "+encodeURIComponent(JSON.stringify(p||{}));"
                + "document.documentElement.appendChild(f);"
                + "setTimeout(function(){if(f.parentNode)f.parentNode.removeChild(f);},0);return id;}"
                + "var a={call:call,_answer:function(id,r){var cb=pending[id];delete pending[id];"
                + "if(cb)cb(r);}};" + ns + "window.dolphinJsApi=a;})();";
        evaluate(view, script);
    }

    /**
     * Runs the api a dolphin://jsreq/ URL names and answers the page. Returns false for a URL
     * that is not a bridge request.
     */
    public boolean handleRequest(final WebView view, String url, final Handler handler) {
        if (url == null || !url.startsWith(REQUEST_PREFIX)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        // dolphin://jsreq/ns/name: "jsreq" is the authority, the path is /ns/name.
        if (segments.size() < 2) {
            Log.w(TAG, "bad request %s", url);
            return true;
        }
        final String callbackId = uri.getQueryParameter("callback");
        final Api api;
        synchronized (this) {
            Map<String, Api> byName = apis.get(segments.get(0));
            api = byName == null ? null : byName.get(segments.get(1));
        }
        if (api == null) {
            Log.w(TAG, "no api for %s", url);
            answer(view, callbackId, null);
            return true;
        }
        JSONObject params;
        try {
            String raw = uri.getQueryParameter("params");
            params = raw == null || raw.length() == 0 ? new JSONObject() : new JSONObject(raw);
        } catch (JSONException e) {
            Log.w(TAG, "bad params in %s", url);
            params = new JSONObject();
        }
        final Object[] args = buildArgs(api, params, view, handler);
        Runnable work = new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = api.method.invoke(api.handler, args);
                } catch (Exception e) {
                    Log.w(TAG, "api " + api.info.name() + " failed", e);
                }
                answer(view, callbackId, result);
            }
        };
        if (api.info.mode() == JavaScriptRequestAPI.MODE_UI_THREAD) {
            TaskRunner.runOnUiThread(work);
        } else {
            TaskRunner.execute(work);
        }
        return true;
    }

    private static Object[] buildArgs(Api api, JSONObject params, WebView view, Handler handler) {
        Class<?>[] types = api.method.getParameterTypes();
        Object[] args = new Object[types.length];
        int extra = Math.min(api.info.extraArgs(), types.length);
        for (int i = 0; i < extra; i++) {
            if (types[i].isAssignableFrom(Handler.class)) {
                args[i] = handler;
            } else if (types[i].isAssignableFrom(WebView.class)) {
                args[i] = view;
            } else if (Context.class.isAssignableFrom(types[i]) && view != null
                    && types[i].isInstance(view.getContext())) {
                args[i] = view.getContext();
            }
        }
        JavaScriptRequestParameter[] declared = api.info.params();
        for (int i = extra; i < types.length; i++) {
            int p = i - extra;
            Object value = null;
            String defaultValue = null;
            if (p < declared.length) {
                value = params.opt(declared[p].name());
                defaultValue = declared[p].defaultValue();
            }
            if (value == null || value == JSONObject.NULL) {
                value = defaultValue;
            }
            args[i] = convert(value, types[i]);
        }
        return args;
    }

    /** Converts a JSON value (or a default given as text) to the parameter's Java type. */
    private static Object convert(Object value, Class<?> type) {
        String text = value == null ? null : String.valueOf(value);
        try {
            if (type == String.class) {
                return text;
            } else if (type == int.class || type == Integer.class) {
                return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text.trim());
            } else if (type == long.class || type == Long.class) {
                return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text.trim());
            } else if (type == boolean.class || type == Boolean.class) {
                return value instanceof Boolean ? value : Boolean.parseBoolean(text);
            } else if (type == double.class || type == Double.class) {
                return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text.trim());
            } else if (type == float.class || type == Float.class) {
                return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(text.trim());
            } else if (type == JSONObject.class) {
                return value instanceof JSONObject ? value : new JSONObject(text);
            } else if (type == JSONArray.class) {
                return value instanceof JSONArray ? value : new JSONArray(text);
            }
        } catch (Exception e) {
            Log.w(TAG, "can't convert %s to %s", text, type.getSimpleName());
        }
        if (type == int.class || type == long.class || type == double.class || type == float.class) {
            return convert(0, type);
        }
        return type == boolean.class ? Boolean.FALSE : null;
    }

    private static void answer(WebView view, String callbackId, Object result) {
        if (view == null || callbackId == null) {
            return;
        }
        String json;
        if (result == null) {
            json = "null";
        } else if (result instanceof JSONObject || result instanceof JSONArray
                || result instanceof Boolean) {
            json = result.toString();
        } else if (result instanceof Number) {
            try {
                json = JSONObject.numberToString((Number) result);
            } catch (JSONException e) {
                json = "null";
            }
        } else {
            json = JSONObject.quote(String.valueOf(result));
        }
        evaluate(view, "window.dolphinJsApi&&window.dolphinJsApi._answer("
                + JSONObject.quote(callbackId) + "," + json + ");");
    }

    private static void evaluate(final WebView view, final String script) {
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    view.evaluateJavascript(script, null);
                } catch (RuntimeException e) {
                    Log.w(TAG, "evaluateJavascript failed", e);
                }
            }
        });
    }
}

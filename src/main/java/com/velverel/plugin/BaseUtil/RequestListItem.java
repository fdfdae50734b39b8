/*
 * Bundles a request code, function number, plugin parameter and JSON parameters into one object.
 * The fields are set once in the constructor and read through getters or directly by same-package
 * code.
 */
package com.velverel.plugin.BaseUtil;

import org.json.JSONObject;

public class RequestListItem {
    int requestCode;
    int func;
    Object pluginParam;
    JSONObject params;

    public RequestListItem(int requestCode, int func, Object pluginParam, JSONObject params) {
        this.requestCode = requestCode;
        this.func = func;
        this.pluginParam = pluginParam;
        this.params = params;
    }

    public int getFunc() {
        return func;
    }

    public JSONObject getParams() {
        return params;
    }

    public Object getPluginParam() {
        return pluginParam;
    }

    public int getRequestCode() {
        return requestCode;
    }
}

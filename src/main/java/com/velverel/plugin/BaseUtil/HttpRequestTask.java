/*
 * Sends a form-encoded HTTP POST on a background thread and reports the outcome on the main thread
 * through a TaskCallback. Parameters must be stored with setParams or setGenerateParams before the
 * task is executed. doInBackground turns the map into UTF-8 form fields, runs the request, and
 * records a small JSON error string if something fails. onPostExecute then passes either the
 * response body with true, or that error string with false.
 */
package com.velverel.plugin.BaseUtil;

import android.os.AsyncTask;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequestTask extends AsyncTask<Void, Integer, String> {
    private String url;
    private TaskCallback listener;
    private Map<String, String> params;
    /**
     * Set in doInBackground and read in onPostExecute; stays null while no failure is recorded.
     */
    private String errorMessage;

    public HttpRequestTask(String url, TaskCallback listener) {
        this.url = url;
        this.listener = listener;
        this.errorMessage = null;
    }

    protected String doInBackground(Void... param) {
        String result = null;
        try {
            HttpPost request = new HttpPost(url);

            try {
                List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                // If no parameters were set, params is null here, so the resulting exception
                // reaches the outer catch and is reported as other error.
                for (String key : params.keySet()) {
                    paramList.add(new BasicNameValuePair(key, params.get(key)));
                }
                request.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                errorMessage = "{\"reason\":\"http error\"}";
                return null;
            }

            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for status codes of
                // 300 or above, which lands in the catch below.
                result = httpClient.execute(request, responseHandler);
            } catch (Exception e) {
                errorMessage = "{\"reason\":\"http error\"}";
            } finally {
                // Runs after both success and failure, so the client's connections are released
                // each time.
                httpClient.getConnectionManager().shutdown();
            }

        } catch (Exception e) {
            errorMessage = "{\"reason\":\"other error\"}";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            listener.onTaskCallback(true, result);
        } else {
            listener.onTaskCallback(false, errorMessage);
        }
    }

    public void setGenerateParams(int clientId, String func, JSONObject params) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("clientId", String.valueOf(clientId));
        paramsMap.put("func", func);
        // optString yields an empty string for absent keys, so every field is still sent.
        paramsMap.put("product", params.optString("product"));
        paramsMap.put("uid", params.optString("uid"));
        paramsMap.put("sid", params.optString("sid"));
        paramsMap.put("plat", params.optString("plat"));
        paramsMap.put("lan", params.optString("lan"));
        paramsMap.put("ext", params.optString("ext"));
        this.setParams(paramsMap);
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}

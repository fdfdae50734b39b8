/*
 * Base for the HTTP backends plus a JSON helper built on them. create picks
 * UrlConnectionHttpRequester from API 9 (Gingerbread) up and ApacheHttpRequester below it.
 * requestJson calls the subclass's execute with an empty header map and parses a 200 body as one
 * JSON object. Subclasses must put the call's params into bodyParams before asking for
 * getBodyBytes, which URL-encodes them as UTF-8 form data; getContentType gives the matching
 * header value.
 */
package cn.m4399.recharge.utils.a.http;

import android.os.Build;

import cn.m4399.recharge.utils.common.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpRequester {
    protected Map<String, String> bodyParams;

    public static HttpRequester create() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? new UrlConnectionHttpRequester() :
                new ApacheHttpRequester();
    }

    public JSONObject getJson(String url) {
        // Passes null params, so getBodyBytes returns null and the request carries no body.
        return requestJson(url, null);
    }

    public JSONObject requestJson(String url, Map<String, String> params) {
        JSONObject data = null;
        try {
            HttpResponse res = this.execute(url, new HashMap<String, String>(), params);
            if (res != null) {
                int statusCode = res.getStatusLine().getStatusCode();
                // Only 200 counts as success; any other status, including other 2xx codes, leaves
                // data null.
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity resEntity = res.getEntity();
                    String result = EntityUtils.toString(resEntity);
                    data = new JSONObject(result);
                } else {
                    Logger.i("Http request error with statusCode: " + statusCode);
                    // Closing the unread body hands a pooled connection back.
                    if (res.getEntity() != null) {
                        res.getEntity().getContent().close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null on a null response, a non-200 status, an I/O or parse error, or a body that isn't a
        // JSON object; callers can't tell these apart.
        return data;
    }

    public abstract HttpResponse execute(String url, Map<String, String> headers, Map<String, String> params) throws IOException;

    protected String getContentType() {
        return "application/x-www-form-urlencoded; charset=" + getCharset();
    }

    protected byte[] getBodyBytes() {
        byte[] body = null;
        Map<String, String> params = getBodyParams();
        // Null and empty maps both yield a null body rather than an empty array.
        if (params != null && params.size() > 0) {
            body = encodeParams(params, getCharset());
        }
        return body;
    }

    private Map<String, String> getBodyParams() {
        return bodyParams;
    }

    private String getCharset() {
        return "UTF-8";
    }

    /**
     * Each pair is encoded and followed by '&', in the map's iteration order, so the result keeps
     * a trailing separator. Example: {a="x y", b="1"} in a map that iterates a then b gives
     * "a=x+y&b=1&", since URLEncoder turns a space into '+'.
     */
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // Only reachable for an unknown charset name; getCharset always passes UTF-8, which
            // every Java platform must support.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}

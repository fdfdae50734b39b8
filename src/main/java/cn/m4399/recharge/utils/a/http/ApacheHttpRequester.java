/*
 * Sends a form-encoded POST through Android's Apache-based HTTP client and returns the response
 * unread. execute stores the params in the inherited bodyParams field first, because createPost,
 * setBody and the base class's getBodyBytes read them from there. Caller headers are then copied
 * onto the request, and a 5 s connect timeout and an 8 s read timeout are set before the call.
 */
package cn.m4399.recharge.utils.a.http;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ApacheHttpRequester extends HttpRequester {
    /**
     * One client per requester instance; the string passed is the User-Agent that
     * AndroidHttpClient sends.
     */
    protected final HttpClient httpClient = AndroidHttpClient.newInstance("volley/0");

    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    @Override
    public HttpResponse execute(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
        // Must run before createPost: setBody builds the body from this field, so without it the
        // previous call's params would be sent.
        this.bodyParams = params;

        HttpUriRequest httpRequest = createPost(url, headers);

        // setHeader replaces any header of the same name, so a caller's Content-Type entry
        // overrides the one createPost added.
        addHeaders(httpRequest, headers);

        HttpParams httpParams = httpRequest.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 8000);
        return httpClient.execute(httpRequest);
    }

    private HttpUriRequest createPost(String url, Map<String, String> headers) {
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("Content-Type", getContentType());
        setBody(httpPost);
        return httpPost;
    }

    private void setBody(HttpEntityEnclosingRequestBase httpRequest) {
        byte[] body = getBodyBytes();
        // Null or empty params give no body, so the POST goes out without an entity.
        if (body != null) {
            httpRequest.setEntity(new ByteArrayEntity(body));
        }
    }
}

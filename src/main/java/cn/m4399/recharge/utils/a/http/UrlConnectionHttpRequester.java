/*
 * Performs one POST per execute call through java.net and adapts the outcome to the Apache
 * HttpResponse type. The status code and reason phrase go into a BasicHttpResponse, and the whole
 * body is buffered in memory as a ByteArrayEntity. The content type and body bytes come from the
 * HttpRequester parent. The finally block disconnects even when writing or reading throws.
 */
package cn.m4399.recharge.utils.a.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Sends every request as a form-encoded POST over HttpURLConnection, with the same time-outs as
 * ApacheHttpRequester, and hands the status line and body back as an HttpResponse.
 */
public class UrlConnectionHttpRequester extends HttpRequester {

    @Override
    public HttpResponse execute(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
        // Stored on the instance before getContentType and getBodyBytes run below.
        this.bodyParams = params;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(8000);
            connection.setRequestMethod("POST");
            // Caller headers are set after this, so a Content-Type key in headers replaces it;
            // headers must not be null.
            connection.setRequestProperty("Content-Type", getContentType());
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
            byte[] body = getBodyBytes();
            // A null body leaves output off, and no request body is sent.
            connection.setDoOutput(body != null);
            if (body != null) {
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }

            int code = connection.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, connection.getResponseMessage());
            // Statuses of 400 and up are read from the error stream, which can be null; then the
            // entity is empty, so a bodiless 404 still returns a response.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    content.write(buffer, 0, n);
                }
                in.close();
            }
            response.setEntity(new ByteArrayEntity(content.toByteArray()));
            return response;
        } finally {
            connection.disconnect();
        }
    }
}

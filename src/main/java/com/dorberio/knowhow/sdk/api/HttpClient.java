/*
 * Sends GET and JSON POST requests through HttpURLConnection and returns the parsed JSON reply,
 * with each request routed through an HttpInterceptor. The interceptor's shouldRequest first
 * decides whether the call happens at all. After a 2xx reply, handleResponse hands the parsed body
 * to onSuccess; for any other status it hands the status and error text to onFail. A veto, a
 * non-2xx status and any exception all end in null, and the connection is disconnected in finally.
 */
package com.dorberio.knowhow.sdk.api;

import android.util.Log;

import com.dorberio.knowhow.sdk.util.Logger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class HttpClient {

    /**
     * A GET passes a null body to shouldRequest and onSuccess, so the interceptor sees no request
     * data for it.
     */
    public static JSONObject get(final String url, final Map<String, String> headers, final HttpInterceptor interceptor) {

        if (!interceptor.shouldRequest(null)) {
            return null;
        }
        Logger.log("[HttpClient]:post url=" + url + ",headers=" + headers);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // headers must be non-null, since its entries are iterated without a check.
            for (final Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Here the User-Agent is set after the caller's headers and overrides any the caller
            // passed; post sets it before them, so a caller's value wins there.
            setUserAgent(connection);
            return handleResponse(connection, null, interceptor);
        } catch (final Exception e) {
            Log.e("DORBERIO_SDK_LOG", "[HttpClient ERROR]:Get error when request url ["+url+"]  error:" + e.getLocalizedMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static JSONObject post(final String url, final Map<String, Object> body, final Map<String, String> headers,
            final HttpInterceptor interceptor) {

        if (!interceptor.shouldRequest(body)) {
            return null;
        }
        Logger.log("[HttpClient]:post url=" + url + ",body=" + body + ",headers=" + headers);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            setUserAgent(connection);
            for (final Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // new JSONObject(body) serializes the map, and closing the writer flushes it before
            // getResponseCode is read in handleResponse.
            final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
            writer.write(new JSONObject(body).toString());
            writer.close();
            return handleResponse(connection, body, interceptor);
        } catch (final Exception e) {
            Log.e("DORBERIO_SDK_LOG", String.valueOf(e.getLocalizedMessage()));
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void setUserAgent(final HttpURLConnection urlConnection) {
        // Appends the SDK token with Dorberio.store's version to the system "http.agent" property,
        // so the version should be set before requests; String.format writes "null" if it is not.
        final String sdkAgent = String.format("XM_ANDROID_SDK/%s", Dorberio.store.getVersion());
        final String frameworkAgent = System.getProperty("http.agent") + " " + sdkAgent;
        urlConnection.setRequestProperty("User-Agent", frameworkAgent);
    }

    /**
     * Decodes the stream as UTF-8 in 4096-char chunks until read returns -1; a null stream yields
     * "" instead.
     */
    private static String readStream(final InputStream stream) throws IOException {
        if (stream == null) {
            return "";
        }
        final StringBuilder responseBuilder = new StringBuilder(4096);
        final InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        final char[] chars = new char[4096];
        while (true) {
            final int read = reader.read(chars);
            if (read == -1) {
                return responseBuilder.toString();
            }
            responseBuilder.append(chars, 0, read);
        }
    }

    private static JSONObject handleResponse(final HttpURLConnection urlConnection,
            final Map<String, Object> body,
            final HttpInterceptor interceptor) throws IOException, JSONException {
        final int statusCode = urlConnection.getResponseCode();
        // Only 200 through 299 count as success; for example 204 passes and 304 does not.
        boolean success = statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_MULT_CHOICE;

        if (success) {

            final String responseString = readStream(urlConnection.getInputStream());

            // An empty or non-JSON 2xx body, such as an empty 204 reply, throws JSONException
            // here; the callers catch it and return null, and neither onSuccess nor onFail runs.
            final JSONObject responseBody = new JSONObject(responseString);

            interceptor.onSuccess(responseBody, body);

            return responseBody;
        } else {
            // Read error stream
            if (urlConnection.getErrorStream() != null) {
                final InputStream errorStream = urlConnection.getErrorStream();
                if (errorStream != null) {
                    interceptor.onFail(statusCode, readStream(errorStream));
                }
            }
        }
        return null;
    }

}

/*
 * Posts form-encoded parameters to a URL on a shared background pool, then reports the HTTP status
 * and body text through a callback on the main thread. send builds the body with encode, reads the
 * response with read, and converts any I/O failure into status -1 with the exception message as
 * text.
 */
package com.zaltatro.ktv.framework.common.net;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a request over HTTP on a background thread and hands the answer's text back on the main
 * thread.
 */
public class NetRequest {

    /**
     * Both methods run on the main thread, whichever thread called send.
     */
    public interface Callback {
        /** The server answered (HTTP 200) with this text. */
        void onSuccess(int status, String source);

        /** The server answered with an HTTP error (status is its code), or could not be reached (-1). */
        void onFailure(int status, String source);
    }

    private static final String TAG = "NetRequest";

    /**
     * Static, so every NetRequest shares one pool; it makes threads as needed and reuses idle
     * ones, so calls do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * POSTs the params, form-encoded in UTF-8, to the url.
     */
    public void send(final ConfigKey key, final String url, final Map<String, String> params, final Callback callback) {
        // Bound to the main looper rather than the caller's, so send works from any thread,
        // including ones without a looper.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String source;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Timeouts are in ms: 10 s to connect, 15 s per read. A timeout raises an
                    // IOException and ends as status -1.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(encode(params).getBytes("UTF-8"));
                    out.close();
                    // The request is actually sent and answered here; the status picks which
                    // stream holds the body.
                    status = connection.getResponseCode();
                    // Error statuses carry their body on the error stream, which may be null, and
                    // in that case the text is "".
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    source = in == null ? "" : read(in);
                } catch (IOException e) {
                    // Only IOException is caught; a malformed URL is one, so it also ends as -1.
                    Logger.debug(TAG, key.getPath() + ": " + e);
                    status = -1;
                    // String.valueOf turns a null message into the text "null" instead of passing
                    // null on.
                    source = String.valueOf(e.getMessage());
                } finally {
                    if (connection != null) {
                        // Runs on success and failure alike, so the connection is released before
                        // the callback is posted.
                        connection.disconnect();
                    }
                }
                // Copied to final locals so the posted Runnable can capture them.
                final int answerStatus = status;
                final String answer = source;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only exactly 200 counts as success; a 204 or a 302, even with a body
                        // read from the input stream, goes to onFailure.
                        if (answerStatus == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(answerStatus, answer);
                        } else {
                            callback.onFailure(answerStatus, answer);
                        }
                    }
                });
            }
        });
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs follow the map's iteration order. Spaces encode as "+" and null values as empty,
        // so {a:"x y", b:null} gives "a=x+y&b=".
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends when read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded as UTF-8 whatever charset the server declared.
        return bytes.toString("UTF-8");
    }
}

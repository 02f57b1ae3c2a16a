/*
 * Sends blocking HTTP GET and form-encoded POST requests through a single shared OkHttpClient and
 * returns the response body as a string, or null when the status is not successful. GET passes
 * network failures on as exceptions, while POST catches them and returns null.
 */
package com.melvolio.anyrate.net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This class is simply used to make http request with okhttp3
 */
public class HttpHelper {

    private static OkHttpClient client;

    public static final MediaType JSON_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    static {
        if (client == null) {
            synchronized (HttpHelper.class) {
                if (client == null) {
                    // Connects within 5 seconds, waits at most 3 seconds between reads, and
                    // retries on connection failure.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .proxy(null)
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .readTimeout(3, TimeUnit.SECONDS);
                    // Created once when the class is initialised and reused by both get and post,
                    // so they share its connection pool.
                    client = builder.build();
                }
            }
        }
    }

    /**
     * Blocks the calling thread. A 2xx status returns the body decoded by OkHttp, where string()
     * also closes it. Any other status closes the response and returns null, and I/O errors and
     * timeouts are thrown to the caller.
     */
    public static String get(String url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        }
        response.close();
        return null;
    }

    public static String post(String url, HashMap<String, String> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // A null or empty map still sends a POST, just with an empty form body.
        if (params != null && !params.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        String ret = null;
        try {
            FormBody body = formBuilder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                byte[] bytes = response.body().bytes();
                // The bytes are always decoded as UTF-8, whatever charset the response declares.
                ret = new String(bytes, "utf-8");
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}

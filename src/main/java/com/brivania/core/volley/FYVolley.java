/*
 * Sends HTTP requests through one lazily started Volley queue whose Network is UrlNetwork.
 * request() wraps the parameters in an FYRequest, Volley encodes them as the form body, and
 * UrlNetwork performs the call. A 2xx answer goes through parseNetworkResponse and
 * deliverResponse, anything else through the error listener built in the FYRequest constructor,
 * and both end in the same FYVolleyResponse. Nothing here caches responses.
 */
package com.brivania.core.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.brivania.core.networkservice.FYNetErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley form requests. Answers come on the main thread. The queue's network is a plain
 * HttpURLConnection one, since Volley's own stacks need org.apache.http.
 */
public class FYVolley {

    /** On failure, header is the failure map {"code", "message"} and response the error body or null; on success header is null. */
    public interface FYVolleyResponse {
        void onResponse(boolean isSuccess, String response, Map header);
    }

    private static RequestQueue sQueue;

    /**
     * A Request.Method value; UrlNetwork sends GET as GET and every other method as POST.
     */
    private final int mMethod;

    public FYVolley(int method) {
        mMethod = method;
    }

    /**
     * Synchronized so that concurrent first callers build and start just one queue, shared by
     * every instance; nothing here stops it.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (sQueue == null) {
            sQueue = new RequestQueue(new NoCache(), new UrlNetwork());
            sQueue.start();
        }
        return sQueue;
    }

    /** Sends params as a UTF-8 form body; null values are dropped. */
    public void request(String url, Map<String, String> params, final FYVolleyResponse callback) {
        // Copied at call time, so later edits to the caller's map don't change the body; entries
        // with a null key or value are dropped before encoding.
        final Map<String, String> form = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.put(e.getKey(), e.getValue());
                }
            }
        }
        // A null body, content type and headers make FYRequest use Volley's form body from
        // getParams, its default content type and its default headers.
        getRequestQueue().add(new FYRequest(mMethod, url, null, null, null, callback) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        });
    }

    /** A request whose answer is the body text; body and content type given, or Volley's form. */
    public static class FYRequest extends Request<String> {

        private final byte[] mBody;
        private final String mContentType;
        private final Map<String, String> mHeaders;
        private final FYVolleyResponse mCallback;

        public FYRequest(int method, String url, byte[] body, String contentType, Map<String, String> headers,
                         final FYVolleyResponse callback) {
            // Built inline because Request needs its error listener in the super call; it reports
            // through the same callback as success.
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse nr = error.networkResponse;
                    Map<String, Object> failed = new HashMap<String, Object>();
                    // A ServerError for 404 gives code 404 and a message with 404 in it; a
                    // NoConnectionError has no response, so the code is -1, the message is the
                    // default and the body is null.
                    failed.put("code", nr == null ? -1 : nr.statusCode);
                    failed.put("message", nr == null ? FYNetErrorResponse.DEFAULT_MESSAGE : "网络请求失败(" + nr.statusCode + ")");
                    callback.onResponse(false, nr == null ? null : new String(nr.data, StandardCharsets.UTF_8), failed);
                }
            });
            mBody = body;
            mContentType = contentType;
            mHeaders = headers;
            mCallback = callback;
            setShouldCache(false);
            // A 10 s timeout, no retries and backoff 1 mean one attempt only, and UrlNetwork uses
            // the 10 s for both connecting and reading.
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return mHeaders == null ? super.getHeaders() : mHeaders;
        }

        @Override
        public String getBodyContentType() {
            return mContentType == null ? super.getBodyContentType() : mContentType;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return mBody == null ? super.getBody() : mBody;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // The body is always decoded as UTF-8, whatever charset the server names, and no cache
            // entry is kept.
            return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
        }

        @Override
        protected void deliverResponse(String response) {
            // Delivered on the main thread by the queue's default delivery, with a null header map
            // for success.
            mCallback.onResponse(true, response, null);
        }
    }

    /** Volley Network over HttpURLConnection: non-2xx answers become a ServerError. */
    static class UrlNetwork implements Network {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                int timeout = request.getTimeoutMs();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setUseCaches(false);
                for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
                byte[] body = request.getBody();
                conn.setRequestMethod(request.getMethod() == Request.Method.GET ? "GET" : "POST");
                if (body != null) {
                    conn.setDoOutput(true);
                    // Set after the header loop, so the body's content type overrides any
                    // Content-Type among the headers.
                    conn.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = conn.getResponseCode();
                // At 400 and above the body comes from the error stream, which may be null; the
                // data then stays empty.
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        data.write(buf, 0, n);
                    }
                    in.close();
                }
                Map<String, String> headers = new HashMap<String, String>();
                // The status line has a null key and is skipped; for repeated headers such as
                // several Set-Cookie, only the first value is kept.
                for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                    if (e.getKey() != null && !e.getValue().isEmpty()) {
                        headers.put(e.getKey(), e.getValue().get(0));
                    }
                }
                NetworkResponse response = new NetworkResponse(status, data.toByteArray(), headers, false);
                // Any status outside 200 to 299, e.g. 404 or 500, becomes a ServerError that
                // carries the status and body to the error listener.
                if (status < 200 || status > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (VolleyError e) {
                throw e;
            } catch (Exception e) {
                // A bad URL, an unknown host, a timeout or any other failure becomes a
                // NoConnectionError, which the callback sees as code -1.
                throw new NoConnectionError(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}

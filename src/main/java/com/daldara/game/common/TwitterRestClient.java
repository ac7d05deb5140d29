package com.daldara.game.common;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daldara.game.sdk.task.SdkAsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs on the app's Volley queue, answered on the main thread.
 */
public class TwitterRestClient {

    /**
     * Timeout of the single attempt, 15 s; with no retries it is also the longest a POST can wait.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Every answer with an HTTP status (4xx/5xx too) goes to onSuccess; onFailure (status 0) only
     * when there is none; then onFinish. Null values are left out of the form.
     */
    public static void post(String url, Map<String, String> params, final SdkAsyncHttpResponseHandler handler) {
        // Null params give an empty form; entries with a null key or value are dropped, not sent
        // as empty.
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.put(e.getKey(), e.getValue());
                }
            }
        }
        Request<NetworkResponse> request = new Request<NetworkResponse>(Request.Method.POST, url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley reports statuses outside 2xx as errors with networkResponse set,
                        // so those answers are passed on as successes.
                        NetworkResponse r = error.networkResponse;
                        if (r != null) {
                            handler.onSuccess(r.statusCode, r.headers, r.data);
                        } else {
                            // No response at all, such as a timeout or no connection, so there is
                            // no status, headers or body.
                            handler.onFailure(0, null, null, error);
                        }
                        handler.onFinish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }

            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                // The raw response is passed on unparsed, with no cache entry.
                return Response.success(response, null);
            }

            @Override
            protected void deliverResponse(NetworkResponse response) {
                handler.onSuccess(response.statusCode, response.headers, response.data);
                handler.onFinish();
            }
        };
        // no retry: a POST must not reach the server twice
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        request.setShouldCache(false);
        // Throws NullPointerException if VolleySingleton.initialize has not run yet.
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }
}

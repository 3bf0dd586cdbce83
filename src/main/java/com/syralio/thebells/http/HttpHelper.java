/*
 * Sends Volley requests through a private queue and turns each answer into the type the caller
 * names. NetObject wraps the call in an ObjectRequest, which decodes the body with the charset
 * from the response headers, converts it and hands the result to the listener. Decoding and
 * conversion failures reach the error listener as ParseError. The queue starts in the constructor,
 * so added requests run until stop is called.
 */
package com.syralio.thebells.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley requests of one screen. The answer reaches the listener as the raw body when the class
 * given is String, otherwise as an object of that class read by Gson. POST sends the parameters
 * as a form. The queue runs from construction on; stop()/start() pause and resume it,
 * cancelAll() drops the requests still open.
 */
public class HttpHelper {

    private final RequestQueue mQueue;

    public HttpHelper(Context context) {
        // No cache and two network threads; NetObject also marks every request as not cacheable.
        mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2);
        mQueue.start();
    }

    public void start() {
        mQueue.start();
    }

    public void stop() {
        mQueue.stop();
    }

    public void cancelAll() {
        // The filter accepts every request, so every request still queued or running is cancelled
        // and its listeners are not called.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public void NetObject(int method, String url, Map<String, String> params, Class<?> cls,
                          Response.Listener listener) {
        // Passes a null error listener, so failures of these requests reach no callback.
        NetObject(method, url, params, cls, listener, null);
    }

    @SuppressWarnings("unchecked")
    public void NetObject(int method, String url, Map<String, String> params, Class<?> cls,
                          Response.Listener listener, Response.ErrorListener errorListener) {
        ObjectRequest request = new ObjectRequest(method, url, params, cls, listener, errorListener);
        request.setShouldCache(false);
        mQueue.add(request);
    }

    private static class ObjectRequest extends Request<Object> {
        private final Map<String, String> mParams;
        private final Class<?> mClass;
        private final Response.Listener<Object> mListener;

        ObjectRequest(int method, String url, Map<String, String> params, Class<?> cls,
                      Response.Listener<Object> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mParams = params;
            mClass = cls;
            mListener = listener;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley sends this map as a form body for POST and PUT; a null map means no body.
            return mParams;
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header, or UTF-8 when the header names
                // none.
                String body = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                Object result = mClass == String.class ? body : new Gson().fromJson(body, mClass);
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (RuntimeException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Object response) {
            // Volley calls this on the main thread; with a null listener the result is ignored.
            if (mListener != null) {
                mListener.onResponse(response);
            }
        }
    }
}

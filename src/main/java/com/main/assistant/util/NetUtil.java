/*
 * Sends a form POST through OkHttpUtils and relays the outcome to a RequestCallback. Success
 * passes the body text to onSuccess2, errors go to onError2, and the library's onAfter step is
 * forwarded to onFinish.
 */
package com.main.assistant.util;

import android.support.annotation.Nullable;

import okhttp3.Response;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.Map;

public class NetUtil {
    public static final String TAG = "NetUtil";

    public static void post(String url, Map<String, String> params, final NetUtil.RequestCallback callback) {
        PostRequest postRequest = OkHttpUtils.post(url).headers("", "");
        // The map becomes the form parameters of the request.
        postRequest.params(params);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                this.handleSuccess(s, call, response);
            }

            @Override
            public void onAfter(@Nullable String s, @Nullable Exception e) {
                this.handleAfter(s, e);
            }

            public void handleSuccess(String s, okhttp3.Call call, Response response) {
                callback.onSuccess2(s);
            }

            public void handleAfter(@Nullable String s, @Nullable Exception e) {
                // The superclass hook runs before the callback's onFinish.
                super.onAfter(s, e);
                callback.onFinish();
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                // The library's default error handling runs first, and only then is the callback
                // told.
                super.onError(call, response, e);
                if (response != null) {
                    // Integer.valueOf never yields null, so the reported code is always 0
                    Integer integer = Integer.valueOf(response.code());
                    if (integer != null) {
                        callback.onError2(0, e);
                    } else {
                        callback.onError2(response.code(), e);
                    }
                } else if (e != null) {
                    callback.onError2(0, e);
                }

            }
        });
    }

    public interface RequestCallback {
        void onSuccess2(String result);

        void onFinish();

        void onError2(int code, Exception exception);
    }
}

/* Stand-in for okhttputils' BaseRequest (library not served here): collects url, params, headers, tag and
   connect timeout, sends the call on okhttp 3.4.1 and hands the result to the callback on the main looper. */
package com.lzy.okhttputils.request;

import android.os.Handler;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {
    protected String url;
    protected Object tag;
    protected long connectTimeout;
    protected final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<String, List<String>>();
    protected final LinkedHashMap<String, String> headersMap = new LinkedHashMap<String, String>();

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R connTimeOut(long connTimeOut) {
        this.connectTimeout = connTimeOut;
        return (R) this;
    }

    /** A header with an empty name cannot be sent; it is left out. */
    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (key != null && key.length() > 0 && value != null) {
            headersMap.put(key, value);
        }
        return (R) this;
    }

    /** A null map adds nothing, as in the library. */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params, boolean... isReplace) {
        if (params == null) {
            return (R) this;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            params(entry.getKey(), entry.getValue(), isReplace);
        }
        return (R) this;
    }

    /** A null value is left out; isReplace (default true) drops earlier values of the key. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            List<String> values = urlParamsMap.get(key);
            if (values == null || isReplace.length == 0 || isReplace[0]) {
                values = new ArrayList<String>();
                urlParamsMap.put(key, values);
            }
            values.add(value);
        }
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    protected abstract Request generateRequest(Request.Builder builder);

    public <T> void execute(final AbsCallback<T> callback) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connectTimeout > 0) {
            client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
        }
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headersMap.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        client.newCall(generateRequest(builder)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(delivery, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    sendFailResult(delivery, callback, call, response, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    final T t = callback.parseNetworkResponse(response);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(t, call, response);
                            callback.onAfter(t, null);
                        }
                    });
                } catch (Exception e) {
                    sendFailResult(delivery, callback, call, response, e);
                }
            }
        });
    }

    private static <T> void sendFailResult(Handler delivery, final AbsCallback<T> callback, final Call call,
                                           final Response response, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}

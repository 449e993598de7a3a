/* Stand-in for okhttputils' PostRequest (library not served here): a POST with the params as a form body. */
package com.lzy.okhttputils.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(Request.Builder builder) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, List<String>> param : urlParamsMap.entrySet()) {
            for (String value : param.getValue()) {
                body.add(param.getKey(), value);
            }
        }
        return builder.url(url).post(body.build()).build();
    }
}

/* Stand-in for okhttputils' StringCallback (library not served here): the body as a string. */
package com.lzy.okhttputils.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}

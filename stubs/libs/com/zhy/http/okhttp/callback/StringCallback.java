// Stand-in for com.zhy okhttputils' StringCallback (not served by any registry): the body as a String, delivered to either override form.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callers override either onError(Call, Exception) / onResponse(String) or the forms with an
 * extra request id. The request calls the id forms, which by default pass on to the short ones.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onError(call, e);
    }

    @Override
    public void onResponse(String response, int id) {
        onResponse(response);
    }

    public void onError(Call call, Exception e) {
    }

    public void onResponse(String response) {
    }
}

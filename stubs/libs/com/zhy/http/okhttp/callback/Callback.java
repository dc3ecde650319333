// Stand-in for com.zhy okhttputils' Callback (not served by any registry): turns an OkHttp 3 response into T and receives the outcome on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The library's Callback also has onBefore, onAfter and inProgress, and its parseNetworkResponse
 * takes a request id.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}

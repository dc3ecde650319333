// Stand-in for the old WeChat SDK's BaseReq (not served by any registry; billing stand-in): a request handed to the pay stand-in.
package com.tencent.mm.sdk.modelbase;

/**
 * Unlike the SDK's BaseReq, this has no transaction or openId fields and no checkArgs.
 */
public abstract class BaseReq {

    public abstract int getType();
}

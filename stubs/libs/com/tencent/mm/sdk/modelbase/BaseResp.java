// Stand-in for the old WeChat SDK's BaseResp (not served by any registry; billing stand-in): the answer to a request, errCode 0 meaning success.
package com.tencent.mm.sdk.modelbase;

/**
 * The SDK's BaseResp is abstract and leaves getType to subclasses; here the type is fixed by the
 * constructor.
 */
public class BaseResp {

    public int errCode;
    private final int mType;

    public BaseResp(int type, int errCode) {
        mType = type;
        this.errCode = errCode;
    }

    public int getType() {
        return mType;
    }
}

// Stand-in for Tencent's live SDK (cloud video service + camera), which can't be had here.
package com.tencent.ilivesdk;

public interface ILiveCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}

// Stand-in for Tencent's live SDK (cloud video service + camera), which can't be had here.
package com.tencent.ilivesdk.core;

import android.text.TextUtils;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();
    private String loginUser;

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    /**
     * Any non-empty signature is accepted at once, and no server ever checks it.
     */
    public void iLiveLogin(String id, String sig, ILiveCallBack callBack) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sig)) {
            loginUser = null;
            callBack.onError("ILiveLogin", 1004, "empty user id or signature");
        } else {
            loginUser = id;
            callBack.onSuccess(id);
        }
    }

    public String getLoginUser() {
        return loginUser;
    }
}

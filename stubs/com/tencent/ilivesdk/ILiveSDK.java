// Stand-in for Tencent's live SDK (cloud video service + camera), which can't be had here.
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.av.sdk.AVView;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;

public class ILiveSDK {
    private static final ILiveSDK instance = new ILiveSDK();
    private final ContextEngine engine = new ContextEngine();
    private int appId;

    public static ILiveSDK getInstance() {
        return instance;
    }

    public void initSdk(Context context, int appId, int accountType) {
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    public ContextEngine getContextEngine() {
        return engine;
    }

    public static class ContextEngine {
        // Answers the joined room's request-view listener with the local user's camera and the requested stream.
        public void requestUserVideoData(String id, int srcType) {
            ILiveRoomOption option = ILiveRoomManager.getInstance().getOption();
            if (option == null || option.getRequestViewListener() == null) {
                return;
            }
            String self = ILiveRoomManager.getInstance().getUser();
            option.getRequestViewListener().onComplete(new String[]{self, id},
                    new AVView[]{new AVView(self, 1), new AVView(id, srcType)}, 2, 0, "");
        }

        // The stand-in holds no video data, so there is nothing to free.
        public void releaseUserVideoData() {
        }

        public void removeUserVideoData(String id, int srcType) {
        }
    }
}

// Stand-in for Tencent's live SDK (cloud video service + camera), which can't be had here.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;

public class ILiveRoomManager {
    private static final ILiveRoomManager instance = new ILiveRoomManager();
    private ILiveRoomOption option;
    private int roomId;
    private String user;
    private int cameraId;

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    // Nothing to set up, and with autoRender off the SDK never draws into the view itself.
    public void init(ILiveRoomConfig config) {
    }

    public void initAvRootView(AVRootView view) {
    }

    public int joinRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        String loginUser = ILiveLoginManager.getInstance().getLoginUser();
        if (loginUser == null) {
            callBack.onError("ILiveRoom", 8006, "not logged in");
            return 8006;
        }
        this.roomId = roomId;
        this.option = option;
        user = loginUser;
        // joining opens the front camera
        cameraId = 0;
        callBack.onSuccess(roomId);
        return 0;
    }

    public int quitRoom(ILiveCallBack callBack) {
        roomId = 0;
        option = null;
        user = null;
        callBack.onSuccess(null);
        return 0;
    }

    // Nothing runs in the background here: no camera or network to pause.
    public void onPause() {
    }

    public void onResume() {
    }

    public int getActiveCameraId() {
        return cameraId;
    }

    public int switchCamera(int cameraId) {
        this.cameraId = cameraId;
        return 0;
    }

    public boolean isInRoom() {
        return option != null;
    }

    public int getRoomId() {
        return roomId;
    }

    public ILiveRoomOption getOption() {
        return option;
    }

    public String getUser() {
        return user;
    }
}

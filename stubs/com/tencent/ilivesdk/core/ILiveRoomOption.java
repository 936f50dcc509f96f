// Stand-in for Tencent's live SDK (cloud video service + camera), which can't be had here.
package com.tencent.ilivesdk.core;

import com.tencent.av.sdk.AVView;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;

public class ILiveRoomOption {
    private ILiveMemStatusLisenter memberStatusListener;
    private onRequestViewListener requestViewListener;

    public interface onExceptionListener {
        void onException(int exceptionId, int errCode, String errMsg);
    }

    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }

    public interface onRequestViewListener {
        void onComplete(String[] identifierList, AVView[] viewList, int count, int result, String errMsg);
    }

    // No IM, roles or failing network here: only the request-view and member-status listeners are kept.
    public ILiveRoomOption privateMapKey(String key) {
        return this;
    }

    public ILiveRoomOption imsupport(boolean support) {
        return this;
    }

    public ILiveRoomOption autoRender(boolean render) {
        return this;
    }

    public ILiveRoomOption exceptionListener(onExceptionListener listener) {
        return this;
    }

    public ILiveRoomOption roomDisconnectListener(onRoomDisconnectListener listener) {
        return this;
    }

    public ILiveRoomOption setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        memberStatusListener = listener;
        return this;
    }

    public ILiveRoomOption setRequestViewLisenter(onRequestViewListener listener) {
        requestViewListener = listener;
        return this;
    }

    public ILiveRoomOption controlRole(String role) {
        return this;
    }

    /**
     * The camera flag is dropped. joinRoom here always sets the front camera, whereas the real SDK
     * opens the camera on entry only when asked to.
     */
    public ILiveRoomOption autoCamera(boolean camera) {
        return this;
    }

    public ILiveRoomOption autoMic(boolean mic) {
        return this;
    }

    public ILiveMemStatusLisenter getMemberStatusListener() {
        return memberStatusListener;
    }

    public onRequestViewListener getRequestViewListener() {
        return requestViewListener;
    }
}

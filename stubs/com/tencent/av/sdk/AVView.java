// Stand-in for Tencent's live SDK (cloud video service + camera), which can't be had here.
package com.tencent.av.sdk;

public class AVView {
    public String identifier;
    public int videoSrcType;

    public AVView(String identifier, int videoSrcType) {
        this.identifier = identifier;
        this.videoSrcType = videoSrcType;
    }
}

// Stand-in for Tencent's live SDK (cloud video service + camera), which can't be had here.
package com.tencent.ilivesdk.core;

public class ILiveRoomConfig {
}

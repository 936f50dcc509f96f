package com.evlalin.macao.core;

public class Constants {
    // 視頻通話結束後通知後台; not final, so a run can point it at this machine
    public static String DO_TRTC_CACHE_OFF_LINE = "https://api.example/manager/app/trtc/doTrtcCacheOffLine";
}

/*
 * String constants for message types, the sender, system and receiver roles, and a split marker.
 */
package com.zenvatec.qinaotong.yxm;

public class Constant {
    /**
     * Text and Knowledge match field names in YXMMessage.
     */
    public static final String YXM_TYPE_TEXT="Text";
    public static final String YXM_TYPE_KOWNLEDGE="Knowledge";
    public static final String YXM_TYPE_RECOMMEND="Recommend";
    public static final String YXM_SENDER="yxm_sender";
    public static final String YXM_SYSTEM="yxm_system";
    public static final String YXM_RECEIVER="yxm_receiver";
    public static final String YXM_SPLIT=",split";
}

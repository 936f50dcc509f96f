/*
 * Has only getters, so deserialization fills the fields reflectively. It keeps one recognizer
 * address for each language: Chinese, Cantonese and English.
 */
package com.zenvatec.qinaotong.yxm;

/**
 * The speech recognizer's token, app key and addresses, from app/robot/asr/getToken.
 */
public class ASRBean {
    private String token;
    private String appKey;
    private String chineseUrl;
    private String cantonUrl;
    private String englishUrl;

    public String getToken() {
        return token;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChineseUrl() {
        return chineseUrl;
    }

    public String getCantonUrl() {
        return cantonUrl;
    }

    public String getEnglishUrl() {
        return englishUrl;
    }
}

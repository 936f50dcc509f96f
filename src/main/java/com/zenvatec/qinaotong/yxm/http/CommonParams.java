/*
 * Request parameters preset with a JSON content type plus app_token, device-type and language
 * headers, all read at construction; language is zh-cn when LanguageUtil.position is 0, otherwise
 * zh-hk.
 */
package com.zenvatec.qinaotong.yxm.http;

import com.zenvatec.qinaotong.yxm.LanguageUtil;

import org.xutils.http.RequestParams;

public class CommonParams extends RequestParams {
    public static String token;

    public CommonParams(String url) {
        super(url);
        setHeader("Content-Type","application/json");
        addHeader("app_token", token);
        addHeader("DEVICETYPE", "Android");
        if (LanguageUtil.position==0){
            addHeader("language","zh-cn");
        }else {
            addHeader("language","zh-hk");
        }
    }
}

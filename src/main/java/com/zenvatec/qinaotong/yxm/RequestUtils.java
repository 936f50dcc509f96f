/*
 * Builds requests to the robot endpoints. Each method makes CommonParams for UrlApi.getUrl of its
 * action, sets the parameters as the JSON body, and tells the callback which response key holds
 * the data. It then passes the request to a new HttpHelper.
 */
package com.zenvatec.qinaotong.yxm;

import com.zenvatec.qinaotong.yxm.http.CommonParams;
import com.zenvatec.qinaotong.yxm.http.HttpCallBack;
import com.zenvatec.qinaotong.yxm.http.HttpHelper;

public class RequestUtils {

    /**
     * 获取授权
     */
    public static void getToken(HttpCallBack callBack){
        CommonParams params=new CommonParams(UrlApi.getUrl( UrlApi.getToken));
        params.setBodyContent(params.toJSONString());
        // A single object under "data"; questions and recommends use setArrayKey for a list under
        // the same key.
        callBack.setObjKey("data");
        new HttpHelper().sendGet(true,params.toString(), callBack);
    }

    /**
     * 获取问题
     */
    public static void questions(int pageNum, HttpCallBack callBack){
        CommonParams params=new CommonParams(UrlApi.getUrl( UrlApi.questions));
        params.addParameter("pageNum",pageNum);
        // Each page holds a fixed four questions; pageNum comes from the caller.
        params.addParameter("pageSize",4);
        params.setBodyContent(params.toJSONString());
        callBack.setArrayKey("data");
        new HttpHelper().sendGet(true,params.toString(), callBack);
    }

    /**
     * 获取答案
     */
    public static void answer(String content, HttpCallBack callBack){
        CommonParams params=new CommonParams(UrlApi.getUrl( UrlApi.answer));
        params.addParameter("content",content);
        params.setBodyContent(params.toJSONString());
        callBack.setObjKey("data");
        // Only answer is sent as a POST, with the params object itself rather than its string
        // form.
        new HttpHelper().sendPost(true,params, callBack);
    }

    /**
     * 获取推荐列表
     */
    public static void recommends(HttpCallBack callBack){
        CommonParams params=new CommonParams(UrlApi.getUrl( UrlApi.recommends));
        params.setBodyContent(params.toJSONString());
        callBack.setArrayKey("data");
        new HttpHelper().sendGet(true,params.toString(), callBack);
    }

}

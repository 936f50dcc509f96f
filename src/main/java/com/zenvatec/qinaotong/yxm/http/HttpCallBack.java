/*
 * Abstract callback that turns a raw JSON response body into a typed result. handle reads errCode,
 * status and message, then picks the payload by arrayKey, objKey or stringKey, checked in that
 * order. It parses that payload through GsonUtil.parseGson into the type argument the subclass
 * declared. A response counts as a success when errCode is 0 or status is 1; otherwise both
 * failure overloads run, first with the numeric code and then with the text code. The keys and the
 * ignore flag are read only when handle runs, so they must be set before the response arrives.
 */
package com.zenvatec.qinaotong.yxm.http;

import android.text.TextUtils;

import com.zenvatec.qinaotong.R;
import com.zenvatec.qinaotong.yxm.AppUtil;
import com.zenvatec.qinaotong.yxm.GsonUtil;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.common.Callback;

public abstract class HttpCallBack<T> implements Serializable {

    /**
     * Static, so it is shared by every callback and holds the last totalCount any response
     * carried; responses without that field leave it unchanged.
     */
    public static int totalCount = 0;//查询条目的条数

    private String arrayKey;

    private String objKey;

    private String stringKey;

    private boolean isIgnore = false;

    private boolean dbCache = true;

    private final Type type;

    /**
     * T is read from the subclass's generic superclass, so instances must come from a subclass
     * that names T, such as new HttpCallBack<Foo>(){...}. A raw subclass makes the
     * ParameterizedType cast throw.
     */
    public HttpCallBack() {

        ParameterizedType mySuperClass = (ParameterizedType) getClass().getGenericSuperclass();

        type = mySuperClass.getActualTypeArguments()[0];

    }

    void handle(String resultJsonStr) {

        // An empty body shows the network-error toast and calls neither success nor failure.
        if (TextUtils.isEmpty(resultJsonStr)) {

            AppUtil.showToast(R.string.common_net_error);

        } else {

            ResponseVo responseVo = null;
            try {
                JSONObject jsonObject = new JSONObject(resultJsonStr);
                responseVo = new ResponseVo();
                // Integer.MIN_VALUE marks a missing or non-numeric field, so the check below can
                // tell an absent code from a real 0.
                responseVo.retCode = jsonObject.optInt("errCode", Integer.MIN_VALUE);

                // The same errCode is kept as trimmed text for the String failure overload.
                String codeStr = jsonObject.optString("errCode");
                codeStr = codeStr != null ? codeStr.trim() : codeStr;
                responseVo.code = codeStr;

                responseVo.statusCode = jsonObject.optInt("status", Integer.MIN_VALUE);
                responseVo.msg = jsonObject.optString("message");

                if (jsonObject.has("totalCount")) {
                    totalCount = jsonObject.getInt("totalCount");
                }
                try {
                    // If the named key is absent, optJSONArray or optJSONObject returns null and
                    // toString throws; the catch below then leaves data empty. With no key set,
                    // data is the whole body.
                    if (!TextUtils.isEmpty(arrayKey)) {
                        responseVo.data = jsonObject.optJSONArray(arrayKey).toString();
                    } else if (!TextUtils.isEmpty(objKey)) {
                        responseVo.data = jsonObject.optJSONObject(objKey).toString();
                    } else if (!TextUtils.isEmpty(stringKey)) {
                        responseVo.data = jsonObject.optString(stringKey);
                    } else {
                        responseVo.data = resultJsonStr;
                    }
                } catch (Exception e) {
                    responseVo.data = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Goes on only if the body parsed and carried errCode or status, or isIgnore is set.
            // For example, {"foo":1} without isIgnore falls through to the network-error toast.
            if (responseVo != null && (Integer.MIN_VALUE != responseVo.retCode || Integer.MIN_VALUE != responseVo.statusCode || isIgnore)) {
                if (0 == responseVo.retCode || 1 == responseVo.statusCode) {
                    try {
                        // When T is String and no arrayKey is set, data is passed on unparsed, so
                        // a String callback using objKey receives the object's JSON text.
                        if (type.toString().contains("java.lang.String") && TextUtils.isEmpty(arrayKey)) {
                            success((T) responseVo.data, responseVo.msg);
                            return;
                        }
                        // Null data yields success(null) without calling the parser.
                        success((T) (responseVo.data != null ? GsonUtil.parseGson(responseVo.data, type) : null), responseVo.msg);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a parse error, control continues to the two failure calls below as
                        // well.
                        if (!failure(0, "返回格式有误")) {
                        }
                    }
                }
                // A non-success response reaches both overloads: first the numeric errCode, then
                // its text form.
                if (!failure(responseVo.retCode, responseVo.msg)) {
                }

                try {
                    failure(responseVo.code, responseVo.msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppUtil.showToast(R.string.common_net_error);
            }
        }
    }

    public abstract void success(T result, String msg);

    /**
     * State 9 is what HttpHelper.onError passes for transport errors; it shows a toast unless
     * isIgnore is set, and this default returns false for every state.
     */
    public boolean failure(int state, String msg) {

        if (state == 9) {

            if (!isIgnore) {

                AppUtil.showToast(R.string.common_net_error);
            }
        }
        return false;
    }

    public void failure(String code, String msg) {
    }

    public void onLoading(int progress) {
    }

    public void onFinished() {
    }

    public void onCancelled(Callback.CancelledException e) {

    }

    public String getArrayKey() {
        return arrayKey;
    }

    public void setArrayKey(String arrayKey) {
        this.arrayKey = arrayKey;
    }

    public String getStringKey() {
        return stringKey;
    }

    public void setStringKey(String stringKey) {
        this.stringKey = stringKey;
    }

    public Type getType() {
        return type;
    }

    public String getObjKey() {
        return objKey;
    }

    public void setObjKey(String objKey) {
        this.objKey = objKey;
    }

    public boolean isIgnore() {
        return isIgnore;
    }

    public void setIgnore(boolean ignore) {
        isIgnore = ignore;
    }

    public boolean isDbCache() {
        return dbCache;
    }

    public void setDbCache(boolean dbCache) {
        this.dbCache = dbCache;
    }

    /**
     * Holds one parsed response; the MIN_VALUE defaults mean the field was not found in the body.
     */
    static class ResponseVo {
        int retCode = Integer.MIN_VALUE;

        String code;

        int statusCode = Integer.MIN_VALUE;

        String msg;

        String data;
    }

}

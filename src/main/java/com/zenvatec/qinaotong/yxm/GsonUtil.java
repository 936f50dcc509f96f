/*
 * Wraps Gson to turn JSON text into objects or lists, and objects back into JSON, using a new Gson
 * for each call. The methods differ in how they fail: some return null, and fromJson lets
 * exceptions through.
 */
package com.zenvatec.qinaotong.yxm;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class GsonUtil {

    /**
     * Takes a Type, so generic targets such as parameterised lists can be read; only syntax errors
     * are caught, and they give null.
     */
    public static <T> T parseGson(String gsonString,Type classOfT){
        T t = null;
        try {
            Gson gson = new GsonBuilder().create();
            t = gson.fromJson(gsonString, classOfT);
        } catch (JsonSyntaxException e) {
            LogUtil.e(e.toString());
        }
        return t;
    }


    /**
     * 从json串中转换出list
     *
     * @param jsonStr 需要转换的json串
     * @return list
     */
    public static <T> List<T> fromJsonToList(String jsonStr, Class<T> clazz) {
        List<T> list = null;
        if (TextUtils.isEmpty(jsonStr))
            return list;
        try {
            Gson gson = new Gson();
            list = new ArrayList<>();
            // The text must be a JSON array: an object such as {} throws and gives null. One bad
            // element also discards the whole list rather than returning part of it.
            JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonArray();
            for (JsonElement element : jsonArray) {
                list.add(gson.fromJson(element, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 转换obj
     *
     * @param jsonStr jsonString
     * @param clazz   jsonClass
     * @return obj
     */
    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        // Null or empty text gives null; malformed JSON throws to the caller.
        if (TextUtils.isEmpty(jsonStr)) return null;
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, clazz);
    }


    /**
     * 将对象转换为json串
     *
     * @param about 需要转换为json串的对象
     * @return json串
     */
    public static String toJson(Object about) {
        Gson gson = new Gson();
        return gson.toJson(about);
    }
}

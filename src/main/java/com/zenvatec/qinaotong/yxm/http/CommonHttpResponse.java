/*
 * xUtils runs Parser on every reply requested as this type. checkResponse adds no checks of its
 * own, and parse keeps the body text unchanged, leaving any JSON decoding to the caller.
 */
package com.zenvatec.qinaotong.yxm.http;

import org.xutils.http.annotation.HttpResponse;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * The result type of HttpHelper's callbacks: the reply body as text.
 */
@HttpResponse(parser = CommonHttpResponse.Parser.class)
public class CommonHttpResponse {
    private String content;

    public String getContent() {
        return content;
    }

    public static class Parser implements ResponseParser {
        @Override
        public void checkResponse(UriRequest request) throws Throwable {
        }

        @Override
        public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
            CommonHttpResponse response = new CommonHttpResponse();
            // The private field is writable here because Parser is nested in this class.
            response.content = result;
            return response;
        }
    }
}

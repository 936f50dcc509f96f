/*
 * Sends GET and POST requests through xUtils and, as their callback, forwards each outcome to the
 * caller's HttpCallBack. A response body goes to handle, an error goes to failure with state 9,
 * and onFinished and progress updates are passed along. Every request gets a hostname verifier
 * built from its own URL. When showAlert is set, a progress dialog is shown in onStarted and
 * dismissed in onSuccess or onError. sendGet sends without checking connectivity, while sendPost
 * first checks that a network is available.
 */
package com.zenvatec.qinaotong.yxm.http;

import android.text.TextUtils;

import com.zenvatec.qinaotong.R;
import com.zenvatec.qinaotong.yxm.AppUtil;
import com.zenvatec.qinaotong.yxm.Basic;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * An instance is the xUtils callback of the requests it sends. callBack, showAlert and gloUrl
 * hold only the values from its most recent send call, so RequestUtils gives each request its own.
 */
public class HttpHelper extends Basic implements Callback.ProgressCallback<CommonHttpResponse>, Callback.CommonCallback<CommonHttpResponse>
        , Serializable {
    private final static boolean Print = true;
    /**
     * Created on the first get() call and returned to every later caller.
     */
    public static HttpHelper mHelper;
    private HttpCallBack callBack;

    private boolean showAlert = false;

    private String gloUrl = "";

    //是否缓存
    private boolean dbCache = true;

    public HttpHelper() {
        init();
    }

    public static HttpHelper get() {
        if (mHelper == null) {
            mHelper = new HttpHelper();
        }
        return mHelper;
    }

    private void init() {

    }

    /**
     * Returns a verifier that accepts only the host parsed from the request URL, and only when the
     * server's certificate is valid for it. If the URL is empty or cannot be parsed, the host is
     * null and every hostname is rejected.
     */
    public static HostnameVerifier getHostnameVerifier(String requestUrl) {
        String appHostName = null;
        if (!TextUtils.isEmpty(requestUrl)) {
            if (!requestUrl.contains("http")) {
                if (requestUrl.startsWith("/")) {
                    requestUrl = requestUrl.substring(1, requestUrl.length());
                }
                requestUrl = "http://" + requestUrl;
            }
            try {
                URL url = new URL(requestUrl);
                appHostName = url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        final String finalAppHostName = appHostName;
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return !TextUtils.isEmpty(hostname) && hostname.equals(finalAppHostName)
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * This overload always shows the progress dialog.
     */
    public <T> void sendGet(String url, HttpCallBack<T> myCallback) {

        gloUrl = url;

        sendGet(true, url, myCallback);
    }

    public <T> void sendGet(boolean showAlert, String url, HttpCallBack<T> myCallback) {

        gloUrl = url;

        this.showAlert = showAlert;

        callBack = myCallback;

        // CommonParams adds the JSON and token headers; getUri is read after construction so the
        // verifier is built from the final request URL.
        CommonParams params = new CommonParams(url);
        params.setCharset("utf-8");
        params.setHostnameVerifier(getHostnameVerifier(params.getUri()));
        printParams(params);

        // This instance is the callback, so the results come back through onStarted, onSuccess or
        // onError, and onFinished.
        x.http().get(params, this);
    }

    public <T> void sendPost(RequestParams params, HttpCallBack<T> myCallback) {

        sendPost(true, params, myCallback);
    }

    /**
     * When AppUtil reports no network, nothing is sent and the callback is never invoked, not even
     * failure; at most a toast appears, and only if showAlert is set.
     */
    public <T> void sendPost(boolean showAlert, RequestParams params, HttpCallBack<T> myCallback) {

        //判断网络有没有连接
        if (!AppUtil.isNetworkAvailable()) {

            if (showAlert) {

                AppUtil.showToast(R.string.common_net_error);
            }

        } else {

            printParams(params);
            // Callback state is set only on the online path, so an offline call leaves the
            // previous request's callBack in place.
            this.showAlert = showAlert;

            callBack = myCallback;

            // The params come from the caller, so the verifier is attached here rather than in
            // CommonParams.
            params.setHostnameVerifier(getHostnameVerifier(params.getUri()));
            x.http().post(params, this);

        }

    }

    /**
     * 打印未URL_encode前的参数
     *
     * @param params
     */
    private void printParams(RequestParams params) {

        LogUtil.w("URL: " + params.getUri());
        if (params.getQueryStringParams() != null) {
            LogUtil.w(String.format("___params:%s", params.getQueryStringParams().toString()));
        }
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {
        // Shown only when the request asked for it; onSuccess and onError dismiss it under the
        // same flag.
        if (showAlert) {
            ProgressDialogHelper.get().show();
        }
    }

    private void saveCache(String url, final String responsestr) {

    }

    @Override
    public void onSuccess(CommonHttpResponse response) {
        LogUtil.e(response.getContent());
        if (callBack != null) {

            // handle parses the body and decides between success and failure.
            callBack.handle(response.getContent());
        }
        if (showAlert) {
            ProgressDialogHelper.get().dismiss();
        }

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (showAlert) {
            ProgressDialogHelper.get().dismiss();
        }
        // Only HttpException carries a status code; other errors go straight to the callback
        // below. Several codes show a long toast, 401 and 405 call loginEvent, and 400 and 404
        // show nothing.
        if (ex instanceof HttpException) {

            HttpException e = (HttpException) ex;
            String message = e.getMessage();
            ex.printStackTrace();
            if (message.contains("ConnectTimeoutException")) {
                AppUtil.showLongToast("服务器连接超时，请检查服务器地址是否设置错误，或者联系客服人员！");
            } else if (e.getCode() == 400) {
                //客户端问题 请检查服务器地址是否正确
            } else if (e.getCode() == 403) {
                AppUtil.showLongToast("服务器地址禁止访问，请联系客服人员！");
            } else if (e.getCode() == 404) {
                //服务器地址找不到
            } else if (e.getCode() == 405) {
                loginEvent();
            } else if (e.getCode() == 410) {
                AppUtil.showLongToast("服务器地址永远不可用，请检查服务器地址是否设置错误！");
            } else if (e.getCode() == 414) {
                AppUtil.showLongToast("服务器地址请求无效，请求URI太长！");
            } else if (e.getCode() == 500) {
                AppUtil.showLongToast("内部服务器错误，请联系客服人员！");
            } else if (e.getCode() == 502) {
                AppUtil.showLongToast("网关错误，请检查网络相关配置！");
            } else if (e.getCode() == 503) {
                AppUtil.showLongToast("因暂时超载或临时维护，您的Web 服务器目前无法处理HTTP 请求!");
            } else if (e.getCode() == 0) {
                AppUtil.showLongToast("服务器地址无法访问，请检查服务器地址是否设置错误！");
            } else if (e.getCode() == 401) {
                //需要重新登录
                loginEvent();
            } else if (e.getCode() == 407) {
                AppUtil.showLongToast("您的购物车没有商品,或是商品已失效!");
            } else if (e.getCode() == 406) {
                AppUtil.showLongToast("服务器地址请求无效,请稍后再试");
            }

        }

        if (callBack != null) {

            if (!TextUtils.isEmpty(gloUrl) && gloUrl.endsWith("?")) {
                gloUrl = gloUrl.substring(0, gloUrl.length() - 1);
            }

            // Messages mentioning "Connection" are replaced by the localized network-error text
            // from the current activity. Both paths pass state 9, which HttpCallBack.failure turns
            // into a toast unless isIgnore is set.
            if (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().contains("Connection")) {
                callBack.failure(9, getActivity().getString(R.string.common_net_error));
            } else {
                callBack.failure(9, ex.getMessage());
            }
        }
    }

    private void loginEvent() {

    }

    @Override
    public void onFinished() {
        // Exceptions thrown by the caller's onFinished are caught here, so they do not propagate
        // into xUtils.
        try {
            if (callBack != null) {
                callBack.onFinished();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

        try {
            if (callBack != null) {
                // Percent complete as an int, worked out in long arithmetic before the cast:
                // current 512 of total 2048 gives 512*100/2048 = 25.
                callBack.onLoading((int) (current * 100 / total));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

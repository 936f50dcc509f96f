/*
 * Caches a single ASRBean token in a lazily created singleton and fetches it through
 * RequestUtils.getToken when none is stored. Once set, the token stays for the life of the
 * process, because validity is only a null check. Callers either read it with getASRBean or call
 * asyncGetTokenIfNotExist, which answers at once from the cache or queues a fetch on a single
 * background thread.
 */
package com.zenvatec.qinaotong.yxm;

import com.zenvatec.qinaotong.yxm.http.HttpCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>一个用于获取Token的Helper类，通过此来获取ASRBean，该类维护了一个单例模式，其中还包含了异步方法和判空方法
 */
public class AccessTokenHelper {

    /**
     *  获取Token的回调接口
     */
    public interface Callback {
        void onResult(ASRBean result);
        void onError(int code, String message);
    }

    /**
     * A single thread runs fetch tasks one at a time in submission order.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    private volatile ASRBean token = null;

    private volatile static AccessTokenHelper instance;
    private AccessTokenHelper() {}
    public static AccessTokenHelper getInstance() {
        // 双重检查，避免多个线程同时创建实例
        if (instance == null) {
            synchronized (AccessTokenHelper.class) {
                if (instance == null) {
                    instance = new AccessTokenHelper();
                }
            }
        }
        return instance;
    }

    public ASRBean getASRBean() {
        return this.token;
    }

    public void asyncGetTokenIfNotExist(final Callback callback) {
        if (isInvalid()) {
            post2GetToken(callback);
        }
        else {
            // With a cached token the callback runs synchronously on the caller's thread;
            // otherwise it runs later from the HTTP callback.
            callback.onResult(token);
        }
    }


    public boolean isInvalid() {
        return !isValid();
    }

    public boolean isValid() {
        return token!= null;
    }

    /**
     * <p>向服务器申请请求获取Token
     * @param callback 回调接口
     */
    public void post2GetToken(final Callback callback){
        RequestUtils.getToken(new HttpCallBack<ASRBean>() {
            @Override
            public void success(ASRBean result, String msg) {

            }
        });
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again inside the task, so a task that runs after a token has been
                    // stored answers from the cache without a request.
                    if (isInvalid()) {
                        RequestUtils.getToken(new HttpCallBack<ASRBean>() {
                            @Override
                            public void success(ASRBean result, String msg) {
                                token = result;
                                callback.onResult(token);
                            }

                            @Override
                            public boolean failure(int code, String msg) {
                                if (callback != null) {
                                    // Every failure is reported as code 0 with an empty message,
                                    // whatever the server's code and message were.
                                    callback.onError(0, "");
                                }
                                return super.failure(code, msg);
                            }
                        });
                    } else {
                        callback.onResult(token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}

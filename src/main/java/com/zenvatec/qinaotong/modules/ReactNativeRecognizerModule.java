/*
 * Bridges a recorder-backed speech recognizer to JavaScript. init asks for the audio recording
 * permission and, when granted with a non-empty key and token, releases any earlier client,
 * creates a new speech client and stores the settings. startRecognizer builds and starts a
 * recognizer from those fields, stopRecognizer stops it, and release stops it and frees the
 * client. Results and failures arrive on the inner callback class and are emitted as onChange,
 * onCompleted and onFailed events. An empty appKey or appToken marks the module as not
 * initialized, and start, stop and release then do nothing.
 */
package com.zenvatec.qinaotong.modules;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback;
import com.zenvatec.qinaotong.runtimepermission.PermissionsManager;
import com.zenvatec.qinaotong.runtimepermission.PermissionsResultAction;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactNativeRecognizerModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RecognizerModule";

    public ReactNativeRecognizerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private NlsClient client;

    private SpeechRecognizerWithRecorder speechRecognizer;

    /**
     * Set only when init is granted with a key and token; release clears appKey and appToken,
     * which act as the initialized flag, while url and vocabularyId keep their old values.
     */
    private String url, appKey, appToken, vocabularyId;

    @Override
    public String getName() {
        return "RNRecognizer";
    }

    @ReactMethod
    public void init(final String appKey, final String appToken, final String url, final String vocabularyId, final Callback callback) {
        String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getCurrentActivity(), RECORD_AUDIO, new PermissionsResultAction() {

            @Override
            public void onGranted() {
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appToken)) {
                    callback.invoke("error");
                } else {
                    // A second init without release first releases the earlier client.
                    ReactNativeRecognizerModule.this.release();
                    ReactNativeRecognizerModule.this.client = new NlsClient();
                    ReactNativeRecognizerModule.this.appKey = appKey;
                    ReactNativeRecognizerModule.this.appToken = appToken;
                    ReactNativeRecognizerModule.this.url = url;
                    ReactNativeRecognizerModule.this.vocabularyId = vocabularyId;
                    callback.invoke("ok");
                }
            }

            @Override
            public void onDenied(String permission) {
                callback.invoke("error");
            }

        });
    }

    @ReactMethod
    public void startRecognizer(final Callback callback) {
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appToken)) {
            startRecognizer();
        }
        callback.invoke("ok");
    }

    @ReactMethod
    public void stopRecognizer(final Callback callback) {
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appToken)) {
            stopRecognizer();
        }
        callback.invoke("ok");
    }

    @ReactMethod
    public void release() {
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appToken)) {
            if (speechRecognizer != null) {
                speechRecognizer.stop();
            }
            if (client != null) {
                client.release();
            }
            appKey = null;
            appToken = null;
        }
    }

    private void sendEvent(String eventName, Object params) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Builds a fresh recognizer on each call, replacing the reference to any earlier one; it uses
     * the client created by init.
     */
    public void startRecognizer() {
        SpeechRecognizerWithRecorderCallback callback = new MyCallback();
        speechRecognizer = this.client.createRecognizerWithRecorder(callback);
        speechRecognizer.setToken(appToken);
        // Url and vocabulary are applied only when non-empty, so empty values leave the
        // recognizer's own settings in place.
        if (url != null && !TextUtils.isEmpty(url)) speechRecognizer.setUrl(url);
        speechRecognizer.setAppkey(appKey);
        speechRecognizer.enableInverseTextNormalization(true); // 智能结果进行处理
        speechRecognizer.enablePunctuationPrediction(false); // 关闭标点预测
        speechRecognizer.enableIntermediateResult(true); // 开启中间结果
        if (vocabularyId != null && !TextUtils.isEmpty(vocabularyId)) {
            speechRecognizer.setVocabularyId(vocabularyId);
        }
        speechRecognizer.enableVoiceDetection(true);
        speechRecognizer.setMaxStartSilence(3000);
        speechRecognizer.setMaxEndSilence(600);
        speechRecognizer.start();
        Log.d(TAG, "录音开始 " + speechRecognizer.getUrl() + "\n" + appKey);
    }

    public void stopRecognizer() {
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
    }


    /**
     * Turns recognizer callbacks into JavaScript events: failures, partial results and final
     * results become onFailed, onChange and onCompleted, each map holding status, the code as a
     * string and, for results, msg. Start and channel close are only logged; volume and raw audio
     * data are ignored.
     */
    private class MyCallback implements SpeechRecognizerWithRecorderCallback {

        @Override
        public void onRecognizedStarted(String result, int status) {
            Log.d(TAG, "OnRecognizedStarted " + result + ": " + String.valueOf(status));
        }

        @Override
        public void onTaskFailed(String result, int status) {
            Log.d(TAG, "OnTaskFailed " + result + ": " + String.valueOf(status));
            WritableMap event = Arguments.createMap();
            event.putString("status", "error");
            event.putString("code", String.valueOf(status));
            sendEvent("onFailed", event);
        }

        @Override
        public void onRecognizedResultChanged(String msg, int code) {
            Log.d(TAG, "OnRecognizedResultChanged " + msg + ": " + String.valueOf(code));
            WritableMap event = Arguments.createMap();
            event.putString("status", "ok");
            event.putString("code", String.valueOf(code));
            event.putString("msg", msg);
            sendEvent("onChange", event);
        }

        @Override
        public void onRecognizedCompleted(String msg, int code) {
            Log.d(TAG, "OnRecognizedCompleted " + msg + ": " + String.valueOf(code));
            WritableMap event = Arguments.createMap();
            event.putString("status", "ok");
            event.putString("code", String.valueOf(code));
            event.putString("msg", msg);
            sendEvent("onCompleted", event);
        }

        @Override
        public void onChannelClosed(String string, int result) {
            Log.d(TAG, "OnChannelClosed " + string + ": " + String.valueOf(result));
        }

        @Override
        public void onVoiceVolume(int volume) {

        }

        @Override
        public void onVoiceData(byte[] data, int length) {

        }
    }
}

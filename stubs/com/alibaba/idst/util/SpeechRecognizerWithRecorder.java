// Stand-in for Alibaba's speech recognizer (cloud service + microphone); words heard come from the file named by -Dnls.speech.file.
// Callbacks run synchronously on the calling thread.
package com.alibaba.idst.util;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * start() takes the whole file as what was said, trimmed, and reports it only when stop() is
 * called: one completed result, with one changed result before it if intermediate results are on;
 * a missing token, appkey or file property, or an unreadable file, fails with status 400 instead.
 */
public class SpeechRecognizerWithRecorder {
    private static final int SUCCESS = 20000000;
    private static SpeechRecognizerWithRecorder lastCreated;

    private final SpeechRecognizerWithRecorderCallback callback;
    private String token, appkey, url, vocabularyId;
    private boolean intermediateResult;
    private String heard; // text of the running recognition, null when none runs

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        this.callback = callback;
        lastCreated = this;
    }

    /** The recognizer made most recently (for tests). */
    public static SpeechRecognizerWithRecorder getLastCreated() {
        return lastCreated;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setVocabularyId(String vocabularyId) {
        this.vocabularyId = vocabularyId;
    }

    public String getVocabularyId() {
        return vocabularyId;
    }

    public void enableIntermediateResult(boolean enable) {
        intermediateResult = enable;
    }

    // The file holds exactly what is said, so these settings change nothing here.
    public void enableInverseTextNormalization(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public void enableVoiceDetection(boolean enable) {
    }

    public void setMaxStartSilence(int ms) {
    }

    public void setMaxEndSilence(int ms) {
    }

    public int start() {
        String file = System.getProperty("nls.speech.file");
        if (token == null || token.isEmpty() || appkey == null || appkey.isEmpty() || file == null) {
            callback.onTaskFailed("", 400);
            return -1;
        }
        try {
            heard = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            callback.onTaskFailed(e.toString(), 400);
            return -1;
        }
        callback.onRecognizedStarted(message("RecognitionStarted", null), SUCCESS);
        return 0;
    }

    public int stop() {
        if (heard == null) {
            return 0;
        }
        String text = heard;
        heard = null;
        if (intermediateResult) {
            callback.onRecognizedResultChanged(message("RecognitionResultChanged", text), SUCCESS);
        }
        callback.onRecognizedCompleted(message("RecognitionCompleted", text), SUCCESS);
        return 0;
    }

    private static String message(String name, String result) {
        JSONObject header = new JSONObject();
        header.put("status", SUCCESS);
        header.put("name", name);
        JSONObject payload = new JSONObject();
        if (result != null) {
            payload.put("result", result);
        }
        JSONObject message = new JSONObject();
        message.put("header", header);
        message.put("payload", payload);
        return message.toJSONString();
    }
}

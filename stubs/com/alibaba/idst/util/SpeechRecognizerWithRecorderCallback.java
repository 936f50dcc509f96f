// Stand-in for Alibaba's speech recognizer (cloud service + microphone); words heard come from the file named by -Dnls.speech.file.
package com.alibaba.idst.util;

public interface SpeechRecognizerWithRecorderCallback {
    void onRecognizedStarted(String msg, int status);

    void onTaskFailed(String msg, int status);

    void onRecognizedResultChanged(String msg, int status);

    void onRecognizedCompleted(String msg, int status);

    void onChannelClosed(String msg, int status);

    void onVoiceData(byte[] data, int length);

    void onVoiceVolume(int volume);
}

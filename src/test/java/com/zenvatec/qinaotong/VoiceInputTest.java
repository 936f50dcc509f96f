/*
 * Exercises voice input on the chat screen. Pressing and releasing speak_say asks for the
 * microphone permission and waits for an access token; only then does it start a
 * SpeechRecognizerWithRecorder. speak writes the expected words to the file named by the
 * nls.speech.file property, which the recognizer's result comes from, and checks that the words
 * land in the input box. The recognizer's URL must match the selected language (the Chinese URL
 * for Mandarin, the Canton URL for Cantonese) and reuse the token and app key from
 * AccessTokenHelper.
 */
package com.zenvatec.qinaotong;

import android.Manifest;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.zenvatec.qinaotong.yxm.ASRBean;
import com.zenvatec.qinaotong.yxm.AccessTokenHelper;
import com.zenvatec.qinaotong.yxm.LanguageUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VoiceInputTest extends ChatTestBase {

    /**
     * A press is a down event followed by an up event, sent straight to speak_say.
     */
    private void touch(int action) {
        activity.findViewById(R.id.speak_say).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * Waits for AccessTokenHelper to hold a valid token, which the screen fetches from the
     * RobotServer.
     */
    private ASRBean token() {
        waitFor(() -> AccessTokenHelper.getInstance().isValid());
        return AccessTokenHelper.getInstance().getASRBean();
    }

    /** Holds and releases speak_say; returns the recognizer made, after checking the words landed. */
    private SpeechRecognizerWithRecorder speak(String words) throws Exception {
        File f = File.createTempFile("speech", ".txt");
        Files.write(f.toPath(), words.getBytes("UTF-8"));
        System.setProperty("nls.speech.file", f.getPath());
        ((TextView) activity.findViewById(R.id.yxm_content)).setText("");
        // Switches the bottom bar to voice mode; once a result arrives, the keyboard bar shows
        // again.
        click(activity.findViewById(R.id.yxm_voice));
        // The result's own click on yxm_keyboard would fall within xUtils' 300 ms of this one.
        Thread.sleep(350);
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        TextView content = activity.findViewById(R.id.yxm_content);
        waitFor(() -> words.equals(content.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yxm_keyboard_parent).getVisibility());
        SpeechRecognizerWithRecorder r = SpeechRecognizerWithRecorder.getLastCreated();
        ASRBean b = AccessTokenHelper.getInstance().getASRBean();
        assertEquals(b.getToken(), r.getToken());
        assertEquals(b.getAppKey(), r.getAppkey());
        return r;
    }

    @Test
    public void pressAsksForMicThenFetchesMissingTokenThenRecognizesMandarin() throws Exception {
        // Cleared so that a null later on proves no recognizer was made.
        ReflectionHelpers.setStaticField(SpeechRecognizerWithRecorder.class, "lastCreated", null);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        open("Ann");
        token();
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Without the permission, the press only requests it.
        assertNull(SpeechRecognizerWithRecorder.getLastCreated());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Dropping the helper leaves no token, so this press starts a token fetch instead of
        // recognizing.
        ReflectionHelpers.setStaticField(AccessTokenHelper.class, "instance", null);
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertNull(SpeechRecognizerWithRecorder.getLastCreated());
        assertEquals(token().getChineseUrl(), speak("如何注册账号").getUrl());
    }

    @Test
    public void cantoneseUsesCantonUrlAndSheetSwitchesToMandarin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LanguageUtil.position = 1;
        open("Bo");
        ASRBean b = token();
        // LanguageUtil.position 1 selects the Canton URL.
        assertEquals(b.getCantonUrl(), speak("澳门景点").getUrl());

        click(activity.findViewById(R.id.yxm_language));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        // The sheet's second item switches to Mandarin.
        items.getChildAt(1).performClick();
        assertEquals(b.getChineseUrl(), speak("天气").getUrl());
        // Switching language keeps the same token.
        assertEquals(b.getToken(), token().getToken());
    }
}

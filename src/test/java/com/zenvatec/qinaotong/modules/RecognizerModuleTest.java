/*
 * Tests the RNRecognizer module through the React context. init answers "ok" or "error" depending
 * on the credentials and the microphone permission. startRecognizer and stopRecognizer emit
 * onChange, onCompleted or onFailed events until release is called. The recognition result comes
 * from the file named by nls.speech.file, and each test reads the emitted events from the context.
 */
package com.zenvatec.qinaotong.modules;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zenvatec.qinaotong.runtimepermission.PermissionsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognizerModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ReactApplicationContext ctx = new ReactApplicationContext(app);
    private final List<Object> answers = new ArrayList<>();
    /**
     * Initialized last because module() uses ctx and activity, and fields are initialized in
     * declaration order.
     */
    private final ReactNativeRecognizerModule module = module();

    private ReactNativeRecognizerModule module() {
        // The resumed activity is where the module requests the permission.
        ctx.onHostResume(activity);
        for (NativeModule m : new QinaotongPackage().createNativeModules(ctx)) {
            if (m.getName().equals("RNRecognizer")) return (ReactNativeRecognizerModule) m;
        }
        throw new AssertionError();
    }

    private void init(String key, String token) {
        module.init(key, token, "ws://asr/hk", "v1", a -> answers.add(a[0]));
    }

    private void answer(int result) {
        // Answers a pending permission request as the system would, through PermissionsManager.
        PermissionsManager.getInstance().notifyPermissionsChange(new String[]{RECORD_AUDIO}, new int[]{result});
    }

    @Test
    public void initAnswersByPermissionAndCredentials() {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        init("key", "tok");
        init("", "tok");
        init("key", "");
        // An empty app key or an empty token gives "error" even with the permission granted.
        assertEquals(List.of("ok", "error", "error"), answers);

        answers.clear();
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        init("key", "tok");
        // Without the permission, init answers nothing until the request is answered; the denial
        // then gives "error".
        assertTrue(answers.isEmpty());
        assertArrayEquals(new String[]{RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(PackageManager.PERMISSION_DENIED);
        // The permission is still denied, so this init requests it again, and the grant then
        // answers "ok".
        init("key", "tok");
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("error", "ok"), answers);
    }

    @Test
    public void recognitionEmitsEventsUntilReleased() throws Exception {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        File f = File.createTempFile("speech", ".txt");
        Files.write(f.toPath(), "澳门塔".getBytes("UTF-8"));
        System.setProperty("nls.speech.file", f.getPath());
        init("key", "tok");
        module.startRecognizer(a -> {});
        module.stopRecognizer(a -> {});
        SpeechRecognizerWithRecorder r = SpeechRecognizerWithRecorder.getLastCreated();
        // The recognizer keeps all four init arguments unchanged.
        assertEquals(List.of("key", "tok", "ws://asr/hk", "v1"), List.of(r.getAppkey(), r.getToken(), r.getUrl(), r.getVocabularyId()));
        List<Map.Entry<String, Object>> events = ctx.getEmittedEvents();
        assertEquals(2, events.size());
        assertEquals("onChange", events.get(0).getKey());
        assertEquals("onCompleted", events.get(1).getKey());
        for (Map.Entry<String, Object> e : events) {
            assertTrue(((Map<?, ?>) e.getValue()).get("msg").toString().contains("澳门塔"));
        }

        events.clear();
        // A missing result file makes the next start emit onFailed.
        System.setProperty("nls.speech.file", f.getPath() + ".missing");
        module.startRecognizer(a -> {});
        assertEquals("onFailed", events.get(0).getKey());

        events.clear();
        System.setProperty("nls.speech.file", f.getPath());
        // After release, neither start nor stop emits anything.
        module.release();
        module.startRecognizer(a -> {});
        module.stopRecognizer(a -> {});
        assertTrue(events.isEmpty());
    }
}

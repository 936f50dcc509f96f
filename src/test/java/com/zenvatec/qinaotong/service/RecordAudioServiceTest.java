/*
 * Drives RecordAudioService through Robolectric by sending its start and stop intents directly and
 * checking the broadcasts it sends and the audio file it leaves behind. A shadow MediaRecorder can
 * be set to fail on start or on stop. It remembers the last recorder prepared, so tests can check
 * whether that recorder was released. Instead of waiting, tests backdate the service's startTime,
 * so a stop looks as if it came seconds later. The static failure flags are cleared after each
 * test so that one test's failures never reach the next.
 */
package com.zenvatec.qinaotong.service;

import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static com.zenvatec.qinaotong.ChatTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordAudioServiceTest.DeviceMediaRecorder.class)
public class RecordAudioServiceTest {
    /** A device's recorder fails to start while the microphone is busy, and to stop right after a start. */
    @Implements(MediaRecorder.class)
    public static class DeviceMediaRecorder extends ShadowMediaRecorder {
        /**
         * Static because Robolectric creates the shadow instance itself; a test sets these before
         * the call they should affect.
         */
        static boolean micBusy, stopFails;
        /**
         * Set in prepare, so after a start attempt it holds the recorder the service built, even
         * when start then threw.
         */
        static DeviceMediaRecorder last;

        @Implementation
        protected void prepare() {
            last = this;
            super.prepare();
        }

        @Implementation
        protected void start() {
            // Throws before super.start(), so the shadow never reaches its recording state and the
            // service is left to clean up the failed recorder.
            if (micBusy) throw new IllegalStateException("mic busy");
            super.start();
        }

        @Implementation
        protected void stop() {
            if (stopFails) throw new RuntimeException("stop failed");
            super.stop();
        }
    }

    private ServiceController<RecordAudioService> controller;
    private RecordAudioService service;

    @Before
    public void create() {
        // create() runs the service's onCreate; each test gets a fresh service and controller.
        controller = Robolectric.buildService(RecordAudioService.class).create();
        service = controller.get();
    }

    @After
    public void destroy() {
        controller.destroy();
        // These flags are static and outlive the test instance, so they are cleared here; last is
        // left alone and is overwritten by the next prepare.
        DeviceMediaRecorder.micBusy = DeviceMediaRecorder.stopFails = false;
    }

    /** Starts recording and returns the file the recorder writes, created as a recorder would. */
    private File record() throws Exception {
        service.onStartCommand(new Intent(RecordAudioService.ACTION_START_RECORD), 0, 1);
        // The recorder is a private field, read by reflection; shadowOf then gives the output path
        // the service set on it.
        MediaRecorder recorder = ReflectionHelpers.getField(service, "mRecorder");
        File file = new File(shadowOf(recorder).getOutputPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "loveAudio"), file.getParentFile());
        assertTrue(file.getName().endsWith(".m4a"));
        // The shadow recorder writes no bytes, so the file is made here; createNewFile returning
        // true also proves nothing was at that path before.
        assertTrue(file.createNewFile());
        return file;
    }

    private List<Intent> sent() {
        Application app = RuntimeEnvironment.getApplication();
        // Every broadcast the application has sent so far, in the order sent.
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void stopAfterMoreThanASecondBroadcastsTheRecording() throws Exception {
        File file = record();
        // Backdates the start by 2.5 s, so the stop sees a recording longer than a second without
        // any sleep; 2500 ms is reported as time "2".
        service.startTime -= 2500;
        service.onStartCommand(new Intent(RecordAudioService.ACTION_STOP_RECORD), 0, 2);
        Intent sent = sent().get(0);
        assertEquals(RecordAudioService.ACTION_SEND, sent.getAction());
        assertEquals(file.getAbsolutePath(), sent.getStringExtra("fileName"));
        // "1" marks a recording ended by the stop intent; one that ends itself at sixty seconds
        // reports "2" instead.
        assertEquals("1", sent.getStringExtra("auto"));
        assertEquals("2", sent.getStringExtra("time"));
        assertTrue(file.exists());
    }

    @Test
    public void shorterRecordingIsDeleted() throws Exception {
        File file = record();
        // Stopped at once, the recording is well under a second long, so the service deletes the
        // file and broadcasts nothing.
        service.onStartCommand(new Intent(RecordAudioService.ACTION_STOP_RECORD), 0, 2);
        assertFalse(file.exists());
        assertTrue(sent().isEmpty());
    }

    @Test
    public void recorderFailuresReleaseItAndBroadcastNothing() throws Exception {
        DeviceMediaRecorder.micBusy = true;
        service.onStartCommand(new Intent(RecordAudioService.ACTION_START_RECORD), 0, 1);
        // The start failed inside the service, yet the recorder it prepared must end up released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, DeviceMediaRecorder.last.getState());
        // Even backdated past the one-second limit, a stop after a failed start must send nothing.
        service.startTime -= 2500;
        service.onStartCommand(new Intent(RecordAudioService.ACTION_STOP_RECORD), 0, 2);
        assertTrue(sent().isEmpty());

        DeviceMediaRecorder.micBusy = false;
        DeviceMediaRecorder.stopFails = true;
        // A fresh start whose recorder will throw on stop; last now points at this new recorder.
        record();
        service.onStartCommand(new Intent(RecordAudioService.ACTION_STOP_RECORD), 0, 3);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, DeviceMediaRecorder.last.getState());
    }

    @Test
    public void sixtySecondsStopByThemselves() throws Exception {
        Thread.sleep(200);
        File file = record();
        // Backdates the start past sixty seconds and sets mTime to 60, so the service ends the
        // recording itself with no stop intent.
        service.startTime -= 61000;
        ReflectionHelpers.setField(service, "mTime", 60f);
        // No call here triggers the self-stop, so waitFor keeps checking until a broadcast
        // appears.
        waitFor(() -> !sent().isEmpty());
        assertEquals(file.getAbsolutePath(), sent().get(0).getStringExtra("fileName"));
        assertEquals("2", sent().get(0).getStringExtra("auto"));
    }
}

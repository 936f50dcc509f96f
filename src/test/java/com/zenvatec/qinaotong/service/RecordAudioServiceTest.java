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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static com.zenvatec.qinaotong.ChatTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordAudioServiceTest {
    private ServiceController<RecordAudioService> controller;
    private RecordAudioService service;

    @Before
    public void create() {
        controller = Robolectric.buildService(RecordAudioService.class).create();
        service = controller.get();
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    /** Starts recording and returns the file the recorder writes, created as a recorder would. */
    private File record() throws Exception {
        service.onStartCommand(new Intent(RecordAudioService.ACTION_START_RECORD), 0, 1);
        MediaRecorder recorder = ReflectionHelpers.getField(service, "mRecorder");
        File file = new File(shadowOf(recorder).getOutputPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "loveAudio"), file.getParentFile());
        assertTrue(file.getName().endsWith(".m4a"));
        assertTrue(file.createNewFile());
        return file;
    }

    private List<Intent> sent() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void stopAfterMoreThanASecondBroadcastsTheRecording() throws Exception {
        File file = record();
        service.starTime -= 2500;
        service.onStartCommand(new Intent(RecordAudioService.ACTION_STOP_RECORD), 0, 2);
        Intent sent = sent().get(0);
        assertEquals(RecordAudioService.ACTION_SEND, sent.getAction());
        assertEquals(file.getAbsolutePath(), sent.getStringExtra("fileName"));
        assertEquals("1", sent.getStringExtra("auto"));
        assertEquals("2", sent.getStringExtra("time"));
        assertTrue(file.exists());
    }

    @Test
    public void shorterRecordingIsDeleted() throws Exception {
        File file = record();
        service.onStartCommand(new Intent(RecordAudioService.ACTION_STOP_RECORD), 0, 2);
        assertFalse(file.exists());
        assertTrue(sent().isEmpty());
    }

    @Test
    public void sixtySecondsStopByThemselves() throws Exception {
        Thread.sleep(200);
        File file = record();
        service.starTime -= 61000;
        ReflectionHelpers.setField(service, "mTime", 60f);
        waitFor(() -> !sent().isEmpty());
        assertEquals(file.getAbsolutePath(), sent().get(0).getStringExtra("fileName"));
        assertEquals("2", sent().get(0).getStringExtra("auto"));
    }
}

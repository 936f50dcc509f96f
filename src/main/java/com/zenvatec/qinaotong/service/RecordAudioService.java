/*
 * Records microphone audio to a new .m4a file under loveAudio on external storage, driven by start
 * and stop action intents. A start ends any earlier recording, notes the start time and lets a
 * background timer thread count tenths of a second; that thread stops the recording itself after
 * about 60 seconds. Each stopRecord call releases the recorder, then broadcasts the file's path
 * and length if more than a second passed, or deletes the file. The timer thread runs from
 * onCreate to onDestroy and shares the volatile flags and times with the main thread.
 */
package com.zenvatec.qinaotong.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;

/**
 * 录音服务
 */

public class RecordAudioService extends Service {
    public static final String ACTION_START_RECORD = "startRecord";
    public static final String ACTION_STOP_RECORD = "stopRecord";
    public static final String ACTION_SEND = "com.iwhalecloud.iwhalechat.onVoiceRecordEnd";

    private static final String TAG = "RecordAudioService";
    private static final String SERVICE_NAME = "RecordAudioService";

    private MediaRecorder mRecorder;
    private File soundFile;
    private String soundPath;//录音文件地址
    volatile boolean isLoop = false;//是否计时
    volatile boolean isStop = false;//是否结束计时线程
    private TimerThread timerThread;
    /**
     * Wall-clock start of the current recording in milliseconds; stopRecord measures the length
     * from it.
     */
    public volatile long startTime = 0;
    public volatile long nowTime = 0;

    /**
     * Seconds counted by TimerThread in steps of 0.1, reset to 0 on each start.
     */
    private volatile float mTime = 0.0f;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread idles until isLoop is set and exits once onDestroy sets isStop.
        timerThread = new TimerThread();
        timerThread.start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_START_RECORD)) {
                    Log.i("dyh", "开始录音");
                    // Ends any recording left from an earlier start (broadcast or deleted, as on a
                    // stop) before a new one is created, and clears isLoop.
                    stopRecord(1);
                    startTime = System.currentTimeMillis();
                    // isLoop is set before initAudio, so if recording fails, the stop() in its
                    // catch clears it again and the timer does not keep counting.
                    isLoop = true;
                    mTime = 0;
                    initAudio();
                } else if (action.equals(ACTION_STOP_RECORD)) {
                    Log.i("dyh", "stopRecord");
                    stopRecord(1);
                } else {
                    Log.i("dyh", "传了啥子哟");
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Releases the recorder without broadcasting or deleting the file, then lets TimerThread's
        // outer loop end.
        stop();
        isStop = true;
        super.onDestroy();
    }

    /**
     * 创建文件夹
     */
    public File createSDDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + name);
        dir.mkdirs();// 创建文件夹
        return dir;
    }

    /**
     * 初始化录音设备
     */

    public synchronized void initAudio() {
        try {
            createSDDir("loveAudio");
            // The name is the current time in milliseconds, so each start writes a new file.
            soundFile = new File(Environment.getExternalStorageDirectory() + "/loveAudio/" + System.currentTimeMillis() + ".m4a");
            soundPath = soundFile.getAbsolutePath();
            Log.i("dyh", soundFile.getAbsolutePath());
            mRecorder = new MediaRecorder();
            //设置音频录入源
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置录音格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // MediaRecorder needs the source, then the output format, then the encoder, and the
            // output file before prepare(); prepare() must succeed before start().
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            //设置录音输出文件
            mRecorder.setOutputFile(soundFile.getAbsolutePath());
            mRecorder.prepare();
            if (mRecorder != null) {
                mRecorder.start();
            }
        } catch (Exception e) {
            // The microphone or storage refused: release the recorder, stop the timer and keep
            // no file to broadcast.
            stop();
            soundPath = null;
        }
    }

    /**
     * 结束录音
     */
    public void stop() {
        isLoop = false;
        try {
            if (mRecorder != null) {
                // stop() can throw, for example when no audio was captured yet; the catch then
                // only releases the recorder.
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
        }

    }

    /**
     * 停止录音，时长超过1秒则广播录音文件，否则删除
     */

    public synchronized void stopRecord(int auto) {
        // stop() runs first so isLoop is false and the file is closed before it is broadcast or
        // deleted.
        stop();

        nowTime = System.currentTimeMillis();
        // Example: a stop 2500 ms after the start sends time "2"; a stop after 800 ms deletes the
        // file instead. A null soundPath means no file from a successful start, so nothing is sent
        // or deleted.
        if ((nowTime - startTime) > 1000) {
            if (soundPath != null) {
                Intent intent = new Intent(ACTION_SEND);
                intent.putExtra("fileName", soundFile.getAbsolutePath());
                // auto is 1 for a start or stop intent and 2 when TimerThread ends a recording at
                // its limit.
                intent.putExtra("auto", auto + "");
                intent.putExtra("time", (int) (nowTime - startTime) / 1000 + "");
                sendBroadcast(intent);
                startTime = nowTime;
                soundPath = null;
            }
        } else {
            if (soundPath != null) {
                new File(soundPath).delete();
                soundPath = null;
            }
        }
    }

    /**
     * 计时线程
     */
    class TimerThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!isStop) {
                while (isLoop) {
                    try {
                        Thread.sleep(100);
                        mTime += 0.1f;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.i("dyh", "计时：" + mTime + "秒");

                    // Each tick adds 0.1, so after roughly 600 ticks (about 60 s) stopRecord(2)
                    // runs; it clears isLoop through stop(), which ends this inner loop.
                    if (mTime > 60) {
                        stopRecord(2);
                    }
                }

            }
        }
    }
}

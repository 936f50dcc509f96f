/*
 * Exposes to JavaScript a native module that decodes the first audio track of a source file into
 * raw PCM bytes written to a target file, reporting the outcome through a callback. toPCM forwards
 * to AACToPCM, which prepares the output stream, extractor and decoder in instance fields. decode
 * then runs the extractor-to-codec loop over those same fields and releases them, so it works only
 * after AACToPCM has set them up, and each call replaces all of them. On each path shown the
 * callback is invoked once, with a status and either des or audioFileURL.
 */
package com.zenvatec.qinaotong.modules;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ReactNativeAccToPcmModule extends ReactContextBaseJavaModule {
    private MediaExtractor mMediaExtractor;
    private MediaCodec mMediaDecode; // 解码器
    /**
     * Indexed by the numbers that dequeueInputBuffer and dequeueOutputBuffer return; outputBuffers
     * is fetched again when the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Decoder type passed to createDecoderByType; it stays fixed while createMediaFormat accepts
     * any track whose mime contains audio/.
     */
    private String mime = "audio/mp4a-latm";
    private File pcmFile;
    private FileOutputStream fileOutputStream;
    private File sourceFile;
    private String pcmFilePath;

    public ReactNativeAccToPcmModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNAACToPCM";
    }

    @ReactMethod
    public void toPCM(String srcPath, String targetPath, final Callback callback) {
        AACToPCM(srcPath, targetPath, callback);
    }

    /**
     * Runs on the calling thread and ends in decode. Setup failures report status error with a des
     * message and return early. Parent directories are created first so createNewFile does not
     * fail on a missing folder.
     */
    public void AACToPCM(String srcFile, String targetFile, final Callback callback) {
        sourceFile = new File(srcFile);
        pcmFile = new File(targetFile);
        if (pcmFile.getParentFile() != null) {
            pcmFile.getParentFile().mkdirs();
        }
        // An existing target is kept here, but the FileOutputStream below opens it without append,
        // so old content is truncated.
        if (!pcmFile.exists()) {
            try {
                pcmFile.createNewFile();
            } catch (IOException e) {
                WritableMap event = Arguments.createMap();
                event.putString("status", "error");
                event.putString("des", "创建文件失败");
                callback.invoke(event);
                return;
            }
        }
        this.pcmFilePath = targetFile;
        try {
            fileOutputStream = new FileOutputStream(pcmFile.getAbsoluteFile());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            WritableMap event = Arguments.createMap();
            event.putString("status", "error");
            event.putString("des", e.getMessage() + "");
            callback.invoke(event);
            return;
        }

        mMediaExtractor = new MediaExtractor();
        try {
            mMediaExtractor.setDataSource(sourceFile.getAbsolutePath());
            MediaFormat mediaFormat = createMediaFormat();
            // A source with no audio track is routed into the shared IOException handler, so it
            // gets the same cleanup and error callback as a read failure.
            if (mediaFormat == null) {
                throw new IOException("no audio track");
            }
            mMediaDecode = MediaCodec.createDecoderByType(mime);
            mMediaDecode.configure(mediaFormat, null, null, 0);
            mMediaDecode.start();

            inputBuffers = mMediaDecode.getInputBuffers();
            outputBuffers = mMediaDecode.getOutputBuffers();
            bufferInfo = new MediaCodec.BufferInfo();
        } catch (IOException e) {
            // The stream opened above and the extractor are released before reporting, since
            // decode, which normally releases them, will not run.
            Log.e("tag_ioException", e.getMessage() + "");
            try {
                fileOutputStream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            mMediaExtractor.release();
            WritableMap event = Arguments.createMap();
            event.putString("status", "error");
            event.putString("des", e.getMessage() + "");
            callback.invoke(event);
            return;
        }
        decode(callback);
    }

    /**
     * Returns the format of the first track whose mime contains audio/ and selects that track, so
     * readSampleData yields only its samples; returns null when no track matches. For example,
     * video at index 0 and audio at index 1 yields track 1.
     */
    private MediaFormat createMediaFormat() {
        MediaFormat mediaFormat = null;
        // 遍历音轨
        for (int i = 0; i < mMediaExtractor.getTrackCount(); i++) {
            MediaFormat format = mMediaExtractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).contains("audio/")) {
                mediaFormat = format;
                // 跳到属于这个声道的数据
                mMediaExtractor.selectTrack(i);
                break;
            }
        }
        return mediaFormat;
    }

    /**
     * Feeds samples from extractor to codec and drains decoded output to the file until the codec
     * emits a buffer flagged end of stream, then flushes, closes, releases and invokes the
     * callback once.
     */
    public void decode(final Callback callback) {
        boolean isInputEos = false;
        boolean isOutputEos = false;
        // Both dequeue calls wait at most 5000 microseconds, so the loop keeps alternating between
        // feeding and draining instead of blocking on one side.
        long timeoutUs = 5000;
        // A write, flush or close error; the caller is then told the conversion failed.
        IOException writeError = null;
        while (!isOutputEos) {
            // After end of stream has been queued, no more input is fed; the loop only drains
            // output until the flagged buffer comes back.
            if (!isInputEos) {
                int inputIndex = mMediaDecode.dequeueInputBuffer(timeoutUs);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    int sampleSize = mMediaExtractor.readSampleData(inputBuffer, 0);
                    // An empty read becomes an empty input buffer carrying
                    // BUFFER_FLAG_END_OF_STREAM; the codec repeats that flag on its last output,
                    // which ends the loop.
                    if (sampleSize <= 0) { // 已经读取完了
                        isInputEos = true;
                        mMediaDecode.queueInputBuffer(inputIndex, 0, 0, timeoutUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        // 得到时间戳以后把 sampleSize 数据大小的 Sample 放入 inputBuffer
                        long presentationTimeUs = mMediaExtractor.getSampleTime();
                        mMediaDecode.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, 0);
                        // Without advancing, the next readSampleData would return the same sample
                        // again.
                        mMediaExtractor.advance();
                    }
                }
            }

            int outputIndex = mMediaDecode.dequeueOutputBuffer(bufferInfo, timeoutUs);
            switch (outputIndex) {
                // Indices from later dequeues refer to the new array, so the stored one must be
                // replaced.
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    outputBuffers = mMediaDecode.getOutputBuffers();
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    mMediaDecode.getOutputFormat();
                    break;
                // Nothing decoded within the timeout; the loop goes round and feeds more input.
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                default:
                    // Codec-config output holds setup data, not PCM, so it is handed back without
                    // being written to the file.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        mMediaDecode.releaseOutputBuffer(outputIndex, false);
                    } else {
                        if (bufferInfo.size > 0) {
                            ByteBuffer outputBuffer = outputBuffers[outputIndex];
                            // 这里就是解码到的数据
                            outputBuffer.position(bufferInfo.offset);
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                            byte[] outData = new byte[bufferInfo.size];
                            outputBuffer.get(outData);
                            // A failed write is recorded but decoding goes on, so the codec still
                            // reaches end of stream and is released; the last error recorded is
                            // the one reported.
                            try {
                                fileOutputStream.write(outData);
                            } catch (IOException e) {
                                e.printStackTrace();
                                writeError = e;
                            }
                        }
                        // Every dequeued index, empty ones included, must be handed back or the
                        // codec runs out of output buffers.
                        mMediaDecode.releaseOutputBuffer(outputIndex, false);
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            isOutputEos = true;
                        }
                    }
            }
        }
        // A flush or close failure overwrites any earlier write error; the finally block releases
        // codec and extractor whether or not closing succeeded.
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            writeError = e;
        } finally {
            mMediaDecode.stop();
            mMediaDecode.release();
            mMediaExtractor.release();
        }
        WritableMap event = Arguments.createMap();
        if (writeError != null) {
            event.putString("status", "error");
            event.putString("des", writeError.getMessage() + "");
        } else {
            event.putString("status", "OK");
            event.putString("audioFileURL", "file://" + pcmFilePath);
        }
        callback.invoke(event);
    }

    /**
     * Emits a named event with its payload to JavaScript through the device event emitter.
     */
    private void sendEvent(String eventName, Object params) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}

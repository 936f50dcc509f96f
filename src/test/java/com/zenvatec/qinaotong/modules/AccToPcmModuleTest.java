/*
 * Tests the RNAACToPCM module's toPCM, which decodes the audio track of a source file into a PCM
 * file and answers a callback with a status map. The decoder registered for audio/mp4a-latm adds 1
 * to every byte, so the written file shows exactly which bytes went through it. Three bad inputs
 * must each give one error answer.
 */
package com.zenvatec.qinaotong.modules;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccToPcmModuleTest.DeviceMediaExtractor.class)
public class AccToPcmModuleTest {

    /** A device's extractor fails on a file that doesn't exist; Robolectric's takes any path. */
    @Implements(MediaExtractor.class)
    public static class DeviceMediaExtractor extends ShadowMediaExtractor {
        @Implementation
        protected void setDataSource(String path) {
            // Makes a missing source fail as it would on a device, so the missing-file case
            // reaches the module's error path.
            if (!new File(path).exists()) {
                throwChecked(new FileNotFoundException(path));
            }
            super.setDataSource(path);
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void throwChecked(Throwable e) throws E {
            throw (E) e;
        }
    }

    @Test
    public void toPcmWritesDecodedTrackOrReportsError() throws Exception {
        // With 8-byte buffers, the 21 input bytes pass through in chunks of 8, 8 and 5.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8, 8,
                (in, out) -> { while (in.hasRemaining()) out.put((byte) (in.get() + 1)); }));
        File dir = Files.createTempDirectory("pcm").toFile();
        File src = new File(dir, "in.m4a");
        src.createNewFile();
        byte[] aac = new byte[21];
        for (int i = 0; i < aac.length; i++) aac[i] = (byte) i;
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1), aac);
        ReactNativeAccToPcmModule module = (ReactNativeAccToPcmModule) new QinaotongPackage()
                .createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication()))
                .stream().filter(m -> m.getName().equals("RNAACToPCM")).findFirst().get();
        List<Object> results = new ArrayList<>();

        // The out folder does not exist yet, so toPCM must create it before writing.
        File target = new File(dir, "out/a.pcm");
        module.toPCM(src.getAbsolutePath(), target.getPath(), args -> results.add(args[0]));
        assertEquals(List.of(Map.of("status", "OK", "audioFileURL", "file://" + target.getPath())), results);
        byte[] pcm = Files.readAllBytes(target.toPath());
        assertEquals(aac.length, pcm.length);
        // Input byte i comes back as i + 1, e.g. byte 20 as 21.
        for (int i = 0; i < aac.length; i++) assertEquals(i + 1, pcm[i]);

        File video = new File(dir, "video.mp4");
        video.createNewFile();
        // This source has only a video track, so it has no audio track to decode.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()),
                MediaFormat.createVideoFormat("video/avc", 16, 16), aac);
        // a missing source, an output path that is a folder, a source with no audio track
        for (File[] srcAndTarget : new File[][]{{new File(dir, "missing.m4a"), new File(dir, "b.pcm")},
                {src, dir}, {video, new File(dir, "c.pcm")}}) {
            results.clear();
            module.toPCM(srcAndTarget[0].getPath(), srcAndTarget[1].getPath(), args -> results.add(args[0]));
            // Each error yields exactly one callback, carrying a non-null des message.
            assertEquals(1, results.size());
            assertEquals("error", ((Map<?, ?>) results.get(0)).get("status"));
            assertNotNull(((Map<?, ?>) results.get(0)).get("des"));
        }
    }
}

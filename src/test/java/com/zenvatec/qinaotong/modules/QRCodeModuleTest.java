/*
 * Tests the RNQRCode module: openQR starts CameraScanActivity for a result from the current host
 * activity. The module answers its callback only when the scan returns RESULT_OK. The test runs
 * the scan activity itself, feeds it camera preview frames, and passes its result back through the
 * React context with request code 1000.
 */
package com.zenvatec.qinaotong.modules;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.evlalin.macao.activity.CameraScanActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodeModuleTest {

    @Test
    public void openQrScansCodeAndCallsBackOnlyOnSuccess() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Makes host the current activity, from which the module starts the scan.
        ctx.onHostResume(host);
        ReactNativeQRCodeModule module = (ReactNativeQRCodeModule) new QinaotongPackage().createNativeModules(ctx)
                .stream().filter(m -> m.getName().equals("RNQRCode")).findFirst().get();
        List<Object> results = new ArrayList<>();

        // cancelled scan: no callback
        module.openQR("zh-HK", args -> results.add(args[0]));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CameraScanActivity.class.getName(), intent.getComponent().getClassName());
        CameraScanActivity scan = Robolectric.buildActivity(CameraScanActivity.class, intent).setup().get();
        // Backing out cancels the scan, and the cancelled result must leave the callback silent.
        scan.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        ctx.onActivityResult(host, 1000, Activity.RESULT_CANCELED, shadowOf(scan).getResultIntent());
        assertTrue(results.isEmpty());

        module.openQR("zh-HK", args -> results.add(args[0]));
        scan = Robolectric.buildActivity(CameraScanActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21-sized frame: a full-size luma plane followed by chroma data half that size.
        // Filled with mid-gray 128, it contains no code.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame.clone());
        // A frame without a code keeps the scan running.
        assertFalse(scan.isFinishing());

        String text = "https://example.org/member?id=42";
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // Writes the QR code into the luma plane only, black 0 for set modules and white 255
        // otherwise; the chroma bytes stay at 128.
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent data = shadowOf(scan).getResultIntent();
        // The decoded text travels in the result_string extra and reaches the callback as the
        // map's data entry.
        assertEquals(text, data.getStringExtra("result_string"));
        ctx.onActivityResult(host, 1000, Activity.RESULT_OK, data);
        assertEquals(List.of(Map.of("data", text)), results);
    }
}

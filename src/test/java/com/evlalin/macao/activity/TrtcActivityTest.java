/*
 * Robolectric tests of the video-call activity. They cover joining and rendering members,
 * switching cameras, hanging up with the offline notice sent to a local server, leaving on back,
 * and logging in only after every requested permission is granted. They check results through the
 * call SDK's shared login and room singletons.
 */
package com.evlalin.macao.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlalin.macao.core.Constants;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.zenvatec.qinaotong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import robotserver.RobotServer;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrtcActivityTest {
    /**
     * Order matters: the last test expects exactly these four, in this order, in the activity's
     * request.
     */
    private static final String[] PERMS = {CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    private final ILiveRoomManager room = ILiveRoomManager.getInstance();

    @Before
    public void resetSdk() {
        // The SDK singletons outlive each test, so the login and room option are cleared by
        // reflection. Otherwise one test's login would break another test's null-login check.
        ReflectionHelpers.setField(ILiveLoginManager.getInstance(), "loginUser", null);
        ReflectionHelpers.setField(room, "option", null);
    }

    /**
     * setup() runs create, start and resume; the numeric extras are put as ints.
     */
    private ActivityController<TrtcActivity> start() {
        return Robolectric.buildActivity(TrtcActivity.class, new Intent().putExtra("userId", "me")
                .putExtra("userSig", "sig").putExtra("privateMapKey", "key").putExtra("roomId", 1234)
                .putExtra("sdkAppId", 1400000001).putExtra("accountType", 36862)
                .putExtra("accessToken", "tok-1")).setup();
    }

    @Test
    public void callRendersSwitchesCameraAndHangsUp() throws Exception {
        RobotServer server = RobotServer.start(0);
        // The field is static, so this address stays in place for later tests in the same run.
        Constants.DO_TRTC_CACHE_OFF_LINE = server.getAddress() + "/manager/app/trtc/doTrtcCacheOffLine";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        TrtcActivity a = start().get();
        assertEquals("me", room.getUser());
        assertEquals(1400000001, ILiveSDK.getInstance().getAppId());
        assertEquals(1234, room.getRoomId());

        // Fires the member listener with event code 3 for peer. The root then holds the local
        // user's view first and the peer's view second.
        room.getOption().getMemberStatusListener().onEndpointsUpdateInfo(3, new String[]{"peer"});
        ViewGroup root = a.findViewById(R.id.av_root_view);
        assertEquals(2, root.getChildCount());
        assertEquals("me", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("peer", ((TextView) root.getChildAt(1)).getText().toString());

        // Each click toggles the active camera between 0 and 1, so two clicks return to the first.
        a.findViewById(R.id.change_camera_btn).performClick();
        assertEquals(1, room.getActiveCameraId());
        a.findViewById(R.id.change_camera_btn).performClick();
        assertEquals(0, room.getActiveCameraId());

        a.findViewById(R.id.quit_room_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirmation before the room and the
        // result are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(room.isInRoom());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The notice is posted asynchronously, so this polls for up to about 5 seconds (500 × 10
        // ms).
        for (int i = 0; i < 500 && server.getOffLineTokens().isEmpty(); i++) Thread.sleep(10);
        assertEquals(List.of("tok-1"), server.getOffLineTokens());
        server.stop();
    }

    @Test
    public void backDuringACallLeavesTheRoom() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        ActivityController<TrtcActivity> call = start();
        assertTrue(room.isInRoom());
        call.get().onBackPressed();
        call.pause().stop().destroy();
        assertFalse(room.isInRoom());
    }

    @Test
    public void callLogsInOnlyWhenAllPermissionsGranted() {
        // Only RECORD_AUDIO is refused: -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
        int[] denied = {0, -1, 0, 0};
        for (int[] grants : new int[][]{denied, {0, 0, 0, 0}}) {
            TrtcActivity a = start().get();
            var asked = shadowOf(a).getLastRequestedPermission();
            assertEquals(100, asked.requestCode);
            assertArrayEquals(PERMS, asked.requestedPermissions);
            assertNull(ILiveLoginManager.getInstance().getLoginUser());
            a.onRequestPermissionsResult(100, asked.requestedPermissions, grants);
            // Reference comparison is enough, since in the first pass grants is the same array
            // object as denied.
            assertEquals(grants == denied, a.isFinishing());
            assertEquals(grants != denied, room.isInRoom());
        }
    }
}

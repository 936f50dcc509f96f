/*
 * Runs a two-party video call screen on the live-room SDK. onCreate reads the call settings from
 * the launching intent, starts the SDK with them, checks or requests the camera, microphone and
 * storage permissions, and then logs in. A successful login joins the room. Member events request
 * or drop remote video, and onComplete draws the two granted streams into avRootView. Leaving
 * through finishActivity quits the room, posts an offline notice to the server and returns the
 * launching intent as the result; onDestroy quits the room for any other exit.
 */
package com.evlalin.macao.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zenvatec.qinaotong.R;
import com.evlalin.macao.core.Constants;
import com.evlalin.macao.utils.OkHttpUtil;
import com.evlalin.macao.utils.WindowsUtils;
import com.tencent.av.sdk.AVView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomConfig;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * 视频通话
 *
 */

public class TrtcActivity extends AppCompatActivity implements ILiveRoomOption.onExceptionListener, ILiveRoomOption.onRoomDisconnectListener, ILiveMemStatusLisenter, ILiveRoomOption.onRequestViewListener {

    private static final String TAG = TrtcActivity.class.getSimpleName();
    /**
     * The empty-string and zero defaults stay in use whenever initProperties finds no matching
     * extra, and they are passed on to the SDK as they are.
     */
    private String userId = "";
    private String userSig = "";
    private String privateMapKey = "";
    private Integer roomId = 0;
    private Integer sdkAppId = 0;
    private Integer accountType = 0;
    /**
     * Stays null when there is no intent; doTrtcCacheOffLine checks it with isNotBlank, so null,
     * empty or blank skips the server call.
     */
    private String accessToken;
    private Button changeCameraBtn;
    private Button quitRoomBtn;
    private AVRootView avRootView;
    /**
     * Set by trtcQuitRoom so that onDestroy does not send a second quit after finishActivity has
     * already left the room.
     */
    private boolean roomQuit = false;

    /**
     * Result handler for the offline notice, which is sent without waiting. Failures are only
     * logged, and a success closes the response so its body and connection are released.
     */
    okhttp3.Callback doTrtcCacheOffLineCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Log.e(TAG, "******callback fail: " + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Log.i(TAG, "******callback success");
            response.close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 設置Statusbar顏色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        WindowsUtils.MIUISetStatusBarLightMode(getWindow(), true);
        WindowsUtils.FlymeSetStatusBarLightMode(getWindow(), true);
        // setRootView looks up views from this layout, so it must run after setContentView.
        // initProperties must also run before initILive, because sdkAppId and accountType come
        // from the intent.
        setContentView(R.layout.activity_trtc);
        setRootView();
        // 初始化配置
        initProperties();
        // 初始化TRTC SDK
        initILive();
        /**
         * android api要求危險權限需要動態申請，不申請無法正常使用視頻通話
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Login only happens when all four permissions are already granted. Otherwise it waits
            // for onRequestPermissionsResult, which is matched to this request by the code 100.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                // 登入SDK
                loginSDK(userId, userSig);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            }
        } else {
            // 登入SDK
            loginSDK(userId, userSig);
        }
    }

    /**
     * 設定畫面
     */
    public void setRootView() {
        avRootView = findViewById(R.id.av_root_view);

        // Registers the container with the room manager before any room is joined, so later
        // renderVideoView and closeUserView calls have a target.
        ILiveRoomManager.getInstance().initAvRootView(avRootView);

        quitRoomBtn = findViewById(R.id.quit_room_btn);
        // Does not leave at once; quitRoom asks for confirmation first.
        quitRoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quitRoom();

            }
        });

        changeCameraBtn = findViewById(R.id.change_camera_btn);
        changeCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCamera();
            }
        });
    }

    /**
     * 依照TRTC SDK資料進行初始化
     */
    public void initILive() {
        // 初始化音视频模块
        if (MsfSdkUtils.isMainProcess(this)) {
            //初始化音视频模块
            ILiveSDK.getInstance().initSdk(this, sdkAppId, accountType);
            //初始化房间模块
            ILiveRoomManager.getInstance().init(new ILiveRoomConfig());
        }
    }

    /**
     * 取得視訊通話配置
     */
    public void initProperties() {
        Intent intent = getIntent();

        // If the intent has no extras, the chained getExtras().get calls below are made on a null
        // Bundle.
        if (intent != null) {
            // 用户ID
            userId = (intent.getExtras().get("userId") == null) ? "" : intent.getExtras().get("userId").toString();
            // userSig
            userSig = (intent.getExtras().get("userSig") == null) ? "" : intent.getExtras().get("userSig").toString();
            // 用于加入私密群，如果群设置为非私密类型，则该字段可置空
            privateMapKey = (intent.getExtras().get("privateMapKey") == null) ? "" : intent.getExtras().get("privateMapKey").toString();
            // 房间号
            roomId = (intent.getExtras().get("roomId") == null) ? 0 : (Integer) intent.getExtras().get("roomId");
            // sdkAppId
            sdkAppId = (intent.getExtras().get("sdkAppId") == null) ? 0 : (Integer) intent.getExtras().get("sdkAppId");
            // accountType
            accountType = (intent.getExtras().get("accountType") == null) ? 0 : (Integer) intent.getExtras().get("accountType");
            // accessToken
            accessToken = (intent.getExtras().get("accessToken") == null)  ? "" : intent.getExtras().get("accessToken").toString();

            Log.i(TAG, "******userId: " + userId);
            Log.i(TAG, "******roomId: " + roomId);
        }
    }

    /**
     * 登入SDK
     *
     * @param userId  用戶ID
     * @param userSig 用戶簽名
     */
    public void loginSDK(String userId, String userSig) {
        // Login runs asynchronously. The room is joined only from onSuccess; on error the failure
        // is only logged and the screen stays open with no room.
        ILiveLoginManager.getInstance().iLiveLogin(userId, userSig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "******loginSDK data: " + data);
                // Uses the roomId field filled by initProperties, which is 0 when the extra is
                // missing.
                joinRoom(roomId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e(TAG, "******loginSDK module: " + module + ", errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }

    /**
     * 加入房間
     * @param roomId 房間ID
     * @return SDK返回的結果碼
     */
    public int joinRoom(int roomId) {

        // With autoRender off, nothing is drawn until the SDK answers a view request through
        // onComplete. This activity is registered as the listener for exceptions, disconnects,
        // member changes and view requests.
        ILiveRoomOption roomOption = new ILiveRoomOption()
                // 用于加入私密群，如果群设置为非私密类型，则该字段可置空
                .privateMapKey(privateMapKey)
                // 不启用IM
                .imsupport(false)
                // SDK不自动渲染视频画面，自行在avRootView中渲染
                .autoRender(false)
                // 房间发生异常通知(断网等)
                .exceptionListener(this)
                // 房间连接断开通知
                .roomDisconnectListener(this)
                // 房间成员状态变化通知
                .setRoomMemberStatusLisenter(this)
                // 请求视频通知
                .setRequestViewLisenter(this)
                // 控制自己的角色
                .controlRole("user")
                // 摄像头打开
                .autoCamera(true)
                // 麦克风打开
                .autoMic(true);

        // 加入房间
        return ILiveRoomManager.getInstance().joinRoom(roomId, roomOption, new ILiveCallBack() {
            // Failure to join is only logged; the user stays on the screen and must leave with the
            // quit button.
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "******joinRoom data: " + data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e(TAG, "******joinRoom module: " + module + ", errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }

    /**
     * 离开房间事件判断
     */
    public void quitRoom() {
        Log.i(TAG, "******quitRoom");
        // Cancel has an empty handler and only closes the dialog. Confirm runs the full exit
        // sequence in finishActivity.
        AlertDialog dialog = new AlertDialog.Builder(TrtcActivity.this)
                .setTitle("視頻通話")
                .setMessage("確定結束視頻通話？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finishActivity();
                    }
                }).create();
        dialog.show();
    }

    /**
     * 離開房間
     * @return SDK返回的結果碼
     */
    public int trtcQuitRoom() {
        // Set before the asynchronous quit is sent, so the flag is true even if the quit later
        // fails. This stops onDestroy from quitting again.
        roomQuit = true;
        return ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "******quitRoom data: " + data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e(TAG, "******quitRoom module: " + module + ", errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }

    /**
     * Activity finish
     */
    public void finishActivity() {
        // Quits the room, sends the offline notice, then hands the launching intent back unchanged
        // as a RESULT_OK result before finishing.
        trtcQuitRoom();
        doTrtcCacheOffLine();
        Intent data = getIntent();
        setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    public void onPause() {
        //重写onPause
        ILiveRoomManager.getInstance().onPause();
        // The room manager is paused before the framework's own pause; onResume below resumes it
        // in the same way.
        super.onPause();
    }

    @Override
    public void onResume() {
        //重写onResume
        ILiveRoomManager.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Back, or any other way out than finishActivity, leaves the room here.
        if (!roomQuit) {
            // Covers exits that skip finishActivity, such as the back key or a finish() after a
            // permission denial. Those paths send no offline notice and set no result.
            trtcQuitRoom();
        }
        super.onDestroy();
    }

    /**
     * Room exceptions and disconnects are received but ignored, so the screen stays open until the
     * user leaves or a camera-off event arrives.
     */
    @Override
    public void onException(int exceptionId, int errCode, String errMsg) {
        // 房间发生异常通知(断网等)
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
        // 房间连接断开通知
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Login needs every result to be granted. An empty result array, a different request code
        // or any single denial closes the screen without logging in.
        if (requestCode == 100 && grantResults.length > 0) {
            boolean allPass = true;

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPass = false;
                    break;
                }
            }

            if (allPass) {
                loginSDK(userId, userSig);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 切换摄像头
     */
    public void changeCamera() {
        // Switches between camera ids 0 and 1. Any other id, such as when no camera is active,
        // leaves the camera unchanged.
        int currentCameraId = ILiveRoomManager.getInstance().getActiveCameraId();
        if (currentCameraId == 1)
            ILiveRoomManager.getInstance().switchCamera(0);
        else if (currentCameraId == 0)
            ILiveRoomManager.getInstance().switchCamera(1);
    }

    @Override
    public boolean onEndpointsUpdateInfo(int eventid, String[] updateList) {
        // Events 3 and 7 request video type 1 or type 2 for each listed member. Events 4 and 8
        // release the video data requested so far, then remove that type and close the member's
        // view. All other event ids are ignored.
        switch(eventid){
            case 3:
                // 有成员打开摄像头：请求其摄像头画面
                for(String identifier : updateList){
                    ILiveSDK.getInstance().getContextEngine().requestUserVideoData(identifier, 1);
                }
                break;
            case 4:
                // 有成员关闭摄像头：移除其画面并提示通话结束
                ILiveSDK.getInstance().getContextEngine().releaseUserVideoData();
                for(String identifier : updateList){
                    ILiveSDK.getInstance().getContextEngine().removeUserVideoData(identifier, 1);
                    //关闭 含有该id的界面
                    avRootView.closeUserView(identifier, 1, true);
                }

                // Shown for every type-1 removal event, whoever the listed members are. The dialog
                // has only a confirm button, and it leads to finishActivity.
                AlertDialog dialog = new AlertDialog.Builder(TrtcActivity.this)
                        .setTitle("視頻通話")
                        .setMessage("視頻通話中斷或對方已結束通話")
                        .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finishActivity();
                            }
                        }).create();
                dialog.show();
                break;
            case 7:
                // 有成员开始屏幕分享：请求其屏幕画面
                for(String identifier : updateList){
                    ILiveSDK.getInstance().getContextEngine().requestUserVideoData(identifier, 2);
                }
                break;
            case 8:
                // 有成员停止屏幕分享：移除其屏幕画面
                ILiveSDK.getInstance().getContextEngine().releaseUserVideoData();
                for(String identifier : updateList){
                    ILiveSDK.getInstance().getContextEngine().removeUserVideoData(identifier, 2);
                    avRootView.closeUserView(identifier, 2, true);
                }
                break;
            default:
                break;
        }
        // Returns false for every event, whether handled or not.
        return false;
    }

    @Override
    public void onComplete(String[] identifierList, AVView[] viewList, int count, int result, String errMsg) {
        // 操作结果回调
        // identifierList， 用户ID
        // viewlist, AVView列表
        // count，个数
        // result，结果
        // errMsg，错误信息
        if (result == 0) {
            // Draws only on a successful result with exactly two identifiers and two views. Any
            // other count, or a non-zero result, draws nothing and logs nothing.
            if (identifierList != null && identifierList.length == 2 && viewList != null && viewList.length == 2) {
                Log.i(TAG, "******renderVideoView");
                // 渲染
                String firstIdentifier = identifierList[0];
                // The order keeps the local user's stream first whenever userId is one of the two.
                // For example, the list ("peer", userId) is drawn as index 1 and then index 0.
                if (StringUtils.equals(firstIdentifier, userId)) {
                    Log.i(TAG, "******firstIdentifier equals userId");
                    avRootView.renderVideoView(true, identifierList[0], viewList[0].videoSrcType, true);
                    avRootView.renderVideoView(true, identifierList[1], viewList[1].videoSrcType, true);
                } else {
                    Log.i(TAG, "******firstIdentifier not equals userId");
                    avRootView.renderVideoView(true, identifierList[1], viewList[1].videoSrcType, true);
                    avRootView.renderVideoView(true, identifierList[0], viewList[0].videoSrcType, true);
                }
            }
        }
    }

    /**
     * trtcCacheOffLine
     */
    public void doTrtcCacheOffLine() {
        // The token is sent in the query string with an empty form body. Nothing is sent when the
        // token is missing, and the activity finishes without waiting for the reply.
        if (StringUtils.isNotBlank(accessToken)) {
            Map<String, String> paramMap = new HashMap<String, String>();
            OkHttpUtil.httpPost(Constants.DO_TRTC_CACHE_OFF_LINE + "?accessToken=" + accessToken, paramMap, doTrtcCacheOffLineCallback);
        }
    }
}

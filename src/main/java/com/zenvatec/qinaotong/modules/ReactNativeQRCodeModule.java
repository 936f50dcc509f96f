/*
 * Opens a QR scanning activity from JavaScript and hands the scanned text back through a callback.
 * openQR starts the scanner for a result with request code 1000 and stores the callback. The
 * constructor registers the module as an activity event listener, so onActivityResult receives the
 * scanner's answer and, when the code matches and the result is OK, passes the result_string extra
 * to the stored callback under the key data.
 */
package com.zenvatec.qinaotong.modules;

import android.app.Activity;
import android.content.Intent;

import com.zenvatec.qinaotong.R;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.evlalin.macao.activity.CameraScanActivity;
import com.uuzuche.lib_zxing.bean.ZxingConfig;

public class ReactNativeQRCodeModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    ReactApplicationContext reactContext;

    private Callback mCallBack;

    public ReactNativeQRCodeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "RNQRCode";
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @ReactMethod
    public void openQR(String locale, Callback resultCallBack) {
        Intent intent = new Intent(getActivity(), CameraScanActivity.class);

        ZxingConfig config = new ZxingConfig();
        config.setReactColor(R.color.corner_color);
        config.setScanLineColor(R.color.corner_color);
        config.setFullScreenScan(false);
        intent.putExtra("zxingConfig", config);

        intent.putExtra("locale", locale);

        // 开启带返回值的Activity
        getActivity().startActivityForResult(intent, 1000);

        // Only the latest callback is kept, so a second openQR before the first scan returns
        // replaces the earlier one.
        mCallBack = resultCallBack;
    }

    public Activity getActivity() {
        return reactContext.getCurrentActivity();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled scans and other request codes invoke nothing, leaving the JavaScript callback
        // uncalled.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            WritableMap map = Arguments.createMap();
            String result = data.getExtras().getString("result_string");
            map.putString("data", result);
            mCallBack.invoke(map);
        }
    }
}

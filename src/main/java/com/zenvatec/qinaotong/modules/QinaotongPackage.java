package com.zenvatec.qinaotong.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * The app's native modules, as its React Native host loads them: RNAACToPCM, RNQRCode and
 * RNRecognizer.
 */
public class QinaotongPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new ReactNativeAccToPcmModule(reactContext),
                new ReactNativeQRCodeModule(reactContext),
                new ReactNativeRecognizerModule(reactContext));
    }
}

/*
 * Holds one FragmentActivity in a static field for other classes to read; it is null until
 * setActivity is called.
 */
package com.zenvatec.qinaotong.yxm;

import android.support.v4.app.FragmentActivity;

public class Basic {
    private static FragmentActivity activity;

    public static void setActivity(FragmentActivity mActivity){
        activity=mActivity;
    }
    public static FragmentActivity getActivity(){
        return activity;
    }
}

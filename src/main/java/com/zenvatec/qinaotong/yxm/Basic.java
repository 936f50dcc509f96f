package com.zenvatec.qinaotong.yxm;

import android.support.v4.app.FragmentActivity;

public class Basic {
    /**
     * One static activity reference, null until setActivity is called.
     */
    private static FragmentActivity Activity;

    public static void setActivity(FragmentActivity mActivity){
        Activity=mActivity;
    }
    public static FragmentActivity getActivity(){
        return Activity;
    }
}

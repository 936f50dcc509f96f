/*
 * Static helpers that each use Basic's getActivity() as their context, so they must run while it
 * returns a live activity.
 */
package com.zenvatec.qinaotong.yxm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Toasts and the network check, on the current activity so that texts follow its language.
 */
public class AppUtil extends Basic {

    public static void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network and one that is still connecting both count as unavailable, so
        // false is returned.
        return info != null && info.isConnected();
    }
}

/*
 * Attaches a global-layout listener to the first child of the given content view. Whenever the
 * bottom of the window's visible frame changes, the listener sets that child's height to it. The
 * listener holds the helper, so assistActivity needs no returned reference.
 */
package com.zenvatec.qinaotong.yxm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps the content above a navigation bar: the content's child is sized to the visible frame.
 */
public class AndroidWorkaround {
    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // An id of 0 means the framework resource is absent, which counts as no navigation bar.
        return id > 0 && resources.getBoolean(id);
    }

    public static void assistActivity(View content) {
        new AndroidWorkaround(content);
    }

    private AndroidWorkaround(View content) {
        mChildOfContent = ((ViewGroup) content).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                mChildOfContent.getWindowVisibleDisplayFrame(frame);
                // Comparing with the last applied bottom keeps requestLayout from running on every
                // layout pass, which would trigger the listener again.
                if (frame.bottom != usableHeightPrevious) {
                    mChildOfContent.getLayoutParams().height = frame.bottom;
                    mChildOfContent.requestLayout();
                    usableHeightPrevious = frame.bottom;
                }
            }
        });
    }
}

package com.zenvatec.qinaotong.yxm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The chat list. When it shrinks (the keyboard opens), it scrolls back to the newest row,
 * position 0 of the reversed layout.
 */
public class ResizeRecyclerView extends RecyclerView {

    public ResizeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h < oldh) {
            scrollToPosition(0);
        }
    }
}

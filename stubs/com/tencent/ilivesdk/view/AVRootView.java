// Stand-in for Tencent's live SDK (cloud video service + camera), which can't be had here.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

// One tile per rendered stream, stacked top to bottom; each tile is tagged "id/srcType".
public class AVRootView extends LinearLayout {
    public AVRootView(Context context) {
        this(context, null);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void renderVideoView(boolean show, String id, int srcType, boolean fill) {
        if (findViewWithTag(id + "/" + srcType) != null) {
            return;
        }
        TextView tile = new TextView(getContext());
        tile.setTag(id + "/" + srcType);
        tile.setText(id);
        tile.setTextColor(Color.WHITE);
        tile.setGravity(Gravity.CENTER);
        tile.setBackgroundColor(getChildCount() == 0 ? Color.DKGRAY : Color.GRAY);
        addView(tile, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void closeUserView(String id, int srcType, boolean fill) {
        removeView(findViewWithTag(id + "/" + srcType));
    }
}

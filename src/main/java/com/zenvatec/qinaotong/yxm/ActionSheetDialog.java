/*
 * Rows are built only in show(), from the items and current index set beforehand, so changes made
 * after show() appear on the next show(). Each row's click handler captures its index, and a
 * picked item dismisses the dialog before reporting onItemSelected with that index and title.
 */
package com.zenvatec.qinaotong.yxm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.qinaotong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu sheet at the bottom of the window. The current item is shown in corner_color; a tap on
 * an item reports it, the cancel row, back or a tap outside reports onCancel.
 */
public class ActionSheetDialog extends Dialog {
    private final List<String> items = new ArrayList<>();
    /**
     * -1 highlights no row; any index outside the item range also highlights nothing.
     */
    private int current = -1;
    private MenuListener menuListener;

    public ActionSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registered here so that the cancel row and back, which both go through cancel(), reach
        // MenuListener.onCancel by one path. Without a listener set, cancelling reports nothing.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (menuListener != null) {
                    menuListener.onCancel();
                }
            }
        });
    }

    public void addMenuItem(String title) {
        items.add(title);
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void show() {
        LinearLayout sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            int color = i == current ? getContext().getResources().getColor(R.color.corner_color) : Color.BLACK;
            sheet.addView(item(items.get(i), color, i));
        }
        // The cancel row gets index -1, which its click handler tests to call cancel() instead of
        // reporting an item.
        sheet.addView(item("取消", Color.GRAY, -1));
        setContentView(sheet);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.show();
    }

    private TextView item(final String title, int color, final int index) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        // Padding is in pixels, not dp, so the row height varies with screen density.
        view.setPadding(0, 32, 0, 32);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index < 0) {
                    cancel();
                    return;
                }
                // dismiss(), unlike cancel(), does not trigger the cancel listener, so a pick
                // reports only onItemSelected.
                dismiss();
                if (menuListener != null) {
                    menuListener.onItemSelected(index, title);
                }
            }
        });
        return view;
    }

    public interface MenuListener {
        void onItemSelected(int menuIndex, String itemTitle);

        void onCancel();
    }
}

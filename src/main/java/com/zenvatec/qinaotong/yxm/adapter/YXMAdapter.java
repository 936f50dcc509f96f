/*
 * Binds each stored chat record to one row of the item_yxm layout, showing either a system block
 * of tappable suggested questions or a user block with one of four message bubbles. A "yxm_system"
 * type shows the question list; any other type shows the user block, where a "yxm_sender" user
 * picks a bubble by type and any other user gets the receiver bubble. Taps on questions,
 * recommendations and the batch button go to the listener set through setListener, and links
 * inside the rich WebView open WebActivity. Rows are recycled, so each bind resets every
 * visibility and clears any child views added earlier before filling the row again.
 */
package com.zenvatec.qinaotong.yxm.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvatec.qinaotong.R;
import com.zenvatec.qinaotong.YXMActivity;
import com.zenvatec.qinaotong.bean.YXMDB;
import com.zenvatec.qinaotong.util.TimeUtils;
import com.zenvatec.qinaotong.yxm.ChatView;
import com.zenvatec.qinaotong.yxm.WebviewUtils;
import com.evlalin.macao.activity.WebActivity;

import java.util.List;

public class YXMAdapter extends BaseQuickAdapter<YXMDB, BaseViewHolder> {

    /**
     * Null until setListener is called; every tap checks it, so taps before then do nothing.
     */
    private YXMActivity.YXMListener listener;

    public YXMAdapter(@Nullable List<YXMDB> data) {
        super(R.layout.item_yxm, data);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }

    /**
     * Runs on every bind of a row; all child views are looked up first, and the record's type and
     * user then decide which of them are shown.
     */
    @Override
    protected void convert(BaseViewHolder helper, final YXMDB item) {

        View userParent = helper.getView(R.id.yxm_user_parent);
        View systemParent = helper.getView(R.id.yxm_system_parent);
        final TextView sender = helper.getView(R.id.yxm_sender);
        WebView senderRich = helper.getView(R.id.yxm_sender_rich);
        TextView time = helper.getView(R.id.yxm_time);
        ChatView senderParent = helper.getView(R.id.yxm_sender_parent);
        ChatView senderRichParent = helper.getView(R.id.yxm_sender_rich_parent);
        ChatView senderReconParent = helper.getView(R.id.yxm_sender_recon_parent);
        ChatView receiverParent = helper.getView(R.id.yxm_reciver_parent);
        LinearLayout senderRecon = helper.getView(R.id.yxm_sender_recon);
        TextView receiver = helper.getView(R.id.yxm_reciver);

        TextView batch = helper.getView(R.id.yxm_batch);
        LinearLayout senderQuestions = helper.getView(R.id.yxm_sender_questions);

        // The String overload sends every link the page tries to open to WebActivity under the
        // "URL" extra and returns true, so the WebView itself never navigates. The request
        // overload calls super, which on the framework's default client hands the URL to that
        // String overload.
        senderRich.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("URL", url);
                mContext.startActivity(intent);
                return true;
            }
        });

        // The time header appears only on records flagged by isEnter, formatted from the record's
        // time.
        if (item.isEnter()) {
            time.setVisibility(View.VISIBLE);
            time.setText(TimeUtils.getFormatTimeLong(item.getTime()));
        } else {
            time.setVisibility(View.GONE);
        }

        if ("yxm_system".equals(item.getType())) {
            userParent.setVisibility(View.GONE);
            systemParent.setVisibility(View.VISIBLE);
            // Clears question views left from an earlier bind of this recycled row; without it the
            // questions would pile up.
            senderQuestions.removeAllViews();
            // The batch button shows only when more than four questions exist: totalCount 4 hides
            // it, 5 shows it.
            if (item.getTotalCount() <= 4) {
                batch.setVisibility(View.GONE);
            } else {
                batch.setVisibility(View.VISIBLE);
            }
            String contentAll = item.getContent();
            if (!TextUtils.isEmpty(contentAll)) {
                // Parts are separated by the literal ",split": "A,splitB" gives two questions "A"
                // and "B"; String.split drops trailing empty parts, so "A,split" gives just "A".
                String[] contents = contentAll.split(",split");
                for (final String content : contents) {
                    TextView textView = (TextView) mLayoutInflater.inflate(R.layout.view_yxm_questions, null);
                    textView.setText(content);
                    senderQuestions.addView(textView);
                    // A tap searches for that question's own text.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onSearch(content);
                            }
                        }
                    });
                }
            }
            // The position is read at bind time and sent with the record to onNext when batch is
            // tapped.
            final int position = helper.getPosition();
            batch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onNext(item, position);
                    }
                }
            });
        } else {
            // All four bubbles are hidden first so that at most one is shown, and old
            // recommendation views are cleared for the same reason as the question list.
            userParent.setVisibility(View.VISIBLE);
            systemParent.setVisibility(View.GONE);
            senderParent.setVisibility(View.GONE);
            senderRichParent.setVisibility(View.GONE);
            senderReconParent.setVisibility(View.GONE);
            receiverParent.setVisibility(View.GONE);
            senderRecon.removeAllViews();
            // Any other user value, null included, shows the receiver bubble with the plain
            // content.
            if ("yxm_sender".equals(item.getUser())) {
                // A null type would make the string switch throw, so empty or null types skip it
                // and the row shows no bubble; so does a type that matches no case.
                if (!TextUtils.isEmpty(item.getType())) {
                    switch (item.getType()) {
                        case "Text":
                            senderParent.setVisibility(View.VISIBLE);
                            sender.setText(item.getContent());
                            break;
                        case "Knowledge":
                            senderRichParent.setVisibility(View.VISIBLE);
                            final WebSettings webSettings = senderRich.getSettings();
                            webSettings.setJavaScriptEnabled(true);
                            // TEXT_AUTOSIZING needs API 19 (KITKAT); older devices fall back to
                            // NORMAL.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //判断手机系统版本号
                                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                            } else {
                                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                            }
                            // The content goes through WebviewUtils.filterImgContentNoP before
                            // being loaded as UTF-8 HTML.
                            senderRich.loadData(WebviewUtils.filterImgContentNoP(item.getContent()), "text/html; charset=UTF-8", null);
                            // Transparent, so the chat bubble shows behind the page.
                            senderRich.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
                            break;
                        // Each ",split" part becomes its own underlined TextView, split the same
                        // way as the system question list.
                        case "Recommend":
                            senderReconParent.setVisibility(View.VISIBLE);
                            String contentAll = item.getContent();
                            if (!TextUtils.isEmpty(contentAll)) {
                                String[] contents = contentAll.split(",split");
                                for (final String content : contents) {
                                    TextView textView = (TextView) mLayoutInflater.inflate(R.layout.view_yxm_recon, null);
                                    textView.setText(Html.fromHtml("<u>" + content + "</u>"));
                                    senderRecon.addView(textView);
                                    // Searches on ACTION_UP and returns false, so the touch is not
                                    // consumed and the view's own touch handling still runs.
                                    textView.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View view, MotionEvent motionEvent) {
                                            switch (motionEvent.getAction()) {
                                                case MotionEvent.ACTION_UP:
                                                    if (listener != null) {
                                                        listener.onSearch(content);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            return false;
                                        }
                                    });
                                }
                            }
                            break;
                    }
                }
            } else {
                receiverParent.setVisibility(View.VISIBLE);
                receiver.setText(item.getContent());
            }
        }
    }

    /**
     * The click handlers read this field at tap time, so a listener set or replaced after binding
     * still receives later taps.
     */
    public YXMActivity.YXMListener getListener() {
        return listener;
    }

    public void setListener(YXMActivity.YXMListener listener) {
        this.listener = listener;
    }
}

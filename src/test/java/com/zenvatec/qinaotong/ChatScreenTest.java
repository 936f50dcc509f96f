/*
 * Drives the chat screen through typed questions, chips, question-card entries and recommended
 * titles, checking each answer's row, its rendering and its database copy. ChatTestBase starts the
 * RobotServer and the screen. store seeds rows before open, and ask or answered then wait for
 * exactly two new rows. The adapter list is newest first, so after a send index 0 holds the reply,
 * index 1 holds the question, and older rows shift down by two. item lays out the whole list first
 * so that every position has a view holder.
 */
package com.zenvatec.qinaotong;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlalin.macao.activity.WebActivity;
import com.zenvatec.qinaotong.bean.YXMDB;
import com.zenvatec.qinaotong.yxm.LanguageUtil;
import com.zenvatec.qinaotong.yxm.WebviewUtils;
import com.zenvatec.qinaotong.yxm.db.DatabaseHelper;
import com.zenvatec.qinaotong.yxm.db.YXMDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatScreenTest extends ChatTestBase {
    /**
     * LONG is longer than 20 characters, so its chip shows only the first 20 followed by "...".
     * Clicking the chip still sends the full text.
     */
    static final String LONG = "第一次使用这个应用时需要先完成哪些设置步骤？";
    static final String VIDEO_HTML = "<p>在联系人页面选择对方，点击<b>视频通话</b>按钮。</p><p>通话中可以切换前后摄像头，点击挂断即可结束通话。</p>";

    /**
     * Looked up on each call because ChatTestBase drops the DatabaseHelper singleton before each
     * test.
     */
    YXMDao dao() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).yxmDao();
    }

    /**
     * Rows stored before open show up below the greeting and the card, oldest last, since the list
     * is newest first.
     */
    void store(String user, String type, String content, long time) {
        YXMDB row = new YXMDB();
        row.setUser(user);
        row.setType(type);
        row.setContent(content);
        row.setTime(time);
        dao().insertChat(row);
    }

    View item(int pos) {
        RecyclerView list = activity.findViewById(R.id.yxm_diplay);
        // Laid out 30000 pixels tall so that every row gets a bound view holder; a row outside the
        // laid-out area would give a null holder here.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(30000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types q, sends it, waits for the reply and checks the question row; returns the reply view. */
    View ask(String q) throws InterruptedException {
        int before = rows().size();
        ((TextView) activity.findViewById(R.id.yxm_content)).setText(q);
        send();
        return answered(q, before);
    }

    void send() {
        click(activity.findViewById(R.id.yxm_send));
    }

    /**
     * before is the row count taken just before sending, and the wait needs exactly two more rows:
     * the question and the reply. It then checks that the question row is stored with user
     * yxm_receiver and that the database holds as many rows as the adapter. It returns the reply's
     * view.
     */
    View answered(String q, int before) {
        waitFor(() -> rows().size() == before + 2);
        assertEquals("yxm_receiver", rows().get(1).getUser());
        assertEquals(q, rows().get(1).getContent());
        assertEquals(q, text(item(1), R.id.yxm_reciver));
        assertTrue(dao().findLimit(100).stream().anyMatch(r -> q.equals(r.getContent()) && "yxm_receiver".equals(r.getUser())));
        assertEquals(rows().size(), dao().findLimit(100).size());
        assertEquals("yxm_sender", rows().get(0).getUser());
        return item(0);
    }

    @Test
    public void opensWithStoredChatCardGreetingLanguageAndChips() {
        // Position 1 selects the Cantonese label and the traditional-character greeting;
        // ChatTestBase resets it to 0 for the other tests.
        LanguageUtil.position = 1;
        store("yxm_receiver", null, "旧问题", 1);
        store("yxm_sender", "Text", "旧答案", 2);
        open("小明");
        // Two stored rows plus the greeting and the question card.
        assertEquals(4, rows().size());
        assertEquals("小明，我是智能助手，有甚麼可以幫您？", rows().get(0).getContent());
        assertEquals("小明，我是智能助手，有甚麼可以幫您？", text(item(0), R.id.yxm_sender));
        YXMDB card = rows().get(1);
        assertEquals("yxm_system", card.getType());
        // The card's questions are joined by ",split" and become four child views, one per
        // question.
        assertEquals("如何注册账号？,split忘记密码怎么办？,split如何修改个人资料？,split如何发起视频通话？", card.getContent());
        ViewGroup questions = item(1).findViewById(R.id.yxm_sender_questions);
        assertEquals(4, questions.getChildCount());
        assertEquals("如何发起视频通话？", ((TextView) questions.getChildAt(3)).getText().toString());
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.yxm_batch).getVisibility());
        assertEquals("旧答案", text(item(2), R.id.yxm_sender));
        assertEquals("旧问题", text(item(3), R.id.yxm_reciver));
        assertEquals(4, dao().findLimit(100).size());
        assertEquals("粵語", text(activity.getWindow().getDecorView(), R.id.yxm_language));
        ViewGroup chips = activity.findViewById(R.id.yxm_functions_parent);
        assertEquals(4, chips.getChildCount());
        assertEquals("使用指南在哪里可以找到？", text(chips.getChildAt(0), R.id.funcation_content));
        assertEquals(LONG.substring(0, 20) + "...", text(chips.getChildAt(2), R.id.funcation_content));
    }

    @Test
    public void typedQuestionShowsTextKnowledgeRecommendOrSorry() throws Exception {
        open("Tom");
        assertEquals("Tom，我是智能助手，有什么可以帮您？", rows().get(0).getContent());
        assertEquals("普通话", text(activity.getWindow().getDecorView(), R.id.yxm_language));
        int before = rows().size();
        // Sending an empty input only shows a toast and adds no row.
        send();
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows().size());

        View reply = ask("如何注册账号？");
        // A successful send clears the input box.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.yxm_content));
        assertTrue(text(reply, R.id.yxm_sender).startsWith("在登录页点击“注册”"));

        reply = ask("如何发起视频通话？");
        // A Knowledge reply is HTML, shown in the rich WebView after
        // WebviewUtils.filterImgContentNoP.
        assertEquals("Knowledge", rows().get(0).getType());
        assertEquals(VIDEO_HTML, rows().get(0).getContent());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.yxm_sender_rich_parent).getVisibility());
        assertEquals(WebviewUtils.filterImgContentNoP(VIDEO_HTML),
                shadowOf((WebView) reply.findViewById(R.id.yxm_sender_rich)).getLastLoadData().data);

        reply = ask("注册密码");
        // A Recommend reply lists matching titles joined by ",split", and each title becomes its
        // own underlined TextView.
        assertEquals("Recommend", rows().get(0).getType());
        assertEquals("如何注册账号？,split忘记密码怎么办？", rows().get(0).getContent());
        ViewGroup titles = reply.findViewById(R.id.yxm_sender_recon);
        assertEquals(2, titles.getChildCount());
        Spanned title = (Spanned) ((TextView) titles.getChildAt(1)).getText();
        assertEquals("忘记密码怎么办？", title.toString());
        assertEquals(1, title.getSpans(0, title.length(), UnderlineSpan.class).length);

        // With no match the reply is the fixed apology text.
        reply = ask("hello");
        assertEquals("抱歉，我暂时无法回答这个问题", text(reply, R.id.yxm_sender));
    }

    @Test
    public void chipCardQuestionAndRecommendedTitleSendTheirQuestion() throws Exception {
        // This is the oldest row, so after open it sits below the greeting and the card, at the
        // list's last index.
        store("yxm_sender", "Recommend", "如何注册账号？,split忘记密码怎么办？", 1);
        open("Tom");
        ViewGroup chips = activity.findViewById(R.id.yxm_functions_parent);
        int before = rows().size();
        // Chip 2 is the truncated LONG, yet the answer must carry the full LONG as its question.
        chips.getChildAt(2).performClick();
        assertTrue(text(answered(LONG, before), R.id.yxm_sender).startsWith("首次使用时"));

        // The first send added two rows, moving the card from index 1 to index 3.
        ViewGroup questions = item(3).findViewById(R.id.yxm_sender_questions);
        before = rows().size();
        questions.getChildAt(3).performClick();
        answered("如何发起视频通话？", before);
        assertEquals("Knowledge", rows().get(0).getType());

        // The stored Recommend row stays at the end of the list because it is the oldest.
        ViewGroup titles = item(rows().size() - 1).findViewById(R.id.yxm_sender_recon);
        before = rows().size();
        // The title is driven by a raw ACTION_UP at (0,0) rather than by performClick.
        titles.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(text(answered("忘记密码怎么办？", before), R.id.yxm_sender).startsWith("在登录页点击“忘记密码”"));
    }

    @Test
    public void linkInKnowledgeAnswerOpensWebActivity() throws Exception {
        open("Tom");
        WebView web = ask("使用指南在哪里可以找到？").findViewById(R.id.yxm_sender_rich);
        String url = "http://127.0.0.1/guide.html";
        // Returning true means the WebView does not load the link itself; the screen instead
        // starts WebActivity with the link in the "URL" extra.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("URL"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        // WebActivity's content view holds the WebView as its first child.
        WebView shown = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(shown).getLastLoadedUrl());
    }
}

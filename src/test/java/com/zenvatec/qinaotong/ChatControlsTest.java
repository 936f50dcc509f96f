/*
 * Robolectric tests of the chat screen, driven through ChatTestBase's open, click, rows and
 * waitFor helpers. rows() lists the chat newest first, while dao() reads the database directly.
 * They cover the question card's batch button, pull-to-refresh paging of stored rows, choosing the
 * language from the action sheet, the keyboard and voice panels, and closing. They also check how
 * a send reports an error code in a normal reply, an HTTP 500 and an unreachable server.
 */
package com.zenvatec.qinaotong;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenvatec.qinaotong.bean.YXMDB;
import com.zenvatec.qinaotong.yxm.AccessTokenHelper;
import com.zenvatec.qinaotong.yxm.ActionSheetDialog;
import com.zenvatec.qinaotong.yxm.UrlApi;
import com.zenvatec.qinaotong.yxm.db.DatabaseHelper;
import com.zenvatec.qinaotong.yxm.db.YXMDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class ChatControlsTest extends ChatTestBase {
    /**
     * The second page of questions, joined by the ,split marker that the card stores and splits
     * on.
     */
    private static final String PAGE2 = "语音提问怎么使用？,split如何切换普通话和粤语？,split客服的工作时间是什么？,split如何查看以前的聊天记录？";

    private YXMDao dao() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).yxmDao();
    }

    /**
     * Position 1 holds the question card; scrolling to 0 and idling the looper lets the list bind
     * it before its holder is read.
     */
    private View card() {
        RecyclerView list = activity.findViewById(R.id.yxm_diplay);
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    private void batch(String expected) {
        click(card().findViewById(R.id.yxm_batch));
        // The reply is expected to rewrite the stored card row rather than add one, so the wait
        // watches row 1's content.
        waitFor(() -> rows().get(1).getContent().equals(expected));
    }

    @Test
    public void changeBatchRewritesTheCardAndWraps() {
        open("Tom");
        YXMDB card = rows().get(1);
        // Two new pages and then the card's first content, so the third click shows the batches
        // wrapping back to the start.
        for (String page : new String[]{PAGE2, "使用指南在哪里可以找到？,split澳门有哪些著名景点？,split今天的天气怎么样？", card.getContent()}) {
            batch(page);
            ViewGroup qs = card().findViewById(R.id.yxm_sender_questions);
            String[] parts = page.split(",split");
            assertEquals(parts.length, qs.getChildCount());
            for (int i = 0; i < parts.length; i++) assertEquals(parts[i], ((TextView) qs.getChildAt(i)).getText().toString());
            assertEquals(2, rows().size());
            // The list and the database both keep two rows, and the row with the card's id holds
            // the new page.
            assertEquals(2, dao().findAll().size());
            assertTrue(dao().findAll().stream().anyMatch(r -> r.getId() == card.getId() && r.getContent().equals(page)));
        }
    }

    /**
     * Scrolls to the oldest row, then sends a synthetic vertical drag from y 50 to 300 through the
     * refresh layout so it starts a refresh.
     */
    private void pull() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((RecyclerView) activity.findViewById(R.id.yxm_diplay)).scrollToPosition(rows().size() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View refresh = activity.findViewById(R.id.yxm_refresh);
        float x = refresh.getWidth() / 2f;
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], x, e[1], 0));
        }
    }

    @Test
    public void pullDownLoadsTenOlderRows() {
        for (int i = 1; i <= 35; i++) {
            YXMDB r = new YXMDB();
            r.setUser("yxm_receiver");
            r.setContent("m" + i);
            r.setTime(i);
            dao().insertChat(r);
        }
        open("Tom");
        // Opening shows the two rows the screen adds, plus the 10 newest stored rows, m35 down to
        // m26, at positions 2 to 11.
        assertEquals(12, rows().size());
        assertEquals("m26", rows().get(11).getContent());
        pull();
        assertEquals(22, rows().size());
        // The pull appends the next 10 older rows, m25 down to m16, at positions 12 to 21.
        for (int i = 0; i < 10; i++) assertEquals("m" + (25 - i), rows().get(12 + i).getContent());
        // A batch change in between must not shift the paging offset: the next pull still
        // continues with m15 down to m6.
        batch(PAGE2);
        pull();
        assertEquals(32, rows().size());
        assertEquals("m6", rows().get(31).getContent());
    }

    @Test
    public void switchLanguageThroughTheSheet() {
        open("Tom");
        TextView label = activity.findViewById(R.id.yxm_language);
        int marked = activity.getResources().getColor(R.color.corner_color);
        String hk = activity.getString(R.string.yxm_hk), cny = activity.getString(R.string.yxm_cny);
        assertEquals(cny, label.getText().toString());
        for (int pick = 0; pick < 2; pick++) {
            click(label);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof ActionSheetDialog && sheet.isShowing());
            // The sheet's LinearLayout is the first child of the content frame. Its children are
            // the language items in order, then the cancel row.
            ViewGroup items = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(hk, ((TextView) items.getChildAt(0)).getText().toString());
            assertEquals(cny, ((TextView) items.getChildAt(1)).getText().toString());
            // The current language is marked: at first cny, item 1; after hk is picked, hk, item
            // 0.
            assertEquals(marked, ((TextView) items.getChildAt(1 - pick)).getCurrentTextColor());
            assertNotEquals(marked, ((TextView) items.getChildAt(pick)).getCurrentTextColor());
            items.getChildAt(pick).performClick();
            assertFalse(sheet.isShowing());
            assertEquals(pick == 0 ? hk : cny, label.getText().toString());
        }
    }

    @Test
    public void keyboardVoiceAndClose() {
        open("Tom");
        View keyboard = activity.findViewById(R.id.yxm_keyboard_parent), voice = activity.findViewById(R.id.yxm_voice_parent);
        click(activity.findViewById(R.id.yxm_keyboard));
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(View.GONE, voice.getVisibility());
        click(activity.findViewById(R.id.yxm_voice));
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(View.VISIBLE, voice.getVisibility());
        click(activity.findViewById(R.id.yxm_close));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrors() throws Exception {
        open("Tom");
        // Waits for the token and for the startup progress dialog to close, so that the next
        // dialog seen belongs to the send.
        waitFor(() -> AccessTokenHelper.getInstance().isValid() && !ShadowDialog.getLatestDialog().isShowing());
        int[] code = {200};
        // Holds each reply until the test has seen the progress dialog, so the dialog cannot close
        // before it is checked.
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Every reply carries errCode 5. With status 200 the test expects no toast and a
            // stored row, so the toasts checked below follow the HTTP status rather than this
            // code.
            byte[] b = "{\"errCode\":5,\"message\":\"x\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(code[0], b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        UrlApi.setServerAddress("http://127.0.0.1:" + s.getAddress().getPort());
        String netError = activity.getString(R.string.common_net_error), http500 = "内部服务器错误，请联系客服人员！";
        ShadowToast.reset();
        send("hello");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        gate.countDown();
        waitFor(() -> !progress.isShowing());
        assertEquals("hello", rows().get(0).getContent());
        // Three rows: the two from opening, plus hello at position 0; the database holds the same
        // three.
        assertEquals(3, rows().size());
        assertEquals(3, dao().findAll().size());
        assertNull(ShadowToast.getLatestToast());

        code[0] = 500;
        send("again");
        waitFor(() -> ShadowToast.getLatestToast() != null && !progress.isShowing());
        // A 500 shows the server-error text and then, last, the network-error toast; the sent text
        // is still kept as a row.
        assertTrue(ShadowToast.showedToast(http500));
        assertEquals(netError, ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows().size());

        s.stop(0);
        ShadowToast.reset();
        send("offline");
        waitFor(() -> ShadowToast.getLatestToast() != null && !progress.isShowing());
        // With the server stopped, the network-error toast appears and the 500 text does not; each
        // failed send still adds a row.
        assertEquals(netError, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast(http500));
        assertEquals(5, rows().size());
    }

    private void send(String text) {
        ((TextView) activity.findViewById(R.id.yxm_content)).setText(text);
        click(activity.findViewById(R.id.yxm_send));
    }
}

package com.zenvatec.qinaotong;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatec.qinaotong.bean.YXMDB;
import com.zenvatec.qinaotong.yxm.AccessTokenHelper;
import com.zenvatec.qinaotong.yxm.LanguageUtil;
import com.zenvatec.qinaotong.yxm.UrlApi;
import com.zenvatec.qinaotong.yxm.adapter.YXMAdapter;
import com.zenvatec.qinaotong.yxm.db.DatabaseHelper;
import com.zenvatec.qinaotong.yxm.http.CommonParams;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import robotserver.RobotServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs the chat screen against the robot server stand-in on a free port of this machine. The
 * app's singletons outlive a test in Robolectric's sandbox, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {
    protected RobotServer server;
    protected YXMActivity activity;

    @Before
    public void startServer() throws Exception {
        server = RobotServer.start(0);
        UrlApi.setServerAddress(server.getAddress());
        DatabaseHelper.onDestroy();
        ReflectionHelpers.setStaticField(AccessTokenHelper.class, "instance", null);
        LanguageUtil.position = 0;
        CommonParams.token = "test-token";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the chat screen and waits for the greeting, the question card and the chips. */
    protected YXMActivity open(String name) {
        final int stored = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).yxmDao().findLimit(10).size();
        activity = Robolectric.buildActivity(YXMActivity.class, new Intent().putExtra("name", name)).setup().get();
        final ViewGroup chips = activity.findViewById(R.id.yxm_functions_parent);
        waitFor(() -> chips.getChildCount() > 0 && rows().size() >= stored + 2);
        return activity;
    }

    protected List<YXMDB> rows() {
        RecyclerView list = activity.findViewById(R.id.yxm_diplay);
        return ((YXMAdapter) list.getAdapter()).getData();
    }

    /** Clicks a view; xUtils drops an @Event click within 300 ms (wall clock) of the last one, so that time is cleared. */
    protected static void click(View view) {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(ChatTestBase.class.getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        view.performClick();
    }

    /** Runs the main looper, where xUtils delivers replies, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}

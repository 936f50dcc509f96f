/*
 * Checks how HttpCallBack turns a JSON reply string, fed directly through handle(), into success
 * or failure callbacks. The Rec subclass records every callback's arguments in one list, so a test
 * can assert which callbacks ran and in what order. A started activity is set on Basic, and the
 * net-error text expected in toasts is read from it and checked through ShadowToast. totalCount is
 * static, so it is reset before each test.
 */
package com.zenvatec.qinaotong.yxm.http;

import android.support.v4.app.FragmentActivity;

import com.zenvatec.qinaotong.R;
import com.zenvatec.qinaotong.yxm.ASRBean;
import com.zenvatec.qinaotong.yxm.Basic;
import com.zenvatec.qinaotong.yxm.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpCallBackTest {
    /**
     * Abstract, so each use is an anonymous subclass ending in {}, which also fixes T in that
     * subclass's declared superclass.
     */
    abstract static class Rec<T> extends HttpCallBack<T> {
        final List<Object> got = new ArrayList<>();

        public void success(T result, String msg) {
            got.addAll(Arrays.asList("ok", result, msg));
        }

        public boolean failure(int state, String msg) {
            got.addAll(Arrays.asList(state, msg));
            // Records first and then runs the inherited handling, so any callback that the
            // inherited code triggers lands after these two entries.
            return super.failure(state, msg);
        }

        public void failure(String code, String msg) {
            got.addAll(Arrays.asList(code, msg));
        }
    }

    @Before
    public void setUp() {
        Basic.setActivity(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // totalCount is static and shared by every callback, so it is cleared to keep an earlier
        // test's value out.
        HttpCallBack.totalCount = 0;
    }

    @Test
    public void successParsesTheKeyedDataAndKeepsTotal() {
        Rec<List<Question>> list = new Rec<List<Question>>() {};
        list.setArrayKey("data");
        // With the array key set, the "data" array becomes a List<Question> whose second question
        // is "b", and totalCount takes 7 from the reply.
        list.handle("{\"errCode\":0,\"message\":\"m\",\"totalCount\":7,\"data\":[{\"question\":\"a\"},{\"question\":\"b\"}]}");
        assertEquals("ok", list.got.get(0));
        assertEquals("b", ((List<Question>) list.got.get(1)).get(1).getQuestion());
        assertEquals("m", list.got.get(2));
        assertEquals(7, HttpCallBack.totalCount);

        Rec<ASRBean> obj = new Rec<ASRBean>() {};
        obj.setObjKey("data");
        // Here success is signalled by status 1 rather than errCode 0, and a reply with no
        // totalCount leaves the earlier 7 unchanged.
        obj.handle("{\"status\":1,\"data\":{\"token\":\"t\",\"appKey\":\"k\"}}");
        assertEquals("k", ((ASRBean) obj.got.get(1)).getAppKey());
        assertEquals(7, HttpCallBack.totalCount);

        Rec<String> missing = new Rec<String>() {};
        missing.setObjKey("data");
        missing.handle("{\"errCode\":0,\"message\":\"m\"}");
        // A missing object key still counts as success, with an empty string as the result, and
        // shows no toast.
        assertEquals(Arrays.asList("ok", "", "m"), missing.got);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void failuresAndUnreadableReplies() {
        Rec<String> err = new Rec<String>() {};
        err.handle("{\"errCode\":5,\"status\":0,\"message\":\"x\",\"totalCount\":3}");
        // errCode 5 calls failure(int) first and then failure(String) with the code as the text
        // "5"; totalCount is read from a failed reply too.
        assertEquals(Arrays.asList(5, "x", "5", "x"), err.got);
        assertEquals(3, HttpCallBack.totalCount);
        assertNull(ShadowToast.getLatestToast());

        String netError = Basic.getActivity().getString(R.string.common_net_error);
        // A reply with neither errCode nor status, an empty body, and text that is not JSON each
        // give no callback at all, only the net-error toast.
        for (String body : new String[]{"{\"data\":1}", "", "oops"}) {
            // Reset on each round, so the toast checked is the one produced by this body.
            ShadowToast.reset();
            Rec<String> r = new Rec<String>() {};
            r.handle(body);
            assertTrue(r.got.isEmpty());
            assertEquals(netError, ShadowToast.getTextOfLatestToast());
        }

        ShadowToast.reset();
        Rec<String> ignoring = new Rec<String>() {};
        // setIgnore(true) does not silence the net-error toast for an unreadable reply.
        ignoring.setIgnore(true);
        ignoring.handle("oops");
        assertTrue(ignoring.got.isEmpty());
        assertEquals(netError, ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Launches EmptyActivity with the extras a host sends (token, name and lang). It checks that the
 * activity stores the token in CommonParams, starts YXMActivity with the name and finishes itself.
 * It also checks that a second launch within a second is ignored and that lang is mapped onto
 * LanguageUtil.position.
 */
package com.zenvatec.qinaotong;

import android.content.Intent;

import com.zenvatec.qinaotong.yxm.LanguageUtil;
import com.zenvatec.qinaotong.yxm.http.CommonParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

    private ActivityController<EmptyActivity> launch(String lang, String token, String name) {
        Intent intent = new Intent().putExtra("token", token).putExtra("name", name);
        if (lang != null) {
            intent.putExtra("lang", lang);
        }
        return Robolectric.buildActivity(EmptyActivity.class, intent);
    }

    @Test
    public void startsTheRobotWithNameAndTokenOnceASecond() {
        // The sandbox's first launch alone takes about a second: warm it up, then start afresh.
        shadowOf(launch("simple", "t", "n").create().get()).getNextStartedActivity();
        // Clears the time of the last launch so that the warm-up launch does not suppress the
        // first launch measured here.
        EmptyActivity.time = 0;
        EmptyActivity first = launch("simple", "app-token", "小明").create().get();
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(YXMActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("小明", started.getStringExtra("name"));
        assertEquals("app-token", CommonParams.token);
        assertTrue(first.isFinishing());

        // This launch comes right after the first one, so nothing is started, yet the activity
        // still finishes.
        EmptyActivity repeat = launch("simple", "app-token", "小明").create().get();
        assertNull(shadowOf(repeat).getNextStartedActivity());
        assertTrue(repeat.isFinishing());
    }

    @Test
    public void missingEmptyOrComplexLangIsCantoneseAnythingElseMandarin() {
        String[] langs = {null, "", "complex", "simple"};
        int[] positions = {1, 1, 1, 0};
        for (int i = 0; i < langs.length; i++) {
            // Presets the opposite position, e.g. 0 when 1 is expected, so that a launch which
            // left it unchanged would fail.
            LanguageUtil.position = 1 - positions[i];
            launch(langs[i], "t", "n").create();
            assertEquals(langs[i], positions[i], LanguageUtil.position);
        }
    }
}

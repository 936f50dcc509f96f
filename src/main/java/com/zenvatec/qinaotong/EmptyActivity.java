/*
 * Reads the lang, token and name extras from its launching intent into static fields, forwards
 * name to YXMActivity, and then closes itself.
 */
package com.zenvatec.qinaotong;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.zenvatec.qinaotong.yxm.LanguageUtil;
import com.zenvatec.qinaotong.yxm.http.CommonParams;

public class EmptyActivity extends FragmentActivity {
    /**
     * Time in milliseconds of the last forwarded start, shared by all instances; it starts at
     * zero, so the first launch always passes.
     */
    public static long time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing, empty or "complex" lang gives position 1; any other value gives 0.
        if (TextUtils.isEmpty(getIntent().getStringExtra("lang"))) {
            LanguageUtil.position = 1;
        } else if ("complex".equals(getIntent().getStringExtra("lang"))) {
            LanguageUtil.position = 1;
        } else {
            LanguageUtil.position = 0;
        }
        CommonParams.token = getIntent().getStringExtra("token");
        Intent intent = new Intent(this, YXMActivity.class);
        intent.putExtra("name", getIntent().getStringExtra("name"));
        // Ignore repeated launches within one second
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - time > 1000) {
            startActivity(intent);
            time = System.currentTimeMillis();
        }
        // Finishes even when the start was skipped.
        finish();
    }
}

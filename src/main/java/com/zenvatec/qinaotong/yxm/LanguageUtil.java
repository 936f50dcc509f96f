/*
 * Switches the app's resources between two Chinese locales chosen by the static position field.
 * attachBaseContext applies the locale and returns the context to use. On Android N and later that
 * is a new configuration context; before N it is the same context, with its resources updated in
 * place.
 */
package com.zenvatec.qinaotong.yxm;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 国际化处理
 */

public class LanguageUtil extends Basic {
    public static int position=0;

    public static Locale getLocale() {
        // 0 gives Locale.CHINA (zh_CN); any other value gives zh_HK.
        return position==0? Locale.CHINA:new Locale("zh", "HK");
    }
    public static Context attachBaseContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = updateResources(context);
        } else {
            updateResourcesOld(context);
        }
        return context;
    }

    //Android N 以下处理
    private static void updateResourcesOld(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale newLocale = getLocale();
        configuration.locale = newLocale;
        //调用以下方法实现切换
        resources.updateConfiguration(configuration, dm);
    }

    //Android N 及以上处理
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale newLocale = getLocale();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(newLocale);
        // Both setLocale and setLocales are applied, and the original resources are updated as
        // well as a new context being created from the same configuration.
        configuration.setLocales(new LocaleList(newLocale));
        configuration.locale = newLocale;
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, dm);
        return context.createConfigurationContext(configuration);

    }
}

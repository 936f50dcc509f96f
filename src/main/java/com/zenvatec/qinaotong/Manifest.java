/*
 * Holds the app's one custom permission name as a string constant.
 */
package com.zenvatec.qinaotong;

public final class Manifest {

    public static final class permission {
        public static final String qinaotong = "getui.permission.GetuiService.com.zenvatec.qinaotong";
    }
}

package com.zenvatec.qinaotong.yxm;

import java.util.List;

/**
 * 权限监听器
 */
public interface PermissionListener {
    // 允许全部权限
    void onGranted();

    // 拒绝的权限视为拒绝
    void onDenied(List<String> deniedPermission);
}

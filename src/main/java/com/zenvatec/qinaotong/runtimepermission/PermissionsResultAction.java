package com.zenvatec.qinaotong.runtimepermission;

import java.util.HashSet;
import java.util.Set;

/**
 * Answer to a permission request: onGranted once every permission is granted, or onDenied with the
 * first one refused. Exactly one of them is called.
 */
public abstract class PermissionsResultAction {

    /** Permissions still waiting for the user's answer. */
    final Set<String> pending = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /**
     * Takes one permission's result and reports true when this action is done with.
     */
    boolean onResult(String permission, Permissions result) {
        if (!pending.remove(permission)) {
            return false;
        }
        if (result != Permissions.GRANTED) {
            onDenied(permission);
            return true;
        }
        if (pending.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}

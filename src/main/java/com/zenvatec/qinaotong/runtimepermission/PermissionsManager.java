/*
 * Process-wide singleton that requests only the permissions not yet granted and keeps each waiting
 * action until a result settles it. Every request uses the same request code, so results are
 * matched to actions by permission name.
 */
package com.zenvatec.qinaotong.runtimepermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for runtime permissions and answers each request's PermissionsResultAction. The activity
 * must pass its permission results on to notifyPermissionsChange.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;

    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private final List<PermissionsResultAction> actions = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                action.pending.add(permission);
            }
        }
        // With nothing pending, onGranted runs at once, and the action is neither stored nor
        // requested.
        if (action.pending.isEmpty()) {
            action.onGranted();
        } else {
            actions.add(action);
            ActivityCompat.requestPermissions(activity, action.pending.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        Iterator<PermissionsResultAction> iterator = actions.iterator();
        while (iterator.hasNext()) {
            PermissionsResultAction action = iterator.next();
            // Each result goes to the action until one settles it; the action is then removed and
            // skips the remaining results. Example: if camera comes first in the results and is
            // denied, onDenied(camera) runs and the action is dropped before the microphone result
            // is seen.
            for (int i = 0; i < permissions.length; i++) {
                Permissions result = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
                if (action.onResult(permissions[i], result)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
}

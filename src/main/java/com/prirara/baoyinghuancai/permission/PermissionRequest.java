/*
 * Checks runtime permissions and reports through a PermissionListener: onGranted if all are held,
 * otherwise it requests the missing ones and hands them to onDenied.
 */
package com.prirara.baoyinghuancai.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请
 */
public class PermissionRequest {
    private static final int REQUEST_CODE = 1002;

    /**
     * 全部已授予时回调 onGranted; 否则申请未授予的权限并以其列表回调 onDenied
     */
    public void requestRuntimePermission(Context context, String[] permissions, PermissionListener listener) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        // An empty permissions array also ends here, with onGranted.
        if (deniedList.isEmpty()) {
            listener.onGranted();
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, deniedList.toArray(new String[0]), REQUEST_CODE);
        }
        // Runs at once, before the user answers the prompt; the answer goes to the activity's
        // onRequestPermissionsResult with code 1002. A non-Activity context gets no prompt but
        // still reaches this call.
        listener.onDenied(deniedList);
    }
}

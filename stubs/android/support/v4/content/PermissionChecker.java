/*
 * Replacement for the support library's PermissionChecker, which no registry reachable here
 * serves. It answers with the Context's own permission check: 0 granted, -1 denied.
 */
package android.support.v4.content;

import android.content.Context;

public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static int checkPermission(Context context, String permission, int pid, int uid, String packageName) {
        // Skips the support library's app-op check, so it never answers -2.
        return context.checkPermission(permission, pid, uid);
    }
}

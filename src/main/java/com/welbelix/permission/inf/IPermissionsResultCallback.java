/*
 * A single callback that carries the raw request code, permission names and grant results, in the
 * same shape as Activity.onRequestPermissionsResult.
 */
package com.welbelix.permission.inf;

/**
 * 自动申请权限的原始结果回调
 */
public interface IPermissionsResultCallback {
    void resultCallback(int requestCode, String[] permissions, int[] grantResults);
}

/*
 * Read-only record of one permission name, a request code and whether that permission was granted
 * when the record was built; the manifest request path sorts permissions into granted and pending
 * using the name and the flag.
 */
package com.welbelix.permission.entity;

public class MkPermission {

    private String permissionDec = "";// 权限名称
    private int requestCode = 0;// 请求码
    private boolean isAllow = false;// 当前是否已经授予

    public MkPermission(String permDec, int requestCode, boolean isAllow) {
        this.permissionDec = permDec;
        this.requestCode = requestCode;
        this.isAllow = isAllow;
    }

    public String getPermissionDec() {
        return permissionDec;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isAllow() {
        return isAllow;
    }

    @Override
    public String toString() {
        return "MkPermissionHelper{" +
                "permissionDec='" + permissionDec + '\'' +
                ", requestCode=" + requestCode +
                ", isAllow=" + isAllow +
                '}';
    }
}

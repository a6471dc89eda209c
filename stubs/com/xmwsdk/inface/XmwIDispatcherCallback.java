/*
 * Stand-in for the xiongmaowan channel SDK (sign-in and billing service), which cannot be had here.
 * The channel SDK's result callback.
 */
package com.xmwsdk.inface;

public interface XmwIDispatcherCallback {
    void onFinished(int code, String msg);
}

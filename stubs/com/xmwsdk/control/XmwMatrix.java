/*
 * Stand-in for the xiongmaowan channel SDK (sign-in and billing service), which cannot be had here.
 * It shows no screens and reaches no server: init, logout and exit answer 0, login answers 0 with
 * a new random authorization code, and pay answers 99 (unpaid). Only a test's own call to
 * setNextResult chooses another answer, for the next call alone.
 */
package com.xmwsdk.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.XmwGameRoleInfo;
import com.xmwsdk.model.XmwPayParams;

import java.util.UUID;

/**
 * One shared instance holds what the game last handed over (pay params, role data, floating state
 * and the name of the last lifecycle call) so a test can read it back. Every callback passes
 * through answer, where a pending setNextResult choice replaces the fixed code and message and is
 * then cleared. Each callback runs synchronously on the caller's thread, before the SDK method
 * returns.
 */
public class XmwMatrix {
    private static XmwMatrix instance;

    private Integer nextCode;
    private String nextMsg;
    private XmwIDispatcherCallback changeUserCallBack;
    private XmwGameRoleInfo lastRoleData;
    private XmwPayParams lastPayParams;
    private boolean floatShowing;
    private String lastLifecycle;

    public static synchronized XmwMatrix getInstance() {
        if (instance == null) {
            instance = new XmwMatrix();
        }
        return instance;
    }

    /** A test's own choice of the next answer, used once. */
    public void setNextResult(int code, String msg) {
        nextCode = code;
        nextMsg = msg;
    }

    private void answer(XmwIDispatcherCallback callback, int code, String msg) {
        if (nextCode != null) {
            code = nextCode;
            msg = nextMsg;
            nextCode = null;
        }
        callback.onFinished(code, msg);
    }

    public void initxmw(Activity activity, XmwIDispatcherCallback callback, boolean landscape) {
        answer(callback, 0, "init ok");
    }

    public void setChangeUserCallBack(XmwIDispatcherCallback callback) {
        changeUserCallBack = callback;
    }

    public XmwIDispatcherCallback getChangeUserCallBack() {
        return changeUserCallBack;
    }

    public void invokeLogin(Activity activity, XmwIDispatcherCallback callback, boolean landscape) {
        answer(callback, 0, "{\"authorization_code\":\"" + UUID.randomUUID() + "\"}");
    }

    public void logoutXMW(Activity activity, XmwIDispatcherCallback callback) {
        answer(callback, 0, "logout ok");
    }

    public void invokePayNew(Activity activity, XmwIDispatcherCallback callback, XmwPayParams params) {
        lastPayParams = params;
        answer(callback, 99, "not paid");
    }

    public XmwPayParams getLastPayParams() {
        return lastPayParams;
    }

    public void submitGameRoleData(XmwGameRoleInfo roleInfo) {
        lastRoleData = roleInfo;
    }

    public XmwGameRoleInfo getLastRoleData() {
        return lastRoleData;
    }

    public void showXMWFloating() {
        floatShowing = true;
    }

    public void dismissXMWFloating() {
        floatShowing = false;
    }

    public boolean isFloatShowing() {
        return floatShowing;
    }

    public void exitXMW(Activity activity, XmwIDispatcherCallback callback) {
        answer(callback, 0, "exit");
    }

    /** The name of the last lifecycle call that reached the SDK. */
    public String getLastLifecycle() {
        return lastLifecycle;
    }

    public void onCreate(Activity activity) {
        lastLifecycle = "onCreate";
    }

    public void onStart(Activity activity) {
        lastLifecycle = "onStart";
    }

    public void onRestart(Activity activity) {
        lastLifecycle = "onRestart";
    }

    public void onResume(Activity activity) {
        lastLifecycle = "onResume";
    }

    public void onPause(Activity activity) {
        lastLifecycle = "onPause";
    }

    public void onStop(Activity activity) {
        lastLifecycle = "onStop";
    }

    public void onSaveInstanceState(Bundle outState) {
        lastLifecycle = "onSaveInstanceState";
    }

    public void onDestroy(Activity activity) {
        lastLifecycle = "onDestroy";
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        lastLifecycle = "onRequestPermissionsResult";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastLifecycle = "onActivityResult";
    }

    public void onNewIntent(Intent intent) {
        lastLifecycle = "onNewIntent";
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        lastLifecycle = "onWindowFocusChanged";
    }

    public void onConfigurationChanged(Configuration newConfig) {
        lastLifecycle = "onConfigurationChanged";
    }
}

/*
 * Robolectric tests that drive FusionSdkHelper, the channel adapter and the related helpers
 * against a FusionApiServer listening on the port of the configured API URL. XmwMatrix records
 * what reaches the channel SDK. setUp registers the two permissions as dangerous, builds an
 * activity, gets the adapter and starts the server with the configured key; tearDown stops the
 * server. Results can arrive asynchronously, so tests poll with await, which idles the main looper
 * between checks. Game records each listener callback as one line, so assertions compare exact
 * text.
 */
package com.welbelix.fusionsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.network.RequestSender;
import com.xmwsdk.control.XmwMatrix;

import fusionapi.FusionApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FusionSdkHelperTest {
    /**
     * The two permissions that tests grant or refuse. setUp registers both as dangerous so the
     * permission scan includes them.
     */
    static final String PHONE = "android.permission.READ_PHONE_STATE";
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** Stands for the game: records each callback as one line. */
    static class Game implements FusionSDKListener {
        /**
         * The list is synchronized so that callbacks arriving off the test thread can be added
         * while the test reads it.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        public void onInitSuccess(String result) { calls.add("initSuccess " + result); }
        public void onInitFailed(int code, String msg) { calls.add("initFailed " + code + " " + msg); }
        public void onLoginSuccess(String result) { calls.add("loginSuccess " + result); }
        public void onLoginFailed(int code, String msg) { calls.add("loginFailed " + code + " " + msg); }
        public void onLogoutSuccess() { calls.add("logoutSuccess"); }
        public void onLogoutFailed(int type, int code, String msg) { calls.add("logoutFailed " + type + " " + code + " " + msg); }
        public void onPaySuccess() { calls.add("paySuccess"); }
        public void onPayFailed(int code, String msg) { calls.add("payFailed " + code + " " + msg); }
        public void onExit() { calls.add("exit"); }

        String last() {
            // Returns null when nothing has been recorded.
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
    }

    /** A game Application named in meta-data. */
    public static class GameApplication implements IApplicationListener {
        /**
         * The list is static, so it collects calls from any instance; the proxy test compares its
         * full order.
         */
        static final List<String> calls = new ArrayList<>();

        public void onProxyCreate(Application application) { calls.add("create"); }
        public void onProxyAttachBaseContext(Context context) { calls.add("attach"); }
        public void onProxyConfigurationChanged(Configuration configuration) { calls.add("config"); }
        public void onTerminate() { calls.add("terminate"); }
    }

    Application app;
    Activity activity;
    IAdapter adapter;
    FusionApiServer server;
    Game game = new Game();
    /**
     * Singleton whose recorded role data, pay parameters, last lifecycle call and float state the
     * tests read back. setNextResult on it chooses the answer to the next call.
     */
    XmwMatrix xmw = XmwMatrix.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registering each PermissionInfo lets getPermissionInfo find these names with a dangerous
        // level, which the dangerous-permission scan needs.
        for (String name : new String[]{PHONE, STORAGE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        // setup() takes the activity through create, start and resume before the SDK sees it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = AdapterFactory.getAdapter(activity);
        // The server checks request signs against this key; initFailsOnABadSign restarts it with a
        // different key to force a failure.
        startServer(FusionConfigParamsHelper.getInstance().getApiKey());
    }

    /** The port of the configured fusion API URL, where the API stand-in listens. */
    public static int apiPort() {
        // A URL with :8080 gives 8080, and a URL without an explicit port gives -1.
        return URI.create(FusionConfigParamsHelper.getInstance().getApiUrl()).getPort();
    }

    void startServer(String apiKey) throws Exception {
        server = new FusionApiServer(apiPort(), apiKey);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the looper on each round lets main-thread posts, such as delayed callbacks,
            // run before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    void awaitCalls(final int count) throws Exception {
        // Using >= rather than == means extra callbacks cannot make the wait run into the timeout.
        await(() -> game.calls.size() >= count);
    }

    void initialized() throws Exception {
        // Both permissions are granted before init so it needs no permission answers. The first
        // callback is then cleared, so later assertions count from zero.
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        FusionSdkHelper.init(activity, game);
        awaitCalls(1);
        game.calls.clear();
    }

    void answerPermissions(int requestCode, int... results) {
        // Answers the latest request with its own permission array, so the results must match its
        // length and order; for example, -1, -1 refuses two names.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        adapter.onRequestPermissionsResult(activity, requestCode, asked, results);
    }

    static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void initReachesTheGameWithTheChannelName() throws Exception {
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        FusionSdkHelper.init(activity, game);
        awaitCalls(1);
        // The exact text checks both the JSON field order and the values of the init result.
        assertEquals("initSuccess {\"channelName\":\"xiongmaowan\",\"creative\":\"\"}", game.last());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        // a later resume does not send the init request again
        SdkAdapterHelper.getInstance().onResume(activity);
        // Sleeping and then idling gives a re-sent request time to complete, so a second callback
        // would show up in the count.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, game.calls.size());
    }

    @Test
    public void initFailsOnABadSign() throws Exception {
        server.stop();
        // With another key the server rejects the sign, and the game sees code 1.
        startServer("another-key");
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        FusionSdkHelper.init(activity, game);
        awaitCalls(1);
        assertEquals("initFailed 1 sign error", game.last());
    }

    @Test
    public void refusedRequiredPermissionShowsTheTipAndCancelFailsInit() throws Exception {
        FusionSdkHelper.init(activity, game);
        // The first answer goes to PermissionHelper2's own request and refuses both permissions.
        answerPermissions(PermissionHelper2.getInstance().requestCode, -1, -1);
        // the raw result is reported to BI
        await(() -> server.lastParams("bi") != null);
        // Refusals appear as 0, in the format that MkUtil.getBIPermissionResultMap builds.
        assertEquals("{\"" + PHONE + "\":0,\"" + STORAGE + "\":0}", server.lastParams("bi").get("phoneAuth"));
        // The second answer goes to the multi-permission request; refusing again brings up the tip
        // dialog.
        answerPermissions(com.welbelix.permission.constant.PermissionConstant.REQUEST_MULTI_PERMISSION_CODE, -1, -1);
        String tip = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The tip names only the phone permission, so refusing storage alone does not stop init.
        assertTrue(tip, tip.contains("电话") && !tip.contains("存储"));
        // The negative button ends init with code 31002.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("initFailed 31002 权限申请被拒绝", game.last());
    }

    @Test
    public void requiredPermissionGrantedInSettingsCompletesInit() throws Exception {
        // With needSettings set, the positive button starts an activity for result with request
        // code 1999.
        PermissionHelper2.getInstance().needSettings = true;
        FusionSdkHelper.init(activity, game);
        answerPermissions(PermissionHelper2.getInstance().requestCode, -1, -1);
        answerPermissions(com.welbelix.permission.constant.PermissionConstant.REQUEST_MULTI_PERMISSION_CODE, -1, -1);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1999, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The phone permission is granted before result 1999 is delivered, so the check that
        // follows passes and init completes.
        shadowOf(app).grantPermissions(PHONE);
        adapter.onActivityResult(activity, 1999, Activity.RESULT_OK, null);
        awaitCalls(1);
        assertTrue(game.last(), game.last().startsWith("initSuccess"));
    }

    @Test
    public void refusedOptionalPermissionStillCompletesInit() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        FusionSdkHelper.init(activity, game);
        // Phone is already granted, so one result is passed for the single remaining permission.
        answerPermissions(PermissionHelper2.getInstance().requestCode, -1);
        answerPermissions(com.welbelix.permission.constant.PermissionConstant.REQUEST_MULTI_PERMISSION_CODE, -1);
        awaitCalls(1);
        assertTrue(game.last(), game.last().startsWith("initSuccess"));
    }

    @Test
    public void resumeReportsInitSuccessAndLifecycleReachesTheChannel() throws Exception {
        // permissions still unanswered: the resume alone sends the init request
        FusionSdkHelper.init(activity, game);
        SdkAdapterHelper.getInstance().onResume(activity);
        awaitCalls(1);
        assertTrue(game.last(), game.last().startsWith("initSuccess"));
        // Lifecycle calls reach XmwMatrix synchronously here, so no await is needed before reading
        // it.
        adapter.onStart(activity);
        assertEquals("onStart", xmw.getLastLifecycle());
        adapter.onSaveInstanceState(new Bundle());
        assertEquals("onSaveInstanceState", xmw.getLastLifecycle());
    }

    @Test
    public void versionStatusOneShowsTheUpdateDialog() {
        Map<String, Object> data = new HashMap<>();
        data.put("versionStatus", 1);
        data.put("updateUrl", "http://127.0.0.1/update.apk");
        // versionStatus 1 with an updateUrl makes InitRequestCallback show the update dialog
        // instead of reporting init.
        new InitRequestCallback(activity, game).onFusionSDKRequestCallback(0, "ok", data);
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the URL and leaves the dialog showing; the negative button
        // then finishes the activity, and the game hears nothing.
        assertEquals("http://127.0.0.1/update.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertTrue(game.calls.isEmpty());
    }

    @Test
    public void loginReachesTheGameAndRoleTypeThreeStoresPayExts() throws Exception {
        initialized();
        adapter.login(activity, "");
        awaitCalls(1);
        // Strips the "loginSuccess " prefix and parses the JSON result that follows.
        JSONObject login = new JSONObject(game.last().substring("loginSuccess ".length()));
        String accessToken = login.getJSONObject("exts").getString("access_token");
        assertEquals(16, login.getString("userId").length());
        // The apiLoginAccount field of the login request is itself a JSON string that carries
        // client_id.
        assertEquals("fs2-client", new JSONObject(server.lastParams("login").get("apiLoginAccount")).get("client_id"));

        GameRoleInfo role = role(3);
        // Submitting role type 3 copies access_token and client_id from the login into the stored
        // pay extras.
        adapter.submitGameRoleInfo(activity, role);
        assertEquals(accessToken, UsLocalSaveHelper.getInstance().getUsPayExts().get("access_token"));
        assertEquals("fs2-client", UsLocalSaveHelper.getInstance().getUsPayExts().get("client_id"));
        assertEquals(3, xmw.getLastRoleData().getDataType());
    }

    @Test
    public void loginCancelGives32001() throws Exception {
        initialized();
        // Code 99 from the channel becomes 32001. No await is used, so this failure is reported
        // during the login call.
        xmw.setNextResult(99, "cancel");
        adapter.login(activity, "");
        assertEquals("loginFailed 32001 登录取消", game.last());
    }

    @Test
    public void logoutAnswersAfterItsDelay() throws Exception {
        initialized();
        adapter.logout(activity);
        // Right after the call nothing has been recorded, so logout answers only after its delay.
        assertTrue(game.calls.isEmpty());
        awaitCalls(1);
        assertEquals("logoutSuccess", game.last());

        // Code 7 becomes failure type 2 with code 33002, and the channel's message is passed
        // through.
        xmw.setNextResult(7, "busy");
        adapter.logout(activity);
        awaitCalls(2);
        assertEquals("logoutFailed 2 33002 busy", game.last());
    }

    @Test
    public void payFollowsTheChannelsAnswer() throws Exception {
        initialized();
        JSONObject json = new JSONObject("{\"ext\":{\"serial\":\"S-9\"}}");
        // 0.5 is rejected before the channel is reached: a toast, no pay parameters and no
        // callback.
        adapter.pay(activity, order(0.5), role(3), json);
        assertEquals("充值金额不能小于1", ShadowToast.getTextOfLatestToast());
        assertNull(xmw.getLastPayParams());
        assertTrue(game.calls.isEmpty());

        adapter.pay(activity, order(6.9), role(3), json);
        // Without a set result, the channel's answer reaches the game as 34001.
        assertEquals("payFailed 34001 用户取消支付或支付失败", game.last());
        assertEquals("S-9", xmw.getLastPayParams().getXmwOrderId());
        // 6.9 arrives as price 6, so the amount is cut to whole units, and ext.serial becomes the
        // channel order id.
        assertEquals(6, xmw.getLastPayParams().getPrice());
        assertEquals("role-7", xmw.getLastPayParams().getRoleId());
        // Code 1 becomes 40001, and 0 becomes paySuccess.
        xmw.setNextResult(1, "pending");
        adapter.pay(activity, order(6), role(3), json);
        assertEquals("payFailed 40001 支付正在处理中", game.last());
        xmw.setNextResult(0, "paid");
        adapter.pay(activity, order(6), role(3), json);
        assertEquals("paySuccess", game.last());
    }

    @Test
    public void roleTypesTwoAndFourAndTheServerNameOfGame44() throws Exception {
        // Runs without init; the server name passes through unchanged for type 2.
        adapter.submitGameRoleInfo(activity, role(2));
        assertEquals(2, xmw.getLastRoleData().getDataType());
        assertEquals("S1", xmw.getLastRoleData().getServerName());
        // Reflection sets fs_game_id to 44 in the loaded config. The finally block puts back 1001
        // so later tests see the usual id.
        java.lang.reflect.Field field = FusionConfigParamsHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        JSONObject config = (JSONObject) field.get(FusionConfigParamsHelper.getInstance());
        config.put("fs_game_id", 44);
        try {
            adapter.submitGameRoleInfo(activity, role(4));
        } finally {
            config.put("fs_game_id", 1001);
        }
        assertEquals(4, xmw.getLastRoleData().getDataType());
        // For game 44, a type 4 role is sent with a fixed server name instead of S1.
        assertEquals("宝宝超市一服", xmw.getLastRoleData().getServerName());
    }

    @Test
    public void floatViewAndExit() throws Exception {
        initialized();
        adapter.showFloatView(activity, true);
        assertTrue(xmw.isFloatShowing());
        adapter.showFloatView(activity, false);
        assertFalse(xmw.isFloatShowing());

        // The default answer reports exit. Code 2 keeps the game running with no callback, and
        // code 1 leads to an asynchronous logoutSuccess.
        adapter.exit(activity);
        assertEquals("exit", game.last());
        xmw.setNextResult(2, "stay");
        adapter.exit(activity);
        assertEquals(1, game.calls.size());
        xmw.setNextResult(1, "switch");
        adapter.exit(activity);
        awaitCalls(2);
        assertEquals("logoutSuccess", game.last());
    }

    @Test
    public void proxyApplicationRoutesToTheGameApplicationInMetaData() throws Exception {
        Bundle metaData = new Bundle();
        // The meta-data names GameApplication as the class that the proxy routes to.
        metaData.putString("FS_GAME_PROXY_APPLICATION_NAME", GameApplication.class.getName());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        FusionProxyApplication proxy = FusionProxyApplication.getInstance();
        proxy.attachBaseContext(app);
        proxy.onCreate(app);
        proxy.onConfigurationChanged(app, new Configuration());
        proxy.onTerminate(app);
        // The expected order follows the order of the calls made above, with attach first.
        assertEquals("[attach, create, config, terminate]", GameApplication.calls.toString());
    }

    @Test
    public void requestSenderNeedsInitParamsAndReportsANon200Answer() throws Exception {
        final List<String> results = new ArrayList<>();
        MkRequestCallback callback = new MkRequestCallback() {
            public HashMap<String, String> getDataMap(FsInitParams initParams) {
                return new HashMap<>();
            }

            public void onRequestResult(int requestCode, boolean success, String result) {
                results.add(requestCode + " " + success + " " + result);
            }
        };
        String apiUrl = FusionConfigParamsHelper.getInstance().getApiUrl();
        // With no init params stored, sendRequest neither calls back nor reaches the server within
        // the 300 ms wait.
        UsLocalSaveHelper.getInstance().setUsInitParams(null);
        RequestSender.sendRequest(activity, apiUrl + "init", callback, 5);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertNull(server.lastParams("init"));

        UsLocalSaveHelper.getInstance().setUsInitParams(new FsInitParams(1001, "xiongmaowan", "p"));
        RequestSender.sendRequest(activity, apiUrl + "missing", callback, 5);
        await(() -> !results.isEmpty());
        // With params set, a request to an unknown path reports the request code, false and the
        // status text Not Found, and the request still carries a sign.
        assertEquals("5 false Not Found", results.get(0));
        assertNotNull(server.lastParams("missing").get("sign"));
    }

    static FsOrderInfo order(double money) {
        // Only the money varies; the goods id and bill number are fixed.
        FsOrderInfo order = new FsOrderInfo();
        order.setPayMoney(money);
        order.setGoodsId("g1");
        order.setUsBillNo("B-1");
        return order;
    }

    static GameRoleInfo role(int dataType) {
        // The fixed fields role-7 and S1 are the values the pay and role tests check.
        GameRoleInfo role = new GameRoleInfo();
        role.setDataType(dataType);
        role.setServerID(12);
        role.setServerName("S1");
        role.setRoleID("role-7");
        role.setRoleName("hero");
        role.setRoleLevel("10");
        return role;
    }
}

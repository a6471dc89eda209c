/*
 * Drives WebCommonActivity under Robolectric against a local FusionApiServer that is started
 * before each test and stopped after it, so the activity's init call gets a real HTTP answer. Each
 * test launches the activity, waits for the web view to get a URL or for a dialog to appear, then
 * checks what the page URL, dialogs, toasts and log show. Some tests first replace the server or
 * the ConfigManager singleton. Those swaps must happen before launch, because the launch is what
 * reads the config and sends the init request.
 */
package com.welbelix.h5.nativesdk.ui;

import static com.welbelix.fusionsdk.helper.FusionSdkHelperTest.apiPort;
import static com.welbelix.fusionsdk.helper.FusionSdkHelperTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.h5.nativesdk.MkH5NativeBridge;
import com.welbelix.h5.nativesdk.manager.ChannelManager;
import com.welbelix.h5.nativesdk.manager.ConfigManager;
import com.welbelix.h5.nativesdk.util.H5Utils;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebCommonActivityTest {
    /**
     * The URL a successful launch loads. The 1001 in its path is the sub-game id that buildH5Url
     * fills in from the manifest meta-data, as the last test shows.
     */
    static final String GAME_URL = "http://localhost/mkh5/game/1001/index.html";

    /** An H5 config that cannot be read. */
    static class MissingConfig extends ConfigManager {
        @Override
        public boolean initConfig(Context context) {
            // Returning false here is the failure that the missing-config test expects to produce
            // both config toasts and no page load.
            return false;
        }
    }

    Application app;
    /**
     * Tests may reassign this field to a replacement server, so tearDown stops whichever server is
     * current.
     */
    FusionApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so the activity's permission checks pass
        // without any prompt.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Uses the SDK's configured API key, so the server accepts the requests the activity signs
        // with that key.
        startServer(FusionConfigParamsHelper.getInstance().getApiKey());
    }

    /**
     * Tests that need a server with a different key stop the default one and call this again on
     * the same port.
     */
    void startServer(String apiKey) throws Exception {
        server = new FusionApiServer(apiPort(), apiKey);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static WebCommonActivity launch() {
        // setup() runs the activity through create, start and resume, so the init request has
        // already been sent when this returns.
        return Robolectric.buildActivity(WebCommonActivity.class).setup().get();
    }

    /**
     * Waits until the web view has a URL, which in these tests only happens after init succeeds
     * and the game page starts loading.
     */
    static WebCommonActivity launched() throws Exception {
        final WebCommonActivity activity = launch();
        await(() -> activity.webView.getUrl() != null);
        return activity;
    }

    /**
     * Replaces the private static singleton field by reflection. The target is null because the
     * field is static. Passing null clears the field again.
     */
    static void setConfigManager(ConfigManager manager) throws Exception {
        Field field = ConfigManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, manager);
    }

    @Test
    public void launchLoadsTheGameUrlWithTheSubGameIdOnceInitSucceeds() throws Exception {
        WebCommonActivity activity = launched();
        assertEquals(GAME_URL, activity.webView.getUrl());
        // The server records each request's parameters by action name, so this checks what the
        // init request carried.
        assertEquals("xiongmaowan", server.lastParams("init").get("sdkName"));
    }

    @Test
    public void failedInitShowsTheInitFailedDialog() throws Exception {
        server.stop();
        // A server with a different key rejects the activity's signatures, so init fails with the
        // sign-error message seen below.
        startServer("another-key");
        WebCommonActivity activity = launch();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("msg= sign error"));
        // A failed init loads no page.
        assertNull(activity.webView.getUrl());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The dialog's button click posts work to the main looper, so the looper is idled before
        // checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initFailureWithCodeZeroShowsTheInitFailedDialog() throws Exception {
        server.stop();
        // An anonymous server answers every request with a fixed body, ignoring signatures. With
        // code 0 and this data, the activity still shows the init-failed dialog.
        server = new FusionApiServer(apiPort(), "") {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"versionStatus\":2}}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        };
        server.start();
        WebCommonActivity activity = launch();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("msg= ok"));
        assertNull(activity.webView.getUrl());
    }

    @Test
    public void missingConfigShowsItsTipsAndLoadsNothing() throws Exception {
        setConfigManager(new MissingConfig());
        try {
            WebCommonActivity activity = launch();
            assertTrue(ShadowToast.showedToast("h5GameUrl为空，请检查config文件中是否配置游戏加载地址！！！"));
            assertTrue(ShadowToast.showedToast("初始化config文件失败，请检查文件是否存在或者JSON格式是否正确!!!"));
            // back on the loading page does not ask the channel to exit
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("退出确认", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            // Runs in finally so the stub does not stay in the singleton after a failed assertion.
            setConfigManager(null);
        }
    }

    @Test
    public void backExitsThroughTheChannelOrShowsTheExitDialogWithoutOne() throws Exception {
        WebCommonActivity activity = launched();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While a channel initializer is set, back is consumed and the activity finishes at once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());

        activity = launched();
        // With no channel initializer, back shows the exit dialog instead, and only its neutral
        // button finishes the activity.
        ChannelManager.getInstance().setInitializer(null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeResultsReachThePage() throws Exception {
        final WebCommonActivity activity = launched();
        // Results reach the page as a javascript: URL loaded into the web view, so each check
        // reads the web view's current URL.
        MkH5NativeBridge bridge = new MkH5NativeBridge(activity, activity.webView);
        bridge.login();
        await(() -> activity.webView.getUrl().startsWith("javascript:"));
        JSONObject login = pageResult(activity);
        assertEquals("login", login.getString("action"));
        assertEquals(0, login.getInt("code"));
        assertTrue(new JSONObject(login.getString("data")).has("token"));

        // Role info produces no page result that is checked here. The pay result that follows
        // replaces the login URL.
        bridge.submitRoleInfo("{\"dataType\":3,\"serverID\":5,\"roleID\":\"r-1\",\"roleName\":\"hero\"}");
        bridge.pay("{\"payMoney\":6,\"goodsId\":\"g1\",\"usBillNo\":\"B1\",\"ext\":{\"serial\":\"S1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject pay = pageResult(activity);
        assertEquals("pay", pay.getString("action"));
        // The pay request comes back from the test server with this code, not 0.
        assertEquals(34001, pay.getInt("code"));

        bridge.logout();
        // Logout is asynchronous, so the test polls until the page's last result is the logout
        // one.
        await(() -> "logout".equals(pageResult(activity).getString("action")));
        assertEquals(0, pageResult(activity).getInt("code"));
    }

    /**
     * Example: "javascript:MkH5NativeCallback({\"action\":\"login\"})" drops the prefix and the
     * final ")", leaving the JSON object. A URL without the prefix fails with the URL as the
     * message.
     */
    static JSONObject pageResult(WebCommonActivity activity) throws Exception {
        String url = activity.webView.getUrl();
        String prefix = "javascript:MkH5NativeCallback(";
        assertTrue(url, url.startsWith(prefix));
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    @Test
    public void pageStartAndFinishSwitchLoadingAndContent() throws Exception {
        WebCommonActivity activity = launched();
        ActivityWebClient client = new ActivityWebClient(activity);
        // onPageStarted shows the loading layout and hides the content. onPageFinished swaps them
        // back.
        client.onPageStarted(activity.webView, GAME_URL, null);
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        assertEquals(View.GONE, activity.contentLayout.getVisibility());
        client.onPageFinished(activity.webView, GAME_URL);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.contentLayout.getVisibility());
    }

    @Test
    public void consoleMessagesAreLoggedOnlyAtLevelOne() throws Exception {
        WebCommonActivity activity = launched();
        ConsoleMessage message = new ConsoleMessage() {
            public MessageLevel messageLevel() { return MessageLevel.LOG; }
            public String message() { return "hello"; }
            public String sourceId() { return "game.js"; }
            public int lineNumber() { return 3; }
        };
        ActivityChromeClient client = new ActivityChromeClient(activity);
        client.onConsoleMessage(message);
        // Logged with the game tag as "lineNum N, msg M, sourceId S" while gameLevel has its
        // launch value.
        assertEquals("lineNum 3, msg hello, sourceId game.js", ShadowLog.getLogsForTag("MkH5GameTag").get(0).msg);
        // With gameLevel "0", console messages are no longer logged, so the count stays at the one
        // entry from before.
        activity.gameLevel = "0";
        client.onConsoleMessage(message);
        assertEquals(1, ShadowLog.getLogsForTag("MkH5GameTag").size());
    }

    @Test
    public void h5UtilsFallBackOnBadInput() throws Exception {
        WebCommonActivity activity = launch();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("a", 1);
        assertEquals("{\"a\":1}", H5Utils.mapToJson(map));
        // A non-string key still yields a string that starts with "{".
        map.put(2, "not a string key");
        assertTrue(H5Utils.mapToJson(map).startsWith("{"));
        // Unparsable text gives 0 rather than throwing, and so does a null double.
        assertEquals(0, H5Utils.stringToInt("x1"));
        assertEquals(2.5, H5Utils.stringToDouble("2.5"), 0);
        assertEquals(0, H5Utils.stringToDouble(null), 0);
        // A null context counts as landscape, while the test activity reports portrait.
        assertTrue(H5Utils.isLandscape(null));
        assertFalse(H5Utils.isLandscape(activity));
        assertNull(H5Utils.readAssetBytes(activity, "missing.json"));
        // A missing asset or a null context gives null bytes.
        assertNull(H5Utils.readAssetBytes(null, "mk_h5_config.json"));

        // The template's %s is filled from the manifest's sub-game id, here 1001, giving "u/1001".
        assertEquals("u/1001", H5Utils.buildH5Url(activity, "u/%s"));
        ApplicationInfo appInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // a string id keeps its leading zeros, and the demo id gives the template as it is
        appInfo.metaData.putString("MK_FUSIONSDK_H5_SUBGAMEID", "0000");
        assertEquals("u/%s", H5Utils.buildH5Url(activity, "u/%s"));
        appInfo.metaData.remove("MK_FUSIONSDK_H5_SUBGAMEID");
        // With the meta-data entry removed, the result is empty and a toast reports the empty
        // sub-game id.
        assertEquals("", H5Utils.buildH5Url(activity, "u/%s"));
        assertEquals("获取游戏链接失败，聚合H5子包ID为空！！！", ShadowToast.getTextOfLatestToast());
        // With no meta-data bundle at all, the result is also empty.
        appInfo.metaData = null;
        assertEquals("", H5Utils.buildH5Url(activity, "u/%s"));
    }
}

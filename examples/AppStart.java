/*
 * Runs the launcher activity under Robolectric after granting every permission the manifest
 * requests, with a FusionApiServer built from the port and key in the fusion config. It then pumps
 * the main looper until the WebView reports a URL or ten seconds pass, and prints whether the
 * server recorded an init call and which URL was loaded.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.h5.nativesdk.release.fs2.R;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import fusionapi.FusionApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

/**
 * The app's start: the fusion API stand-in on loopback, the manifest's permissions granted, then
 * the launcher activity, until the init round trip has loaded the game URL in the WebView.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        FusionConfigParamsHelper config = FusionConfigParamsHelper.getInstance();
        // URI.getPort returns -1 when the configured API URL has no explicit port, so the URL must
        // carry one.
        FusionApiServer server = new FusionApiServer(URI.create(config.getApiUrl()).getPort(), config.getApiKey());
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);

            WebCommonActivity activity = Robolectric.buildActivity(WebCommonActivity.class).setup().get();
            WebView webView = (WebView) activity.findViewById(R.id.webcommon_content_wv);
            long end = System.currentTimeMillis() + 10000;
            // Idling runs the tasks queued on the main looper, which is where HTTP results are
            // delivered, and each pass then sleeps 20 ms; if nothing loads, the loop stops after
            // about 500 passes.
            while (webView.getUrl() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("fusion init: " + (server.lastParams("init") != null ? "answered" : "not sent"));
            System.out.println("game URL loaded: " + webView.getUrl());
        } finally {
            // This runs in finally so the server is stopped even when a step throws.
            server.stop();
        }
    }
}

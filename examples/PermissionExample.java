import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

/**
 * The permission library as a caller uses it: a self request that the user answers, then the
 * overlay permission granted in its settings screen and reported through onActivityResult.
 * Run: mvn -q test -Dtest=PermissionExample
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionExample {

    /**
     * Callback that only prints what each outcome reports, tagged with the request's name.
     */
    static IMkPermissionCallback printer(final String name) {
        return new IMkPermissionCallback() {
            @Override
            public void onRefused(List<String> denied) {
                System.out.println(name + " refused: " + denied);
            }

            @Override
            public void onGranted(List<String> granted) {
                System.out.println(name + " granted: " + granted);
            }

            @Override
            public void onAllGranted() {
                System.out.println(name + " all granted");
            }
        };
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MkPermissionHandler handler = MkPermissionHandler.getInstance();

        // Both permissions go out in one system request; the shadow records it instead of showing
        // a dialog.
        handler.requestSelfPermission(activity, new String[]{"android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, null, printer("self request"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("system dialog asks for " + String.join(", ", request.requestedPermissions));
        // the user allows the phone state and denies storage
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // Grant results line up with requestedPermissions by index: granted for phone state,
        // denied for storage.
        handler.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        // Overlay starts off, so the handler has to open the settings screen.
        ShadowSettings.setCanDrawOverlays(false);
        handler.requestOverlaysPermission4OverOs6(activity, printer("overlay"));
        // The request code read here must be passed back to onActivityResult for the handler to
        // match the result.
        int code = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        System.out.println("settings screen opened with request code " + code);
        // the user switches the overlay on in settings and comes back
        ShadowSettings.setCanDrawOverlays(true);
        // Overlay is now on; reports the return from settings with the same request code.
        handler.onActivityResult(activity, code, Activity.RESULT_OK, null);
    }
}

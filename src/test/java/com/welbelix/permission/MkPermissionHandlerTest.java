/*
 * Checks the MkPermissionHandler singleton under Robolectric by watching which permissions it asks
 * the activity for and what it reports to a recording callback. A test starts a request through
 * the handler, reads the ShadowActivity's last permission request, then feeds a result back
 * through onRequestPermissionsResult or onActivityResult. The reports follow the grant state the
 * shadow application holds at that moment, so tests grant permissions before delivering a result.
 * PHONE and STORAGE are registered as dangerous permissions in setUp. CAMERA is left unregistered.
 */
package com.welbelix.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PermissionInfo;

import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MkPermissionHandlerTest {
    static final String PHONE = "android.permission.READ_PHONE_STATE";
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    static final String CAMERA = "android.permission.CAMERA";

    /** Records each callback as one line, in order. */
    static class Recorder implements IMkPermissionCallback {
        /**
         * Appends "refused[...]", "granted[...]" or "all" as each callback arrives, so call order
         * is visible in its toString.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onRefused(List<String> denied) {
            calls.add("refused" + denied);
        }

        @Override
        public void onGranted(List<String> granted) {
            calls.add("granted" + granted);
        }

        @Override
        public void onAllGranted() {
            calls.add("all");
        }
    }

    Activity activity;
    Application app;
    /**
     * getInstance returns one shared handler, so callbacks set in one test stay on the same
     * object.
     */
    MkPermissionHandler handler = MkPermissionHandler.getInstance();
    Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only these two are added as dangerous permission infos, which is why automatic requests
        // list exactly PHONE and STORAGE, in that order.
        for (String name : new String[]{PHONE, STORAGE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ShadowActivity.PermissionsRequest lastRequest() {
        // Returns null when nothing was requested, which is how tests show that a request was
        // answered without asking.
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void autoRequestAsksForManifestDangerousPermissionsAndReportsOnHandlerCode() {
        final List<Integer> rawCodes = new ArrayList<>();
        handler.setPermissionLifeResultCallback(new IPermissionsResultCallback() {
            @Override
            public void resultCallback(int requestCode, String[] permissions, int[] grantResults) {
                rawCodes.add(requestCode);
            }
        });
        // Asks with request code 77. No callback fires until a result comes back.
        handler.createPermissionHandler(activity, 77, null, false, true, recorder);
        ShadowActivity.PermissionsRequest request = lastRequest();
        assertEquals(77, request.requestCode);
        assertArrayEquals(new String[]{PHONE, STORAGE}, request.requestedPermissions);
        assertTrue(recorder.calls.isEmpty());

        shadowOf(app).grantPermissions(PHONE);
        // Reports refused before granted. The raw result callback also gets the request code, 77.
        handler.onRequestPermissionsResult(activity, 77, request.requestedPermissions, new int[]{0, -1});
        assertEquals("[refused[" + STORAGE + "], granted[" + PHONE + "]]", recorder.calls.toString());
        assertEquals("[77]", rawCodes.toString());

        // a result on another code is not this request's
        handler.onRequestPermissionsResult(activity, 78, request.requestedPermissions, new int[]{0, 0});
        // Still the two calls from the first result.
        assertEquals(2, recorder.calls.size());
    }

    @Test
    public void autoRequestWithEverythingGrantedAnswersAtOnce() {
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        // Everything is already granted, so no request is made. Granted is reported first, then
        // all.
        handler.createPermissionHandler(activity, 77, null, false, false, recorder);
        assertNull(lastRequest());
        assertEquals("[granted[" + PHONE + ", " + STORAGE + "], all]", recorder.calls.toString());
    }

    @Test
    public void selfRequestAlreadyGrantedAnswersAtOnce() {
        shadowOf(app).grantPermissions(PHONE);
        handler.requestSelfPermission(activity, new String[]{PHONE}, null, recorder);
        assertNull(lastRequest());
        assertEquals("[granted[" + PHONE + "], all]", recorder.calls.toString());
    }

    @Test
    public void selfRequestReportsRefusedAndGrantedFromTheUsersAnswer() {
        // Self requests use REQUEST_MULTI_PERMISSION_CODE rather than a caller-chosen code.
        handler.requestSelfPermission(activity, new String[]{PHONE, STORAGE, CAMERA}, null, false, false, recorder);
        ShadowActivity.PermissionsRequest request = lastRequest();
        assertEquals(PermissionConstant.REQUEST_MULTI_PERMISSION_CODE, request.requestCode);
        // CAMERA is not in the manifest, so it is not asked for
        assertArrayEquals(new String[]{PHONE, STORAGE}, request.requestedPermissions);

        // The refused and granted lists match the shadow grant state: STORAGE was granted and
        // PHONE was not.
        shadowOf(app).grantPermissions(STORAGE);
        handler.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions, new int[]{-1, 0});
        assertEquals("[refused[" + PHONE + "], granted[" + STORAGE + "]]", recorder.calls.toString());

        // an interrupted request answers with empty arrays: what was asked is checked as it stands
        recorder.calls.clear();
        // Reuses the earlier request code, so the empty result below belongs to this request.
        handler.requestSelfPermission(activity, new String[]{PHONE, STORAGE}, null, false, false, recorder);
        handler.onRequestPermissionsResult(activity, request.requestCode, new String[0], new int[0]);
        assertEquals("[refused[" + PHONE + "], granted[" + STORAGE + "]]", recorder.calls.toString());
    }

    @Test
    public void selfRequestAsksOnceMoreWhenRefusedAndRequestAgainIsSet() {
        // The final true makes a refusal trigger one more request, limited to the refused
        // permissions.
        handler.requestSelfPermission(activity, new String[]{PHONE, STORAGE}, null, false, true, recorder);
        String[] asked = lastRequest().requestedPermissions;
        shadowOf(app).grantPermissions(STORAGE);
        handler.onRequestPermissionsResult(activity, PermissionConstant.REQUEST_MULTI_PERMISSION_CODE, asked, new int[]{-1, 0});
        // After the first refusal nothing is reported yet. Instead PHONE alone is asked for again
        // on REQUEST_SECOND_PERMISSION_CODE.
        assertTrue(recorder.calls.isEmpty());
        ShadowActivity.PermissionsRequest again = lastRequest();
        assertEquals(PermissionConstant.REQUEST_SECOND_PERMISSION_CODE, again.requestCode);
        assertArrayEquals(new String[]{PHONE}, again.requestedPermissions);

        shadowOf(app).grantPermissions(PHONE);
        handler.onRequestPermissionsResult(activity, again.requestCode, again.requestedPermissions, new int[]{0});
        // The second answer grants everything: refused is empty, granted lists STORAGE then PHONE,
        // and all follows.
        assertEquals("[refused[], granted[" + STORAGE + ", " + PHONE + "], all]", recorder.calls.toString());
    }

    @Test
    public void installPermissionIsGrantedAtOnceOrThroughTheSettingsResult() {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        handler.requestInstallPermission4OverOs8(activity, recorder);
        // When installs are already allowed, all is reported before granted. Through the settings
        // result below, granted comes first.
        assertEquals("[all, granted[android.permission.INSTALL_PACKAGES]]", recorder.calls.toString());

        recorder.calls.clear();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        handler.requestInstallPermission4OverOs8(activity, recorder);
        assertEquals(PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The result code is 0 in both calls. The report follows canRequestPackageInstalls at that
        // moment: refused here, granted after it is set to true.
        handler.onActivityResult(activity, PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE, 0, null);
        assertEquals("[refused[android.permission.INSTALL_PACKAGES]]", recorder.calls.toString());

        recorder.calls.clear();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        handler.onActivityResult(activity, PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE, 0, null);
        assertEquals("[granted[android.permission.INSTALL_PACKAGES], all]", recorder.calls.toString());
    }

    @Test
    public void overlayPermissionIsGrantedAtOnceOrThroughTheSettingsResult() {
        ShadowSettings.setCanDrawOverlays(true);
        handler.requestOverlaysPermission4OverOs6(activity, recorder);
        assertEquals("[all, granted[android.permission.SYSTEM_ALERT_WINDOW]]", recorder.calls.toString());

        recorder.calls.clear();
        ShadowSettings.setCanDrawOverlays(false);
        handler.requestOverlaysPermission4OverOs6(activity, recorder);
        assertEquals(PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        // As with installs, the outcome comes from canDrawOverlays when the result arrives, not
        // from the result code.
        handler.onActivityResult(activity, PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE, 0, null);
        assertEquals("[granted[android.permission.SYSTEM_ALERT_WINDOW], all]", recorder.calls.toString());
    }

    @Test
    public void checkSelfPermissionCoversNormalAndSpecialPermissions() {
        assertFalse(handler.checkSelfPermission(activity, PHONE));
        shadowOf(app).grantPermissions(PHONE);
        assertTrue(handler.checkSelfPermission(activity, PHONE));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        // Special permissions are not checked through the runtime grant state. Install uses
        // canRequestPackageInstalls and overlay uses canDrawOverlays.
        assertFalse(handler.checkSelfPermission(activity, "android.permission.INSTALL_PACKAGES"));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(handler.checkSelfPermission(activity, "android.permission.SYSTEM_ALERT_WINDOW"));
    }
}

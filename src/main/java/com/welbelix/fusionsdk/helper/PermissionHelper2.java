/*
 * Drives the runtime permission flow for the host activity and reports one outcome through the
 * IPermssionRequestCallback stored by requestPermissions. Either the channel adapter handles its
 * own permissions, or MkPermissionHandler runs an automatic request whose AutoPermissionCallback
 * leads into requestCustomPermissions. That method reads the configured list and asks only for
 * permissions not yet held. A refusal goes through PermissionRequestCallback to showPermissionTip,
 * whose dialog (TipDialogCallback) retries or opens app settings. onSettingsResult re-checks when
 * the host forwards the settings result with requestCode. customPermissions and needSettings are
 * shared between these steps.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsCustomPermissionInfo;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.util.CommonTipDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限申请工具类
 */
public final class PermissionHelper2 {
	
	private static PermissionHelper2 instance;

	/**
	 * Replaced on each requestPermissions call; while it is null, notifyGranted and notifyRefused
	 * drop the result.
	 */
	private IPermssionRequestCallback requestCallback;

	/**
	 * Takes one %s, the joined descriptions of the denied permissions.
	 */
	private String settingsTipMessage = "当前的设置将导致无法正常运行游戏！\n请点击下方的\"设置\"，在应用信息中 → 打开权限管理 → 允许 %s 权限！";

	/**
	 * Takes two %s: the joined descriptions, then the joined purposes; the app name is prepended
	 * outside the format call.
	 */
	private String permissionTipMessage = "正常运行需要被授予%s权限，用来%s。\n拒绝权限将导致应用无法使用，请允许应用获得相应的权限！";

	/**
	 * Used both for the automatic request and for the settings activity; onSettingsResult ignores
	 * any other code.
	 */
	int requestCode = 1999;

	/**
	 * Set by showPermissionTip when a denied permission with state true can no longer show a
	 * rationale. This class only ever assigns true, so once set it stays set for the life of the
	 * instance.
	 */
	boolean needSettings = false;

	/**
	 * Last map loaded by requestCustomPermissions, keyed by permission name. showPermissionTip
	 * looks denied names up here, so it must be loaded before a tip is shown.
	 */
	private Map<String, FsCustomPermissionInfo> customPermissions = null;

	private PermissionHelper2() {
	}

	public static PermissionHelper2 getInstance() {
		if (instance == null) {
			instance = new PermissionHelper2();
		}
		return instance;
	}

	/**
	 * 权限申请处理
	 */
	public final void requestPermissions(Activity hostActivity, IAdapter adapter, IPermssionRequestCallback callback) {
		this.requestCallback = callback;

		// When no runtime request is needed, grant is reported at once and the adapter is never
		// consulted.
		if (!MkUtil.needRequestPermission(hostActivity)) {
			notifyGranted();
		} else if (adapter.isHandlePermission(hostActivity)) {
			MkLog.i("当前渠道不由聚合进行自动申请权限");
			MkLog.i("请调用父类中的sendRequestPermissionResult方法 报送权限申请结果");

			// The adapter requests permissions itself, so only the custom list is handled here.
			requestCustomPermissions(hostActivity, false);
		} else {

			try {
				// Any exception while setting up the automatic request or its result listener
				// reports refusal.
				MkPermissionHandler.getInstance().createPermissionHandler(hostActivity, this.requestCode, null, false, false, new AutoPermissionCallback(this, hostActivity));
				MkPermissionHandler.getInstance().setPermissionLifeResultCallback(new PermissionResultCallback(this, hostActivity));
			} catch (Exception e) {
				MkLog.e(e.getMessage(), e);
				notifyRefused();
			}
		}
	}

	/**
	 * @Title: 调用请求应用所需权限
	 */
	void requestCustomPermissions(Activity hostActivity, boolean fromConfirm) {
		MkLog.i("requestCustomPermission");
		try {
			// With fromConfirm true, only entries whose state is true are kept, so a retry from
			// the tip dialog asks only for those.
			customPermissions = loadCustomPermissions(hostActivity, fromConfirm);
			MkLog.i("CustomPermission:" + customPermissions.toString());
		} catch (JSONException e) {
			MkLog.e(e.getMessage(), e);
			
			notifyRefused();
			
			return;
		}

		// Nothing configured, or nothing declared in the manifest, counts as granted.
		if (customPermissions.size() == 0) {
			notifyGranted();

		} else {
			List<String> selfDeniedPermissionList = findDeniedPermissions(hostActivity, customPermissions);

			String[] permissions = new String[selfDeniedPermissionList.size()];
			selfDeniedPermissionList.toArray(permissions);

			// Every configured permission is already held, so grant is reported without prompting.
			if (permissions.length == 0) {
				notifyGranted();
			} else {
				MkPermissionHandler.getInstance().requestSelfPermission(hostActivity, permissions, null, false, false, new PermissionRequestCallback(this, hostActivity));
			}
		}
	}

	/**
	 *
	 * 从配置加载所需权限列表
	 *
	 * @param fromSetting  为true时只加载state为true的权限
	 */
	private static Map<String, FsCustomPermissionInfo> loadCustomPermissions(Activity hostActivity, boolean fromSetting) throws JSONException {
		Map<String, FsCustomPermissionInfo> customPermissions;

		String config = FusionConfigParamsHelper.getInstance().getFsPermission();

		customPermissions = new HashMap<>();
		if (!TextUtils.isEmpty(config)) {
			JSONArray jArray = new JSONArray(config);
			// Each element needs per, perDesc, perEff and state, or JSONException aborts the whole
			// load. For example,
			// [{"per":"android.permission.CAMERA","perDesc":"camera","perEff":"take
			// photos","state":true}] yields one entry keyed "android.permission.CAMERA" if the
			// manifest declares it.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jobj = jArray.getJSONObject(i);
				String per = jobj.getString("per");
				String perDesc = jobj.getString("perDesc");
				String perEff = jobj.getString("perEff");
				Boolean state = jobj.getBoolean("state");

				// Permissions missing from the manifest are skipped, since Android cannot grant an
				// undeclared permission at runtime.
				if (PermissionUtils.permissionIsExistsManifestFile(hostActivity, per)){
					if (fromSetting) {
						if (state) {
							customPermissions.put(per, new FsCustomPermissionInfo(per, perDesc, perEff, Boolean.TRUE));
						}
					} else {
						// The map is keyed by name, so a repeated per value keeps only its last
						// entry.
						customPermissions.put(per, new FsCustomPermissionInfo(per, perDesc, perEff, state));
					}
				} else {
					MkLog.i("当前渠道包清单文件中没有声明该权限：" + per);
				}
			}
		}

		return customPermissions;
	}

	/**
	 * @Title: 找到没有被授予的权限
	 */
	private static List<String> findDeniedPermissions(Activity hostActivity, Map<String, FsCustomPermissionInfo> customPermissions) {
		// Iteration follows HashMap order, so the order of the requested permissions is
		// unspecified.
		List<String> selfDeniedPermissionList = new ArrayList<>();
		Iterator<Map.Entry<String, FsCustomPermissionInfo>> iterator = customPermissions.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, FsCustomPermissionInfo> customPermission = iterator.next();

			String permission = customPermission.getValue().getPer();

			if (!MkPermissionHandler.getInstance().checkSelfPermission(hostActivity, permission)) {
				selfDeniedPermissionList.add(permission);
			}
		}

		return selfDeniedPermissionList;
	}

	/**
	 * @Title: 展示权限用途提示框
	 */
	void showPermissionTip(Activity hostActivity, List<String> deniedPermissionList) {
		int apiLevel = Build.VERSION.SDK_INT;
		StringBuilder descBuilder = new StringBuilder();
		StringBuilder effBuilder = new StringBuilder();
		Iterator<String> iterator = deniedPermissionList.iterator();
		
		while (iterator.hasNext()) {
			String permission = iterator.next();
			
			// Denied permissions whose state is false are skipped. Each denied name must be a key
			// in customPermissions, or get returns null here.
			if (this.customPermissions.get(permission).getState()) {
				// From API 24 upward, a denied permission for which no rationale should be shown
				// is treated as permanently refused, so the dialog will send the user to settings
				// instead of asking again.
				if ((apiLevel > Build.VERSION_CODES.M) && (!hostActivity.shouldShowRequestPermissionRationale(permission))) {
					this.needSettings = true;
				}
				
				descBuilder.append(this.customPermissions.get(permission).getPerDesc());
				descBuilder.append("、");
				
				effBuilder.append(this.customPermissions.get(permission).getPerEff());
				effBuilder.append("、");
			}
		}

		// If only permissions with state false were denied, the flow ends as granted.
		if (descBuilder.length() == 0) {
			notifyGranted();
		} else {
			// Drops the trailing separator; for example, "camera、storage、" becomes
			// "camera、storage".
			String pers = descBuilder.deleteCharAt(descBuilder.length() - 1).toString();
			String perEffs = effBuilder.deleteCharAt(effBuilder.length() - 1).toString();
			String appName = MkUtil.getAppName(hostActivity);
			
			CommonTipDialog tipDialog = new CommonTipDialog(hostActivity, false, new TipDialogCallback(this, hostActivity));
			
			// The settings message leaves out the purposes and the app name, and sets no custom
			// confirm text.
			if (this.needSettings) {
				tipDialog.setContent(String.format(this.settingsTipMessage, pers));
			} else {
				tipDialog.setContent(appName + String.format(this.permissionTipMessage, pers, perEffs));
				tipDialog.setConfirmBtnTxt("确定");
			}
			tipDialog.setTitleGone();
			tipDialog.setAutoDismissDialog();
			tipDialog.show();
		}
	}

	public final void onSettingsResult(Activity hostActivity, int requestCode) {
		// Other request codes are ignored, so the host can forward every activity result here.
		if (requestCode == this.requestCode) {
			try {
				// This local map holds only the entries whose state is true; showPermissionTip
				// still reads the field loaded by the last requestCustomPermissions call.
				Map<String, FsCustomPermissionInfo> customPermissions = loadCustomPermissions(hostActivity, true);

				List<String> selfDeniedPermissionList = findDeniedPermissions(hostActivity, customPermissions);

				// Grant is reported when every permission with state true is now held; otherwise
				// the tip is shown again.
				if (selfDeniedPermissionList.size() == 0) {
					notifyGranted();
				}
				else {
					showPermissionTip(hostActivity, selfDeniedPermissionList);
				}

			} catch (Exception e) {
				MkLog.e(e.getMessage(), e);
				notifyRefused();
			}
		}
	}
	
	/**
	 * @Title: 拒绝权限申请结果通知
	 */
	final void notifyRefused() {
		if (this.requestCallback != null)
			this.requestCallback.onRefused();
	}
	
	/**
	 * @Title: 允许权限申请结果通知
	 */
	final void notifyGranted() {
		if (this.requestCallback != null)
			requestCallback.onGranted();
	}
	
	void openAppSettings(Activity hostActivity) {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// Opens this app's details page. The result arrives at the host activity's
			// onActivityResult with requestCode, and the host must forward it to onSettingsResult
			// for the flow to continue.
			intent.setData(Uri.fromParts("package", hostActivity.getPackageName(), null));
			hostActivity.startActivityForResult(intent, this.requestCode);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
			notifyRefused();
		}
	}

}

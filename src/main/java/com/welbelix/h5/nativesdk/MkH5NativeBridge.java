/*
 * Exposes native calls to page JavaScript. Android runs @JavascriptInterface methods on a
 * background thread, so each method posts its work to the WebView's UI thread before it calls the
 * adapter from AdapterFactory. The pay and role methods parse the page's JSON into FsOrderInfo and
 * GameRoleInfo. The last role submitted is kept and passed along with each later payment, so a
 * payment made before any role submission carries an empty GameRoleInfo.
 */
package com.welbelix.h5.nativesdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.h5.nativesdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面调用的原生接口（window.MkH5NativeBridge），在UI线程交给渠道适配器；
 * 结果由渠道以 MkH5NativeCallback(json) 回调页面
 */
public class MkH5NativeBridge {

	private final Activity activity;
	private final WebView webView;
	// 最近提交的角色，支付时使用
	private GameRoleInfo roleInfo = new GameRoleInfo();

	public MkH5NativeBridge(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	private IAdapter adapter() {
		// The adapter is looked up again on each call rather than cached in a field.
		return AdapterFactory.getAdapter(activity);
	}

	@JavascriptInterface
	public void login() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				adapter().login(activity, "");
			}
		});
	}

	@JavascriptInterface
	public void logout() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				adapter().logout(activity);
			}
		});
	}

	/**
	 * @param json {payMoney, goodsId, goodsName, goodsDesc, usBillNo, ext:{serial}}
	 */
	@JavascriptInterface
	public void pay(final String json) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				// roleInfo is only read and written inside posted runnables, so every access
				// happens on the UI thread in posting order.
				try {
					// A malformed string is only logged, and the page gets no callback from this
					// method for it.
					JSONObject payJson = new JSONObject(json);
					FsOrderInfo orderInfo = new FsOrderInfo();
					// A missing payMoney becomes 0, and a missing string field becomes "" through
					// optString.
					orderInfo.setPayMoney(payJson.optDouble("payMoney", 0));
					orderInfo.setGoodsId(payJson.optString("goodsId"));
					orderInfo.setGoodsName(payJson.optString("goodsName"));
					orderInfo.setGoodsDesc(payJson.optString("goodsDesc"));
					orderInfo.setUsBillNo(payJson.optString("usBillNo"));
					// The whole parsed object, ext included, is passed to the adapter, so fields
					// beyond the ones copied above still reach it.
					adapter().pay(activity, orderInfo, roleInfo, payJson);
				} catch (JSONException e) {
					Logger.e("pay, bad json: " + json, e);
				}
			}
		});
	}

	/**
	 * @param json {dataType, serverID, serverName, roleID, roleName, roleLevel, vipLevel, levelupTime}
	 */
	@JavascriptInterface
	public void submitRoleInfo(final String json) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject roleJson = new JSONObject(json);
					GameRoleInfo role = new GameRoleInfo();
					// optInt turns a missing or non-numeric value into 0, so a serverID of "s1" is
					// sent as 0.
					role.setDataType(roleJson.optInt("dataType"));
					role.setServerID(roleJson.optInt("serverID"));
					role.setServerName(roleJson.optString("serverName"));
					role.setRoleID(roleJson.optString("roleID"));
					role.setRoleName(roleJson.optString("roleName"));
					role.setRoleLevel(roleJson.optString("roleLevel"));
					role.setVipLevel(roleJson.optInt("vipLevel"));
					role.setLevelupTime(roleJson.optString("levelupTime"));
					// The role is stored before the adapter call, so a later payment uses it even
					// if submitGameRoleInfo throws.
					roleInfo = role;
					adapter().submitGameRoleInfo(activity, role);
				} catch (JSONException e) {
					Logger.e("submitRoleInfo, bad json: " + json, e);
				}
			}
		});
	}

	@JavascriptInterface
	public void showFloatView(final boolean isShow) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				adapter().showFloatView(activity, isShow);
			}
		});
	}
}

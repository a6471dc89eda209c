/*
 * Connects the fusion SDK's BaseAdapter operations to the XmwMatrix singleton. Each operation
 * passes XmwMatrix a callback, and that callback turns the integer result code into the matching
 * BaseAdapter after* success or failure hook. initSDK registers both the init callback and the
 * user-change callback, so it runs before the other calls. Login swaps the returned authorization
 * code for an account through getApiLoginAccount. Submitting a role with data type 3 copies the
 * login access token and client_id into the pay extras. Each Activity lifecycle event runs the
 * base handling first and then forwards to XmwMatrix.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.xmwsdk.control.XmwMatrix;
import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.XmwGameRoleInfo;
import com.xmwsdk.model.XmwPayParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKxiongmaowanAdapter extends BaseAdapter {

	@Override
	public void initSDK(Activity activity) 
	{
		
		// Only code 0 counts as a successful init; any other code is reported as failure 31001
		// with the SDK's message appended. The screen orientation comes from MkUtil.isLandScape.
		XmwMatrix.getInstance().initxmw(activity, new XmwIDispatcherCallback() {
			
			@Override
			public void onFinished(int code, String msg) {
				if(code==0)
				{
					afterInitSDK();
				}else
				{
					afterInitSDKFailed(31001,"初始化失败:"+msg);
				}
			}
		}, MkUtil.isLandScape(activity));

		// Only code 1 from the user-change callback is treated as a logout; other codes are
		// ignored.
		XmwMatrix.getInstance().setChangeUserCallBack(new XmwIDispatcherCallback() {
			@Override
			public void onFinished(int code, String msg) {
				if(code==1)
				{
					afterLogoutSDK();
				}
			}
		});
	}

	@Override
	public void login(Activity activity, String loginType)
	{
		// Code 0 means msg holds a JSON result and code 99 means the user cancelled; any other
		// code reports nothing back to BaseAdapter.
		XmwMatrix.getInstance().invokeLogin(activity, new XmwIDispatcherCallback() {
			
			@Override
			public void onFinished(int code, String msg)
			{
				if(code==0)
				{
					JSONObject json;
					try 
					{
						// A malformed message only prints a stack trace, so neither afterLoginSDK
						// nor afterLoginSDKFailed is called.
						json = new JSONObject(msg);
		            	HashMap<String, String> hashParams = new HashMap<String, String>();
		            	// The authorization code and the configured client_id form the parameters
		            	// that getApiLoginAccount turns into the account passed to afterLoginSDK.
		            	hashParams.put("code",json.optString("authorization_code"));
		            	hashParams.put("client_id", getSdkParam("client_id"));
						afterLoginSDK(BaseAdapter.getApiLoginAccount(hashParams));
					}catch (JSONException e) {
						e.printStackTrace();
					}
						
				}else if(code==99)
				{
					afterLoginSDKFailed(32001,"登录取消");
				}
			}
		},MkUtil.isLandScape(activity));
	}

	@Override
	public void logout(Activity activity) 
	{
		XmwMatrix.getInstance().logoutXMW(activity, new XmwIDispatcherCallback() {
			
			@Override
			public void onFinished(int code, String msg) {
				// Code 0 confirms the logout; any other code is passed on as failure 33002 with
				// the SDK's message.
				if(code==0)
				{	
					afterLogoutSDK();
				}else
				{	
					afterLogoutSDKFailed(33002,msg);
				}
			}
		});
	}

	@Override
	public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject jsonObject)
	{
		try
		{
			// The int cast drops any fraction: a pay money of 0.5 becomes 0 and is rejected below,
			// while 6.5 is charged as 6.
			int money=(int) orderInfo.getPayMoney();
			if(money<1){
				MkUtil.showTip(activity, "充值金额不能小于1");
				return;
			}
			// getJSONObject throws if "ext" is missing; the catch below only prints the trace, so
			// no pay result is reported. The serial inside ext becomes the Xmw order id.
			JSONObject ext = jsonObject.getJSONObject("ext");
			XmwPayParams payParams = new XmwPayParams();
			payParams.setXmwOrderId(ext.optString("serial"));
			payParams.setPrice(money);
			payParams.setProductId(orderInfo.getGoodsId());
			// usBillNo serves as both the CP order id and the extension value.
			payParams.setCpOrderId(orderInfo.getUsBillNo());
			payParams.setProductName(orderInfo.getGoodsName());
			payParams.setProductDesc(orderInfo.getGoodsDesc());
			payParams.setExtension(orderInfo.getUsBillNo());
			payParams.setRoleId(gameRoleInfo.getRoleID());
			payParams.setRoleName(gameRoleInfo.getRoleName());
			payParams.setRoleLevel(gameRoleInfo.getRoleLevel());
			payParams.setServerId(String.valueOf(gameRoleInfo.getServerID()));
			payParams.setServerName(gameRoleInfo.getServerName());
			payParams.setVip(String.valueOf(gameRoleInfo.getVipLevel()));
			
			XmwMatrix.getInstance().invokePayNew(activity, new XmwIDispatcherCallback() {
				@Override
				public void onFinished(int code, String msg) 
				{
					// Code 99 maps to 34001, code 1 (still processing) is reported as failure
					// 40001, and code 0 is success; any other code produces no callback.
					if(code==99)
					{
						afterPaySDKFailed(34001,"用户取消支付或支付失败");
					}else if(code==1)
					{
						afterPaySDKFailed(40001,"支付正在处理中");
					}else
					if(code==0)
					{
						afterPaySDK();
					}
				}
			}, payParams);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo)
	{
		super.submitGameRoleInfo(activity, gameRoleInfo);
		// Data types 2, 3 and 4 are forwarded to the channel; every other type gets only the base
		// handling above.
		int dataType = gameRoleInfo.getDataType();
		if(dataType == 3)
		{
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// This needs login extras that contain access_token. They are stored as pay extras
			// together with client_id before the type 3 submission.
			hashMap.put("access_token",getUsLoginExts().get("access_token").toString());
			hashMap.put("client_id", getSdkParam("client_id"));
			setUsPayExts(hashMap);
			submitRoleInfo(activity, gameRoleInfo,3);
		}else if(dataType == 4)
		{	
			submitRoleInfo(activity, gameRoleInfo,4);
		}else if(dataType == 2)
		{
			submitRoleInfo(activity, gameRoleInfo,2);
		}
	}

	private String getServerName(GameRoleInfo gameRoleInfo){
		// Game ID 44 gets a fixed server name; every other game uses the role's own server name.
		if(FusionConfigParamsHelper.getInstance().getGameID() == 44){
			return "宝宝超市一服";
		}
		return gameRoleInfo.getServerName();
	}

	//提交角色信息
	private void submitRoleInfo(Activity activity,GameRoleInfo gameRoleInfo,int dataType)
	{
		// The role fields are copied into XmwGameRoleInfo, and the server id and vip level are
		// converted to strings.
		XmwGameRoleInfo xmwGameRoleInfo=new XmwGameRoleInfo();
		xmwGameRoleInfo.setDataType(dataType);
		xmwGameRoleInfo.setServerId(String.valueOf(gameRoleInfo.getServerID()));
		xmwGameRoleInfo.setServerName(getServerName(gameRoleInfo));
		xmwGameRoleInfo.setRoleId(gameRoleInfo.getRoleID());
		xmwGameRoleInfo.setRoleName(gameRoleInfo.getRoleName());
		xmwGameRoleInfo.setRoleLevel(gameRoleInfo.getRoleLevel());
		xmwGameRoleInfo.setVip(String.valueOf(gameRoleInfo.getVipLevel()));
		xmwGameRoleInfo.setRoleLevelUpTime(gameRoleInfo.getLevelupTime());
		XmwMatrix.getInstance().submitGameRoleData(xmwGameRoleInfo);
		// getServerName is evaluated again here just for the log line.
		MkLog.d("submit channel roleInfo serverName"+getServerName(gameRoleInfo));
 	}
	
	@Override
	public void showFloatView(Activity activity, boolean isShow)
	{
		super.showFloatView(activity, isShow);
		// The base float-view handling runs first, then the XmwMatrix floating view is shown or
		// dismissed to match isShow.
		if(isShow){
			XmwMatrix.getInstance().showXMWFloating();
		}else{
			XmwMatrix.getInstance().dismissXMWFloating();
		}
	}
	
	@Override
	public boolean isShowExitDialog()
	{
		return true;
	}

	@Override
	public void exit(Activity activity) 
	{
		// Code 0 completes the exit and code 1 is handled as a logout; any other code is only
		// logged as a cancelled exit.
		XmwMatrix.getInstance().exitXMW(activity, new XmwIDispatcherCallback() {
			@Override
			public void onFinished(int code, String msg) 
			{	
				if(code == 0) {
					afterExitSDK();
				} else if(code == 1) {
					afterLogoutSDK();
				} else {
					MkLog.d("取消退出");
				}
			}
		});
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) 
	{
		super.onCreate(activity, savedInstanceState);
		// Every lifecycle override below follows the same order: base handling first, then
		// XmwMatrix.
		XmwMatrix.getInstance().onCreate(activity);
	}

	@Override
	public void onStart(Activity activity) 
	{
		super.onStart(activity);
		XmwMatrix.getInstance().onStart(activity);
	}

	@Override
	public void onRestart(Activity activity) 
	{
		super.onRestart(activity);
		XmwMatrix.getInstance().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) 
	{
		super.onResume(activity);
		XmwMatrix.getInstance().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) 
	{
		super.onPause(activity);
		XmwMatrix.getInstance().onPause(activity);
	}

	@Override
	public void onStop(Activity activity) 
	{
		super.onStop(activity);
		XmwMatrix.getInstance().onStop(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		XmwMatrix.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy(Activity activity) 
	{
		super.onDestroy(activity);
		XmwMatrix.getInstance().onDestroy(activity);
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		XmwMatrix.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		XmwMatrix.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		XmwMatrix.getInstance().onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		super.onWindowFocusChanged(activity,hasFocus);
		XmwMatrix.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		XmwMatrix.getInstance().onConfigurationChanged(newConfig);
	}

}

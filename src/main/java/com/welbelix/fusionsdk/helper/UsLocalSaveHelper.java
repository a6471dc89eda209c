/*
 * Lazily created singleton holding runtime SDK state in memory only, so all of it is lost when the
 * process ends. FusionSdkHelper writes the init params and the login exts; BaseAdapter reads the
 * exts and the adapter callback and writes the pay exts. The setters store the given references
 * without copying them.
 */
package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合运行时数据，保存在内存中
 */
public final class UsLocalSaveHelper {

	private static UsLocalSaveHelper instance;

	private FsInitParams usInitParams;
	private IAdapterHelperCallback adapterHelperCallback;
	private boolean logoutState;
	private String biCreative;
	private String channelName;
	private int review;
	/**
	 * Both ext maps start empty, so their getters return a map until a setter stores null. Each
	 * later setter call replaces the whole map instead of merging into it.
	 */
	private Map<String, Object> usLoginExts = new HashMap<>();
	private HashMap<String, String> usPayExts = new HashMap<>();

	public static UsLocalSaveHelper getInstance() {
		if (instance == null) {
			instance = new UsLocalSaveHelper();
		}
		return instance;
	}

	public FsInitParams getUsInitParams() {
		return usInitParams;
	}

	public void setUsInitParams(FsInitParams usInitParams) {
		this.usInitParams = usInitParams;
	}

	public IAdapterHelperCallback getAdapterHelperCallback() {
		return adapterHelperCallback;
	}

	public void setAdapterHelperCallback(IAdapterHelperCallback adapterHelperCallback) {
		this.adapterHelperCallback = adapterHelperCallback;
	}

	public void setLogoutState(boolean logoutState) {
		this.logoutState = logoutState;
	}

	public void setBiCreative(String biCreative) {
		this.biCreative = biCreative;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setReview(int review) {
		this.review = review;
	}

	public Map<String, Object> getUsLoginExts() {
		return usLoginExts;
	}

	public void setUsLoginExts(Map<String, Object> usLoginExts) {
		this.usLoginExts = usLoginExts;
	}

	public HashMap<String, String> getUsPayExts() {
		return usPayExts;
	}

	public void setUsPayExts(HashMap<String, String> usPayExts) {
		this.usPayExts = usPayExts;
	}
}

/*
 * Immutable entry for one configured permission: the permission name, two text fields and the
 * state flag.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 配置的自定义权限：state为true时必须授予
 */
public class FsCustomPermissionInfo {
	private final String per;
	private final String perDesc;
	private final String perEff;
	private final Boolean state;

	public FsCustomPermissionInfo(String per, String perDesc, String perEff, Boolean state) {
		this.per = per;
		this.perDesc = perDesc;
		this.perEff = perEff;
		this.state = state;
	}

	public String getPer() {
		return per;
	}

	public String getPerDesc() {
		return perDesc;
	}

	public String getPerEff() {
		return perEff;
	}

	public boolean getState() {
		// Unboxing throws NullPointerException if the object was built with a null state.
		return state.booleanValue();
	}

	@Override
	public String toString() {
		// For example, "p", "d", "e", true gives "p(d, e, true)".
		return per + "(" + perDesc + ", " + perEff + ", " + state + ")";
	}
}

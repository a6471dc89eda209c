/*
 * Mutable bean describing the player's role, passed to IAdapter.submitGameRoleInfo and
 * IAdapter.pay. No field is validated, and unset fields keep their Java defaults. Role level and
 * level-up time are strings while the VIP level and server id are ints, so adapters convert as
 * their channel requires. BaseAdapter's submitGameRoleInfo ignores the object unless a subclass
 * overrides it.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 游戏角色信息，dataType：2创建角色，3进入游戏，4角色升级
 */
public class GameRoleInfo {
	private int dataType;
	private int serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	private String roleLevel;
	private int vipLevel;
	private String levelupTime;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getLevelupTime() {
		return levelupTime;
	}

	public void setLevelupTime(String levelupTime) {
		this.levelupTime = levelupTime;
	}
}

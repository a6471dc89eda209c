/*
 * Stand-in for the xiongmaowan channel SDK (sign-in and billing service), which cannot be had here.
 * The role data the game submits.
 */
package com.xmwsdk.model;

/**
 * Only stores what its setters are given. Just the data type, server name and role id can be read
 * back.
 */
public class XmwGameRoleInfo {
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vip;
    private String roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}

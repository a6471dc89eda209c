/*
 * Stand-in for the xiongmaowan channel SDK (sign-in and billing service), which cannot be had here.
 * The parameters of one payment.
 */
package com.xmwsdk.model;

/**
 * Only stores what its setters are given. Just the order id, price and role id can be read back.
 */
public class XmwPayParams {
    private String xmwOrderId;
    private int price;
    private String productId;
    private String cpOrderId;
    private String productName;
    private String productDesc;
    private String extension;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vip;

    public String getXmwOrderId() {
        return xmwOrderId;
    }

    public void setXmwOrderId(String xmwOrderId) {
        this.xmwOrderId = xmwOrderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}

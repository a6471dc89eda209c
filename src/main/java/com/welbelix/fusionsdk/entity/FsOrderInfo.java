/*
 * Mutable order bean that the game fills in and passes to IAdapter.pay. Nothing is validated:
 * unset fields stay null, and the amount stays 0.0. The amount is a double, so adapters that need
 * exact cents must convert it themselves.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 支付订单
 */
public class FsOrderInfo {
	private double payMoney;
	private String goodsId;
	private String goodsName;
	private String goodsDesc;
	private String usBillNo;

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public String getUsBillNo() {
		return usBillNo;
	}

	public void setUsBillNo(String usBillNo) {
		this.usBillNo = usBillNo;
	}
}

/*
 * Mutable holder for one payment request: amount, server, role, product, extra info and an order
 * number. Each is null or 0 until its setter runs, and nothing here checks the values.
 */
package com.daldara.game.sdk.platform;

/**
 * 支付数据：游戏填写金额、区服、角色等，PlatformPay 写入订单号
 */
public class PayData {
    /**
     * A float, so an amount such as 0.1 is held as the nearest binary value rather than exactly,
     * while 6 or 30 are exact.
     */
    private float money;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Free text, passed through as given.
     */
    private String extInfo;
    private String productName;
    /**
     * Null until setBoRanOrderNum is called.
     */
    private String boRanOrderNum;

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBoRanOrderNum() {
        return boRanOrderNum;
    }

    public void setBoRanOrderNum(String boRanOrderNum) {
        this.boRanOrderNum = boRanOrderNum;
    }
}

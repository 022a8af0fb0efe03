/*
 * Plain holder for the parameters of one payment: amount, app, product, server, role and fee point
 * ids, order number, names, currency and title. Values are stored as given, with no checks. Only
 * extra has no setter, so it stays the empty string, while every other string starts null until
 * set.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

public class PayParams {
    /**
     * Defaults to 0.0 until setAmount is called; unlike the request classes, no -1 marks an unset
     * amount.
     */
    private double amount;
    private String serverName;
    private String appId;
    private String productId;
    private String orderNo;
    private String roleName;
    private String currency;
    private String title;
    private String serverId;
    private String roleId;
    private String feePointId;
    private String productName;
    private String extra = "";

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setFeePointId(String feePointId) {
        this.feePointId = feePointId;
    }

    public String getFeePointId() {
        return feePointId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Always returns the empty string, since nothing in this class changes extra.
     */
    public String getExtra() {
        return extra;
    }
}

/*
 * Mutable bag of app, channel, user, order, server and role values, with a getter and setter per
 * field and no validation or synchronization. The copy held by the EagleAnalyse singleton is the
 * one callers fill, so a value stays in place for every later payload until it is set again. For
 * example, appid set to "app1" shows up as data.app_id in all seven payload kinds the tests build.
 */
package com.dalrerio.mixsdk.analyse.sdk.entity;

/**
 * The values of the current app, user, order and role that ParamsUtils puts into each payload.
 */
public class AnalyseEntity {

    /**
     * Strings start as null; nothing here fills in defaults.
     */
    private String appid;
    private String channelID;
    private String subChannelID;
    private String extChannel;
    private String sdkVersion;
    /**
     * userID is what the startup payload carries as data.userid.
     */
    private String userID;
    private String userName;
    private String token;
    private String channelUserID;
    private String channelUserName;
    /**
     * isOld and isSuc are int flags rather than booleans and read 0 until set.
     */
    private int isOld;
    private int isSuc;
    private String cause;
    /**
     * orderID reaches the payment payload as data.order_id.
     */
    private String orderID;
    private String productID;
    private String productName;
    /**
     * money is an int with no range check; zero and negative values are stored as given.
     */
    private int money;
    private String serverID;
    private String serverName;
    /**
     * roleName reaches the heartbeat payload as data.role_name.
     */
    private String roleID;
    private String roleName;
    /**
     * roleLevel is kept as a String, so no numeric parsing happens here.
     */
    private String roleLevel;
    /**
     * A plain int, 0 until set.
     */
    private int event;

    public String getAppid() {
        return appid;
    }

    /**
     * Passing null is allowed and clears the value.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getSubChannelID() {
        return subChannelID;
    }

    public void setSubChannelID(String subChannelID) {
        this.subChannelID = subChannelID;
    }

    public String getExtChannel() {
        return extChannel;
    }

    public void setExtChannel(String extChannel) {
        this.extChannel = extChannel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stored exactly as given, with no trimming.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelUserID() {
        return channelUserID;
    }

    public void setChannelUserID(String channelUserID) {
        this.channelUserID = channelUserID;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    public int getIsOld() {
        return isOld;
    }

    /**
     * Any int is accepted, not only 0 and 1.
     */
    public void setIsOld(int isOld) {
        this.isOld = isOld;
    }

    public int getIsSuc() {
        return isSuc;
    }

    public void setIsSuc(int isSuc) {
        this.isSuc = isSuc;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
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

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }
}

/*
 * Carries the init call's status and message through BaseRes, plus the game settings parsed from
 * the response. Fields are filled by setters after construction, so until a setter runs the
 * strings stay null and both modes stay 0.
 */
package com.daldara.game.sdk.data.bean;

/**
 * 初始化操作返回数据实体
 */
public class UserInitRes extends BaseRes {
    private String gameName;
    /**
     * 0 here means never set, since the parser's default for a missing key is 1.
     */
    private int loginMode;
    private int floatingMode;
    /**
     * Several string fields share one declaration; each has its own getter and setter below.
     */
    private String splash_p, splash_h, forgotPwdUrl, loginFbTips, bulletinUrl, sdkTitle, userClauseUrl;

    /**
     * Only status and message are taken here; isSuccess from BaseRes decides whether the parser
     * fills in the rest.
     */
    public UserInitRes(int status, String msg) {
        super(status, msg);
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public int getFloatingMode() {
        return floatingMode;
    }

    public void setFloatingMode(int floatingMode) {
        this.floatingMode = floatingMode;
    }

    public String getSplash_p() {
        return splash_p;
    }

    public void setSplash_p(String splash_p) {
        this.splash_p = splash_p;
    }

    public String getSplash_h() {
        return splash_h;
    }

    public void setSplash_h(String splash_h) {
        this.splash_h = splash_h;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }

    public void setForgotPwdUrl(String forgotPwdUrl) {
        this.forgotPwdUrl = forgotPwdUrl;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public void setLoginFbTips(String loginFbTips) {
        this.loginFbTips = loginFbTips;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public void setBulletinUrl(String bulletinUrl) {
        this.bulletinUrl = bulletinUrl;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public void setSdkTitle(String sdkTitle) {
        this.sdkTitle = sdkTitle;
    }

    public String getUserClauseUrl() {
        return userClauseUrl;
    }

    public void setUserClauseUrl(String userClauseUrl) {
        this.userClauseUrl = userClauseUrl;
    }

    @Override
    public String toString() {
        // Lists every field of this class but not the status or message held in BaseRes.
        return "UserInitRes{" +
                "gameName='" + gameName + '\'' +
                ", loginMode=" + loginMode +
                ", floatingMode=" + floatingMode +
                ", splash_p='" + splash_p + '\'' +
                ", splash_h='" + splash_h + '\'' +
                ", forgotPwdUrl='" + forgotPwdUrl + '\'' +
                ", loginFbTips='" + loginFbTips + '\'' +
                ", bulletinUrl='" + bulletinUrl + '\'' +
                ", sdkTitle='" + sdkTitle + '\'' +
                ", userClauseUrl='" + userClauseUrl + '\'' +
                '}';
    }
}

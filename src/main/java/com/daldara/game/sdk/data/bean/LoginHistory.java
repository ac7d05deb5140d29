/*
 * Immutable record of one saved login: the constructor sets all six values once, and they are only
 * read afterwards. The argument order matches the column order in LoginHistoryService.getAll.
 * saveOrUpdate ignores lastLoginTime and writes the current time instead.
 */
package com.daldara.game.sdk.data.bean;

/**
 * 登录历史记录（表 login_history 的一行）
 */
public class LoginHistory {

    private String uid;
    private String account;
    private String password;
    private String p2;
    private String gameName;
    private String lastLoginTime;

    public LoginHistory(String uid, String account, String password, String p2, String gameName, String lastLoginTime) {
        this.uid = uid;
        this.account = account;
        this.password = password;
        this.p2 = p2;
        this.gameName = gameName;
        this.lastLoginTime = lastLoginTime;
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    /**
     * @return 用设备号加密后的密码
     */
    public String getPassword() {
        return password;
    }

    public String getP2() {
        return p2;
    }

    public String getGameName() {
        return gameName;
    }
}

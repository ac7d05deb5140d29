/*
 * Holds the values of one finished login. They are set once through the constructor and read by
 * LoginComplete when it builds the reply and saves the history and cookies.
 */
package com.daldara.game.sdk.task.liulian;

public class LoginData {

    private String userId;
    private String account;
    private String password;
    private String gameName;
    /**
     * Sent back to the game as the "token" field by LoginComplete.
     */
    private String sign;
    private boolean isBindPhone;

    public LoginData(String userId, String account, String password, String gameName, String sign, boolean isBindPhone){
        this.userId = userId;
        this.account = account;
        this.password = password;
        this.gameName = gameName;
        this.sign = sign;
        this.isBindPhone = isBindPhone;
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }



}

/*
 * Holds a reply's status and message; only status 1 counts as success, so 0, 2 or -1 all fail.
 */
package com.daldara.game.sdk.data.bean;

/**
 * 服务端返回数据的基础实体，status 为 1 表示成功
 */
public class BaseRes {
    private int status;
    private String msg;

    public BaseRes(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public String getMsg() {
        return msg;
    }
}

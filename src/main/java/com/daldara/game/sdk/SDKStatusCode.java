package com.daldara.game.sdk;

/**
 * SDK 对外状态码
 */
public class SDKStatusCode {
    // init
    public static final int INIT_SUCC = 101;// 初始化成功
    public static final int INIT_FAIL = 103;// 初始化失败
    // login & pay
    public static final int LOGIN_SUCCESS = 210;// 登录成功
    public static final int LOGIN_ERROR = 211;//登录失败
    public static final int LOGIN_CANCEL = 212;//登录取消
    /**
     * Pay codes run downward (success 223, error 222, cancel 221), the reverse of the login order,
     * so match on the constant and never on numeric order.
     */
    public static final int PAY_SUCCESS = 223;// 支付成功
    public static final int PAY_ERROR = 222;// 支付失败
    public static final int PAY_CANCEL = 221;// 支付取消
    public static final int LOGOUT = 215;// 用户登出
    public static final int LOG_SWITCH = 216;//用户切换
    // game data
    public static final int GAME_ROLE_SUCCESS = 231;// 角色逻辑成功
    public static final int GAME_ROLE_FAIL = 232;// 角色逻辑失败
    /**
     * The 24x exit codes tell the game whether to show its own exit dialog (243) or leave exit to
     * the channel's outcome.
     */
    public static final int GAME_EXIT_SUCCESS = 241;     // 执行游戏退出确认窗口
    public static final int GAME_EXIT_CANCEL = 242;     //渠道个别情况，当用户选择取消退出时触发
    public static final int GAME_EXIT_UNTREATED = 243;     // 渠道无此功能，请游戏开发自己处理
    // check age
    public static final int CHECK_AGE_SUCCESS = 261;// 实名认证成功
    public static final int CHECK_AGE_FAIL = 262;// 实名认证失败
}

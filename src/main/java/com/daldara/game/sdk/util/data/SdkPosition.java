package com.daldara.game.sdk.util.data;

/**
 * Sdk位置管理器
 */
public class SdkPosition {
	/**
	 * 从登陆页面进入
	 */
	public static final int POSITION_LOGIN = 1;

	/**
	 * 从充值页面进入
	 */
	public static final int POSITION_PAY_GAME_MAIN = 2;

	/**
	 * 公用的WEB VIEW
	 */
	public static final int POSITION_COMMON_WEBVIEW = 4;

	/**
	 * Bundle key
	 */
	public static final String KEY_POSITION = "KEY_POSITION";

	/**
	 * 如果为TRUE,则不需要自动登陆
	 */
	public static final String KEY_IS_NOT_AUTO_LOGIN = "KEY_IS_NOT_AUTO_LOGIN";
}

package com.daldara.game.sdk.util.data;

/**
 * 支付传参的组装参数类
 */
public class PayBundleKey {
	/**
	 * 角色名
	 */
	public static final String KEY_ROLENAME = "KEY_ROLENAME";

	/**
	 * 角色号
	 */
	public static final String KEY_ROLEID = "KEY_ROLEID";

	/**
	 * 区服号
	 */
	public static final String KEY_SERVERID = "KEY_SERVERID";

	/**
	 * 透传参数，客户端传来
	 */
	public static final String KEY_EXTINFO = "KEY_EXTINFO";

	/**
	 * 充值多少钱
	 */
	public static final String KEY_MONEY = "KEY_MONEY";

	/**
	 * 商品名
	 */
	public static final String KEY_PRDUCTNAME = "KEY_PRDUCTNAME";
}

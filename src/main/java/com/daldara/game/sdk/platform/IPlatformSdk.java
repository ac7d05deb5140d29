package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.view.KeyEvent;

import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.data.bean.GameRoleInfo;

/**
 * Contract each channel adapter implements; SdkManager and the Platform* classes drive login, pay
 * and age checks through it and route results through PlatformCallBackListener status codes from
 * PlatfromStatusCode.
 */
public interface IPlatformSdk {

    /**
     * 获取生命周期
     *
     * @return one instance of IPlatformSdkLifecycle
     */
    public IPlatformSdkLifecycle getLifecycle();

    /**
     * 是否具有闪屏页
     *
     * @return should return true if current platform has launch page, else false
     */
    public boolean hasSplashPage();

    /**
     * 获取收费通道名称, 例如支付宝, 微信, 银联 etc.
     *
     * @param activity a Activity to execute methods of platform sdk
     * @return channel name
     */
    public String getPayWayCode(Activity activity);

    /**
     * 获取渠道名称, please see desc of method which named getPayWayCode(Activity)
     *
     * @param activity a Activity to execute methods of platform sdk
     * @return platform name, should NotNull
     */
    public String getPlatformName(Activity activity);

    /**
     * 初始化渠道SDK
     * <p/>
     * 主要用于初始化渠道sdk
     *
     * @param activity      a Activity to execute methods of platform sdk
     * @param boRanSdkSetting boratSdkSetting is an configure entity defined by game developers
     * @param listener      a PlatformCallBackListener to listen of platform sdk
     */
    public void initPlatformSdk(Activity activity, DaldaRaSdkSetting boRanSdkSetting, PlatformCallBackListener listener);

    /**
     * 调用渠道sdk 登录
     * <p/>
     * 此方法可以理解为渠道登录api，由渠道sdk提供登录api，sdk仅使用其登录回调
     *
     * @param activity      a Activity to execute methods of platform sdk
     * @param boRanSdkSetting boratSdkSetting is an configure entity defined by game developers
     * @param listener      a PlatformCallBackListener to listen of platform sdk
     */
    public void loginPlatformSdk(Activity activity, DaldaRaSdkSetting boRanSdkSetting, PlatformCallBackListener listener);

    /**
     * 调用渠道sdk 充值
     * <p/>
     * 此方法可以理解为渠道充值api，由渠道sdk提供充值api，sdk仅使用其充值回调
     * <p/>
     *
     * @param activity      a Activity to execute methods of platform sdk
     * @param payData       a PayData which stored all info for payment
     * @param boRanSdkSetting boratSdkSetting boratSdkSetting is an configure entity defined by game developers
     * @param listener      a PlatformCallBackListener to listen of platform sdk
     */
    public void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting boRanSdkSetting, PlatformCallBackListener listener);

    /**
     * 检查年龄
     *
     * @param activity       a Activity to execute methods of platform sdk
     * @param boRanSdkSetting boratSdkSetting is an configure entity defined by game developers
     * @param listener       a PlatformCallBackListener to listen of platform sdk
     */
    public void checkAge(Activity activity, DaldaRaSdkSetting boRanSdkSetting, PlatformCallBackListener listener);

    /**
     * 显示退出界面, 此方法也可以为其他目的所使用
     *
     * @param activity a Activity to execute methods of platform sdk
     * @param keyCode  exitGame
     * @param event    of exitGame
     * @param listener a SDKCallBackListener to listen of platform sdk
     * @return true for out game, or false for not
     */
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener);

    /**
     * 提交角色信息
     * <p/>
     * 此方法用于收集数据统计，逻辑上可以本地完成，也可以封装至渠道sdk中实现
     *
     * @param activity     a Activity to execute methods of platform sdk
     * @param gameRoleInfo gameRoleInfo
     */
    public void commitGameRole(Activity activity, GameRoleInfo gameRoleInfo);

    /**
     * 游戏在添加了渠道浮动按钮后需要有此api，关闭添加的浮动按钮
     *
     * @param activity the activity of game.
     */
    public void closeFloatView(Activity activity);

    /**
     * 上报注销结果， setOnLogoutListener
     *
     * @param listener 注销回调
     */
    void setOnLogoutListener(SDKCallBackListener listener);

    /**
     * 设置认证结果回调
     *
     * @param listener 认证回调
     */
    public void setOnAuthenticationListener(SDKCallBackListener listener);

    /**
     * 添加渠道浮动按钮
     *
     * @param activity an activity to execute methods of platform sdk
     */
    public void showFloatView(Activity activity);

    /**
     * Called by SdkManager once the SDK's own init has completed; implementations receive the
     * activity and the same setting object the other calls get.
     */
    void onLiuLianInitComplete(Activity activity, DaldaRaSdkSetting boRanSdkSetting);
}

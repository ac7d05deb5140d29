/*
 * Acts as the single entry point a game calls to drive the SDK. initSDK stores the settings,
 * activity and init callback, resolves a platform plug-in and a channel, passes the plug-in to the
 * pay and age-check helpers, and then starts platform initialisation. Login, pay, checkAge,
 * reportGameRole and the floating-button calls each check the init-success flag in
 * InitDataContainer (and, where needed, the network and login state) before delegating, and report
 * failures through the caller's SDKCallBackListener. Lifecycle methods forward to the plug-in's
 * lifecycle object when one exists. onDestroy clears the instance state and the singleton, so
 * later calls need a new initSDK.
 */
package com.daldara.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.daldara.game.common.util.ApkCommentChannelHelper;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.autosdf.AutoSdkPlugin;
import com.daldara.game.sdk.bulletin.BulletinDialog;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformAdult;
import com.daldara.game.sdk.platform.PlatformInit;
import com.daldara.game.sdk.platform.PlatformLogin;
import com.daldara.game.sdk.platform.PlatformPay;
import com.daldara.game.sdk.task.liulian.UpdateGameRoleTask;
import com.daldara.game.sdk.util.CheckAlertWindowsPermission;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.widget.floating.FloatWindowPermission;
import com.daldara.game.sdk.widget.floating.FloatingViewWindow;

/**
 * SDK的管理类
 */
public class SdkManager {
    public static final int SDK_VERSION_CODE = 4;
    public static final String SDK_VERSION_NAME = "v8.1.3";

    /**
     * Log tag shared by every log call in this class.
     */
    public static String DaldaRaSdkTag ="DaldaRaSdk";

    // 3秒只能点击一次
    private static final long PAY_CLICK_INTERVAL_TIME = 3000;
    /**
     * Null until initSDK gets past all its guards; login, checkAge and the floating-window logic
     * treat null as "not initialised".
     */
    private DaldaRaSdkSetting mBoRanSdkSetting;
    /**
     * Static, so it is not cleared by onDestroy; set by initChannel from the APK comment, falling
     * back to the platform name.
     */
    private static String mChannel;
    /**
     * Holds the order from the latest pay call that passed every check; it is overwritten on each
     * such call and onDestroy leaves it in place.
     */
    public static PayData payData;

    /**
     * The shared instance; onDestroy sets it back to null, so the next defaultSDK call creates an
     * empty instance.
     */
    private static SdkManager sdkManager;
    /**
     * The activity most recently handed to initSDK, login, pay, checkAge or showFloatingButton;
     * hideFloatingButton and the own floating window use it.
     */
    private Activity mActivity;

    private SDKCallBackListener mOnInitListener;
    private SDKCallBackListener mOnLoginListener;
    private SDKCallBackListener mOnLogoutListener;
    private SDKCallBackListener mOnCheckAgeListener;
    private SDKCallBackListener mOnPayListener;
    /**
     * Platform plug-in from AutoSdkPlugin; it may be null, so every use checks for null first.
     */
    private IPlatformSdk mPlatformSdk;

    /**
     * Time in milliseconds of the last pay call that got past the throttle; it starts at 0, so the
     * first call always passes.
     */
    private long mLastPayClickTime;
    private FloatingViewWindow mFloatingViewWindow;
    /**
     * Remembers that the game asked for the floating button, so onResume can show it again after
     * onPause hid the SDK's own window.
     */
    private boolean isUserShowFloatingView = false;
    /**
     * Default platform name, replaced by a non-empty plug-in name; showFloatingButton compares
     * against it, and initChannel uses it as the channel fallback.
     */
    private String mPlatformName = "yxchannelmain";


    /**
     * Private so that instances come only from defaultSDK.
     */
    private SdkManager() {
    }

    /**
     * 单例
     */
    public static SdkManager defaultSDK() {
        // The outer check skips locking once the instance exists; the inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (null == sdkManager) {
            synchronized (SdkManager.class) {
                if (null == sdkManager) {
                    sdkManager = new SdkManager();
                }
            }
        }
        return sdkManager;
    }

    /**
     * 初始化SDK
     *
     * @param activity         activity
     * @param boRanSdkSetting {@link DaldaRaSdkSetting }
     * @param onInitListener   结果返回 {@link SDKCallBackListener}
     * @throws SDKCallbackListenerNullException {@link SDKCallbackListenerNullException}
     */
    public void initSDK(@NonNull final Activity activity, @NonNull DaldaRaSdkSetting boRanSdkSetting,
                        @NonNull SDKCallBackListener onInitListener) throws SDKCallbackListenerNullException {
        Log.i(SdkManager.DaldaRaSdkTag, "initSDK -> " + SdkManager.SDK_VERSION_NAME);

        // checkSelfPermission returns 0 when a permission is granted; if either storage permission
        // is missing, a toast is shown and the method returns without calling the listener.
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != 0||
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            Toast toast = Toast.makeText(activity, "示例游戏SDK初始化失败！请检查是否有读外部存储的权限", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            return;
        }

        // This runs after the permission check, so with missing permissions even a null listener
        // returns quietly instead of throwing.
        if (onInitListener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }

        if (activity == null) {
            onInitListener.callBack(SDKStatusCode.INIT_FAIL, "Context 上下文不存在");
            return;
        }

        if (boRanSdkSetting == null) {
            onInitListener.callBack(SDKStatusCode.INIT_FAIL, "DaldaRaSdkSetting不能为空");
            return;
        }

        // Initialisation must run on the main thread; a thread without a looper gets null from
        // myLooper, so it also fails here.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            onInitListener.callBack(SDKStatusCode.INIT_FAIL, "请在主线程执行初始化");
            return;
        }

        // State is stored only after every guard passes, so a failed call leaves any earlier
        // settings and listeners as they were.
        this.mBoRanSdkSetting = boRanSdkSetting;
        // Copies the debug flag into SdkUrl's static field, which affects all later SdkUrl users.
        SdkUrl.DEBUG = boRanSdkSetting.isDEBUG();
        mActivity = activity;
        mOnInitListener = onInitListener;

        //检测网络
        Utils.getInstance().checkNet(mActivity);

        // 初始化资源获取上下文
        UtilResources.initResourcesContext(mActivity);

        // The plug-in is resolved only once; onCreate may already have set it, and initSDK then
        // reuses it.
        if (mPlatformSdk == null) {
            // 处理第三方 SDK
            mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
        }

        if (mPlatformSdk != null) {
            // A null or empty name keeps the default "yxchannelmain"; a non-empty one replaces it.
            String name = mPlatformSdk.getPlatformName(activity);
            if (!TextUtils.isEmpty(name)) {
                Log.i(DaldaRaSdkTag, "platformName" + mPlatformSdk);
                mPlatformName = mPlatformSdk.getPlatformName(activity);
            }
        }
        // This must follow the platform-name step, because the channel falls back to
        // mPlatformName.
        initChannel();
        Log.i(DaldaRaSdkTag, "platformName = " + mPlatformName + " _ channel = " + mChannel);
        // A logout listener registered before any plug-in existed reaches the plug-in here.
        if (mPlatformSdk != null && mOnLogoutListener != null) {
            //同步注销监听
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }
        //处理渠道支付插件
        PlatformPay.getInstance().setPlatformSdk(mPlatformSdk);
        // 渠道实名制的实现代码加载
        PlatformAdult.getInstance(mActivity).setPlatformSdk(mPlatformSdk);

        // The init listener is not called in this method; it is only stored and exposed through
        // getOnInitListener. When platform init completes, the plug-in runs its own initialisation
        // with the stored activity and settings.
        PlatformInit liuLianInit = new PlatformInit(activity, boRanSdkSetting, mPlatformSdk);
        liuLianInit.initPlatform(new PlatformInit.OnLiuLianInitCompleteListener() {
            @Override
            public void onLiuLianInitComplete() {
                if (mPlatformSdk != null) {
                    // 处理执行渠道初始化逻辑代码
                    mPlatformSdk.onLiuLianInitComplete(mActivity, mBoRanSdkSetting);
                }
            }
        });
    }


    /**
     * Sdk-登陆
     *
     * @param activity        activity
     * @param onLoginListener 回调接口 {@link SDKCallBackListener}
     * @throws SDKCallbackListenerNullException SDK回调侦听器为空异常 {@link SDKCallbackListenerNullException}
     */
    public void login(@NonNull final Activity activity, SDKCallBackListener onLoginListener) throws SDKCallbackListenerNullException {
        // The activity is stored before the listener check, so even a call that throws updates
        // mActivity.
        mActivity = activity;
        if (onLoginListener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        this.mOnLoginListener = onLoginListener;

        // If there are no settings, if any isEntity check on appid, appkey or channel holds, or if
        // init has not succeeded, LOGIN_ERROR is reported and nothing else runs.
        if (mBoRanSdkSetting == null ||
                Utils.getInstance().isEntity(mBoRanSdkSetting.getAppid()) ||
                Utils.getInstance().isEntity(mBoRanSdkSetting.getAppkey()) ||Utils.getInstance().isEntity(this.getChannel()) ||
                !InitDataContainer.getInstance().isInitSuc()) {

            mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, "未初始化SDK！");
            return;
        }

        if (!Utils.getInstance().checkNet(activity)) {
            mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, "网络不可用");
            return;
        }

        // When init supplied a bulletin URL, the bulletin dialog is shown first and login starts
        // only after it closes; with no URL, login starts at once. The login listener goes to
        // PlatformLogin.
        String bulletinUrl = InitDataContainer.getInstance().getBulletinUrl();
        if (TextUtils.isEmpty(bulletinUrl)) {
            // 开始登录逻辑的实现代码
            new PlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin();
        } else {
            BulletinDialog bulletinDialog = new BulletinDialog(mActivity, bulletinUrl, new BulletinDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    // 开始登录逻辑的实现代码
                    new PlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin();
                }
            });
            bulletinDialog.show();
        }

    }


    /**
     * Sdk-支付
     *
     * @param activity       activity
     * @param onPayListener  同调接口 {@link SDKCallBackListener}
     * @param payData        支付对象 {@link PayData}
     * @throws SDKCallbackListenerNullException SDK同调侦听器为空异常 {@link SDKCallbackListenerNullException}
     */
    public void pay(final @NonNull Activity activity, final PayData payData, SDKCallBackListener onPayListener) throws SDKCallbackListenerNullException {
        // Calls closer together than the interval are dropped with no callback. For example, with
        // the last pay at 1000, a call at 3999 (gap 2999) is ignored, while a call at 4000 (gap
        // 3000) passes.
        long currTime = System.currentTimeMillis();
        if (currTime - mLastPayClickTime < PAY_CLICK_INTERVAL_TIME) {
            //防止点击过快
            return;
        }
        // The timestamp is updated before the remaining checks, so a call rejected further down
        // still starts a new 3-second window.
        mLastPayClickTime = currTime;
        if (onPayListener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }

        if (!InitDataContainer.getInstance().isInitSuc()) {
            onPayListener.callBack(SDKStatusCode.PAY_ERROR, "SDK未初始化成功");
            return;
        }
        if (activity == null) {
            onPayListener.callBack(SDKStatusCode.PAY_ERROR, "Context 上下文不存在");
            return;
        }
        this.mActivity = activity;

        if (!Utils.getInstance().checkNet(activity)) {
            onPayListener.callBack(SDKStatusCode.PAY_ERROR, "网络不可用");
            return;
        }

        UserCookies userCookies = UserCookies.getInstance(activity);
        // Paying requires the player to be logged in, as recorded in UserCookies.
        if (!userCookies.isLogin()) {
            onPayListener.callBack(SDKStatusCode.PAY_ERROR, "玩家未登录");
            return;
        }

        // The listener and order are stored before PlatformPay starts; PlatformPay received the
        // plug-in in initSDK.
        this.mOnPayListener = onPayListener;
        SdkManager.payData = payData;
        // 开始支付回调逻辑的实现代码
        PlatformPay.getInstance().platformPay(activity);
    }


    /**
     * Sdk-年龄验证
     *
     * @param activity       activity
     * @param onCheckAgeListener  同调接口 {@link SDKCallBackListener}
     * @throws SDKCallbackListenerNullException SDK同调侦听器为空异常 {@link SDKCallbackListenerNullException}
     */
    public void checkAge(Activity activity, SDKCallBackListener onCheckAgeListener) throws SDKCallbackListenerNullException {
        // Uses the same guards as login, and also reports LOGIN_ERROR for check-age failures.
        this.mActivity = activity;
        if (onCheckAgeListener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        this.mOnCheckAgeListener = onCheckAgeListener;

        if (mBoRanSdkSetting == null ||
                Utils.getInstance().isEntity(mBoRanSdkSetting.getAppid()) ||
                Utils.getInstance().isEntity(mBoRanSdkSetting.getAppkey()) ||Utils.getInstance().isEntity(this.getChannel()) ||
                !InitDataContainer.getInstance().isInitSuc()) {

            mOnCheckAgeListener.callBack(SDKStatusCode.LOGIN_ERROR, "未初始化SDK！");
            return;
        }

        if (!Utils.getInstance().checkNet(activity)) {
            mOnCheckAgeListener.callBack(SDKStatusCode.LOGIN_ERROR, "网络不可用");
            return;
        }

        // PlatformAdult was given the plug-in during initSDK.
        PlatformAdult.getInstance(mActivity).checkAge(onCheckAgeListener);
    }

    /**
     * Sdk-上报角色信息
     *
     * @param activity         activity
     * @param gameRoleInfo     角色对象 {@link GameRoleInfo}
     * @param onReportListener 接口回调 {@link SDKCallBackListener}
     * @throws SDKCallbackListenerNullException SDK回调侦听器为空异常 {@link SDKCallbackListenerNullException}
     */
    public void reportGameRole(Activity activity, GameRoleInfo gameRoleInfo, SDKCallBackListener onReportListener) throws SDKCallbackListenerNullException {

        // A null listener and a null role both throw SDKCallbackListenerNullException.
        if (onReportListener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }

        if (gameRoleInfo == null) {
            throw new SDKCallbackListenerNullException("角色信息对象为空（gameRoleInfo）为空！");
        }

        // An uninitialised SDK reports INIT_FAIL here, not an error code specific to reporting.
        if (!InitDataContainer.getInstance().isInitSuc()) {
            onReportListener.callBack(SDKStatusCode.INIT_FAIL, "SDK未初始化成功");
            return;
        }

        // 处理服务端要求的上报游戏角色数据信息
        UpdateGameRoleTask.getInstance(activity).updateGameRole(onReportListener, gameRoleInfo);
        // 渠道相关的数据上报业务处理代码
        if (mPlatformSdk != null) {
            // When a plug-in exists, it also receives the role, after the server update has been
            // requested.
            mPlatformSdk.commitGameRole(activity, gameRoleInfo);
        }
    }


    /**
     * Sdk-显示悬浮按钮
     *
     * @param activity activity
     */
    public void showFloatingButton(Activity activity) {
        // Returns with only a log entry; the game gets no callback.
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(DaldaRaSdkTag, "游戏SDK未初始化成功，不执行 showFloatingButton" );
            return;
        }
        this.mActivity = activity;
        // The flag is set before the permission checks, so onResume tries again even if this
        // attempt stops at a missing permission.
        isUserShowFloatingView = true;

        //1.显示自有悬浮球
        //2.判断渠道名称，如果是自己的渠道，请求权限
        //3.判断状态
        if (defaultSDK().getBoRanSdkSetting().getLockLoginChannelStatus() == 1 || defaultSDK().getPlatformName().equals("yxchannelmain")) {
            // A permission request is made only when the lock-login-channel status is 1 or the
            // platform name is still the default; exceptions are swallowed so the overlay check
            // below still runs.
            try {
                FloatWindowPermission.getInstance().checkFloatWindowPermission(mActivity);
            } catch (Exception e) {
                // 忽略权限检查异常
            }
        }

        // Without overlay permission, the method shows a toast and stops, so neither the own
        // floating view nor the plug-in's is shown.
        if (!new CheckAlertWindowsPermission().isGetAlertWindowsPermission(mActivity)) {
            String message = "需要开启悬浮球权限";
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            return;
        }

        // Shows the SDK's own window, which happens only when the floating status is 1; an
        // existing window then refreshes its items.
        handlerShowBoRanFloatingView(true);
        if (mFloatingViewWindow != null) {
            mFloatingViewWindow.refItemsData();
        }

        if (mPlatformSdk == null || mBoRanSdkSetting == null) {
            return;
        }
        // Status 2 selects the plug-in's floating view instead of the SDK's own.
        if (mBoRanSdkSetting.getLockFloatingCannelStatus() == 2) {
            mPlatformSdk.showFloatView(activity);
        }
    }

    /**
     * Clears the flag, so onResume no longer shows the button again.
     */
    public void hideFloatingButton() {
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(DaldaRaSdkTag, "游戏SDK未初始化成功，不执行 hideFloatingButton");
            return;
        }

        handlerShowBoRanFloatingView(false);
        isUserShowFloatingView = false;
        if (mPlatformSdk == null || mBoRanSdkSetting == null) {
            return;
        }
        if (mBoRanSdkSetting.getLockFloatingCannelStatus() == 2) {
            // Passes the last stored activity, because this method takes none.
            mPlatformSdk.closeFloatView(mActivity);
        }
    }

    /**
     * 处理展示自有平台的悬浮球
     * @param isShow 是否显示
     */
    private void handlerShowBoRanFloatingView(boolean isShow) {
        // Only floating status 1 uses the own window. Showing it needs a logged-in user and a
        // non-null floating item list from LoginDataContainer; the window is created once and
        // reused.
        if (mBoRanSdkSetting == null) {
            return;
        }
        if (mBoRanSdkSetting.getLockFloatingCannelStatus() == 1) {
            if (isShow) {
                Log.i(DaldaRaSdkTag, "开始悬浮框调用");
                UserCookies userCookies = UserCookies.getInstance(mActivity);
                if (!userCookies.isLogin() || LoginDataContainer.getInstance().getFloatingItemList() == null) {
                    Log.i(DaldaRaSdkTag, "悬浮框调用异常:请先登录");
                    return;
                }
                if (mFloatingViewWindow == null) {
                    mFloatingViewWindow = new FloatingViewWindow(mActivity);
                }
                mFloatingViewWindow.showFloatingView();
            } else {
                // Hiding before any window has been created only logs.
                if (mFloatingViewWindow == null) {
                    Log.i(DaldaRaSdkTag, "悬浮框隐藏失败（当前没有显示）");
                    return;
                }
                mFloatingViewWindow.hideFloatingView();
            }
        }
    }

    /**
     * 生命周期-onCreate
     *
     * @param activity activity
     */
    public void onCreate(@NonNull Activity activity) {
        Log.i(DaldaRaSdkTag, "SDK Lifecycle ->  onCreate");

        // Resolving the plug-in here lets its lifecycle receive onCreate before initSDK runs.
        if (mPlatformSdk == null) {
            mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
        }

        // 生命周期onCreate回调
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onCreate(activity, activity.getIntent());
        }
    }

    /**
     * 生命周期-onStart
     *
     * @param activity activity
     */
    public void onStart(@NonNull Activity activity) {
        Log.i(DaldaRaSdkTag, "SDK Lifecycle ->  onStart");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onStart(activity);
        }
    }

    /**
     * 生命周期-onRestart
     *
     * @param activity activity
     */
    public void onRestart(@NonNull Activity activity) {
        Log.i(DaldaRaSdkTag, "SDK Lifecycle -> onRestart");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onRestart(activity);
        }

    }

    /**
     * 生命周期-onPause
     *
     * @param activity activity
     */
    public void onPause(@NonNull Activity activity) {
        Log.i(DaldaRaSdkTag, "SDK Lifecycle ->  onPause");

        // Hides only the own window and leaves isUserShowFloatingView set, so onResume shows it
        // again.
        handlerShowBoRanFloatingView(false);

        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onPause(activity);
        }
    }

    /**
     * 生命周期-onResume
     *
     * @param activity activity
     */
    public void onResume(@NonNull final Activity activity) {
        Log.i(DaldaRaSdkTag, "SDK Lifecycle -> onResume... isUserShowFloatingView = " + isUserShowFloatingView);

        if (isUserShowFloatingView) {
            // Runs through every check in showFloatingButton again, including the permission
            // toast.
            showFloatingButton(activity);
        }

        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onResume(activity);
        }
    }

    /**
     * 生命周期-onStop
     *
     * @param activity activity
     */
    public void onStop(@NonNull Activity activity) {
        Log.i(DaldaRaSdkTag, "SDK Lifecycle ->  onStop");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onStop(activity);
        }
    }

    /**
     * 生命周期-onDestroy
     *
     * @param activity activity
     */
    public void onDestroy(@NonNull Activity activity) {
        Log.i(DaldaRaSdkTag, "SDK Lifecycle ->  onDestroy");

        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onDestroy(activity);
        }

        // Clears the instance state and the singleton. The static mChannel and payData stay set,
        // and a later defaultSDK call returns a new instance with null settings until initSDK runs
        // again.
        mActivity = null;
        mOnInitListener = null;
        mOnLoginListener = null;
        mOnLogoutListener = null;
        mOnPayListener = null;
        mPlatformSdk = null;
        sdkManager = null;
        mOnCheckAgeListener = null;
        UtilResources.destroy();
    }

    /**
     * 生命周期-onNewIntent
     *
     * @param activity activity
     */
    public void onNewIntent(@NonNull Activity activity, Intent data) {
        Log.i(DaldaRaSdkTag, "SDK Lifecycle ->  onNewIntent");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onNewIntent(activity, data);
        }
    }

    /**
     * 生命周期-onActivityResult
     *
     * @param activity    activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(DaldaRaSdkTag, "SDK Lifecycle ->  onActivityResult");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
        }
    }


    /**
     * 注册SDK注销监听器
     *
     * @param onLogoutListener 接口回调 {@link SDKCallBackListener}
     */
    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
        Log.i(DaldaRaSdkTag, "SDK ->  setOnLogoutListener");
        // The listener is stored even when there is no plug-in yet; initSDK passes it on later.
        this.mOnLogoutListener = onLogoutListener;

        if (mPlatformSdk != null) {
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }
    }

    /**
     * 退出游戏
     *
     * @param activity     activity
     * @param keyCode      按键码
     * @param event        按键事件
     * @param exitListener 退出回调 {@link SDKCallBackListener}
     */
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener exitListener) {
        Log.i(DaldaRaSdkTag, "SDK ->  exitGame");
        if (mPlatformSdk != null) {
            // The plug-in decides how to exit, and its return value is passed straight back.
            return mPlatformSdk.exitGame(activity, keyCode, event, exitListener);
        }
        if (exitListener != null) {
            // Without a plug-in, the listener gets GAME_EXIT_UNTREATED with a null message, and
            // the method returns false.
            exitListener.callBack(SDKStatusCode.GAME_EXIT_UNTREATED, null);
        }
        return false;
    }

    /**
     * Static, so it can be read without the instance; it is null before the first initSDK.
     */
    public static String getChannel() {
        return mChannel;
    }

    public DaldaRaSdkSetting getBoRanSdkSetting() {
        return mBoRanSdkSetting;
    }

    /**
     * The init listener is reachable only through this getter, since initSDK never calls it
     * directly.
     */
    public SDKCallBackListener getOnInitListener() {
        return mOnInitListener;
    }

    public SDKCallBackListener getOnLoginListener() {
        return mOnLoginListener;
    }

    public SDKCallBackListener getOnPayListener() {
        return mOnPayListener;
    }

    public SDKCallBackListener getOnLogoutListener() {
        return mOnLogoutListener;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    /**
     * 获取当前渠道
     */
    private void initChannel() {
        // 获取渠道号的方法
        mChannel = ApkCommentChannelHelper.getChannel(mActivity);
        // A null or empty APK-comment channel falls back to the platform name; with no channel and
        // no plug-in name, the channel becomes "yxchannelmain".
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = mPlatformName;
        }
    }

}

/*
 * Puts a floating ball into the activity's own window through WindowManager. The constructor
 * inflates the ball and its menu, places the window near the top-left, and fills the menu from
 * LoginDataContainer's floating items. show and hide add and remove the view; isShowing guards
 * both so neither runs twice. A touch on the ball drags the window by rewriting mParams.x and
 * mParams.y, while a touch that never passes the touch slop toggles the menu. Call refItemsData
 * again to rebuild the menu after the item list changes.
 */
package com.daldara.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.common.volley.custom.ImageHelper;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.data.bean.FloatingItemInfo;
import com.daldara.game.sdk.util.data.SdkPosition;

/**
 * 游戏画面上的悬浮球：可拖动，点击展开/收起菜单，菜单项打开对应的网页
 */
public class FloatingViewWindow implements View.OnTouchListener {
    private Activity mActivity;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mFloatingView;
    private LinearLayout mMenuLayout;
    private boolean isShowing;
    /**
     * Movement within this many pixels counts as a tap, not a drag.
     */
    private int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * The window position at ACTION_DOWN; moves are applied as offsets from it.
     */
    private int mStartX, mStartY;
    /**
     * Set once a drag passes the slop, so that ACTION_UP does not toggle the menu.
     */
    private boolean isMoved;

    public FloatingViewWindow(Activity activity) {
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mFloatingView = View.inflate(activity, UtilResources.getLayoutId("br_floating_view"), null);
        mMenuLayout = (LinearLayout) mFloatingView.findViewById(UtilResources.getId("br_floating_menu"));
        mFloatingView.findViewById(UtilResources.getId("br_floating_ball")).setOnTouchListener(this);
        // 应用内窗口，随游戏 Activity 显示
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, which is what
        // onTouch adds the finger deltas to.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Starts 100 dp below the top, converted to pixels.
        mParams.y = UtilDPI.getInt(activity, 100);
        refItemsData();
    }

    public void showFloatingView() {
        if (!isShowing) {
            mWindowManager.addView(mFloatingView, mParams);
            isShowing = true;
        }
    }

    public void hideFloatingView() {
        if (isShowing) {
            // The menu is collapsed before removal so that the ball reappears closed.
            mMenuLayout.setVisibility(View.GONE);
            mWindowManager.removeView(mFloatingView);
            isShowing = false;
        }
    }

    /**
     * 按登录数据重新生成菜单项
     */
    public void refItemsData() {
        // Clearing first stops repeated refreshes from duplicating items.
        mMenuLayout.removeAllViews();
        for (final FloatingItemInfo item : LoginDataContainer.getInstance().getFloatingItemList()) {
            View itemView = View.inflate(mActivity, UtilResources.getLayoutId("br_floating_item"), null);
            ((TextView) itemView.findViewById(UtilResources.getId("br_floating_item_name"))).setText(item.getName());
            // The icon loads asynchronously, with the placeholder drawable shown until it arrives.
            ImageHelper.with(mActivity).load(item.getIcon()).placeholder(UtilResources.getDrawableId("br_floating_item_icon"))
                    .into((ImageView) itemView.findViewById(UtilResources.getId("br_floating_item_icon")));
            itemView.findViewById(UtilResources.getId("br_floating_item_new")).setVisibility(item.isHasNewMsg() ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is collapsed before leaving, so it is closed when the user comes
                    // back.
                    mMenuLayout.setVisibility(View.GONE);
                    Intent intent = new Intent(mActivity, SDKActivity.class);
                    intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
                    intent.putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL, item.getLinkUrl());
                    mActivity.startActivity(intent);
                }
            });
            mMenuLayout.addView(itemView);
        }
    }

    /**
     * 拖动悬浮球；没有移动过的触摸视为点击，展开或收起菜单
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves during the drag,
                // which would shift view-relative coordinates.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = mParams.x;
                mStartY = mParams.y;
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mDownX);
                int dy = (int) (event.getRawY() - mDownY);
                // Once isMoved is true, every later move follows the finger, even back inside the
                // slop. For example, with a slop of 16 and a finger 20 px to the right, x becomes
                // mStartX + 20.
                if (isMoved || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    isMoved = true;
                    mParams.x = mStartX + dx;
                    mParams.y = mStartY + dy;
                    mWindowManager.updateViewLayout(mFloatingView, mParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    // A tap flips the menu: VISIBLE becomes GONE, and anything else becomes
                    // VISIBLE.
                    mMenuLayout.setVisibility(mMenuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // Always consuming the event keeps MOVE and UP coming to the ball for the rest of the
        // gesture.
        return true;
    }
}

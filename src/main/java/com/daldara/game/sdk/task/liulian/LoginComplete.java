/*
 * Finishes a login. It builds the JSON reply for the game, then stores the account in the login
 * history and in the user cookies, with account and password encoded against the device ID. Last,
 * it hands the reply to the listener. getInstance returns one shared instance, and the constructor
 * sets the static JSON coder that onCompletes uses to encode the reply.
 */
package com.daldara.game.sdk.task.liulian;

import android.app.Activity;

import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class LoginComplete {

    private static JsonObjectCoder jsonObjectCoder;
    private static LoginComplete instance;

    public interface OnHandleCompleteListener {
        void onHandleComplete(String responseString);
    }

    public LoginComplete() {
        jsonObjectCoder = new JsonObjectCoder();
    }

    public static synchronized LoginComplete getInstance() {
        // The instance is also rebuilt when the static coder is null, because onCompletes needs it
        // to encode the reply.
        if (instance == null || jsonObjectCoder == null) {
            instance = new LoginComplete();
        }
        return instance;
    }

    public void onCompletes(Activity activity, LoginData loginData,boolean isShowFloatView,OnHandleCompleteListener listener) {
        Map<String, Object> response = new HashMap<>();
        response.put("msg", "登录成功");
        response.put("userId", loginData.getUserId());
        // The reply's "token" field carries the LoginData sign value.
        response.put("token", loginData.getSign());
        MD5Encode md5 = new MD5Encode();
        // Password and account each go through authEncode, with the device ID as the second
        // argument.
        String encodedPassword = md5.authEncode(loginData.getPassword(), Utils.getInstance().getDeviceId(activity));
        String encodedAccount = md5.authEncode(loginData.getAccount(), Utils.getInstance().getDeviceId(activity));
        // A failure to write the history is only printed, so the cookies are still saved and the
        // listener is still called.
        try {
            LoginHistoryService histroty_instance = new LoginHistoryService(activity);
            histroty_instance.saveOrUpdate(new LoginHistory(encodedAccount, loginData.getAccount(), encodedPassword, "p2", loginData.getGameName(), null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The third argument is the inverse of isBindPhone, so it is true when the account has no
        // phone bound.
        UserCookies.getInstance(activity).saveUserInfo(loginData.getAccount(), encodedPassword, !loginData.isBindPhone(), isShowFloatView);
        if(listener != null){
            listener.onHandleComplete(jsonObjectCoder.encode(response, null));
        }
    }

}

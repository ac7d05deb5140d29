/*
 * Turns the server's init response text into a UserInitRes. It reads status and msg first, and
 * reads the remaining fields only when that result reports success. Malformed JSON yields null
 * rather than a partial object.
 */
package com.daldara.game.sdk.data;

import com.daldara.game.sdk.data.bean.UserInitRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务端连接获取的 Json 数据解析器
 */
public final class JsonDataParser {

    /**
     * 解析玩家初始化时获取到的数据
     *
     * @param data 返回结果
     * @return 数据实体
     */
    public static UserInitRes userInitInfoParser(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing status defaults to -1; optString gives an empty string for absent keys,
            // not null.
            UserInitRes resModel = new UserInitRes(jsonObject.optInt("status", -1),
                    jsonObject.optString("msg"));
            if (resModel.isSuccess()) {
                resModel.setGameName(jsonObject.optString("gameName"));
                // Absent loginMode and floatingMode default to 1; on a response that isn't a
                // success this block is skipped, so the string fields stay null.
                resModel.setLoginMode(jsonObject.optInt("loginMode", 1));
                resModel.setFloatingMode(jsonObject.optInt("floatingMode", 1));
                resModel.setSplash_p(jsonObject.optString("splash_p"));
                resModel.setSplash_h(jsonObject.optString("splash_h"));
                resModel.setForgotPwdUrl(jsonObject.optString("forgotPwdUrl"));
                resModel.setLoginFbTips(jsonObject.optString("loginFbTips"));
                resModel.setBulletinUrl(jsonObject.optString("bulletinUrl"));

                resModel.setSdkTitle(jsonObject.optString("sdkTitle"));
                resModel.setUserClauseUrl(jsonObject.optString("userClauseUrl"));
            }
            return resModel;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

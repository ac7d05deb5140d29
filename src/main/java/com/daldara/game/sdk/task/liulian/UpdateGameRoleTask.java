/*
 * Uploads a player's game role to the user server. updateGameRole first checks the network, then
 * puts the role fields into a map and merges them into the common parameters from
 * NewFetchSdkUrlParams. It posts the result to the role URL built by SdkUrl. The reply becomes a
 * GAME_ROLE_SUCCESS or GAME_ROLE_FAIL callback, and a null listener means the reply is ignored.
 */
package com.daldara.game.sdk.task.liulian;

import android.content.Context;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.CommonUtils;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SDKStatusCode;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;

import java.util.HashMap;
import java.util.Map;

public class UpdateGameRoleTask {

    /**
     * Set only by the constructor, which runs on the first getInstance call, so contexts passed to
     * later calls are ignored.
     */
    private static Context mContext;

    private static UpdateGameRoleTask instance;

    private UpdateGameRoleTask(Context context) {
        mContext = context;
    }

    public static synchronized UpdateGameRoleTask getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateGameRoleTask(context);
        }
        return instance;
    }

    public void updateGameRole(final SDKCallBackListener listener, GameRoleInfo gameRoleInfo) {
        // With no connection, the listener gets GAME_ROLE_FAIL and no request is sent.
        if (!CommonUtils.getInstance().hasConnectedNetwork(mContext)) {
            if (listener != null)
                listener.callBack(SDKStatusCode.GAME_ROLE_FAIL, "网络连接异常");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("serverId", gameRoleInfo.getServerId());
        params.put("serverName", gameRoleInfo.getServerName());
        params.put("roleId", gameRoleInfo.getRoleId());
        params.put("roleName", gameRoleInfo.getRoleName());
        params.put("roleLevel", gameRoleInfo.getRoleLevel());
        params.put("fightingCapacity", gameRoleInfo.getFightingCapacity());
        params.put("partyName", gameRoleInfo.getPartyName());
        params.put("reincarnation", gameRoleInfo.getReincarnation());
        // Balance, upload type and VIP level go through String.valueOf because the map holds only
        // strings.
        params.put("balance", String.valueOf(gameRoleInfo.getBalance()));

        params.put("uploadType", String.valueOf(gameRoleInfo.getUploadType()));
        params.put("roleVip", String.valueOf(gameRoleInfo.getRoleVip()));

        String url = SdkUrl.getNewUserUrl(SdkUrl.USER_GAME_ROLE);
        NewFetchSdkUrlParams urlParams = new NewFetchSdkUrlParams(mContext);

        // The role fields are merged after the common ones, so they win over any common parameter
        // with the same key.
        TwitterRestClient.post(url, urlParams.fetchParams(params), new SdkAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] data) {
                if (listener == null) {
                    return;
                }
                if (statusCode == 200) {
                    // The body is decoded as JSON after being turned into a String with the
                    // platform default charset.
                    Map<String,Object> responseMap = new JsonObjectCoder().decode(new String(data), null);
                    if (responseMap != null) {
                        // status is parsed as an integer from its string form. A value of 1 means
                        // the role was stored; any other value passes the server's msg on with
                        // GAME_ROLE_FAIL.
                        int status = Integer.parseInt(responseMap.get("status").toString());
                        if (status == 1) {
                            listener.callBack(SDKStatusCode.GAME_ROLE_SUCCESS, "玩家角色录入成功");
                        }else {
                            listener.callBack(SDKStatusCode.GAME_ROLE_FAIL, responseMap.get("msg").toString());
                        }
                    } else {
                        // The (1) suffix marks a 200 reply whose body did not decode; (2) marks
                        // any other HTTP status.
                        listener.callBack(SDKStatusCode.GAME_ROLE_FAIL, "服务器异常，请联系游戏SDK技术(1)");
                    }
                } else {
                    listener.callBack(SDKStatusCode.GAME_ROLE_FAIL, "服务器异常，请联系游戏SDK技术(2)");
                }
            }
        });
    }
}

/*
 * Lists the accounts of past logins. When a row is tapped, it decrypts that entry's stored
 * password with the device id as the key. It then posts the account and password to the caller's
 * handler and closes itself.
 */
package com.daldara.game.sdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择历史登录账号，选中后把账号和密码通过 handler 发回
 */
public class SelectHistoriesUserDialog extends SdkDialog {

    public SelectHistoriesUserDialog(final Activity activity, final Handler handler, final List<LoginHistory> histories) {
        super(activity, UtilResources.getStyleId("ll_dialog_login"));
        // Rows are added in the same order as histories, so a list position indexes histories
        // directly; a null list gives an empty list with nothing to tap.
        List<String> accounts = new ArrayList<String>();
        if (histories != null) {
            for (LoginHistory history : histories) {
                accounts.add(history.getAccount());
            }
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, accounts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoginHistory history = histories.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("account", history.getAccount());
                // The key is this device's id, so it must match the key that was used when the
                // password was stored.
                bundle.putString("password", new MD5Decode().authcodeDecode(history.getPassword(),
                        Utils.getInstance().getDeviceId(activity)));
                // obtainMessage binds the message to this handler; the receiver reads the
                // "account" and "password" keys from its data bundle, and the what field keeps its
                // default.
                Message message = handler.obtainMessage();
                message.setData(bundle);
                handler.sendMessage(message);
                dismiss();
            }
        });
        setContentView(listView);
    }
}

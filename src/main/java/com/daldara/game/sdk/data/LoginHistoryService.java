/*
 * Stores and lists login records in the login_history table. Each call opens a fresh database
 * helper and closes the database before returning. saveOrUpdate keeps one row per account and
 * stamps the current time, and getAll reads the rows back newest first.
 */
package com.daldara.game.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldara.game.sdk.data.bean.LoginHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录历史记录的读写
 */
public class LoginHistoryService {

    private static final String TABLE = "login_history";
    private Context mContext;

    public LoginHistoryService(Context context) {
        mContext = context;
    }

    /**
     * 保存登录记录：同一账号只留一行，并记下本次登录时间
     */
    public void saveOrUpdate(LoginHistory history) {
        SQLiteDatabase db = new ManageDatabase(mContext).getWritableDatabase();
        try {
            // Deleting first drops any older row for this account, so the insert leaves just one
            // row for it.
            db.delete(TABLE, "account = ?", new String[]{history.getAccount()});
            ContentValues values = new ContentValues();
            values.put("uid", history.getUid());
            values.put("account", history.getAccount());
            values.put("password", history.getPassword());
            values.put("p2", history.getP2());
            values.put("game_name", history.getGameName());
            // Epoch milliseconds as text; the history's own lastLoginTime is not used.
            values.put("last_login_time", String.valueOf(System.currentTimeMillis()));
            db.insert(TABLE, null, values);
        } finally {
            db.close();
        }
    }

    /**
     * @return 全部登录记录，最近登录的在前
     */
    public List<LoginHistory> getAll() {
        List<LoginHistory> histories = new ArrayList<LoginHistory>();
        SQLiteDatabase db = new ManageDatabase(mContext).getReadableDatabase();
        // Columns are listed in the order of the LoginHistory constructor, so getString(0) to
        // getString(5) map straight onto it; equal login times fall back to id order.
        Cursor cursor = db.query(TABLE, new String[]{"uid", "account", "password", "p2", "game_name", "last_login_time"},
                null, null, null, null, "last_login_time DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                histories.add(new LoginHistory(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        } finally {
            // The cursor is closed before its database.
            cursor.close();
            db.close();
        }
        return histories;
    }
}

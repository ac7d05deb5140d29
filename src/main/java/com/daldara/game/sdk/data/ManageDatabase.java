/*
 * Opens an SQLite database kept under the app's private files directory and defines its one
 * login_history table. The path is built and its folder created before the helper's constructor
 * runs. A version change drops the table and recreates it empty.
 */
package com.daldara.game.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldara.game.sdk.util.Utils;

import java.io.File;

/**
 * 数据库管理
 */
public class ManageDatabase extends SQLiteOpenHelper {

    public static final int VERSION = 1; // 版本号
    public static final String DB_PATH = "db";
    public static final String DB_NAME = "bo_ran_game_sdk.db";

    public ManageDatabase(Context context) {
        // The name passed is an absolute path, so the helper opens that exact file rather than one
        // in the default databases folder.
        super(context, getMyDatabaseName(context), null, VERSION);
    }

    private static String getMyDatabaseName(Context context) {
        // 账号和密码只存在应用私有目录
        String myDatabase = context.getFilesDir().getPath()
                + File.separator + Utils.SDCARD_NAME + File.separator
                + DB_PATH + File.separator;
        // 保存文件夹
        File filePath = new File(myDatabase);
        if (!filePath.exists()) {
            // Creates any missing parent folders in one call, so the database file can be created
            // later.
            filePath.mkdirs();
        }
        return myDatabase + DB_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建用户登录历史表
        String createUserHisTableSql = "CREATE TABLE IF NOT EXISTS login_history" +
                " (id integer primary key autoincrement," +
                "uid varchar(32), " + // 用户 ID
                "account varchar(20), " + // 用户账号
                "password varchar(32)," + // 用户密码
                "p2 varchar(32)," + // 用户 P2 密码
                "game_name varchar(60)," + // 游戏名
                "last_login_time varchar(13))"; // 最后一次登录时间
        db.execSQL(createUserHisTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any saved login history is lost on upgrade, because the table is dropped before onCreate
        // rebuilds it.
        db.execSQL("DROP TABLE IF EXISTS login_history");
        onCreate(db);
    }
}

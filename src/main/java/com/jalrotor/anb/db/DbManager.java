/*
 * Lazily opens one greenDAO session over the anb.db database on the first call and returns that
 * same session afterwards; synchronized, so concurrent first calls still create only one.
 */
package com.jalrotor.anb.db;

import android.content.Context;

import com.jalrotor.anb.greendao.DaoMaster;
import com.jalrotor.anb.greendao.DaoSession;

// greenDAO 数据库会话（单例）
public class DbManager {
    private static final String DB_NAME = "anb.db";
    private static DaoSession mDaoSession;

    public static synchronized DaoSession getDaoSession(Context context) {
        if (mDaoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return mDaoSession;
    }
}

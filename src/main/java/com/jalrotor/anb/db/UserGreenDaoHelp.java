/*
 * Keeps the signed-in user's own UserBean in the local greenDAO database under the fixed primary
 * key 1, and offers general insert, delete and query helpers on the same UserBean table. Every
 * method gets its DAO through DbManager.getDaoSession, using either a passed Context or
 * AnbUtils.getContext(). Insert, update and load of the own record all use key 1, so the insert
 * must run before update or load can find that row.
 */
package com.jalrotor.anb.db;

import android.content.Context;

import com.jalrotor.anb.greendao.UserBeanDao;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class UserGreenDaoHelp {
    /*插入自己的数据到本地数据库*/
    public static void insertSelfUserData(UserBean userBean) {
        // Forcing key 1 is what lets listSelfUser load this row back; a second insert with the
        // same key clashes with the existing primary key, so later changes go through
        // updateSelfData.
        userBean.setId(1L);
        userBean.setUserSignTime(System.currentTimeMillis());
        if (userBean.getVillageIdList() != null) {
            // The list is stored as its toString() text, e.g. ids 3 and 7 become "[3, 7]"; with a
            // null list, villageIds keeps whatever value the bean already has.
            userBean.setVillageIds(userBean.getVillageIdList().toString());
        }
        DbManager.getDaoSession(AnbUtils.getContext()).getUserBeanDao().insert(userBean);
    }
/**
     * 把自己的数据更新到本地数据库
     */
    public static void updateSelfData(UserBean userBean) {
        userBean.setId(1L);
        userBean.setUserSignTime(System.currentTimeMillis());
        if (userBean.getVillageIdList() != null) {
            userBean.setVillageIds(userBean.getVillageIdList().toString());
        }
        DbManager.getDaoSession(AnbUtils.getContext()).getUserBeanDao().update(userBean);
    }
    public static UserBean listSelfUser() {
        // Returns the row with key 1 written by insertSelfUserData or updateSelfData, or null when
        // none exists yet.
        return DbManager.getDaoSession(AnbUtils.getContext()).load(UserBean.class, 1L);
    }
    /*保存自己的数据到本地数据库（不存在则插入，存在则更新）*/
    public static void saveSelfUserData(UserBean userBean) {
        // Unlike the two methods above, this sets no key, sign time or villageIds text, so the key
        // the entity already carries decides between update and insert.
        DbManager.getDaoSession(AnbUtils.getContext()).getUserBeanDao().save(userBean);
    }
    //添加数据
    public static void insertSelfData(Context context, List<UserBean> userBeen) {
        // A null or empty list is skipped; otherwise all rows are inserted in one transaction.
        if (userBeen != null && userBeen.size() > 0) {
            DbManager.getDaoSession(context).getUserBeanDao().insertInTx(userBeen);
        }

    }
    //删除一条数据
    public static void deleteData(Context context, UserBean userBean) {
        DbManager.getDaoSession(context).getUserBeanDao().delete(userBean);
    }
    //删除一条数据By ID
    public static void deleteByKeyData(Context context, long id) {
        DbManager.getDaoSession(context).getUserBeanDao().deleteByKey(id);
    }
    //删除所有数据
    public static void deleteAllData() {
        DbManager.getDaoSession(AnbUtils.getContext()).getUserBeanDao().deleteAll();
    }
    //查询所有数据
    public static List<UserBean> queryAll() {
        QueryBuilder<UserBean> userBeanQueryBuilder = DbManager.getDaoSession(AnbUtils.getContext())
                .getUserBeanDao()
                .queryBuilder();
        return userBeanQueryBuilder.build().list();

    }
    //按 UserId 查询数据
    public static List<UserBean> queryForId(Context context, long imUserId) {
        QueryBuilder<UserBean> userBeanQueryBuilder = DbManager.getDaoSession(context)
                .getUserBeanDao()
                .queryBuilder();
        // Matches the UserId column rather than the primary key, so the result is a list and may
        // be empty.
        return userBeanQueryBuilder.where(UserBeanDao.Properties.UserId.eq(imUserId)).list();
    }

}

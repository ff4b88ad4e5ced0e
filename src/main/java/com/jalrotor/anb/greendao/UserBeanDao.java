/*
 * Maps UserBean to the USER_BEAN table for greenDAO. It creates and drops the table, binds a
 * bean's eighteen persisted fields to statement parameters for writes, and rebuilds or refreshes
 * beans from cursor rows for reads. Each column keeps one position everywhere: Property ordinal n,
 * column n in createTable, statement parameter n + 1 and cursor column offset + n. Nullable fields
 * are null-checked on both paths, while the three primitive fields are bound and read directly
 * against NOT NULL columns.
 */
package com.jalrotor.anb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jalrotor.anb.db.UserBean;

/** 
 * DAO for table "USER_BEAN".
*/
public class UserBeanDao extends AbstractDao<UserBean, Long> {

    /**
     * This matches the table name hard-coded in createTable and dropTable, so a rename must change
     * all three.
     */
    public static final String TABLENAME = "USER_BEAN";

    /**
     * Properties of entity UserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property marked as primary key (the fourth argument is true), and its
         * column is _id, not ID. The other columns are the field names in upper snake case.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property BrokerName = new Property(3, String.class, "brokerName", false, "BROKER_NAME");
        public final static Property HeadImg = new Property(4, String.class, "headImg", false, "HEAD_IMG");
        public final static Property MainImage = new Property(5, String.class, "mainImage", false, "MAIN_IMAGE");
        public final static Property Mobile = new Property(6, String.class, "mobile", false, "MOBILE");
        public final static Property Sex = new Property(7, Integer.class, "sex", false, "SEX");
        /**
         * Unlike the Integer properties, int.class marks a field that can't be null, and its
         * column is NOT NULL.
         */
        public final static Property AuditStatus = new Property(8, int.class, "auditStatus", false, "AUDIT_STATUS");
        public final static Property UserStatus = new Property(9, Integer.class, "userStatus", false, "USER_STATUS");
        public final static Property CompanyNm = new Property(10, String.class, "companyNm", false, "COMPANY_NM");
        public final static Property PositionNm = new Property(11, String.class, "positionNm", false, "POSITION_NM");
        public final static Property PractiseYears = new Property(12, Integer.class, "practiseYears", false, "PRACTISE_YEARS");
        public final static Property EndDt = new Property(13, long.class, "endDt", false, "END_DT");
        public final static Property UserSign = new Property(14, String.class, "userSign", false, "USER_SIGN");
        public final static Property AccessToken = new Property(15, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property UserSignTime = new Property(16, long.class, "userSignTime", false, "USER_SIGN_TIME");
        /**
         * The last ordinal, 17, must stay in step with the final parameter index 18 and with
         * cursor offset + 17 below.
         */
        public final static Property VillageIds = new Property(17, String.class, "villageIds", false, "VILLAGE_IDS");
    }


    /**
     * Takes the per-session config that DaoSession clones, so each session's DAO has its own
     * identity scope.
     */
    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a call on an existing table does nothing. With false, as
        // DaoMaster's onCreate passes, SQLite rejects a second create and execSQL throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert with a null
        // id gets the next row id. Only the three primitive columns carry NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"BROKER_NAME\" TEXT," + // 3: brokerName
                "\"HEAD_IMG\" TEXT," + // 4: headImg
                "\"MAIN_IMAGE\" TEXT," + // 5: mainImage
                "\"MOBILE\" TEXT," + // 6: mobile
                "\"SEX\" INTEGER," + // 7: sex
                "\"AUDIT_STATUS\" INTEGER NOT NULL ," + // 8: auditStatus
                "\"USER_STATUS\" INTEGER," + // 9: userStatus
                "\"COMPANY_NM\" TEXT," + // 10: companyNm
                "\"POSITION_NM\" TEXT," + // 11: positionNm
                "\"PRACTISE_YEARS\" INTEGER," + // 12: practiseYears
                "\"END_DT\" INTEGER NOT NULL ," + // 13: endDt
                "\"USER_SIGN\" TEXT," + // 14: userSign
                "\"ACCESS_TOKEN\" TEXT," + // 15: accessToken
                "\"USER_SIGN_TIME\" INTEGER NOT NULL ," + // 16: userSignTime
                "\"VILLAGE_IDS\" TEXT);"); // 17: villageIds
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "USER_BEAN", which does nothing
        // when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * The two bindValues overloads are identical field for field, so any change to one must be
     * repeated in the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBean entity) {
        // Clearing first leaves every skipped parameter unbound, which SQLite reads as NULL.
        // Without it, a null field would keep the previous bean's value on a reused statement.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so the insert takes a new row id; a set id, such as
        // 1, targets that row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            // The Integer widens to long for binding, and readEntity narrows it back with getInt.
            stmt.bindLong(2, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String brokerName = entity.getBrokerName();
        if (brokerName != null) {
            stmt.bindString(4, brokerName);
        }

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(5, headImg);
        }

        String mainImage = entity.getMainImage();
        if (mainImage != null) {
            stmt.bindString(6, mainImage);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(7, mobile);
        }

        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(8, sex);
        }
        // No null check is needed because the field is an int; parameter 9 is ordinal 8 plus one.
        stmt.bindLong(9, entity.getAuditStatus());

        Integer userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindLong(10, userStatus);
        }

        String companyNm = entity.getCompanyNm();
        if (companyNm != null) {
            stmt.bindString(11, companyNm);
        }

        String positionNm = entity.getPositionNm();
        if (positionNm != null) {
            stmt.bindString(12, positionNm);
        }

        Integer practiseYears = entity.getPractiseYears();
        if (practiseYears != null) {
            stmt.bindLong(13, practiseYears);
        }
        // Parameter 14 holds ordinal 13, and 0 is stored when endDt was never set.
        stmt.bindLong(14, entity.getEndDt());

        String userSign = entity.getUserSign();
        if (userSign != null) {
            stmt.bindString(15, userSign);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(16, accessToken);
        }
        stmt.bindLong(17, entity.getUserSignTime());

        String villageIds = entity.getVillageIds();
        if (villageIds != null) {
            // Parameter 18 is the highest; it matches ordinal 17 and the eighteenth column in
            // createTable.
            stmt.bindString(18, villageIds);
        }
    }

    /**
     * Makes the same bindings as the overload above, directly against Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String brokerName = entity.getBrokerName();
        if (brokerName != null) {
            stmt.bindString(4, brokerName);
        }

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(5, headImg);
        }

        String mainImage = entity.getMainImage();
        if (mainImage != null) {
            stmt.bindString(6, mainImage);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(7, mobile);
        }

        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(8, sex);
        }
        stmt.bindLong(9, entity.getAuditStatus());

        Integer userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindLong(10, userStatus);
        }

        String companyNm = entity.getCompanyNm();
        if (companyNm != null) {
            stmt.bindString(11, companyNm);
        }

        String positionNm = entity.getPositionNm();
        if (positionNm != null) {
            stmt.bindString(12, positionNm);
        }

        Integer practiseYears = entity.getPractiseYears();
        if (practiseYears != null) {
            stmt.bindLong(13, practiseYears);
        }
        stmt.bindLong(14, entity.getEndDt());

        String userSign = entity.getUserSign();
        if (userSign != null) {
            stmt.bindString(15, userSign);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(16, accessToken);
        }
        stmt.bindLong(17, entity.getUserSignTime());

        String villageIds = entity.getVillageIds();
        if (villageIds != null) {
            stmt.bindString(18, villageIds);
        }
    }

    /**
     * The key is at column offset + 0, and a NULL there gives null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new bean through the full constructor. offset is where USER_BEAN's first column
     * sits in the cursor, so column n is read at offset + n.
     */
    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        // Columns 8, 13 and 16 are NOT NULL and are read without isNull. Every other column maps
        // NULL to null before it reads the value.
        UserBean entity = new UserBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // brokerName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headImg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mainImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mobile
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // sex
            cursor.getInt(offset + 8), // auditStatus
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // userStatus
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // companyNm
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // positionNm
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // practiseYears
            cursor.getLong(offset + 13), // endDt
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // userSign
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // accessToken
            cursor.getLong(offset + 16), // userSignTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // villageIds
        );
        return entity;
    }
     
    /**
     * Overwrites every persisted field of an existing bean from the row, and leaves workCityId and
     * villageIdList untouched.
     */
    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBrokerName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMainImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMobile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSex(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // With offset 0, this reads column 8, AUDIT_STATUS.
        entity.setAuditStatus(cursor.getInt(offset + 8));
        entity.setUserStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setCompanyNm(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPositionNm(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPractiseYears(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setEndDt(cursor.getLong(offset + 13));
        entity.setUserSign(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAccessToken(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserSignTime(cursor.getLong(offset + 16));
        entity.setVillageIds(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /**
     * After an insert, the new SQLite row id is written back into the bean so that later updates
     * find the row; for example, the first row in an empty table gets id 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null bean yields a null key instead of throwing.
     */
    @Override
    public Long getKey(UserBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the bean, so it needs a non-null one. false means the bean
     * has neither been inserted nor given an id.
     */
    @Override
    public boolean hasKey(UserBean entity) {
        return entity.getId() != null;
    }

    /**
     * Declares UserBean updatable to the base class, and the setter-based readEntity above depends
     * on the bean being mutable.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

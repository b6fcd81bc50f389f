/*
 * Maps HospitalNoticeDbBean objects to and from the HOSPITAL_NOTICE_DB_BEAN table for greenDAO, in
 * rows that pair a hospital id with an integer message count. bindValues writes the fields at bind
 * positions 1 to 3. readKey and the readEntity overloads read them back from a cursor offset, and
 * updateKeyAfterInsert copies the new row id onto the entity. The column order must stay the same
 * in createTable, Properties, bindValues and readEntity.
 */
package com.example.yahu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.yahu.entity.HospitalNoticeDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOSPITAL_NOTICE_DB_BEAN". 本地数据库表 存储每个医院的公告数量
 */
public class HospitalNoticeDbBeanDao extends AbstractDao<HospitalNoticeDbBean, Long> {

    public static final String TABLENAME = "HOSPITAL_NOTICE_DB_BEAN";

    /**
     * Properties of entity HospitalNoticeDbBean.<br/>
     * The ordinal is the column's position in the table and in the cursor, one less than its bind
     * index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HospitalId = new Property(1, String.class, "hospitalId", false, "HOSPITAL_ID");
        /**
         * Uses Integer rather than int, so a missing count is kept as SQL NULL and read back as
         * null, not 0.
         */
        public final static Property MessageSum = new Property(2, Integer.class, "messageSum", false, "MESSAGE_SUM");
    }


    public HospitalNoticeDbBeanDao(DaoConfig config) {
        super(config);
    }

    public HospitalNoticeDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // HOSPITAL_ID has no unique index, so the table alone does not stop two rows for one
        // hospital.
        db.execSQL("CREATE TABLE " + constraint + "\"HOSPITAL_NOTICE_DB_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOSPITAL_ID\" TEXT," + // 1: hospitalId
                "\"MESSAGE_SUM\" INTEGER);"); // 2: messageSum
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOSPITAL_NOTICE_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HospitalNoticeDbBean entity) {
        // Statements are reused, so clear first: a null field then stays SQL NULL.
        stmt.clearBindings();

        // A null id stays unbound, so the insert lets SQLite assign the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindString(2, hospitalId);
        }

        // The statement binds integers only as long, so the Integer is widened: for example, 7
        // binds as 7L and comes back as 7 through getInt.
        Integer messageSum = entity.getMessageSum();
        if (messageSum != null) {
            stmt.bindLong(3, messageSum);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HospitalNoticeDbBean entity) {
        // Same binding as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindString(2, hospitalId);
        }

        Integer messageSum = entity.getMessageSum();
        if (messageSum != null) {
            stmt.bindLong(3, messageSum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HospitalNoticeDbBean readEntity(Cursor cursor, int offset) {
        // Arguments are in column order. messageSum is read with getInt, which fits every value
        // this DAO binds, since those come from an Integer.
        HospitalNoticeDbBean entity = new HospitalNoticeDbBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hospitalId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // messageSum
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HospitalNoticeDbBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHospitalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // A NULL count becomes null, not 0, so code that reads it must handle null before
        // unboxing.
        entity.setMessageSum(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(HospitalNoticeDbBean entity, long rowId) {
        // rowId equals _id because _id is the INTEGER PRIMARY KEY; after this, hasKey returns
        // true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HospitalNoticeDbBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HospitalNoticeDbBean entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

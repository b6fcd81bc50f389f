/*
 * Maps DoctorShowDbBean objects to and from the DOCTOR_SHOW_DB_BEAN table for greenDAO's
 * AbstractDao. bindValues writes each non-null field at its bind position, and readKey and the two
 * readEntity overloads read the columns back in the same order, starting at a cursor offset. After
 * an insert, updateKeyAfterInsert copies the new row id into the entity so that later updates and
 * deletes find the row. The column order in createTable, Properties, bindValues and readEntity
 * must stay identical; changing one without the others shifts values into the wrong fields.
 */
package com.example.yahu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.yahu.entity.DoctorShowDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOCTOR_SHOW_DB_BEAN". 本地数据库表 存储用户关注的医生
 */
public class DoctorShowDbBeanDao extends AbstractDao<DoctorShowDbBean, Long> {

    public static final String TABLENAME = "DOCTOR_SHOW_DB_BEAN";

    /**
     * Properties of entity DoctorShowDbBean.<br/>
     * The ordinal is the column's position in the table and in the cursor, one less than its bind
     * index.
     */
    public static class Properties {
        /**
         * The key property is a nullable Long mapped to the _id column, so a new entity whose id
         * is null gets its id from SQLite on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DoctorId = new Property(1, String.class, "doctorId", false, "DOCTOR_ID");
        public final static Property DoctorIcon = new Property(2, String.class, "doctorIcon", false, "DOCTOR_ICON");
        public final static Property DoctorName = new Property(3, String.class, "doctorName", false, "DOCTOR_NAME");
        public final static Property DepartId = new Property(4, String.class, "departId", false, "DEPART_ID");
        public final static Property DoctorType = new Property(5, String.class, "doctorType", false, "DOCTOR_TYPE");
        public final static Property DocServiceType = new Property(6, String.class, "docServiceType", false, "DOC_SERVICE_TYPE");
        public final static Property Career = new Property(7, String.class, "career", false, "CAREER");
        public final static Property Major = new Property(8, String.class, "major", false, "MAJOR");
    }


    public DoctorShowDbBeanDao(DaoConfig config) {
        super(config);
    }

    public DoctorShowDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and its index. With ifNotExists true, a repeat
        // call leaves both as they are; with false, the CREATE TABLE fails if the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The nine columns follow the Properties order. Because _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, SQLite assigns increasing ids and does not reuse those of deleted rows.
        // In the unique index added after the table, rows with a null DOCTOR_ID do not collide,
        // because SQLite treats NULLs as distinct.
        db.execSQL("CREATE TABLE " + constraint + "\"DOCTOR_SHOW_DB_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOCTOR_ID\" TEXT," + // 1: doctorId
                "\"DOCTOR_ICON\" TEXT," + // 2: doctorIcon
                "\"DOCTOR_NAME\" TEXT," + // 3: doctorName
                "\"DEPART_ID\" TEXT," + // 4: departId
                "\"DOCTOR_TYPE\" TEXT," + // 5: doctorType
                "\"DOC_SERVICE_TYPE\" TEXT," + // 6: docServiceType
                "\"CAREER\" TEXT," + // 7: career
                "\"MAJOR\" TEXT);"); // 8: major
        // 创建唯一索引: doctorId. insertOrReplace of a doctor already followed replaces its row
        // instead of adding a second one.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DOCTOR_SHOW_DB_BEAN_DOCTOR_ID" +
                " ON \"DOCTOR_SHOW_DB_BEAN\"" +
                " (\"DOCTOR_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails when the table is absent;
        // DaoMaster.dropAllTables passes its flag straight through.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOCTOR_SHOW_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DoctorShowDbBean entity) {
        // Statements are reused, so clear first: a null field then stays SQL NULL.
        stmt.clearBindings();

        // A null id is left unbound, so the insert writes NULL into _id and SQLite picks the next
        // row id. A set id is written as given and meets any existing row with that id according
        // to the statement used.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Bind positions are the Properties ordinal plus one: doctorId has ordinal 1 and binds at
        // 2, and major has ordinal 8 and binds at 9.
        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(2, doctorId);
        }

        String doctorIcon = entity.getDoctorIcon();
        if (doctorIcon != null) {
            stmt.bindString(3, doctorIcon);
        }

        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(4, doctorName);
        }

        String departId = entity.getDepartId();
        if (departId != null) {
            stmt.bindString(5, departId);
        }

        String doctorType = entity.getDoctorType();
        if (doctorType != null) {
            stmt.bindString(6, doctorType);
        }

        String docServiceType = entity.getDocServiceType();
        if (docServiceType != null) {
            stmt.bindString(7, docServiceType);
        }

        String career = entity.getCareer();
        if (career != null) {
            stmt.bindString(8, career);
        }

        String major = entity.getMajor();
        if (major != null) {
            stmt.bindString(9, major);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DoctorShowDbBean entity) {
        // Same binding as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(2, doctorId);
        }

        String doctorIcon = entity.getDoctorIcon();
        if (doctorIcon != null) {
            stmt.bindString(3, doctorIcon);
        }

        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(4, doctorName);
        }

        String departId = entity.getDepartId();
        if (departId != null) {
            stmt.bindString(5, departId);
        }

        String doctorType = entity.getDoctorType();
        if (doctorType != null) {
            stmt.bindString(6, doctorType);
        }

        String docServiceType = entity.getDocServiceType();
        if (docServiceType != null) {
            stmt.bindString(7, docServiceType);
        }

        String career = entity.getCareer();
        if (career != null) {
            stmt.bindString(8, career);
        }

        String major = entity.getMajor();
        if (major != null) {
            stmt.bindString(9, major);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key, from the first of this entity's columns. offset is where those
        // columns start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DoctorShowDbBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through the nine-argument constructor. The argument order must
        // match the column order, and a SQL NULL becomes a Java null rather than 0 or an empty
        // string.
        DoctorShowDbBean entity = new DoctorShowDbBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // doctorId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // doctorIcon
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // doctorName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // departId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // doctorType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // docServiceType
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // career
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // major
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DoctorShowDbBean entity, int offset) {
        // Overwrites every field of an existing entity in place from the cursor, so greenDAO can
        // refresh an object it already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDoctorId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDoctorIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDoctorName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDepartId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDoctorType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDocServiceType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCareer(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMajor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(DoctorShowDbBean entity, long rowId) {
        // rowId is SQLite's row id for the new row, which equals _id because _id is the INTEGER
        // PRIMARY KEY. Storing it on the entity lets a later update or delete find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DoctorShowDbBean entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DoctorShowDbBean entity) {
        // Expects a non-null entity. It returns true only once an id is set, either by the caller
        // or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because the entity has a setter for each column, which the in-place
        // readEntity overload relies on.
        return true;
    }

}

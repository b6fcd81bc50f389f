/*
 * Maps EssayLikeDbBean objects to and from the three-column ESSAY_LIKE_DB_BEAN table for greenDAO.
 * bindValues writes id, essayId and userId at bind positions 1 to 3. readKey and the readEntity
 * overloads read them back from the cursor at offset, offset+1 and offset+2. updateKeyAfterInsert
 * stores SQLite's new row id on the entity; after that, hasKey is true and updates and deletes by
 * key work. The column order must match across createTable, Properties, bindValues and readEntity.
 */
package com.example.yahu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.yahu.entity.EssayLikeDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ESSAY_LIKE_DB_BEAN". 本地数据库表 存储每个用户点赞过的文章
 */
public class EssayLikeDbBeanDao extends AbstractDao<EssayLikeDbBean, Long> {

    public static final String TABLENAME = "ESSAY_LIKE_DB_BEAN";

    /**
     * Properties of entity EssayLikeDbBean.<br/>
     * The ordinal is the column's position in the table and in the cursor, one less than its bind
     * index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EssayId = new Property(1, String.class, "essayId", false, "ESSAY_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
    }


    public EssayLikeDbBeanDao(DaoConfig config) {
        super(config);
    }

    public EssayLikeDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There is no index beyond the primary key, so the table itself does not stop the same
        // essayId and userId pair from being stored twice. Any one-like-per-user rule rests on the
        // code that inserts.
        db.execSQL("CREATE TABLE " + constraint + "\"ESSAY_LIKE_DB_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ESSAY_ID\" TEXT," + // 1: essayId
                "\"USER_ID\" TEXT);"); // 2: userId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ESSAY_LIKE_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EssayLikeDbBean entity) {
        // Statements are reused, so clear first: a null field then stays SQL NULL.
        stmt.clearBindings();

        // A null id stays unbound and is written as NULL, which makes SQLite assign the next row
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String essayId = entity.getEssayId();
        if (essayId != null) {
            stmt.bindString(2, essayId);
        }

        // userId binds at 3, its ordinal 2 plus one. A null user id or essay id is stored as SQL
        // NULL and read back as null.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EssayLikeDbBean entity) {
        // Same binding as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String essayId = entity.getEssayId();
        if (essayId != null) {
            stmt.bindString(2, essayId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EssayLikeDbBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. offset lets the same code read this entity's
        // columns when they start past column 0 of the cursor.
        EssayLikeDbBean entity = new EssayLikeDbBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // essayId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EssayLikeDbBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEssayId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(EssayLikeDbBean entity, long rowId) {
        // rowId equals _id here because _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EssayLikeDbBean entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EssayLikeDbBean entity) {
        // Expects a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

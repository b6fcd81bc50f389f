/*
 * Maps PatientMessageDbBean objects to the SQLite table PATIENT_MESSAGE_DB_BEAN through greenDAO's
 * AbstractDao, keyed by a Long row id. The table has 16 columns: the id, a patient id, seven
 * nullable integer counts and seven nullable text digest columns. createTable builds the table
 * plus a unique index on PATIENT_ID. The bindValues overloads copy entity fields into statement
 * parameters 1 to 16, and the readEntity methods copy cursor columns offset+0 to offset+15 back
 * into entities. Column order in the CREATE statement, the Properties ordinals, the bind indices
 * and the cursor offsets must all agree, so adding or moving a column means editing every one of
 * them.
 */
package com.example.yahu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.yahu.entity.PatientMessageDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PATIENT_MESSAGE_DB_BEAN". 本地数据库表 存储医患沟通每个用户所有消息记录数量以及检验结果
 */
public class PatientMessageDbBeanDao extends AbstractDao<PatientMessageDbBean, Long> {

    /**
     * Must match the quoted table name in the CREATE, INDEX and DROP statements below, which
     * repeat it literally instead of using this constant.
     */
    public static final String TABLENAME = "PATIENT_MESSAGE_DB_BEAN";

    /**
     * Properties of entity PatientMessageDbBean.<br/>
     * 本地数据库表结构 字段描述
     */
    public static class Properties {
        /**
         * Each Property ordinal equals its cursor offset in readEntity, and the bind index used in
         * bindValues is that ordinal plus one; for example, BookSum has ordinal 4, cursor offset
         * offset+4 and bind index 5. Only Id is flagged as the primary key, stored in column
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * PATIENT_ID carries a unique index, so a plain insert of a second row with an already
         * stored patient id fails with a constraint error; SQLite still lets several rows hold
         * NULL here.
         */
        public final static Property PatientId = new Property(1, String.class, "patientId", false, "PATIENT_ID");
        /**
         * The seven count properties use Integer, so a missing count is stored and read back as
         * NULL rather than 0.
         */
        public final static Property MessageSum = new Property(2, Integer.class, "messageSum", false, "MESSAGE_SUM");
        public final static Property DoctorAdviceSum = new Property(3, Integer.class, "doctorAdviceSum", false, "DOCTOR_ADVICE_SUM");
        public final static Property BookSum = new Property(4, Integer.class, "bookSum", false, "BOOK_SUM");
        public final static Property RejectSum = new Property(5, Integer.class, "rejectSum", false, "REJECT_SUM");
        public final static Property RetreatSum = new Property(6, Integer.class, "retreatSum", false, "RETREAT_SUM");
        public final static Property DrugSum = new Property(7, Integer.class, "drugSum", false, "DRUG_SUM");
        public final static Property EventSum = new Property(8, Integer.class, "eventSum", false, "EVENT_SUM");
        /**
         * The seven digest properties are TEXT columns bound with bindString at indices 10 to 16.
         */
        public final static Property MessageMd5 = new Property(9, String.class, "messageMd5", false, "MESSAGE_MD5");
        public final static Property DoctorAdviceMd5 = new Property(10, String.class, "doctorAdviceMd5", false, "DOCTOR_ADVICE_MD5");
        public final static Property BookMd5 = new Property(11, String.class, "bookMd5", false, "BOOK_MD5");
        public final static Property RejectMd5 = new Property(12, String.class, "rejectMd5", false, "REJECT_MD5");
        public final static Property RetreatMd5 = new Property(13, String.class, "retreatMd5", false, "RETREAT_MD5");
        public final static Property DrugMd5 = new Property(14, String.class, "drugMd5", false, "DRUG_MD5");
        public final static Property EventMd5 = new Property(15, String.class, "eventMd5", false, "EVENT_MD5");
    }


    /**
     * Builds the DAO without a session.
     */
    public PatientMessageDbBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO tied to a DaoSession.
     */
    public PatientMessageDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix feeds both the table and the index statement, so with ifNotExists true,
        // rerunning on an existing schema is harmless; with false, either statement throws if its
        // object already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT_MESSAGE_DB_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATIENT_ID\" TEXT," + // 1: patientId
                "\"MESSAGE_SUM\" INTEGER," + // 2: messageSum
                "\"DOCTOR_ADVICE_SUM\" INTEGER," + // 3: doctorAdviceSum
                "\"BOOK_SUM\" INTEGER," + // 4: bookSum
                "\"REJECT_SUM\" INTEGER," + // 5: rejectSum
                "\"RETREAT_SUM\" INTEGER," + // 6: retreatSum
                "\"DRUG_SUM\" INTEGER," + // 7: drugSum
                "\"EVENT_SUM\" INTEGER," + // 8: eventSum
                "\"MESSAGE_MD5\" TEXT," + // 9: messageMd5
                "\"DOCTOR_ADVICE_MD5\" TEXT," + // 10: doctorAdviceMd5
                "\"BOOK_MD5\" TEXT," + // 11: bookMd5
                "\"REJECT_MD5\" TEXT," + // 12: rejectMd5
                "\"RETREAT_MD5\" TEXT," + // 13: retreatMd5
                "\"DRUG_MD5\" TEXT," + // 14: drugMd5
                "\"EVENT_MD5\" TEXT);"); // 15: eventMd5
        // 创建唯一索引: patientId
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PATIENT_MESSAGE_DB_BEAN_PATIENT_ID" +
                " ON \"PATIENT_MESSAGE_DB_BEAN\"" +
                " (\"PATIENT_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its unique index in SQLite; with ifExists false,
        // dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT_MESSAGE_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PatientMessageDbBean entity) {
        // Statements can be reused across entities, and null fields below are skipped rather than
        // bound. Clearing first makes every skipped parameter NULL; otherwise, after entity A with
        // bookSum 3, a following entity B with bookSum null would be written with 3.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next rowid to the
        // INTEGER PRIMARY KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(2, patientId);
        }

        // Each Integer count is unboxed and widened by bindLong; SQLite stores it as INTEGER.
        Integer messageSum = entity.getMessageSum();
        if (messageSum != null) {
            stmt.bindLong(3, messageSum);
        }

        Integer doctorAdviceSum = entity.getDoctorAdviceSum();
        if (doctorAdviceSum != null) {
            stmt.bindLong(4, doctorAdviceSum);
        }

        Integer bookSum = entity.getBookSum();
        if (bookSum != null) {
            stmt.bindLong(5, bookSum);
        }

        Integer rejectSum = entity.getRejectSum();
        if (rejectSum != null) {
            stmt.bindLong(6, rejectSum);
        }

        Integer retreatSum = entity.getRetreatSum();
        if (retreatSum != null) {
            stmt.bindLong(7, retreatSum);
        }

        Integer drugSum = entity.getDrugSum();
        if (drugSum != null) {
            stmt.bindLong(8, drugSum);
        }

        Integer eventSum = entity.getEventSum();
        if (eventSum != null) {
            stmt.bindLong(9, eventSum);
        }

        // Digest strings occupy parameters 10 to 16 in the same order as the MD5 columns of the
        // CREATE statement.
        String messageMd5 = entity.getMessageMd5();
        if (messageMd5 != null) {
            stmt.bindString(10, messageMd5);
        }

        String doctorAdviceMd5 = entity.getDoctorAdviceMd5();
        if (doctorAdviceMd5 != null) {
            stmt.bindString(11, doctorAdviceMd5);
        }

        String bookMd5 = entity.getBookMd5();
        if (bookMd5 != null) {
            stmt.bindString(12, bookMd5);
        }

        String rejectMd5 = entity.getRejectMd5();
        if (rejectMd5 != null) {
            stmt.bindString(13, rejectMd5);
        }

        String retreatMd5 = entity.getRetreatMd5();
        if (retreatMd5 != null) {
            stmt.bindString(14, retreatMd5);
        }

        String drugMd5 = entity.getDrugMd5();
        if (drugMd5 != null) {
            stmt.bindString(15, drugMd5);
        }

        String eventMd5 = entity.getEventMd5();
        if (eventMd5 != null) {
            stmt.bindString(16, eventMd5);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, for a raw Android
     * SQLiteStatement; both overloads must use identical indices, or rows written through one path
     * would be read back with shifted fields.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PatientMessageDbBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(2, patientId);
        }

        Integer messageSum = entity.getMessageSum();
        if (messageSum != null) {
            stmt.bindLong(3, messageSum);
        }

        Integer doctorAdviceSum = entity.getDoctorAdviceSum();
        if (doctorAdviceSum != null) {
            stmt.bindLong(4, doctorAdviceSum);
        }

        Integer bookSum = entity.getBookSum();
        if (bookSum != null) {
            stmt.bindLong(5, bookSum);
        }

        Integer rejectSum = entity.getRejectSum();
        if (rejectSum != null) {
            stmt.bindLong(6, rejectSum);
        }

        Integer retreatSum = entity.getRetreatSum();
        if (retreatSum != null) {
            stmt.bindLong(7, retreatSum);
        }

        Integer drugSum = entity.getDrugSum();
        if (drugSum != null) {
            stmt.bindLong(8, drugSum);
        }

        Integer eventSum = entity.getEventSum();
        if (eventSum != null) {
            stmt.bindLong(9, eventSum);
        }

        String messageMd5 = entity.getMessageMd5();
        if (messageMd5 != null) {
            stmt.bindString(10, messageMd5);
        }

        String doctorAdviceMd5 = entity.getDoctorAdviceMd5();
        if (doctorAdviceMd5 != null) {
            stmt.bindString(11, doctorAdviceMd5);
        }

        String bookMd5 = entity.getBookMd5();
        if (bookMd5 != null) {
            stmt.bindString(12, bookMd5);
        }

        String rejectMd5 = entity.getRejectMd5();
        if (rejectMd5 != null) {
            stmt.bindString(13, rejectMd5);
        }

        String retreatMd5 = entity.getRetreatMd5();
        if (retreatMd5 != null) {
            stmt.bindString(14, retreatMd5);
        }

        String drugMd5 = entity.getDrugMd5();
        if (drugMd5 != null) {
            stmt.bindString(15, drugMd5);
        }

        String eventMd5 = entity.getEventMd5();
        if (eventMd5 != null) {
            stmt.bindString(16, eventMd5);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a wider row, such as a
        // joined query; with offset 0 the key is column 0, "_id". A NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PatientMessageDbBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from positional constructor arguments in column order. Each column
        // is checked for NULL before reading, because getInt or getLong on a NULL column would
        // yield 0 and lose the difference between an absent value and zero.
        PatientMessageDbBean entity = new PatientMessageDbBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // patientId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // messageSum
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // doctorAdviceSum
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // bookSum
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // rejectSum
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // retreatSum
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // drugSum
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // eventSum
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // messageMd5
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // doctorAdviceMd5
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bookMd5
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // rejectMd5
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // retreatMd5
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // drugMd5
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // eventMd5
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PatientMessageDbBean entity, int offset) {
        // Refills an existing instance in place. Every field is overwritten, including with null,
        // so no value from the object's previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPatientId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessageSum(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDoctorAdviceSum(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBookSum(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRejectSum(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRetreatSum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDrugSum(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setEventSum(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMessageMd5(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDoctorAdviceMd5(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBookMd5(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRejectMd5(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRetreatMd5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDrugMd5(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEventMd5(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(PatientMessageDbBean entity, long rowId) {
        // Copies the rowid that SQLite assigned on insert into the entity, so later updates and
        // deletes can find the row; for example, inserting an entity whose id is null and getting
        // rowid 5 leaves getId() returning 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PatientMessageDbBean entity) {
        // Returns null for a null entity instead of dereferencing it.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PatientMessageDbBean entity) {
        // Returns false for an entity that has not been inserted yet and still has no id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class perform UPDATE statements on rows of this table.
        return true;
    }

}

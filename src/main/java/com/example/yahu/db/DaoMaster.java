package com.example.yahu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the local database schema: knows the four tables and their DAOs, creates and drops
 * them, and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DoctorShowDbBeanDao.createTable(db, ifNotExists);
        EssayLikeDbBeanDao.createTable(db, ifNotExists);
        HospitalNoticeDbBeanDao.createTable(db, ifNotExists);
        PatientMessageDbBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        DoctorShowDbBeanDao.dropTable(db, ifExists);
        EssayLikeDbBeanDao.dropTable(db, ifExists);
        HospitalNoticeDbBeanDao.dropTable(db, ifExists);
        PatientMessageDbBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DoctorShowDbBeanDao.class);
        registerDaoClass(EssayLikeDbBeanDao.class);
        registerDaoClass(HospitalNoticeDbBeanDao.class);
        registerDaoClass(PatientMessageDbBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database file is new. Upgrades are left to the subclass
     * (MySQHelper keeps the rows across them).
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

}

/*
 * Opens the app's greenDAO database and, when the schema version changes, runs MigrationHelper
 * over the four DAO tables so their rows are carried into the new table layout instead of being
 * lost.
 */
package com.example.yahu.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.yahu.db.DaoMaster;
import com.example.yahu.db.DoctorShowDbBeanDao;
import com.example.yahu.db.EssayLikeDbBeanDao;
import com.example.yahu.db.HospitalNoticeDbBeanDao;
import com.example.yahu.db.PatientMessageDbBeanDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class MySQHelper extends DaoMaster.OpenHelper {
    private static final String TAG = "MySQHelper";

    public MySQHelper(Context context, String name) {
        super(context, name);
    }

    public MySQHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * 更新表结构以及对应的表数据
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        Log.i(TAG, "oldVersion:" + oldVersion + ",newVersion" + newVersion);

        // The listener lets MigrationHelper drop and recreate all DaoMaster tables. Only the DAO
        // classes passed at the end have their data migrated, so a new entity left off this list
        // comes back empty after an upgrade.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, DoctorShowDbBeanDao.class, EssayLikeDbBeanDao.class, HospitalNoticeDbBeanDao.class, PatientMessageDbBeanDao.class);
    }
}

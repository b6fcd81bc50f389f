/*
 * Builds one database session from DaoMaster's per-table configurations. For each table it clones
 * the configuration, gives the copy an identity scope of the requested type, builds the table's
 * DAO on that copy and registers the DAO under its entity class. The order matters: a DAO takes
 * its identity scope from the configuration when it is constructed, so the scope must be set
 * before the DAO is built. Callers reach the DAOs through the getters, or through the session's
 * generic methods, which look up the DAO by entity class.
 */
package com.example.yahu.db;

import com.example.yahu.entity.DoctorShowDbBean;
import com.example.yahu.entity.EssayLikeDbBean;
import com.example.yahu.entity.HospitalNoticeDbBean;
import com.example.yahu.entity.PatientMessageDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session on the local database: holds one DAO per table, each with its own copy of the
 * table's configuration and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig doctorShowDbBeanDaoConfig;
    private final DaoConfig essayLikeDbBeanDaoConfig;
    private final DaoConfig hospitalNoticeDbBeanDaoConfig;
    private final DaoConfig patientMessageDbBeanDaoConfig;

    private final DoctorShowDbBeanDao doctorShowDbBeanDao;
    private final EssayLikeDbBeanDao essayLikeDbBeanDao;
    private final HospitalNoticeDbBeanDao hospitalNoticeDbBeanDao;
    private final PatientMessageDbBeanDao patientMessageDbBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set on the next line private to this session; without
        // it, sessions would share one entity cache. If DaoMaster had not registered this DAO
        // class, get would return null and clone would throw.
        doctorShowDbBeanDaoConfig = daoConfigMap.get(DoctorShowDbBeanDao.class).clone();
        doctorShowDbBeanDaoConfig.initIdentityScope(type);

        essayLikeDbBeanDaoConfig = daoConfigMap.get(EssayLikeDbBeanDao.class).clone();
        essayLikeDbBeanDaoConfig.initIdentityScope(type);

        hospitalNoticeDbBeanDaoConfig = daoConfigMap.get(HospitalNoticeDbBeanDao.class).clone();
        hospitalNoticeDbBeanDaoConfig.initIdentityScope(type);

        patientMessageDbBeanDaoConfig = daoConfigMap.get(PatientMessageDbBeanDao.class).clone();
        patientMessageDbBeanDaoConfig.initIdentityScope(type);

        doctorShowDbBeanDao = new DoctorShowDbBeanDao(doctorShowDbBeanDaoConfig, this);
        essayLikeDbBeanDao = new EssayLikeDbBeanDao(essayLikeDbBeanDaoConfig, this);
        hospitalNoticeDbBeanDao = new HospitalNoticeDbBeanDao(hospitalNoticeDbBeanDaoConfig, this);
        patientMessageDbBeanDao = new PatientMessageDbBeanDao(patientMessageDbBeanDaoConfig, this);

        // Registration lets the session's generic insert, load and delete calls find the right DAO
        // from an entity's class.
        registerDao(DoctorShowDbBean.class, doctorShowDbBeanDao);
        registerDao(EssayLikeDbBean.class, essayLikeDbBeanDao);
        registerDao(HospitalNoticeDbBean.class, hospitalNoticeDbBeanDao);
        registerDao(PatientMessageDbBean.class, patientMessageDbBeanDao);
    }

    public DoctorShowDbBeanDao getDoctorShowDbBeanDao() {
        return doctorShowDbBeanDao;
    }

    public EssayLikeDbBeanDao getEssayLikeDbBeanDao() {
        return essayLikeDbBeanDao;
    }

    public PatientMessageDbBeanDao getPatientMessageDbBeanDao() {
        return patientMessageDbBeanDao;
    }

}

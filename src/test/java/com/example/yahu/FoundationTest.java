/*
 * Robolectric tests of two groundwork pieces. One writes a followed doctor to the greenDAO table
 * through DaoManager's session and reads it back. The other checks that DateTool's date text keeps
 * its day when the default time zone changes between calls.
 */
package com.example.yahu;

import com.example.yahu.db.DoctorShowDbBeanDao;
import com.example.yahu.entity.DoctorShowDbBean;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.utils.DateTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void followedDoctorIsStoredAndReadBack() {
        DoctorShowDbBeanDao dao = DaoManager.getInstance().getDaoSession().getDoctorShowDbBeanDao();
        DoctorShowDbBean doctor = new DoctorShowDbBean();
        doctor.setDoctorId("3");
        doctor.setDepartId("2");
        dao.insertOrReplaceInTx(doctor);
        // The raw where clause matches on the DOCTOR_ID column, so exactly one row with departId
        // "2" must come back.
        List<DoctorShowDbBean> found = dao.queryRaw("where DOCTOR_ID=?", "3");
        assertEquals(1, found.size());
        assertEquals("2", found.get(0).getDepartId());
        dao.delete(found.get(0));
        // Passes only when the table held no other rows, so the test expects a fresh database and
        // leaves one behind.
        assertTrue(dao.loadAll().isEmpty());
    }

    @Test
    public void aDayKeepsItsDateAfterTheZoneChanges() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            // A first call under GMT+8 before switching zones; after the switch to GMT-5,
            // "2024-05-01" must still give 05/01 and not the day before.
            DateTool.getYMDString(0);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-5"));
            assertEquals("05/01", DateTool.ymdTomd("2024-05-01"));
        } finally {
            // Restores the original default so later tests in the same JVM are unaffected.
            TimeZone.setDefault(zone);
        }
    }
}

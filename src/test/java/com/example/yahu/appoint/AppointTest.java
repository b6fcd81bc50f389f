/*
 * Drives the booking, doctor, return-visit, treatment-record and my-appointment screens under
 * Robolectric against TestServer, which setUp restarts before every test so each test starts from
 * the same seeded bookings. Each screen is opened from an intent, then the test waits for its
 * lists to fill and clicks rows and buttons. It checks either the text the screen shows or the
 * server's booking list, which is parsed from TestServer.state(). The helpers build on one
 * another: book opens a screen, submit picks slots and presses the booking button, and result
 * waits for the answer layout. The counts (5 after two new bookings, 4 after one) show that three
 * bookings are already seeded.
 */
package com.example.yahu.appoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.TestServer;
import com.example.yahu.db.DoctorShowDbBeanDao;
import com.example.yahu.entity.DepartmentBean;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.ui.home.AppointActivity;
import com.example.yahu.ui.home.AppointTypeSelActivity;
import com.example.yahu.ui.home.DoctorIntroduceActivity;
import com.example.yahu.ui.home.HospitalDepartmentActivity;
import com.example.yahu.ui.home.RepeatTreatActivity;
import com.example.yahu.ui.home.TreatRecordActivity;
import com.example.yahu.ui.home.TreatRecordDetailActivity;
import com.example.yahu.ui.my.MyAppointRecordActivity;
import com.example.yahu.ui.other.AppointSuccessActivity;
import com.example.yahu.utils.EventData;
import com.example.yahu.utils.ShareUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointTest {

    /**
     * Fixed tail of every success text; the tests append it after the name, day, half-day and time
     * range.
     */
    private static final String NOTE = "的号源，请于就诊当日携带就诊卡到医院取号于相应科室就诊";

    /**
     * The server is restarted first so bookings from an earlier test are gone. The patient is then
     * signed in, and the card id is stored for the screens that show it, such as the treatment
     * detail's card field.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        TestServer.signInPatient();
        ShareUtils.getInstance().putString("card_id", "A0001");
    }

    /** Collects the events the app posts. */
    public static class Events {
        final List<EventData> got = new ArrayList<>();

        @Subscribe
        public void onEvent(EventData event) {
            got.add(event);
        }
    }

    /**
     * ISO yyyy-MM-dd from LocalDate.toString, the form the server's bookTime and the result texts
     * use; day(1) is tomorrow.
     */
    private static String day(int inDays) {
        return LocalDate.now().plusDays(inDays).toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The list once the server's answer is shown. */
    private static RecyclerView rows(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        TestServer.idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Scrolling first and idling the main looper for 50 ms lets the RecyclerView lay the row out.
     * Without that, findViewHolderForAdapterPosition returns null for an off-screen position and
     * itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The extras a department-mode booking screen reads: appoint_type "department_appoint" and a
     * DepartmentBean under "hospital_dpt". Both AppointActivity and AppointSuccessActivity are
     * opened with it.
     */
    private static Intent department(Class<?> screen, String id, String name) {
        DepartmentBean bean = new DepartmentBean();
        bean.setId(id);
        bean.setSectionName(name);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("appoint_type", "department_appoint").putExtra("hospital_dpt", bean);
    }

    /** Picks the rows of the shown half-day on a booking screen and submits them. */
    private static void submit(Activity screen, int... slots) throws Exception {
        RecyclerView times = rows(screen, R.id.time_section_list);
        for (int slot : slots) {
            row(times, slot).performClick();
        }
        screen.findViewById(R.id.appoint_req).performClick();
    }

    /** The result text a booking screen shows once the server has answered. */
    private static String result(Activity screen) throws Exception {
        // The same layout shows both a success and a refusal (the full-slot test reads its refusal
        // through here), so the caller's assert decides which one was expected.
        TestServer.idleUntil(() -> screen.findViewById(R.id.appoint_success_lay).getVisibility() == View.VISIBLE);
        return text(screen.findViewById(R.id.appoint_inform));
    }

    /** Books slots of the first shown half-day on a new booking screen; gives the result text. */
    private static String book(Intent intent, int... slots) throws Exception {
        AppointActivity screen = open(AppointActivity.class, intent);
        submit(screen, slots);
        return result(screen);
    }

    /**
     * Rows keep the order of the server's JSON array. lastBooking takes the final element as the
     * newest, and it throws on an empty list.
     */
    private static List<JsonObject> bookings() throws Exception {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(TestServer.state()).getAsJsonObject().getAsJsonArray("bookings")) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private static JsonObject lastBooking() throws Exception {
        List<JsonObject> rows = bookings();
        return rows.get(rows.size() - 1);
    }

    @Test
    public void bookByDepartmentStoresTheSlotsAndTellsTheResult() throws Exception {
        HospitalDepartmentActivity departments = open(HospitalDepartmentActivity.class, null);
        RecyclerView list = rows(departments, R.id.department_list);
        // Three seeded departments; the first row's click must start the booking screen with that
        // department's extras.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("心内科", text(row(list, 0).findViewById(R.id.item_dpt_text)));
        row(list, 0).performClick();
        Intent intent = shadowOf(departments).getNextStartedActivity();
        assertEquals(AppointActivity.class.getName(), intent.getComponent().getClassName());

        AppointActivity screen = open(AppointActivity.class, intent);
        RecyclerView week = rows(screen, R.id.appointtime_list);
        // 14 entries are seven days times morning and afternoon, ordered day by day. Position 1 is
        // tomorrow's afternoon and position 2 the morning two days ahead, as the later tests use
        // them.
        assertEquals(14, week.getAdapter().getItemCount());
        String[] tomorrow = day(1).split("-");
        // The first entry is tomorrow, shown as MM/dd. It is built here from the ISO date, e.g.
        // 2024-03-05 splits into 03 and 05 and gives 03/05.
        assertEquals(tomorrow[1] + "/" + tomorrow[2], text(row(week, 0).findViewById(R.id.date_text)));
        assertEquals("上午", text(row(week, 0).findViewById(R.id.ap_text)));
        assertEquals("心内科", text(screen.findViewById(R.id.select_dpt)));
        RecyclerView times = rows(screen, R.id.time_section_list);
        assertEquals(4, times.getAdapter().getItemCount());
        assertEquals("08:00-09:00", text(row(times, 0).findViewById(R.id.time_section_text)));

        Events events = new Events();
        EventBus.getDefault().register(events);
        submit(screen, 0, 2);
        // Slots 0 and 2 are 08:00-09:00 and the third morning hour. The text gives one range from
        // the first start to the last end, 08:00-11:00, not each slot.
        assertEquals("张三已成功预约心内科" + day(1) + "上午08:00-11:00" + NOTE, result(screen));
        EventBus.getDefault().unregister(events);
        // 明天的预约发出 20 号事件（主页据此显示红点）
        assertEquals(1, events.got.size());
        assertEquals(20, events.got.get(0).getStatus());
        assertEquals("1", events.got.get(0).getObject());

        List<JsonObject> all = bookings();
        // 3 seeded + 2 new = 5, so each picked slot is stored as its own booking.
        assertEquals(5, all.size());
        for (int i = 3; i < 5; i++) { // 病人/科室/医生(科室预约为空)/日期/时段号 1 和 3
            JsonObject b = all.get(i);
            // 2*i-5 maps i=3 to 1 and i=4 to 3: slot numbers are the 1-based positions of the
            // picked rows 0 and 2. The doctor id is empty for a department booking.
            assertEquals("1/1//" + day(1) + "/" + (2 * i - 5), b.get("patientId").getAsString() + "/" + b.get("sectionId").getAsString()
                    + "/" + b.get("doctorId").getAsString() + "/" + b.get("bookTime").getAsString() + "/" + b.get("number").getAsInt());
        }
    }

    @Test
    public void aFullSlotIsShownFullAndRefused() throws Exception {
        Intent intent = department(AppointActivity.class, "1", "心内科");
        // This first booking of slot 0 leaves it with the one place the two screens below compete
        // for.
        book(intent, 0);
        // 两个界面都在还剩一个号时打开，先提交的拿到最后一个号
        AppointActivity first = open(AppointActivity.class, intent);
        AppointActivity second = open(AppointActivity.class, intent);
        // Waiting here makes the second screen hold its data from before the first submit, so it
        // still offers the slot.
        rows(second, R.id.time_section_list); // 两个界面都已拿到还剩一个号的时段
        submit(first, 0);
        result(first);
        submit(second, 0);
        assertEquals(day(1) + " 08:00-09:00 已约满，请选择其他时段", result(second));
        // Still 5 (3 seeded + the two successful ones), so the refused submit stored nothing.
        assertEquals(5, bookings().size());

        // 再打开时该时段显示已约满，点了也选不上
        AppointActivity later = open(AppointActivity.class, intent);
        RecyclerView times = rows(later, R.id.time_section_list);
        assertEquals("08:00-09:00   已约满", text(row(times, 0).findViewById(R.id.time_section_text)));
        submit(later, 0);
        // The full row can't be selected, so the submit sees no selection and only toasts.
        assertEquals("请选择预约时间，可多选", ShadowToast.getTextOfLatestToast());
        assertEquals(5, bookings().size());
    }

    @Test
    public void bookByDoctorFollowsSharesAndBooks() throws Exception {
        // The home entry mode lists the doctors of the department passed as departmentId; two are
        // expected for department 1.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DoctorIntroduceActivity.class)
                .putExtra("in_doctor_type", "from_home_in").putExtra("departmentId", "1");
        DoctorIntroduceActivity doctors = open(DoctorIntroduceActivity.class, in);
        RecyclerView list = rows(doctors, R.id.doctor_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("王医生", text(row(list, 0).findViewById(R.id.itemtop_text1)));
        row(list, 0).performClick();
        assertEquals(View.VISIBLE, doctors.findViewById(R.id.doctor_detail).getVisibility());
        assertEquals("高血压、冠心病", text(doctors.findViewById(R.id.doctor_detail_skill)));
        Button follow = doctors.findViewById(R.id.doctor_interest);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", follow.getText().toString());
        // Following writes the doctor to the local greenDAO table, which the "from_my_in" list
        // below reads.
        DoctorShowDbBeanDao dao = DaoManager.getInstance().getDaoSession().getDoctorShowDbBeanDao();
        assertEquals("王医生", dao.queryRaw("where DOCTOR_ID=?", "1").get(0).getDoctorName());

        // 从“我的”进入只列出关注的医生
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), DoctorIntroduceActivity.class).putExtra("in_doctor_type", "from_my_in");
        RecyclerView followed = rows(open(DoctorIntroduceActivity.class, mine), R.id.doctor_list);
        assertEquals(1, followed.getAdapter().getItemCount());
        assertEquals("王医生", text(row(followed, 0).findViewById(R.id.itemtop_text1)));

        // Sharing goes through a chooser wrapping a PNG send with a stream extra; only the
        // stream's presence is checked.
        doctors.findViewById(R.id.title_enjoy).performClick();
        Intent share = shadowOf(doctors).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        // A second click unfollows and the row leaves the local table, so the button toggles.
        follow.performClick();
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(dao.loadAll().isEmpty());

        doctors.findViewById(R.id.doctor_appoint).performClick();
        Intent appoint = shadowOf(doctors).getNextStartedActivity();
        assertEquals("doctor_appoint", appoint.getStringExtra("appoint_type"));
        // Position 1 of the morning is 09:00-10:00; the doctor mode puts the doctor's name where
        // the department would be.
        assertEquals("张三已成功预约王医生" + day(1) + "上午09:00-10:00" + NOTE, book(appoint, 1));
        JsonObject b = lastBooking();
        assertEquals("1", b.get("doctorId").getAsString());
        // A doctor booking stores the doctor's id and the department's id.
        assertEquals("1", b.get("sectionId").getAsString());
    }

    @Test
    public void returnVisitListsAndBooksAnAfternoon() throws Exception {
        // the home tab's 预约挂号 tile opens the type choice (HomeTest); its 复诊挂号 opens the return visits
        AppointTypeSelActivity select = open(AppointTypeSelActivity.class, null);
        select.findViewById(R.id.recheckbtn).performClick();
        RepeatTreatActivity repeat = open(RepeatTreatActivity.class, shadowOf(select).getNextStartedActivity());
        RecyclerView list = rows(repeat, R.id.retreat_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("张三", text(row(list, 0).findViewById(R.id.treat_nametxt)));
        assertEquals(day(5), text(row(list, 0).findViewById(R.id.treat_timetxt)));
        assertEquals("心内科", text(row(list, 0).findViewById(R.id.treat_departtxt)));
        row(list, 0).findViewById(R.id.doctor_appoint).performClick();
        Intent intent = shadowOf(repeat).getNextStartedActivity();
        assertEquals("department_appoint", intent.getStringExtra("appoint_type"));

        AppointActivity screen = open(AppointActivity.class, intent);
        // Position 1 is tomorrow's afternoon, so the time list now starts at 13:30.
        row(rows(screen, R.id.appointtime_list), 1).performClick();
        assertEquals("心内科", text(screen.findViewById(R.id.select_dpt)));
        assertEquals("13:30-14:30", text(row(rows(screen, R.id.time_section_list), 0).findViewById(R.id.time_section_text)));
        submit(screen, 0);
        assertEquals("张三已成功预约心内科" + day(1) + "下午13:30-14:30" + NOTE, result(screen));
        JsonObject b = lastBooking();
        // Number 5 for the first afternoon slot shows numbering continues after the four morning
        // slots; mOrA "a" marks the afternoon.
        assertEquals(5, b.get("number").getAsInt());
        assertEquals("a", b.get("mOrA").getAsString());
    }

    @Test
    public void typeSelectionOpensTheDepartmentsAndTheOtherBookingScreenBooks() throws Exception {
        AppointTypeSelActivity select = open(AppointTypeSelActivity.class, null);
        select.findViewById(R.id.appointbtn).performClick();
        assertEquals(HospitalDepartmentActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        // The second booking screen takes the same department extras; here it is department 2.
        AppointSuccessActivity screen = open(AppointSuccessActivity.class, department(AppointSuccessActivity.class, "2", "内分泌科"));
        assertEquals("内分泌科", text(screen.findViewById(R.id.select_dpt)));
        row(rows(screen, R.id.appointtime_list), 2).performClick();
        submit(screen, 3);
        // This screen's result text isn't read; the wait is on the server count instead: 3 seeded
        // + 1 = 4.
        TestServer.idleUntil(() -> bookings().size() == 4);
        JsonObject b = lastBooking();
        assertEquals("2", b.get("sectionId").getAsString());
        assertEquals(day(2), b.get("bookTime").getAsString());
        // Position 2 of the week list is the morning two days ahead, and time row 3 of that
        // morning starts at 11:00.
        assertEquals("11:00", b.get("bookTimeStart").getAsString());
    }

    @Test
    public void treatRecordOpensWithItsDrugsAndMeasures() throws Exception {
        TreatRecordActivity records = open(TreatRecordActivity.class, null);
        RecyclerView list = rows(records, R.id.record_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("姓名：张三", text(row(list, 0).findViewById(R.id.top_text1)));
        assertEquals("2024-03-02 09:20", text(row(list, 0).findViewById(R.id.down_text2)));
        row(list, 0).performClick();
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals(TreatRecordDetailActivity.class.getName(), intent.getComponent().getClassName());

        TreatRecordDetailActivity detail = open(TreatRecordDetailActivity.class, intent);
        assertEquals("心内科", text(detail.findViewById(R.id.treat_depart)));
        assertEquals("王医生", text(detail.findViewById(R.id.trdoctor_doctor)));
        // The card number shown here comes from the card_id stored in setUp.
        assertEquals("A0001", text(detail.findViewById(R.id.treat_card)));
        assertEquals("原发性高血压，头晕", text(detail.findViewById(R.id.describe)));
        RecyclerView drugs = rows(detail, R.id.medicine_list);
        assertEquals(2, drugs.getAdapter().getItemCount());
        assertEquals("氨氯地平片", text(row(drugs, 0).findViewById(R.id.medicine_name)));
        assertEquals("30天", text(row(drugs, 0).findViewById(R.id.medicine_period)));
        RecyclerView items = rows(detail, R.id.item_list);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("血压测量", text(row(items, 0).findViewById(R.id.main_notice_time)));
    }

    @Test
    public void myAppointmentCancelsOnlyMoreThanTwoHoursAhead() throws Exception {
        // A booking tomorrow at 08:00 lies more than two hours ahead, so its cancel link must
        // show.
        book(department(AppointActivity.class, "1", "心内科"), 0);
        String id = lastBooking().get("id").getAsString();

        MyAppointRecordActivity mine = open(MyAppointRecordActivity.class, null);
        RecyclerView list = rows(mine, R.id.my_appoint_list);
        // Three rows: the new booking first, then seeded ones, the last of them already past.
        assertEquals(3, list.getAdapter().getItemCount());
        View next = row(list, 0);
        assertEquals("普通医生(心内科)", text(next.findViewById(R.id.my_item_text1)));
        assertEquals("预约时间：" + day(1) + " 08:00-09:00", text(next.findViewById(R.id.my_item_text3)));
        assertEquals(View.VISIBLE, next.findViewById(R.id.my_item_text4).getVisibility());

        // 已过的预约：取消链接不显示，点了也只提示
        View past = row(list, 2);
        assertEquals(View.INVISIBLE, past.findViewById(R.id.my_item_text4).getVisibility());
        past.findViewById(R.id.my_item_text4).performClick();
        assertEquals("已过取消预约时间，无法取消当前预约", ShadowToast.getTextOfLatestToast());

        next.findViewById(R.id.my_item_text4).performClick();
        // Waits for the adapter to drop the cancelled row. The server's list is then checked so
        // that the booking is gone there too, not just from the screen.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        for (JsonObject b : bookings()) {
            assertFalse(id.equals(b.get("id").getAsString()));
        }
    }

    @Test
    @Config(qualifiers = "h400dp") // a few rows on the screen: scrolled-off rows' views come back for others
    public void bookingsOnReusedViewsOfferTheirCancelLink() throws Exception {
        // Two rounds of four slots add 8 bookings; with the patient's two seeded rows the list has
        // 10.
        for (int i = 0; i < 2; i++) {
            book(department(AppointActivity.class, "1", "心内科"), 0, 1, 2, 3);
        }
        MyAppointRecordActivity mine = open(MyAppointRecordActivity.class, null);
        RecyclerView list = rows(mine, R.id.my_appoint_list);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolls 60 px at a time down and then up, checking every attached row after each step. A
        // view recycled from a past row to a future one, or back, must get its link visibility set
        // again. Positions 0-7 are the new bookings and 8-9 past ones.
        for (int direction : new int[]{1, -1}) {
            while (list.canScrollVertically(direction)) {
                list.scrollBy(0, 60 * direction);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    assertEquals(list.getChildAdapterPosition(row) < 8 ? View.VISIBLE : View.INVISIBLE,
                            row.findViewById(R.id.my_item_text4).getVisibility());
                }
            }
        }
    }

    @Test
    public void screensSurviveTheServerBeingDown() throws Exception {
        Intent intent = department(AppointActivity.class, "1", "心内科");
        AppointActivity booking = open(AppointActivity.class, intent);
        rows(booking, R.id.time_section_list);
        Intent other = department(AppointSuccessActivity.class, "2", "内分泌科");
        AppointSuccessActivity otherBooking = open(AppointSuccessActivity.class, other);
        rows(otherBooking, R.id.time_section_list);
        // The error list is taken after stop, so only failures from the calls below are collected.
        TestServer.stop();
        List<Throwable> errors = TestServer.unhandledErrors();
        submit(booking, 0);
        submit(otherBooking, 0);
        open(AppointActivity.class, intent);
        open(AppointSuccessActivity.class, other);
        open(DoctorIntroduceActivity.class, new Intent(RuntimeEnvironment.getApplication(), DoctorIntroduceActivity.class)
                .putExtra("in_doctor_type", "from_home_in").putExtra("departmentId", "1"));
        open(HospitalDepartmentActivity.class, null);
        RepeatTreatActivity repeat = open(RepeatTreatActivity.class, null);
        TreatRecordActivity records = open(TreatRecordActivity.class, null);
        MyAppointRecordActivity mine = open(MyAppointRecordActivity.class, null);
        // Settles all pending work before the asserts. "[]" means no unhandled errors reached
        // TestServer, and the list screens fall back to their empty layout.
        TestServer.settle();
        assertEquals("[]", errors.toString());
        assertEquals(View.VISIBLE, repeat.findViewById(R.id.empty_lay).getVisibility());
        assertEquals(View.VISIBLE, records.findViewById(R.id.empty_lay).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_lay).getVisibility());
    }
}

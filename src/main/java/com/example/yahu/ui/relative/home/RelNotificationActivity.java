/*
 * Lists notification categories for one patient from a single server response, and marks a
 * category as new when the MD5 of its list differs from the hash stored for that patient in a
 * local table read through PatientMessageDbBeanDao. getDataFromServer loads the response into
 * messageBean. revertData turns each non-empty list into a MessageShowBean with its size, hash and
 * new flag, and updateUI binds those rows to a RecyclerView. Tapping a new row writes its hash and
 * size back through saveToDb, clears the flag, and then opens NotificationDetailActivity with the
 * row's type. onResume checks that no row is new and, if the stored whole-response hash differs,
 * saves it and posts an all-read event on EventBus.
 */
package com.example.yahu.ui.relative.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.db.PatientMessageDbBeanDao;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MessageBean;
import com.example.yahu.entity.MessageShowBean;
import com.example.yahu.entity.PatientMessageDbBean;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.MessageAdapter;
import com.example.yahu.ui.notifications.NotificationDetailActivity;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.EventData;
import com.example.yahu.utils.MD5;
import com.example.yahu.utils.ShareUtils;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RelNotificationActivity extends BaseActivity {
    private static final String TAG = "yahuPatientRelNotificationAct";
    private TitleView backView;
    private RecyclerView recyclerView;
    /**
     * One row per non-empty category in the order revertData adds them; the adapter, onResume and
     * saveToDb all read this same list, and curPosition indexes into it.
     */
    private List<MessageShowBean> messageShowBeanList = new ArrayList<>();
    private MessageBean messageBean;
    private RelativeLayout emptyLay;
    private MessageAdapter messageAdapter;
    /**
     * Position of the last tapped row; saveToDb reads the row here for every category type, so it
     * must be set before saveToDb is called for a category.
     */
    private int curPosition;
    /**
     * Sum of all row list sizes, accumulated in revertData and stored by saveToDb under
     * ALL_MESSAGE_SUM.
     */
    private int allMessageSum = 0;
    /**
     * Read once from preferences when the activity object is constructed, before onCreate, and
     * used for every query and save.
     */
    private String patientId = ShareUtils.getInstance().getString("patient_id");
    private PatientMessageDbBeanDao messageDao;
    /**
     * MD5 of the whole response serialized to JSON; set in revertData and compared in onResume
     * against the stored value.
     */
    private String messageMd5;

    /**
     * These strings tag each row's type, select the columns written in saveToDb, and go to the
     * detail screen as the "type" extra; ALL_MESSAGE_SUM only selects the whole-response columns
     * in saveToDb.
     */
    public static final String MESSAGE_TYPE_BOOK = "message_type_book";
    public static final String MESSAGE_TYPE_RETREAT = "message_type_retreat";
    public static final String MESSAGE_TYPE_REJECT = "message_type_reject";
    public static final String MESSAGE_TYPE_DRUGS = "message_type_drugs";
    public static final String MESSAGE_TYPE_EVENT = "message_type_event";
    public static final String MESSAGE_TYPE_DOCTORADVICE = "message_type_doctoradvice";
    public static final String ALL_MESSAGE_SUM = "all_message_sum";
    public static final String MESSAGE_TYPE_SYSTEM = "message_type_system";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.rel_notification);
        recyclerView = findViewById(R.id.notice_list);
        backView = findViewById(R.id.notice_back);
        emptyLay = findViewById(R.id.empty_lay);
        // The DAO is obtained before the request starts because the success path reads it in
        // revertData.
        messageDao = DaoManager.getInstance().getDaoSession().getPatientMessageDbBeanDao();
        getDataFromServer();
        backView.setTitle(getResources().getString(R.string.title_dashboard));
        backView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the response arrives the list is empty, so this loop and the check below do
        // nothing on the first resume after onCreate.
        boolean ifAnyNew = false;
        for (MessageShowBean showBean : messageShowBeanList) {
            Log.d(TAG, "onResume: " + showBean.isIfNew());
            if (showBean.isIfNew()) {
                ifAnyNew = true;
                break;
            }
        }
        //处理all item read
        if (messageShowBeanList.size() > 0 && !ifAnyNew) {
            Log.d(TAG, "全部已读 ");
            // Raw where clause on the PATIENT_ID column; only the first matching record is used,
            // here and in saveToDb.
            List<PatientMessageDbBean> messageList = messageDao.queryRaw("where PATIENT_ID=?", patientId);
            if (messageList != null && messageList.size() > 0) {
                // Saving and posting happen only while the stored hash differs, so later resumes
                // do not post the event again once the hash is stored.
                if (!messageMd5.equals(messageList.get(0).getMessageMd5())) {
                    saveToDb(ALL_MESSAGE_SUM);
                    EventBus.getDefault().post(new EventData(EventData.ALL_MESSAGE_READ));
                }
            }

        }
    }

    /**
     * A failed request shows the empty layout, as a non-success state does. Only the six lists
     * counted in sum decide between the empty layout and the list.
     */
    private void getDataFromServer() {
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        RetrofitHttp.getInstance(this).getMessageList(hospitalId, patientId)
                .subscribe(new Consumer<HttpResult<MessageBean>>() {
                    @Override
                    public void accept(HttpResult<MessageBean> messageBeanHttpResult) throws Exception {
                        Log.d(TAG, "getMessageList result" + messageBeanHttpResult);
                        if (messageBeanHttpResult.getState().equals("success")) {
                            messageBean = messageBeanHttpResult.getData();
                            // For example, 2 advice items and no others give a sum of 2, so the
                            // list is shown; 0 across all six shows the empty layout instead.
                            int sum = messageBean.getMadviceList().size() + messageBean.getBookingList().size() + messageBean.getEatDrugsList().size() + messageBean.getFurtherList().size() + messageBean.getMeasureList().size() + messageBean.getRejectList().size();
                            if (sum > 0) {
                                // revertData must fill messageShowBeanList before updateUI builds
                                // the adapter from it.
                                revertData();
                                updateUI();
                            } else {
                                emptyLay.setVisibility(View.VISIBLE);
                            }

                        } else {
                            emptyLay.setVisibility(View.VISIBLE);
                            Log.d(TAG, "getMessageList fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getMessageList throwable: " + throwable);
                        emptyLay.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Compares each category against the stored record for this patient. When no record exists,
     * the comparisons use a freshly constructed PatientMessageDbBean. It also computes messageMd5
     * and allMessageSum.
     */
    private void revertData() {
        List<PatientMessageDbBean> dbList = messageDao.queryBuilder()
                .where(PatientMessageDbBeanDao.Properties.PatientId.eq(patientId))
                .list();
        PatientMessageDbBean dbBean = new PatientMessageDbBean();
        if (dbList != null && dbList.size() > 0) {
            dbBean = dbList.get(0);
            Log.d(TAG, "DATA DB == " + dbBean.toString());
        }
        Gson gson = new Gson();
        // Any change in any serialized field of the response changes this hash, including lists
        // that are not shown as rows.
        messageMd5 = MD5.md5SumString(gson.toJson(messageBean));
        Log.d(TAG, "messageMd5 " + messageMd5);
        //revert doctorsAdvicesList
        if (!messageBean.getMadviceList().isEmpty() && messageBean.getMadviceList().size() > 0) {
            MessageShowBean messageShowBean1 = new MessageShowBean();
            messageShowBean1.setMessageTitle(getString(R.string.message_doctor));
            // The row time is today's date from the device clock, not a time taken from the
            // messages.
            messageShowBean1.setMessageTime(DateTool.getYMDString(System.currentTimeMillis()));
            messageShowBean1.setType(RelNotificationActivity.MESSAGE_TYPE_DOCTORADVICE);
            messageShowBean1.setListSize(messageBean.getMadviceList().size());
            String json = gson.toJson(messageBean.getMadviceList());
            messageShowBean1.setMd5(MD5.md5SumString(json));
            if (!MD5.md5SumString(json).equals(dbBean.getDoctorAdviceMd5())) {
                // ifNew is only ever set to true here; a row whose hash matches keeps whatever
                // default the bean has.
                messageShowBean1.setIfNew(true);
            }
            messageShowBeanList.add(messageShowBean1);
        }
        //revert BookList
        if (!messageBean.getBookingList().isEmpty() && messageBean.getBookingList().size() > 0) {
            MessageShowBean messageShowBean2 = new MessageShowBean();
            messageShowBean2.setMessageTitle(getString(R.string.message_book));
            messageShowBean2.setMessageTime(DateTool.getYMDString(System.currentTimeMillis()));
            messageShowBean2.setType(RelNotificationActivity.MESSAGE_TYPE_BOOK);
            messageShowBean2.setListSize(messageBean.getBookingList().size());
            String json = gson.toJson(messageBean.getBookingList());
            messageShowBean2.setMd5(MD5.md5SumString(json));
            if (!MD5.md5SumString(json).equals(dbBean.getBookMd5())) {
                messageShowBean2.setIfNew(true);
            }
            messageShowBeanList.add(messageShowBean2);
        }
        //revert FurtherList
        if (!messageBean.getFurtherList().isEmpty() && messageBean.getFurtherList().size() > 0) {
            MessageShowBean messageShowBean3 = new MessageShowBean();
            messageShowBean3.setMessageTitle(getString(R.string.message_retreat));
            messageShowBean3.setMessageTime(DateTool.getYMDString(System.currentTimeMillis()));
            messageShowBean3.setType(RelNotificationActivity.MESSAGE_TYPE_RETREAT);
            messageShowBean3.setListSize(messageBean.getFurtherList().size());
            String json = gson.toJson(messageBean.getFurtherList());
            messageShowBean3.setMd5(MD5.md5SumString(json));
            if (!MD5.md5SumString(json).equals(dbBean.getRetreatMd5())) {
                messageShowBean3.setIfNew(true);
            }
            messageShowBeanList.add(messageShowBean3);
        }
        //revert RejectList
        if (!messageBean.getRejectList().isEmpty() && messageBean.getRejectList().size() > 0) {
            MessageShowBean messageShowBean4 = new MessageShowBean();
            messageShowBean4.setMessageTitle(getString(R.string.message_reject));
            messageShowBean4.setMessageTime(DateTool.getYMDString(System.currentTimeMillis()));
            messageShowBean4.setType(RelNotificationActivity.MESSAGE_TYPE_REJECT);
            messageShowBean4.setListSize(messageBean.getRejectList().size());
            String json = gson.toJson(messageBean.getRejectList());
            messageShowBean4.setMd5(MD5.md5SumString(json));
            if (!MD5.md5SumString(json).equals(dbBean.getRejectMd5())) {
                messageShowBean4.setIfNew(true);
            }
            messageShowBeanList.add(messageShowBean4);
        }
        //revert EatDrugsList
        if (!messageBean.getEatDrugsList().isEmpty() && messageBean.getEatDrugsList().size() > 0) {
            MessageShowBean messageShowBean5 = new MessageShowBean();
            messageShowBean5.setMessageTitle(getString(R.string.message_drugs));
            messageShowBean5.setMessageTime(DateTool.getYMDString(System.currentTimeMillis()));
            messageShowBean5.setType(RelNotificationActivity.MESSAGE_TYPE_DRUGS);
            messageShowBean5.setListSize(messageBean.getEatDrugsList().size());
            String json = gson.toJson(messageBean.getEatDrugsList());
            messageShowBean5.setMd5(MD5.md5SumString(json));
            if (!MD5.md5SumString(json).equals(dbBean.getDrugMd5())) {
                messageShowBean5.setIfNew(true);
            }
            messageShowBeanList.add(messageShowBean5);
        }
        //revert MeasureList
        if (!messageBean.getMeasureList().isEmpty() && messageBean.getMeasureList().size() > 0) {
            MessageShowBean messageShowBean6 = new MessageShowBean();
            messageShowBean6.setMessageTitle(getString(R.string.message_event));
            messageShowBean6.setMessageTime(DateTool.getYMDString(System.currentTimeMillis()));
            messageShowBean6.setType(RelNotificationActivity.MESSAGE_TYPE_EVENT);
            messageShowBean6.setListSize(messageBean.getMeasureList().size());
            String json = gson.toJson(messageBean.getMeasureList());
            messageShowBean6.setMd5(MD5.md5SumString(json));
            if (!MD5.md5SumString(json).equals(dbBean.getEventMd5())) {
                messageShowBean6.setIfNew(true);
            }
            messageShowBeanList.add(messageShowBean6);
        }
        for (MessageShowBean messageShowBean : messageShowBeanList) {  //update allMessageSum
            // Adds onto the field's current value; for row sizes 3, 1 and 4 the result is 8,
            // starting from 0 because revertData runs once per activity.
            allMessageSum = allMessageSum + messageShowBean.getListSize();
        }

    }


    private void updateUI() {
        // The adapter gets the same list object, so setIfNew(false) on a row shows after
        // notifyDataSetChanged.
        messageAdapter = new MessageAdapter(this, messageShowBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(messageAdapter);

        messageAdapter.setOnItemClickListener(new MessageAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Must be set before saveToDb, which looks up the row at curPosition to get its
                // size and hash.
                curPosition = position;
                String type = messageShowBeanList.get(curPosition).getType();
                // Only a new row is written to the database; an already-read row just opens the
                // detail screen.
                if (messageShowBeanList.get(curPosition).isIfNew()) {
                    saveToDb(type);
                    messageShowBeanList.get(curPosition).setIfNew(false);
                }

                messageAdapter.notifyDataSetChanged();
                Intent intent = new Intent(getApplicationContext(), NotificationDetailActivity.class);
                intent.putExtra("type", messageShowBeanList.get(curPosition).getType());
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the patient's record or creates one holding only the patient id, updates the size and
     * hash columns for the given type, and writes it back. Category types take their values from
     * the row at curPosition; ALL_MESSAGE_SUM uses allMessageSum and messageMd5. Any other type
     * writes the record unchanged.
     */
    private void saveToDb(String type) {
        PatientMessageDbBean dbBean = new PatientMessageDbBean();
        List<PatientMessageDbBean> dbList = messageDao.queryRaw("where PATIENT_ID=?", patientId);

        if (dbList != null && dbList.size() > 0) {
            dbBean = dbList.get(0);
            Log.d(TAG, "db中数据已存在 ");
        } else {
            dbBean.setPatientId(patientId);
            Log.d(TAG, "db 为空，首次保存  ");
        }
        switch (type) {
            case RelNotificationActivity.MESSAGE_TYPE_DOCTORADVICE:
                // The type passed must match the row at curPosition; onItemClick keeps the two
                // aligned by passing that row's own type.
                dbBean.setDoctorAdviceSum(messageShowBeanList.get(curPosition).getListSize());
                dbBean.setDoctorAdviceMd5(messageShowBeanList.get(curPosition).getMd5());
                break;
            case RelNotificationActivity.MESSAGE_TYPE_RETREAT:
                dbBean.setRetreatSum(messageShowBeanList.get(curPosition).getListSize());
                dbBean.setRetreatMd5(messageShowBeanList.get(curPosition).getMd5());
                break;
            case RelNotificationActivity.MESSAGE_TYPE_REJECT:
                dbBean.setRejectSum(messageShowBeanList.get(curPosition).getListSize());
                dbBean.setRejectMd5(messageShowBeanList.get(curPosition).getMd5());
                break;
            case RelNotificationActivity.MESSAGE_TYPE_DRUGS: //update MESSAGE_TYPE_DRUGS
                dbBean.setDrugSum(messageShowBeanList.get(curPosition).getListSize());
                dbBean.setDrugMd5(messageShowBeanList.get(curPosition).getMd5());
                break;
            case RelNotificationActivity.MESSAGE_TYPE_EVENT: //update MESSAGE_TYPE_EVENT
                dbBean.setEventSum(messageShowBeanList.get(curPosition).getListSize());
                dbBean.setEventMd5(messageShowBeanList.get(curPosition).getMd5());
                break;
            case RelNotificationActivity.MESSAGE_TYPE_BOOK: //update MESSAGE_TYPE_BOOK
                dbBean.setBookSum(messageShowBeanList.get(curPosition).getListSize());
                dbBean.setBookMd5(messageShowBeanList.get(curPosition).getMd5());
                break;
            case RelNotificationActivity.ALL_MESSAGE_SUM: //update ALL_MESSAGE_SUM
                dbBean.setMessageSum(allMessageSum);
                dbBean.setMessageMd5(messageMd5);
                break;
            default:
                break;
        }
        messageDao.insertOrReplace(dbBean); //If an entity with the same primary key already exists, executing an insert operation will throw an exception.
        // dbList was read before the save; when a record existed, dbBean is its first element, so
        // the log shows the updated values, and when none existed the list is empty and nothing is
        // logged.
        Log.d(TAG, "db size is  " + dbList.size());
        for (int i = 0; i < dbList.size(); i++) {
            Log.d(TAG, "DATA DB save result " + i + ":  " + dbList.get(i).toString());
        }

    }
}

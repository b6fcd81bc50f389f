/*
 * Loads one MessageBean for the stored hospital and patient, then builds one row for each
 * non-empty category with an MD5 of that category's JSON. A row is marked new when that MD5
 * differs from the one saved in this patient's single PatientMessageDbBean record. Opening a row
 * writes its count and MD5 into that record. checkAllRead runs after the first load and again on
 * every resume, so the all-read state is re-evaluated each time the user comes back from the
 * detail screen.
 */
package com.example.yahu.ui.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.db.PatientMessageDbBeanDao;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MessageBean;
import com.example.yahu.entity.MessageShowBean;
import com.example.yahu.entity.PatientMessageDbBean;
import com.example.yahu.manager.DaoManager;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.MessageAdapter;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.MD5;
import com.example.yahu.utils.ShareUtils;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页：每个非空的消息类别显示一行，该类别列表的 MD5 与库中保存的不同则标记为新消息；
 * 点击一行保存其 MD5（视为已读）并打开 NotificationDetailActivity。
 * 全部已读后保存整条消息的 MD5（MainActivity 用它判断是否显示红点）并通知 MainActivity 去掉红点。
 */
public class NotificationFragment extends Fragment {
    private static final String TAG = "yahuPatientNotificationFragment";

    /**
     * Row type keys. They are passed to NotificationDetailActivity as the "type" extra, and
     * saveToDb uses them to pick which count and MD5 fields to update.
     */
    public static final String MESSAGE_TYPE_BOOK = "message_type_book";
    public static final String MESSAGE_TYPE_RETREAT = "message_type_retreat";
    public static final String MESSAGE_TYPE_REJECT = "message_type_reject";
    public static final String MESSAGE_TYPE_DRUGS = "message_type_drugs";
    public static final String MESSAGE_TYPE_EVENT = "message_type_event";
    public static final String MESSAGE_TYPE_DOCTORADVICE = "message_type_doctoradvice";
    /**
     * Not a row type: it tells saveToDb to store the overall count and the whole-message MD5.
     */
    public static final String ALL_MESSAGE_SUM = "all_message_sum";

    private RecyclerView recyclerView;
    private RelativeLayout emptyLay;
    private MessageAdapter messageAdapter;
    private List<MessageShowBean> messageShowBeanList = new ArrayList<>();
    private MessageBean messageBean;
    /**
     * Index of the last clicked row. saveToDb reads that row's size and MD5, so this must be set
     * before saveToDb runs for a category.
     */
    private int curPosition;
    /**
     * Sum of entries over all rows, added up in revertData.
     */
    private int allMessageSum = 0;
    /**
     * Read once, when the fragment object is created.
     */
    private String patientId = ShareUtils.getInstance().getString("patient_id");
    private PatientMessageDbBeanDao messageDao;
    // 整条消息（MessageBean 转 JSON）的 MD5，与 MainActivity 的算法一致
    private String messageMd5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        TitleView titleView = root.findViewById(R.id.notifications_title);
        titleView.setTitle(getString(R.string.title_dashboard));
        titleView.setLeftArrowVisible(false);
        titleView.setEnjoyVisible(false);
        recyclerView = root.findViewById(R.id.notifications_list);
        emptyLay = root.findViewById(R.id.notifications_empty);
        // The DAO must exist before the response arrives, since the success path queries it.
        messageDao = DaoManager.getInstance().getDaoSession().getPatientMessageDbBeanDao();
        getDataFromServer();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again after returning from NotificationDetailActivity, where the clicked row has
        // just been marked read.
        checkAllRead();
    }

    /**
     * 没有新消息行时，保存整条消息的 MD5 并让 MainActivity 去掉消息红点。
     */
    private void checkAllRead() {
        // An empty list means the response has not arrived yet or there were no messages, so there
        // is nothing to mark. A non-empty list also guarantees that revertData has already set
        // messageMd5.
        if (messageShowBeanList.isEmpty()) {
            return;
        }
        for (MessageShowBean showBean : messageShowBeanList) {
            if (showBean.isIfNew()) {
                return;
            }
        }
        Log.d(TAG, "全部已读 ");
        List<PatientMessageDbBean> messageList = messageDao.queryRaw("where PATIENT_ID=?", patientId);
        // Writes only when the saved whole-message MD5 is missing or different, which avoids a
        // database write on every resume. The activity is notified either way.
        if (messageList == null || messageList.isEmpty() || !messageMd5.equals(messageList.get(0).getMessageMd5())) {
            saveToDb(ALL_MESSAGE_SUM);
        }
        if (getActivity() instanceof SetMessageListener) {
            ((SetMessageListener) getActivity()).onResetMessage();
        }
    }

    private void getDataFromServer() {
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");
        RetrofitHttp.getInstance(getContext()).getMessageList(hospitalId, patientId)
                .subscribe(new Consumer<HttpResult<MessageBean>>() {
                    @Override
                    public void accept(HttpResult<MessageBean> result) throws Exception {
                        Log.d(TAG, "getMessageList result" + result);
                        // The response can arrive after the fragment has been detached, and the
                        // getString and getContext calls further down would then fail.
                        if (!isAdded()) {
                            return;
                        }
                        // getState must be non-null here. Any state other than "success" shows the
                        // empty view.
                        if (result.getState().equals("success")) {
                            messageBean = result.getData();
                            // Total over the six lists; each getter must return a non-null list. A
                            // total of zero shows the empty view instead of rows.
                            int sum = messageBean.getMadviceList().size() + messageBean.getBookingList().size()
                                    + messageBean.getEatDrugsList().size() + messageBean.getFurtherList().size()
                                    + messageBean.getMeasureList().size() + messageBean.getRejectList().size();
                            if (sum > 0) {
                                revertData();
                                updateUI();
                                checkAllRead();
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
                        // Network and parse errors are only logged; the list and the empty view
                        // are left as they are.
                        Log.e(TAG, "getMessageList throwable: " + throwable);
                    }
                });
    }

    /**
     * 按类别生成消息行：医嘱、预约、复诊、驳回、用药、测量。
     */
    private void revertData() {
        List<PatientMessageDbBean> dbList = messageDao.queryRaw("where PATIENT_ID=?", patientId);
        // With no saved record, a fresh bean is used, so each category is compared against its
        // unset MD5 field.
        PatientMessageDbBean dbBean = new PatientMessageDbBean();
        if (dbList != null && dbList.size() > 0) {
            dbBean = dbList.get(0);
        }
        Gson gson = new Gson();
        // Hash of the whole bean, which checkAllRead later compares against the saved one and
        // stores.
        messageMd5 = MD5.md5SumString(gson.toJson(messageBean));
        Log.d(TAG, "messageMd5 " + messageMd5);
        // The call order sets the on-screen row order: doctor advice, booking, further visit,
        // reject, drugs, measure.
        addRow(R.string.message_doctor, MESSAGE_TYPE_DOCTORADVICE, messageBean.getMadviceList(), dbBean.getDoctorAdviceMd5(), gson);
        addRow(R.string.message_book, MESSAGE_TYPE_BOOK, messageBean.getBookingList(), dbBean.getBookMd5(), gson);
        addRow(R.string.message_retreat, MESSAGE_TYPE_RETREAT, messageBean.getFurtherList(), dbBean.getRetreatMd5(), gson);
        addRow(R.string.message_reject, MESSAGE_TYPE_REJECT, messageBean.getRejectList(), dbBean.getRejectMd5(), gson);
        addRow(R.string.message_drugs, MESSAGE_TYPE_DRUGS, messageBean.getEatDrugsList(), dbBean.getDrugMd5(), gson);
        addRow(R.string.message_event, MESSAGE_TYPE_EVENT, messageBean.getMeasureList(), dbBean.getEventMd5(), gson);
        for (MessageShowBean messageShowBean : messageShowBeanList) {
            // For example, rows holding 2 advice entries and 3 drug entries give 5. Empty
            // categories add nothing because they have no row.
            allMessageSum = allMessageSum + messageShowBean.getListSize();
        }
    }

    private void addRow(int titleRes, String type, List<?> list, String savedMd5, Gson gson) {
        // Empty categories get no row and so can never count as new.
        if (list.isEmpty()) {
            return;
        }
        MessageShowBean showBean = new MessageShowBean();
        showBean.setMessageTitle(getString(titleRes));
        // The row time is the date on which the data was loaded, not a time taken from the
        // messages.
        showBean.setMessageTime(DateTool.getYMDString(System.currentTimeMillis()));
        showBean.setType(type);
        showBean.setListSize(list.size());
        String md5 = MD5.md5SumString(gson.toJson(list));
        showBean.setMd5(md5);
        // Any change to the category's serialized list, including reordering or an edited field,
        // changes the MD5 and marks the row new; an identical list stays read.
        if (!md5.equals(savedMd5)) {
            showBean.setIfNew(true);
        }
        messageShowBeanList.add(showBean);
    }

    private void updateUI() {
        messageAdapter = new MessageAdapter(getContext(), messageShowBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new MessageAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Set first, because saveToDb reads the row at curPosition.
                curPosition = position;
                MessageShowBean showBean = messageShowBeanList.get(curPosition);
                if (showBean.isIfNew()) {
                    saveToDb(showBean.getType());
                    showBean.setIfNew(false);
                }
                // Refreshes the list so the new marker disappears before the detail screen opens.
                messageAdapter.notifyDataSetChanged();
                Intent intent = new Intent(getContext(), NotificationDetailActivity.class);
                intent.putExtra("type", showBean.getType());
                startActivity(intent);
            }
        });
    }

    /**
     * 更新或新建该患者的一行已读记录；type 为 ALL_MESSAGE_SUM 时保存整条消息的数量和 MD5。
     */
    private void saveToDb(String type) {
        PatientMessageDbBean dbBean = new PatientMessageDbBean();
        // One record per patient. The first match is updated in place; otherwise a new record
        // keyed by patientId is created.
        List<PatientMessageDbBean> dbList = messageDao.queryRaw("where PATIENT_ID=?", patientId);
        if (dbList != null && dbList.size() > 0) {
            dbBean = dbList.get(0);
        } else {
            dbBean.setPatientId(patientId);
        }
        // Needs a non-empty row list. For ALL_MESSAGE_SUM the row is read but not used, and
        // checkAllRead calls this only after finding rows.
        MessageShowBean showBean = messageShowBeanList.get(curPosition);
        switch (type) {
            case MESSAGE_TYPE_DOCTORADVICE:
                dbBean.setDoctorAdviceSum(showBean.getListSize());
                dbBean.setDoctorAdviceMd5(showBean.getMd5());
                break;
            case MESSAGE_TYPE_RETREAT:
                dbBean.setRetreatSum(showBean.getListSize());
                dbBean.setRetreatMd5(showBean.getMd5());
                break;
            case MESSAGE_TYPE_REJECT:
                dbBean.setRejectSum(showBean.getListSize());
                dbBean.setRejectMd5(showBean.getMd5());
                break;
            case MESSAGE_TYPE_DRUGS:
                dbBean.setDrugSum(showBean.getListSize());
                dbBean.setDrugMd5(showBean.getMd5());
                break;
            case MESSAGE_TYPE_EVENT:
                dbBean.setEventSum(showBean.getListSize());
                dbBean.setEventMd5(showBean.getMd5());
                break;
            case MESSAGE_TYPE_BOOK:
                dbBean.setBookSum(showBean.getListSize());
                dbBean.setBookMd5(showBean.getMd5());
                break;
            case ALL_MESSAGE_SUM:
                dbBean.setMessageSum(allMessageSum);
                dbBean.setMessageMd5(messageMd5);
                break;
            default:
                break;
        }
        // insertOrReplace preserves the other categories' saved values, because the existing
        // record was loaded and only one pair of fields was changed.
        messageDao.insertOrReplace(dbBean);
    }

    /**
     * 由宿主 Activity（MainActivity）实现：消息全部已读后去掉消息红点。
     */
    public interface SetMessageListener {
        void onResetMessage();
    }
}

/*
 * Shows the detail screen for one category of patient notification, chosen by the "type" extra of
 * the launching intent. onCreate binds the views and starts getDataFromServer, which fetches the
 * whole message bundle for the hospital and patient ids held in ShareUtils. When the reply state
 * is "success", getDetailList turns the list matching the category into display rows, each with a
 * title, date and Chinese detail text. updateUI then binds those rows to the recycler. The shared
 * fields titleStr and messageShowBeanList are filled by getDetailList and read by updateUI, so
 * that order must hold.
 */
package com.example.yahu.ui.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.EatBean;
import com.example.yahu.entity.EventListMessage;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MessageBean;
import com.example.yahu.entity.MessageShowBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.tools.view.TitleView;
import com.example.yahu.ui.adapter.MessageDetailAdapter;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情界面
 */
public class NotificationDetailActivity extends BaseActivity {

    private static final String TAG = "yahuPatientNotificationDetail";
    private TitleView titleView;
    private TextView textView;
    private RecyclerView remindRecycle;
    private RelativeLayout detailLay;
    /**
     * Copied from the "type" extra and compared against the message_type_* keys. It must be
     * non-null when the reply arrives, because both the equals check and the switch dereference
     * it.
     */
    private String messageType;
    /**
     * Set by each category case that builds rows; stays null for the system type and for unknown
     * types.
     */
    private String titleStr;
    private TextView downLoadView;
    private MessageBean messageBean;
    /**
     * Rows accumulate across getDetailList calls because nothing clears the list; onCreate fetches
     * only once, so each row appears a single time.
     */
    private List<MessageShowBean> messageShowBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification_detail);
        titleView = findViewById(R.id.notification_back);
        textView = findViewById(R.id.notice_detailtxt);
        downLoadView = findViewById(R.id.download_address);
        remindRecycle = findViewById(R.id.notice_detaillist);
        detailLay = findViewById(R.id.notice_detail);
        Intent intent = getIntent();
        messageType = intent.getStringExtra("type");

        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after every view is bound, because the reply callback writes to titleView,
        // remindRecycle and detailLay.
        getDataFromServer();

    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        String patientId = ShareUtils.getInstance().getString("patient_id");
        String hospitalId = ShareUtils.getInstance().getString("hospital_id");

        // updateUI touches views, so the getMessageList stream has to deliver its result on the
        // main thread.
        RetrofitHttp.getInstance(this)
                .getMessageList(hospitalId, patientId)
                .subscribe(new Consumer<HttpResult<MessageBean>>() {
                    @Override
                    public void accept(HttpResult<MessageBean> messageBeanHttpResult) throws Exception {
                        // Only the exact state "success" builds the list; any other state is just
                        // logged and the screen stays as inflated. Under RxJava, an exception
                        // thrown inside this consumer, such as a failed Long.parseLong, is routed
                        // to the error consumer below.
                        if (messageBeanHttpResult.getState().equals("success")) {
                            messageBean = messageBeanHttpResult.getData();
                            // Must run before updateUI so that titleStr and messageShowBeanList
                            // are already populated.
                            getDetailList();
                            // The system category builds no rows, so updateUI is skipped and the
                            // inflated detail layout is left as it is.
                            if (!messageType.equals("message_type_system")) {
                                updateUI();
                            }
                        } else {
                            Log.d(TAG, "getMessageList fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network, parsing and row-building failures all end here; they are only
                        // logged and no error is shown to the user.
                        Log.e(TAG, "getMessageList throwable: " + throwable);
                    }
                });
    }

    /**
     * 按消息类型生成消息列表
     */
    private void getDetailList() {
        // Each case reads one list from messageBean, sets titleStr and appends one or more
        // MessageShowBean rows tagged with the same type key.
        switch (messageType) {
            case "message_type_book":
                titleStr = getString(R.string.message_book);
                List<MessageBean.AppointRemind> appointList = messageBean.getBookingList();
                for (MessageBean.AppointRemind value : appointList) {
                    MessageShowBean message = new MessageShowBean();
                    message.setMessageTitle(titleStr);
                    // Booking rows are stamped with the current date rather than any time carried
                    // by the reminder.
                    message.setMessageTime(DateTool.getYMDString(System.currentTimeMillis()));
                    StringBuilder s = new StringBuilder();
                    // Both times stay 0 unless the start and the end are both present, so a
                    // half-filled booking prints whatever DateTool renders for epoch 0.
                    Long time1 = 0L;
                    Long time2 = 0L;
                    if (value.getBookTimeStart() != null && value.getBookTimeEnd() != null) {
                        time1 = Long.parseLong(value.getBookTimeStart());
                        time2 = Long.parseLong(value.getBookTimeEnd());
                    }
                    // Builds patient name, hospital, section, booking date and start-end times,
                    // followed by fixed instructions for collecting the ticket.
                    s.append(value.getPatientName()).append("已经预约了")
                            .append(value.getHosptitalName()).append(value.getSectionName())
                            .append(DateTool.getYMDString(time1)).append(" ")
                            .append(DateTool.getHMValue(time1)).append("-")
                            .append(DateTool.getHMValue(time2))
                            .append("的号源，请提前半小时携带医保卡身份证到挂号窗口取号，过时取号取消优先就诊资格，上午号源11:30停止取号，下午号源17:00停止取号，预约号源作废");
                    message.setMessageDetail(s.toString());
                    message.setType("message_type_book");
                    messageShowBeanList.add(message);
                }

                break;
            case "message_type_drugs": {
                titleStr = getString(R.string.message_drugs);
                List<EatBean> eatList = messageBean.getEatDrugsList();
                for (EatBean eatBean : eatList) {
                    // One row per dose date per drug; for example, two drugs with three and one
                    // dates produce four rows.
                    for (EatBean.DrugsDates drugsDate : eatBean.getDrugsDates()) {
                        MessageShowBean message = new MessageShowBean();
                        message.setMessageTitle(titleStr);
                        message.setType("message_type_drugs");
                        //服药时间
                        String eatTime = DateTool.format(Long.parseLong(drugsDate.getEatTime())) + ",";
                        message.setMessageTime(DateTool.getYMDString(Long.parseLong(drugsDate.getEatTime())));
                        message.setMessageDetail(eatBean.getDrugsName() + "应该服药时间为：" + eatTime + "您未按时服药，请按时服药");
                        messageShowBeanList.add(message);
                    }
                }
                break;
            }
            case "message_type_system":
                // Only hides the list; no rows are added and titleStr is left untouched.
                remindRecycle.setVisibility(View.GONE);
                break;
            case "message_type_event": {
                titleStr = getString(R.string.message_event);
                List<EventListMessage> list = messageBean.getMeasureList();
                for (EventListMessage value : list) {
                    MessageShowBean message = new MessageShowBean();
                    message.setMessageTitle(titleStr);
                    // The row date is left unset when createTime is missing.
                    if (value.getCreateTime() != null) {
                        message.setMessageTime(DateTool.getYMDString(Long.parseLong(value.getCreateTime())));
                    }
                    message.setType("message_type_event");
                    StringBuilder s = new StringBuilder();
                    // Blood-pressure items are recognised by containing the localized body_bp text
                    // and must hold at least three '#'-separated sections, each a comma list whose
                    // last element is used. For example, "a,120#b,80#c,72" gives 120 and 80 mmHg
                    // with a heart rate of 72.
                    if (value.getTestItems().contains(getResources().getString(R.string.body_bp))) {
                        String[] typeBp = value.getTestItems().split("#");
                        String[] bp1 = typeBp[0].split(",");
                        String[] bp2 = typeBp[1].split(",");
                        String[] tip = typeBp[2].split(",");
                        s.append("您的");
                        s.append(getResources().getString(R.string.body_bp));
                        s.append("最近测量值为：");
                        s.append(getResources().getString(R.string.blood_pressure1));
                        s.append(":");
                        s.append(bp1[bp1.length - 1]);
                        s.append("mmHg,");
                        s.append(getResources().getString(R.string.blood_pressure2));
                        s.append(":");
                        s.append(bp2[bp2.length - 1]);
                        s.append("mmHg,");
                        s.append("心率");
                        s.append(":");
                        s.append(tip[tip.length - 1]);
                        s.append("次/分");
                        // A non-null process means a doctor has handled it: a non-empty message is
                        // quoted, otherwise the text says the doctor has phoned. A null process
                        // says it is still waiting for the doctor.
                        if (value.getProcess() != null) {
                            if (!TextUtils.isEmpty(value.getMessage())) {
                                s.append(",");
                                s.append("医生提醒您：");
                                s.append(value.getMessage());
                            } else {
                                s.append(",");
                                s.append("医生已打电话");
                            }
                        } else {
                            s.append(",");
                            s.append("等待医生处理");
                        }
                    } else {
                        // Other items are one comma list: element 0 is the item name, the last
                        // element is the value, and element 1 follows the value. For example,
                        // "X,u,5" reads "您的X最近测量值为：5u". At least two elements are required.
                        String[] typeTip = value.getTestItems().split(",");
                        s.append("您的");
                        s.append(typeTip[0]);
                        s.append("最近测量值为：");
                        s.append(typeTip[typeTip.length - 1]);
                        s.append(typeTip[1]);
                        if (value.getProcess() != null) {
                            if (!TextUtils.isEmpty(value.getMessage())) {
                                s.append(",");
                                s.append("医生提醒您：");
                                s.append(value.getMessage());
                            } else {
                                s.append(",");
                                s.append("医生已打电话");
                            }
                        } else {
                            s.append(",");
                            s.append("等待医生处理");
                        }
                    }

                    message.setMessageDetail(s.toString());
                    messageShowBeanList.add(message);
                }

                break;
            }
            // Rejected bookings use the same zero-default time rule as bookings and append the
            // rejection text from getAdoptDesc.
            case "message_type_reject": {
                titleStr = getString(R.string.message_reject);
                List<MessageBean.RejectRemind> rejectList = messageBean.getRejectList();
                for (MessageBean.RejectRemind value : rejectList) {
                    MessageShowBean message = new MessageShowBean();
                    message.setMessageTitle(titleStr);
                    if (value.getCreateTime() != null) {
                        message.setMessageTime(DateTool.getYMDString(Long.parseLong(value.getCreateTime())));
                    }
                    StringBuilder s = new StringBuilder();
                    Long time1 = 0L;
                    Long time2 = 0L;
                    if (value.getBookTimeStart() != null && value.getBookTimeEnd() != null) {
                        time1 = Long.parseLong(value.getBookTimeStart());
                        time2 = Long.parseLong(value.getBookTimeEnd());
                    }
                    // The patient name is taken from ShareUtils rather than from the rejected
                    // record.
                    s.append(ShareUtils.getInstance().getString("patient_name")).append("预约的")
                            .append(value.getSectionName())
                            .append(DateTool.getYMDString(time1)).append(" ")
                            .append(DateTool.getHMValue(time1)).append("-")
                            .append(DateTool.getHMValue(time2))
                            .append("已被驳回。")
                            .append(value.getAdoptDesc());
                    message.setMessageDetail(s.toString());
                    message.setType("message_type_reject");
                    messageShowBeanList.add(message);
                }

                break;
            }
            case "message_type_retreat": {
                titleStr = getString(R.string.message_retreat);
                // Follow-up reminders come from getFurtherList; the follow-up date is an empty
                // string when endTime is missing.
                List<MessageBean.RetreatRemind> retreatList = messageBean.getFurtherList();
                for (MessageBean.RetreatRemind value : retreatList) {
                    MessageShowBean message = new MessageShowBean();
                    message.setMessageTitle(titleStr);
                    if (value.getCreateTime() != null) {
                        message.setMessageTime(DateTool.getYMDString(Long.parseLong(value.getCreateTime())));
                    }
                    String time1 = "";
                    if (value.getEndTime() != null) {
                        time1 = DateTool.getYMDString(Long.parseLong(value.getEndTime()));
                    }
                    message.setMessageDetail("医生提醒您，您在" + value.getSectionName() +
                            "的医嘱即将到期，请按时复诊复诊日期为：" + time1);
                    message.setType("message_type_retreat");
                    messageShowBeanList.add(message);
                }

                break;
            }
            case "message_type_doctoradvice": {
                titleStr = getString(R.string.message_doctor);
                List<MessageBean.ReciptMadviceBean> medicalRecords = messageBean.getMadviceList();
                for (MessageBean.ReciptMadviceBean bean : medicalRecords) {
                    MessageShowBean message = new MessageShowBean();
                    message.setMessageTitle(titleStr);
                    // Unlike the other cases there is no null check, so createTime must be present
                    // and numeric here.
                    message.setMessageTime(DateTool.getYMDString(Long.parseLong(bean.getCreateTime())));
                    // Every doctor-advice row carries the same fixed text pointing to the home
                    // page; only the date differs.
                    message.setMessageDetail("医生已开具医嘱，请到app首页-医嘱提示中查看详情");
                    message.setType("message_type_doctoradvice");
                    messageShowBeanList.add(message);
                }

                break;
            }
            // Unknown types add no rows and leave titleStr null; updateUI still runs and shows an
            // empty list.
            default:
                break;
        }

    }

    /**
     * 更新UI
     */
    private void updateUI() {
        // titleStr comes from the case chosen in getDetailList.
        titleView.setTitle(titleStr);
        // A new adapter is created over the shared list on each call, so the rows shown are
        // whatever getDetailList has accumulated.
        MessageDetailAdapter adapter = new MessageDetailAdapter(NotificationDetailActivity.this, messageShowBeanList);
        remindRecycle.setLayoutManager(new LinearLayoutManager(this));
        remindRecycle.setAdapter(adapter);
        // Swaps the static detail layout for the list; the system category never reaches this step
        // and keeps the layout.
        detailLay.setVisibility(View.GONE);
        remindRecycle.setVisibility(View.VISIBLE);
    }
}

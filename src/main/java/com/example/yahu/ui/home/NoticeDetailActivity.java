/*
 * Shows one notice's title and text, taken from the NoticeBean passed as a Serializable extra
 * under "notice_detail", under a title bar whose back button closes the screen.
 */
package com.example.yahu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.entity.NoticeBean;
import com.example.yahu.tools.view.TitleView;

public class NoticeDetailActivity extends BaseActivity {
    private static final String TAG = "yahuPatientNoticeDetail" ;
    private TitleView titleView;
    private TextView noticeTitleTxt;
    private TextView noticeDetailTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        // The views are looked up before initView, which fills them, so this order must be kept.
        noticeTitleTxt = (TextView) this.findViewById(R.id.notice_title);
        noticeDetailTxt = (TextView) this.findViewById(R.id.pro1_text);
        titleView = (TitleView) this.findViewById(R.id.pro1_back);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if(null != intent){
            // The cast assumes the extra is a NoticeBean; any other type under this key throws
            // ClassCastException.
            NoticeBean bean = (NoticeBean) intent.getSerializableExtra("notice_detail");
            noticeTitleTxt.setText(bean.getTitle());
            noticeDetailTxt.setText(bean.getNoticeDesc());
        }

        titleView.setTitle(getResources().getString(R.string.main_notice));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

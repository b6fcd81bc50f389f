/*
 * Shows the bundled patient guide PDF from the app's assets in a PDFView, with a title bar whose
 * back button finishes the activity. Every page change shows a toast with the current page over
 * the page count.
 */
package com.example.yahu.ui.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.tools.view.TitleView;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

public class MyGuideActivity extends BaseActivity {

    private TitleView titleView;
    private PDFView guideView;
    private static final String TAG = "yahuPatientMyGuideActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_myguide);
        titleView = findViewById(R.id.guide_back);
        guideView = findViewById(R.id.pdfView);
        titleView.setTitle(getResources().getString(R.string.my_guide));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGuideActivity.this.finish();
            }
        });

        // The asset name must match a file packaged in the assets folder. The chained calls only
        // configure the view; nothing is read until load() runs.
        guideView.fromAsset("patientguide.pdf")
                .defaultPage(1)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // With a 12-page guide on page 3, the toast reads "3 / 12".
                        Toast.makeText(getApplicationContext(), page+" / "+pageCount, Toast.LENGTH_SHORT).show();
                    }
                })
                .load();

    }
}

/*
 * Shows the bundled relative guide PDF in a PDFView below a title bar whose back action finishes
 * the activity, with a toast giving the position on each page change.
 */
package com.example.yahu.ui.relative.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.yahu.R;
import com.example.yahu.base.BaseActivity;
import com.example.yahu.tools.view.TitleView;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

public class RelativeMyGuideActivity extends BaseActivity {
    private static final String TAG = "yahuPatientMyGuideActivity";
    private TitleView titleView;
    private PDFView guideView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ON CREATE");
        setContentView(R.layout.activity_myguide);
        titleView = (TitleView) findViewById(R.id.guide_back);
        guideView = (PDFView) findViewById(R.id.pdfView);
        titleView.setTitle(getResources().getString(R.string.my_guide));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The file is read from the app's assets as relativeguide.pdf and opens at the page given
        // to defaultPage; load() must come last, since the builder calls before it only configure
        // the view.
        guideView.fromAsset("relativeguide.pdf")
                .defaultPage(1)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Each page change shows a short toast such as "3 / 10", built from the
                        // page number and the total the listener receives.
                        Toast.makeText(getApplicationContext(), page + " / " + pageCount, Toast.LENGTH_SHORT).show();
                    }
                })
                .load();
    }
}

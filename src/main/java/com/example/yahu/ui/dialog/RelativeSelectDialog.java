/*
 * Shows a bottom sheet listing the patient's relatives, loaded from the server each time it is
 * shown. show() sets up the RecyclerView without an adapter and starts the request. When a
 * successful, non-null list arrives, updateUI attaches a MyAdapter for it. Tapping a row returns
 * that relative's family phone number through Callback.onOk and closes the sheet.
 */
package com.example.yahu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MyRelativeBean;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.ui.adapter.MyAdapter;
import com.example.yahu.utils.ShareUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class RelativeSelectDialog extends Dialog {

    private final Callback callback;
    private Context mContext;

    private List<MyRelativeBean> relativeList;
    private RecyclerView relRecycler;

    private static final String TAG="yahuPatientRelSelectDialog";

    private MyAdapter myRelativeAdapter;


    public RelativeSelectDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        mContext = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        setContentView(R.layout.dialog_relative_select);

        relRecycler=findViewById(R.id.relRecycler);
        relRecycler.setLayoutManager(new LinearLayoutManager(mContext));

        // The request is asynchronous, so the sheet can appear empty and fill in once the result
        // arrives.
        getDataFromServer();

        Display dm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            lp.width = dm.getWidth();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(lp);
        }
        super.show();
    }


    /**
     * Reads the patient id saved in ShareUtils and requests that patient's relative list through
     * RetrofitHttp.
     */
    private void getDataFromServer() {
        String patientId = ShareUtils.getInstance().getString("patient_id");
        RetrofitHttp.getInstance(mContext).getRelativeList(patientId).
                subscribe(new Consumer<HttpResult<List<MyRelativeBean>>>() {
                    @Override
                    public void accept(HttpResult<List<MyRelativeBean>> listHttpResult) throws Exception {
                        Log.d(TAG, "getRelative result" + listHttpResult);
                        //判断返回结果是否成功

                        if (listHttpResult.getState().equals("success") && listHttpResult.getData() != null) {
                            // The list is kept so the item click handler can look up the tapped
                            // row by position.
                            relativeList = listHttpResult.getData();

                            // updateUI changes views, so this consumer has to be delivered on the
                            // main thread.
                            updateUI();

                        } else {
                            // A state other than "success", or null data, is only logged, and the
                            // list stays empty.
                            Log.d(TAG, "getRelative fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors are only logged, and the dialog stays open
                        // with no rows.
                        Log.e(TAG, "getRelativeList throwable: " + throwable);
                    }
                });

    }

    /**
     * A new adapter is built each time data arrives, replacing any earlier one.
     */
    private void updateUI() {
        myRelativeAdapter=new MyAdapter(mContext,relativeList);
        relRecycler.setAdapter(myRelativeAdapter);

        myRelativeAdapter.setOnItemClickListener(new MyAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //选定了人后直接设置好关系人信息
                callback.onOk(relativeList.get(position).getFamilyPhone());
                // The tapped row's getFamilyPhone() value has already been passed to onOk, and the
                // sheet then closes.
                dismiss();

            }
        });

    }


    /**
     * onOk receives a phone number, not a relationship name.
     */
    public interface Callback {
        void onOk(String phone);

        void onCancel();
    }
}

/*
 * Draws one line chart per ReportShowBean, plotting its values in order against its time labels,
 * with optional upper and lower standard lines. Each holder sets up its chart's axes and legend
 * once in its constructor and turns touch off. onBindViewHolder then calls only setChartData,
 * which resets the y-axis bounds and limit lines before drawing, so a recycled holder shows
 * nothing of its previous bean. Rows at even positions also get a grey rounded background.
 */
package com.example.yahu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yahu.R;
import com.example.yahu.entity.ReportShowBean;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryReportAdapter extends RecyclerView.Adapter<HistoryReportAdapter.MyViewHolder> {
    private Context context;
    private List<ReportShowBean> list;
    private int reportType;
    private String TAG = "yahuPatientHistoryReportAdapter";
    /**
     * An optional sign, then digits with at most one dot and at least one digit, e.g. "10", "-1.5",
     * "5." or ".5", all of which Float.parseFloat reads.
     */
    private static String NUMRegex = "^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$";//是否全部为数字的正则表达式

    public HistoryReportAdapter(Context context, List<ReportShowBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_report, parent, false);
        int height = parent.getHeight();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        // A row whose bean has a null name is skipped, so the holder keeps whatever it last
        // showed.
        if (list.size() > 0 && list.get(i).getName() != null) {
            viewHolder.setChartData(list.get(i));
            if (i % 2 == 0) {
                viewHolder.bgLay.setBackground(context.getResources().getDrawable(R.drawable.round_shape_grey));
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LineChart lineChart;
        private XAxis xAxis;                //X轴
        private YAxis yAxis;                //Y轴
        private LinearLayout bgLay;

        MyViewHolder(View itemView) {
            super(itemView);
            bgLay = (LinearLayout) itemView.findViewById(R.id.line1);
            lineChart = itemView.findViewById(R.id.chart);
            initChart();
        }

        /**
         * 初始化内容
         */
        void initChart() {
            //不显示描述
            lineChart.setDescription(null);
            //关闭点击和触摸
            lineChart.setClickable(false);
            lineChart.setActivated(false);
            // With touch off, the charts take no gestures such as zooming or highlighting a value.
            lineChart.setTouchEnabled(false);
            //禁止拖动
            lineChart.setDragEnabled(false);
            //设置X轴
            setXAxis();
            //Y轴显示隐藏
            YAxis rightYAxis = lineChart.getAxisRight();
            // Only the left axis is drawn, and that axis is the yAxis field that setChartData
            // bounds and adds limit lines to.
            rightYAxis.setEnabled(false);
            //设置Y轴
            setYAxis();
            //设置图例
            setLegend();
        }

        /**
         * 初始化图表报告1数据
         */
        private void setChartData(ReportShowBean reportShowBean) {

            // Must be non-empty, because Collections.max and Collections.min throw
            // NoSuchElementException on an empty list; a null element throws NullPointerException.
            List<Float> valueList = reportShowBean.getValueList();
            //Y轴最大和最小
            float max = Collections.max(valueList);
            float min = Collections.min(valueList);
            Log.d("CCC", "bean==" + reportShowBean);
            //上下标
            if (!TextUtils.isEmpty(reportShowBean.getStandardUp()) && !TextUtils.isEmpty(reportShowBean.getStandardDown()) && reportShowBean.getStandardUp().matches(NUMRegex) && reportShowBean.getStandardDown().matches(NUMRegex)) {
                float up = Float.parseFloat(reportShowBean.getStandardUp());
                float down = Float.parseFloat(reportShowBean.getStandardDown());
                // Widens the axis to take in both standards, then pulls the minimum down to 0 if
                // it is above it: values 3 to 8 with standards 4 and 10 give max 10 and min 3,
                // then min 0, so the axis runs from 0 to 10 with lines at 4 and 10.
                max = max > up ? max : up;
                min = min < down ? min : down;
                min = min > 0 ? 0 : min;
                yAxis.setAxisMaximum(max);
                yAxis.setAxisMinimum(min);
                // Clears the lines left from this holder's previous bean before the two new ones
                // are added, so they do not pile up on rebinding.
                yAxis.removeAllLimitLines();
                // The second argument only tags the log entry.
                SetHeightLimit(up, reportShowBean.getName() + "up", Color.parseColor("#f61a1a"));
                SetHeightLimit(down, reportShowBean.getName(), Color.parseColor("#4BC9B1"));
            } else {
                // No standards: a recycled holder drops the previous bean's bounds and lines.
                yAxis.resetAxisMaximum();
                yAxis.resetAxisMinimum();
                yAxis.removeAllLimitLines();
            }
            //第一个集合的一些设置
            List<Entry> yVals = new ArrayList<>();
            // Each value's x is its index in the list, which the IndexAxisValueFormatter below
            // maps to the time label at the same index.
            for (int i = 0; i < valueList.size(); i++) {
                float value = valueList.get(i);
                yVals.add(new Entry(i, value));
            }
            LineDataSet lineDataSet = new LineDataSet(yVals, reportShowBean.getName());
            lineDataSet.setColor(Color.parseColor("#357AF1"));
            lineDataSet.setCircleColor(Color.parseColor("#357AF1"));
            lineDataSet.setDrawCircleHole(false);
            lineDataSet.setFormSize(15f);
            lineDataSet.setValueTextSize(10f);

            //保存集合数据
            LineData lineData = new LineData(lineDataSet);
            List<String> xVals = reportShowBean.getTimeList();
            // Label i is timeList[i], and granularity 1 on the x-axis keeps labels on whole
            // indexes; if the time list is shorter than the values, the extra points get an empty
            // label.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
            lineChart.setExtraBottomOffset(10);
            //把定义好的数据放在图表上
            lineChart.setData(lineData);
            lineChart.invalidate();
        }

        private void setXAxis() {
            //获取X轴
            xAxis = lineChart.getXAxis();
            //设置字体
            xAxis.setTextSize(11f);
            //设置字体颜色
            xAxis.setTextColor(0xff888888);//浅灰色
            //不显示网格线
            xAxis.setDrawGridLines(false);
            //是否显示X坐标轴上的刻度，默认是true
            xAxis.setDrawAxisLine(true);
            //X轴是否显示数值
            xAxis.setDrawLabels(true);
            //X轴设置间距显示问题用
            xAxis.setGranularity(1f);
            //X轴的显示位置
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        }

        private void setYAxis() {
            yAxis = lineChart.getAxisLeft();
            //Y轴要显示几个信息
            // (label数,boolean force)是否要平均分配Y轴坐标
            yAxis.setLabelCount(3, true);
            //相对于自动缩放的限制
            yAxis.setSpaceTop(10f);
            yAxis.setSpaceBottom(10f);
            //显示Y轴最上方的标签
            yAxis.setDrawTopYLabelEntry(true);
        }

        private void setLegend() {
            Legend legend = lineChart.getLegend();
            //图例绘制在图表外
            legend.setDrawInside(false);
            //文本字体
            legend.setTextSize(15f);
            //字体类型
            legend.setTypeface(Typeface.DEFAULT_BOLD);//设置字体加粗
            //字图标号大小
            legend.setFormSize(10f);
            //文本颜色
            legend.setTextColor(Color.parseColor("#171818"));
            //图例形状与文本的间距
            legend.setFormToTextSpace(20f);
            //：设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm
            legend.setForm(Legend.LegendForm.SQUARE);
            //：图例在图表上的位置(距离上面一个距离)
            legend.setYOffset(20);
            //设置图例垂直的位置
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            //设置图例水平的位置
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        }

        /**
         * Y 轴限制线
         *
         * @param high  指定具体值
         * @param name  日志中显示的名称
         * @param color 颜色
         */
        private void SetHeightLimit(float high, String name, int color) {
            Log.d(TAG, "SetHeightLimit " + name);
            // The line gets an empty label, so only the line itself is drawn.
            LimitLine limitLine = new LimitLine(high, "");

            yAxis.removeLimitLine(limitLine);
            limitLine.setLineWidth(1f);
            limitLine.setLineColor(color);
            limitLine.setTypeface(Typeface.DEFAULT_BOLD);//设置字体加粗

            yAxis.addLimitLine(limitLine);
        }
    }
}

/*
 * Shows one temperature monitoring report: a report bean taken from GlobalObjects fills the time,
 * duration and max/min text views, and its temperature curve is drawn on an MPAndroidChart line
 * chart. onCreate binds the views, wires the back button and calls getData. getData reads the
 * curve from a JSON file in the app cache named after the report's document serial number when
 * that file exists. Otherwise it downloads the curve from the report's filePath while a waiting
 * dialog is shown. Either source becomes a point list in which any unparsable temperature is 0.0,
 * drawn by setLineChart or setLineChart_cloud, which differ only in point type.
 */
package com.brivevia.medibasehealth.Report.Report;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.XKTempBean;
import com.brivevia.medibasehealth.bean.XKTempCloudBean;
import com.brivevia.medibasehealth.bean.XKTempMonitoringReportBean;
import com.brivevia.medibasehealth.utils.FileUtil;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.brivevia.medibasehealth.utils.MPAndroidUtil;
import com.leaf.library.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MeasureXKTempReportActivity extends AppCompatActivity {
    private static final String TAG = "MeasureXKTempReportActivity" ;
    private TextView mTxtCreateTime;
    private TextView mTxtStartTime ;
    private TextView mTxtMeasureDuration ;
    private TextView mTxtEndTime ;
    private TextView mTxtMaxValue ;
    private TextView mTxtMinvalue ;
    private LineChart lineChart ;
    private RelativeLayout mRlBack;
    private String txtPath ;
    WaittingDialog mWaittingDialog ;
    /**
     * Report being shown, copied from GlobalObjects in onCreate; getData reads it both for the
     * summary text and to choose where the curve comes from.
     */
    XKTempMonitoringReportBean xkTempMonitoringReportBean ;
    ConstraintLayout ClHead ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_xktemp_report);
        mRlBack = findViewById(R.id.rl_back) ;
        mTxtCreateTime = findViewById(R.id.txt_createTime) ;
        mTxtStartTime = findViewById(R.id.txt_start_time) ;
        mTxtMeasureDuration = findViewById(R.id.txt_time_of_duration) ;
        mTxtEndTime = findViewById(R.id.txt_end_time) ;
        mTxtMaxValue = findViewById(R.id.txt_maxvalue) ;
        mTxtMinvalue = findViewById(R.id.txt_minvalue) ;
        lineChart = findViewById(R.id.linechart);

        ClHead = findViewById(R.id.cl_head) ;
        // Applies the status bar gradient using the header layout, so it has to run after cl_head
        // is looked up.
        StatusBarUtil.setGradientColor(MeasureXKTempReportActivity.this, ClHead) ;

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation sets the shared SHOW_PAGE flag to 2 and returns result code
                // SEARCH_REPORT_ID with an empty intent before finishing, so the calling screen
                // can react in its result handling.
                GlobalObjects.showAccuracyTemp.SHOW_PAGE = 2 ;
                Intent intent = new Intent() ;
                setResult(MApplication.SEARCH_REPORT_ID,intent);
                finish();
            }
        });

        mWaittingDialog = new WaittingDialog(MeasureXKTempReportActivity.this) ;
        // GlobalObjects.xkTempMonitoringReportBean must already be set when this activity starts,
        // because its filePath is dereferenced on the very next step.
        xkTempMonitoringReportBean = GlobalObjects.xkTempMonitoringReportBean ;

        txtPath = xkTempMonitoringReportBean.filePath ;

        // getData needs the views, the dialog and the report bean prepared above, so it is called
        // last.
        getData();

    }
    /**
     * 显示报告信息，并从本地缓存或云端加载温度曲线数据
     */
    private void getData() {
        // Clears any previous curve before refilling. The create-time view also receives the
        // report's start time, since no other creation field is read.
        lineChart.clear();
        mTxtCreateTime.setText(xkTempMonitoringReportBean.startTime);
        mTxtStartTime.setText(xkTempMonitoringReportBean.startTime);
        mTxtMeasureDuration.setText(xkTempMonitoringReportBean.duration);
        mTxtEndTime.setText(xkTempMonitoringReportBean.endTime);
        mTxtMaxValue.setText(xkTempMonitoringReportBean.maxTempValue);
        mTxtMinvalue.setText(xkTempMonitoringReportBean.minTempValue);

        // The cache file name is the document serial number plus .txt, e.g. serial 1024 gives
        // 1024.txt under getCacheDir(). Whether that file exists is the only thing that decides
        // local versus cloud loading.
        File inputFlie = new File(this.getCacheDir().toString(), xkTempMonitoringReportBean.documentSerialNumber + ".txt");
        Log.e(TAG, "xkTempMonitoringReportBean.documentSerialNumber    " + xkTempMonitoringReportBean.documentSerialNumber   +  "Flie--->" + inputFlie);
        if (inputFlie.exists()) {
            Log.e(TAG, "加载本地文件--- ");
            String inputText = FileUtil.getFile(this.getCacheDir().toString(), xkTempMonitoringReportBean.documentSerialNumber + ".txt") ;
            Log.e(TAG, "inputText: " + inputText );

            // Cached text is parsed as XKTempBean; the log just below reads index 0, so this path
            // expects at least one point.
            XKTempBean xkTempBean = JsonSeriaUtil.beanFromJson(inputText, XKTempBean.class);
            Log.e(TAG, "xkTempBean-->温度值:     " + xkTempBean.mTtempXKSimpleBeans.get(0).temp) ;
            // A fresh list is built so that every point drawn carries a Double temperature next to
            // its original createTime.
            List<XKTempBean.MTtempXKSimpleBeans>mTtempXKSimpleBeans = new ArrayList<>() ;

            for (int i = 0 ; i < xkTempBean.mTtempXKSimpleBeans.size() ; i ++){
                Log.e(TAG, "getData: " + xkTempBean.mTtempXKSimpleBeans.get(i).temp );
                Log.e(TAG, "getData: " + xkTempBean.mTtempXKSimpleBeans.get(i).createTime );
                // Any failure converting a temperature keeps the point as 0.0 with its time, so
                // the drawn count always equals the source count; e.g. temps "36.5" and "abc"
                // become 36.5 and 0.0.
                try {
                    mTtempXKSimpleBeans.add(new XKTempBean.MTtempXKSimpleBeans(Double.valueOf(xkTempBean.mTtempXKSimpleBeans.get(i).temp) , xkTempBean.mTtempXKSimpleBeans.get(i).createTime));
                }catch (Exception e){
                    BleLog.e(TAG, "run: " );
                    mTtempXKSimpleBeans.add(new XKTempBean.MTtempXKSimpleBeans(0.0 , xkTempBean.mTtempXKSimpleBeans.get(i).createTime));
                }

            }
            // The dataset label is the TEMP string followed by the TEMP_unit string, and the line
            // uses the jkjc_dialog_txt_blue color.
            setLineChart(mTtempXKSimpleBeans , getResources().getString(R.string.TEMP) + getResources().getString(R.string.TEMP_unit) , getResources().getColor(R.color.jkjc_dialog_txt_blue)) ;



        }else{
            Log.e(TAG, "从云端下载" );
            // Without a cache file, the curve is fetched from the report's remote filePath.
            getDataFromCloud(xkTempMonitoringReportBean.filePath) ;

        }

    }

    private void getDataFromCloud(String filePath) {
        BleLog.e(TAG, "getDataFromCloud: 云端获取" );
        // The waiting dialog stays up until the download callback posts its work back to the UI
        // thread.
        mWaittingDialog.setText("正在获取检测数据") ;
        mWaittingDialog.show();

        FileUtil.downloadXML(filePath, new FileUtil.OnResult() {
            @Override
            public void OnResult(String str) {
                Log.e(TAG, "OnResult: 获取成功str:" + str);
                // The downloaded string is parsed as XKTempCloudBean. The first-point log is
                // guarded by an emptiness check, and an empty list still goes on to
                // setLineChart_cloud.
                XKTempCloudBean xkTempCloudBean = JsonSeriaUtil.beanFromJson(str, XKTempCloudBean.class);
                if (!xkTempCloudBean.tempXKSimpleCloudBeans.isEmpty()) {
                    Log.e(TAG, "xkTempCloudBean-->温度值:     " + xkTempCloudBean.tempXKSimpleCloudBeans.get(0).temp);
                }

                List<XKTempCloudBean.tempXKSimpleCloudBeans>tempXKSimpleCloudBeans = new ArrayList<>() ;

                for (int i = 0 ; i < xkTempCloudBean.tempXKSimpleCloudBeans.size() ; i ++){
                    Log.e(TAG, "getData: " + xkTempCloudBean.tempXKSimpleCloudBeans.get(i).temp );
                    Log.e(TAG, "getData: " + xkTempCloudBean.tempXKSimpleCloudBeans.get(i).createTime );
                    // Same fallback as the cached path: an unparsable temperature becomes 0.0 at
                    // its original time.
                    try {
                        tempXKSimpleCloudBeans.add(new XKTempCloudBean.tempXKSimpleCloudBeans(Double.valueOf(xkTempCloudBean.tempXKSimpleCloudBeans.get(i).temp) , xkTempCloudBean.tempXKSimpleCloudBeans.get(i).createTime));
                    }catch (Exception e){
                        BleLog.e(TAG, "run: " );
                        tempXKSimpleCloudBeans.add(new XKTempCloudBean.tempXKSimpleCloudBeans(0.0 , xkTempCloudBean.tempXKSimpleCloudBeans.get(i).createTime));
                    }

                }
                // Parsing runs on whatever thread delivers the callback. Dismissing the dialog and
                // drawing touch views, so they are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        setLineChart_cloud(tempXKSimpleCloudBeans , getResources().getString(R.string.TEMP) + getResources().getString(R.string.TEMP_unit) , getResources().getColor(R.color.jkjc_dialog_txt_blue)) ;
                    }
                });

            }
        });

    }

    public void setLineChart(List<XKTempBean.MTtempXKSimpleBeans> mTtempXKSimpleBeans , String DataLabel , int color) {
        // initChart_XK_Temp returns the chart to use, and its result replaces the field, so every
        // later step and any redraw act on that instance.
        lineChart = MPAndroidUtil.initChart_XK_Temp(this, lineChart);
        /**
         * 获取图表数据
         */
        LineData mLineData = MPAndroidUtil.showLineChart_showTemp(mTtempXKSimpleBeans, DataLabel, color);

        /**
         * 设置数据
         */
        lineChart.setData(mLineData);

        // The left axis is fixed to 30..42 whatever values the data holds.
        YAxis mYAxis = lineChart.getAxisLeft();
        mYAxis.setAxisMinimum(30);
        mYAxis.setAxisMaximum(42);
        // Horizontal zoom is the point count divided by 30, anchored at the origin: 60 points give
        // a ratio of 2.0, which doubles the horizontal scale, and 30 points give 1.0.
        float ratio = (float) mTtempXKSimpleBeans.size() / (float) (30);
        lineChart.zoom(ratio, 1f, 0, 0);

        // The area under the line is filled with the fade_blue drawable.
        Drawable drawable = getResources().getDrawable(R.drawable.fade_blue);
        MPAndroidUtil.setChartFillDrawable(drawable, lineChart);

        /**
         * 显示Marker
         */
        MPAndroidUtil.setMarkerView1(lineChart);
    }

    public void setLineChart_cloud(List<XKTempCloudBean.tempXKSimpleCloudBeans> mtempXKSimpleCloudBeans , String DataLabel , int color) {
        // Mirrors setLineChart for the cloud point type. The axis range, zoom ratio, fill and
        // marker steps are the same; only the LineData builder differs.
        lineChart = MPAndroidUtil.initChart_XK_Temp(this, lineChart);
        /**
         * 获取图表数据
         */
        LineData mLineData = MPAndroidUtil.showLineChart_cloud(mtempXKSimpleCloudBeans, DataLabel, color);

        /**
         * 设置数据
         */
        lineChart.setData(mLineData);

        YAxis mYAxis = lineChart.getAxisLeft();
        mYAxis.setAxisMinimum(30);
        mYAxis.setAxisMaximum(42);
        float ratio = (float) mtempXKSimpleCloudBeans.size() / (float) (30);
        lineChart.zoom(ratio, 1f, 0, 0);

        Drawable drawable = getResources().getDrawable(R.drawable.fade_blue);
        MPAndroidUtil.setChartFillDrawable(drawable, lineChart);

        /**
         * 显示Marker
         */
        MPAndroidUtil.setMarkerView1(lineChart);
    }
    /**
     * 数据清空
     */
    private void EmptyData() {
        // Resets the chart and puts -- into every summary field.
        lineChart.clear();
        mTxtCreateTime.setText("--");
        mTxtStartTime.setText("--");
        mTxtMeasureDuration.setText("--");
        mTxtEndTime.setText("--");
        mTxtMaxValue.setText("--");
        mTxtMinvalue.setText("--");

    }

    @Override
    protected void onDestroy() {
        // The views are reset before the superclass teardown runs.
        EmptyData();
        super.onDestroy();
    }
}

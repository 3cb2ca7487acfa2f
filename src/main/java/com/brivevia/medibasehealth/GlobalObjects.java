/*
 * Static holders shared across the app, created when the class loads and reachable from anywhere
 * without passing them around. They hold the logged-in resident, family group, current and
 * previous measured members, and the latest measurement and report objects. Any screen that
 * changes one changes it for every other reader. The external-storage paths are worked out once,
 * at class initialisation.
 */
package com.brivevia.medibasehealth;

import android.os.Environment;

import com.brivevia.medibasehealth.bean.BabySpo2Bean;
import com.brivevia.medibasehealth.bean.ECGData;
import com.brivevia.medibasehealth.bean.EcgBean;
import com.brivevia.medibasehealth.bean.FamilyGroupBean;
import com.brivevia.medibasehealth.bean.FhrMonitoringReportBean;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.bean.ShowAccuracyTemp;
import com.brivevia.medibasehealth.bean.SleepMonitoringReportBean;
import com.brivevia.medibasehealth.bean.XKTempMonitoringReportBean;

/**
 * 全局变量类
 **/
public class GlobalObjects {

    public static BabySpo2Bean mBabySpo2Bean = new BabySpo2Bean();
    public static EcgBean mEcgBean = new EcgBean();
    public static ECGData ecgData = new ECGData();
    public static ShowAccuracyTemp showAccuracyTemp = new ShowAccuracyTemp();

    /**
     * 登录之后获取到的数据
     */
    public static ResidentInfo mLoginResidentInfo = new ResidentInfo();

    /**
     * 登录之后获取到的家庭成员数据
     */
    public static FamilyGroupBean mFamilyGroupBean = new FamilyGroupBean();


    /**
     * 当前测量vip成员(APP端)
     */
    public static ResidentInfo mMeasureResidentInfo = new ResidentInfo();

    /**
     * 上一个测量vip成员(APP端)
     */
    public static ResidentInfo mOldMeasureResidentInfo = new ResidentInfo();

    public static FhrMonitoringReportBean mFhrMonitoringReportBean = new FhrMonitoringReportBean();

    //睡眠检测数据
    public static SleepMonitoringReportBean mSleepMonitoringReportBean = new SleepMonitoringReportBean();

    //体温测量
    public static XKTempMonitoringReportBean xkTempMonitoringReportBean = new XKTempMonitoringReportBean();




    //SD卡根目录
    public static String BASE_ROOT = Environment.getExternalStorageDirectory().getPath();
    //App缓存文件根目录
    public static String BASE_PATH = BASE_ROOT + "/medibase_erro";
    //错误日志缓存文件路径
    public static String PATH_ERR_LOG = BASE_PATH + "/errlog/";
    //运行日志缓存文件路径
    public static String PATH_LOG = BASE_PATH + "/log/";
}

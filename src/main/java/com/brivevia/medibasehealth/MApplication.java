/*
 * Holds app-wide settings as static fields: storage keys, measurement item names and codes,
 * content type codes, page sizes and service addresses. It also keeps the one running Application
 * as a singleton for the rest of the app. Startup in onCreate sets the singleton, installs
 * MultiDex, turns on BLE logging, caches the WindowManager and passes the instance to
 * ActivityManager. It then starts loading the values file in the background and creates the
 * uncaught-exception handler. A single lazily built Toast is shared by both message methods, so
 * each new message reuses it.
 */
package com.brivevia.medibasehealth;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.utils.MyUncaughtExceptionHandler;
import com.brivevia.medibasehealth.utils.ToastFactory;
import com.brivevia.medibasehealth.utils.ValuesJsonUtil;

public class MApplication extends Application {

    public static String TAO_BAO_BOX = "com.taobao.taobao";
    public static String Online_Inquiry = "https://m.haodf.com/nopen/activity?partnerkey=PARTNER_KEY";
    public static String Online_Store = "https://shop.m.jd.com/shopv2/mzpage?shopId=SHOP_ID&venderId=VENDER_ID&skuId=SKU_ID&categoryId=9192_9197_12587&sceneval=2&jxsid=SESSION_ID&_fd=jdm";
    /**
     * Null until returnTost first runs; after that the same Toast serves every showMSG and
     * showMSG_LONG call.
     */
    private Toast mToast;
    String TAG = "MApplication ";

    /**
     * 项目
     */
    public static final String projectName = "示例";
    public static final String projectId = "100";
    /**
     * 服务中心
     */
    public static final String serviceCenterName = "示例";
    public static final String serviceCenterId = "101";
    /**
     * 企业
     */
    public static final String tradeName = "企业";
    public static final String tradeId = "100";
    /**
     * 区域
     */
    public static final String areaName = "上海";
    public static final String areaId = "46223";
    /**
     * local--环境
     */
    public static final String LOCAL_1 = "https://api.example";

    /**
     * 能否操作 ViewPage
     */
    public static boolean Look_ViewPager = false;

    /**
     * 解除登录关联的第三方
     */
    public static final String LOGOUT = "logout";
    /**
     * Assigned in onCreate from the window service, so it is null for any code that reads this
     * static field before then.
     */
    public static WindowManager mWdm;

    /**
     * 搜索界面的id 和名称
     */
    public static  int SEARCH_REPORT_ID = 3;
    /**
     * 痛风换算产品界面的id 和名称
     */
    public static  int CONVERSION_PRODUCE = 4;

    /**
     * 自动登录
     */
    public static final String AUTO_LOGIN = "auto_login";
    /**
     * 记录FHIR 最终账号
     */
    public static final String ACCOUNT = "account";
    public static final String PWD = "password";

    /**
     * 手机软件版本
     */
    public static  String SoftWare_version = "SoftWare_version";
    public static final String deviceValue = "10092";

    /**
     * 添加药品界面
     */
    public static int ADD_MEDICINE_ID = 2;
    public static String ADD_MEDICINE_NAME = "ADD_MEDICINE";

    /**
     * 分页数量
     */
    public static int page_number = 10;
    /**
     * Page size for the ECG, SpO2, sleep and fetal heart lists, twice the general page_number of
     * 10. Both fields are non-final, so a change made at runtime is seen by every later reader.
     */
    public static int page_number_ecg_spo_sleep_fht = 20;

    /**
     * 本地存储
     */
    public static final String SharedPreferences = "远联健康MedibaseHealth";
    /**
     * 体温
     */
    public static final String TEMP_itemName = "体温";
    public static final String TEMP_itemCode = "TEMP";

    /**
     * 尿酸
     */
    public static final String UA_itemName = "尿酸";
    public static final String UA_itemCode = "UA_MMOLL";

    /**
     * 总胆固醇
     */
    public static final String CHOL_itemName = "总胆固醇";
    public static final String CHOL_itemCode = "TC";

    /**
     * 血糖点的血糖（餐前 餐后）
     */
    public static final String GLU_FPG_itemName = "空腹血糖值 - mmol/L";
    public static final String GLU_FPG_itemCode = "FPG_GLU_MMOLL";
    public static final String GLU_P2HPG_itemName = "餐后2小时血糖值 - mmol/L";
    public static final String GLU_P2HPG_itemCode = "P2HPG_GLU_MMOLL";

    public static final String SPO2_spo2_itemName = "血氧饱和度";
    public static final String SPO2_spo2_itemCode = "SPO2";

    public static final String BMI_itemName = "体质指数BMI";
    public static final String BMI_itemCode = "BMI";

    /**
     * Name and code are both PULSE_RATE, the same value as PULSE_RATE_itemCode below, so the two
     * items cannot be told apart by code.
     */
    public static final String PI_itemName = "PULSE_RATE";
    public static final String PI_itemCode = "PULSE_RATE";

    public static final String BMI_WEIGHT_itemName = "体重";
    public static final String BMI_WEIGHT_itemCode = "WEIGHT";
    public static final String BMI_HEIGHT_itemName = "身高";
    public static final String BMI_HEIGHT_itemCode = "HEIGHT";

    public static final String Nibp_SYS_itemName = "血压 - 收缩压";
    public static final String Nibp_SYS_itemCode = "BLOODPRES_SYS";
    public static final String Nibp_DIAS_itemName = "血压 - 舒张压";
    public static final String Nibp_DIAS_itemCode = "BLOODPRES_DIAS";
    /**
     * The combined BLOODPRES code sits beside the separate systolic and diastolic codes, so blood
     * pressure can be named as one item or as its two parts.
     */
    public static final String Nibp_BLOODPRES_itemName = "血压";
    public static final String Nibp_BLOODPRES_itemCode = "BLOODPRES";

    public static final String PULSE_RATE_itemName = "脉率";
    public static final String PULSE_RATE_itemCode = "PULSE_RATE";


    /**
     * 腕表关联方式
     */
    public static final String ROOM = "room";

    /**
     * 个人信息
     */
    public static final String USERINFO = "userInfo";


    /**
     * 本地存储-与后台同步记录
     * <p>
     * 1.userInfo
     * 2.-TEMP_List_ResidentHealthExamData (通用 体温，尿酸，总胆固醇，餐后血糖，空腹血糖 )
     * 3.-BABY_TEMP_List_ResidentHealthExamData (通用 体温)
     * 4.-SPO2_List_ResidentHealthExamData (通用 血氧饱和度 加 脉率)
     * 5.-BABY_SPO2_List_ResidentHealthExamData (通用 血氧饱和度)
     * 6.-CHOL_List_ResidentHealthExamData (通用 总胆固醇)
     * 7.-GLU_List_ResidentHealthExamData (通用 餐后血糖，空腹血糖)
     * 8.-NIBP_List_ResidentHealthExamData (通用 血压：收缩压与舒张压)
     * 9.-BMI_List_ResidentHealthExamData (通用 身高与体重)
     * 10.-ECG_List_ResidentHealthExamData (通用 心跳)
     * 11.-UA_List_ResidentHealthExamData (通用 尿酸)
     * 12.-FHT_List_ResidentHealthExamData （胎心率）
     */
    public static final String SharedPreferences_TEMP = "-TEMP_List_ResidentHealthExamData";
    /**
     * Baby temperature and baby SpO2 get their own keys, apart from the adult TEMP and SPO2 ones.
     * SLEEP has a key here although the list above stops at FHT.
     */
    public static final String SharedPreferences_BABY_TEMP = "-BABY_TEMP_List_ResidentHealthExamData";
    public static final String SharedPreferences_SPO2 = "-SPO2_List_ResidentHealthExamData";
    public static final String SharedPreferences_BABY_SPO2 = "-BABY_SPO2_List_ResidentHealthExamData";
    public static final String SharedPreferences_CHOL = "-CHOL_List_ResidentHealthExamData";
    public static final String SharedPreferences_GLU = "-GLU_List_ResidentHealthExamData";
    public static final String SharedPreferences_NIBP = "-NIBP_List_ResidentHealthExamData";
    public static final String SharedPreferences_BMI = "-BMI_List_ResidentHealthExamData";
    public static final String SharedPreferences_ECG = "-ECG_List_ResidentHealthExamData";
    public static final String SharedPreferences_UA = "-UA_List_ResidentHealthExamData";
    public static final String SharedPreferences_FHT = "-FHT_List_ResidentHealthExamData";
    public static final String SharedPreferences_SLEEP = "-SLEEP_List_ResidentHealthExamData";

    /**
     * 新手指南
     */
    public static final String NEW_ACTIVITY_TYPE = "01";/**
     * 商城
     */
    public static final String SHOPPING_MALL_TYPE = "02";
    /**
     * 健康知识
     */
    public static final String HEALTH_KNOWLEDGE_TYPE = "03";
    /**
     * 积分兑换
     */
    public static final String POINTS_EXCHANGE_TYPE = "04";
    /**
     * 新闻信息推送
     */
    public static final String NEWS_FEED_TYPE = "05";
    /**
     * 产品推荐
     */
    public static final String PRODUCT_RECOMMENDATION_TYPE = "06";
    /**
     * 每日签到规则
     */
    public static final String SIGNED_RULE_TYPE = "07";
    /**
     * 积分规则
     */
    public static final String POINTS_RULE_TYPE="08";
    /**
     * 关于我们
     */
    public static final String ABOUT_US_TYPE="09";
    /**
     *  免责声明
     */
    public static final String DISCLAIMER_TYPE="10";


    public static final String clientName = "远联健康Android-APP";
    public static final String clientId = "110";

    /**
     * Set only in onCreate, so getInstance returns null if it is called before the Application has
     * been created.
     */
    private static MApplication sInstance;

    public static MApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the ActivityManager.init call below, which is passed sInstance rather
        // than this.
        sInstance = this;
        /**
          解除包大小方法数65535的限制
         */
        MultiDex.install(this);
        BleLog.isPrint = true;//debug模式
        mWdm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        ActivityManager.getInstance().init(sInstance);

        Log.d("TAG", "The password was cracked");

        // The values file is read on another thread, so onCreate returns without waiting, and
        // nothing here orders that read against later use of the loaded values.
        loadResource();

        // The new object is not stored; anything it sets up happens inside its constructor.
        new MyUncaughtExceptionHandler(this);

    }

    /**
     * 加载资源文件
     */
    private void loadResource() {
        // A one-off thread with no handle kept, so the load cannot be awaited or cancelled from
        // here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ValuesJsonUtil.loadValuesFile();
            }
        }).start();
    }

    /**
     * Builds the Toast on the first call and returns the same one afterwards. Consecutive messages
     * therefore reuse one Toast, and the latest setText replaces the earlier text.
     */
    public Toast returnTost() {
        if (null == mToast) {
            mToast = ToastFactory.buildToast(this);
        }
        return mToast;
    }

    /**
     * 显示Toast提示
     *
     * @param msg String
     */
    public void showMSG(String msg) {
        // Duration is set again on every call, so neither message method depends on which one ran
        // last.
        returnTost().setDuration(Toast.LENGTH_SHORT);
        returnTost().setText(msg);
        returnTost().show();
    }

    /**
     * Same steps as showMSG but with LENGTH_LONG; all three calls act on the one shared Toast.
     */
    public void showMSG_LONG(String msg) {
        returnTost().setDuration(Toast.LENGTH_LONG);
        returnTost().setText(msg);
        returnTost().show();
    }


    public static String about_mine = "http://www.vendor.example/cn/index.php?ac=article&at=list&tid=121";

    public static String test_new_activity_URL = "https://shop.example/shop/view_shop.htm";

    public static String test_taobao_shop_URL = "https://shop.example/";
    public static String test_welfare_URL = "https://taoquan.taobao.com/coupon/unify_apply.htm?sellerId=SELLER_ID&activityId=ACTIVITY_ID";


}

/*
 * Holds the HTTP endpoint strings the app uses, all built once when the class initializes. The
 * server base comes from a system property. COMMON_LOCAL, COMMON_SYNC_LOCAL and BOX_LOCAL append
 * fixed segments to that base, and many constants append a resource path to COMMON_LOCAL to form
 * full URLs. The rest are bare paths starting with "/", which callers must join to a base
 * themselves. Because every derived value is computed during static initialization, reassigning a
 * non-final field such as SERVER later does not change URLs already built from it.
 */
package com.brivevia.medibasehealth.utils;

public class ConnectURL {

    /**
     * These segment fields are not final, but they are read while the static initializers below
     * run, so changing them afterwards leaves COMMON_LOCAL and the URLs built from it unchanged.
     */
    public static String LOCAL_API = "/api";
    public static String LOCAL_BOX = "/box";
    public static String LOCAL_COMMON = "/common";
    public static String LOCAL_SYNC = "/sync";
    /**
     * The key constant holds its own name as its value.
     */
    public static final String     LOCAL_1_KEY = "LOCAL_1_KEY";
    /**
     * Starts as null, and nothing in this class assigns it.
     */
    public static String LOCAL_1;

    /**
     * Server base, read once when the class initializes: the system property "medibase.server"
     * (for example http://127.0.0.1:8080), else http://api.example.
     */
    public static String SERVER = System.getProperty("medibase.server", "http://api.example");
    public static String COMMON_LOCAL = SERVER + LOCAL_API + LOCAL_COMMON;
    public static String COMMON_SYNC_LOCAL = SERVER + LOCAL_API + LOCAL_COMMON + LOCAL_SYNC;
    public static String BOX_LOCAL = SERVER + LOCAL_API + LOCAL_BOX;

    /**
     * The ECG analysis service (another party's server, used by the ER2 ECG measurement): its base
     * is read once like SERVER, from the system property "medibase.aiecg", else SERVER.
     */
    public static String AI_ECG_SERVER = System.getProperty("medibase.aiecg", SERVER);
    public static final String AI_ECG_ANALYSIS = AI_ECG_SERVER + "/ecg/analysis";

    //发送验证码
    public static final String SEND_SINGLE_VERIFICATION_SMS = COMMON_LOCAL + "/send/single-verification-sms";
    //居民用户登录
    public static final String RESIDENT_LOGIN = COMMON_LOCAL + "/resident-login";
    //更新居民信息的userId
    public static final String UPDATE_RESIDENT_INFO_USER_ID = COMMON_LOCAL + "/update/resident-info/user-id";
    /**
     * A bare path not joined to COMMON_LOCAL, and non-final unlike most neighbours.
     */
    public static String USER_LOGIN = "/user-login";
    /**
     * The trailing slash means a value appended by a caller lands directly as the next path
     * segment.
     */
    public static final String GET_CONFIG = "/system-info/";

    // user module
    // 获取居民信息分页
    public static final String GET_RESIDENT_INFO_LIST = COMMON_LOCAL + "/search/resident-info";
    /**
     * A bare path with no base, unlike SYNC_RESIDENT_INFO just below.
     */
    public static final String SYNC_RESIDENT = "/resident-infos";

    public static String SYNC_RESIDENT_INFO = COMMON_LOCAL + "/sync/resident-info";
    //更新居民信息
    public static final String UPDATE_RESIDENT_INFO = "/update/resident-info";
    //修改居民密码
    public static String CHANGE_RESIDENT_INFO_PASSWORD = COMMON_LOCAL + "/change/resident-info-password";
    //用户修改密码
    public final static String CHANGE_PASSWORD = "/change-password";

    //下载安装包
    public final static String DOWNLOAD_APK = "/download/system-app";
    /*************************************上传数据接口**************************************/
    public final static String CREATE_RESIDENT_HEALTH_EXAM_DATAS = COMMON_LOCAL + "/create/resident-health-exam-datas";
    /**
     * The constant name says create-and-delete, but the path segment is delete-and-create.
     */
    public final static String CREATE_AND_DELETE_RESIDENT_HEALTH_EXAM_DATAS = COMMON_LOCAL + "/delete-and-create/resident-health-exam-datas";

    /**********************************数据模块***********************************/
    public static final String SEARCH_RESIDENT_HEALTH_EXAM_DATA_EXAM_TIME = COMMON_LOCAL + "/search/resident-health-exam-data/exam-time";
    /**
     * This differs from the exam-time search above only by dropping the final /exam-time segment.
     */
    public static final String SEARCH_RESIDENT_HEALTH_EXAM_DATA = COMMON_LOCAL + "/search/resident-health-exam-data";
    /**
     * A bare path, unlike the full URLs around it, so a caller must prepend a base.
     */
    public static final String UPLOAD_RESIDENT_HEALTH_EXAM_DATA = "/upload/resident-health-exam-data";
    /**********************************上传系统日志接口********************************/
    public static final String UPLOAD_FAULT_LOGGER = "/upload/fault-logger";
    public static final String UPLOAD_SYSTEM_LOGGER = "/upload/system-logger";
    // 家庭组模块 获取家庭组成员列表
    public static final String SEARCH_FAMILY_GROUP = COMMON_LOCAL + "/search/family-group";
    // 邀请家庭成员（加入家庭组）
    public static final String ADD_FAMILY_GROUP_MEMBER = COMMON_LOCAL + "/add/family-group-member";
    public static final String DOWNLOAD_DOCTOR_INFO = "/search/user";
    /***************************************盒子模块******************************************/
    public static final String CREATE_EXAMINING_REPORT_EXAMS = "/delete-and-create/examining-report-exams";
    public static final String CREATE_EXAMINING_REPORT_EXAM = "/create/examining-report-exam";
    //搜索总检报告
    public static final String SEARCH_EXAMINING_REPORT_EXAM = COMMON_LOCAL + "/search/examining-report-exam";
    //创建新生儿
    public static final String CREATE_NEWBABY_VISITS = "/create/newbaby-visits";
    public static final String CREATE_NEWBABY_VISIT = "/create/newbaby-visit";
    public static final String UPDATE_NEWBABY_VISIT = "/update/newbaby-visit";
    //获取新生儿数据
    public static final String SEARCH_NEWBABY_VISIT = "/search/newbaby-visit";
    /**
     * An alias, so list and single-record searches hit the same path, and editing
     * SEARCH_NEWBABY_VISIT changes both. The child, postpartum, old-people, prenatal, tuberculosis
     * and mental groups follow the same pattern.
     */
    public static final String SEARCH_NEWBABY_VISIT_LIST = SEARCH_NEWBABY_VISIT;
    //创建儿童检查
    public static final String CREATE_CHILD_VISITS = "/create/child-visits";
    public static final String CREATE_CHILD_VISIT = "/create/child-visit";
    public static final String UPDATE_CHILD_VISIT = "/update/child-visit";
    //获取儿童检查
    public static final String SEARCH_CHILD_VISIT = "/search/child-visit";
    public static final String SEARCH_CHILD_VISIT_LIST = SEARCH_CHILD_VISIT;
    //产妇检查 分娩模块
    public final static String CREATE_POSTPARTUM_VISITS ="/create/postpartum-visits";
    public final static String CREATE_POSTPARTUM_VISIT ="/create/postpartum-visit" ;
    public final static String UPDATE_POSTPARTUM_VISIT ="/update/postpartum-visit";
    //获取产妇检查信息
    public final static String SEARCH_POSTPARTUM_VISIT = "/search/postpartum-visit";
    public final static String SEARCH_POSTPARTUM_VISIT_LIST = SEARCH_POSTPARTUM_VISIT;
    //血压
    public final static String CREATE_HYPERTENSION_VISITS = "/create/hypertension-visits";
    public final static String CREATE_HYPERTENSION_VISIT = "/create/hypertension-visit";
    public final static String UPDATE_HYPERTENSION_VISIT = "/update/hypertension-visit";
    /**
     * Here the list and single searches are two separate but equal literals rather than an alias,
     * so editing one does not update the other; the diabetic pair below works the same way.
     */
    public final static String SEARCH_HYPERTENSION_VISIT_LIST = "/search/hypertension-visit";
    public final static String SEARCH_HYPERTENSION_VISIT = "/search/hypertension-visit";
    public final static String SEARCH_RESIDENT_HEALTH_ASSESSMENT_EXAM = "/search/resident-health-assessment-exam-data";
    //糖尿病模块
    public final static String CREATE_DIABETIC_VISITS ="/create/diabetic-visits";
    public final static String CREATE_DIABETIC_VISIT ="/create/diabetic-visit";
    public final static String UPDATE_DIABETIC_VISIT ="/update/diabetic-visit";
    //获取糖尿病模块信息
    public final static String SEARCH_DIABETIC_VISIT_LIST = "/search/diabetic-visit";
    public final static String SEARCH_DIABETIC_VISIT = "/search/diabetic-visit";
    //老年人
    public static final String UPDATE_OLD_PEOPLE_VISIT = "/update/old-people-visit";
    public static final String CREATE_OLD_PEOPLE_VISITS = "/create/old-people-visits";
    public static final String CREATE_OLD_PEOPLE_VISIT = "/create/old-people-visit";
    public static final String SEARCH_OLD_PEOPLE_VISIT = "/search/old-people-visit";
    public static final String SEARCH_OLD_PEOPLE_VISIT_LIST = SEARCH_OLD_PEOPLE_VISIT;
    //获取设备配置信息
    public final static String SEARCH_SYSTEM_DEVICE_CONFIG = "/search/system-device-config";

    /**
     * The update path is plural (configs), whereas the search path above is singular.
     */
    public final static String UPDATE_SYSTEM_DEVICE_CONFIG = "/update/system-device-configs";
    public final static String SEARCH_MENTAL_SUPPLEMENTARY_INFO = "/search/mental-supplementary-info";
    /*所有机顶盒设备  device */
    public final static String DEVICE_ALL = "/device/all";
    public final static String DEVICE_ALL_TYPE = "/device/all-type";

    public final static String AREA = "/area";
    public final static String SYNC_SERVICECENTER = "/serviceCenter";
    /**
     * This uses a /get/.../by-residentId path rather than the /search/ prefix used by the other
     * lookups.
     */
    public final static String SEARCH_RESIDENT_HEALTH_INFO = "/get/resident-health-info/by-residentId";
    public final static String UPDATE_RESIDENT_HEALTH_INFO = "/update/resident-health-info";
    //更新健康信息
    public final static String CREATE_RESIDENT_HEALTH_PHYSICAL_EXAMS = "/create/resident-health-physical-exams";
    public final static String CREATE_RESIDENT_HEALTH_PHYSICAL_EXAM = "/create/resident-health-physical-exam";
    public final static String UPDATE_RESIDENT_HEALTH_PHYSICAL_EXAM = "/update/resident-health-physical-exam";
    public final static String SEARCH_RESIDENT_HEALTH_PHYSICAL_EXAM = "/search/resident-health-physical-exam";
    /**
     * An equal literal to the single-exam search above, not an alias of it.
     */
    public final static String SEARCH_RESIDENT_HEALTH_PHYSICAL_EXAM_LIST = "/search/resident-health-physical-exam";
    public final static String SEARCH_RESIDENT_HEALTH_PHYSICAL_EXAM_SURVEY_LIST = "/search/resident-health-physical-exam-survey";

    //上传健康信息
    public final static String CREATE_RESIDENT_HEALTH_ASSESSMENT_EXAMS = "/create/resident-health-assessment-exams";
    /**
     * The names of this constant and the next differ only by a trailing S, but their paths differ:
     * this one ends in assessment-exams, the next in assessment-exam-datas.
     */
    public final static String CREATE_AND_DELETE_RESIDENT_HEALTH_ASSESSMENT_EXAM = "/delete-and-create/resident-health-assessment-exams";
    public final static String CREATE_AND_DELETE_RESIDENT_HEALTH_ASSESSMENT_EXAMS = "/delete-and-create/resident-health-assessment-exam-datas";
    public final static String CREATE_AND_DELETE_RESIDENT_HEALTH_INFO = "/delete-and-create/resident-health-info";
    public final static String CREATE_AND_DELETE_RESIDENT_HEALTH_PHYSICAL_EXAMS = "/delete-and-create/resident-health-physical-exams";

    public final static String CREATE_SYSTEM_DEVICE_USE_RECORDS = "/create/system-device-use-records";
    public final static String CREATE_AND_DELETE_PRENATAL_VISITS = "/delete-and-create/prenatal-visits";
    public final static String CREATE_AND_DELETE_POSTPARTUM_VISITS = "/delete-and-create/postpartum-visits";
    public final static String CREATE_AND_DELETE_CHILD_VISITS = "/delete-and-create/child-visits";
    public final static String CREATE_AND_DELETE_NEWBABY_VISITS = "/delete-and-create/newbaby-visits";
    public final static String CREATE_AND_DELETE_HYPERTENSION_VISITS = "/delete-and-create/hypertension-visits";
    public final static String CREATE_AND_DELETE_DIABETIC_VISITS = "/delete-and-create/diabetic-visits";
    public final static String CREATE_AND_DELETE_PULMONARY_TUBERCULOSIS_VISITS = "/delete-and-create/pulmonary-tuberculosis-visits";
    public final static String CREATE_AND_DELETE_MENTAL_VISITS = "/delete-and-create/mental-visits";
    public final static String CREATE_AND_DELETE_OLD_PEOPLE_VISITS = "/delete-and-create/old-people-visits";
    public final static String CREATE_AND_DELETE_MENTAL_SUPPLEMENTARY_INFOS = "/delete-and-create/mental-supplementary-infos";

    public final static String CREATE_PRENATAL_VISITS = "/create/prenatal-visits";
    public final static String CREATE_PRENATAL_VISIT = "/create/prenatal-visit";
    public final static String UPDATE_PRENATAL_VISIT = "/update/prenatal-visit";
    public final static String SEARCH_PRENATAL_VISIT = "/search/prenatal-visit";
    public final static String SEARCH_PRENATAL_VISIT_LIST = SEARCH_PRENATAL_VISIT;
    //肺结核
    public final static String CREATE_PULMONARY_TUBERCULOSIS_VISITS = "/create/pulmonary-tuberculosis-visits";
    public final static String CREATE_PULMONARY_TUBERCULOSIS_VISIT = "/create/pulmonary-tuberculosis-visit";
    public final static String UPDATE_PULMONARY_TUBERCULOSIS_VISIT = "/update/pulmonary-tuberculosis-visit";
    public final static String SEARCH_PULMONARY_TUBERCULOSIS_VISIT = "/search/pulmonary-tuberculosis-visit";
    public final static String SEARCH_PULMONARY_TUBERCULOSIS_VISIT_LIST = SEARCH_PULMONARY_TUBERCULOSIS_VISIT;


    //精神行为信息
    public final static String CREATE_MENTAL_VISITS = "/create/mental-visits";
    public final static String CREATE_MENTAL_VISIT = "/create/mental-visit";
    public final static String UPDATE_MENTAL_VISIT = "/update/mental-visit";
    public final static String SEARCH_MENTAL_VISIT = "/search/mental-visit";
    public final static String SEARCH_MENTAL_VISIT_LIST = SEARCH_MENTAL_VISIT;

    //精神行为
    public final static String CREATE_MENTAL_SUPPLEMENTARY_INFOS = "/create/mental-supplementary-infos";
    public final static String CREATE_MENTAL_SUPPLEMENTARY_INFO = "/create/mental-supplementary-info";
    public final static String UPDATE_MENTAL_SUPPLEMENTARY_INFO = "/update/mental-supplementary-info";
    /**
     * An alias of SEARCH_MENTAL_SUPPLEMENTARY_INFO, declared earlier among the device-config
     * paths.
     */
    public final static String SEARCH_MENTAL_SUPPLEMENTARY_INFO_LIST = SEARCH_MENTAL_SUPPLEMENTARY_INFO;

    /*********************************** 本应用另用的接口 ***********************************/
    public static final String Login_Out = COMMON_LOCAL + "/logout/resident-info";
    public static final String DELETE_RESIDENT_HEALTH_EXAM_DATAS_BY_IDS = COMMON_LOCAL + "/delete/resident-health-exam-datas/by-ids";
    /**
     * An alias of CREATE_AND_DELETE_RESIDENT_HEALTH_EXAM_DATAS, so both names give the same URL.
     */
    public static final String DELETE_AND_CREATE_RESIDENT_HEALTH_EXAM_DATAS = CREATE_AND_DELETE_RESIDENT_HEALTH_EXAM_DATAS;
    public static final String DELETE_AND_CREATE_EXAMINING_REPORT_EXAMS = COMMON_LOCAL + CREATE_EXAMINING_REPORT_EXAMS;
    public static final String CREATE_SLEEP_MONITORING_REPORT = COMMON_LOCAL + "/create/sleep-monitoring-report";
    public static final String SEARCH_SLEEP_MONITORING_REPORT = COMMON_LOCAL + "/search/sleep-monitoring-report";
    /**
     * The create path uses xk-temp, while the matching search below uses temp without that prefix.
     */
    public static final String CREATE_XK_TEMP_MONITORING_REPORT = COMMON_LOCAL + "/create/xk-temp-monitoring-report";
    public static final String SEARCH_TEMP_MONITORING_REPORT = COMMON_LOCAL + "/search/temp-monitoring-report";
    public static final String SEARCH_FHR_MONITORING_REPORT = COMMON_LOCAL + "/search/fhr-monitoring-report";
    public static final String RESIDENT_INFO_FAMILY_ID = COMMON_LOCAL + "/get/resident-info/family-id";
    public static final String DELETE_FAMILY_GROUP_MEMBER_BY_FAMILY_ID = COMMON_LOCAL + "/delete/family-group-member/by-family-id";
    public static final String CREATE_SIGNING_RELATIONSHIP = COMMON_LOCAL + "/create/signing-relationship";
    public static final String SEARCH_RESIDENT_SIGNING_RELATIONSHIP = COMMON_LOCAL + "/search/resident-signing-relationship";
    public static final String CREATE_SIGNING_APPLICATION = COMMON_LOCAL + "/create/signing-application";
    public static final String SEARCH_COMMON_URL = COMMON_LOCAL + "/search/common-url";
    public static final String SEARCH_MEMBER_POINTS_INFO_BY_USER_ID = COMMON_LOCAL + "/search/member-points-info/by-user-id";
    public static final String CREATE_MEMBER_POINTS_RECORD = COMMON_LOCAL + "/create/member-points-record";
    public static final String SEARCH_MEMBER_POINTS_RECORD = COMMON_LOCAL + "/search/member-points-record";
    public static final String SEARCH_SIGNED_RECORD_AND_POINTS_INFO = COMMON_LOCAL + "/search/signed-record-and-points-info";
    public static final String CREATE_SIGNED_RECORD = COMMON_LOCAL + "/create/signed-record";
    public static final String CREATE_FEEDBACK_RECORD = COMMON_LOCAL + "/create/feedback-record";
    public static final String SEARCH_FEEDBACK_RECORD = COMMON_LOCAL + "/search/feedback-record";
    /**
     * The four take-medicine endpoints share one resource name and differ only in the verb
     * segment.
     */
    public static final String CREATE_TAKE_MEDICINE_RECORD = COMMON_LOCAL + "/create/take-medicine-record";
    public static final String UPDATE_TAKE_MEDICINE_RECORD = COMMON_LOCAL + "/update/take-medicine-record";
    public static final String DELETE_TAKE_MEDICINE_RECORD = COMMON_LOCAL + "/delete/take-medicine-record";
    public static final String SEARCH_TAKE_MEDICINE_RECORD = COMMON_LOCAL + "/search/take-medicine-record";
}

package com.brivevia.devices.pc204;

import java.util.List;

/**
 * Every callback is an empty override, so a subclass overrides only the events it needs. Pass an
 * instance rather than null: PC_204_Device_2 and PC_204_Device_4 call onDeviceConnectionStatus
 * without a null check.
 */
public class PC204_Device_Callback_Imp implements PC204_Device_Callback {

    /**
     * 设备连接状态
     *
     * @param device_status 状态码
     */
    @Override
    public void onDeviceConnectionStatus(int device_status) {

    }

    /**
     * 设备信息
     *
     * @param device_name          设备名称
     * @param ac                   设备编号
     * @param model                软件固件编号
     * @param battery_power_int    设备电量
     */
    @Override
    public void onDeviceInfo(String device_name, String ac, String model, int battery_power_int) {

    }

    /**
     * NIBP血压测量中数据
     * 需要调用 setNIBPAction(boolean)方法
     *
     * @param is_finish 是否测量结束
     * @param pressure  测量值 mmHg
     */
    @Override
    public void onGetNIBPRealTime(boolean is_finish, int pressure) {

    }

    /**
     * NIBP血压测量结果
     *
     * @param systolic_blood_pressure  收缩压   mmHg
     * @param diastolic_blood_pressure 舒张压   mmHg
     * @param mean_blood               平均压   mmHg
     * @param pulse_rate               脉率
     */
    @Override
    public void onGetNIBPResult(int systolic_blood_pressure, int diastolic_blood_pressure, int mean_blood, int pulse_rate) {

    }

    /**
     * NIBP数据错误
     *
     * @param error_code                      错误消息码
     *                                        1.ERROR_INPUT   输入数据错误
     *                                        2.ERROR_BAG_LEAKAGE bag泄漏
     *                                        3.ERROR_TRACHEA   气管泄漏
     *                                        4.ERROR_COMMUNICATE_OVERTIME  通信超时
     *                                        5.ERROR_PORT_FOR_FREE 口用于排放
     *                                        6.ERROR_DATA_VERIFICATION   数据校验错误
     *                                        7.ERROR_GAS_MODULE_FAULT  气动模块故障
     *                                        8.ERROR_SOFTWARE_VERSION  软件版本不支持
     *                                        9.ERROR_COMMUNICATE_COMMAND  通信命令错误
     *                                        10.ERROR_TIME_OUT_MEASUREMENT 测量超时
     *                                        11.ERROR_MEASURE_INTERRUPTED  测量中断
     *                                        12.ERROR_MEASURE_EXTRUSION  测量被挤压
     *                                        13.ERROR_OTHER 其他错误
     * @param left_prompt_temp                信息参数
     * @param right_prompt_temp               信息参数
     */
    @Override
    public void onGetNIBPResultError(int error_code, int left_prompt_temp, String right_prompt_temp) {

    }

    /**
     * 血氧参数数据
     *
     * @param spo2       血氧
     * @param pulse_rate 脉率
     * @param spi        脉率微分指数
     * @param is_anim    是否处于动画效果
     */
    @Override
    public void onGetSpO2Param(String spo2, String pulse_rate, String spi, boolean is_anim) {

    }

    /**
     * 血氧波形数据
     *
     * @param value       波形值
     * @param is_no_signal 是否没有信号
     */
    @Override
    public void onGetSpO2Wave(int value, boolean is_no_signal) {

    }

    /**
     * ECG数据
     * 需要调用setECGAction(boolean) 方法
     * 不要 setNIBPAction(boolean) 方法执行期间发送
     * 1.读取到的ECG数据
     * 2.是否传输完成
     *
     * @param ecg_data  实时的心电数据
     * @param is_finish 是否传输结束
     */
    @Override
    public void onGetECGRealTime(List<Integer> ecg_data, boolean is_finish) {

    }

    /**
     * ECG测量结果
     * 需要调用setECGAction(boolean) 方法
     * 不要 setNIBPAction(boolean) 方法执行期间发送
     *
     * @param heart_rate               心率
     * @param basic_heart_rate_problem 基本心律失常问题
     *                                 0 心耳房颤动（检测到持续/AF）
     *                                 1 期外收缩（检测到持续/PC）
     *                                 2 心律不齐（检测到 APC）
     *                                 3 心律不齐（检测到实时）
     *                                 4 心率过快（检测到持续/T）
     *                                 5 心率过慢（检测到持续/B）
     *                                 6 无信号（检测到持续/NSR）
     * @param heart_rate_problem       心率问题
     * @param hrv_value                心率
     */
    @Override
    public void onGetECGResult(int heart_rate, String basic_heart_rate_problem, String heart_rate_problem, int hrv_value) {

    }

    /**
     * 血糖数据返回
     * @param result 测量结果 mg/dl
     */
    @Override
    public void onGetGlu(String result) {

    }

    /**
     * Left empty. This glucose result arrives as an int together with a method string, unlike
     * onGetGlu, which passes a String.
     */
    @Override
    public void onGetGlu_BGM(int result, String method) {

    }

    /**
     * 体温 返回
     * @param result 体温值 ℃
     */
    @Override
    public void onGetTmp(String result) {

    }

    /**
     * 胆固醇返回
     * @param result 胆固醇值 mmol/l
     */
    @Override
    public void onGetCHOL(String result) {

    }

    /**
     * Left empty. The result arrives as a String, like the other single-value results.
     */
    @Override
    public void onGetUA(String result) {

    }

    /**
     * GLU测量方式设置
     * @param is_set_success 是否设置成功
     */
    @Override
    public void onSetGluType(boolean is_set_success) {

    }
}

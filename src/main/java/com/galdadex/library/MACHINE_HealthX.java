/*
 * Exposes a HealthX device as an HFBase subclass whose public methods are thin command wrappers
 * around a HealthXDeviceProtocol. The constructor builds that protocol from the caller's callback
 * and IOReaderSender and stores it in the inherited mMyThread field, and getWorkThread casts it
 * back whenever a command needs it. Each command method checks that the protocol object exists,
 * then passes its arguments in the same order to one protocol send or set method, and returns
 * nothing. Readings, status and replies can reach the application only through the nested
 * MACHINE_HealthXCallback, because the callback is handed only to the protocol. The UUID overrides
 * supply this device's Bluetooth service UUID, its write and notify characteristic UUIDs, and the
 * Serial Port Profile UUID.
 */
package com.galdadex.library;

import java.util.UUID;

public class MACHINE_HealthX extends HFBase {
    /**
     * This interface is the only way HealthX data reaches the application, since the constructor
     * passes the implementation straight into HealthXDeviceProtocol. It declares no default
     * methods, so an implementer must define every callback, including those for modules it never
     * uses.
     */
    public interface MACHINE_HealthXCallback {
        /**
         * All values arrive as raw ints, and the pointCount and checksum fields sit next to the
         * measured values in one call.
         */
        void onEcgWaveData(int hr, int rr, int resp, int wave1, int wave2, int wave3, int pointCount, int checksum);

        void onEcgHr(int hr);

        /**
         * The ST values, the Q value and its unit all arrive as strings, so the receiver must
         * parse or format them itself.
         */
        void onEcgWaveSTValue(String st1, String st2, String st3, String st4, String st5, String qUnit, String qValue);

        void onEcgWaveMulti(int st6, int type, int qt, int qtc, int qrs, int p, int qtd);

        void onEcgWaveMultiState(int hrMin, int hrMax, int wave, int t);

        /**
         * The status and lead-off words come first, followed by one int for each lead, in the
         * order I, II, III, aVR, aVL, aVF, V.
         */
        void onEcgLeadSaturationInfo(int lead_status, int lead_off, int lead_I, int lead_II, int lead_III, int lead_aVR, int lead_aVL, int lead_aVF, int lead_V);

        void onEcgHrError(int iSignalState, String strHrvInfo, int sSignalAmpl, int unused);

        void onEcgCalibration();

        void onEcgHrChannel();

        void onEcgLeadNum();

        void onEcgPacemakerSwitch();

        void onEcgWaveSwitch();

        void onWarmBoxBlueLightPower(int power);

        void onWarmBoxSelectBlueLightPower(int power);

        void onWarmBoxWorkMode(int mode);

        void onWarmBoxWorkStartAndEnd(int sec);

        void onWarmBoxLiftingColumnsState(int state);

        void onWarmBoxRadiatorPosition(int position);

        /**
         * A boolean flag and a height come together, so the height should be read with the flag in
         * mind.
         */
        void onWarmBoxUpAndDownBluetooth(boolean flag, int height);

        void onWarmBoxCloseBuzzer();

        void onWarmBoxParams(int box_t, int bb_t, int an_t, int hr, int spo2);

        void onWarmBoxRealtimeParameters(int bb_t, int radiant_v, int radiant_p, int box_h, int box_t, int column_h, int state);

        void onBattery(int battery, int charge);

        void onEcgWorkStauts(int ecg_status, int resp_status, int co2_status, int nbp_status, int spo2_status, int temp_status, int unknown);

        void onNBPStart();

        void onNBPStop();

        void onNBPInflationPressure();

        /**
         * Besides the numeric sys, dia, map and pulse, the raw _readData string and an nResult
         * code are passed along.
         */
        void onNBPResult(int nResult, String _readData, int sys, int dia, int map, int pulse);

        void onPatientType();

        void onDkIdCardStatus_HealthX(boolean showtype);

        void onDkIdCardData_HealthX(byte[] card_data);

        void onModulePower(int type, boolean power);

        void onAppUpgradeStart(int upgradeType);

        void onAppUpgradeStatus(int upgradeType, int total, int index);

        void onAppUpgradeEnd(int upgradeType);

        void onAppUpgradeCompleted(int upgradeType);

        void onAppUpgradeFailure(int upgradeType);

        void onAppUpgradeTimeOut(int upgradeType);

        void onAppUpgradeBootVersion(int upgradeType, String version);

        void onRespGain();

        void ontEcgGain();

        void onRespirationRate(int rr);

        /**
         * Each pressure reading carries its index and a valid flag, and p_value should be checked
         * against that flag before use.
         */
        void onPressureValue(int index, int p_value, boolean valid);

        /**
         * Each float temperature has its own boolean just before it, so the two channels are
         * reported as independent flag and value pairs.
         */
        void onTempValue(boolean t1_s, float t1_value, boolean t2_s, float t2_value);

        /**
         * The wave samples come as one String, not as numbers, together with a hasSpo2 flag.
         */
        void onSpo2Params(int spo2, int pr, String waveData, boolean hasSpo2);

        void onCholesterolValue(String value);

        /**
         * The eleven string fields match the 11 in the method name, and the values are not
         * converted to numbers.
         */
        void onURINEValue11(String SG, String PH, String LEU, String NIT, String PRO, String URO, String BLD, String KET, String BIL, String GLU, String VC);

        /**
         * This variant repeats the eleven fields of onURINEValue11 in the same order and then adds
         * ALB, CRE and MALB, for fourteen strings in all.
         */
        void onURINEValue14(String SG, String PH, String LEU, String NIT, String PRO, String URO, String BLD, String KET, String BIL, String GLU, String VC, String ALB, String CRE, String MALB);

        /**
         * Unlike the other analyte callbacks, which pass strings, lipid values arrive as floats.
         */
        void onLIPIDValue(float TC, float TG, float HDL_C, float LDL_C, float NHDL);

        void onUaValue(String value);

        void onGLUValue(String value);

        void onHemoglobinValue(String value);

        void onSpo2Status(int status);

        void onSystemSleep(int status);

        void onSystemStatusRes();

        void onSystemCallPolice(int status);

        void onSystemCorrectRTC(int status);

        //查询时间同步
        void onSystemGetCorrectRTC(int time);

        void omWarmBoxCoverState(int state);

        void omWarmBoxBedTilt(int val);

        void onTempParams();

        void onWaveFilteringMode();

        void onBreatheWaveData(int state, int id, int wave, int hr, int spo2);//波形数据

        void onKeyStauts(int keyValue, int keyStatus);

        //二氧化碳
        void onCO2Params(int etCO2, int fiCO2, int rr);//参数

        void onCO2WaveData(int index, int wav, int ETCO2, int RR, int A, int B, int C, int D, int E, int F);//波形数据

        void onCO2WaveDataSwitch();//二氧化碳波形数据开关

        void onCO2StartChecking(int status);

        //呼吸波形

        void onRespWaveDataSwitch();

        //指脉血氧波形

        void onSpo2WaveDataSwitch();

        void onSpo2Wave(int spo2_check, int spo2, int pr, int wave, int n5, int n6);

        //恢复室

        //设备信息
        void onRecoveryDeviceInfo(int dev_op, String model, String sn);

        void onRecoveryPressureSensorZeroing(int dev_op, int pre_1, int pre_2);

        void onRecoveryPressureSensorTilting(int dev_op, int pre_1, int pre_2);

        void onRecoveryTargetPressureValue(int succeed, int data1);

        void onRecoveryPressureValue(int index, int value, int unit);

        void onRecoveryPower(int state, int wave);//电源状态

        //快捷键盘

        void onRecoveryShuttleKeyInfo(int a, int b, int c);

        //电剌激

        void onRecoveryStimulateParams(int lu_id, int c, int mode);

        void onRecoveryStartStim(int succeed, int lu_id, int faults);//开始电剌激

        void onRecoveryStopStim(int succeed, int lu_id, int faults);//结束

        //气泵

        void onRecoveryStartAirPumpPumping(int succeed, int entry_pressure, int pressurize_speed);//开始

        void onRecoveryStopAirPumpPumping(int succeed, int faults);//停止

        void onRecoveryAirPumpDeflated(int succeed, int deflate_pressure);//退气

        /**
         * Apart from lu_id, every argument is one of sixteen boolean flags. They are positional,
         * so an implementation must keep this exact order.
         */
        void onRecoveryStimEmgStatus(int lu_id, boolean singleCantReceiveEMGData, boolean spaceOccupation, boolean lead, boolean peelingOff, boolean base_min, boolean base_max, boolean attack, boolean transfer, boolean scaleup, boolean slow, boolean fast, boolean hold, boolean rest, boolean lull, boolean inhale, boolean exhale);

        void onRecoveryEmgData(int dev_op, int index_wave, int a, int b, int c, int rr, int d, int time, int e, int f, int g, int h, int i);

        void onRecoveryStartEmg(int succeed, int lu_id, int faults);//开始

        void onRecoveryStopEmg(int succeed, int lu_id, int faults);//结束

        //设备运行参数
        void onRecoveryOperatingCurrent(int start_ma, int end_ma, int delta);

        //脉象仪
        void onPFResult(int nResult, float pulse_pro, float pulse_str, int pulse_str_level, float pulse_spd, float pulse_info);

        void onParamsBoardER2_5v(int state);

        /**
         * Most channels come as a group of three: an int reading, an int state and a String duty,
         * for ttl, relay, ge, v05, v10, v20 and v15. v33 has only a reading and a state, and the
         * klem, data and trailing values follow on their own.
         */
        void onParamsBoardState(int ttl, int ttl_state, String ttl_duty, int relay, int relay_state, String relay_duty, int ge, int ge_state, String ge_duty, int v05, int v05_state, String v05_duty, int v10, int v10_state, String v10_duty, int v20, int v20_state, String v20_duty, int v15, int v15_state, String v15_duty, int v33, int v33_state, int klem30, int klem31A, int klem31B, int klem15, int klem_r, String data10, String data11, String data12, String data13, int sys_sta, int ttl_c, int v05_v, int v20_v);

        /**
         * The payload arrives as raw bytes tagged with a from value, with no parsing at this
         * level.
         */
        void onParamsBoardTTUpData(int from, byte[] data);

        void onParamsBoardVersion(String boot_version, String boot_update_data);

        void onParamsBoardChannelConfig(int ttl, int relay, int v_12_4_5);

        //通道参数配置
        void onParamsBoardChannelConfigInfo(int ttl_mode, int ttl_u_l, int ttl_tw, int ge_mode, int ge_u_l, int ge_tw, int v05_mode, int v05_u_l, int v05_tw, int v20_mode, int v20_u_l, int v20_tw, int replay_mode, int replay_tw);

        void onParamsBoardChConfigDevice(int channel, int voltage_u, String voltage_n);

        void onParamsBoardBP6v(int state);

        void onParamsBoardTTL(int val);

        void onParamsBoardPWM(int hz, int p);

        void onParamsBoardRelay(int turn, int state);

        void onPeripheralVersion(int type, int version, String devicename);

        void onBodyFatVersion(String devicename, String version);

        void onBodyFatMeasureStatus(int state, String device_name);

        void onBodyFatMeasureDistance(String distance_value, String status);

        void onBodyFatEnterCorrectMode();

        void onBodyFatScaleType(int scale_type, String name);

        void onBodyFatImpedanceCorrectStatus(int status);

        void onBodyFatElectrodeType(int data, String name);

        void onBodyFatHeightProbeType(int probes, String name);

        void onBodyFatImpedanceCorrectStatusEnd();

        void onBodyFatSendRequestSexAndAge();

        void onBodyFatTotalHeight(String value);

        void onBodyFatMeasuringPosition(int value, String name);

        void onBodyFatRealWeight(String value);

        /**
         * There are two overloads with this name that differ in argument order and types, and an
         * implementer must write both. This one has sex as an int in third place, height as a
         * String in fourth place and activity_loads as a String.
         */
        void onBodyFatTestResult(int status, String weight, int sex, String height, String age, String activity_loads, String fat, String fat_t, String ffm, String ffm_t, String water_content, String body_water_t, String body_protein, String body_protein_t, String inorganic_salt_t, String body_minerals_t, String bfmi_t, String bmr, String bmr_t, String bmi, String bmi_t, String ideal_weight, String deviation_weight, String body_shape);

        /**
         * In this overload height comes before sex, activity_loads is an int, and there are extra
         * inorganic_salt and bfmi strings. Keep the two overloads apart when editing, because
         * swapping a String and an int position changes which one is called.
         */
        void onBodyFatTestResult(int status, String weight, String height, int sex, String age, int activity_loads, String fat, String fat_t, String ffm, String ffm_t, String water_content, String body_water_t, String body_protein, String body_protein_t, String inorganic_salt, String body_minerals_t, String bfmi, String bfmi_t, String bmr, String bmr_t, String bmi, String bmi_t, String ideal_weight, String deviation_weight, String body_shape);

        /**
         * Each numeric maximum is followed by a String naming its unit, and age is paired with
         * ageUnit in the same way.
         */
        void onBodyFatConfigParamsInfo(String heightProbeType, int electrodeType, String scaleDistanceType, int weightMax, String weightMaxUnit, int heightMax, String heightMaxUnit, int distanceMax, String distanceMaxUnit, int age, String ageUnit);
    }

    /**
     * This is the only place where mMyThread is set in the code shown. A HealthXDeviceProtocol is
     * always stored here, so later casts in getWorkThread match this type.
     */
    public MACHINE_HealthX(MACHINE_HealthXCallback callback, IOReaderSender sender) {
        mMyThread = new HealthXDeviceProtocol(callback, sender);
    }

    //设置应用数据 
    public void setUpgradeAppData(byte[] data) {
        // This guard is the same in every command method below: if the protocol object is null,
        // the call does nothing, sends nothing and reports no error. The array reference is passed
        // on without being copied here.
        if (getWorkThread() != null) {
            getWorkThread().setAppData(data);
        }
    }

    //应用程序请求请求应答
    public void setUniversalRequestAppUpgrade(int state) {
        // The state int is passed on as given, with no range check at this level.
        if (getWorkThread() != null) {
            getWorkThread().sendUpgradeEnter(state);
        }
    }

    //发起升级应用程序
    public void setParamsBoardRequestAppUpgrade() {
        if (getWorkThread() != null) {
            getWorkThread().sendParamsBoardUpgradeStart();
        }
    }

    /**
     * The bytes go out through the protocol's raw debug path, and this wrapper adds no framing or
     * checksum.
     */
    public void setParamsBoardTTData(byte[] data) {
        if (getWorkThread() != null) {
            getWorkThread().sendRawDataWithDebug(data);
        }
    }

    //查询外设版本号
    public void getPeripheralVersion() {
        if (getWorkThread() != null) {
            getWorkThread().sendPeripheralVersionQuery();
        }
    }

    //查询电量
    public void getBatteryInfo() {
        // Despite the get prefix this returns nothing, so any battery reading can only come back
        // later through the callback.
        if (getWorkThread() != null) {
            getWorkThread().sendBatteryQuery();
        }
    }

    //获取当前设备工作状态
    public void getEcgWorkStauts() {
        // Like the other query methods, it only sends a request, and the status values come back
        // through the callback.
        if (getWorkThread() != null) {
            getWorkThread().sendCo2Query();
        }

    }

    //心电设置增益
    public void setEcgGain(int gain_pos) {
        // gain_pos is passed through unchanged, so the caller must supply a value the protocol
        // accepts.
        if (getWorkThread() != null) {
            getWorkThread().sendEcgHrMode(gain_pos);
        }

    }

    public void getSpo2Status() {
        if (getWorkThread() != null) {
            getWorkThread().sendCo2Check();
        }

    }

    /**
     * Argument order is kept: channel first, device second.
     */
    public void setParamsBoardChConfigDevice(int channel, int device) {
        if (getWorkThread() != null) {
            getWorkThread().sendBodyFatParams(channel, device);
        }

    }

    public void selectParamsBoardChannelConfigInfo() {
        if (getWorkThread() != null) {
            getWorkThread().sendChannelConfigInfoQuery();
        }

    }

    public void selectParamsBoardVersion() {
        if (getWorkThread() != null) {
            getWorkThread().sendWarmBoxQuery();
        }

    }

    public void setParamsBoardBp6V(int sw) {
        if (getWorkThread() != null) {
            getWorkThread().sendWarmBoxCommand(sw);
        }

    }

    /**
     * n_hz is passed first and n_bb second, in the same order the protocol method takes them.
     */
    public void setParamsBoardPWM(int n_hz, int n_bb) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgFrameParam(n_hz, n_bb);
        }

    }


    public void setParamsBoardER2_5V(int n_3) {
        if (getWorkThread() != null) {
            getWorkThread().sendParamsBoardEr25v(n_3);
        }

    }

    public void setParamsBoardTTL(int n_ttl) {
        if (getWorkThread() != null) {
            getWorkThread().sendParamsBoardTtl(n_ttl);
        }

    }

    /**
     * The relay index n and its state are passed on as a pair, and nothing is validated here.
     */
    public void setParamsBoardRelay(int n, int state) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgLeadCombo(n, state);
        }

    }

    //查询BodyFat模块版本号
    public void selectBodyFatVersion() {
        if (getWorkThread() != null) {
            getWorkThread().sendBodyFatVersionQuery();
        }

    }

    public void selectBodyFatConfigInfo() {
        if (getWorkThread() != null) {
            getWorkThread().sendStatusPoll();
        }

    }

    /**
     * n_max is passed on with no check against patient-type limits at this level.
     */
    public void setPatientType(int n_max) {
        if (getWorkThread() != null) {
            getWorkThread().sendCo2Config(n_max);
        }

    }

    /**
     * dev_op picks the target device for this request and is passed through unchanged.
     */
    public void setRecoveryDeviceInfo(int dev_op) {
        if (getWorkThread() != null) {
            getWorkThread().sendRecoveryDeviceInfoQuery(dev_op);
        }

    }

    public void setRecoveryOperatingCurrent(int dev_op) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgSignalParams(dev_op);
        }

    }

    public void setRecoveryPower(int state) {
        if (getWorkThread() != null) {
            getWorkThread().sendRecoveryPowerQuery(state);
        }

    }

    public void setBodyFatRequestAppUpgrade() {
        if (getWorkThread() != null) {
            getWorkThread().sendSensorReset();
        }

    }

    public void setWarmBoxBedTilt(int condition) {
        if (getWorkThread() != null) {
            getWorkThread().sendWarmBoxBedTilt(condition);
        }

    }

    public void setRecoveryPressureSensorZeroing(int recovery_status) {
        if (getWorkThread() != null) {
            getWorkThread().sendRecoveryPressureZeroing(recovery_status);
        }

    }

    public void selectWarmBoxBlueLightPower() {
        if (getWorkThread() != null) {
            getWorkThread().sendStatusQuery49();
        }

    }

    public void selectWarmBoxParams() {
        if (getWorkThread() != null) {
            getWorkThread().sendWarmBoxParamsQuery();
        }

    }

    /**
     * pre_compensation is a short, so callers with an int must narrow it first, and out-of-range
     * values wrap. For example, (short) 40000 becomes -25536, and that value would be sent.
     */
    public void setRecoveryPressureSensorTilting(int recovery_status, short pre_compensation) {
        if (getWorkThread() != null) {
            getWorkThread().sendRecoveryPressureTilting(recovery_status, pre_compensation);
        }

    }

    /**
     * Three ints are passed through in order: channel, mode and time.
     */
    public void setParamsBoardConfigChannelMode(int channel, int mode, int time) {
        if (getWorkThread() != null) {
            getWorkThread().sendChannelConfig(channel, mode, time);
        }
    }

    /**
     * As with the tilt call, the target is a short, so values above 32767 must not be narrowed by
     * the caller without checking.
     */
    public void setRecoveryTargetPressureValue(int recovery_status, short targe) {
        if (getWorkThread() != null) {
            getWorkThread().sendShortParam41(recovery_status, targe);
        }

    }

    public void setBodyFatSelectDistance() {
        if (getWorkThread() != null) {
            getWorkThread().sendParamQuery48();
        }

    }

    /**
     * recovery_status is passed first and req second. Any reply is expected through
     * onRecoveryStartAirPumpPumping or another callback, not through a return value.
     */
    public void setRecoveryStartAirPumpPumping(int recovery_status, int req) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgLeadInfo(recovery_status, req);
        }

    }

    /**
     * The four values are passed to setPatientInfo in the order they are received, and this method
     * does no scaling.
     */
    public void setPFParmas(int Sensibility, int Bow, int area, int effective) {
        if (getWorkThread() != null) {
            getWorkThread().setPatientInfo(Sensibility, Bow, area, effective);
        }

    }

    /**
     * The single boolean chooses between the two actions of the protocol's start/stop call.
     */
    public void setNBPMeasure(boolean open) {
        if (getWorkThread() != null) {
            getWorkThread().sendNbpStartStop(open);
        }

    }

    /**
     * runtime is passed as a plain int, with its unit set by the protocol.
     */
    public void setRecoveryStopAirPumpPumping(int recovery_status, int runtime) {
        if (getWorkThread() != null) {
            getWorkThread().sendRecoveryStopAirPump(recovery_status, runtime);
        }

    }

    public void setNBPStart() {
        if (getWorkThread() != null) {
            getWorkThread().sendBleLinkCheck();
        }

    }

    public void setRecoveryAirPumpDeflated(int recovery_status, int nbp_state) {
        if (getWorkThread() != null) {
            getWorkThread().sendRecoveryAirPumpDeflate(recovery_status, nbp_state);
        }

    }

    /**
     * condition and frequency_shift_state go out together in one call, so both must be supplied
     * even if only one changes.
     */
    public void setWaveFilteringMode(int condition, int frequency_shift_state) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgBandwidth(condition, frequency_shift_state);
        }

    }

    public void sendSysEnSleep() {
        if (getWorkThread() != null) {
            getWorkThread().sendSleepStatusQuery();
        }

    }


    /**
     * The parameter is named zero, but any int given is passed on unchanged.
     */
    public void sendSystemStatus(int zero) {
        if (getWorkThread() != null) {
            getWorkThread().sendAlarmLimitLow(zero);
        }

    }

    public void sendSystemCallPolice(int type) {
        if (getWorkThread() != null) {
            getWorkThread().sendAlarmLimitHigh(type);
        }

    }

    public void selectCorrectRTC() {
        if (getWorkThread() != null) {
            getWorkThread().sendStatusQuery50();
        }

    }

    public void sendCorrectRTC() {
        if (getWorkThread() != null) {
            getWorkThread().sendTimeSync();
        }

    }

    /**
     * data is passed through without mapping to named modes here.
     */
    public void setBodyFatMeasureMode(int data) {
        if (getWorkThread() != null) {
            getWorkThread().sendSpo2Threshold(data);
        }

    }

    public void setBodyFatCorrectMode() {
        if (getWorkThread() != null) {
            getWorkThread().sendBodyFatStatusQuery();
        }

    }

    public void setBodyFatElectrodeType(int type) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgLeadParam(type);
        }

    }

    public void setBodyFatHeightProbeType(int type) {
        if (getWorkThread() != null) {
            getWorkThread().sendSpo2Mode(type);
        }

    }

    public void setBodyFatImpedanceCorrect(boolean correct) {
        if (getWorkThread() != null) {
            getWorkThread().sendTempParamSwitch(correct);
        }

    }

    public void setBodyFatWorkMode(int mode) {
        if (getWorkThread() != null) {
            getWorkThread().sendBodyFatScaleType(mode);
        }

    }

    /**
     * Sex is passed before age, matching the protocol method's order.
     */
    public void setBodyFatSexAndAge(int sex, int age) {
        if (getWorkThread() != null) {
            getWorkThread().setBodyFatSexAge(sex, age);
        }

    }

    /**
     * The height is passed as a float, and this wrapper does no rounding or unit conversion.
     */
    public void setBodyFatTotalHeight(float height) {
        if (getWorkThread() != null) {
            getWorkThread().sendScaledParam(height);
        }

    }

    /**
     * The card data array is passed by reference, and null checking of data is left to the
     * protocol.
     */
    public void setDkIdCardDataSend(byte[] data) {
        if (getWorkThread() != null) {
            getWorkThread().sendRawPayload(data);
        }

    }

    public void setNBPInflationPressure(int unit) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgWaveSwitch(unit);
        }

    }

    public void setNBPStop() {
        if (getWorkThread() != null) {
            getWorkThread().sendBleLinkReset();
        }

    }

    /**
     * The boolean a5 says whether the module selected by type is switched on or off.
     */
    public void setModulePower(int type, boolean a5) {
        if (getWorkThread() != null) {
            getWorkThread().sendModulePower(type, a5);
        }

    }

    public void setEcgLeadNum(int type) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgLeadMode(type);
        }

    }

    public void setEcgHrChannel(int condition) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgFilter(condition);
        }

    }

    public void setCO2StartChecking() {
        if (getWorkThread() != null) {
            getWorkThread().sendCo2Calibrate();
        }

    }

    public void setEcgCalibration(int type) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgCalibrateMode(type);
        }

    }

    public void setEcgWaveSwitch(int co2_sw) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgWaveDataSwitch(co2_sw);
        }

    }

    public void setTempParams(int temp_cmd) {
        if (getWorkThread() != null) {
            getWorkThread().sendTempCheck(temp_cmd);
        }

    }

    public void setCO2WaveDataSwitch(int rr_sw) {
        if (getWorkThread() != null) {
            getWorkThread().sendCo2WaveDataSwitch(rr_sw);
        }

    }

    public void setRespWaveDataSwitch(int type) {
        if (getWorkThread() != null) {
            getWorkThread().sendRespWaveSwitch(type);
        }

    }

    public void setSpo2WaveDataSwitch(int spo2_sw) {
        if (getWorkThread() != null) {
            getWorkThread().sendSpo2WaveSwitch(spo2_sw);
        }

    }

    public void setRespGain(int type) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgBodyMode(type);
        }

    }

    public void setWarmBoxCloseBuzzer() {
        if (getWorkThread() != null) {
            getWorkThread().sendWarmBoxCloseBuzzer();
        }

    }

    /**
     * Three ints are passed through in order: leftright, check_status and start_ret.
     */
    public void setRecoveryStartStim(int leftright, int check_status, int start_ret) {
        if (getWorkThread() != null) {
            getWorkThread().sendCo2ParamsFrame(leftright, check_status, start_ret);
        }

    }

    /**
     * All twelve stimulation settings are passed to the protocol in the order declared here, from
     * lu_id to p. Nothing is range-checked, so the caller is responsible for valid values.
     */
    public void setRecoveryStimulateParams(int lu_id, int c, int mode, int f, int pw, int s, int ti, int tr, int mt,
            int pt, int it, int p) {
        if (getWorkThread() != null) {
            getWorkThread().sendRecoveryStimulateParams(lu_id, c, mode, f, pw, s, ti, tr, mt, pt, it, p);
        }

    }

    /**
     * recovery_status and lu_id are passed in that order, the same as in the start and EMG
     * counterparts.
     */
    public void setRecoveryStopStim(int recovery_status, int lu_id) {
        if (getWorkThread() != null) {
            getWorkThread().sendRecoveryStopStim(recovery_status, lu_id);
        }

    }

    public void setRecoveryStartEmg(int recovery_status, int lu_id) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgHrParams(recovery_status, lu_id);
        }

    }

    public void setRecoveryStopEmg(int recovery_status, int lu_id) {
        if (getWorkThread() != null) {
            getWorkThread().sendRecoveryStopEmg(recovery_status, lu_id);
        }

    }

    public void setWarmBoxCoverState(int type) {
        if (getWorkThread() != null) {
            getWorkThread().sendUpgradeAck(type);
        }

    }

    public void setWarmBoxBlueLightPower(int power) {
        if (getWorkThread() != null) {
            getWorkThread().sendWarmBoxBlueLightPower(power);
        }

    }

    public void setWarmBoxLiftingColumnsState(int state) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgGainSet(state);
        }

    }

    /**
     * The five values are passed to setEcgFlags in the same order as received: box_t, bb_t, an_t,
     * hr and spo2.
     */
    public void setWarmBoxParamsConfig(int box_t, int bb_t, int an_t, int hr, int spo2) {
        if (getWorkThread() != null) {
            getWorkThread().setEcgFlags(box_t, bb_t, an_t, hr, spo2);
        }

    }

    public void setWarmBoxRadiatorPosition(int position) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgStatus5(position);
        }

    }

    /**
     * A single boolean switches the ID card feature, and any card data comes back through
     * onDkIdCardData_HealthX or the status callback.
     */
    public void setDKIdCardEnable_HealthX(boolean enable) {
        if (getWorkThread() != null) {
            getWorkThread().sendIdCardSwitch(enable);
        }
    }


    public void setPacemakerSwitch(int spo2_sw) {
        if (getWorkThread() != null) {
            getWorkThread().sendEcgSettingSeq(spo2_sw);
        }


    }

    /**
     * Writes go to characteristic fff2, which is separate from the notify characteristic under the
     * same fff0 service.
     */
    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000fff2-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Incoming data is delivered on fff3, which is a different characteristic from the write one.
     */
    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000fff3-0000-1000-8000-00805f9b34fb";
    }

    /**
     * This is the standard Serial Port Profile UUID, given for classic Bluetooth links rather than
     * the GATT characteristics above.
     */
    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    /**
     * Casting null gives null in Java, so this returns null when mMyThread is unset, and that is
     * the case the command guards test for.
     */
    public HealthXDeviceProtocol getWorkThread() {
        return (HealthXDeviceProtocol) mMyThread;
    }

    /**
     * Both characteristics returned above belong to this fff0 service.
     */
    @Override
    public String getUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    /**
     * isSucceed and time are passed together as one boolean and int pair.
     */
    public void setWarmBoxUpAndDownBluetooth(boolean isSucceed, int time) {
        if (getWorkThread() != null) {
            getWorkThread().sendBoolIntFlags(isSucceed, time);
        }

    }

    public void setWarmBoxWorkStartAndEnd(int num) {
        if (getWorkThread() != null) {
            getWorkThread().sendNbpCuffPressure(num);
        }

    }

    /**
     * Takes no arguments and goes through the same null guard as the other commands, so it sends
     * nothing when the protocol is absent.
     */
    public void heartBeat() {
        if (getWorkThread() != null) {
            getWorkThread().sendHeartbeatAck();
        }
    }

    public void setWarmBoxWorkMode(int work_mode) {
        if (getWorkThread() != null) {
            getWorkThread().sendNbpInterval(work_mode);
        }

    }

}

/*
 * Implements the HealthX device callback interface with an empty body for every method shown, so
 * an instance takes any device event and drops all of its values. Nothing is stored, returned or
 * thrown, so there is no shared state and no call order to keep. Null strings or arrays passed in
 * are never dereferenced. Because the class is concrete and not final, a subclass can override
 * only the handlers it cares about and inherit no-ops for the rest.
 */
package com.brivevia.devices.healthx;

/**
 * Can be passed as it stands wherever a HealthX_Device_Callback is needed and no events matter. An
 * override replaces the no-op completely, since there is no super behaviour to chain to.
 */
public class HealthX_Device_CallBack_Imp implements HealthX_Device_Callback {
    public void onTempParams() {
    }

    public void onTempValue(boolean canUse1, float temp1, boolean canUse2, float temp2) {
    }

    public void onNBPStart() {
    }

    public void onNBPStop() {
    }

    public void onNBPInflationPressure() {
    }

    /**
     * isOK is an int rather than a boolean, so an override has to compare it against a value
     * instead of testing it directly. The pressure and rate ints reach the override exactly as the
     * caller passed them, with no scaling done here.
     */
    public void onNBPResult(int isOK, String NBPError, int sbp, int dbp, int map, int pr) {
    }

    public void onEcgWaveData(int ECGSignal1, int ECGSignal2, int ECGSignal3, int Resp1, int Resp2, int Resp3, int curLead, int leadBitmap) {
    }

    public void onRespirationRate(int rpm) {
    }

    public void onEcgWaveSwitch() {
    }

    public void onRespWaveDataSwitch() {
    }

    public void onEcgWaveSTValue(String stValueLI, String stValueLII, String stValueLIII, String stValueLaVR, String stValueLaVL, String stValueLaVF, String stValueLaV4R) {
    }

    public void onEcgHr(int heartRate) {
    }

    public void onEcgHrError(int errorCode, String errorMsg, int packetCounter, int drift) {
    }

    public void onPFResult(int peakPressureIns, float peakFlowEx, float peakFlowIns, int meanPressure, float tvE, float tvI) {
    }

    public void onSpo2Wave(int signal1, int signal2, int signal3, int signal4, int signal5, int signal6) {
    }

    public void onSpo2Params(int spo2, int hr, String pi, boolean isBcct) {
    }

    public void onCO2WaveData(int signal1, int signal2, int signal3, int signal4, int signal5, int signal6, int signal7, int signal8, int signal9, int signal10) {
    }

    public void onCO2Params(int wavePoint, int co2Index, int rr) {
    }

    public void onSpo2Status(int spo2sensor) {
    }

    public void onEcgLeadNum() {
    }

    public void onBreatheWaveData(int signal1, int signal2, int signal3, int signal4, int signal5) {
    }

    public void onEcgHrChannel() {
    }

    public void onCO2WaveDataSwitch() {
    }

    public void onSpo2WaveDataSwitch() {
    }

    public void onCO2StartChecking(int co2Startchecking) {
    }

    /**
     * The array is neither read nor kept here. A subclass that needs the bytes after the call
     * returns must hold its own reference or copy.
     */
    public void onDkIdCardData_HealthX(byte[] data) {
    }

    public void onDkIdCardStatus_HealthX(boolean againId) {
    }

    public void onBodyFatVersion(String softVersion, String hardVersion) {
    }

    public void onBodyFatSendRequestSexAndAge() {
    }

    public void onBodyFatMeasureDistance(String bluetoothRssi, String distance) {
    }

    /**
     * Overload of the 24-argument onBodyFatTestResult further down. The two differ in their third
     * parameter (String deviceModel here, int loadCellNumber there), so Java chooses between them
     * by argument types. Overriding one leaves the other a no-op.
     */
    public void onBodyFatTestResult(int patientId, String deviceBrand, String deviceModel, int loadCellNumber, String weight, int bmiLevel, String bmiIcon, String bmi, String bmiSuggestion, String bfr, String fmi, String fatMassWeight, String ffmi, String fatObesity, String basalMetabolicRate, String bodyAge, String tbwPreMeasure, String tbwRegPredict, String dciMuscleVolume, String skeletalMuscleMass, String skeletalMuscleWeight, String ecwTbwProportion, String ecwEctPercent, String ecwTbwRregulationLow, String ecwTbwRregulationHigh) {
    }

    public void onSystemStatusRes() {
    }

    public void onUaValue(String string) {
    }

    public void onHemoglobinValue(String string) {
    }

    public void onLIPIDValue(float tch, float tg, float ldlc, float hdlc, float ldlHdlRatio) {
    }

    public void onCholesterolValue(String ldlc) {
    }

    /**
     * Fourteen String parameters whose order differs from onURINEValue11 below. An override of
     * each method has to map values by position in its own list and not assume a shared layout.
     */
    public void onURINEValue14(String bldldH, String glu_Ph, String urb_Nit, String ketBil, String leuCre, String asc_Prot, String ustg_ul, String uca_Ms, String tp_Na, String tp_K, String ngal_Cl, String mau_Ca, String cr_Mg, String cysc_P) {
    }

    public void onGLUValue(String glu) {
    }

    /**
     * Eleven Strings, a different set and order from the fourteen-value form above. Both can be
     * overridden independently.
     */
    public void onURINEValue11(String urb_Nit, String bldldH, String leuCre, String ustg_ul, String ascPro_Na, String ketBil, String ngalCl, String gluPH, String ucaMs, String maucCa, String crMg) {
    }

    public void onModulePower(int bluetoothModule, boolean power1) {
    }

    public void onKeyStauts(int key1, int key2) {
    }

    public void onBodyFatMeasureStatus(int bioimpedance, String bioimpedanceError) {
    }

    public void onBodyFatRealWeight(String weight) {
    }

    public void onEcgWorkStauts(int ecg1, int ecg2, int resp, int temp1, int temp2, int nbp, int reserved) {
    }

    public void onBodyFatHeightProbeType(int probe, String source) {
    }

    public void onBodyFatImpedanceCorrectStatus(int calibrationStatus) {
    }

    public void onBodyFatImpedanceCorrectStatusEnd() {
    }

    public void onWarmBoxRealtimeParameters(int state, int posture, int bedTilt, int environmentTemp, int skinTemp, int faceHumidity, int environmentHumidity) {
    }

    public void onWarmBoxWorkStartAndEnd(int stateWorkStartAndEnd) {
    }

    public void onWarmBoxWorkMode(int stateWorkMode) {
    }

    public void onWarmBoxBlueLightPower(int lightPower) {
    }

    public void onWarmBoxRadiatorPosition(int lightPosition) {
    }

    public void onWaveFilteringMode() {
    }

    public void onBattery(int soc, int isCharing) {
    }

    public void onPeripheralVersion(int version, int updateState, String tips) {
    }

    public void onRecoveryPower(int soc, int charge) {
    }

    public void onRecoveryDeviceInfo(int type, String mac, String sn) {
    }

    public void onRecoveryStimulateParams(int state, int params, int uvRays) {
    }

    public void onRecoveryStartStim(int ret, int state, int currentGeash) {
    }

    public void onRecoveryStopStim(int ret, int state, int currentGeash) {
    }

    public void onRecoveryEmgData(int value, int channel1, int channel2, int channel3, int channel4, int channel5, int channel6, int channel7, int channel8, int stime, int curTime, int curStatus, int recovering) {
    }

    public void onRecoveryStartEmg(int ret, int state, int currentChar) {
    }

    public void onRecoveryStopEmg(int ret, int state, int currentChar) {
    }

    public void onRecoveryPressureValue(int pressureValue, int aramID, int type) {
    }

    public void onRecoveryTargetPressureValue(int pressureValue, int type) {
    }

    public void onRecoveryStartAirPumpPumping(int ret, int state, int currentTime) {
    }

    public void onRecoveryStopAirPumpPumping(int state, int currentTime) {
    }

    public void onRecoveryAirPumpDeflated(int currentTime, int state) {
    }

    public void onRecoveryPressureSensorZeroing(int state, int type, int currentTime) {
    }

    public void onRecoveryPressureSensorTilting(int code, int state, int type) {
    }

    /**
     * Sixteen boolean flags follow the channel. Java matches overrides by parameter types and
     * position, so an override must declare all seventeen parameters in this order, even if it
     * reads only a few.
     */
    public void onRecoveryStimEmgStatus(int channel, boolean isStim, boolean isEmg, boolean isLinearSweep, boolean isAirPumpPumping, boolean isPressureSensorTilting, boolean isAirPumpPressureRelease, boolean isPressureSensorZeroing, boolean isHasDeviceDetection, boolean isHasEquipmentDetectionOnBody, boolean isContactImpedanceDetection, boolean isPressureMeasurement, boolean isDetectionInProgress, boolean isHasVoltage, boolean isReserved, boolean isReserved2, boolean isLanguage) {
    }

    public void onRecoveryOperatingCurrent(int type, int state, int operatingCurrent) {
    }

    public void onRecoveryShuttleKeyInfo(int keyCode, int type, int state) {
    }

    public void onParamsBoardTTL(int status) {
    }

    public void onParamsBoardER2_5v(int status) {
    }

    public void onParamsBoardBP6v(int status) {
    }

    public void onParamsBoardVersion(String boardVersion, String boardSoft) {
    }

    public void onParamsBoardTTUpData(int index, byte[] flashData) {
    }

    public void onParamsBoardPWM(int duty, int ch) {
    }

    public void onParamsBoardRelay(int state, int time) {
    }

    public void onParamsBoardChConfigDevice(int channel, int deviceType, String deviceName) {
    }

    public void onParamsBoardChannelConfig(int model, int t, int p) {
    }

    public void onParamsBoardChannelConfigInfo(int model, int t, int p, int channe1, int channe2, int chane13, int model_ueq, int t_u, int p_u, int channe1_u, int channe2_u, int channe3_u, int channe4_u, int setChanneSuccess) {
    }

    @Override
    public void onParamsBoardState(int state, int tempCh, String t1, int t1Value, int t2Value, String t2, int t3Value, int t4Value, String t3, int t5Value, int t6Value, String t4, int pt1, int pt1Tr, String pt1Source, int pt2, int pt2Tr, String pt2Source, int ecgCh, int ecgHr, String ecgOffline, int spo2StartUpStatus, int bloodPressureChannel, int rp1, int rp1_max, int rp1_min, int rp1_status, int rp1_mode, String rp1_ue, String rp1_um, String rp1_ui, String rp1_source, int rp2, int rp2_max, int rp2_min, int rp2_status) {

    }

    @Override
    public void onWarmBoxUpAndDownBluetooth(boolean upAndDown, int deviceType) {

    }

    @Override
    public void onWarmBoxLiftingColumnsState(int stateLiftingColumns) {

    }

    @Override
    public void omWarmBoxBedTilt(int bedTilt) {

    }

    @Override
    public void omWarmBoxCoverState(int coverState) {

    }

    @Override
    public void onWarmBoxCloseBuzzer() {

    }

    @Override
    public void onWarmBoxSelectBlueLightPower(int bluePower) {

    }

    @Override
    public void onWarmBoxParams(int currentSpo2, int currentHr, int averageSpo2, int averageHr, int status) {

    }

    @Override
    public void onPatientType() {

    }

    @Override
    public void onRespGain() {

    }

    @Override
    public void onBodyFatTotalHeight(String totalHeight) {

    }

    @Override
    public void onBodyFatScaleType(int scaleTypeId, String scaleType) {

    }

    @Override
    public void onBodyFatElectrodeType(int electrodeTypeId, String electrodeType) {

    }

    /**
     * Generic form of the body-fat result, with twenty-one numbered String values in place of the
     * named fields of the 25-argument overload.
     */
    @Override
    public void onBodyFatTestResult(int patientId, String deviceModel, int loadCellNumber, String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9, String value10, String value11, String value12, String value13, String value14, String value15, String value16, String value17, String value18, String value19, String value20, String value21) {

    }

    @Override
    public void onBodyFatEnterCorrectMode() {
    }

    @Override
    public void onBodyFatMeasuringPosition(int positionId , String position) {

    }

    @Override
    public void onEcgLeadSaturationInfo(int lIStatus, int lIIStatus, int lIIIStatus, int lAVRStatus, int lAVLStatus, int lAVFStatus, int lv1Status, int lv2Status, int lv3Status) {

    }

    @Override
    public void onBodyFatConfigParamsInfo(String weightSize, int weightValue, String heightSize, int height, String totalHeight, int scaleTypeId, String scaleType, int electrodeTypeId, String electrodeType, int heightProbeTypeId, String heightProbeType) {

    }

    @Override
    public void onEcgWaveMulti(int value0, int noUseInt0, int noUseInt1, int noUseInt2, int noUseInt3, int noUse1, int curLead) {

    }

    @Override
    public void ontEcgGain() {

    }

    @Override
    public void onEcgCalibration() {

    }

    @Override
    public void onEcgPacemakerSwitch() {

    }

    /**
     * The boolean here sits where onRecoveryPressureValue has an int type. The two handlers are
     * therefore separate methods, and overriding one does not affect the other.
     */
    @Override
    public void onPressureValue(int pressureValue, int aramID, boolean isFirstFloat) {

    }

    @Override
    public void onSystemSleep(int state) {

    }

    @Override
    public void onSystemGetCorrectRTC(int result) {

    }

    @Override
    public void onSystemCorrectRTC(int result) {

    }

    @Override
    public void onSystemCallPolice(int alarmState) {

    }

    /**
     * Implements the single method that HealthX_Device_Callback adds on top of the library
     * interface. The status int is ignored here.
     */
    @Override
    public void onDeviceConnectionStatus(int status) {

    }

    @Override
    public void onEcgWaveMultiState(int state1, int state2, int state3, int state4) {

    }

    @Override
    public void onAppUpgradeStart(int code) {

    }

    /**
     * If an override turns current and total into a percentage, it should guard total == 0 and
     * multiply before dividing. For example, 30 * 100 / 120 gives 25, while 30 / 120 * 100 gives 0
     * in integer arithmetic.
     */
    @Override
    public void onAppUpgradeStatus(int code, int current, int total) {

    }

    @Override
    public void onAppUpgradeFailure(int code) {

    }

    @Override
    public void onAppUpgradeEnd(int code) {

    }

    @Override
    public void onAppUpgradeCompleted(int code) {

    }

    @Override
    public void onAppUpgradeBootVersion(int code, String bootVersion) {

    }

    /**
     * Last of the upgrade handlers. Like the others it ignores code, so a timeout causes no retry
     * or state change in this class.
     */
    @Override
    public void onAppUpgradeTimeOut(int code) {

    }

}

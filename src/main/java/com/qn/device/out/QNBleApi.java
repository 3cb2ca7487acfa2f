/*
 * Gives an app one object for setting up Bluetooth scale support: checking access, scanning,
 * building device and user objects, connecting, disconnecting and getting measurement data. Setup
 * decodes an authorization file, given as a path, a URI or a string. It checks the file's app id
 * and package names, may refresh the file over the network, and only then sets sdkInitialized,
 * which many public methods test first. The listener setters create local-broadcast receivers. The
 * connect methods require those receivers, hand them the chosen device and user, build a BleScale
 * and BleUser and start the matching scale service. Results go back through QNResultCallback using
 * the shared lastStatus codes.
 */
package com.qn.device.out;

import sdk.core.internal.config.ConfigStore;
import sdk.core.internal.config.UnitConverter;
import sdk.core.internal.receiver.BleStateReceiver;
import sdk.core.internal.receiver.ConnectionReceiver;
import sdk.core.internal.receiver.DiscoveryReceiver;
import sdk.core.internal.util.AlgorithmUtils;
import sdk.core.internal.util.AuthConfig;
import sdk.core.internal.util.AuthRequest;
import sdk.core.internal.util.ConfigFileUtils;
import sdk.core.internal.util.CoordinateUtils;
import sdk.core.internal.util.DateHelper;
import sdk.core.internal.util.FileDataParser;
import sdk.core.internal.util.PrefsStore;
import sdk.core.internal.util.ScanDataChecker;
import sdk.core.internal.util.WeakAsyncTask;
import sdk.core.internal.util.WeightUtils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kitnew.ble.utils.NewUtils;
import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogListener;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.VaCustomConfig;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 对外接口（单例）
 */
public class QNBleApi implements QNUnit {
    /**
     * Scan id passed to BleScanService.startScan by startBleDeviceDiscovery, so scans started here
     * can be told apart from other scans.
     */
    public static final String SCAN_ID = "qn-sdk-scan";
    private static final String TAG = "QNBleApi-qnsdkX-2.7.0";
    /**
     * Static status shared by the whole class. Each check writes its outcome here before calling
     * back. setNotificationInfo and stopBleDeviceDiscovery report it without setting it, so they
     * pass on whatever the previous call left. It starts as ERROR_NOT_INIT_SDK.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * Becomes true only in handlePackageVerification when verification ends in OK. verifyAppId
     * resets it to false first, so a later failed initialization turns the SDK off again.
     */
    static boolean sdkInitialized; // 判定SDK初始化成功的标志
    /**
     * Last WiFi settings built by connectUserScaleDevice or connectWspDevice; each call that
     * carries a WiFi config replaces it with a new object.
     */
    private WSPWiFIInfo wifiInfo;
    /**
     * Stored by initSdk before any verification runs. decodeFileData calls appId.equalsIgnoreCase
     * on it, so it must be set before a file is decoded; requestAuthFile and registerWiFiBleDevice
     * also read it.
     */
    private String appId;
    private Context appContext;
    /**
     * Created only by setDataListener, together with scaleReceiver. buildProtocolHandler and the
     * connect methods refuse with ERROR_MISS_DATA_LISTENER while either is null, so a data
     * listener must be set before connecting.
     */
    private DataEventReceiver dataReceiver;
    private ScaleEventReceiver scaleReceiver;
    /**
     * Created by setKitchenDataListener; connectBleKitchenDevice refuses to connect while it is
     * null.
     */
    private KitchenEventReceiver kitchenReceiver;
    /**
     * Created by setQNBleOTAListener. The WSP and user-management connects require it only when
     * their config carries an OTA config.
     */
    private OTAEventReceiver otaReceiver;
    /**
     * Recreated by registerConnectionReceivers on every initSdk call. It carries the current
     * device, the connection listener and the WiFi config that connectDevice reads for type 140
     * devices.
     */
    private ConnectionReceiver connectionReceiver;
    /**
     * Registered on the application context rather than LocalBroadcastManager, because adapter
     * state changes are system broadcasts; it must therefore be unregistered through appContext as
     * well.
     */
    private BleStateReceiver bluetoothStateReceiver;
    private DiscoveryReceiver discoveryReceiver;
    /**
     * Kept apart from discoveryReceiver. After setBleDeviceDiscoveryListener(null) this still
     * holds the old listener while discoveryReceiver is null, and startBleDeviceDiscovery checks
     * both.
     */
    private QNBleDeviceDiscoveryListener discoveryListener;
    /**
     * Set by the connect methods and by buildProtocolHandler; cleared 200 ms after a successful
     * disconnect. disconnectByMac, deleteScaleUsers, stopBleDeviceDiscovery and
     * switchUserScaleUser all branch on it.
     */
    private QNBleDevice connectedDevice;
    /**
     * Set by connectBleKitchenDevice. While it is non-null, disconnectByMac takes the kitchen
     * branch whatever mac is passed.
     */
    private QNBleKitchenDevice kitchenDevice;
    /**
     * Last user handed to a connect method or buildProtocolHandler. updateUserScaleIdentifyWeight
     * reports an error while it is null.
     */
    private QNUser user;
    /**
     * Used to post the delayed disconnect result; also handed to each DiscoveryReceiver.
     */
    private ContextHandler handler;
    /**
     * Filled from the comma-separated package list in the decoded file. verifyAppId treats an
     * empty list as no package restriction.
     */
    private List<String> packageNames = new ArrayList<>();// 用于存放本地或者远程服务器的包名列表
    /**
     * Title and content stored by setNotificationInfo; both start empty.
     */
    private String notificationTitle = "";
    private String notificationContent = "";
    /**
     * Holds the time of the last successful authorization request, keyed by appId, which
     * requestAuthFile uses to limit network requests.
     */
    private PrefsStore prefs;
    /**
     * Callback of the initSdk call whose InitFileTask is running; InitFileTask.onFinish sets it
     * back to null.
     */
    private QNResultCallback resultCallback;
    /**
     * MACs that registerWiFiBleDevice answers with OK at once; the same list object is handed to
     * every RegisterDeviceTask.
     */
    private List<String> registeredMacs = new ArrayList<>();

    /**
     * Private; built once through InstanceHolder. Only the application context is kept, so the
     * singleton never holds a short-lived Activity context.
     */
    private QNBleApi(Context context) {
        this.appContext = context.getApplicationContext();
        // ContextHandler uses the no-argument Handler constructor, which binds to the calling
        // thread's Looper. The first getInstance call must therefore come from a thread with a
        // Looper, such as the main thread; otherwise Handler throws a RuntimeException.
        this.handler = new ContextHandler(context.getApplicationContext());
        this.prefs = PrefsStore.getInstance(context.getApplicationContext());
        QNConfig config = new QNConfig();
        // Installs a default QNConfig in ConfigStore, replacing any config stored before this
        // instance existed; getConfig then returns this object for callers to adjust.
        ConfigStore.getInstance().setConfig(config);// 初始化配置信息
    }

    /**
     * 创建信息需要接受的蓝牙广播接收器
     */
    private void registerConnectionReceivers() {
        // 注册连接状态广播接收器
        if (connectionReceiver != null) {
            // The old receiver is unregistered first, so repeated initSdk calls never leave two
            // receivers each delivering the same connection events.
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(connectionReceiver);
        }
        // The new receiver starts without the previous device, listener or WiFi config, so
        // setBleConnectionChangeListener has to be called after initSdk.
        connectionReceiver = new ConnectionReceiver();
        // 注册接收广播的事件
        IntentFilter connectionEvents = new IntentFilter();
        // The CONNECTION_STATE action is also registered by the data, user and kitchen receivers,
        // so one state change reaches each of them.
        connectionEvents.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        connectionEvents.addAction("com.qingniu.ble.BROADCAST_ERROR");
        connectionEvents.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
        connectionEvents.addAction("com.qingniu.ble.BROADCAST_ON_START_INTERACTING");
        connectionEvents.addAction("com.qingniu.ble.DEVICE_READY");
        connectionEvents.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
        // 向本地广播管理器注册接收器
        LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, connectionEvents);
        // 注册系统蓝牙打开的广播接收器
        if (bluetoothStateReceiver != null) {
            // Unregistered through appContext because it was registered there rather than with
            // LocalBroadcastManager.
            appContext.unregisterReceiver(bluetoothStateReceiver);
        }
        // This replaces any receiver that setBleStateListener created, and the new one has no
        // listener, so a state listener set before initSdk stops being notified.
        bluetoothStateReceiver = new BleStateReceiver();
        IntentFilter adapterState = new IntentFilter();
        adapterState.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // ACTION_STATE_CHANGED is sent by the system, not through LocalBroadcastManager, so the
        // receiver goes through Context.registerReceiver.
        appContext.registerReceiver(bluetoothStateReceiver, adapterState);

    }

    /**
     * 开启增强广播，发送一个数据给秤
     */
    private void startEnhancedBroadcast(QNConfig config) {
        // BLE advertising only exists from API 21, so on older devices nothing is sent and the
        // method returns silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNLogUtils.logAndWrite(TAG, "发送增强广播");
            // Both advertise callbacks are empty, so whether advertising started is not reported
            // back or logged. The configured QNUnit is converted with UnitTransform.bleToBroadcast
            // before being sent.
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailure() {
                }
            }).advertise(appContext, "00:00:00:00:00:00", "0000",
                    UnitTransform.bleToBroadcast(config.getUnit()));
        }
    }

    /**
     * 校验配置文件是否有效
     */
    private void verifyAppId(String appId) {
        // Reset before any check, so every early return below leaves the SDK uninitialized; only
        // handlePackageVerification sets it back to true after an OK result.
        sdkInitialized = false;
        // AuthConfig holds the data of the last applied configuration file. The comparison below
        // is exact and case-sensitive, unlike the equalsIgnoreCase check in decodeFileData.
        String currentAppId = AuthConfig.appId;

        // A null appId fails here as well, since it cannot equal anything.
        if (appId == null || !appId.equals(currentAppId)) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            return;
        }

        // 如果本地解析数据包名为空，则表示没有包名限制，否则判定当前的包名
        if (!packageNames.isEmpty()) {
            String packageName = appContext.getPackageName();
            boolean isFound = false;

            for (String pn : packageNames) {
                if (pn.equals(packageName)) {
                    isFound = true;
                    break;
                }
            }

            if (!isFound) {
                lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
                return;
            }
        }
        // 校验通过
        lastStatus = CheckStatus.OK;
    }

    /**
     * 断开设备连接
     */
    private void disconnectByMac(String mac, final QNResultCallback callback) {
        // Records whether a stop request was issued. If not, the passed mac did not match anything
        // and the caller gets ERROR_ILLEGAL_ARGUMENT.
        boolean isDisconnect = false;
        // A kitchen connection takes precedence: once kitchenDevice is set, this branch stops the
        // kitchen manager without comparing the mac.
        if (null != kitchenDevice) {
            isDisconnect = true;
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(appContext).stopConnect();

        } else {
            // Nothing is connected, so OK is reported at once, without the 200 ms delay and
            // without stopping any service.
            if (connectedDevice == null) {
                QNLogUtils.logAndWrite(TAG, "disconnectDevice--还没有设置连接设备就调用断开连接");
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            } else if (mac.equals(connectedDevice.getMac())) {
                // The service to stop follows the device type. For example, type 120 with
                // getOneToOne() true does not match here; it falls to the final branch, which
                // stops ScaleBleService, ScaleBroadcastService and the kitchen manager together.
                if (connectedDevice.getDeviceType() == 120
                        && !connectedDevice.getOneToOne()) {
                    // 断开广播秤
                    ScaleBroadcastService.stop(appContext);

                } else if (connectedDevice.getDeviceType() == 140) {
                    // 断开WSP、VA秤
                    if (connectedDevice.isVaScale()) {
                        // For type 140 the VA manager and the WSP service are separate, so
                        // isVaScale picks which one to stop.
                        ScaleVAManagerService.getInstance(appContext).stopConnect();
                    } else {
                        ScaleWspBleService.stop(appContext);
                    }

                } else if (connectedDevice.getDeviceType() == 160) {
                    // 断开身高一体机
                    HeightScaleBleService.stop(appContext);
                } else {
                    // 断开其它蓝牙秤和广播秤
                    ScaleBleService.stop(appContext);
                    ScaleBroadcastService.stop(appContext);
                    ScaleFoodietManager.getInstance(appContext).stopConnect();
                }
                
                // Marks that a stop request was issued for the current device; the OK result still
                // waits for the delayed runnable below.
                isDisconnect = true;
            }

        }
        final String RESULT_MGS = "disconnectDevice方法调用";
        // Reached only when the mac differs from connectedDevice's mac, so the callback gets
        // ERROR_ILLEGAL_ARGUMENT and connectedDevice is kept.
        if (!isDisconnect) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--设置断开的设备不是当前连接的设备");
            return;
        }

        QNLogUtils.logAndWrite(TAG, RESULT_MGS);
        // The result is delayed 200 ms and runs on the handler's thread. During that window
        // connectedDevice still points at the old device, so calls made meanwhile still see it as
        // connected.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectedDevice = null;
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        }, 200);
    }

    /**
     * 解析配置文件数据
     *
     * @param dataJson      需要解析的数据
     * @param isLoadDefault 是否为读取本地文件时调用
     */
    private void decodeFileData(String dataJson, final boolean isLoadDefault, final QNResultCallback callback) {
        // The input passes through NewUtils.jiem first and only the result is parsed; companyLog
        // records the decoded text.
        String dataStr = NewUtils.jiem(dataJson);
        QNLogUtils.companyLog(TAG, "decodeFileData：" + dataStr);
        // FileDataParser returns null for text it cannot parse, which is reported as
        // ERROR_INIT_FILE.
        FileData fileData = FileDataParser.parse(dataStr);

        if (fileData == null) {
            QNLogUtils.logAndWrite(TAG, "decodeFileData--解析出来的数据异常：" + dataStr);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;

        } else {
            QNLogUtils.companyLog(TAG, "decodeFileData--fileData：" + fileData);
        }

        // isLoadDefault is true only when reloading the saved file after requestAuthFile. If the
        // stored data is newer, or belongs to another app id, the file is not applied and only
        // verification runs. For example, a current updateTimeStamp of 200 against 100 in the file
        // keeps the current data.
        if (isLoadDefault &&
                (AuthConfig.updateTimeStamp > fileData.getUpdateTimeStamp() || !AuthConfig.appId.equals(fileData.getAppId()))) {
            // 当前数据比读取的数据新或appId不一致时，直接校验包名
            handlePackageVerification(callback);

        } else {
            // Case-insensitive here, while verifyAppId later compares exactly against
            // AuthConfig.appId.
            if (!appId.equalsIgnoreCase(fileData.getAppId())) {
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            // 如果本地解析数据包名为空，则表示没有包名限制，否则判定当前的包名
            if (!TextUtils.isEmpty(fileData.getPackageNameArray()) &&
                    !fileData.getPackageNameArray().contains(appContext.getPackageName())) {
                lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }

            // 保存配置文件数据
            AuthConfig.apply(fileData);

            // 是否需要联网检测配置文件
            boolean isCheckFile = fileData.getServerType() == 0 && !isLoadDefault;
            // Cleared so that a re-init whose file lists fewer packages does not keep names from
            // an earlier file.
            packageNames.clear(); // 需要先清空
            if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
                // split(",") does not trim. A list written as "a.b, c.d" yields " c.d" with a
                // leading space, which verifyAppId will never match.
                packageNames.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
            }

            // Online mode: the callback first gets the local verification result and may then get
            // another from requestAuthFile. This cannot loop, because requestAuthFile reloads with
            // isLoadDefault true, which makes isCheckFile false on the next pass.
            if (isCheckFile) {
                QNLogUtils.log("decodeFileData--联网检查配置文件合法性");
                handlePackageVerification(callback);
                requestAuthFile(appId, callback);
            } else {
                // Offline mode: verification uses only the file just applied.
                handlePackageVerification(callback);
                QNLogUtils.log("decodeFileData--离线检查配置文件合法性");
            }

        }

    }

    /**
     * 检查当前是否能使用BLE
     */
    private boolean checkBleEnvironment(QNResultCallback callback) {
        //  检查1： 是否支持蓝牙
        if (!BleUtils.isSupportBLE(appContext)) {
            // The checks run in a fixed order (BLE support, adapter on, location), and only the
            // first failure is reported, each with its own status.
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "checkBle--不支持蓝牙BLE");
            return false;
        }

        //  检查2：是否开启蓝牙
        if (!BleUtils.isEnable(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "checkBle--没有开启蓝牙");
            return false;
        }

        //  检查3：是否有开启定位权限和定位服务

        // 是否忽略定位检查
        boolean isNotCheckGps = false;

        // Without a stored config, isNotCheckGps stays false and location is checked.
        QNConfig config = ConfigStore.getInstance().getConfig();
        if (config != null) {
            isNotCheckGps = config.isNotCheckGPS();
        }

        // When both the app's targetSdkVersion and the running system are above API 30, location
        // is not checked. For example, target 33 on API 34 skips it, while target 30 on API 34
        // still checks.
        if (appContext.getApplicationInfo().targetSdkVersion > 30 && Build.VERSION.SDK_INT > 30) {
            isNotCheckGps = true;
        }

        if (!isNotCheckGps) {
            // A missing location permission blocks the call, while location services being turned
            // off below only writes a log line.
            if (false == BleUtils.hasLocationPermission(appContext)) {
                lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite(TAG, "checkBle--没有定位权限");
                return false;

            } else if (!BleUtils.isLocationOpen(appContext)) {
                // 没有打开定位功能，可能导致扫描不到设备，只记录日志
                QNLogUtils.logAndWrite(TAG, "checkBle--没有开启定位功能，可能导致扫描不到设备");
            }
        }

        // True means the caller may go on to scan or connect.
        return true;

    }

    /**
     * 注册接收数据的接收器
     */
    private void registerDataReceivers() {

        // dataReceiver must already be assigned; setDataListener, the only caller, creates it just
        // before this call.
        IntentFilter dateEvents = new IntentFilter();
        // This receiver also gets connection-state changes, so data events can follow the
        // connection life cycle.
        dateEvents.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE"); // 用于接收连接状态
        dateEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT"); // 用于接收体重数据
        dateEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA"); // 用于接收实时数据
        dateEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA"); // 用于接收存储数据
        dateEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA"); // 用于接收电池电量
        dateEvents.addAction("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL"); // 用于接收身高测量失败
        // 向本地广播管理器注册接收器
        LocalBroadcastManager.getInstance(appContext).registerReceiver(dataReceiver, dateEvents);

    }

    /**
     * 处理包名检测
     */
    private void handlePackageVerification(QNResultCallback callback) {
        // verifyAppId leaves its outcome in lastStatus, which the branch below reads.
        verifyAppId(appId);
        if (lastStatus.equals(CheckStatus.OK)) {// 校验成功
            // Each successful verification resets the scan configuration to the builder defaults,
            // replacing any earlier ScanConfig.
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());// 设置默认的扫描配置
            sdkInitialized = true;

            // Unlike most callers in this class, a null callback is tolerated here.
            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.log(TAG, "包名校验成功");

        } else {
            sdkInitialized = false;

            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.log(TAG, "包名校验失败：" + lastStatus.getMsg());
        }
    }

    /**
     * 请求权限校验
     *
     * @param appId 要检验的appId
     */
    private void requestAuthFile(final String appId, QNResultCallback callback) {
        // 1000 * 60 * 30 = 1,800,000 ms between network requests for the same appId.
        long oneTime = 1000 * 60 * 30;// 间隔时间为30分钟
        long nowTime = System.currentTimeMillis();
        // The default 0 for an appId never saved gives a difference equal to the current time, far
        // above the interval, so the first request always goes out.
        long timeDiff = nowTime - prefs.getLong(appId, 0L);

        // For example, a save 10 minutes ago gives 600,000 < 1,800,000, so the saved file is
        // reloaded instead of asking the server.
        if (timeDiff < oneTime) {
            // 间隔时间内不请求网络，读取本地文件
            loadConfigFile(ConfigFileUtils.getFilePath(appContext), true, callback);
            return;
        }

        try {
            String errorMsg = "请求异常";
            // Blocking network call. It is reached only from InitFileTask's background work,
            // through loadConfigFile and decodeFileData, because only that path passes
            // isLoadDefault false.
            String result = AuthRequest.request(appId);
            // The response text passes through NewUtils.jiem before being read as JSON; the raw
            // result is what gets written to the file below.
            String dataJson = NewUtils.jiem(result);
            QNLogUtils.logAndWrite(TAG, "请求结果:", dataJson);

            JSONObject josnObject = new JSONObject(dataJson);
            // getString throws JSONException when "code" is missing, which lands in the catch
            // block and its fallback to the saved file.
            String code = josnObject.getString("code");

            // A "50000" code ends initialization with ERROR_INVALIDATE_APP_ID and skips the
            // saved-file fallback.
            if (code.equalsIgnoreCase("50000")) {// 如果服务器证实当前无权限

                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;

            } else if (code.equalsIgnoreCase("20001")) {
                // A "20001" code is turned into an exception so it takes the same fallback as a
                // network failure.
                errorMsg = "请求服务器数据时，服务器提示频繁";

                QNLogUtils.logAndWrite(TAG, errorMsg);
                throw new Exception(errorMsg);

            } else {

                // 1.保存本次请求的时间戳
                prefs.putLong(appId, System.currentTimeMillis());

                // 2.写入文件
                boolean isWriteFile = ConfigFileUtils.writeFile(appContext, result);

                // The timestamp is stored before the write. Even if writing fails, no new request
                // goes out for 30 minutes; those calls reload whatever file is already saved.
                if (isWriteFile) {

                    // 3.读取本地文件，在回调控制权限问题
                    loadConfigFile(ConfigFileUtils.getFilePath(appContext), true, callback);

                } else {
                    errorMsg = "写文件到本地时出错";
                    QNLogUtils.logAndWrite(TAG, errorMsg);
                    throw new Exception(errorMsg);
                }
            }

        } catch (Exception e) {
            // Any failure, including the thrown "20001" case, falls back to local data rather than
            // failing initialization.
            e.printStackTrace();

            String errorMsg = "请求异常" + e.getLocalizedMessage();
            QNLogUtils.logAndWrite(TAG, errorMsg);
            // With no saved file, verification uses the data decodeFileData applied before making
            // the request.
            if (!ConfigFileUtils.hasSavedFile(appContext)) { // 本地没有保存过请求结果
                QNLogUtils.log(TAG, "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());
                handlePackageVerification(callback);
            } else {
                // 读取本地文件，在回调控制权限问题
                loadConfigFile(ConfigFileUtils.getFilePath(appContext), true, callback);
            }
        }

    }

    /**
     * 读取字符串，传入路径有问题则报错，解析数据有问题则报错
     */
    private void loadConfigFile(String firstDataFilePath, boolean isLoadDefault, QNResultCallback callback) {
        // Set once decodeFileData is reached; decodeFileData reports its own errors. This method
        // reports ERROR_FIRST_DATA_FILE_URI only when the file is missing, unreadable or empty.
        boolean isSuccessfulLoader = false;

        // Existence and reading both go through ConfigFileUtils with the application context, so
        // the path is read the way ConfigFileUtils expects.
        if (ConfigFileUtils.exists(appContext, firstDataFilePath)) {
            String dataJson = ConfigFileUtils.readFile(appContext, firstDataFilePath);
            // 去掉所有换行
            dataJson = dataJson == null ? null : dataJson.replaceAll("\\n", "").trim();
            QNLogUtils.log(TAG, "initSdk--初始化文件读取数据:" + dataJson + "；isLocal：" + isLoadDefault);
            // A null read result, even though the file exists, is treated as a bad path.
            if (dataJson == null) {
                QNLogUtils.error(TAG, "initSdk--初始化文件地址错误");
            } else if (!dataJson.isEmpty()) {
                decodeFileData(dataJson, isLoadDefault, callback);
                isSuccessfulLoader = true;
            } else {
                QNLogUtils.error(TAG, "initSdk--初始化文件读取数据异常,数据为空");
            }
        } else {// 初始化文件不存在
            QNLogUtils.error(TAG, "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFilePath);
        }

        if (!isSuccessfulLoader) {
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }

    }

    /**
     * 注册接收用户信息的广播接收器
     */
    private void registerUserReceivers() {

        // scaleReceiver must already exist; setDataListener creates it just before calling this.
        // These actions cover user register, delete, visit and sync results, bow location and SN,
        // reset and identify-weight results.
        IntentFilter connectionEvents = new IntentFilter();
        connectionEvents.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        connectionEvents.addAction("com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT");
        // 向本地广播管理器注册接收器
        LocalBroadcastManager.getInstance(appContext).registerReceiver(scaleReceiver, connectionEvents);

    }

    /**
     * 停止增强广播
     */
    private void stopEnhancedBroadcast() {
        // Same API 21 gate as startEnhancedBroadcast. A fresh no-op callback object is passed just
        // to reach the manager's stop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailure() {
                }
            }).stop(appContext);
        }
    }

    /**
     * 获取单例类实例
     */
    public static QNBleApi getInstance(Context context) {
        // Only the application context is passed on. The first call creates the instance, and
        // later calls never replace it, whatever context they pass.
        InstanceHolder.ensureInstance(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    /**
     * 把蓝牙广播包解析成QNBleBroadcastDevice广播设备实例
     */
    public QNBleBroadcastDevice buildBroadcastDevice(BluetoothDevice mDevice, int rssi, byte[] scanRecord,
                                                     QNResultCallback callback) {

        // The callback is dereferenced without a null check, so callers must always pass one.
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite(TAG, "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // The raw advertisement bytes are parsed into a ScanRecord and wrapped with the device and
        // RSSI so the scale helpers can classify them.
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult result = new ScanResult(mDevice, record, rssi);
        // The type is read before the validity check, but it is used only after that check passes.
        int deviceType = ScaleBleUtils.checkScaleType(result);
        // Both the scale recognition and ScanDataChecker must pass; either failure is reported as
        // ERROR_ILLEGAL_ARGUMENT.
        if (!ScaleBleUtils.isQNScale(result) || !ScanDataChecker.isValidScanResult(result)) {
            QNLogUtils.logAndWrite(TAG, "buildBroadcastDevice--参数异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Only types 120 and 121 become broadcast devices. A kitchen advertisement of type 123,
        // for example, gets ERROR_DEVICE_TYPE and null.
        if (deviceType == 121 || deviceType == 120) {
            QNBleBroadcastDevice device = new QNBleBroadcastDevice();
            device.buildData(appContext, result);
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return device;
        } else {
            QNLogUtils.logAndWrite(TAG, "buildBroadcastDevice--不是广播秤");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

    }

    /**
     * 把蓝牙广播包解析成QNBleDevice设备实例
     */
    public QNBleDevice buildDevice(BluetoothDevice mDevice, int rssi, byte[] scanRecord, QNResultCallback callback) {
        // Without a callback nothing can be reported, so the method only logs and returns null.
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "buildDevice--callback==null");
            return null;
        }

        if (!sdkInitialized) {
            QNLogUtils.logAndWrite(TAG, "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;

        } else if (mDevice == null || scanRecord == null) {
            QNLogUtils.logAndWrite(TAG, "buildDevice--参数为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;

        } else {
            QNBleDevice device = new QNBleDevice();
            // fromScanData returns a new device or null, so the object created on the line above
            // is only used to make this call.
            device = device.fromScanData(mDevice, rssi, scanRecord);
            if (device == null) {
                QNLogUtils.logAndWrite(TAG, "buildDevice--广播数据异常");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            } else {
                // On success the device is returned without calling the callback, and lastStatus
                // is left as it was.
                return device;
            }
        }

    }

    /**
     * 构建给flutter使用的设备
     */
    public QNBleDevice buildFlutterDevice(String modeId, String mac) {
        // No initialization check and no callback: the device is built directly from a mode id and
        // a MAC.
        return new QNBleDevice().fromModeIdAndMac(modeId, mac);
    }

    /**
     * 把蓝牙广播包解析成QNBleKitchenDevice设备实例
     */
    public QNBleKitchenDevice buildKitchenDevice(BluetoothDevice mDevice, int rssi, byte[] scanRecord,
                                                 QNResultCallback callback) {
        // As in buildBroadcastDevice, the callback is used without a null check, so it is
        // required.
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult result = new ScanResult(mDevice, record, rssi);
        int deviceType = ScaleBleUtils.checkScaleType(result);
        if (!ScaleBleUtils.isQNScale(result) || !ScanDataChecker.isValidScanResult(result)) {
            QNLogUtils.logAndWrite(TAG, "buildKitchenDevice--参数异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Types 123 and 101 both produce a kitchen device and differ only in the boolean passed to
        // buildData; any other type gets ERROR_DEVICE_TYPE.
        if (deviceType == 123) {
            QNBleKitchenDevice device1 = new QNBleKitchenDevice();
            device1.buildData(result, false);
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return device1;

        } else if (deviceType == 101) {
            QNBleKitchenDevice device1 = new QNBleKitchenDevice();
            device1.buildData(result, true);
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return device1;

        } else {
            QNLogUtils.logAndWrite(TAG, "buildKitchenDevice--不是厨房秤");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;

        }
    }

    /**
     * 构建一个协议处理者
     */
    public QNBleProtocolHandler buildProtocolHandler(final QNBleDevice qnBleDevice,
                                                     QNUser qnUser,
                                                     final QNBleProtocolDelegate qnBleProtocolDelegate,
                                                     QNResultCallback callback) {
        // Checks run in order (initialization, device and mac, user, delegate, then both data
        // receivers) and the first failure is reported.
        QNLogUtils.logAndWrite(TAG, "buildProtocolHandler---------------");

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }

        if (qnBleDevice == null || TextUtils.isEmpty(qnBleDevice.getMac())) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (null == qnUser) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--user==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (null == qnBleProtocolDelegate) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--delegate==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // The handler never touches the receivers, but they must exist because they are updated
        // below with the chosen device and user.
        if (null == dataReceiver) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (null == scaleReceiver) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // toBleUser returning null is reported as a gender error, the only cause this method
        // assigns to it.
        BleUser bleUser = qnUser.toBleUser(qnUser);
        if (null == bleUser) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // The shared device and user are replaced before the unit and algorithm steps. If the
        // algorithm match below fails, they stay changed anyway.
        connectedDevice = qnBleDevice;
        user = qnUser;

        if (dataReceiver != null) {
            dataReceiver.setDevice(qnBleDevice);
            dataReceiver.setUser(qnUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(qnBleDevice);
            scaleReceiver.setUser(qnUser);
        }

        // 设置单位
        final QNConfig config = ConfigStore.getInstance().getConfig();
        // With no stored config, unit 0 is handed to UnitConverter.
        final int unit = UnitConverter.toBleUnit(config == null ? 0 : config.getUnit());

        // The ScaleConfigManager config is global, so this unit also applies to any later
        // connection until another call sets it again.
        BleScaleConfig sConfig = ScaleConfigManager.getInstance().getScaleConfig();
        sConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(sConfig);

        // 构建秤
        final BleScale bleScale = new BleScale();
        // -1 means the shape and goal pair has no algorithm, and the handler is not built.
        int algorithm = AlgorithmUtils.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--匹配算法失败:" + lastStatus.getMsg());
            return null;
        }

        // 0 and 10 defer to the device default. For example, a match of 10 on a device whose
        // default is 4 gives 4, unless the user's selfhood is valid, which overrides both.
        if (algorithm == 0 || algorithm == 10) {
            algorithm = qnBleDevice.getDefaultAlgorithm();
        }
        // 使用用户设置的算法
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(qnBleDevice.getMac());
        // Type 160 always gets category 126; other devices get 130 with WiFi support and 100
        // without.
        if (qnBleDevice.getDeviceType() == 160) {
            bleScale.setScaleCategory(126);// 身高一体机
        } else {
            bleScale.setScaleCategory(qnBleDevice.isSupportWifi() ? 130 : 100);
        }

        bleScale.setModelId(qnBleDevice.getModeId());
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());

        // OK has already been reported by the time the handler is created and returned.
        return new QNBleProtocolHandler(bleScale, bleUser, qnBleDevice, qnBleProtocolDelegate, appContext);
    }

    /**
     * Same as the full overload with no indicate config.
     */
    public QNUser buildUser(final String userId, final int height, final String gender, final Date birthDay,
                            final int athleteType, final UserShape userShape, final UserGoal userGoal,
                            final double unclothesWeight, int index, int secret, final QNResultCallback callback) {
        return buildUser(userId, height, gender, birthDay, athleteType, userShape, userGoal, unclothesWeight, index,
                secret, null, callback);

    }

    /**
     * Full builder; every overload ends here. Checks run in a fixed order, and each failure
     * reports its own status and returns null.
     */
    public QNUser buildUser(final String userId, final int height, final String gender, final Date birthDay,
                            final int athleteType, final UserShape userShape, final UserGoal userGoal,
                            final double unclothesWeight, int index, int secret, QNIndicateConfig indicateConfig,
                            final QNResultCallback callback) {

        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "buildUser--callback==null");
            return null;
        }

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "buildUser--还未初始化SDK就调用了此方法");
            return null;
        }

        // userShape 为null时直接返回
        if (userShape == null) {
            QNLogUtils.logAndWrite(TAG, "buildUser--userShape==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNLogUtils.logAndWrite(TAG, "buildUser--userGoal==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Only the exact lowercase strings pass, so "Male" or "MALE" give ERROR_USER_GENDER.
        if (gender == null || !(gender.equals("male") || gender.equals("female"))) {
            QNLogUtils.logAndWrite(TAG, "buildUser--设置gender异常;gender:" + gender);
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Only null is rejected; an empty id string is accepted.
        if (userId == null) {
            QNLogUtils.logAndWrite(TAG, "buildUser--userId==null");
            lastStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (birthDay == null) {
            QNLogUtils.logAndWrite(TAG, "buildUser--birthDay==null");
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // A negative value from DateHelper.getAge is reported as a birthday error.
        int ageFlag = DateHelper.getAge(birthDay);
        if (ageFlag < 0) {
            QNLogUtils.logAndWrite(TAG, "buildUser--设置birthDay异常;birthDay:" + DateHelper.format(birthDay));
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // athleteType must be exactly 0 or 1.
        if (!(athleteType == 0 || athleteType == 1)) {
            QNLogUtils.logAndWrite(TAG, "buildUser--模式设置参数异常");
            lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Matched here so a bad shape and goal pair fails at build time; the connect methods match
        // again with the same values.
        int algorithm = AlgorithmUtils.matchAlgorithm(userShape, userGoal);
        if (algorithm == -1) {
            QNLogUtils.logAndWrite(
                    TAG,
                    "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:"
                            + userGoal.getCode());

            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // unclothesWeight, index and secret only need to be non-negative here; the WSP and
        // user-management connects enforce narrower index and secret ranges.
        if (unclothesWeight < 0) {
            QNLogUtils.logAndWrite(TAG, "buildUser--clothesWeight小于0:" + unclothesWeight);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (index < 0) {
            QNLogUtils.logAndWrite(TAG, "buildUser--index:" + index);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (secret < 0) {

            QNLogUtils.logAndWrite(TAG, "buildUser--secret:" + secret);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Height is passed through unchecked.
        QNUser user = new QNUser().init(userId, height, gender, birthDay, athleteType, userShape, userGoal,
                unclothesWeight, index, secret, indicateConfig);
        QNLogUtils.log(TAG, "构建用户:" + user);
        // Success is reported with a local status, so lastStatus keeps its previous value.
        CheckStatus status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());

        return user;
    }

    /**
     * Index and secret default to 0.
     */
    public QNUser buildUser(final String userId, final int height, final String gender, final Date birthDay,
                            final int athleteType, final UserShape userShape, final UserGoal userGoal,
                            final double unclothesWeight, final QNResultCallback callback) {
        return buildUser(userId, height, gender, birthDay, athleteType, userShape, userGoal, unclothesWeight, 0, 0,
                callback);
    }

    /**
     * 根据用户目标和形体生成用户实例
     */
    public QNUser buildUser(final String userId, final int height, final String gender, final Date birthDay,
                            final int athleteType, final UserShape userShape, final UserGoal userGoal,
                            final QNResultCallback callback) {
        // Unclothed weight 0.0 and index and secret 0.
        return buildUser(userId, height, gender, birthDay, athleteType, userShape, userGoal, 0.0,
                0, 0, callback);
    }

    /**
     * 根据用户目标和形体生成用户实例
     */
    public QNUser buildUser(final String userId, final int height, final String gender, final Date birthDay,
                            final int athleteType, final QNResultCallback callback) {
        // No shape or goal, which may lead the connect methods to fall back to the device's
        // default algorithm.
        return buildUser(userId, height, gender, birthDay, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE,
                0.0, 0, 0, callback);
    }

    /**
     * 根据用户目标和形体生成用户实例
     */
    public QNUser buildUser(final String userId, final int height, final String gender, final Date birthDay,
                            final UserShape userShape, final UserGoal userGoal,
                            final QNResultCallback callback) {
        // Athlete type 0, with the given shape and goal.
        return buildUser(userId, height, gender, birthDay, 0, userShape, userGoal, 0.0, 0, 0,
                callback);
    }

    /**
     * 根据用户目标和形体生成用户实例
     */
    public QNUser buildUser(final String userId, final int height, final String gender, final Date birthDay,
                            final QNResultCallback callback) {
        // Every optional value takes its default: athlete type 0, no shape or goal, weight 0.0,
        // index and secret 0.
        return buildUser(userId, height, gender, birthDay, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE,
                0.0, 0, 0, callback);
    }

    /**
     * 连接厨房秤
     */
    public void connectBleKitchenDevice(QNBleKitchenDevice device, final QNResultCallback callback) {

        // As in the other connect methods, no callback means the call only logs and returns.
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "connectBleKitchenDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite(TAG, "connectBleKitchenDevice");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectBleKitchenDevice--" + lastStatus.getMsg());
            return;

        }

        // 需要判断传入的对象参数是否有效
        if (null == device || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite(TAG, "connectBleKitchenDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // Without a kitchen data listener no results could be delivered, so connecting is refused.
        if (kitchenReceiver == null) {
            QNLogUtils.logAndWrite(TAG, "connectBleKitchenDevice--mKitchenEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // The Bluetooth environment is checked only after the arguments, so an argument error is
        // reported even with Bluetooth off.
        if (!checkBleEnvironment(callback)) {
            return;
        }

        // 判断完成，在接受广播中，需要这些信息
        kitchenDevice = device;
        // The receiver needs the device to relate incoming kitchen data to it.
        kitchenReceiver.setDevice(device);
        // One category, 101, is used for every kitchen device, whichever type buildKitchenDevice
        // accepted.
        int category = 101;

        // 开启连接
        BleScale scale = new BleScale();
        scale.setMac(device.getMac());
        scale.setScaleCategory(category);
        // OK below means the connection was started, not that it succeeded; the outcome arrives
        // through kitchenReceiver.
        ScaleFoodietManager.getInstance(appContext).startConnect(scale);
        lastStatus = CheckStatus.OK;
        // 回调信息
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite(TAG, "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");

    }

    /**
     * 连接设备，根据设备类型开启对应的蓝牙连接服务
     */
    public void connectDevice(QNBleDevice device, QNUser user, final QNResultCallback callback) {

        // Checks run in order (callback, initialization, device, then receivers and environment),
        // and a null user is replaced by a default rather than rejected.
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "connectDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite(TAG, "connectDevice还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDevice--" + lastStatus.getMsg());
            return;

        }

        if (null == device || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite(TAG, "connectDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        QNUser curUser;
        if (null != user) {
            curUser = user;
        } else {
            QNLogUtils.logAndWrite(TAG, "connectDevice--qnUser==null,构建默认user");
            QNUser defaultUser = new QNUser();
            // The default user is built with a birthday 30 years before now, a fixed id, height
            // 170, male and no shape or goal.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -30);
            curUser = defaultUser.init("123456789", 170, "male", calendar.getTime(),
                    0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, null);
            QNLogUtils.logAndWrite(TAG, "构建用户:" + curUser);
        }

        // The receivers are checked after any default user is built; that user is dropped if this
        // check fails.
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite(TAG, "connectDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (scaleReceiver == null) {
            QNLogUtils.error(TAG, "connectDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // The Bluetooth checks run before the shared device and user are replaced, so a failure
        // here leaves the previous connection state untouched.
        if (!checkBleEnvironment(callback)) {
            return;
        }
        // For a caller-supplied user, a null result from toBleUser is reported as a gender error.
        BleUser bleUser = curUser.toBleUser(curUser);
        if (null == bleUser) {
            QNLogUtils.logAndWrite("QNUser", "connectDevice--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // 判断完成，在接受广播中，需要这些信息
        connectedDevice = device;
        // Every receiver present gets the same device and user so incoming broadcasts can be
        // matched to them.
        this.user = curUser;
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(curUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(curUser);
        }

        // 设置单位
        QNConfig config = ConfigStore.getInstance().getConfig();
        // The unit is written into the global scale config before the service starts. With no
        // stored config, unit 0 is converted.
        int unit = UnitConverter.toBleUnit(config == null ? 0 : config.getUnit());
        BleScaleConfig sConfig = ScaleConfigManager.getInstance().getScaleConfig();
        sConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(sConfig);

        // 构建秤
        BleScale bleScale = new BleScale();
        // Same algorithm choice as buildProtocolHandler: -1 fails, 0 and 10 take the device
        // default, and a valid selfhood overrides both.
        int algorithm = AlgorithmUtils.matchAlgorithm(curUser.getUserShape(), curUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }

        // 使用用户设置的算法
        if (curUser.isSelfhoodValid()) {
            algorithm = curUser.getSelfhood();
        }

        // Logs the selfhood value and AuthConfig.fmf next to the chosen algorithm.
        QNLogUtils.logAndWrite(TAG,"selfhood:"+curUser.getSelfhood() +" fmf: " + AuthConfig.fmf);
        QNLogUtils.logAndWrite(TAG, "connectDevice--使用算法:" + algorithm);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());

        int category;
        QNLogUtils.logAndWrite(TAG, "connectDevice--秤类型:" + device.getDeviceType());
        // Category choice. For example, type 120 that is not one-to-one gives 121 when
        // isBroadcast121 is true and 120 otherwise. A one-to-one device gives 124. Any other
        // device gives 130 with WiFi support and 100 without.
        if (device.getDeviceType() == 120 && !device.getOneToOne()) {
            // 如果是广播秤
            if (!device.isBroadcast121()) {
                category = 120;
            } else {
                category = 121;
            }
        } else {
            category = device.getOneToOne() ? 124 : (device.isSupportWifi() ? 130 : 100);
        }
        // Branches below may replace this category: type 140 uses the device's own, and a category
        // 127 device also copies it.
        bleScale.setScaleCategory(category);

        // Any one-to-one device goes to the broadcast service as well, even one whose type is not
        // 120.
        if (device.getDeviceType() == 120
                || device.getOneToOne()) {
            // 如果是广播秤
            boolean isNotCheckGps = false;
            QNConfig qnConfig = ConfigStore.getInstance().getConfig();
            if (qnConfig != null) {
                isNotCheckGps = qnConfig.isNotCheckGPS();
                // Enhanced advertising starts only when the stored config enables it.
                if (qnConfig.isEnhanceBleBroadcast()) {
                    // 开启增强广播
                    startEnhancedBroadcast(qnConfig);
                }
                // The stored shared config is modified here, so the duration stays 0 for every
                // later reader of ConfigStore.
                qnConfig.setDuration(0);
            }

            // isNotCheckGps here comes only from the config; the API-level rule in
            // checkBleEnvironment is not applied to this flag.
            ScaleBroadcastService.start(appContext, bleScale, bleUser, isNotCheckGps);
            QNLogUtils.logAndWrite(TAG, "connectDevice--开启蓝牙广播秤连接服务");


        } else if (device.getDeviceType() == 140) {
            // WSP秤，有配网信息时设置WiFi信息

            if (connectionReceiver != null) {
                // This is the WiFi config that connectDeviceSetWiFi handed to connectionReceiver.
                // When it is null, the WSP scale is started without WiFi info.
                QNWiFiConfig wifiConfig = connectionReceiver.getWiFiConfig();
                if (null != wifiConfig) {

                    // The OTA URL and encryption key come from a newly created QNUserScaleConfig,
                    // so they carry that class's default values.
                    QNUserScaleConfig scaleConfig = new QNUserScaleConfig();
                    WSPWiFIInfo wifiInfo = new WSPWiFIInfo();
                    wifiInfo.setWifiName(wifiConfig.getSsid());
                    wifiInfo.setWifiPassword(wifiConfig.getPwd());
                    wifiInfo.setServerUrl(wifiConfig.getServeUrl());
                    wifiInfo.setFotaUrl(scaleConfig.getOtaUrl());
                    wifiInfo.setEncryptionKey(scaleConfig.getEncryption());
                    bleScale.setWspWiFIInfo(wifiInfo);

                }

            }

            // The category chosen above is replaced by the device's own category for type 140.
            bleScale.setScaleCategory(device.getScaleCategory());
            bleScale.setResistanceDisrupt(true);
            bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
            // The WSP and VA user algorithm is derived from the athlete type and the chosen
            // algorithm.
            int newAlgorithm = AlgorithmUtils.toScaleUserAlgorithm(bleUser.getAthleteType(), algorithm);
            bleUser.setAlgorithm(newAlgorithm);
            bleUser.setNeedSyncUserInfo(true);
            bleUser.setVisitorMode(true);

            // 设置8电极（用户算法也使用8电极算法）
            if (device.isSupportEightElectrodes()) {
                bleScale.setSupportWSPEight(true);
                // Eight-electrode support forces user algorithm 7, overriding the converted value.
                bleUser.setAlgorithm(7);
            }

            // VA scales use the VA manager singleton; other type 140 scales use the WSP service.
            if (device.isVaScale()) {
                ScaleVAManagerService.getInstance(appContext).startConnect(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite(TAG, "connectDevice--开启va蓝牙体脂秤连接服务");
            } else {
                ScaleWspBleService.start(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite(TAG, "connectDevice--开启wsp蓝牙体脂秤连接服务");
            }

        } else if (device.isLeFuScale()) {
            // 如果是乐福秤
            try {
                QNLogUtils.logAndWrite(TAG, "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
            } catch (Exception e) {
                QNLogUtils.logAndWrite(TAG, "connectDevice--乐福秤连接服务不存在");
            }

        } else if (device.getDeviceType() == 160) {
            // 如果是身高一体机
            HeightScaleBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite(TAG, "connectDevice--开启身高一体机连接服务");

        } else {
            // 如果是蓝牙体脂秤

            // 类型为127的秤固定使用算法7
            if (device.getScaleCategory() == 127) {
                // Category 127 fixes algorithm 7 on both the scale and the user, whatever was
                // matched above.
                bleScale.setAlgorithm(7);
                bleUser.setAlgorithm(7);
                bleScale.setScaleCategory(device.getScaleCategory());
            }

            // Every device not matched by an earlier branch is started with ScaleBleService.
            ScaleBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite(TAG, "connectDevice--开启蓝牙体脂秤连接服务");
        }

        // OK means the service was started; connection progress arrives through the receivers.
        lastStatus = CheckStatus.OK;
        // 回调信息
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite(TAG, "connectDevice--蓝牙连接服务开启成功,开始连接");

    }

    /**
     * 配网
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser user, QNWiFiConfig wiFiConfig, QNResultCallback callback) {

        // 1 判断秤与WiFi是否可用
        if (device.getDeviceType() == 140 && !wiFiConfig.checkServerVail()) {
            // For type 140 the server URL is checked first, so a bad URL is reported as a WiFi
            // parameter error before WiFi support is checked.
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + wiFiConfig.getServeUrl());
            return;
        }

        // Every device must support WiFi, whatever its type.
        if (!device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDeviceSetWiFi--设备异常，非双模称：" + status.getMsg());
            return;
        }

        // Password and SSID are checked last. device, wiFiConfig and callback are all dereferenced
        // without null checks, and connectionReceiver must exist, which requires initSdk to have
        // run.
        if (!wiFiConfig.checkPWDVail() || !wiFiConfig.checkSSIDVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDeviceSetWiFi--参数错误：" + status.getMsg());
            return;

        }

        // 判断完成，在接受广播中，需要这些信息
        connectionReceiver.setWiFiConfig(wiFiConfig);
        // 链接设备
        connectDevice(device, user, callback);
    }

    /**
     * 连接用户管理秤
     */
    public void connectUserScaleDevice(QNBleDevice bleDevice, QNUserScaleConfig config, final QNResultCallback callback) {

        // Same early checks as connectWspDevice, then type 140 is required; the shared state is
        // replaced only after the checks up to the environment pass.
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--还未初始化就调用了此方法");
            return;
        }

        // 需要判断传入的对象参数是否有效
        if (null == bleDevice || TextUtils.isEmpty(bleDevice.getMac())) {
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (null == config) {
            QNLogUtils.logAndWrite(TAG, "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // Only type 140 devices are managed through this method.
        if (bleDevice.getDeviceType() != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：" + status.getMsg());
            return;
        }

        // Outside visitor mode, change and regist may not both be true; in visitor mode that pair
        // is allowed, because the visitor branch below wins.
        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (dataReceiver == null) {
            QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (scaleReceiver == null) {
            QNLogUtils.error(TAG, "connectUserScaleDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // An OTA config needs an OTA listener to report progress, so connecting is refused without
        // one.
        QNBleOTAConfig otaConfig = config.getOtaConfig();
        if (otaConfig != null && otaReceiver == null) {
            QNLogUtils.error(TAG, "connectUserScaleDevice--mQNBleOTAEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // The Bluetooth check runs before any shared state is changed.
        if (!checkBleEnvironment(callback)) {
            return;
        }
        QNUser curUser = config.getCurUser();
        BleUser bleUser;

        // Without a current user only configuration (such as WiFi) is sent. The placeholder
        // BleUser uses index -1 and key -1 and is copied into a QNUser so that the algorithm steps
        // below have values to read.
        if (null == curUser) {// 未设置用户时，只进行配网
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            // 赋值给临时变量
            curUser = new QNUser();
            curUser.fillFromBleUser(bleUser);
            QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice--未设置用户信息直接进行配网");

        } else {
            // With a user, its BleUser form is sent to the scale.
            bleUser = curUser.toBleUser(curUser);
        }

        // 判断完成，在接受广播中，需要这些信息
        connectedDevice = bleDevice;
        // The shared device and user are replaced here, before the secret, index and WiFi checks
        // below; a failure in those checks leaves them changed.
        user = curUser;

        if (connectionReceiver != null) {
            connectionReceiver.setDevice(bleDevice);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(bleDevice);
            dataReceiver.setUser(curUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(bleDevice);
            scaleReceiver.setUser(curUser);
        }
        // The OTA receiver needs the device only when an OTA listener is set.
        if (otaReceiver != null) {
            otaReceiver.setDevice(bleDevice);
        }

        // 设置单位
        QNConfig config1 = ConfigStore.getInstance().getConfig();
        // The same global unit update as in connectDevice.
        int unit = UnitConverter.toBleUnit(config1 == null ? 0 : config1.getUnit());
        BleScaleConfig sConfig = ScaleConfigManager.getInstance().getScaleConfig();
        sConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(sConfig);

        // 构建秤
        BleScale bleScale = new BleScale();

        // Same algorithm choice as connectDevice: -1 fails, 0 and 10 take the device default, and
        // a valid selfhood overrides both.
        int algorithm = AlgorithmUtils.matchAlgorithm(curUser.getUserShape(), curUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = bleDevice.getDefaultAlgorithm();
        }

        // 使用用户设置的算法
        if (curUser.isSelfhoodValid()) {
            algorithm = curUser.getSelfhood();
        }

        QNLogUtils.logAndWrite(TAG,"selfhood:"+ curUser.getSelfhood() +" fmf: " + AuthConfig.fmf);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(bleDevice.getMac());
        bleScale.setModelId(bleDevice.getModeId());
        // Resistance disruption is always enabled for these scales.
        bleScale.setResistanceDisrupt(true);
        // Bow support, delayed screen-off and SN reading are copied from the device and the
        // config.
        bleScale.setSupportBow(bleDevice.isSupportBow());
        // 设置延迟熄屏
        bleScale.setDelayScreenOff(config.isDelayScreenOff());

        // 设置读取sn
        bleScale.setReadSN(config.isReadSN());
        // Whether the device itself can return its SN is recorded separately from the config's
        // request to read it.
        bleScale.setSupportWSPReadSN(bleDevice.isSupportReadSN());

        // 秤支持固件升级
        if (otaConfig != null) {
            // OTA data and version are copied only when an OTA config was given.
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(otaInfo);
        }

        bleScale.setSupportWSPReadDeviceInfo(bleDevice.isSupportReadDeviceInfo());

        QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice--秤类型:" + bleDevice.getDeviceType());
        // The category comes from the device, unlike connectWspDevice, which always uses 131.
        bleScale.setScaleCategory(bleDevice.getScaleCategory());
        // The user algorithm is converted from the athlete type and the chosen scale algorithm.
        bleUser.setAlgorithm(AlgorithmUtils.toScaleUserAlgorithm(bleUser.getAthleteType(), algorithm));

        QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());

        // 设置8电极（用户算法也使用8电极算法）
        if (bleDevice.isSupportEightElectrodes()) {
            // Eight-electrode devices force user algorithm 7 after that conversion.
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // Every slot from 1 to 8 missing from the user list is marked for deletion. For example, a
        // list holding indexes 1 and 3 marks 2, 4, 5, 6, 7 and 8.
        if (config.getUserlist() != null) {
            // 获取当前注册用户
            List<Integer> iIndex = new ArrayList<>();
            for (QNUser user : config.getUserlist()) {
                iIndex.add(user.getIndex());
                QNLogUtils.logAndWrite(TAG, "当前已注册用户坑位" + user.getIndex());
            }
            // 找到要删除的用户
            List<Integer> delUserIndex = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);

            // Slots found above that are not in use.
            List<Integer> list3 = new ArrayList<>();

            for (Integer str : delUserIndex) {
                if (!iIndex.contains(str)) {
                    list3.add(str);
                }
            }

            // 设置删除用户
            List<VisitUser> deleteLists = new ArrayList<>();
            for (Integer deleteIndex : list3) {
                VisitUser user = new VisitUser();
                user.setUserIndex(deleteIndex);
                deleteLists.add(user);
                QNLogUtils.logAndWrite(TAG, "当前需删除的用户坑位" + deleteIndex);
            }
            // The delete list goes to the WspUserDeleteConfig singleton, which the scale service
            // reads on connect.
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteLists);
        }
        // 设置用户管理秤中的删除用户
        List<Integer> deleteUsers = config.getDeleteUsers();
        // getDeleteUsers must not be null. A non-empty list is handed to setDeleteUser after the
        // user-list result above.
        if (!deleteUsers.isEmpty()) {
            List<VisitUser> deleteLists = new ArrayList<>();
            for (Integer deleteIndex : deleteUsers) {
                VisitUser user = new VisitUser();
                user.setUserIndex(deleteIndex);
                deleteLists.add(user);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteLists);
        }

        // The mode rules run only when the caller supplied a user, not for the placeholder user
        // built above.
        if (config.getCurUser() != null) {
            // Visitor mode takes precedence over regist and change.
            if (config.isVisitor()) {
                bleUser.setVisitorMode(true);// 访客模式需要同步用户信息
                bleUser.setNeedSyncUserInfo(true);

            } else if (config.isRegist()) {
                // Registration leaves the slot choice to the scale, so the index sent is -1. The
                // secret check below runs after the shared state and delete list were already set.
                bleUser.setUserIndex(-1);// 注册用户时Index强制为-1

                // 密码范围为1-9999
                if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice--传入的用户secret错误："+config.getCurUser().getSecret());
                    // A secret outside 1 to 9999 ends the call with ERROR_USER_SECRET before any
                    // service starts.
                    CheckStatus status = CheckStatus.ERROR_USER_SECRET;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }

            } else if (bleUser.isVisitorMode()) {
                // 这部分未使用

            } else {

                // 用户index范围为1-8
                if (config.getCurUser().getIndex() < 1
                        || config.getCurUser().getIndex() > 8) {
                    // An index outside 1 to 8 ends the call with ERROR_USER_INDEX.
                    QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice--QNWspConfig中传入的用户index错误："+config.getCurUser().getIndex());
                    CheckStatus status = CheckStatus.ERROR_USER_INDEX;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
                // A change request asks the scale to sync the stored user data.
                if (config.isChange()) {
                    bleUser.setNeedSyncUserInfo(true);
                }

            }

        }

        //传入wifi则进入配网逻辑
        if (config.getWifiConfig() != null) {

            // SSID, server URL, OTA URL and encryption key must all be present; this method has no
            // dataUrl fallback.
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl())) {
                QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice-dataUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            if (TextUtils.isEmpty(config.getOtaUrl())) {
                QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            if (TextUtils.isEmpty(config.getEncryption())) {
                QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            // The key must be exactly 16 characters; "abc" is rejected here, as is any
            // 17-character key.
            if (config.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            // Stored in the shared field as well as on the scale.
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(config.getEncryption());
            wifiInfo.setFotaUrl(config.getOtaUrl());
            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wifiInfo.setWifiName(config.getWifiConfig().getSsid());

            QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice-设置的WiFi信息为：" + wifiInfo);
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            // Without a WiFi config the scale gets null, so no network setup is sent.
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice-配网信息为空");

        }


        // VA scales also get the measure-fat and validity-duration options through VaCustomConfig.
        if (bleDevice.isVaScale()) {

            // 设置关闭测脂和设置的有效时长
            VaCustomConfig vaCustomConfig = new VaCustomConfig();
            vaCustomConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            vaCustomConfig.setEffectDurable(config.isLongTimeValid());
            bleUser.setVaCustomConfig(vaCustomConfig);

            ScaleVAManagerService.getInstance(appContext).startConnect(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice--开启va蓝牙体脂秤连接服务");
        } else {
            // Other type 140 scales start the WSP service with the same scale and user.
            ScaleWspBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务");
        }


        // OK means the service was started, not that the scale accepted the user or WiFi data.
        lastStatus = CheckStatus.OK;
        // 回调信息
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log(TAG, "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接");

    }

    /**
     * 连接WSP双模秤
     */
    public void connectWspDevice(QNBleDevice bleDevice, QNWspConfig config, final QNResultCallback callback) {

        // Same checks and flow as connectUserScaleDevice, with bow coordinates, extra measurement
        // options, a fixed category and WSP-specific error codes.
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--还未初始化就调用了此方法");
            return;
        }

        // 需要判断传入的对象参数是否有效
        if (null == bleDevice || TextUtils.isEmpty(bleDevice.getMac())) {
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (null == config) {
            QNLogUtils.logAndWrite(TAG, "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // Only type 140 devices are accepted.
        if (bleDevice.getDeviceType() != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + status.getMsg());
            return;
        }

        // The same change and regist exclusion as connectUserScaleDevice, again lifted in visitor
        // mode.
        if (!config.isVisitor() && config.isChange()
                && config.isRegist()) {
            QNLogUtils.logAndWrite(TAG, "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (dataReceiver == null) {
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (scaleReceiver == null) {
            QNLogUtils.error(TAG, "connectWspDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // An OTA config needs an OTA listener to be set.
        QNBleOTAConfig otaConfig = config.getOtaConfig();
        if (otaConfig != null && otaReceiver == null) {
            QNLogUtils.error(TAG, "connectWspDevice--mQNBleOTAEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // The Bluetooth check runs before the shared state is touched.
        if (!checkBleEnvironment(callback)) {
            return;
        }

        // A null current user leads to a configuration-only connection with a placeholder user at
        // index -1.
        QNUser curUser = config.getCurUser();
        BleUser bleUser;

        if (null == curUser) {// 未设置用户时，只进行配网
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            // 赋值给临时变量
            curUser = new QNUser();
            curUser.fillFromBleUser(bleUser);
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--未设置用户信息直接进行配网");

        } else {
            // A caller-supplied user is converted to the form the scale service takes.
            bleUser = curUser.toBleUser(curUser);
        }

        // 根据用户的信息设置秤上的测量选项
        bleUser.setCloseMeasureBodyFat(curUser.isMeasureFat());
        bleUser.setHideIndicator(curUser.isIndicateDis());
        bleUser.setHideWeight(config.isHideWeight());
        bleUser.setCloseHeartRate(config.isCloseHeartRate());

        // bow秤需要校验并转换经纬度
        if (bleDevice.isSupportBow()) {

            // Bow scales need coordinates in a form CoordinateUtils accepts.
            String longitude = config.getLongitude();
            String latitude = config.getLatitude();

            // Missing coordinates only produce a log line, and the connection goes on with
            // whatever values the config holds.
            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");

            } else if (!CoordinateUtils.isValidFormat(longitude) || !CoordinateUtils.isValidFormat(latitude)) {

                // A badly formatted value fails the whole call with ERROR_ILLEGAL_ARGUMENT.
                QNLogUtils.logAndWrite(TAG, "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            } else {
                // 转化一次经纬度
                config.setLongitude(CoordinateUtils.convert(longitude));
                // The converted values are written back into the caller's QNWspConfig, which
                // bleScale reads below; the caller's object keeps the converted form afterwards.
                config.setLatitude(CoordinateUtils.convert(latitude));
            }

        }

        // 判断完成，在接受广播中，需要这些信息
        connectedDevice = bleDevice;
        // The shared device and user are replaced before the secret, index and WiFi checks below.
        user = curUser;

        if (connectionReceiver != null) {
            connectionReceiver.setDevice(bleDevice);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(bleDevice);
            dataReceiver.setUser(curUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(bleDevice);
            scaleReceiver.setUser(curUser);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(bleDevice);
        }
        // 设置单位
        QNConfig config1 = ConfigStore.getInstance().getConfig();
        // The same global unit update as the other connects.
        int unit = UnitConverter.toBleUnit(config1 == null ? 0 : config1.getUnit());
        BleScaleConfig sConfig = ScaleConfigManager.getInstance().getScaleConfig();
        sConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(sConfig);

        // 构建秤
        BleScale bleScale = new BleScale();

        // Same algorithm choice as the other connects.
        int algorithm = AlgorithmUtils.matchAlgorithm(curUser.getUserShape(), curUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = bleDevice.getDefaultAlgorithm();
        }

        // 使用用户设置的算法
        if (curUser.isSelfhoodValid()) {
            algorithm = curUser.getSelfhood();
        }

        QNLogUtils.logAndWrite(TAG,"selfhood:"+ curUser.getSelfhood() +" fmf: " + AuthConfig.fmf);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(bleDevice.getMac());
        bleScale.setModelId(bleDevice.getModeId());
        // Resistance disruption is always enabled for WSP scales.
        bleScale.setResistanceDisrupt(true);

        bleScale.setSupportBow(bleDevice.isSupportBow());
        // Coordinates are copied for every device, bow or not, as the config holds them at this
        // point.
        bleScale.setLongitude(config.getLongitude());
        bleScale.setLatitude(config.getLatitude());
        // 设置读取sn
        bleScale.setReadSN(config.isReadSN());

        // 设置延迟熄屏
        bleScale.setDelayScreenOff(config.isDelayScreenOff());
        // Whether the device can return its SN is recorded next to the config's request to read
        // it.
        bleScale.setSupportWSPReadSN(bleDevice.isSupportReadSN());

        // 秤支持固件升级
        if (otaConfig != null){
            // OTA data and version are copied only when an OTA config is present.
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(otaInfo);
        }

        bleScale.setSupportWSPReadDeviceInfo(bleDevice.isSupportReadDeviceInfo());

        QNLogUtils.logAndWrite(TAG, "connectWspDevice--秤类型:" + bleDevice.getDeviceType());
        // Always 131 here, whatever category the device reports.
        bleScale.setScaleCategory(131);// wsp双模秤
        // The user algorithm is converted from the athlete type, then replaced by 7 for
        // eight-electrode devices.
        bleUser.setAlgorithm(AlgorithmUtils.toScaleUserAlgorithm(bleUser.getAthleteType(), algorithm));

        QNLogUtils.logAndWrite(TAG, "connectWspDevice--使用算法:" + algorithm + ", 转化后的wsp算法：" + bleUser.getAlgorithm());

        // 设置8电极（用户算法也使用8电极算法）
        if (bleDevice.isSupportEightElectrodes()) {
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // 设置用户管理秤中的删除用户
        List<Integer> deleteUsers = config.getDeleteUsers();
        // getDeleteUsers must not be null; a non-empty list is passed to WspUserDeleteConfig. This
        // method has no user-list slot calculation.
        if (!deleteUsers.isEmpty()) {
            List<VisitUser> deleteLists = new ArrayList<>();
            for (Integer deleteIndex : deleteUsers) {
                VisitUser user = new VisitUser();
                user.setUserIndex(deleteIndex);
                deleteLists.add(user);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteLists);
        }

        // Mode rules apply only to a caller-supplied user, with visitor mode taking precedence.
        if (config.getCurUser() != null) {
            if (config.isVisitor()) {
                bleUser.setVisitorMode(true);// 访客模式需要同步用户信息
                bleUser.setNeedSyncUserInfo(true);

            } else if (config.isRegist()) {
                // Registration sends index -1 and needs a secret from 1 to 9999.
                bleUser.setUserIndex(-1);// 注册用户时Index强制为-1

                // 密码范围为1-9999
                if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite(TAG, "connectWspDevice--传入的用户secret错误："+config.getCurUser().getSecret());
                    // This method reports its own WSP secret and index codes rather than the
                    // user-management ones.
                    CheckStatus status = CheckStatus.ERROR_WSP_USER_SECRET;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }

            } else if (bleUser.isVisitorMode()) {
                // 这部分未使用

            } else {

                // 用户index范围为1-8
                if (config.getCurUser().getIndex() < 1
                        || config.getCurUser().getIndex() > 8) {
                    QNLogUtils.logAndWrite(TAG, "connectWspDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                    // An index outside 1 to 8 fails with ERROR_WSP_USER_INDEX.
                    CheckStatus status = CheckStatus.ERROR_WSP_USER_INDEX;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
                // A change request asks the scale to sync user data.
                if (config.isChange()) {
                    bleUser.setNeedSyncUserInfo(true);
                }

            }

        }

        //传入wifi则进入配网逻辑
        if (config.getWifiConfig() != null) {

            // The SSID is required whenever a WiFi config is given.
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // At least one of the WiFi config's server URL and the config's dataUrl must be set.
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(config.getDataUrl())) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice-dataUrl和ServeUrl 均为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            // 未设置ServeUrl时使用dataUrl
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(config.getDataUrl())) {
                // The fallback writes into the caller's WiFi config. For example, an empty
                // serveUrl with a non-empty dataUrl leaves serveUrl equal to that dataUrl after
                // this call.
                QNLogUtils.logAndWrite(TAG, "connectWspDevice-将dataUrl赋值给ServeUrl");
                config.getWifiConfig().setServeUrl(config.getDataUrl());
            }

            // The OTA URL and the encryption key are required as in connectUserScaleDevice.
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            if (TextUtils.isEmpty(config.getEncryption())) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            // Exactly 16 characters are required.
            if (config.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            // The shared wifiInfo field is replaced as well as being attached to the scale.
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(config.getEncryption());
            wifiInfo.setFotaUrl(config.getOtaUrl());
            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wifiInfo.setWifiName(config.getWifiConfig().getSsid());

            QNLogUtils.logAndWrite(TAG, "connectWspDevice-设置的WiFi信息为："+wifiInfo);
            bleScale.setWspWiFIInfo(wifiInfo);

        } else {
            // With no WiFi config the scale gets null and no network setup is sent.
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite(TAG, "connectWspDevice-配网信息为空");
        }
        // This method always starts the WSP service; there is no VA branch.
        ScaleWspBleService.start(appContext, bleScale, bleUser);
        QNLogUtils.logAndWrite(TAG, "connectWspDevice--开启wsp蓝牙体脂秤连接服务");

        // OK means the service was started.
        lastStatus = CheckStatus.OK;
        // 回调信息
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log(TAG, "connectWspDevice--蓝牙连接服务开启成功,开始连接");

    }

    /**
     * 将公斤为单位的数转化为想要的单位数
     *
     * @param kgWeight 公斤为单位的重量
     * @param unit     想要的单位
     * @return 转换完的字符串
     */
    public String convertWeightWithTargetUnit(double kgWeight, int unit) {
        // The unit is a QNUnit value converted to the BLE unit before formatting, so both
        // conversions must agree on their codes.
        return WeightUtils.convert(kgWeight, UnitConverter.toBleUnit(unit));
    }

    /**
     * 删除秤上的用户
     */
    public void deleteScaleUsers(List<Integer> userIndexList, final QNResultCallback callback) {

        // Stays false when nothing is connected or the category has no delete support, and both
        // cases report ERROR_DEVICE_TYPE.
        boolean isSuccess = false;
        //  根据设备类型设置不同的协议

        if (connectedDevice != null) {
            // The protocol follows the connected device's scale category, not its device type.
            switch (connectedDevice.getScaleCategory()) {
                // Categories 128 and 129 go through the VA manager.
                case 128:
                case 129:
                    // 设置va秤
                    isSuccess = ScaleVAManagerService.getInstance(appContext).deleteUser(userIndexList);
                    break;
                // Category 131 uses the WSP service.
                case 131:
                    // 设置wsp秤
                    isSuccess = ScaleWspBleService.deleteUser(appContext, userIndexList);
                    break;
                // Category 132 uses the newer WSP service.
                case 132:
                    // 设置新wsp秤
                    isSuccess = ScaleNewWspService.deleteUser(appContext, userIndexList);
                    break;
                default:
                    break;
            }
        }

        CheckStatus status;
        if (isSuccess) {
            status = CheckStatus.OK;
        } else {
            status = CheckStatus.ERROR_DEVICE_TYPE;
        }

        // The callback is required; it is dereferenced without a check.
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 断开连接，同时停止蓝牙BLE服务
     */
    public void disconnectDevice(QNBleDevice device, QNResultCallback callback) {
        // Device-based variant: it validates initialization and the device, then uses the device's
        // mac.
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (null == device) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--设置断开的设备为Null");
            return;
        }

        // The mac is compared with connectedDevice inside disconnectByMac.
        String mac = device.getMac();
        disconnectByMac(mac, callback);

    }

    /**
     * Mac-based variant: same checks, with an empty or null mac rejected before disconnectByMac
     * runs.
     */
    public void disconnectDevice(String mac, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--还未初始化就调用了此方法");
            return;
        }

        if (TextUtils.isEmpty(mac)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "设置断开的设备mac为Null");
            return;
        }

        disconnectByMac(mac, callback);

    }

    /**
     * 传入测试结果生成发送服务器的数据
     *
     * @param modeId      机型
     * @param weight      体重
     * @param resistance  50k阻抗
     * @param sResistance 500k阻抗
     * @param heartRate   心率
     * @param hmac        加密
     * @param measureDate 测量时间
     */
    public QNScaleData generateScaleData(QNUser qnUser, String modeId, double weight, int resistance,
                                         int sResistance, int heartRate, String hmac, Date measureDate) {

        // Created up front, but filled only after every hmac check passes.
        QNScaleStoreData storeData = new QNScaleStoreData();
        // The hmac passes through NewUtils.jiem, and a null result means it cannot be checked, so
        // null is returned.
        String dataJson = NewUtils.jiem(hmac);
        QNLogUtils.error("dataJson=", dataJson);
        if (dataJson == null) {
            QNLogUtils.logAndWrite(TAG, "hmac 不合法，无法进行解析");
            return null;
        }

        // Defaults kept when the decoded JSON has no "mac" or "category".
        String newMac = "";
        int category = 0;
        try {
            // 解密的结果
            JSONObject josnObject = new JSONObject(dataJson);
            // 1- 解密得到的modeId 与传入的比较
            // 2- 解密得到的体重和传入的体重比较
            // 3- 解密得到的测量时间和传入的测量时间比较
            // 4- 解密得到的阻抗和传入的阻抗比较
            // 5- 解密得到的心率和传入的心率比较

            String hModel_id = josnObject.getString("model_id");
            // Each of these getters throws JSONException when its key is missing, which the catch
            // turns into a null result.
            Double hWeight = josnObject.getDouble("weight");
            Object hMeaureTime = josnObject.get("measure_time");
            int hResistance_50 = josnObject.getInt("resistance_50");
            int hResistance_500 = josnObject.getInt("resistance_500");
            int hHeartRate = josnObject.getInt("heart_rate");
            // The boxed value is unboxed for an exact double comparison, so 60.0 passed against
            // 60.05 in the hmac is rejected.
            if (hWeight != weight) {
                QNLogUtils.logAndWrite(TAG, "体重不一致,weight=" + weight + ",hWeight=" + hWeight);
                return null;
            }

            String measureTime = null;
            // The JSON type decides the expected format: a string is compared with the date
            // formatted as "yyyy-MM-dd HH:mm:ss" in the default time zone, and anything else with
            // epoch seconds. For example, getTime() of 12,345,678 ms gives "12345".
            if (hMeaureTime instanceof String) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                measureTime = sdf.format(measureDate);
            } else {
                measureTime = String.valueOf(measureDate.getTime() / 1000);
            }

            // Compared as text, ignoring case, after formatting.
            if (!String.valueOf(hMeaureTime).equalsIgnoreCase(measureTime)) {
                QNLogUtils.logAndWrite(TAG, "上传时间不一致,measureTime=" + measureTime + ",hMeaureTime=" + hMeaureTime);
                return null;
            }

            // The model id must be present and equal the passed modeId exactly.
            if (TextUtils.isEmpty(hModel_id) || !(hModel_id.equals(modeId))) {
                QNLogUtils.logAndWrite(TAG, "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hModel_id + "modeId： " + modeId);
                return null;
            }
            // The heart rate must match exactly.
            if (hHeartRate != heartRate) {
                QNLogUtils.logAndWrite(TAG, "心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate);
                return null;
            }

            // Both sides are ints, so a gap above 0.5 means any difference. For example, 500
            // against 501 fails.
            if (Math.abs(resistance - hResistance_50) > 0.5 ||
                    Math.abs(sResistance - hResistance_500) > 0.5) {
                QNLogUtils.logAndWrite(TAG, "阻抗不一致,resistance=" + resistance + ",hResistance_50=" + hResistance_50);
                QNLogUtils.logAndWrite(TAG, "阻抗不一致,secResistance=" + sResistance + ",hResistance_500=" + hResistance_500);
                return null;

            }

            // The device mac comes from the decoded hmac, not from the caller.
            if (josnObject.has("mac")) {
                newMac = josnObject.getString("mac");
            } else {
                newMac = "";
            }

            // A missing category leaves 0 as the device category.
            if (josnObject.has("category")) {
                category = josnObject.getInt("category");
            } else {
                category = 0;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }

        // 数据是正常的，在这里进行拼装；

        QNBleDevice device = new QNBleDevice();
        // The device is rebuilt from the caller's modeId and the mac taken from the hmac.
        device = device.fromModeIdAndMac(modeId, newMac);

        storeData.setUser(qnUser);
        storeData.setWeight(weight);

        // 50阻抗 = 3 * 500阻抗 - 1.5 * 传入阻抗；500阻抗 = 1.5 * 传入阻抗 - 500阻抗，四舍五入
        double upper50 = resistance * 1.5;
        // Worked example: resistance 500 and sResistance 450 give upper50 750. The 50 value
        // becomes 3 * 450 - 750 = 600 and the 500 value becomes 750 - 450 = 300. BigDecimal rounds
        // half up to whole numbers.
        storeData.setResistance50(new BigDecimal(String.valueOf(sResistance * 3 - upper50)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        storeData.setResistance500(new BigDecimal(String.valueOf(upper50 - sResistance)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());

        storeData.setHeartRate(heartRate);
        storeData.setDeviceCategory(category);

        storeData.setBleDevice(device);
        // 获取QNScaleData
        QNScaleData scaleData = storeData.generateScaleData();
        return scaleData;
    }

    /**
     * 获取当前配置
     */
    public QNConfig getConfig() {
        // The fallback config is new each time and is not stored, so changes made to it are lost;
        // only a stored config persists.
        QNConfig config = ConfigStore.getInstance().getConfig();
        return config == null ? new QNConfig() : config;
    }

    /**
     * 获取当前蓝牙状态
     */
    public int getCurSystemBleState() {

        // Results are QNBLEState ordinals, so reordering that enum would change the values callers
        // get.
        QNBLEState state = QNBLEState.Unknown;

        // 1.判断手机是否支持蓝牙
        if (!BleUtils.isSupportBLE(appContext)) {
            // Support is checked first, then permission, then the adapter's on/off state.
            return QNBLEState.Unsupported.ordinal();
        }

        // 2.判断是否有权限
        if (!BleUtils.hasBlePermission(appContext)) {
            return QNBLEState.Unauthiorized.ordinal();
        }

        // 3.尝试获取状态
        try {
            // Any exception while reading the adapter leads to Unknown rather than a thrown error.
            if (BleUtils.getBluetoothAdapter(appContext).isEnabled()) {
                return QNBLEState.PoweredOn.ordinal();
            }
            return QNBLEState.PoweredOff.ordinal();
        } catch (Exception e) {
            state = QNBLEState.Unknown;
        }

        return state.ordinal();

    }

    /**
     * 初始化SDK，在后台读取初始化文件并校验
     *
     * @param appId             appId
     * @param firstDataFilePath 初始化文件路径
     */
    public void initSdk(final String appId, String firstDataFilePath, final QNResultCallback resultCallback) {

        // This variant decodes the file at the path on a background task and reports the result
        // through the callback later.
        if (null == resultCallback) {
            QNLogUtils.logAndWrite(TAG, "initSdk--callback为null");
            return;
        }

        // A null appId is reported as an app-id error and a null path as an argument error.
        if (appId == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        } else if (firstDataFilePath == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--firstDataFile为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 检查是否支持蓝牙设备
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "initSdk--手机设备不支持蓝牙BLE");
            return;
        }

        // 保存传递进来的参数
        this.appId = appId;

        try {
            // Kept in a field because InitFileTask reads the callback from the instance.
            this.resultCallback = resultCallback;

            // 从路径读取数据开启线程处理
            new InitFileTask(this).execute(firstDataFilePath);

        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "读取文件数据异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }

        // Receivers are registered at once, whatever the background verification later decides.
        registerConnectionReceivers();

    }

    /**
     * 初始化SDK，直接传入加密的文件数据
     *
     * @param appId    appId
     * @param dataJson 加密文件数据字符串
     */
    public void initSdk(String appId, String dataJson, boolean isValid, final QNResultCallback resultCallback) {

        // 初始化回调为null，无法告知用户初始化状态
        if (null == resultCallback) {
            // This variant works synchronously on the string passed in and never makes a network
            // request.
            QNLogUtils.logAndWrite(TAG, "initSdk--callback为null");
            return;
        }

        if (appId == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;

        } else if (TextUtils.isEmpty(dataJson)) {
            // Both a null and an empty string count as missing data.
            QNLogUtils.error(TAG, "initSdk--fileContent为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 检查是否支持蓝牙设备
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "initSdk--手机设备不支持蓝牙BLE");
            return;
        }

        // 保存传递进来的参数
        this.appId = appId;
        // Stored like the other variants, though this path reports directly through its parameter.
        this.resultCallback = resultCallback;

        // 去掉所有换行
        dataJson = dataJson.replaceAll("\\n", "").trim();
        // The string passes through NewUtils.jiem before parsing, as a file's contents would.
        String dataStr = NewUtils.jiem(dataJson);
        QNLogUtils.log(TAG, "decodeFileData：" + dataStr);
        FileData fileData = FileDataParser.parse(dataStr);
        if (fileData == null) {
            QNLogUtils.logAndWrite(TAG, "decodeFileData--解析出来的数据异常：" + dataStr);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;

        } // APPID
        else if (!appId.equalsIgnoreCase(fileData.getAppId())) {
            // The app id is compared ignoring case here; verifyAppId later compares it exactly.
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNLogUtils.logAndWrite(TAG, "decodeFileData--APPID异常：" + fileData.getAppId());
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 如果本地解析数据包名为空，则表示没有包名限制，否则判定当前的包名
        else if (!TextUtils.isEmpty(fileData.getPackageNameArray()) &&
                !fileData.getPackageNameArray().contains(appContext.getPackageName())) {
            // Package names are matched with String.contains against the raw list text.
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            QNLogUtils.logAndWrite(TAG, "decodeFileData--包名异常：");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 保存配置文件数据
        AuthConfig.apply(fileData);

        // packageNames is not refilled here, so verifyAppId sees the list left by an earlier file
        // load, or an empty list meaning no restriction.
        handlePackageVerification(resultCallback);
        // Receivers are registered after verification, whatever its outcome.
        registerConnectionReceivers();

    }

    /**
     * 初始化SDK，在后台读取URI对应的初始化文件并校验
     *
     * @param appId appId
     * @param uri   初始化文件的URI
     */
    public void initSdk(String appId, URI uri, final QNResultCallback resultCallback) {

        if (null == resultCallback) {
            QNLogUtils.logAndWrite(TAG, "initSdk--callback为null");
            return;
        }

        if (appId == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        } else if (uri == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--uri为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 检查是否支持蓝牙设备
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.error(TAG, "initSdk--手机设备不支持蓝牙BLE");
            return;
        }

        // 保存传递进来的参数
        this.appId = appId;

        try {
            // File(URI) throws IllegalArgumentException for a URI that is not an absolute "file:"
            // URI; the catch below reports that as ERROR_ILLEGAL_ARGUMENT.
            File file = new File(uri);
            String firstDataFile = file.getAbsolutePath();
            this.resultCallback = resultCallback;
            // 从路径读取数据开启线程处理
            new InitFileTask(this).execute(firstDataFile);

        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "uri异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());

        }
        // Receivers are registered even when the URI was rejected above.
        registerConnectionReceivers();

    }

    /**
     * 体质计算
     *
     * @param user       QNUser
     * @param areaType   用户所在区域
     * @param weight     体重
     * @param recordTime 测量时间
     */
    public QNScaleData physiqueCalculation(QNUser user, int areaType, double weight, Date recordTime) {
        // Gated by the applied configuration file; when it is off, null is returned without
        // further checks.
        if (!AuthConfig.isPhysiqueCalculationEnabled()) {
            QNLogUtils.logAndWrite(TAG, "当前配置不支持体质推算");
            return null;
        }
        // user is dereferenced without a check, so it is required.
        BleUser bleUser = user.toBleUser(user);

        // 构建基础秤数据
        BleScaleData scaleData = new BleScaleData();
        scaleData.setWeight(weight);
        scaleData.setMeasureTime(recordTime);
        // Asia passes 0x8 and every other area passes 0x1, together with the user's height, age,
        // gender and athlete type.
        scaleData.initWithAthlete(areaType == QNAreaType.AreaTypeAsia.getCode() ? 0x8 : 0x1,
                bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType());

        // 得到最终的秤数据
        QNScaleData qnScaleData = new QNScaleData();
        // The calculation result replaces the empty QNScaleData created on the line above.
        qnScaleData = qnScaleData.convertDataWithPhysiqueCalculation(scaleData);

        return qnScaleData;

    }

    /**
     * 注册WiFi双模秤
     */
    public void registerWiFiBleDevice(QNBleDevice device, QNResultCallback callback) {

        // 需要判断传入的对象参数是否有效
        if (device.getDeviceType() == 140) {
            // Type 140 is rejected first with its own log message, before the general WiFi check.
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤：" + status.getMsg());
            return;
        }

        // Only type 100 devices with WiFi support can be registered.
        if (!(device.getDeviceType() == 100 &&
                device.isSupportWifi())) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite(TAG, "registerWiFiBleDevice--设备异常，非双模称：" + status.getMsg());
            return;
        }

        // 判断是否已经注册
        if (registeredMacs.size() > 0) {
            // A MAC already in the list is answered with OK and no request is sent.
            if (registeredMacs.contains(device.getMac())) {
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }

        // 请求注册
        try {
            // The task gets the callback and the shared list with the appId, MAC and model id;
            // only failures while starting the task are caught here.
            new RegisterDeviceTask(this, callback, registeredMacs)
                    .execute(appId, device.getMac(), device.getModeId());
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "registerWiFiBleDevice--注册请求异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }

    }

    /**
     * 恢复出厂设置，会清除秤上数据
     *
     * @param callback 回调
     */
    public void restoreFactorySettingsCallback(QNResultCallback callback) {

        // Only the WSP service can reset a scale; a false result is reported as ERROR_DEVICE_TYPE.
        boolean isReset = ScaleWspBleService.reset(appContext);
        CheckStatus status;
        if (isReset){
            status = CheckStatus.OK;
        } else {
            status = CheckStatus.ERROR_DEVICE_TYPE;
        }

        callback.onResult(status.getCode(), status.getMsg());

    }

    /**
     * 接受连接状态
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener connectionChangeListener) {

        //  检查1： 是否支持蓝牙
        if (!BleUtils.isSupportBLE(appContext)) {
            // Each guard only logs, so a listener passed before initSdk, or on a device without
            // BLE, is silently ignored.
            QNLogUtils.logAndWrite(TAG, "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        }

        if (!sdkInitialized) {
            QNLogUtils.logAndWrite(TAG, "setBleConnectionChangeListener--还未初始化就调用了此方法");
            return;
        }

        if (null == connectionChangeListener) {
            QNLogUtils.logAndWrite(TAG, "setBleConnectionChangeListener--listener==null");
            return;

        } else {
            // 关联监听和当前设备
            QNLogUtils.logAndWrite(TAG, "setBleConnectionChangeListener--设置连接状态监听");
            if (connectionReceiver != null) {
                // The listener is bound together with whatever device is currently connected,
                // which may be null.
                connectionReceiver.setListener(connectionChangeListener);
                connectionReceiver.setDevice(connectedDevice);
            }

        }

    }

    /**
     * BLE扫描监听，传入null时停止扫描并注销接收器
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {

        if (null == listener) {
            // 停止扫描
            if (null != discoveryReceiver) {
                // The scan is stopped before the receiver is unregistered. discoveryListener keeps
                // its old value, but startBleDeviceDiscovery also needs discoveryReceiver and
                // refuses until a new listener is set.
                discoveryReceiver.stopScan();
                try {
                    // Exceptions from unregistering are swallowed so the receiver field is still
                    // cleared.
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }
            QNLogUtils.logAndWrite(TAG, "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        }

        // 1、注销上次设置的接收器
        if (null != discoveryReceiver) {
            // The old receiver goes before the new one is registered, so events never reach two
            // listeners.
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 2、关联本次设置的监听对象
        discoveryListener = listener;

        // 3、使用监听类关联蓝牙广播接收器

        discoveryReceiver = new DiscoveryReceiver(listener, handler, appContext);
        // 4、注册扫描需要的广播类型
        IntentFilter filter = new IntentFilter();
        // Covers device found, scan started, scan stopped and scan failed events.
        filter.addAction("action_device_appear");
        filter.addAction("action_start_scan");
        filter.addAction("action_stop_scan");
        filter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(discoveryReceiver, filter);
        QNLogUtils.logAndWrite(TAG, "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");

    }

    /**
     * 配置厨房秤
     */
    public void setBleKitchenDeviceConfig(QNBleKitchenConfig config) {
        // Stored in KitchenConfigManager with no initialization or null check.
        KitchenConfigManager.getInstance().setConfig(config);
    }

    /**
     * 监听系统蓝牙的打开关闭状态
     */
    public void setBleStateListener(final QNBleStateListener listener) {

        // Unsupported and unauthorized states are reported to a non-null listener, and nothing is
        // registered. bluetoothStateReceiver is created by initSdk, or here when it is
        // missing.
        if (!BleUtils.isSupportBLE(appContext)) {
            // 1： 是否支持蓝牙
            QNLogUtils.logAndWrite(TAG, "setBleStateListener--手机设备不支持蓝牙BLE");
            // Unsupported and unauthorized are answered once and nothing is registered, so no
            // later state changes are reported in those cases.
            if (null != listener) {
                listener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;

        } else if (!BleUtils.hasBlePermission(appContext)) {
            // 2：检查权限问题；
            QNLogUtils.logAndWrite(TAG, "setBleStateListener--手机未打开蓝牙权限");
            if (null != listener) {
                listener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;

        }

        // 3、设置传入的监听者为null
        if (null == listener) { // 设置为null，注销系统蓝牙状态接收器
            QNLogUtils.logAndWrite(TAG, "setBleStateListener--listener==null");
            if (null != bluetoothStateReceiver) {
                // Unregistered through appContext to match its registration.
                appContext.unregisterReceiver(bluetoothStateReceiver);
                bluetoothStateReceiver = null;
            }
            return;

        } else {
            // 4、关联监听
            if (null == bluetoothStateReceiver) {
                // A receiver is created only when none exists; otherwise the existing one,
                // possibly from initSdk, gets the listener.
                bluetoothStateReceiver = new BleStateReceiver();
                appContext.registerReceiver(bluetoothStateReceiver,
                        new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            }
            bluetoothStateReceiver.setListener(listener);
        }

    }

    /**
     * 设置已连接设备的数据监听
     */
    public void setDataListener(final QNScaleDataListener listener) {

        //  检查1： 是否支持蓝牙
        if (!BleUtils.isSupportBLE(appContext)) {
            // Only BLE support is checked, so this may be called before initSdk, and connecting
            // requires that it was called.
            QNLogUtils.logAndWrite(TAG, "setDataListener--手机设备不支持蓝牙BLE");
            return;
        }

        if (listener == null) {
            QNLogUtils.logAndWrite(TAG, "setDataListener--listener==null");
            // Clearing removes both receivers, after which the connect methods report
            // ERROR_MISS_DATA_LISTENER.
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
                dataReceiver = null;
            }
            if (scaleReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
                scaleReceiver = null;
            }

        } else {
            // 对于设置监听如下处理
            QNLogUtils.log(TAG, "setDataListener--设置蓝牙数据监听");
            // The old receivers are unregistered before new ones are created, so each broadcast
            // reaches one data receiver only.
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
            }
            // Built with the current device and user, which may be null; the connect methods
            // update them later.
            dataReceiver = new DataEventReceiver(connectedDevice, this.user, listener);
            registerDataReceivers();

            QNLogUtils.log(TAG, "setDataListener--设置秤事件监听");
            if (scaleReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
            }
            // Scale events reach the same listener as measurement data.
            scaleReceiver = new ScaleEventReceiver(connectedDevice, this.user, listener);
            registerUserReceivers();
        }

    }

    /**
     * 设置厨房秤数据监听
     */
    public void setKitchenDataListener(final QNBleKitchenDataListener listener) {

        //  检查1： 是否支持蓝牙
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite(TAG, "setKitchenDataListener--手机设备不支持蓝牙BLE");
            return;
        }

        // 2. 设置为Null时的清空处理
        if (listener == null) {
            // Null removes the kitchen receiver, after which connectBleKitchenDevice refuses to
            // connect.
            QNLogUtils.logAndWrite(TAG, "setKitchenDataListener--listener==null");
            if (null != kitchenReceiver) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
                kitchenReceiver = null;
            }
            return;
        }

        // 3、设置新的广播
        QNLogUtils.log(TAG, "setKitchenDataListener--设置蓝牙数据监听");
        if (null != kitchenReceiver) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
        }
        // A new receiver replaces the old one, so events go only to the latest listener.
        kitchenReceiver = new KitchenEventReceiver(listener);

        // Kitchen data, connection state and error broadcasts all reach this receiver.
        IntentFilter strEvents = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        strEvents.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        strEvents.addAction("com.qingniu.ble.BROADCAST_ERROR");

        LocalBroadcastManager.getInstance(appContext).registerReceiver(kitchenReceiver, strEvents);

    }

    /**
     * A wrapper is installed even for a null listener; it then drops every log line.
     */
    public void setLogListener(final QNLogListener logListener) {
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {
            @Override
            public void onExternalLog(String log) {
                if (null != logListener) {
                    logListener.onLog(log);
                }
            }

            @Override
            public int maxFileSave() {
                // Returned to QNExternalLogManager as the value of maxFileSave.
                return 1;
            }
        });
    }

    /**
     * 设置安卓端的通知的title和content
     */
    public void setNotificationInfo(String title, String content, QNResultCallback callback) {
        // 检查
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "setNotificationInfo--callback==null");
            return;
        }

        // lastStatus is reported without being set, so the caller gets whatever error caused the
        // failed initialization.
        if (!sdkInitialized) {
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "setNotificationInfo--" + lastStatus.getMsg());
            return;
        }

        // Stored as given; neither value is checked.
        notificationTitle = title;
        notificationContent = content;
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());


    }

    /**
     * 设置OTA升级监听
     */
    public void setQNBleOTAListener(QNBleOTAListener listener) {

        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite(TAG, "setQNBleOTAListener--手机设备不支持蓝牙BLE");
            return;
        }

        // Null unregisters and clears the OTA receiver, after which OTA configs are refused by the
        // WSP and user-management connects.
        if (listener == null) {
            QNLogUtils.logAndWrite(TAG, "setQNBleOTAListener--listener==null");
            if (otaReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
                otaReceiver = null;
            }

        } else {
            QNLogUtils.log(TAG, "setQNBleOTAListener--设置蓝牙数据监听");
            if (otaReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
            }
            otaReceiver = new OTAEventReceiver(listener);
            // Start, upgrading, completed, failed and progress events, plus the shared error
            // broadcast.
            IntentFilter strEvents = new IntentFilter("action_ota_start");
            strEvents.addAction("action_ota_upgrading");
            strEvents.addAction("action_ota_completed");
            strEvents.addAction("action_ota_failed");
            strEvents.addAction("action_ota_progress");
            strEvents.addAction("com.qingniu.ble.BROADCAST_ERROR");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(otaReceiver, strEvents);

        }

    }

    /**
     * 开启扫描
     */
    public void startBleDeviceDiscovery(QNResultCallback callback) {

        // Checks run in order (callback, initialization, listener, environment) before any scan
        // starts.
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "startBleDeviceDiscovery--callback为null");
            return;
        }

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite(TAG, "startBleDeviceDiscovery还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // Both the listener and its receiver are required, because
        // setBleDeviceDiscoveryListener(null) clears only the receiver.
        if (null == discoveryListener || null == discoveryReceiver) {
            // 1、检查是否有设置监听，如果没有，则不进行扫描，并返回相关信息
            lastStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }

        // 2、扫描前检查蓝牙、定位权限等
        if (!checkBleEnvironment(callback)) {
            QNLogUtils.logAndWrite(TAG, "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            return;
        }

        // 3、开启增强广播
        QNConfig config = ConfigStore.getInstance().getConfig();
        // Starts from the config flag and is later forced true by the API-level rule below.
        boolean isNotCheckGps = false;// 是否忽略定位问题
        if (null != config) {
            isNotCheckGps = config.isNotCheckGPS();
            // Enhanced advertising runs alongside the scan when the config enables it.
            if (config.isEnhanceBleBroadcast()) { // 开启增强广播
                startEnhancedBroadcast(config);
            }
        }

        // 适配Android12
        if (appContext.getApplicationInfo().targetSdkVersion > 30 && Build.VERSION.SDK_INT > 30) {
            isNotCheckGps = true;
        }

        // 4、开启扫描
        if (isNotCheckGps) {
            // The three-argument startScan is used only when the location check is skipped.
            BleScanService.startScan(appContext, SCAN_ID, isNotCheckGps);
        } else {
            BleScanService.startScan(appContext, SCAN_ID);
        }
        QNLogUtils.log(TAG, "startBleDeviceDiscovery--开始蓝牙扫描");
        // OK means the scan service was asked to start; results arrive through discoveryReceiver.
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());

    }

    /**
     * 停止扫描
     */
    public void stopBleDeviceDiscovery(QNResultCallback callback) {

        // 停止增强广播
        QNConfig config = ConfigStore.getInstance().getConfig();
        // Enhanced advertising is stopped first, even when the method returns early below.
        if (null != config) {
            if (config.isEnhanceBleBroadcast()) {
                stopEnhancedBroadcast();
            }
        }

        // While a device is connected, the scan is not stopped through discoveryReceiver in this
        // method.
        if (connectedDevice != null) {

            if (null != discoveryListener) {
                // Only types 124, 121, 120 and 123 get the forced onStopScan and a callback. For
                // other types the method returns without calling the callback.
                if (connectedDevice.getDeviceType() == 124
                        || (connectedDevice.getDeviceType() == 121)
                        || (connectedDevice.getDeviceType() == 120)
                        || connectedDevice.getDeviceType() == 123) {
                    discoveryListener.onStopScan(); // 强制回调
                    if (null != callback) {
                        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    }
                }

            }
            return;
        }

        // 1、停止蓝牙扫描
        if (null != discoveryReceiver) {
            // Without a connected device the scan is stopped through the receiver, if one exists.
            discoveryReceiver.stopScan();
            QNLogUtils.logAndWrite(TAG, "stopBleDeviceDiscovery--停止蓝牙扫描");
        }

        // 2、返回信息
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "stopBleDeviceDiscovery--callback==null");
            return;
        } else {
            // lastStatus is reported as left by the previous call, not reset to OK.
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }

    }

    /**
     * 切换用户 切换用户时需要重新设置用户属性
     */
    public void switchUserScaleUser(QNUser user, QNResultCallback callback) {

        // Switching needs a connected device; the user and the callback are both dereferenced
        // without checks.
        if (connectedDevice != null) {
            QNUser curUser = user;
            BleUser bleUser = curUser.toBleUser(curUser);
            // Same algorithm choice as the connect methods, then converted with the athlete type.
            int algorithm = AlgorithmUtils.matchAlgorithm(curUser.getUserShape(), curUser.getUserGoal());
            if (algorithm == -1) {
                lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite(TAG, "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
                return;

            } else {
                if (algorithm == 0 || algorithm == 10) {
                    algorithm = connectedDevice.getDefaultAlgorithm();
                }
                // 使用用户设置的算法
                if (curUser.isSelfhoodValid()) {
                    algorithm = curUser.getSelfhood();
                }

                QNLogUtils.logAndWrite(TAG,"selfhood:"+ curUser.getSelfhood() +" fmf: " + AuthConfig.fmf);
                QNLogUtils.logAndWrite(TAG, "switchUserScaleUser--秤类型:" + connectedDevice.getDeviceType());
                // The converted algorithm is stored on the BleUser that goes to the VA manager.
                bleUser.setAlgorithm(AlgorithmUtils.toScaleUserAlgorithm(bleUser.getAthleteType(), algorithm));
                QNLogUtils.logAndWrite(TAG, "switchUserScaleUser--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
            }

            // 设置8电极（用户算法也使用8电极算法）
            if (connectedDevice.isSupportEightElectrodes()) {
                // Eight-electrode devices force algorithm 7 here too, after the conversion.
                bleUser.setAlgorithm(7);
            }


            // The request goes to the VA manager only, whatever the device category; the shared
            // user field is not updated.
            boolean isSuccess = ScaleVAManagerService.getInstance(appContext).switchUser(bleUser);
            CheckStatus status;
            if (isSuccess) {
                status = CheckStatus.OK;
            } else {
                status = CheckStatus.ERROR_DEVICE_TYPE;
            }
            callback.onResult(status.getCode(), status.getMsg());

            return;
        }

        // No connected device gives ERROR_DEVICE_TYPE.
        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());

    }

    /**
     * 更新识别体重
     */
    public void updateUserScaleIdentifyWeight(double kgWeight, QNResultCallback callback) {
        // Stays false when no user was set or the VA manager declines the weight.
        boolean isSuccess = false;

        // With no user the VA manager is never called, because of the short-circuit.
        if (user != null && ScaleVAManagerService.getInstance(appContext).identifyWeight(kgWeight)) {
            isSuccess = true;
        }

        CheckStatus status;
        if (isSuccess) {
            status = CheckStatus.OK;
        } else {
            status = CheckStatus.ERROR_DEVICE_TYPE;
        }

        callback.onResult(status.getCode(), status.getMsg());

    }

    /**
     * 持有Context弱引用的Handler
     */
    private static class ContextHandler extends Handler {
        /**
         * A weak reference, so the handler never keeps the context alive.
         */
        private final WeakReference<Context> contextRef;
        private ContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
        }
    }

    /**
     * 在后台线程读取初始化文件
     */
    private static class InitFileTask extends WeakAsyncTask<String, Integer, Void, QNBleApi> {
        /**
         * The API instance is handed to WeakAsyncTask, which passes it to each step.
         */
        public InitFileTask(QNBleApi activity) {
            super(activity);
        }

        @Override
        protected void onStart(QNBleApi activity) {
        }

        @Override
        protected Void runInBackground(QNBleApi activity, String... params) {
            // Only the first parameter is used, as the initialization file path.
            String firstDataFilePath = params[0];
            // An empty path or a missing callback only logs, so that initSdk call never reports a
            // result.
            if (!TextUtils.isEmpty(firstDataFilePath) && activity.resultCallback != null) {
                // isLoadDefault false lets decodeFileData go online through requestAuthFile.
                activity.loadConfigFile(params[0], false, activity.resultCallback);
            } else {
                QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground中数据异常:" + firstDataFilePath);
            }
            return null;
        }

        @Override
        protected void onFinish(QNBleApi activity, Void v) {
            // The callback is released once the task finishes, so it is not kept between
            // initializations.
            activity.resultCallback = null;

        }
    }

    /**
     * 保存单例实例
     */
    private static class InstanceHolder {
        /**
         * Single shared instance, created lazily.
         */
        private static QNBleApi instance;

        private static void ensureInstance(final Context context) {
            // Only the first call creates the instance; later contexts are ignored.
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

}

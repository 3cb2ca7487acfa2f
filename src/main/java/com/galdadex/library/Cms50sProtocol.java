/*
 * Drives a pulse-oximeter protocol on the I/O thread it extends. run() gathers incoming values
 * into frames whose length is set by the first value, and dispatchPacket() decodes each complete
 * frame and reports it through the callback. The request methods build short command arrays whose
 * last byte is a 7-bit checksum and pass them to transmit(). A stored-data sync is a chain of
 * request, reply and timeout: requestDeviceInfo() arms a timer, and while timeoutTimer is set the
 * 0xFE status and 0xD0 summary replies move the sync forward instead of raising their plain
 * callbacks. Pulse-rate blocks (0xD2) and then SpO2 blocks (0xD3) are decoded into boData, after
 * which success is reported; a timer that fires first reports failure with its code.
 */
package com.galdadex.library;

import android.os.SystemClock;

import com.galdadex.library.beans.Cms50sBoData;
import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Cms50sProtocol extends DeviceIoThread {
    public String tag = Cms50sProtocol.class.getSimpleName();
    /**
     * 是否在同步pr spo2 数据成功之后 重新执行初始化设置
     */
    public boolean autoSync;
    /**
     * Receives every decoded result; it must be set before frames arrive, because several branches
     * of dispatchPacket call it directly.
     */
    public BO_CMS50S.BO_CMS50SCallback callback;
    /**
     * Holds one sync: it is created on the first 0xD0 reply, its lists are replaced on each later
     * 0xD0, and parseDataBlock fills it from 0xD2/0xD3 blocks.
     */
    public Cms50sBoData boData;

    /**
     * Pending timeout of the sync chain; non-null means a sync step is waiting for its reply,
     * which the 0xFE and 0xD0 branches use to choose sync continuation over a plain callback.
     * Every shown read and write of it holds this object's monitor.
     */
    public Timer timeoutTimer;

    /**
     * Stores the inherited sender that transmit() uses; nothing is sent here.
     */
    public Cms50sProtocol(boolean autoSync, BO_CMS50S.BO_CMS50SCallback callback, IOReaderSender sender) {
        this.autoSync = autoSync;
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void terminate() {
        synchronized (this) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        }
        super.terminate();
    }

    /**
     * Sends waveform mode 0 and then 1, so the device ends in mode 1; this runs after a successful
     * sync when autoSync is set.
     */
    public void initSettings() {
        setWaveformMode(0);// 0:非实时波形 1:实时波形
        setWaveformMode(1);// 0:非实时波形 1:实时波形
    }

    /**
     * Sends 0x9A 0x1A with no checksum byte, unlike the other requests; the 0xF1 reply is decoded
     * into a logo string.
     */
    public void requestProductLogo() {
        byte[] request = new byte[2];
        request[0] = (byte) 0x9A; // 命令代码
        request[1] = 0x1A; // DATA0
        transmit(request);
    }

    /**
     * Starts the sync chain by sending the version query and arming timeout code 2, which only the
     * 0xFE branch with df[1] == 5 cancels.
     */
    public void requestDeviceInfo() {
        requestDeviceVersion();
        scheduleTimeout(2, "获取设备信息超时", 2000);
    }

    @Override
    public void run() {
        super.run();
        // Reused across passes; it holds the partly built frame and is cleared after each dispatch
        // or on an unknown lead value.
        List<Integer> frame = new ArrayList<>();
        while (!terminated) {
            // While paused, the loop only sleeps in 1 s steps and reads nothing.
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            frame.add(takeValue());

            // Both are reset on each pass, so the switch below always runs and length comes from
            // the frame contents alone.
            int command = -1, length = 0;// 命令，长度
            if (frame.size() >= 1) {
                command = frame.get(0);
                // A zero lead value is dropped; zeros later in a frame are kept as payload.
                if (command == 0x00) {
                    frame.clear();
                    command = -1;
                    continue;
                }
            }
            if (length == 0) {
                switch (command) {
                    case 0xF6:
                    case 0xF3:
                        length = 3;
                        break;
                    case 0xD8:
                        length = 4;
                        break;
                    case 0xD3:
                    case 0xD2:
                        length = 20;
                        break;
                    case 0xD0:
                        length = 14;
                        break;
                    case 0xEF:
                        length = 8;
                        break;
                    // The subtype in the second value sets the length, so with only one value
                    // length stays 0 and the frame waits; an unknown subtype discards both values.
                    case 0xEB:
                        if (frame.size() >= 2) {
                            if (frame.get(1) == 0) {
                                length = 6;
                            } else if (frame.get(1) == 1) {
                                length = 8;
                            } else if (frame.get(1) == 0x7F) {
                                length = 3;
                            } else {
                                frame.clear();
                            }
                        }
                        break;
                    case 0xF9:
                        length = 10;
                        break;
                    case 0xF2:
                        length = 8;
                        break;
                    case 0xF1:
                        length = 10;
                        break;
                    case 0xFE:
                        length = 13;
                        break;
                    case 0xD1:
                        length = 4;
                        break;
                    // Any other lead value is discarded, so assembly restarts on the next value
                    // that is a known command code.
                    default:
                        frame.clear();
                        break;
                }
            }
            // One value is added per pass and the length is checked each time, so a frame never
            // grows past its length before it is dispatched.
            if (frame.size() > 0 && length == frame.size()) {
                dispatchPacket(frame.toArray());
                frame.clear();
            }
        }
    }

    /**
     * 获取会话信息
     */
    public void requestSessionInfo() {
        byte[] request = new byte[2];
        request[0] = (byte) 0x89; // 命令代码
        // The checksum of 0x89 alone is 0x89 & 0x7F = 0x09, so the bytes sent are 0x89 0x09.
        request[1] = computeChecksum(request);// 校验和
        transmit(request);
    }

    /**
     * 获取存储数据信息
     */
    public void requestSavedDataInfo() {
        byte[] request = new byte[2];
        request[0] = (byte) 0x86; // 命令代码
        request[1] = computeChecksum(request);// 校验和
        transmit(request);
    }

    /**
     * 获取设备时间
     */
    public void requestDeviceDate() {
        byte[] request = new byte[2];
        request[0] = (byte) 0x82; // 命令代码
        request[1] = computeChecksum(request);// 校验和
        transmit(request);
    }

    /**
     * 设备时间同步
     */
    public void setDeviceDate() {
        // Each field is read from a fresh Calendar in the default time zone, then masked to its
        // width below.
        byte[] request = new byte[10];
        request[0] = (byte) 0x83; // 命令代码
        // DATA0 年
        int year = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        // DATA1 月
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;// Calendar的月从0开始，0-11正好是一年当中的12个月
        // DATA2 日
        int day = Calendar.getInstance().get(Calendar.DATE);
        // DATA3 小时
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);// 注意：小时用的是HOUR_OF_DAY，不是HOUR
        // DATA4 分
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // DATA5 秒
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // DATA6 毫秒
        int millisecond = Calendar.getInstance().get(Calendar.MILLISECOND);
        // The masks keep each value within its field width, e.g. the year offset to 7 bits
        // (0..127) and the hour to 5 bits.
        request[1] = (byte) (year & 0x7F); // 年
        request[2] = (byte) (month & 0x0F); // 月
        request[3] = (byte) (day & 0x1F); // 日
        request[4] = (byte) (hour & 0x1F); // 时
        request[5] = (byte) (minute & 0x3F); // 分
        request[6] = (byte) (second & 0x3F); // 秒
        // Milliseconds go in two 7-bit halves: 999 gives low 999 & 0x7F = 103 and high 999 >> 7 =
        // 7, which the 0xF9 branch rebuilds as 7 << 7 | 103 = 999.
        request[7] = (byte) (millisecond & 0x7F); // 低字节
        request[8] = (byte) ((millisecond >> 7) & 0x7F); // 高字节
        request[9] = computeChecksum(request);// 校验和
        transmit(request);
    }

    /**
     * 波形模式设置
     */
    public final void setWaveformMode(int waveformMode) {
        // Any value outside 0..1 is sent as 1; for example, 5 becomes 1 with checksum (0xA1 + 1) &
        // 0x7F = 0x22.
        if (waveformMode > 1 || waveformMode < 0) {
            waveformMode = 1;
        }
        byte[] request = new byte[3];
        request[0] = (byte) 0xA1; // 命令代码
        request[1] = (byte) waveformMode;
        request[2] = computeChecksum(request);
        transmit(request);
    }

    /**
     * 报警模式设置
     */
    public final void setAlarmMode(int alarmMode) {
        // Same clamp as setWaveformMode. The sync chain sends 0 once the status check passes.
        if (alarmMode > 1 || alarmMode < 0) {
            alarmMode = 1;
        }
        byte[] request = new byte[3];
        request[0] = (byte) 0xA0; // 命令代码
        request[1] = (byte) alarmMode;
        request[2] = computeChecksum(request);
        transmit(request);
    }

    /**
     * 启动实时数据
     */
    public void requestAllRealtimeData() {
        // The three 0x9B requests differ only in the data byte: 0x7F, 0x01 or 0x00.
        byte[] request = new byte[3];
        request[0] = (byte) 0x9B; // 命令代码
        request[1] = (byte) 0x7F;
        request[2] = computeChecksum(request);
        transmit(request);
    }

    /**
     * 启动实时波形
     */
    public void startRealtimeWave() {
        byte[] request = new byte[3];
        request[0] = (byte) 0x9B; // 命令代码
        request[1] = (byte) 0x01; // 启动实时波形包
        request[2] = computeChecksum(request);
        transmit(request);
    }

    /**
     * 停止实时波形
     */
    public void stopRealtimeWave() {
        byte[] request = new byte[3];
        request[0] = (byte) 0x9B; // 命令代码
        request[1] = (byte) 0x00; // 停止实时波形包
        request[2] = computeChecksum(request);
        transmit(request);
    }

    /**
     * 启动数据存储
     */
    public void startDataStorage() {
        byte[] request = new byte[3];
        request[0] = (byte) 0x81; // 命令代码
        request[1] = (byte) 0x01; // 启动数据存储
        request[2] = computeChecksum(request);
        transmit(request);
    }

    /**
     * 获取设备版本
     */
    public void requestDeviceVersion() {
        byte[] request = new byte[3];
        request[0] = (byte) 0x8E; // 命令代码
        request[1] = (byte) 0x05; // DATA
        request[2] = computeChecksum(request);
        transmit(request);
    }

    /**
     * 计算校验和
     */
    public final byte computeChecksum(byte[] data) {
        // Sums every byte except the last, which is the checksum slot, and keeps the low 7 bits;
        // for example, 0x8E, 0x05 gives 0x93 & 0x7F = 0x13.
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i] & 0xFF;
        }
        return (byte) ((short) sum & 0x7f);
    }

    /**
     * 解析拼装到一个完整帧的数据
     */
    public final synchronized void dispatchPacket(Object[] data) {
        // Synchronized with scheduleTimeout and terminate, so the timer checks and cancels below
        // can't interleave with the timeout task's check. Frames completed while paused are
        // dropped.
        if (paused) {
            return;
        }
        // Each element is an Integer boxed by run() and unboxed here; df[0] & 0xFF only selects
        // the command code.
        int[] df = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            df[i] = (int) data[i];
        }
        if ((df[0] & 0xFF) == 0xF1) {// 设备logo
            int[] logo = new int[8];
            // The 8 payload values after the code become characters in the platform default
            // charset, and trim() strips spaces and control characters at both ends.
            System.arraycopy(df, 1, logo, 0, 8);
            byte[] s1 = new byte[8];
            for (int i = 0; i < logo.length; i++) {
                s1[i] = (byte) logo[i];
            }
            callback.onProductLogo(new String(s1).trim());
        } else if ((df[0] & 0xFF) == 0xF2) {// 设备版本
            // Version parts are sent lowest first, so df[1] = 3, df[2] = 2, df[3] = 1 gives
            // "1.2.3".
            String firmwareVersion = String.format("%d.%d.%d", df[3], df[2], df[1]);
            String softwareVersion = String.format("%d.%d", df[5], df[4]);
            // The hardware version is in tenths: df[6] = 12 gives "1.2".
            String hardwareVersion = String.format("%.1f", df[6] / 10f);
            callback.onDeviceVersion(firmwareVersion, softwareVersion, hardwareVersion);
        } else if ((df[0] & 0xFF) == 0xF9) {// 获取设备时间
            // Milliseconds are rebuilt from two 7-bit halves, high half in df[8] and low half in
            // df[7], the same split setDeviceDate uses.
            String deviceDate = String.format("%d-%d-%d %d:%d:%d.%d", df[1] + 2000, df[2], df[3], df[4], df[5], df[6], (df[8] & 0x7F) << 7 | (df[7] & 0x7F));
            // The year arrives as an offset from 2000, the same form setDeviceDate sends.
            callback.onDeviceDate(deviceDate);
        } else if ((df[0] & 0xFF) == 0xFE) {
            // Only subtype 5 is handled; other 0xFE frames produce nothing.
            if (df[1] == 5) {// 状态查询的应答
                // A value of 0x7F, or one outside its row of the message table, is replaced by a
                // fixed fallback index per row (3, 2, 5 and 2), and the callbacks receive that
                // adjusted index.
                int shapeModelIndex = df[2] == 0x7F || df[2] < 0 || df[2] >= statusMessages[0].length ? 3 : df[2];
                String shapeModel = statusMessages[0][shapeModelIndex];
                int signalIntensityIndex = df[3] == 0x7F || df[3] < 0 || df[3] >= statusMessages[1].length ? 2 : df[3];
                String signalIntensity = statusMessages[1][signalIntensityIndex];
                int sensorStatusIndex = df[4] == 0x7F || df[4] < 0 || df[4] >= statusMessages[2].length ? 5 : df[4];
                String sensorStatus = statusMessages[2][sensorStatusIndex];
                int waveformModeIndex = df[5] == 0x7F || df[5] < 0 || df[5] >= statusMessages[3].length ? 2 : df[5];
                String waveformMode = statusMessages[3][waveformModeIndex];
                // A pending timer here is the code 2 timeout from requestDeviceInfo, so this reply
                // continues the sync instead of reporting the status.
                if (timeoutTimer != null) {// 定时器存在时继续同步流程
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                    // Sensor index 1 or 4 ends the sync with failure code 1 (its message says a
                    // finger is detected) and arms no new timer.
                    if (sensorStatusIndex == 0x01 || sensorStatusIndex == 0x04) {
                        if (callback != null) {
                            callback.onSyncDataFailure(1, "探头正常，识别到手指插入");
                        }
                    } else {
                        // Otherwise alarm mode 0 is sent and timeout code 3 is armed; the sync
                        // continues only when a 0xD0 frame arrives while that timer is still set.
                        setAlarmMode(0);
                        scheduleTimeout(3, "获取存储数据超时", 2000);
                    }
                } else {
                    // With no timer pending, the status is only reported, each index paired with
                    // its message string.
                    if (callback != null) {
                        callback.onDeviceInfoSetting(
                                shapeModelIndex, shapeModel
                                , signalIntensityIndex, signalIntensity
                                , sensorStatusIndex, sensorStatus
                                , waveformModeIndex, waveformMode
                        );
                    }
                }
            }
        } else if ((df[0] & 0xFF) == 0xEB) {// CMD: 波形/脉率，血氧实时数据
            // run() dispatches only subtypes 0, 1 and 0x7F, so those are the only cases that reach
            // this switch.
            switch (df[1]) {
                case 0:// 波形、脉率
                    int waveFromShapeData = df[3];// 波形形状数据
                    // Bit 7 of df[2] flags the finger; its low nibble is the beep change, capped
                    // at 8 below.
                    boolean fingerInserted = (df[2] >> 7 & 1) == 1;// 手指插入
                    int beepChange = df[2] & 0x0F;// 音调变化
                    // The low nibble of df[4] is the pulse data and bit 4 is the probe-off flag.
                    int pulseBeatData = df[4] & 0x0F;//脉搏数据
                    boolean probeOff = (df[4] >> 4 & 1) == 1;// 探头脱落
                    callback.onGetWaveAndPulseBeat(
                            beepChange > 8 ? 8 : beepChange,
                            fingerInserted,
                            waveFromShapeData,
                            pulseBeatData,
                            probeOff
                    );
                    break;
                case 1:// 血氧
                    // The pulse rate takes bit 1 of df[2] as its bit 7: df[2] = 0x02 and df[3] = 5
                    // give 128 | 5 = 133.
                    int pulseNumber = ((df[2] >> 1 & 1) << 7) | df[3];
                    int spo2Value = df[4];
                    // Values outside 1..100 are reported as "0".
                    if (spo2Value <= 0 || spo2Value > 100) {
                        spo2Value = 0;
                    }
                    callback.onGetSpO2Param(String.valueOf(spo2Value), String.valueOf(pulseNumber));
                    break;
                case 0x7F:
                    DLog.e(tag, "停止血氧实时数据 波形、参数: " + HexUtil2.toHexString(df, true));
                    break;
            }
        } else if ((df[0] & 0xFF) == 0xEF) {// 血氧波形状态数据
            int pulseSaturationAlgorithm = df[1];// 脉率饱和度实时数据算法版本
            boolean pressKey = df[2] == 0x01;//<0x00:释放 0x01:按下
            // Only bits 0 and 1 of df[5] are read; df[3] and df[4] go unused.
            boolean inductionPlug = (df[5] & 1) == 1;//<0:插入 1:脱落
            boolean radiatingTubeExtinguished = (df[5] >> 1 & 1) == 1;//<0:亮 1:灭
            callback.onStatusData(pulseSaturationAlgorithm, pressKey, inductionPlug, radiatingTubeExtinguished);
        } else if ((df[0] & 0xFF) == 0xD0) {// 节点信息
            int PR = df[1];
            int year = df[2];//年
            int month = df[3];//月
            int day = df[4];//日
            int hour = df[5];//时
            int minute = df[6];//分
            int second = df[7];//秒
            int spo2num = df[8];
            int checkflag = df[9];
            // 按小端顺序拼接三个字节的低7位，共21位
            int prnum = df[10] & 0x7F | ((df[11] & 0x7F) << 7) | ((df[12] & 0x7F) << 14);
            // Example of the 21-bit count: df[10] = 0x10, df[11] = 0x02, df[12] = 0x00 give 16 | 2
            // << 7 = 272 points.
            try {
                if (boData == null) {
                    boData = new Cms50sBoData();
                }
                // The year gets a "20" prefix; parsing and reformatting through the default
                // lenient SimpleDateFormat pads fields to two digits and rolls over out-of-range
                // fields. If parsing throws, the catch only prints the trace, so no callback or
                // request follows and any pending timer is left to fire.
                String st = String.format("20%d-%d-%d %d:%d:%d", year, month, day, hour, minute, second);
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String startDate = sdf.format(sdf.parse(st));
                boData.startDate = startDate;
                boData.dataLength = prnum;
                // Fresh lists drop the points of any earlier sync; parseDataBlock appends to them,
                // so 0xD2/0xD3 blocks count only when they come after this frame.
                boData.prDataList = new ArrayList<>();
                boData.spo2DataList = new ArrayList<>();
                // A pending timer means the sync chain is waiting for this summary.
                if (timeoutTimer != null) {// 定时器存在时继续同步流程
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                    // A count of zero or less ends the sync with failure code 4; otherwise
                    // pulse-rate blocks are requested and timeout code 5 is armed.
                    if (prnum <= 0) {
                        if (callback != null) {
                            callback.onSyncDataFailure(4, "没有同步的数据");
                        }
                    } else {
                        requestDataBlock(0);
                        scheduleTimeout(5, "获取脉率数据超时", 2000);
                    }
                } else {
                    // With no pending timer the summary is only reported, although the lists are
                    // still reset above.
                    if (callback != null) {
                        callback.onSavedDataInfo(boData.startDate, boData.dataLength);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((df[0] & 0xFF) == 0xD1) {// 删除数据
            int type = df[1];//0: Pr  1：血氧
            int deleteState = df[2];// 0：成功 1：失败
            String message = deleteState == 0 ? "成功" : "失败";
            if (callback != null) {
                callback.onDeleteData(type, deleteState, message);
            }
        } else if ((df[0] & 0xFF) == 0xD2) {// 脉率数据
            // Each pulse-rate block cancels any pending timer without arming a new one; the next
            // timer is armed only when the last block requests SpO2 data.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            // The block index is two 7-bit halves, low half in df[1]: df[1] = 3 and df[2] = 1 give
            // 1 << 7 | 3 = 131.
            int index = ((df[2] & 0x7F) << 7) | (df[1] & 0x7F);
            // unpackFrame restores bit 7 of the payload bytes, so parseDataBlock works on full
            // 8-bit values.
            int[] dataPieces = unpackFrame(df);
            // Blocks are ignored until a 0xD0 summary has set up the lists.
            if (boData != null && boData.prDataList != null) {
                parseDataBlock(index, dataPieces, boData, 0);
            }
        } else if ((df[0] & 0xFF) == 0xD3) {// 血氧数据
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            int index = ((df[2] & 0x7F) << 7) | (df[1] & 0x7F);
            int[] dataPieces = unpackFrame(df);
            if (boData != null && boData.spo2DataList != null) {
                parseDataBlock(index, dataPieces, boData, 1);
            }
        } else if ((df[0] & 0xFF) == 0xD8) {// 存储校验状态
            // Only logged; the sync flow does not act on the storage check result.
            String message = String.format("%s %s  校验脉率和血氧: %s", df[1] == 0 ? "脉率" : "血氧", df[2] == 0 ? "校验正确" : "校验失败", HexUtil2.toHexString(df, true));
            DLog.e(tag, message);
        } else if ((df[0] & 0xFF) == 0xF6) {// 解析设备电量
            callback.onPowerInfo(df[1]);
        } else if ((df[0] & 0xFF) == 0xF3) {// 解析设备时间设置
            callback.onSetDatestatus(df[1] == 0);// 0：成功，1：失败
        } else {
            DLog.e(tag, "其他: " + HexUtil2.toHexString(df, true));
        }
    }

    /**
     * 获取单个数据块
     */
    public final void requestDataBlock(int type) {
        byte[] request = new byte[5];
        // Type 0 sends 0xA2, which the sync pairs with the pulse-rate timeout and 0xD2 blocks; any
        // other value sends 0xA3 for SpO2 and 0xD3 blocks. The three data bytes are always zero,
        // so the checksums are 0x22 and 0x23.
        request[0] = type == 0 ? (byte) 0xA2 : (byte) 0xA3; // 命令代码
        request[1] = 0;
        request[2] = 0;
        request[3] = 0;
        request[4] = computeChecksum(request);
        transmit(request);
    }

    /**
     * 解析数据点：第一个点为基础值，其后每个半字节为相对前一点的增量，0x7/0xF 表示该点为0
     */
    public final void parseDataBlock(int blockIndex, int[] dataPieces, Cms50sBoData data, int type) {
        // Each block holds 27 points. A first value of 255 marks the block invalid and adds 27
        // zeros, e.g. a raw 0x7F whose bit 7 was restored from frame[3] bit 0; the completion
        // check below still runs.
        if (dataPieces[5] == 255) {// 无效数据块，补27个0
            for (int i = 0; i < 24 + 3; i++) {
                if (type == 0) {
                    data.prDataList.add(0);
                } else {
                    data.spo2DataList.add(0);
                }
            }
        } else {
            // 第一个点
            int p0 = dataPieces[5];
            // 第二个
            int p1 = dataPieces[6] >> 4 & 0x0F;
            // Each later point comes from one nibble of bytes 6..18, high nibble first. Nibbles
            // 0x7 and 0xF give a point of 0, and the next point then adds its delta to that 0.
            if (p1 == 0x0F || p1 == 0x07) {
                p1 = 0;
            } else {
                // Bit 3 is a sign flag, not two's complement: 0xA gives -2, 0x8 gives a delta of
                // 0, and 0x0..0x6 give +0..+6.
                if ((p1 >> 3 & 1) == 1) {
                    p1 = -(p1 & 0x07);
                }
                // Example: p0 = 72 and dataPieces[6] = 0x2A give p1 = 72 + 2 = 74 and p2 = 74 - 2
                // = 72.
                p1 += p0;
            }
            // 第三个
            int p2 = dataPieces[6] & 0x0F;
            if (p2 == 0x0F || p2 == 0x07) {
                p2 = 0;
            } else {
                if ((p2 >> 3 & 1) == 1) {
                    p2 = -(p2 & 0x07);
                }
                p2 += p1;
            }
            // 第四个点
            int p3 = dataPieces[7] >> 4 & 0x0F;
            if (p3 == 0x0F || p3 == 0x07) {
                p3 = 0;
            } else {
                if ((p3 >> 3 & 1) == 1) {
                    p3 = -(p3 & 0x07);
                }
                p3 += p2;
            }
            // 第五个点
            int p4 = dataPieces[7] & 0x0F;
            if (p4 == 0x0F || p4 == 0x07) {
                p4 = 0;
            } else {
                if ((p4 >> 3 & 1) == 1) {
                    p4 = -(p4 & 0x07);
                }
                p4 += p3;
            }
            // 第六个点
            int p5 = dataPieces[8] >> 4 & 0x0F;
            if (p5 == 0x0F || p5 == 0x07) {
                p5 = 0;
            } else {
                if ((p5 >> 3 & 1) == 1) {
                    p5 = -(p5 & 0x07);
                }
                p5 += p4;
            }
            // 第七个点
            int p6 = dataPieces[8] & 0x0F;
            if (p6 == 0x0F || p6 == 0x07) {
                p6 = 0;
            } else {
                if ((p6 >> 3 & 1) == 1) {
                    p6 = -(p6 & 0x07);
                }
                p6 += p5;
            }
            // 第八个点
            int p7 = dataPieces[9] >> 4 & 0x0F;
            if (p7 == 0x0F || p7 == 0x07) {
                p7 = 0;
            } else {
                if ((p7 >> 3 & 1) == 1) {
                    p7 = -(p7 & 0x07);
                }
                p7 += p6;
            }
            // 第九个点
            int p8 = dataPieces[9] & 0x0F;
            if (p8 == 0x0F || p8 == 0x07) {
                p8 = 0;
            } else {
                if ((p8 >> 3 & 1) == 1) {
                    p8 = -(p8 & 0x07);
                }
                p8 += p7;
            }
            // 第十个点
            int p9 = dataPieces[10] >> 4 & 0x0F;
            if (p9 == 0x0F || p9 == 0x07) {
                p9 = 0;
            } else {
                if ((p9 >> 3 & 1) == 1) {
                    p9 = -(p9 & 0x07);
                }
                p9 += p8;
            }
            // 第十一个点
            int p10 = dataPieces[10] & 0x0F;
            if (p10 == 0x0F || p10 == 0x07) {
                p10 = 0;
            } else {
                if ((p10 >> 3 & 1) == 1) {
                    p10 = -(p10 & 0x07);
                }
                p10 += p9;
            }
            // 第十二个点
            int p11 = dataPieces[11] >> 4 & 0x0F;
            if (p11 == 0x0F || p11 == 0x07) {
                p11 = 0;
            } else {
                if ((p11 >> 3 & 1) == 1) {
                    p11 = -(p11 & 0x07);
                }
                p11 += p10;
            }
            // 第十三个点
            int p12 = dataPieces[11] & 0x0F;
            if (p12 == 0x0F || p12 == 0x07) {
                p12 = 0;
            } else {
                if ((p12 >> 3 & 1) == 1) {
                    p12 = -(p12 & 0x07);
                }
                p12 += p11;
            }
            // 第十四个点
            int p13 = dataPieces[12] >> 4 & 0x0F;
            if (p13 == 0x0F || p13 == 0x07) {
                p13 = 0;
            } else {
                if ((p13 >> 3 & 1) == 1) {
                    p13 = -(p13 & 0x07);
                }
                p13 += p12;
            }
            // 第十五个点
            int p14 = dataPieces[12] & 0x0F;
            if (p14 == 0x0F || p14 == 0x07) {
                p14 = 0;
            } else {
                if ((p14 >> 3 & 1) == 1) {
                    p14 = -(p14 & 0x07);
                }
                p14 += p13;
            }
            // 第十六个点
            int p15 = dataPieces[13] >> 4 & 0x0F;
            if (p15 == 0x0F || p15 == 0x07) {
                p15 = 0;
            } else {
                if ((p15 >> 3 & 1) == 1) {
                    p15 = -(p15 & 0x07);
                }
                p15 += p14;
            }
            // 第十七个点
            int p16 = dataPieces[13] & 0x0F;
            if (p16 == 0x0F || p16 == 0x07) {
                p16 = 0;
            } else {
                if ((p16 >> 3 & 1) == 1) {
                    p16 = -(p16 & 0x07);
                }
                p16 += p15;
            }
            // 第十八个点
            int p17 = dataPieces[14] >> 4 & 0x0F;
            if (p17 == 0x0F || p17 == 0x07) {
                p17 = 0;
            } else {
                if ((p17 >> 3 & 1) == 1) {
                    p17 = -(p17 & 0x07);
                }
                p17 += p16;
            }
            // 第十九个点
            int p18 = dataPieces[14] & 0x0F;
            if (p18 == 0x0F || p18 == 0x07) {
                p18 = 0;
            } else {
                if ((p18 >> 3 & 1) == 1) {
                    p18 = -(p18 & 0x07);
                }
                p18 += p17;
            }
            // 第二十个点
            int p19 = dataPieces[15] >> 4 & 0x0F;
            if (p19 == 0x0F || p19 == 0x07) {
                p19 = 0;
            } else {
                if ((p19 >> 3 & 1) == 1) {
                    p19 = -(p19 & 0x07);
                }
                p19 += p18;
            }
            // 第二十一个点
            int p20 = dataPieces[15] & 0x0F;
            if (p20 == 0x0F || p20 == 0x07) {
                p20 = 0;
            } else {
                if ((p20 >> 3 & 1) == 1) {
                    p20 = -(p20 & 0x07);
                }
                p20 += p19;
            }
            // 第二十二个点
            int p21 = dataPieces[16] >> 4 & 0x0F;
            if (p21 == 0x0F || p21 == 0x07) {
                p21 = 0;
            } else {
                if ((p21 >> 3 & 1) == 1) {
                    p21 = -(p21 & 0x07);
                }
                p21 += p20;
            }
            // 第二十三个点
            int p22 = dataPieces[16] & 0x0F;
            if (p22 == 0x0F || p22 == 0x07) {
                p22 = 0;
            } else {
                if ((p22 >> 3 & 1) == 1) {
                    p22 = -(p22 & 0x07);
                }
                p22 += p21;
            }
            // 第二十四个点
            int p23 = dataPieces[17] >> 4 & 0x0F;
            if (p23 == 0x0F || p23 == 0x07) {
                p23 = 0;
            } else {
                if ((p23 >> 3 & 1) == 1) {
                    p23 = -(p23 & 0x07);
                }
                p23 += p22;
            }
            // 第二十五个点
            int p24 = dataPieces[17] & 0x0F;
            if (p24 == 0x0F || p24 == 0x07) {
                p24 = 0;
            } else {
                if ((p24 >> 3 & 1) == 1) {
                    p24 = -(p24 & 0x07);
                }
                p24 += p23;
            }
            // 第二十六个点
            int p25 = dataPieces[18] >> 4 & 0x0F;
            if (p25 == 0x0F || p25 == 0x07) {
                p25 = 0;
            } else {
                if ((p25 >> 3 & 1) == 1) {
                    p25 = -(p25 & 0x07);
                }
                p25 += p24;
            }
            // 第二十七个点
            int p26 = dataPieces[18] & 0x0F;
            if (p26 == 0x0F || p26 == 0x07) {
                p26 = 0;
            } else {
                if ((p26 >> 3 & 1) == 1) {
                    p26 = -(p26 & 0x07);
                }
                p26 += p25;
            }
            // 这里存点到数据集
            if (type == 0) {
                // Points p0..p26 are appended in order after those of earlier blocks, to the list
                // chosen by type.
                data.prDataList.add(p0);
                data.prDataList.add(p1);
                data.prDataList.add(p2);
                data.prDataList.add(p3);
                data.prDataList.add(p4);
                data.prDataList.add(p5);
                data.prDataList.add(p6);
                data.prDataList.add(p7);
                data.prDataList.add(p8);
                data.prDataList.add(p9);
                data.prDataList.add(p10);
                data.prDataList.add(p11);
                data.prDataList.add(p12);
                data.prDataList.add(p13);
                data.prDataList.add(p14);
                data.prDataList.add(p15);
                data.prDataList.add(p16);
                data.prDataList.add(p17);
                data.prDataList.add(p18);
                data.prDataList.add(p19);
                data.prDataList.add(p20);
                data.prDataList.add(p21);
                data.prDataList.add(p22);
                data.prDataList.add(p23);
                data.prDataList.add(p24);
                data.prDataList.add(p25);
                data.prDataList.add(p26);
            } else {
                data.spo2DataList.add(p0);
                data.spo2DataList.add(p1);
                data.spo2DataList.add(p2);
                data.spo2DataList.add(p3);
                data.spo2DataList.add(p4);
                data.spo2DataList.add(p5);
                data.spo2DataList.add(p6);
                data.spo2DataList.add(p7);
                data.spo2DataList.add(p8);
                data.spo2DataList.add(p9);
                data.spo2DataList.add(p10);
                data.spo2DataList.add(p11);
                data.spo2DataList.add(p12);
                data.spo2DataList.add(p13);
                data.spo2DataList.add(p14);
                data.spo2DataList.add(p15);
                data.spo2DataList.add(p16);
                data.spo2DataList.add(p17);
                data.spo2DataList.add(p18);
                data.spo2DataList.add(p19);
                data.spo2DataList.add(p20);
                data.spo2DataList.add(p21);
                data.spo2DataList.add(p22);
                data.spo2DataList.add(p23);
                data.spo2DataList.add(p24);
                data.spo2DataList.add(p25);
                data.spo2DataList.add(p26);
            }
        }
        // Completion uses the index carried in the block, not the number of blocks received: with
        // dataLength 60, block 2 gives 3 × 27 = 81 ≥ 60 and ends this phase. It reads boData
        // rather than data; the shown callers pass the same object.
        if ((blockIndex + 1) * 27 >= boData.dataLength) {// 27个点划分的数据块
            if (type == 0) {// 脉率数据接收完毕，开始同步血氧数据
                // The list is cut to dataLength, e.g. from 81 points to 60; subList returns a view
                // backed by the full list.
                data.prDataList = data.prDataList.subList(0, Math.max(0, Math.min(boData.dataLength, data.prDataList.size())));
                // The pulse-rate phase is done: SpO2 blocks are requested with timeout code 6,
                // which the first 0xD3 block cancels.
                requestDataBlock(1);// 开始同步血氧数据
                scheduleTimeout(6, "获取血氧数据超时", 2000);
            } else {// 血氧数据接收完毕，同步结束
                data.spo2DataList = data.spo2DataList.subList(0, Math.max(0, Math.min(boData.dataLength, data.spo2DataList.size())));
                // No timer is pending here, because the 0xD3 branch cancelled it before this block
                // was parsed.
                if (callback != null) {
                    callback.onSyncDataSuccess(data);
                }
                // With autoSync set, the waveform settings are sent again after a successful sync.
                if (autoSync) {
                    initSettings();// 同步成功 再做几下初始化操作
                }
            }
        }
    }

    /**
     * 把第3、4字节中存放的最高位还原到各数据字节的bit7
     */
    public final int[] unpackFrame(int[] frame) {
        // Expects at least 20 values; indexes 0 to 4 and 19 are copied unchanged.
        int[] frame2 = new int[frame.length];

        // 完整拷贝未参与拆包的字节
        frame2[0] = frame[0];
        frame2[1] = frame[1];
        frame2[2] = frame[2]; // 包序号
        frame2[3] = frame[3]; // 用于后面拆包的字节
        frame2[4] = frame[4]; // 用于后面拆包的字节
        frame2[19] = frame[19]; // 校验和

        // frame[3]的bit0~bit6依次为frame2[5]~frame2[11]的bit7
        frame2[5] = ((frame[3] >> 0) & 0x01) << 7 | (frame[5] & 0x7F);
        frame2[6] = ((frame[3] >> 1) & 0x01) << 7 | (frame[6] & 0x7F);
        frame2[7] = ((frame[3] >> 2) & 0x01) << 7 | (frame[7] & 0x7F);
        frame2[8] = ((frame[3] >> 3) & 0x01) << 7 | (frame[8] & 0x7F);
        frame2[9] = ((frame[3] >> 4) & 0x01) << 7 | (frame[9] & 0x7F);
        frame2[10] = ((frame[3] >> 5) & 0x01) << 7 | (frame[10] & 0x7F);
        frame2[11] = ((frame[3] >> 6) & 0x01) << 7 | (frame[11] & 0x7F);

        // frame[4]的bit0~bit6依次为frame2[12]~frame2[18]的bit7
        frame2[12] = ((frame[4] >> 0) & 0x01) << 7 | (frame[12] & 0x7F);
        frame2[13] = ((frame[4] >> 1) & 0x01) << 7 | (frame[13] & 0x7F);
        frame2[14] = ((frame[4] >> 2) & 0x01) << 7 | (frame[14] & 0x7F);
        frame2[15] = ((frame[4] >> 3) & 0x01) << 7 | (frame[15] & 0x7F);
        frame2[16] = ((frame[4] >> 4) & 0x01) << 7 | (frame[16] & 0x7F);
        frame2[17] = ((frame[4] >> 5) & 0x01) << 7 | (frame[17] & 0x7F);
        frame2[18] = ((frame[4] >> 6) & 0x01) << 7 | (frame[18] & 0x7F);

        return frame2;
    }

    public synchronized Timer scheduleTimeout(final int code, final String message, long delay) {
        // Cancels any earlier timer before the new one is assigned. The task runs once after
        // delay ms.
        if (timeoutTimer != null) {
            // Cancelling the old Timer drops its pending task, so only the newest step's timeout
            // can fire.
            timeoutTimer.cancel();
        }
        final Timer timer = new Timer();
        timeoutTimer = timer;
        // Each call creates its own Timer, and with it a background thread that lasts until the
        // Timer is cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends this Timer's thread once it has fired.
                timer.cancel();
                synchronized (Cms50sProtocol.this) {
                    // A timer that a reply or terminate() has since replaced or cleared is stale
                    // and reports nothing.
                    if (timeoutTimer != timer) {
                        return;
                    }
                    timeoutTimer = null;
                }
                // The failure callback runs on the timer thread, outside the lock.
                if (callback != null) {
                    callback.onSyncDataFailure(code, message);
                }
            }
        }, delay);
        return timer;
    }

}

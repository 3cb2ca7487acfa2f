/*
 * Drives an ECG recorder over BLE through Er1BleManager. connect opens the link and, once done,
 * requests and sets the vibration config; sendCmd writes commands only while state is true.
 * Notifications are appended to pool, which hasResponse scans for complete CRC-checked packets and
 * passes to onResponseReceived. That dispatcher feeds live waveform samples to Er1DataController,
 * posts LiveEventBus events and runs the file download exchange: 0xF2 gives the size, 0xF3 data is
 * requested from curFile's index until complete, and 0xF4 saves the file. Connection callbacks
 * keep state and connecting in step and stop the polling tasks on disconnect.
 */
package com.brivevia.medibasehealth.Measure.ECG.ER2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.utils.Constants;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.LogUtil;
import com.brivevia.medibasehealth.utils.StringUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import no.nordicsemi.android.ble.callback.SuccessCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

public class Er2BleInterface implements ConnectionObserver, Er1BleManager.onNotifyListener {

    private static final String TAG = "Er2BleInterface";
    private Context context;
    Er1BleManager manager;
    BluetoothDevice mydevice;
    /**
     * Both polling tasks run on the Looper of the thread that constructed this object.
     */
    private Handler rtHandler = new Handler();
    private final RtTask rtTask = new RtTask();
    private final RtRriTask rtRriTask = new RtRriTask();
    private int count = 0;
    public String File_Save = "";
    /**
     * Captured once at construction and reused in every saved file name.
     */
    String timer_save = DateTimeUtil.getCurrentTime4();

    /**
     * True from onDeviceConnected until a disconnect or failure; sendCmd silently drops commands
     * while it is false.
     */
    public boolean state = false;
    private boolean connecting = false;

    /**
     * Queue of raw 16-byte file names waiting to be downloaded; proceedNextFile takes and removes
     * the head.
     */
    private ArrayList<byte[]> allFileList = new ArrayList<>();

    private String ALL_FILE_NAME = "file_list.txt";//获取文件列表
    private boolean isDownloadingAllFile = false;

    //文件下载
    String curFileName = null;
    Er1BleResponse.Er1File curFile = null;

    int fileNum = 0;
    int totalFileNum = 0;

    public void connect(Context context, BluetoothDevice device) {
        this.context = context;
        // Ignores the call while an attempt is in progress or a link is already up.
        if (connecting || state)
            return;

        LogUtil.e(TAG, "try connect: " + device.getName());
        manager = new Er1BleManager(context);
        mydevice = device;
        manager.setConnectionObserver(this);
        manager.setNotifyListener(this);
        // Auto-connect, a 10 s timeout and up to 3 retries 100 ms apart; the done callback runs
        // once the connect request completes.
        manager.connect(device)
                .useAutoConnect(true)
                .timeout(10 * 1000)
                .retry(3, 100)
                .done(new SuccessCallback() {
                    @Override
                    public void onRequestCompleted(@NonNull BluetoothDevice device) {
                        // Reads the current vibration config, then enables it with a low of 90 and
                        // a high of 160.
                        getHrVibrate();//连接成功 请求振动配置
                        setHrVibrate(true, 90, 160);//连接成功 配置振动参数
                    }
                })
                .enqueue();
    }

    public void disconnect() {
        if (manager != null) {
            manager.disconnect().enqueue();
        }
    }

    public void getInfo() {
        sendCmd(UniversalBleCmd.getInfo());
    }

    public void getRtData() {
        sendCmd(UniversalBleCmd.getRtData());
    }

    public void getRtRri() {
        sendCmd(UniversalBleCmd.getRtRri());
    }

    public void setHrVibrate(boolean enable, int low, int height) {
        sendCmd(UniversalBleCmd.setVibrate(enable, low, height));
    }

    public void getHrVibrate() {
        sendCmd(UniversalBleCmd.getVibrateConfig());
    }

    class RtTask implements Runnable {
        @Override
        public void run() {
            // Reschedules itself first, so the one-second chain keeps going even while
            // disconnected; it sends only when state is true and stops only through
            // removeCallbacks.
            rtHandler.postDelayed(this, 1000);
            if (state) {
                count++;
                getRtData();
            }
        }
    }

    public void runRtTask() {
        // Removing first keeps a single chain running, so repeated calls do not multiply the
        // polls.
        rtHandler.removeCallbacks(rtTask);
        rtHandler.postDelayed(rtTask, 200);
    }

    class RtRriTask implements Runnable {
        @Override
        public void run() {
            // Same pattern as RtTask but every 100 ms.
            rtHandler.postDelayed(this, 100);
            if (state) {
                count++;
                getRtRri();
            }
        }
    }

    public void runRtRriTask() {
        rtHandler.removeCallbacks(rtRriTask);
        rtHandler.postDelayed(rtRriTask, 200);
    }


    public void getFileList() {
        sendCmd(UniversalBleCmd.getFileList());
    }

    private void processFileList(Er1BleResponse.Er1FileList fileList) {
        for (byte[] fileName : fileList.getFileList()) {
            String fileStr = StringUtil.trimStr(new String(fileName));
            // Names beginning with MKFS after trimming are skipped; the raw bytes are kept for the
            // download command.
            if (!fileStr.startsWith("MKFS")) {
                allFileList.add(fileName);
                totalFileNum++;
            }
        }
    }

    public void downloadFileListFile() {
        downloadFile(ALL_FILE_NAME.getBytes());
    }

    /**
     * file_list.txt文件内容
     */
    private void processFileListFile(byte[] content) {
        // The content is read as fixed 16-byte name records, and any trailing partial record is
        // ignored: 40 bytes give 2 names and the last 8 bytes are dropped.
        for (int i = 0; i < content.length / 16; i++) {
            allFileList.add(Arrays.copyOfRange(content, i * 16, (i + 1) * 16));
            totalFileNum++;
        }
    }

    private void saveFile(String fileName, String content) {
        saveFile(fileName, content.getBytes());
    }

    private void saveFile(String fileName, byte[] content) {
        File dir = context.getFilesDir();
        File file = new File(dir, fileName);
        try {
            // Rejects names whose canonical path resolves outside the app files directory, since
            // these names come from the device.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                LogUtil.e(TAG, "invalid file name: " + fileName);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A createNewFile failure is only logged; FileOutputStream below creates the file anyway.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Replaces any existing content of the file.
            fos.write(content);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void downloadFile(byte[] fileName) {
        // The trimmed name is kept so the 0xF2 reply can label curFile; reading starts at offset
        // 0.
        curFileName = StringUtil.trimStr(new String(fileName));
        sendCmd(UniversalBleCmd.readFileStart(fileName, 0));
    }

    public void sendCmd(byte[] cmd) {
        if (!state)
            return;
        manager.sendCmd(cmd);
        // Posts 1 for a packet sent; onResponseReceived posts 2 for a packet received.
        LiveEventBus.get(Constants.EventBlePkg).post(1);
    }


    private void onResponseReceived(Er1BleResponse.Er1Response rsp) {
        LiveEventBus.get(Constants.EventBlePkg).post(2);

        switch (rsp.getCmd()) {
            case 0xE1: // 设备信息
                curErInfo = new LepuDevice(rsp.getContent());
                LiveEventBus.get(Constants.EventEr1Info).post(curErInfo);
                break;
            case 0x03: // 实时数据
                Er1BleResponse.RtData rtData = new Er1BleResponse.RtData(rsp.getContent());

                // Passes the wave samples to the live display controller before publishing the
                // parsed data.
                Er1DataController.receive(rtData.getWave().getwFs());
                LiveEventBus.get(Constants.EventEr1RtData).post(rtData);
                break;
            case 0x07: // 实时 RRI
                Er1BleResponse.RtRriData rtRriData = new Er1BleResponse.RtRriData(rsp.getContent());
                rtRriData.getParam();
                //RRI 数据
                break;
            case 0xF1: // 读取新文件
                Er1BleResponse.Er1FileList r2 = new Er1BleResponse.Er1FileList(rsp.getContent());
                // Downloads the file the device reports as new.
                downloadFile(r2.getNewFile().getBytes());
                break;
            case 0xF2: // 开始读文件
                // Packet type 0x01 is treated as accepted, and the content carries the file size.
                // Any other type skips to the next queued file.
                if (rsp.getPkgType() == 0x01) {
                    curFile = new Er1BleResponse.Er1File(curFileName, UniversalBleCmd.bytes2UInt(rsp.getContent()));
                    sendCmd(UniversalBleCmd.readFileData(0));
                } else {
                    LogUtil.e(TAG, "read file failed：${}" + rsp.getPkgType());
                    proceedNextFile();
                }
                break;
            case 0xF3: // 文件数据
                curFile.addContent(rsp.getContent());
                LogUtil.e(TAG, "READ_FILE_DATA read file：" + curFile.getFileName() + " " + curFile.getFileSize() + " =>" + curFile.getIndex());
                // Requests the next chunk from the bytes received so far: with a size of 5000 and
                // 2048 bytes in, the next offset is 2048. Once the index reaches the size, it
                // sends the end command.
                if (curFile.getIndex() < curFile.getFileSize()) {
                    sendCmd(UniversalBleCmd.readFileData(curFile.getIndex()));
                } else {
                    sendCmd(UniversalBleCmd.readFileEnd());
                }
                break;
            case 0xF4: // 读文件结束
                LogUtil.e(TAG, "read file finished: " + curFile.getFileName() + " ==>" + curFile.getFileSize());
                // When the list file itself finishes, it turns on batch mode, queues the names it
                // holds and starts the first download instead of saving anything.
                if (ALL_FILE_NAME.equals(curFile.getFileName())) {
                    isDownloadingAllFile = true;
                    processFileListFile(curFile.getContent());
                    curFileName = null;
                    curFile = null;
                    proceedNextFile();
                    break;
                }

                Er2Record record=new Er2Record(curFile.getContent());

                // The name is residentId-timer-fileName-recordingTime.txt; the raw bytes go under
                // a BACK- prefix and the converted AI text goes under the plain name.
                File_Save = GlobalObjects.mMeasureResidentInfo.residentId + "-" + timer_save + "-" + curFile.getFileName() + "-" + record.recordingTime + ".txt";
                GlobalObjects.ecgData.ecgFileName = File_Save;
                GlobalObjects.ecgData.ecgBackFileName = "BACK-" + File_Save;
                GlobalObjects.ecgData.ecgLocalBackFileName = GlobalObjects.ecgData.ecgBackFileName;
                saveFile(GlobalObjects.ecgData.ecgBackFileName, curFile.getContent());
                saveFile(File_Save, record.toAIFile());
                LiveEventBus.get(Constants.EventEr2FileDown).post(record);

                curFileName = null;
                curFile = null;
                proceedNextFile();
                break;
            default:
                break;
        }
    }


    LepuDevice curErInfo;//运行状态信息、设置参数等

    public LepuDevice getCurErInfo() {
        return curErInfo;
    }

    private void proceedNextFile() {
        // Acts only in batch mode. It posts progress as fileNum/totalFileNum, for example "3/10",
        // then downloads the head of the queue; an empty queue ends batch mode.
        if (isDownloadingAllFile) {
            fileNum++;
            LiveEventBus.get(Constants.EventCommonMsg).post(String.format("%d/%d", fileNum, totalFileNum));
            if (allFileList.size() > 0) {
                downloadFile(allFileList.get(0));
                allFileList.remove(0);
            } else {
                isDownloadingAllFile = false;
            }
        }
    }

    private byte[] pool;

    /**
     * Layout: a 0xA5 header, byte 1 the bitwise complement of byte 2, a payload length in bytes
     * 5-6, 8 bytes of framing in total, and a CRC8 as the last byte. A length of 10 at offset 0
     * gives an 18-byte packet. A candidate longer than the buffer is skipped and scanning goes on.
     * A valid packet is dispatched and the remainder is parsed recursively, with null returned
     * when everything is used up. Bytes before a matched packet are dropped, and with no match the
     * whole buffer is returned to wait for more data.
     */
    byte[] hasResponse(byte[] bb) {
        if (bb == null || bb.length < 8)
            return bb;
        for (int a = 0; a < bb.length - 7; a++) {
            if ((bb[a] & 0xff) == 0xA5 && (bb[a + 1] == (byte) (~bb[a + 2]))) {
                int pkgLen = a + 8 + UniversalBleCmd.bytes2UInt(Arrays.copyOfRange(bb, a + 5, a + 7));
                if (pkgLen > bb.length)
                    continue;
                byte[] bs = Arrays.copyOfRange(bb, a, pkgLen);
                if (bs[bs.length - 1] == UniversalBleCmd.calCRC8(bs)) {
                    onResponseReceived(new Er1BleResponse.Er1Response(bs));
                    return hasResponse(pkgLen == bb.length ? null : Arrays.copyOfRange(bb, pkgLen, bb.length));
                }
            }
        }
        return bb;
    }

    @Override
    public void onNotify(@NonNull BluetoothDevice device, @NonNull Data data) {
        // pool holds the bytes not yet parsed; each notification is joined to it and the leftover
        // is kept.
        pool = hasResponse(UniversalBleCmd.add(pool, data.getValue()));
    }

    @Override
    public void onDeviceConnecting(@NonNull BluetoothDevice device) {
        state = false;
        LiveEventBus.get(Constants.EventDeviceState).post(false);
        // Makes connect ignore repeat calls until the attempt ends.
        connecting = true;
    }

    @Override
    public void onDeviceConnected(@NonNull BluetoothDevice device) {
        state = true;
        LiveEventBus.get(Constants.EventDeviceState).post(state);
        connecting = false;
    }

    @Override
    public void onDeviceFailedToConnect(@NonNull BluetoothDevice device, int reason) {
        state = false;
        connecting = false;
        LiveEventBus.get(Constants.EventDeviceState).post(false);
    }

    @Override
    public void onDeviceReady(@NonNull BluetoothDevice device) {
        // Clears only connecting and leaves state unchanged.
        connecting = false;
    }

    @Override
    public void onDeviceDisconnecting(@NonNull BluetoothDevice device) {
        state = false;
        connecting = false;
        LiveEventBus.get(Constants.EventDeviceState).post(false);
    }

    @Override
    public void onDeviceDisconnected(@NonNull BluetoothDevice device, int reason) {
        state = false;
        // Stops both polling chains so they do not keep rescheduling after the link is lost.
        rtHandler.removeCallbacks(rtTask);
        rtHandler.removeCallbacks(rtRriTask);
        clearVar();
        connecting = false;
        LiveEventBus.get(Constants.EventDeviceState).post(false);
    }

    private void clearVar() {
    }

}

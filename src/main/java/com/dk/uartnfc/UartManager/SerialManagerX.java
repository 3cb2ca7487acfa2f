/*
 * Turns the byte chunks that arrive from a serial link into complete messages, hands them to
 * listeners, and provides a blocking request/response call on top. Each chunk passed to addData is
 * appended to rcvBuffer, and the whole buffer is rescanned from its start by a state machine held
 * in gt_message. It recognises 0xAA frames with a one-byte length, 0xBB frames with a two-byte
 * length and a trailing byte, and a preamble form entered when the command byte is 0xAA. Each
 * finished frame goes to both the per-send listener and the global listener. If 500 ms pass
 * without a new chunk, a CountDownTimer flushes any leftover bytes raw. Outgoing bytes go to the
 * DeviceManagerCallback, and sendWithReturn waits on a semaphore that its own listener releases.
 */
package com.dk.uartnfc.UartManager;

import android.os.CountDownTimer;

import android_serialport_api.SerialPortFinder;

import com.dk.log.DKLog;
import com.dk.uart.ComBean;
import com.dk.uart.SerialHelper;
import com.dk.uartnfc.DeviceManager.DeviceManagerCallback;
import com.dk.uartnfc.Exception.DeviceNoResponseException;
import com.dk.uartnfc.Tool.StringTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class SerialManagerX{
    static final String TAG = "SerialManagerX";
    /**
     * Default wait, in milliseconds, used by the one-argument sendWithReturn.
     */
    static final int DEVICE_NO_RESPONSE_TIME = 5000;

    /**
     * Listener that outlives single requests; it receives every delivered buffer alongside
     * mOnReceiveDataListener.
     */
    public onReceiveDataListener gOnReceiveDataListener;

    public SerialHelper serialHelper;
    public SerialPortFinder serialPortFinder;

    /**
     * Holds the bytes received but not yet delivered; addData discards everything once a chunk
     * would push past its 30000 bytes.
     */
    private byte[] rcvBuffer = new byte[30000];
    private int rcvLen = 0;
    private boolean rcvDataFlag = false;

    private String  comPortName;
    /**
     * Installed by send with a listener and kept until the next such call replaces it, so later
     * unrequested frames also reach it.
     */
    private onReceiveDataListener mOnReceiveDataListener ;
    private DKMessageDef gt_message = new DKMessageDef();
    DeviceManagerCallback mDeviceManagerCallback = null;

    public SerialManagerX(DeviceManagerCallback  pDeviceManagerCallback){
        mDeviceManagerCallback = pDeviceManagerCallback;
    }


    public void setOnReceiveDataListener(onReceiveDataListener onReceiveDataListener){
        gOnReceiveDataListener = onReceiveDataListener ;
    }

    public void addData(byte[] buffer) {

        ComBean rcvData = new ComBean("XX", buffer, buffer.length);
        // On overflow the stored bytes and the timer are dropped without delivering anything, and
        // the new chunk is lost too.
        if (rcvLen + rcvData.bRec.length > rcvBuffer.length) {
            timer.cancel();
            rcvLen = 0;
            return;
        }

        // An empty chunk returns before the timer restart, so it does not extend the 500 ms
        // window.
        if (rcvData.bRec.length == 0)
            return;


        comPortName =  rcvData.sComPort ;
        byte[] byteArray = rcvData.bRec;
        System.arraycopy(byteArray, 0, rcvBuffer, rcvLen, byteArray.length);
        rcvLen += byteArray.length;
        byte[] destBuff1 ;

        // State is reset because the loop rescans rcvBuffer from index 0 on every call, rebuilding
        // the parse of bytes already seen.
        gt_message.clear();

        for (int i = 0; i < rcvLen; i++) {

            switch (gt_message.status) {

                case 0:

                    // An 0xAA frame has only a one-byte length, so the parser jumps straight to
                    // the low-length state and skips state 1.
                    if(rcvBuffer[i] == (byte)0xAA){

                        gt_message.clear();
                        gt_message.start = (byte)0xAA;
                        gt_message.status = 2;
                        gt_message.len = 0;
                        break;
                    }

                    if(rcvBuffer[i] == (byte)0xBB) {

                        gt_message.clear();
                        gt_message.start = (byte)0xBB;
                        gt_message.status = 1;
                        gt_message.len = 0;
                        break;
                    }
                    // A leading byte that starts no frame is delivered alone, and rcvLen = 0 ends
                    // the loop, so any bytes after it are discarded.
                    if(mOnReceiveDataListener != null){
                        mOnReceiveDataListener.OnReceiverData(comPortName,new byte[]{rcvBuffer[0]});
                    }
                    if(gOnReceiveDataListener != null){
                       gOnReceiveDataListener.OnReceiverData(comPortName,new byte[]{rcvBuffer[0]});
                    }

                    gt_message.clear();
                    rcvLen = 0;
                    break;

                case 1:

                    // High length byte of an 0xBB frame.
                    gt_message.len = (rcvBuffer[i] & 0xff) << 8;
                    gt_message.status++;
                    break;

                case 2:

                    gt_message.len += rcvBuffer[i] & 0xff;
                    // A zero length cancels the frame, and the next byte is tested as a new start
                    // byte.
                    if(gt_message.len == 0){
                        gt_message.clear();
                        break;
                    }
                    gt_message.status++;
                    break;

                case 3:

                    gt_message.command = rcvBuffer[i];
                    // Command 0xAA selects the preamble form, where bytes are skipped until 0x96
                    // then 0x69, followed by a fresh two-byte length.
                    if(gt_message.command == (byte)0xAA) {

                        gt_message.status = 7;
                        break;
                    }
                    // The length counts the command byte, so the payload is len - 1 bytes; for
                    // example len 3 gives 2 data bytes.
                    if(gt_message.len >= 2) {

                        gt_message.index = 0;
                        gt_message.dataLen = gt_message.len - 1;
                        gt_message.status++;
                        break;
                    }

                    if(gt_message.len == 1){

                        if(gt_message.start == (byte)0xBB){
                            gt_message.status = 5;
                            break;
                        }
                        // A one-byte 0xAA frame is start, length and command, so len+2 = 3 bytes
                        // are copied from the start of rcvBuffer.
                        destBuff1 = new byte[gt_message.len+2];
                        System.arraycopy(rcvBuffer, 0, destBuff1, 0, destBuff1.length);
                        rcvLen = 0;

                        if(mOnReceiveDataListener != null){
                            mOnReceiveDataListener.OnReceiverData(comPortName,destBuff1);
                        }
                        if(gOnReceiveDataListener != null){
                            gOnReceiveDataListener.OnReceiverData(comPortName,destBuff1);
                        }

                        gt_message.clear();
                        rcvLen = 0;
                    }
                    break;

                case 4:

                    // Resets the parse once the payload index reaches 30000.
                    if(gt_message.index >= 30000){
                        gt_message.clear();
                    }

                    if(gt_message.index < gt_message.dataLen){
                        gt_message.data[gt_message.index++] = rcvBuffer[i];
                    }

                    if(gt_message.index ==  gt_message.dataLen){
                        if(gt_message.start == (byte)0xBB){
                            gt_message.status++;
                            break;
                        }
                        // An 0xAA frame is start, length, command and data, so len 3 gives 1+1+3 =
                        // 5 bytes taken from the buffer start.
                        destBuff1 = new byte[gt_message.len+2];
                        System.arraycopy(rcvBuffer, 0, destBuff1, 0, destBuff1.length);
                        rcvLen = 0;

                        if(mOnReceiveDataListener != null){
                            mOnReceiveDataListener.OnReceiverData(comPortName,destBuff1);
                        }
                        if(gOnReceiveDataListener != null){
                            gOnReceiveDataListener.OnReceiverData(comPortName,destBuff1);
                        }

                        gt_message.clear();
                        rcvLen = 0;
                    }
                    break;

                case 5:{

                    gt_message.bcc = rcvBuffer[i];

                    // An 0xBB frame adds a second length byte and the trailing byte to the len
                    // bytes, so len 3 gives 1+2+3+1 = 7 bytes.
                    destBuff1 = new byte[gt_message.len+4];
                    System.arraycopy(rcvBuffer, 0, destBuff1, 0, destBuff1.length);
                    rcvLen = 0;

                    if(mOnReceiveDataListener != null){
                        mOnReceiveDataListener.OnReceiverData(comPortName,destBuff1);
                    }
                    if(gOnReceiveDataListener != null){
                        gOnReceiveDataListener.OnReceiverData(comPortName,destBuff1);
                    }

                    gt_message.clear();
                    rcvLen = 0;
                }
                break;

                case 7:

                    // Any byte other than 0x96 is skipped while waiting, and state 8 likewise
                    // waits for 0x69.
                    if(rcvBuffer[i] == (byte)0x96){

                        gt_message.status++;
                    }
                    break;

                case 8:

                    if(rcvBuffer[i] == (byte)0x69){

                        gt_message.status++;
                    }
                    break;

                case 9:

                    gt_message.len = (rcvBuffer[i] & 0xff) << 8;
                    gt_message.status++;
                    break;

                case 10:

                    gt_message.len += rcvBuffer[i] & 0xff;
                    if(gt_message.len == 0){
                        gt_message.clear();
                        break;
                    }
                    System.out.println("数据长度："+gt_message.len);
                    gt_message.index = 0;
                    gt_message.status++;
                    break;

                case 11:

                    if(gt_message.index >= 30000){
                        gt_message.clear();
                    }

                    if(gt_message.index < gt_message.len){
                        gt_message.data[gt_message.index++] = rcvBuffer[i];
                    }

                    if(gt_message.index == gt_message.len){

                        // The output is rebuilt instead of copied: 5 preamble bytes, 2 big-endian
                        // length bytes, then the payload, so len 4 gives 11 bytes.
                        destBuff1 = new byte[gt_message.len + 7];
                        System.arraycopy(DKMessageDef.sam_v_preamble_bytes, 0, destBuff1, 0, 5);
                        destBuff1[5] = (byte)((gt_message.len >> 8)&0xFF);
                        destBuff1[6] = (byte)(gt_message.len &0xFF);
                        System.arraycopy(gt_message.data, 0, destBuff1, 7, gt_message.len);
                        rcvLen = 0;

                        if(mOnReceiveDataListener != null){
                            mOnReceiveDataListener.OnReceiverData(comPortName,destBuff1);
                        }
                        if(gOnReceiveDataListener != null){
                            gOnReceiveDataListener.OnReceiverData(comPortName,destBuff1);
                        }

                        gt_message.clear();
                        rcvLen = 0;
                    }
                    break;

                default:
                    gt_message.clear();
                    break;
            }
        }

        // Restarts the 500 ms quiet window after every non-empty chunk, so the timer only fires
        // once data stops arriving.
        timer.cancel();
        timer.start();
    }

    public byte[] sendWithReturn(byte[] buffer) throws DeviceNoResponseException{
        return sendWithReturn(buffer,DEVICE_NO_RESPONSE_TIME);
    }

    /**
     * The method is synchronized because the reply is routed through the single
     * mOnReceiveDataListener field, so only one caller can wait for it at a time.
     */
    public synchronized byte[] sendWithReturn(byte[] buffer,int timeoutMS) throws DeviceNoResponseException {

        // Single-element arrays let the anonymous listener write results back into this method's
        // locals.
        final byte[][] returnBytes = new byte[1][1];
        final boolean[] isCmdRunSucFlag = {false};
        final Semaphore semaphore = new Semaphore(0);

        returnBytes[0] = null;
        send(buffer, new onReceiveDataListener() {
            @Override
            public void OnReceiverData(String comPortName, byte[] buffer) {

                // Only a non-null buffer counts as success; a null delivery releases the waiter
                // but leads to the exception below.
                if(buffer != null){
                    returnBytes[0] = buffer;
                    isCmdRunSucFlag[0] = true;
                }
                else{
                    returnBytes[0] = null;
                    isCmdRunSucFlag[0] = false;
                }
                //通知多线程结束阻塞
                semaphore.release();
            }
        });

        try {
            // When the wait times out, tryAcquire returns false and the flag stays false, so the
            // check below throws; interruption takes the catch path.
            semaphore.tryAcquire(timeoutMS, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            throw new DeviceNoResponseException("设备无响应！");
        }
        if(isCmdRunSucFlag[0] == false){
            throw new DeviceNoResponseException("设备无响应！");
        }
        return returnBytes[0];
    }
    public  void send(byte[] buffer){

        // A null buffer sends nothing, which lets read install a listener and wait for the next
        // delivery without transmitting.
        if(buffer == null)
            return ;

        if(mDeviceManagerCallback != null) {
            mDeviceManagerCallback.onSendDKData(buffer);
        }
        DKLog.d(TAG,"串口\"xxxx\"发送数据："+ StringTool.byteHexToSting(buffer));
    }

    public void send(byte[] buffer, onReceiveDataListener  pOnReceiveDataListener) {
        mOnReceiveDataListener = pOnReceiveDataListener;
        send(buffer);
    }

    public   void close(){
    }

    public   boolean  open(String  pPort ,final String baudRate ){


        return true ;

    }

    /**
     * Waits for the next delivered buffer and copies pnDataLen bytes of it. It returns -1 on
     * timeout, null or any exception, including a reply shorter than pnDataLen, because arraycopy
     * then throws.
     */
    public int read(byte[] pnRecvData, int pnDataLen, int timeout,int pnCmdId) {

        try {

            byte[] cmdData = sendWithReturn(null,timeout);

            if(cmdData == null){

                return -1;
            }
            if(cmdData.length == 0){
                return 0;
            }
            System.arraycopy(cmdData, 0, pnRecvData, 0, pnDataLen);

            return pnDataLen ;

        } catch (Exception ex) {

            DKLog.e(TAG,ex.getMessage());
            DKLog.e(TAG,ex.getStackTrace());

            return -1;
        }
    }

    /**
     * 串口返回数据回调接口
     */
    public interface onReceiveDataListener{
        /**
         * Called with a complete frame, a lone unframed leading byte, or the raw leftover bytes
         * flushed by the timer.
         */
        void OnReceiverData(String comPortName,byte[] buffer);
    }

    /**
     * 获取可用串口列表
     */
    public List<String> getAvailablePorts(){
        List<String> ports = new ArrayList<String>();
        // serialPortFinder is a public field that this class never assigns, so a caller must set
        // it before this call.
        String[] portsStr = serialPortFinder.getAllDevicesPath();
        ports.addAll(Arrays.asList(portsStr));
        return ports;
    }

    /**
     * 判断串口是否已打开
     */
    public boolean isOpen(){
        // serialHelper is likewise never assigned here and must be set by the caller.
        return serialHelper.isOpen();
    }



    /**
     * 500ms 内未收到数据.则认为接收完毕
     */
    private final CountDownTimer timer = new CountDownTimer(500, 500) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {

            timer.cancel();
            byte[] destBuff ;

            // Leftover bytes that never formed a complete frame are delivered raw, for example a
            // partial 0xBB frame, so callers can see incomplete replies.
            if (rcvLen != 0) {

                destBuff = new byte[rcvLen];
                System.arraycopy(rcvBuffer, 0, destBuff, 0, destBuff.length);
                rcvLen = 0;
                if(mOnReceiveDataListener != null){
                    mOnReceiveDataListener.OnReceiverData(comPortName,destBuff);
                }
                if(gOnReceiveDataListener != null){
                    gOnReceiveDataListener.OnReceiverData(comPortName,destBuff);
                }
            }

            // Clears the parse and the buffer so the next chunk starts a new scan.
            gt_message.clear();
            rcvLen = 0;

        }
    };
}

/*
 * Turns frames from the serial card reader into card objects and callback events. The constructor
 * creates a SerialManagerX and registers a listener. The listener decodes each frame with
 * Command.getRspMsg and branches on its command code. ACK, NACK and card-leave codes are forwarded
 * to the callback. A UID response records the card type and builds the matching card object. The
 * two ID-card responses build an Iso14443BIdCardX and may start a worker thread that decodes
 * locally or through the cloud. A static one-permit semaphore, shared by every instance, keeps
 * ID-card parses from overlapping, and getCard() returns the object for the last recorded
 * mCardType.
 */
package com.dk.uartnfc.DeviceManager;

import com.dk.log.DKLog;
import com.dk.uartnfc.Card.CpuCardX;
import com.dk.uartnfc.Card.DESFireX;
import com.dk.uartnfc.Card.FeliCaX;
import com.dk.uartnfc.Card.Iso14443BIdCardX;
import com.dk.uartnfc.Card.Iso14443bCardX;
import com.dk.uartnfc.Card.Iso15693CardX;
import com.dk.uartnfc.Card.MifareX;
import com.dk.uartnfc.Card.Ntag21xX;
import com.dk.uartnfc.Card.SamVIdCardX;
import com.dk.uartnfc.Card.Ultralight;
import com.dk.uartnfc.DKCloudID.DKCloudID;
import com.dk.uartnfc.DKCloudID.IDCardData;
import com.dk.uartnfc.DKCloudID.IDCardDataX;
import com.dk.uartnfc.DKCloudID.IDCardX;
import com.dk.uartnfc.Exception.CardNoResponseException;
import com.dk.uartnfc.Exception.DKCloudIDException;
import com.dk.uartnfc.Exception.DeviceNoResponseException;
import com.dk.uartnfc.Tool.StringTool;
import com.dk.uartnfc.UartManager.DKMessageDef;
import com.dk.uartnfc.UartManager.SerialManagerX;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * DeviceManagerX 用于和读卡设备进行通讯
 */
public class DeviceManagerX
{
    private static final String TAG = "DeviceManagerX";

    public static final int SAMV_MODE_NETWORK = 0;
    public static final int SAMV_MODE_LOCAL = 1;
    /**
     * Read on the receive path each time an ID-card frame arrives. Any value other than
     * SAMV_MODE_LOCAL sends code 50 to the cloud path, and for code 31 it starts no worker at all.
     */
    public int samvMode = SAMV_MODE_NETWORK;

    /**
     * Created in the constructor and shared with subclasses, which open and close the port through
     * it.
     */
    public SerialManagerX serialManager;

    /**
     * May be null. Every use below checks it first, so events are silently dropped while no
     * callback is set.
     */
    private DeviceManagerCallback mDeviceManagerCallback = null;

    /**
     * These card fields are replaced whenever a matching frame arrives and are never cleared here,
     * so they can still hold a card that has already left the field.
     */
    public MifareX mifare;
    public Ntag21xX ntag21x;
    public Iso14443bCardX iso14443bCard;
    public CpuCardX cpuCard;
    public Iso15693CardX iso15693Card;
    public FeliCaX feliCa;
    public DESFireX desFire;
    public Iso14443BIdCardX iso14443BIdCard;
    public Ultralight ultralight;

    /**
     * Compared with the first data byte of a GET_UID response. Because that byte is sign-extended
     * into the int mCardType, 0xA3 is stored as -93. The byte constants in getCard() sign-extend
     * the same way, so the case still matches.
     */
    public final static byte CARD_TYPE_NO_DEFINE = (byte)0;
    public final static byte CARD_TYPE_MIFARE = (byte)1;
    public final static byte CARD_TYPE_ULTRALIGHT = (byte)2;
    public final static byte CARD_TYPE_ISO4443_B = (byte)3;
    public final static byte CARD_TYPE_ISO4443_A = (byte)4;
    public final static byte CARD_TYPE_ISO15693 = (byte)5;
    public final static byte CARD_TYPE_FELICA = (byte)6;
    public final static byte CARD_TYPE_DESFire = (byte)9;
    public final static byte CARD_TYPE_SAMV_ID = (byte)0xA3;

    /**
     * 构造函数
     */
    public DeviceManagerX(DeviceManagerCallback cb)
    {
        super();
        mDeviceManagerCallback = cb;
        // The same callback is handed to the serial layer as well as kept here.
        serialManager = new SerialManagerX(cb);
        serialManager.setOnReceiveDataListener(new SerialManagerX.onReceiveDataListener()
        {
            @Override
            public void OnReceiverData(String Tag, byte[] RecData)
            {
                try
                {
                    // The log line runs before any parsing, so every frame is logged once even if
                    // decoding later throws.
                    DKLog.d(TAG, Tag + "接收(" + RecData.length + ")：" + StringTool.byteHexToSting(RecData) + "\r\n");
                    // msg.command holds signed byte codes, which is why the cases below include
                    // negative values.
                    final DKMessageDef msg = Command.getRspMsg(RecData);
                    switch (msg.command)
                    {
                        case -2: // COM_ACK
                            DKLog.d(TAG, "Command.COM_ACK");
                            if (null != mDeviceManagerCallback)
                                mDeviceManagerCallback.onReceiveACK();
                            break;
                        case -1: // COM_NACK
                            DKLog.d(TAG, "Command.COM_NACK");
                            if (null != mDeviceManagerCallback)
                                mDeviceManagerCallback.onReceiveNACK();
                            break;
                        // Only the callback is told. mCardType and the card objects are left
                        // untouched, so getCard() keeps returning the departed card.
                        case -22: // EER_NO_ACTIVIT
                            DKLog.d(TAG, "Command.EER_NO_ACTIVIT");
                            if (null != mDeviceManagerCallback)
                                mDeviceManagerCallback.onReceiveCardLeave();
                            break;
                        case 31: // B_GET_DN_NUM

                            DKLog.d(TAG, "Command.B_GET_DN_NUM");
                            // The type and card object are replaced before the permit check, so
                            // even a frame that is dropped below still overwrites iso14443BIdCard.
                            mCardType = CARD_TYPE_SAMV_ID;
                            iso14443BIdCard = new Iso14443BIdCardX(DeviceManagerX.this);
                            iso14443BIdCard.setInitData(msg.data);
                            try
                            {
                                // A zero timeout means the call never waits. If a parse still
                                // holds the permit, this swipe is discarded at once and no start
                                // callback is sent.
                                if (!semaphore.tryAcquire(0, TimeUnit.MILLISECONDS))// 解析完成后释放，未读完不可进行下次读卡
                                {
                                    DKLog.d(TAG, "上次解析还未完成，抛弃本次刷的身份证");
                                    // This return leaves OnReceiverData entirely rather than just
                                    // the switch.
                                    return;
                                }
                            }
                            catch (InterruptedException e)
                            {
                                DKLog.e(TAG, e.getMessage());
                                DKLog.e(TAG, e.getStackTrace());
                                DKLog.d(TAG, "上次解析还未完成，抛弃本次刷的身份证");
                                return;
                            }
                            if (null != mDeviceManagerCallback)
                                mDeviceManagerCallback.onReceiveSamVIdStart(msg.data); // 通知收到数据
                            // Only local mode starts a worker for code 31.
                            if (samvMode == SAMV_MODE_LOCAL)
                            {
                                // The worker runs the blocking decode so the receive listener can
                                // return and keep handling frames.
                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        SamVIdCardX samVIdCard = new SamVIdCardX(DeviceManagerX.this, msg.data);
                                        try
                                        {
                                            IDCardData idCardData = samVIdCard.getIdCardData();
                                            // A null result produces no callback at all. Data
                                            // without a photo is reported as an exception message
                                            // instead of as card data.
                                            if (null != idCardData && null != mDeviceManagerCallback)
                                            {
                                                if (idCardData.PhotoBmp == null)
                                                {
                                                    mDeviceManagerCallback.onReceiveSamVIdException("明文数据异常");
                                                }
                                                else mDeviceManagerCallback.onReceiveIDCardData(idCardData);
                                            }
                                        }
                                        catch (DeviceNoResponseException e)
                                        {
                                            DKLog.e(TAG, e.getMessage());
                                            DKLog.e(TAG, e.getStackTrace());
                                            if (null != mDeviceManagerCallback)
                                                mDeviceManagerCallback.onReceiveSamVIdException(e.getMessage());
                                        }
                                        // Reached after success or after a
                                        // DeviceNoResponseException, and it frees the permit for
                                        // the next swipe.
                                        semaphore.release();
                                    }
                                }).start();
                            }
                            break;
                        case 50: // SAM_V_INIT_COM

                            DKLog.d(TAG, "Command.SAM_V_INIT_COM");
                            mCardType = CARD_TYPE_SAMV_ID;
                            iso14443BIdCard = new Iso14443BIdCardX(DeviceManagerX.this);
                            iso14443BIdCard.setInitData(msg.data);
                            // The card is captured in a local now because the iso14443BIdCard
                            // field can be replaced by a later frame before the worker runs.
                            final Iso14443BIdCardX idCard = iso14443BIdCard;
                            boolean acquired = false;
                            try
                            {
                                // This waits up to 1000 ms for the previous parse. On timeout or
                                // interrupt the cloud session is closed and this read still goes
                                // ahead without the permit. The thread started below releases it
                                // later only if it was acquired.
                                if (!(acquired = semaphore.tryAcquire(1000, TimeUnit.MILLISECONDS)))// 解析完成后释放，等待超时则关闭云解析
                                {
                                    DKCloudID.Close();
                                }
                            }
                            catch (InterruptedException e)
                            {
                                DKLog.e(TAG, e.getMessage());
                                DKLog.e(TAG, e.getStackTrace());
                                DKCloudID.Close();
                            }
                            // The flag is copied to a final local so the anonymous workers can
                            // read it. A worker releases the permit only if this read actually
                            // took it.
                            final boolean hasPermit = acquired;
                            if (null != mDeviceManagerCallback)
                                mDeviceManagerCallback.onReceiveSamVIdStart(msg.data); // 通知收到数据
                            if (samvMode == SAMV_MODE_LOCAL)
                            {
                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        SamVIdCardX samVIdCard = new SamVIdCardX(DeviceManagerX.this, msg.data);
                                        try
                                        {
                                            IDCardData idCardData = samVIdCard.getIdCardData();
                                            if (null != idCardData && null != mDeviceManagerCallback)
                                            {
                                                if (idCardData.PhotoBmp == null)
                                                {
                                                    mDeviceManagerCallback.onReceiveSamVIdException("明文数据异常");
                                                }
                                                else mDeviceManagerCallback.onReceiveIDCardData(idCardData);
                                            }
                                        }
                                        catch (DeviceNoResponseException e)
                                        {
                                            DKLog.e(TAG, e.getMessage());
                                            DKLog.e(TAG, e.getStackTrace());
                                            if (null != mDeviceManagerCallback)
                                                mDeviceManagerCallback.onReceiveSamVIdException(e.getMessage());
                                        }
                                        // Releasing only when acquired keeps a timed-out read from
                                        // adding an extra permit.
                                        if (hasPermit)
                                            semaphore.release();
                                    }
                                }).start();
                            }
                            else
                            {
                                // This is the cloud path, taken for any samvMode other than local.
                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            // startDkcloudid is synchronized on this instance.
                                            // Cloud parses of the same manager therefore run one
                                            // at a time even when the permit was not obtained.
                                            IDCardDataX idCardData = startDkcloudid(idCard);
                                            if (null != idCardData && null != mDeviceManagerCallback)
                                            {
                                                if (idCardData.PhotoBmp == null)
                                                {
                                                    mDeviceManagerCallback.onReceiveSamVIdException("明文数据异常");
                                                }
                                                else mDeviceManagerCallback.onReceiveIDCardData(idCardData);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            // Any exception is caught here, including runtime ones
                                            // and those not handled inside startDkcloudid. It is
                                            // reported through onReceiveSamVIdException, and the
                                            // permit is still released below.
                                            DKLog.e(TAG, e.getMessage());
                                            DKLog.e(TAG, e.getStackTrace());
                                            if (null != mDeviceManagerCallback)
                                                mDeviceManagerCallback.onReceiveSamVIdException(e.getMessage());
                                        }
                                        if (hasPermit)
                                            semaphore.release();
                                    }
                                }).start();
                            }

                            break;
                        case 1: // GET_UID
                            DKLog.d(TAG, "Command.GET_UID");
                            // The first data byte is the card type and the rest is the serial
                            // number. For example, data {1, 0x11, 0x22, 0x33, 0x44} gives
                            // mCardType 1, a 4-byte cardSN, and a new MifareX. Empty data throws
                            // here, and the outer catch handles it.
                            mCardType = msg.data[0];
                            byte[] cardSN = Arrays.copyOfRange(msg.data, 1, msg.data.length);
                            // A type with no case, or CARD_TYPE_NO_DEFINE, builds no object. The
                            // callback below still reports the search as successful with that
                            // type.
                            switch (mCardType)
                            {
                                case CARD_TYPE_NO_DEFINE:
                                    break;
                                case CARD_TYPE_MIFARE:
                                    mifare = new MifareX(DeviceManagerX.this, cardSN, null);
                                    break;
                                case CARD_TYPE_ULTRALIGHT:
                                    ntag21x = new Ntag21xX(DeviceManagerX.this, cardSN, null);
                                    break;
                                case CARD_TYPE_ISO4443_B:
                                    iso14443bCard = new Iso14443bCardX(DeviceManagerX.this, cardSN, null);
                                    break;
                                case CARD_TYPE_ISO4443_A:
                                    cpuCard = new CpuCardX(DeviceManagerX.this, cardSN, null);
                                    break;
                                case CARD_TYPE_ISO15693:
                                    iso15693Card = new Iso15693CardX(DeviceManagerX.this, cardSN, null);
                                    break;
                                case CARD_TYPE_FELICA:
                                    feliCa = new FeliCaX(DeviceManagerX.this, cardSN, null);
                                    break;
                                case CARD_TYPE_DESFire:
                                    desFire = new DESFireX(DeviceManagerX.this, cardSN, null);
                                    break;
                            }
                            // The card object is always passed as null here. Callers fetch the
                            // object through getCard().
                            if (null != mDeviceManagerCallback)
                                mDeviceManagerCallback.onReceiveRfnSearchCard(true, mCardType, cardSN, null); // 通知收到数据
                            break;
                    }
                }
                catch (Exception e)
                {
                    // Exceptions never leave the listener. Failures on one-byte frames are not
                    // logged, while all others log only the message. A null RecData fails at the
                    // log line and ends up here too.
                    if (null != RecData && RecData.length == 1);
                    else DKLog.e(TAG, e.getMessage());
                }
            }
        });
    }

    // -------------------------------------------------------- 卡操作 --------------------------------------------------------

    /**
     * 获取当前卡类型对应的卡对象
     */
    public Object getCard()
    {
        // The result depends on the last recorded type, not on whether a card is still present.
        // ULTRALIGHT returns the Ntag21xX object, and unknown types or NO_DEFINE return null.
        switch (mCardType)
        {
            case CARD_TYPE_MIFARE:
                return mifare;
            case CARD_TYPE_ULTRALIGHT:
                return ntag21x;
            case CARD_TYPE_ISO4443_B:
                return iso14443bCard;
            case CARD_TYPE_ISO4443_A:
                return cpuCard;
            case CARD_TYPE_ISO15693:
                return iso15693Card;
            case CARD_TYPE_FELICA:
                return feliCa;
            case CARD_TYPE_DESFire:
                return desFire;
            case CARD_TYPE_SAMV_ID:
                return iso14443BIdCard;
            default:
                return null;
        }
    }

    /**
     * The value is not checked. Anything other than SAMV_MODE_LOCAL behaves as network mode.
     */
    public void setSamvMode(int samvMode)
    {
        this.samvMode = samvMode;
    }

    /**
     * 通过云解析获取身份证数据（同步）
     */
    private synchronized IDCardDataX startDkcloudid(Iso14443BIdCardX iso14443BIdCard)
    {
        // When there is no ID card to decode, the error is reported through the callback and null
        // is returned. The caller then sends nothing further.
        if (null == iso14443BIdCard)
        {
            DKLog.e(TAG, "未找到身份证");
            if (null != mDeviceManagerCallback)
                mDeviceManagerCallback.onReceiveSamVIdException("未找到身份证");
            return null;
        }
        try
        {
            // The call blocks until the cloud service answers or throws. Its progress is forwarded
            // through the listener below.
            IDCardDataX idCardData = IDCardX.getInstance().getIDCardData(
                    iso14443BIdCard, 5, new IDCardX.onReceiveScheduleListener()
                    {
                        @Override
                        public void onReceiveSchedule(int obj)
                        {
                            // The progress value is passed to the callback unchanged.
                            if (null != mDeviceManagerCallback)
                                mDeviceManagerCallback.onReceiveSamVIdSchedule(obj);
                        }
                    });
            return idCardData;
        }
        catch (DKCloudIDException e)
        {
            // Known failures are reported here and end with a null return, so the caller skips its
            // own data callback. Other exceptions propagate to the caller's catch.
            if (null != mDeviceManagerCallback)
                mDeviceManagerCallback.onReceiveSamVIdException(e.getMessage());
        }
        catch (CardNoResponseException e)
        {
            if (null != mDeviceManagerCallback)
                mDeviceManagerCallback.onReceiveSamVIdException(e.getMessage());
        }
        return null;
    }

    /**
     * This only changes the callback used by the dispatch in this class. The serial layer was
     * given the constructor's callback, and this setter does not pass the new one to it.
     */
    public void setCallBack(DeviceManagerCallback cb)
    {
        this.mDeviceManagerCallback = cb;
    }

    /**
     * This is a sign-extended byte from a frame, starting at 0, which getCard() treats as no card.
     */
    public int mCardType; // 当前卡类型（用于记录主动寻卡到卡类型，切换到之前选择的卡进行后续读写操作）
    /**
     * The semaphore is static, so all instances in the process share one permit. An ID-card parse
     * on one reader holds up or drops swipes on another.
     */
    private static final Semaphore semaphore = new Semaphore(1);

    // 释放许可证（当读完卡后调用，当销毁也可调用）
    public void release()
    {
        // Semaphore allows release without a prior acquire. Each extra call adds a permit beyond
        // one, so that many more parses can then run at the same time.
        semaphore.release();
    }
}

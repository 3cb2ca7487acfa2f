/*
 * Reads identity cards from a reader attached over USB, using CardSDK in OTG mode, on a background
 * thread, and reports results through a callback. startConnect stores the callback, reports 1 and
 * launches the loop. Each pass registers the OTG device, reads one card, turns the JSON result
 * into a photo bitmap and text fields, and reports 6 then the data, or reports 7. The loop repeats
 * about once a second while mIsLooping stays true. stopConnect clears the flag and nulls the
 * shared SDK field, which the thread checks before each callback.
 */
package com.brivevia.devices.dkq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.senter.readcard.openapi.CardSDK;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ST710B_Device_USB {
    String TAG = getClass().getSimpleName();
    /**
     * Volatile because it is written by stopConnect and read in the loop condition of the worker
     * thread. If false, the loop makes exactly one pass.
     */
    volatile boolean mIsLooping = false;
    ST710B_Device_USB_CallBack mST710B_Device_USB_CallBack;
    private CardSDK mCardSDK;
    private Context mContext;

    public ST710B_Device_USB(Context context, boolean isLooping) {
        this.mContext = context;
        this.mIsLooping = isLooping;
        mCardSDK = CardSDK.getInstance(CardSDK.Mode.OTG);
        mCardSDK.setContext(this.mContext);
        mCardSDK.setServerAddress("senter-online.cn");
        mCardSDK.setServerPort(10002);
    }

    /**
     * No address is needed because OTG registration finds the attached device itself. Calling this
     * again starts an additional thread that shares the same SDK and callback.
     */
    public synchronized void startConnect(ST710B_Device_USB_CallBack ST710B_Device_USB_CallBack) {
        mST710B_Device_USB_CallBack = ST710B_Device_USB_CallBack;
        mST710B_Device_USB_CallBack.onDeviceConnectionStatus(1);
        parseIdCardData();
    }

    private void parseIdCardData() {
        new Thread(new Runnable() {
            @Override
            public void run() {


                do {
                    // This local snapshot keeps the registration and the read on one SDK object
                    // even if stopConnect nulls the field in the meantime.
                    CardSDK cardSDK = mCardSDK;
                    // When the SDK is already gone, registration is skipped, the result stays null
                    // and the pass ends quietly. If registration fails, 7 is reported without
                    // checking mCardSDK.
                    if (cardSDK == null || cardSDK.registerOTGCard()) {
                        CardSDK.IDCardResult idCardResult = null;
                        if (cardSDK != null) {
                            idCardResult = cardSDK.readCard_Sync();
                        }
                        String name;
                        String gender;
                        String birth;
                        String cardNum;
                        String period;
                        String address;
                        String nation;
                        InputStream imageStream = null;
                        try {
                            if (idCardResult == null) {
                                if (mCardSDK != null) {
                                    mST710B_Device_USB_CallBack.onDeviceConnectionStatus(7);
                                }
                                // This jumps to the loop condition, so the sleep is skipped and a
                                // failed read is tried again at once while looping is on.
                                continue;
                            }

                            if (idCardResult.getError() == CardSDK.Error.success) {
                                if (mCardSDK != null) {
                                    mST710B_Device_USB_CallBack.onDeviceConnectionStatus(6);
                                }
                            } else {
                                if (mCardSDK != null) {
                                    mST710B_Device_USB_CallBack.onDeviceConnectionStatus(7);
                                }
                                continue;
                            }

                            // Holds at most 20480 photo bytes. A longer avatar array overflows it,
                            // and the resulting exception is reported as status 7.
                            byte[] personPhotoBuf = new byte[1024 * 20];
                            JSONObject jsonObject = new JSONObject(idCardResult.getResult());
                            String type = jsonObject.getString("type");
                            name = jsonObject.getString("name");
                            gender = jsonObject.getString("gender");
                            birth = jsonObject.getString("birth");
                            // Only an uppercase X is changed to lowercase; the other characters
                            // are left as they are.
                            cardNum = jsonObject.getString("cardNo").replace("X", "x");
                            String authority = jsonObject.getString("authority");
                            period = jsonObject.getString("period");
                            address = jsonObject.getString("address");
                            nation = jsonObject.getString("ethnicity");
                            String TimeTag = jsonObject.getString("TimeTag");
                            String SignStr = jsonObject.getString("SignStr");
                            String procId = jsonObject.getString("procId");
                            String photoSign = jsonObject.getString("photoSign");
                            JSONArray jsonArray = jsonObject.getJSONArray("avatar");
                            int jsonL1 = jsonArray.length();
                            for (int i = 0; i < jsonL1; i++) {
                                int point = jsonArray.getInt(i);
                                // The cast keeps the low byte of each value, for example 255
                                // becomes -1, so unsigned JSON values turn back into raw image
                                // bytes.
                                byte ss = (byte) point;
                                personPhotoBuf[i] = ss;
                            }
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 1;

                            imageStream = new ByteArrayInputStream(personPhotoBuf);

                            // The zero padding after the image data stays in the stream. A bitmap
                            // that cannot be decoded arrives in the callback as null.
                            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);

                            if (mCardSDK != null) {
                                mST710B_Device_USB_CallBack.onReceiverData(bitmap, name, gender, nation, birth, address, cardNum, "", period);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mCardSDK != null) {
                                mST710B_Device_USB_CallBack.onDeviceConnectionStatus(7);
                            }
                        } finally {
                            try {
                                if (imageStream != null) {
                                    imageStream.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        mST710B_Device_USB_CallBack.onDeviceConnectionStatus(7);
                    }
                    SystemClock.sleep(1000);
                } while (mIsLooping);
            }
        }).start();
    }

    /**
     * Unlike the Bluetooth class, this method is not synchronized. Clearing the flag before
     * nulling the SDK lets the thread finish its current pass without sending any more callbacks.
     */
    public  void stopConnect() {
        mIsLooping = false;
        if (mCardSDK != null) {
            mCardSDK.unRegisterCard();
        }
        mCardSDK = null;
    }

    public interface ST710B_Device_USB_CallBack {
        void onDeviceConnectionStatus(int connectionStaus);

        void onReceiverData(Bitmap bitmap, String name, String gender, String ethnicity, String birth, String address, String cardNo, String reserved, String Period);
    }
}

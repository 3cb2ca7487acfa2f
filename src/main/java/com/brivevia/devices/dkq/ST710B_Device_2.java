/*
 * Reads identity cards through a Bluetooth reader using CardSDK on a background thread, and
 * reports each outcome to a callback the caller supplies. The constructor fixes the SDK mode and
 * the server settings. startConnect stores the callback, reports status 1 and starts the read
 * loop. Each pass registers the given address, reads one card synchronously, parses the JSON
 * result and delivers the decoded photo with the text fields, or reports status 7. stopConnect
 * ends the loop and nulls mCardSDK, and the thread reads that null as a signal to stop calling
 * back.
 */
package com.brivevia.devices.dkq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;

import com.senter.readcard.openapi.CardSDK;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ST710B_Device_2 {
    String TAG = getClass().getSimpleName();
    /**
     * Volatile because the read thread checks it in its loop condition while stopConnect clears it
     * from another thread. When it is false at construction, the do-while still makes one pass.
     */
    volatile boolean mIsLooping = false;
    ST710B_Device_2_CallBack mST710B_Device_2_CallBack;
    private CardSDK mCardSDK;
    private Context mContext;

    public ST710B_Device_2(Context context, boolean isLooping) {
        this.mContext = context;
        this.mIsLooping = isLooping;
        // Bluetooth mode; the USB class uses OTG mode. The server host and port set below are
        // fixed for each instance and are not read from ServerData.
        mCardSDK = CardSDK.getInstance(CardSDK.Mode.BlueTooth);
        mCardSDK.setContext(this.mContext);
        mCardSDK.setServerAddress("senter-online.cn");
        mCardSDK.setServerPort(10002);
    }

    /**
     * The callback is replaced on each call, and each call starts a new thread. Two calls
     * therefore run two loops that share one SDK and the latest callback. After stopConnect this
     * still reports status 1, but the thread then finds no SDK and reports nothing more.
     */
    public synchronized void startConnect(String address, ST710B_Device_2_CallBack ST710B_Device_2_CallBack) {
        mST710B_Device_2_CallBack = ST710B_Device_2_CallBack;
        mST710B_Device_2_CallBack.onDeviceConnectionStatus(1);
        parseIdCardData(address);
    }

    private void parseIdCardData(final String address_bt) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    // A null or empty address never reaches the SDK. Each pass reports 7, but only
                    // while mCardSDK is still set.
                    if (TextUtils.isEmpty(address_bt)) {
                        if (mCardSDK != null) {
                            mST710B_Device_2_CallBack.onDeviceConnectionStatus(7);
                        }
                    } else {
                        // Copied into a local so that a concurrent stopConnect cannot null it
                        // between the null check and the SDK calls. mCardSDK itself is checked
                        // again before each callback, so no reports are sent after a stop.
                        CardSDK cardSDK = mCardSDK;
                        // If the SDK has already been cleared, registration is skipped and
                        // idCardResult stays null. That case falls into the silent continue below.
                        if (cardSDK == null || cardSDK.registerBTCard(address_bt)) {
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
                                        mST710B_Device_2_CallBack.onDeviceConnectionStatus(7);
                                    }
                                    // In a do-while, continue jumps straight to the mIsLooping
                                    // check, so a failed read is retried without the one-second
                                    // sleep. The finally block still runs, with imageStream still
                                    // null.
                                    continue;
                                }

                                if (idCardResult.getError() == CardSDK.Error.success) {
                                    if (mCardSDK != null) {
                                        mST710B_Device_2_CallBack.onDeviceConnectionStatus(6);
                                    }
                                } else {
                                    if (mCardSDK != null) {
                                        mST710B_Device_2_CallBack.onDeviceConnectionStatus(7);
                                    }
                                    continue;
                                }

                                // A fixed buffer of 20480 bytes. An avatar array longer than that
                                // throws ArrayIndexOutOfBoundsException, which is reported as 7
                                // below. Any bytes past the photo stay zero.
                                byte[] personPhotoBuf = new byte[1024 * 20];
                                // A missing key makes getString or getJSONArray throw
                                // JSONException, so the card is reported as 7 instead of being
                                // delivered with only some of its fields.
                                JSONObject jsonObject = new JSONObject(idCardResult.getResult());
                                String type = jsonObject.getString("type");
                                name = jsonObject.getString("name");
                                gender = jsonObject.getString("gender");
                                birth = jsonObject.getString("birth");
                                // For example, a card number ending in X is delivered ending in x.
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
                                    // Each JSON integer is narrowed to its low 8 bits, so 255
                                    // becomes byte -1 and 200 becomes -56, which gives back the
                                    // raw image bytes.
                                    byte ss = (byte) point;
                                    personPhotoBuf[i] = ss;
                                }
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 1;

                                imageStream = new ByteArrayInputStream(personPhotoBuf);

                                // decodeStream returns null when the bytes do not form a decodable
                                // image, and that null is passed on to onReceiverData unchanged.
                                Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);

                                if (mCardSDK != null) {
                                    mST710B_Device_2_CallBack.onReceiverData(bitmap, name, gender, nation, birth, address, cardNum, "", period);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mCardSDK != null) {
                                    mST710B_Device_2_CallBack.onDeviceConnectionStatus(7);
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
                            mST710B_Device_2_CallBack.onDeviceConnectionStatus(7);
                        }
                    }
                    SystemClock.sleep(1000);
                } while (mIsLooping);
            }
        }).start();
    }

    /**
     * The order matters. Clearing the flag first makes the thread exit after its current pass.
     * Nulling mCardSDK last makes the thread's null checks drop any later callbacks.
     */
    public synchronized void stopConnect() {
        mIsLooping = false;
        if (mCardSDK != null) {
            mCardSDK.unRegisterCard();
        }
        mCardSDK = null;
    }

    /**
     * The status codes sent by this class are 1 when startConnect runs, 6 after a successful read
     * and 7 for every failure.
     */
    public interface ST710B_Device_2_CallBack {
        void onDeviceConnectionStatus(int connectionStaus);

        void onReceiverData(Bitmap bitmap, String name, String gender, String ethnicity, String birth, String address, String cardNo, String reserved, String Period);
    }
}

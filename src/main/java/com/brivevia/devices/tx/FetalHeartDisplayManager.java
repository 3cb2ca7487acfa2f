/*
 * Captures microphone audio while a wired headset is plugged in and turns it into fetal heart rate
 * values. A record thread reads 4000-sample blocks, passes each one to the native CalcFHRPer500ms,
 * reports the result, and, while recording is on, keeps the block in a synchronized list. A second
 * thread reports charging and headset state every two seconds. Volatile flags shared with both
 * threads control pausing, recording and shutdown; release ends both loops. The static
 * startConvertMP3File later encodes a kept list into an MP3 file.
 */
package com.brivevia.devices.tx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.example.fhrdemo.JNI;
import com.manna.audio.AudioCapture;
import com.manna.audio.LameEncode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FetalHeartDisplayManager {
    String TAG = FetalHeartDisplayManager.class.getSimpleName();


    private JNI m_Jni = new JNI();
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;//麦克风
    private static final int SAMPLE_RATE = 8000;//8000|11025|16000|22050
    private static final int CHANNEL_CONFIGS = AudioFormat.CHANNEL_IN_DEFAULT;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;//音频编码
    int m_AudioFrequency = SAMPLE_RATE;
    int m_AudioChannelConfiguration = 2;
    int m_AudioEncoding = AUDIO_FORMAT;
    AudioRecord m_AudioRecord;
    private volatile boolean m_bStartCollection = false;
    private volatile boolean m_bStartRec = false;
    private volatile boolean pause = false;
    private AudioManager m_AudioManager;

    /**
     * Synchronized because the record thread adds to it while UI calls clear it or read it.
     */
    private List<short[]> allDataList = Collections.synchronizedList(new ArrayList<short[]>());
    private static final int DEFAULT_SAMPLING_RATE = 8000;
    private static final int DEFAULT_LAME_IN_CHANNEL = 1;//mono单通道
    private static final int DEFAULT_LAME_MP3_QUALITY = 7;
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 32;

    Activity mActivity;
    OnFetalHeartDisplayManagerCallback mOnResult;

    public FetalHeartDisplayManager(Activity activity, OnFetalHeartDisplayManagerCallback callback) {
        this.mOnResult = callback;
        this.mActivity = activity;
        init();
    }

    public void init() {

        InitAudio();
        // The flag is set before the thread starts, so the loop runs at least once; release clears
        // it.
        mWiredHeadThread = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mWiredHeadThread) {
                    SystemClock.sleep(2000);
                    // Both states are reported on every pass, not only when they change.
                    if (IsCharging()) {
                        mOnResult.onIsCharging(true);
                    } else {
                        mOnResult.onIsCharging(false);
                    }
                    if (!m_AudioManager.isWiredHeadsetOn()) {
                        mOnResult.onWiredHeadOn(false);
                    } else {
                        mOnResult.onWiredHeadOn(true);
                    }
                }
            }
        }).start();
    }

    private volatile boolean mWiredHeadThread;

    //获取充电状态
    public boolean IsCharging() {
        Intent intent = null;
        Activity activity = mActivity;
        if (activity != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky battery broadcast only returns the last
            // battery Intent, without subscribing.
            intent = activity.registerReceiver(null, ifilter);
//获取当前充电状态
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery still on the charger counts as charging.
            return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        }
        // After release clears mActivity, this always reports false.
        return false;
    }



    public void InitAudio() {
        m_AudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        m_AudioManager.setSpeakerphoneOn(true);
        m_AudioManager.setMicrophoneMute(false);
        // The flag must be true before the thread starts, or the collection loop would exit at
        // once.
        m_bStartCollection = true;
        new Thread(new RecordThread()).start();

    }

    class RecordThread implements Runnable {
        public void run() {
            try {
                int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIGS, AUDIO_FORMAT);

                m_AudioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.DEFAULT,
                        m_AudioFrequency,
                        m_AudioChannelConfiguration,
                        m_AudioEncoding,
                        Math.max(minBufferSize, 1000));

                int readBufSize = 1000;
                short[] audioinput = new short[1000];
                m_AudioRecord.startRecording();

                while (m_bStartCollection) {
                    // When paused or without a headset, nothing is read and the loop checks again
                    // right away.
                    if (!pause && m_AudioManager.isWiredHeadsetOn()) {
                        if(startTime == 0){
                            startTime = System.currentTimeMillis();
                        }
                        // four consecutive reads fill one 4000-sample block
                        short[] audioinput2 = new short[1000 * 4];
                        int iInData = 0;
                        m_AudioRecord.read(audioinput, 0, readBufSize);
                        for (int i = 0; i < readBufSize; i++) {
                            // Sample i of read iInData lands at i + iInData*1000, so the last
                            // sample of the fourth read goes to index 3999.
                            audioinput2[i + iInData * readBufSize] = audioinput[i];
                        }

                        iInData++;

                        m_AudioRecord.read(audioinput, 0, readBufSize);
                        for (int i = 0; i < readBufSize; i++) {
                            audioinput2[i + iInData * readBufSize] = audioinput[i];
                        }

                        iInData++;
                        m_AudioRecord.read(audioinput, 0, readBufSize);
                        for (int i = 0; i < readBufSize; i++) {
                            audioinput2[i + iInData * readBufSize] = audioinput[i];
                        }

                        iInData++;

                        m_AudioRecord.read(audioinput, 0, readBufSize);
                        for (int i = 0; i < readBufSize; i++) {
                            audioinput2[i + iInData * readBufSize] = audioinput[i];
                        }

                        totalTime += System.currentTimeMillis() - startTime;
                        startTime = 0;
                        totalTime = 0;
                        if (mOnResult != null) {
                            mOnResult.onResult(m_Jni.CalcFHRPer500ms(audioinput2));
                        }
                        if (m_bStartRec) {
                            // Reads the field into a local first, because release may set the
                            // field to null from another thread.
                            List<short[]> dataList = allDataList;
                            if (dataList != null) {
                                dataList.add(audioinput2);
                            }
                        }
                    }

                }
                // Reached when release clears m_bStartCollection; this frees the recorder.
                m_AudioRecord.stop();
                m_AudioRecord.release();
            } catch (Exception e) {
                e.printStackTrace();
                if (m_AudioRecord != null) {
                    m_AudioRecord.release();
                }
            }
        }
    }


    public void setPause(boolean pause) {
        this.pause = pause;
    }


    public void stopCollection() {
        // Also discards recorded blocks, unlike stopRec, which keeps them.
        setPause(true);
        m_bStartRec = false;
        allDataList.clear();
    }

    public void startRec() {
        // Clears before setting the flag, so a new recording starts empty.
        allDataList.clear();
        m_bStartRec = true;
    }

    public void stopRec() {
        m_bStartRec = false;
    }

    public List<short[]> allDataList() {
        // Returns the live synchronized list, which the record thread may still change; iterating
        // it needs a lock on the list. It is null after release.
        return allDataList;
    }

    public void release() {
        startTime = 0;
        totalTime = 0;
        mWiredHeadThread = false;
        pause = true;
        m_bStartRec = false;
        m_bStartCollection = false;
        mActivity = null;
        allDataList.clear();
        // Setting the list to null is why the record thread null-checks its local copy.
        allDataList = null;
    }

    public interface OnFetalHeartDisplayManagerCallback {
        void onResult(int value);

        void onIsCharging(boolean ischarging);

        void onWiredHeadOn(boolean iswiredheadon);
    }


    private long startTime = 0;
    private long totalTime = 0;

    /**
     * @param mp3_path       mp3路径指针，用以创建写入文件流
     * @param totalDataList  list
     * @param sampleRate     采样率
     */
    public static void startConvertMP3File(final File mp3_path, List<short[]> totalDataList, int sampleRate) {
        // Encodes each kept block in order and then flushes the encoder's remaining output, so the
        // file ends with the last buffered frames. Failures are printed and the stream is closed
        // in finally.
        FileOutputStream mp3FileStream = null;
        try {
            mp3FileStream = new FileOutputStream(mp3_path);
            LameEncode.init(sampleRate, DEFAULT_LAME_IN_CHANNEL, 16, DEFAULT_LAME_MP3_QUALITY);
            // One shared output buffer is reused for every block and for the flush; its size comes
            // from AudioCapture.bufferSize, not from the block lengths.
            byte[] mp3_handle_buffer = new byte[(int) (AudioCapture.bufferSize * 2 * 1.25 * 2 + 7200)];


            for (int i = 0; i < totalDataList.size(); i++) {
                // The return value is the count of encoded bytes written into the buffer, and only
                // that many are written to the file.
                int totalOutData = LameEncode.encoder(totalDataList.get(i), mp3_handle_buffer, totalDataList.get(i).length);
                mp3FileStream.write(mp3_handle_buffer, 0, totalOutData);
            }


            int outFlush = LameEncode.flush(mp3_handle_buffer);
            mp3FileStream.write(mp3_handle_buffer, 0, outFlush);

            mp3FileStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mp3FileStream != null) {
                try {
                    mp3FileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}

/*
 * Keeps a decoded ECG waveform in a static float buffer for playback. readFile loads a whole file,
 * decodes it through Er2Record and stores the samples in dataRec. draw then hands out leading
 * chunks and drops them from the buffer, and clear empties it. feed is a separate ring-buffer
 * writer that uses index and maxIndex.
 */
package com.brivevia.medibasehealth.Measure.ECG.ER2;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Er1DataControllerPlayBack {

    public static int index = 0;        //数据库加点下标
    public static int maxIndex;    //缓存最大数量
    public static float[] dataRec = new float[0];

    /**
     * Writes data into dataOrigin as a ring starting at index, wrapping by its length, and
     * advances index. For example, with length 10, index 8 and 5 samples, slots 8, 9, 0, 1 and 2
     * are filled and index becomes 3. Null or empty data becomes five zeros, and a null origin
     * gets maxIndex slots.
     */
    public static float[] feed(float[] dataOrigin, float[] data) {
        if (data == null || data.length==0) {
            data = new float[5];
        }
        if (dataOrigin == null || dataOrigin.length==0) {
            dataOrigin = new float[maxIndex];
        }
        for (int i = 0; i < data.length; i++) {
            dataOrigin[(index + i) % dataOrigin.length] = data[i];
        }
        index = (index + data.length) % dataOrigin.length;
        return dataOrigin;
    }

    /**
     * Removes and returns the first dataSize samples by splitting dataRec into two new arrays.
     * Returns null for zero or for more than is buffered. It shares the class lock with clear and
     * with the assignment in readFile.
     */
    public static synchronized float[] draw(int dataSize){
        if(dataSize==0||dataSize>dataRec.length){
            return null;
        }

        float[] tmp0 = new float[dataSize];//刷新长度 可变
        float[] tmp1 = new float[dataRec.length - dataSize];//数据库长度 可变

        System.arraycopy(dataRec,0,tmp0,0,dataSize);
        System.arraycopy(dataRec,dataSize,tmp1,0,dataRec.length - dataSize);

        dataRec = tmp1;

        return tmp0;
    }

    public static synchronized void clear(){
        index =0;
        dataRec =new float[0];
    }

    /**
     * Reads the whole file in 10 KB chunks, growing recData on each read, then decodes it. dataRec
     * is replaced only when at least one sample results; any error is just printed and leaves the
     * buffer as it was.
     */
    public static void readFile(File file) {
        InputStream fileInputStream=null;
        byte[] recData=new byte[0];
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer=new byte[1024*10];
            int len=fileInputStream.read(buffer);
            while (len>0){
                byte[] tmp=new byte[recData.length+len];
                System.arraycopy(recData,0,tmp,0,recData.length);
                System.arraycopy(buffer,0,tmp,recData.length,len);
                recData=tmp;
                len=fileInputStream.read(buffer);
            }

            Er2Record res=new Er2Record(recData);
            List<Float> result = res.getWaveFloats();
            Log.d("Er1DataControllerPlay", "wave:"+result.size());
            if(result.size()>0){
                float[] rec=new float[result.size()];
                for(int i=0;i<result.size();i++){
                    rec[i]=result.get(i);
                }
                synchronized (Er1DataControllerPlayBack.class) {
                    dataRec=rec;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

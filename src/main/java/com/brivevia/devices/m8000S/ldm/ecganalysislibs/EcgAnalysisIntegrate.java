/*
 * Static entry points that forward every call to the single EcgAnalysis instance, so all callers
 * share one connection, one process and one sample buffer. sendStartCMD and writeEcgBytes do
 * nothing until startAnalysisEcg has accepted a connection, and exitAnalysis tears all of it down.
 */
package com.brivevia.devices.m8000S.ldm.ecganalysislibs;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

public class EcgAnalysisIntegrate {


    /**
     * Returns the live buffer, not a copy, so later collectEcgData calls change what the caller
     * sees.
     */
    public static int[][] getEsgs() {
        return EcgAnalysis.getInstance().esgs;
    }

    public static int getIndex() {
        return EcgAnalysis.getInstance().index;
    }

    public static int getLen() {
        return EcgAnalysis.getInstance().len;
    }

    public static boolean isOverCollect() {
        return EcgAnalysis.getInstance().isOverCollect;
    }

    /**
     * Setting true makes collectEcgData drop incoming data; setting false resumes filling at the
     * current index.
     */
    public static void setOverCollect(boolean flag) {
        EcgAnalysis.getInstance().isOverCollect = flag;
    }

    /**
     * 退出分析
     */
    public static void exitAnalysis() {
        EcgAnalysis.getInstance().exitAnalysis();
    }


    /**
     * 发送开始采集数据的命令
     */
    public static void sendStartCMD(int cmd1, int cmd2, Handler handler) {
        // The handler receives what=1 for each 5-byte acknowledgement, 2 for a 50-byte result
        // reply, and 3 for any other reply or an I/O error; the call blocks while it reads.
        EcgAnalysis.getInstance().sendStartCMD(cmd1, cmd2, handler);
    }


    /**
     * 参数ecgData就是十导联数据
     *
     * @param ecgData
     * @param len     一次传递过来的数据可能不完整 len 是对应长度，
     *                需要根据数据包协议 注意这是一次传递过来的长度不是总数据的长度
     */

    public static void collectEcgData(int[] ecgData, int len) {
        EcgAnalysis.getInstance().collectEcgData(ecgData, len);
    }

    /**
     * 写数据
     *
     * @param content
     */
    public static void writeEcgBytes(byte[] content) {
        EcgAnalysis.getInstance().writeEcgBytes(content);
    }


    /**
     * 开始分析
     *
     * @param mHandle 主线程传进来的handler
     * @param delay   超过时间(单位毫秒) 就会给mHandle发送一个消息，也就是启动服务超时
     *                消息：如果socket开启成功就会发送 what = 0; 的消息给mHandle
     *                可以写一个判断case 0:启动成功 case 4:启动超时
     */
    public static void startAnalysisEcg(Handler mHandle, long delay) {
        // Returns at once; the outcome arrives later as what=0 on connect, or what=4 after delay
        // ms without a connection.
        EcgAnalysis.getInstance().startAnalysisEcg(mHandle, delay);

    }

    /**
     * 是否启动了socket 对外提供（自己写一个isInit 之类的方法返回即可）
     *
     * @return
     */
    public static boolean isStartEcgLibary() {
        return EcgAnalysis.getInstance().isStartEcgLibary();
    }

    /**
     * java命令开启cpp的可执行文件
     *
     * @param context
     * @throws IOException
     */
    public static void execCommand(Context context) throws IOException {
        // Blocks until the executable closes its standard output.
        EcgAnalysis.getInstance().execCommand(context);
    }

}

/*
 * Reads frames headed AA 55 from the device stream, each with a command byte, a length byte and
 * that many data bytes, and decodes them in analyseToken by the command at tokens[2]. Command 0x30
 * reports measurement status, 0x32 delivers blocks of 25 waveform samples with end and low-SpO2
 * flags, and 0x33 delivers a result code mapped through ecgResultMessages. requestData sends one
 * of two requests through transmit. Decoding calls callback without a null check, so it must be
 * set before frames arrive.
 */
package com.galdadex.library;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

/**
 * ECG_H600输出帧解析器
 */
public class EcgFrameParser extends DeviceIoThread {
    public String tag = EcgFrameParser.class.getSimpleName();
    public ECG_H600.ECG_H600Callback callback;


    public EcgFrameParser(ECG_H600.ECG_H600Callback callback,
                          IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    /**
     * 根据参数发送对应的请求
     */
    public void requestData(boolean big) {
        // big selects which of the two request arrays is transmitted.
        if(big) {
            transmit(new byte[]{});
        }else {
            transmit(new byte[]{});
        }
    }


    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();
        int preByte = Integer.MAX_VALUE;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
            } else {
                if (preByte == Integer.MAX_VALUE) preByte = takeValue();
                int curByte = takeValue();
                //帧头 AA 55
                if ((byte) preByte == (byte) 0xAA && (byte) curByte == 0x55) {
                    int cmd = takeValue();
                    int len = takeValue();
                    // A negative length abandons this frame start and keeps preByte, so the next
                    // byte read is tested against it.
                    if (len < 0) continue;

                    int tokensLen = 2 + 1 + 1 + len; //帧头[2] 命令[1] 长度[1] 数据[len]
                    int[] tokens = new int[tokensLen];
                    tokens[0] = preByte;
                    tokens[1] = curByte;
                    tokens[2] = cmd;
                    tokens[3] = len;

                    for (int idx = 4; idx < tokensLen; idx++)
                        tokens[idx] = takeValue();

                    analyseToken(tokens);
                } else
                    preByte = curByte;
            }
        }
    }


    /**
     * The case labels are cast to byte but stay positive, so they equal plain 0x30, 0x32 and 0x33
     * compared against the int command.
     */
    public final void analyseToken(int[] tokens) {
        DLog.e(this.tag, "analyseToken: " + HexUtil2.toHexString(tokens, true));


        if (paused) return;
        switch (tokens[2]) {
            case (byte)0x30:
                //测量状态
                if (tokens.length <= 4) break;
                // A status byte of 1 is reported as 1; any other value, including 0, is reported
                // as 2.
                if(tokens[4] ==0x01) {
                    callback.onMeasureStatus(1);
                }
                else {
                    callback.onMeasureStatus(2);
                }
                break;
            case (byte)0x32:
                //波形数据
                if (tokens[3] ==0x37) {
                    // Only blocks with 0x37 (55) data bytes reach this point, which makes 59
                    // tokens; that length check is what guarantees every index up to 56 exists.
                    DLog.e(this.tag, "analyseToken: " + HexUtil2.toHexString(tokens, true));
                   // Bit 7 of tokens[6] selects the sample format: 0 means 25 one-byte samples and
                   // 1 means 25 twelve-bit samples.
                   int status = tokens[6] >> 7 & 1;
                   boolean isEnd = true ;
                   if(status ==0)
                   {
                       DLog.e(this.tag, "");
                       // Bit 5 of tokens[6] is the low-SpO2 flag in both formats.
                       int spo2status = tokens[6] >> 5 & 1;
                       boolean spo2IsLow = false;
                       if(spo2status ==1)
                       {
                           //血氧偏低
                           spo2IsLow =true;
                       }
                       // In the one-byte format only the odd offsets 7..55 are taken; the even
                       // bytes between them are skipped.
                       List<Integer> ecgWaveData = new ArrayList<>();
                       ecgWaveData.add(tokens[7]);
                       ecgWaveData.add(tokens[9]);
                       ecgWaveData.add(tokens[11]);
                       ecgWaveData.add(tokens[13]);
                       ecgWaveData.add(tokens[15]);
                       ecgWaveData.add(tokens[17]);
                       ecgWaveData.add(tokens[19]);
                       ecgWaveData.add(tokens[21]);
                       ecgWaveData.add(tokens[23]);
                       ecgWaveData.add(tokens[25]);
                       ecgWaveData.add(tokens[27]);
                       ecgWaveData.add(tokens[29]);
                       ecgWaveData.add(tokens[31]);
                       ecgWaveData.add(tokens[33]);
                       ecgWaveData.add(tokens[35]);
                       ecgWaveData.add(tokens[37]);
                       ecgWaveData.add(tokens[39]);
                       ecgWaveData.add(tokens[41]);
                       ecgWaveData.add(tokens[43]);
                       ecgWaveData.add(tokens[45]);
                       ecgWaveData.add(tokens[47]);
                       ecgWaveData.add(tokens[49]);
                       ecgWaveData.add(tokens[51]);
                       ecgWaveData.add(tokens[53]);
                       ecgWaveData.add(tokens[55]);
                       // Bit 7 of tokens[56] marks the last block; the initial true in isEnd is
                       // overwritten in both branches.
                       int endFlag = tokens[56] >> 7 & 1;
                       if(endFlag ==1)
                       {
                           isEnd=true;
                       }
                       else {
                           isEnd = false;
                       }
                       callback.onEcgWave(ecgWaveData,isEnd,spo2IsLow);

                   }
                   else {
                       DLog.e(this.tag, "");

                       int spo2status = tokens[6] >> 5 & 1;
                       boolean spo2IsLow = false;
                       if(spo2status ==1)
                       {
                           //血氧偏低
                           spo2IsLow =true;
                       }
                       List<Integer> ecgWaveData = new ArrayList<>();
                       // Each 12-bit sample takes the low nibble of an even byte as its high bits
                       // and the next odd byte as its low bits, so 0x83 then 0x20 give (0x3 << 8)
                       // | 0x20 = 800. The first sample shares tokens[6] with the flag bits, and
                       // the 0x0f mask drops them.
                       ecgWaveData.add((tokens[6]&0x0f) << 8 | tokens[7]);
                       ecgWaveData.add((tokens[8]&0x0f) << 8 | tokens[9]);
                       ecgWaveData.add((tokens[10]&0x0f) << 8 | tokens[11]);
                       ecgWaveData.add((tokens[12]&0x0f) << 8 | tokens[13]);
                       ecgWaveData.add((tokens[14]&0x0f) << 8 | tokens[15]);
                       ecgWaveData.add((tokens[16]&0x0f) << 8 | tokens[17]);
                       ecgWaveData.add((tokens[18]&0x0f) << 8 | tokens[19]);
                       ecgWaveData.add((tokens[20]&0x0f) << 8 | tokens[21]);
                       ecgWaveData.add((tokens[22]&0x0f) << 8 | tokens[23]);
                       ecgWaveData.add((tokens[24]&0x0f) << 8 | tokens[25]);
                       ecgWaveData.add((tokens[26]&0x0f) << 8 | tokens[27]);
                       ecgWaveData.add((tokens[28]&0x0f) << 8 | tokens[29]);
                       ecgWaveData.add((tokens[30]&0x0f) << 8 | tokens[31]);
                       ecgWaveData.add((tokens[32]&0x0f) << 8 | tokens[33]);
                       ecgWaveData.add((tokens[34]&0x0f) << 8 | tokens[35]);
                       ecgWaveData.add((tokens[36]&0x0f) << 8 | tokens[37]);
                       ecgWaveData.add((tokens[38]&0x0f) << 8 | tokens[39]);
                       ecgWaveData.add((tokens[40]&0x0f) << 8 | tokens[41]);
                       ecgWaveData.add((tokens[42]&0x0f) << 8 | tokens[43]);
                       ecgWaveData.add((tokens[44]&0x0f) << 8 | tokens[45]);
                       ecgWaveData.add((tokens[46]&0x0f) << 8 | tokens[47]);
                       ecgWaveData.add((tokens[48]&0x0f) << 8 | tokens[49]);
                       ecgWaveData.add((tokens[50]&0x0f) << 8 | tokens[51]);
                       ecgWaveData.add((tokens[52]&0x0f) << 8 | tokens[53]);
                       ecgWaveData.add((tokens[54]&0x0f) << 8 | tokens[55]);
                       int endFlag = tokens[56] >> 7 & 1;
                       if(endFlag ==1)
                       {
                           isEnd = true;
                       }
                       else {
                           isEnd = false;
                       }
                       callback.onEcgWave(ecgWaveData,isEnd,spo2IsLow);
                   }
                }

                break;
            case  (byte)0x33:
                //返回结果数据
                if (tokens[3] ==0x05) {
                    //有测量结果
                    switch (tokens[5])
                    {
                        // Only frames with 5 data bytes get here, and tokens[5] is the result
                        // code. 0xff maps to row 16 of ecgResultMessages, and tokens[7] is passed
                        // as the last argument.
                        case 0xff:
                            callback.onEcgResult(tokens[5],ecgResultMessages[16][0],ecgResultMessages[16][1], tokens[7]);
                            break;
                        default:
                            // Other codes index the table directly; a code outside it produces no
                            // callback.
                            if (tokens[5] >= 0 && tokens[5] < ecgResultMessages.length) {
                                callback.onEcgResult(tokens[5],ecgResultMessages[tokens[5]][0],ecgResultMessages[tokens[5]][1], tokens[7]);
                            }
                            break;
                    }

                }
                break;
        }
    }

}

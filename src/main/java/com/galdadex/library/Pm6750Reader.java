/*
 * Reads variable-length binary frames and dispatches them by command to typed callbacks. run
 * slides a two-value window over takeValue until it sees 0x55 followed by 0xAA. It then reads a
 * length value, fills a frame of that length plus the two header values, and passes the value at
 * index 3 to analyseToken as the command. analyseToken checks each command's minimum frame length,
 * maps bit fields to entries of the text tables through textAt, and calls one callback method per
 * command. Commands it does not list are ignored.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class Pm6750Reader extends DeviceIoThread {

    public String logTag = Pm6750Reader.class.getSimpleName();
    public MACHINE_PM6750.MACHINE_PM6750Callback pm6750Callback = null;

    public Pm6750Reader(MACHINE_PM6750.MACHINE_PM6750Callback callback, IOReaderSender sender) {
        pm6750Callback = callback;
        super.sender = sender;
    }

    /**
     * Each table is indexed by a decoded field, so its size decides which values get an entry;
     * textAt turns any index outside it into "".
     */
    public String[] ecgSignalTexts = {"","心电信号太弱"};
    public String[] leadStateTexts = {"","心电导联脱落"};
    public String[] ecgRateTexts = {"","","",""};
    public String[] ecgGainTexts = {"","",""};
    public String[] ecgPolarityTexts = {"",""};
    public String[] ecgLeadTexts = {"","","","","","","","","","","","",""};
    public String[] boStatusTexts = {"","血氧探头脱落","","正在搜索脉搏","脉搏搜索时间过长"};
    public String[] bpmStatusTexts = {"","",""};
    public String[] bpmLevelTexts = {"","","","","","","","","","",""};

    @Override
    public void terminate() {
        super.terminate();
    }

    public void setFlagA(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagB(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    public void setFlagC(boolean bFlag) {
        if (bFlag) {
            transmit(new byte[]{});
        }
        else {
            transmit(new byte[]{});
        }
    }

    @Override
    public void run() {
        super.run();

        int b1, b2, b3, bTemp;

        // 0x7FFFFFFF marks that no earlier value is held, so the first pass through the loop reads
        // two values before comparing.
        b2 = 0x7FFFFFFF;

        while (!terminated) {

            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (b2 == 0x7FFFFFFF) {
                b2 = takeValue();
            }

            b3 = takeValue();

            // These are whole-int comparisons with no cast, so 0xAA matches only if it arrives as
            // 170.
            if (b2 == 0x55 && b3 == 0xAA) {
                b1 = takeValue();
                // The length counts itself and every value after it. A length of 5 gives a 7-value
                // frame: 55, AA, length, command and three payload values.
                bTemp = b1 + 2;

                // A length below 2 would leave no command at index 3, so the frame is dropped
                // together with its header.
                if (bTemp < 4) {
                    continue;
                }

                int[] tokenBuffer = new int[bTemp];
                tokenBuffer[0] = b2;
                tokenBuffer[1] = b3;
                tokenBuffer[2] = b1;

                for (int i=3; i<bTemp; ++i) {
                    tokenBuffer[i] = takeValue();
                }

                int cmdIndex = tokenBuffer[3];
                analyseToken(cmdIndex, tokenBuffer);

                continue;
            }

            // With no header, the second value becomes the first, so a header that straddles two
            // reads is still found.
            b2 = b3;
        }

    }//end of run

    /**
     * 解析数据，将解析结果回调给外界
     * @param cmdIndex 命令索引
     * @param tokenBuffer 解析到的数据字节
     */
    public final void analyseToken(int cmdIndex, int[] tokenBuffer) {
        // The frame is logged before the pause check, so it is logged even while paused.
        DLog.e(logTag, "analyseToken： " + HexUtil2.intsToHexAll(tokenBuffer, true));

        if (paused) {
            return;
        }

        switch (cmdIndex) {
            case 0x01: {
                // Seven wave values are read at indices 4 to 10.
                if (tokenBuffer.length < 11) {
                    break;
                }
                if (pm6750Callback != null) {
                    pm6750Callback.onEcgWave(tokenBuffer[4], tokenBuffer[5], tokenBuffer[6], tokenBuffer[7], tokenBuffer[8], tokenBuffer[9], tokenBuffer[10]);
                }
                break;
            }
            case 0x02: {
                if (tokenBuffer.length < 9) {
                    break;
                }
                if (pm6750Callback != null) {
                    int b1 = tokenBuffer[4];
                    // Example: byte 4 = 0x45 gives signal index 1, lead-state index 0, rate index
                    // 1 and gain index 0. Polarity index is 0 because bits 6 and 7 are 01; any
                    // other pair gives 1. Byte 7 is scaled by 1/100, so 150 becomes 1.5.
                    pm6750Callback.onEcgData(
                            textAt(ecgSignalTexts, b1&0x01),
                            textAt(leadStateTexts, b1>>1&0x01),
                            textAt(ecgRateTexts, b1>>2&0x03),
                            textAt(ecgGainTexts, b1>>4&0x03),
                            textAt(ecgPolarityTexts, (b1>>6&0x03) == 0x01 ? 0 : 1),
                            tokenBuffer[5],
                            tokenBuffer[6],
                            tokenBuffer[7]/100f,
                            textAt(ecgLeadTexts, tokenBuffer[8])
                            );
                }
                break;
            }
            case 0x03: {
                if (tokenBuffer.length < 9) {
                    break;
                }
                if (pm6750Callback != null) {
                    // Bits 0 and 1 select the status text and bits 2 to 5 the level text. Those
                    // bits allow 0 to 15, but the level table has 11 entries, so 11 to 15 give "".
                    pm6750Callback.onBPMStatus(
                            textAt(bpmStatusTexts, tokenBuffer[4]&0x03),
                            textAt(bpmLevelTexts, tokenBuffer[4]>>2&0x0F),
                            tokenBuffer[5],
                            tokenBuffer[6],
                            tokenBuffer[7],
                            tokenBuffer[8]
                            );
                }
                break;
            }
            case 0x04: {
                if (tokenBuffer.length < 7) {
                    break;
                }
                if (pm6750Callback != null) {
                    // Byte 4 indexes the five probe status entries; any other value gives "".
                    pm6750Callback.onBoData(
                            textAt(boStatusTexts, tokenBuffer[4]),
                            tokenBuffer[5],
                            tokenBuffer[6]
                            );
                }
                break;
            }
            case 0x05: {
                if (tokenBuffer.length < 7) {
                    break;
                }
                // bProbe is true only when byte 4 is zero.
                boolean bProbe = tokenBuffer[4] == 0 ? true : false;
                // Byte 5 is the whole part and byte 6 the tenths, so 36 and 5 give 36.5. That
                // value is passed to formatNumber with 1 as its last argument.
                double fTemp = tokenBuffer[5] + tokenBuffer[6]/10.0;
                String sTemp = formatNumber(fTemp, false, 1);
                if (pm6750Callback != null) {
                    pm6750Callback.onTempResult(bProbe, sTemp);
                }
                break;
            }
            //呼吸
            case 0xFF: {
                if (tokenBuffer.length < 5) {
                    break;
                }
                if (pm6750Callback != null) {
                    pm6750Callback.onBreathValue(tokenBuffer[4]);
                }
                break;
            }
            //血氧
            case 0xFE: {
                if (tokenBuffer.length < 5) {
                    break;
                }
                if (pm6750Callback != null) {
                    pm6750Callback.onBoWave(tokenBuffer[4]);
                }
                break;
            }
        }

    }

    /**
     * The bounds check makes a negative or too-large device value yield "" instead of throwing
     * ArrayIndexOutOfBoundsException.
     */
    private static String textAt(String[] texts, int index) {
        return index >= 0 && index < texts.length ? texts[index] : "";
    }

}

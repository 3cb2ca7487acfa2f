/*
 * Decodes a self-check packet into hardware and module status flags, three module tags and a
 * version, and hands them to the listener as a new map of string values on each call. Bytes 1 and
 * 2 hold the status flags, bytes 3 to 5 the tags, and bytes 6 and 7 four 4-bit version nibbles.
 */
package com.brivevia.devices.m8000S.parsedata;

import java.util.HashMap;

public class SystemSelfCheck_P {

    /**
     * Each flag is 0 or 1, taken from the bit noted beside it; the first five come from mdatas[1]
     * and the next six from mdatas[2].
     */
    private int Watchdog,   //bit4
            A_D,            //bit3
            RAM,            //bit2
            ROM,            //bit1
            CPU,            //bit0
            IBP,            //bit5
            NBP,            //bit4
            SPO2,           //bit3
            TEMP,           //bit2
            RESP,           //bit1
            ECG,            //bit0
            mod_tag1,
            mod_tag2,
            mod_tag3,
            versionType,        //版本类型
            versionNumber,      //版本号1
            versionNumber1,     //版本号2
            versionNumber2;     //版本号3


    public SystemSelfCheck_P() {
    }

    private static SystemSelfCheck_P single;

    public static SystemSelfCheck_P getInstance() {
        if (single == null) {
            single = new SystemSelfCheck_P();
        }
        return single;
    }

    public void getDatas(int[] mdatas) {
        Watchdog = (mdatas[1] >> 4) & 0b1;
        A_D = (mdatas[1] >> 3) & 0b1;
        RAM = (mdatas[1] >> 2) & 0b1;
        ROM = (mdatas[1] >> 1) & 0b1;
        CPU = (mdatas[1] >> 0) & 0b1;
        IBP = (mdatas[2] >> 5) & 0b1;
        NBP = (mdatas[2] >> 4) & 0b1;
        SPO2 = (mdatas[2] >> 3) & 0b1;
        TEMP = (mdatas[2] >> 2) & 0b1;
        RESP = (mdatas[2] >> 1) & 0b1;
        ECG = (mdatas[2] >> 0) & 0b1;
        mod_tag1 = mdatas[3];
        mod_tag2 = mdatas[4];
        mod_tag3 = mdatas[5];
        // The high nibble of byte 6 is the version type and the other three nibbles are the
        // version digits; for example, 0x12 and 0x34 give type 1 with digits 2, 3 and 4.
        versionType = (mdatas[6] >> 4) & 0b1111;
        versionNumber = mdatas[6] & 0b1111;
        versionNumber1 = (mdatas[7] >> 4) & 0b1111;
        versionNumber2 = mdatas[7] & 0b1111;


        // The version nibbles are not put in the map separately; only the combined versionInfo
        // string is.
        HashMap<String, String> map = new HashMap<>();
        map.put("Watchdog", String.valueOf(Watchdog));
        map.put("A_D", String.valueOf(A_D));
        map.put("RAM", String.valueOf(RAM));
        map.put("ROM", String.valueOf(ROM));
        map.put("CPU", String.valueOf(CPU));
        map.put("IBP", String.valueOf(IBP));
        map.put("NBP", String.valueOf(NBP));
        map.put("SPO2", String.valueOf(SPO2));
        map.put("TEMP", String.valueOf(TEMP));
        map.put("RESP", String.valueOf(RESP));
        map.put("ECG", String.valueOf(ECG));
        map.put("mod_tag1", String.valueOf(mod_tag1));
        map.put("mod_tag2", String.valueOf(mod_tag2));
        map.put("mod_tag3", String.valueOf(mod_tag3));

        // Types other than 0, 1 and 2 leave this empty, so the map then holds an empty
        // versionInfo; with the example above it reads 2.3.4-Beta.
        String versionInfoStr = "";
        switch (versionType) {
            case 0://表示发布版
                versionInfoStr = versionNumber + "."+versionNumber1+"."+versionNumber2+"-Release";
                break;
            case 1://表示内测版
                versionInfoStr = versionNumber + "."+versionNumber1+"."+versionNumber2+"-Beta";
                break;
            case 2://表示内测版
                versionInfoStr = versionNumber + "."+versionNumber1+"."+versionNumber2+"-Alpha";
                break;
        }
        map.put("versionInfo", String.valueOf(versionInfoStr));


        if (null != receive) {
            receive.receiveSelfCheckData(map);
        }
    }

    private int getMergeVal(int vh, int vl) {
        return (vh << 8) + vl;
    }

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    private Receive receive;

    public interface Receive {
        void receiveSelfCheckData(HashMap<String, String> map);
    }
}

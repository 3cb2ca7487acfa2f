/*
 * Decodes a battery packet into a status and a raw reading, and reports both with a percentage on
 * every packet. While status is 1 it also reports a smoothed level built from buffered samples.
 * The buffer and mCurPower persist in the shared instance, and status 2 or 3 resets them and
 * reports 100.
 */
package com.brivevia.devices.m8000S.parsedata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatteryPower_P {
    private static BatteryPower_P single;

    public static BatteryPower_P getInstance() {
        if (single == null) {
            single = new BatteryPower_P();
        }
        return single;
    }

    private int power_Max = 2513;
    private int power_Min = 2110;
    private int status,power;
    private List<Integer> powers = new ArrayList<>();
    /**
     * -1 means there is no smoothed level yet; the first one is taken from only four samples.
     */
    private int mCurPower = -1;
    public void getDatas(int[] data){
        if (receive != null) {
            int f = data[1] & 0x01;
            int charge = (data[1] & 0x02) >> 1;
            int full = (data[1] & 0x04) >> 2;
            // Bit 0 of data[1] supplies bit 7 of status. Bits 1 and 2 supply bit 7 of power's high
            // byte from data[3] and low byte from data[4].
            status = f << 7 | data[2] & 0x7f;
            power = (((charge << 7 | data[3] & 0x7f) << 8) | (full << 7 |data[4] & 0x7f));
            // Example: power 2110 gives 19 and 2513 gives 119. This unclamped value is what the
            // first callback receives.
            int per = (int) (19+((float)power - power_Min) / (power_Max - power_Min) * 100);
            receive.receiveBatteryPowerData(status, power, per);
            if(status == 1){
                if (per <= 0) per=1;
                else if (per >= 100) per=100;
                powers.add(per);
                if(mCurPower==-1){
                    if(powers.size()>=4){
                        Collections.sort(powers);
                        mCurPower=powers.get(1);
                        powers.clear();
                        receive.receiveBatteryPowerData(status, mCurPower);
                    }
                }else{
                    if(powers.size()>=60){
                        Collections.sort(powers);
                        // The median of sixty samples replaces the level only if it is not higher,
                        // so the level can only fall until a status 2 or 3 packet resets it.
                        if(powers.get(30) <= mCurPower)
                            mCurPower = powers.get(30);
                        powers.clear();
                        receive.receiveBatteryPowerData(status, mCurPower);
                    }
                }
            }else if(status == 2){
                mCurPower=-1;
                powers.clear();
                receive.receiveBatteryPowerData(status, 100);
            }else if(status == 3){
                mCurPower=-1;
                powers.clear();
                receive.receiveBatteryPowerData(status, 100);
            }

        }
    }

    private Receive receive;
    public void setReceive(Receive receive){
        this.receive = receive;
    }
    public interface Receive {
        void receiveBatteryPowerData(int status, int power, int per);
        void receiveBatteryPowerData(int status, int power);
    }
}

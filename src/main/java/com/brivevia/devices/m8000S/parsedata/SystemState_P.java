/*
 * Extracts two 2-bit voltage fields from one status byte and reports them to the listener.
 */
package com.brivevia.devices.m8000S.parsedata;

public class SystemState_P {

    private int voltage_three;
    private int voltage_five;

    public SystemState_P() {
    }

    private static SystemState_P single;

    public static SystemState_P getInstance() {
        if (single == null) {
            single = new SystemState_P();
        }
        return single;
    }

    public void getDatas(int[] mdatas) {
        // Takes bits 3-2 and bits 1-0 of mdatas[1], each giving 0 to 3; for example, 0x0E (binary
        // 1110) gives 3 and 2.
        voltage_three = (mdatas[1] >> 2) & 0b11;
        voltage_five = (mdatas[1] >> 0) & 0b11;
        if (null != receive) {
            receive.receiveSystemStateData(voltage_three, voltage_five);
        }
    }

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    private Receive receive;

    public interface Receive {
        void receiveSystemStateData(int voltage_three, int voltage_five);
    }
}

/*
 * Reads a command response as an ID from data[1] and a message from data[2]. It logs both at error
 * level under the tag "TAG" and forwards them to the listener.
 */
package com.brivevia.devices.m8000S.parsedata;

import android.util.Log;

/**
 * 命令響應
 */
public class CommandResponse_P {
    private static CommandResponse_P single;

    public static CommandResponse_P getInstance() {
        if (single == null) {
            single = new CommandResponse_P();
        }
        return single;
    }

    private int ID, msg;

    public void getDatas(int[] data) {
        ID = data[1];
        msg = data[2];
        // The log line is written even when no listener is set.
        Log.e("TAG", "getDatas: ID:" + ID + "  ; MSG:" + msg);
        if (receive != null) {
            receive.receiveCommandResponseData(ID, msg);
        }
    }

    private Receive receive;

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    public interface Receive {
        void receiveCommandResponseData(int ID, int msg);
    }

}

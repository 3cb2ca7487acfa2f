/*
 * Represents a FeliCa card tied to a device manager, adding nothing to the behavior inherited from
 * CardX.
 */
package com.dk.uartnfc.Card;

import com.dk.uartnfc.DeviceManager.DeviceManagerX;

/**
 * @类名描述：felica标准RF卡
 */
public class FeliCaX extends CardX {
    public FeliCaX(DeviceManagerX deviceManger) {
        super(deviceManger);
    }

    public FeliCaX(DeviceManagerX deviceManager, byte[] id, byte[] atr) {
        super(deviceManager, id, atr);
    }
}

/*
 * Serves as the base for each device wrapper: a subclass constructor stores a DeviceIoThread in
 * mMyThread, and the to* methods forward lifecycle and data calls to it. The UUID getters give
 * defaults that subclasses override. After toStop clears the field, every forwarding method
 * becomes a no-op, so the wrapper cannot be started again.
 */
package com.galdadex.library;

import device.nibp.DeviceIoThread;
import java.util.UUID;

public class HFBase {

    /**
     * Package-private so subclasses in this package can set it and cast it to their reader type;
     * null means it was never set or has been stopped.
     */
    DeviceIoThread mMyThread;

    public UUID getUUID() {
        return java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    public String getUUID_SERVICE() {
        return "0000ff12-0000-1000-8000-00805f9b34fb";
    }

    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000ff02-0000-1000-8000-00805f9b34fb";
    }

    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ff02-0000-1000-8000-00805f9b34fb";
    }

    public boolean getIndicateCallback(){
        return false;
    }

    public void toAdd(byte[] bArr, int i) {
        if (this.mMyThread != null) {
            this.mMyThread.sendBytes( bArr, i);
        }
    }

    public void toAdd(byte[] bArr) {
        if (this.mMyThread != null) {
            this.mMyThread.sendData(bArr);
        }
    }

    public void toAdd(byte b) {
        if (this.mMyThread != null) {
            this.mMyThread.enqueueByte(b);
        }
    }

    public void toClearData() {
        if (this.mMyThread != null) {
            this.mMyThread.clearQueue();
        }
    }

    public void toPause() {
        if (this.mMyThread != null) {
            this.mMyThread.pause();
        }
    }

    public void toContinue() {
        if (this.mMyThread != null) {
            this.mMyThread.unpause();
        }
    }

    public void toStart() {
        if (this.mMyThread != null) {
            this.mMyThread.start();
        }
    }

    /**
     * Terminates the thread before dropping the reference, so the stop request reaches the thread
     * before later calls become no-ops.
     */
    public void toStop() {
        if (this.mMyThread != null) {
            this.mMyThread.terminate();
            this.mMyThread = null;
        }
    }
}

package com.galdadex.library;

import device.nibp.DeviceIoThread;

/**
 * Worker for ECG_PC80B, which no driver uses. Written from the wrapper's calls only: the device's
 * frame format is not known here, so it parses nothing and its two commands send nothing.
 */
public class PC80BWorker extends DeviceIoThread {
    public ECG_PC80B.ECG_PC80BCallback callback;

    public PC80BWorker(ECG_PC80B.ECG_PC80BCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public void requestDateSync() {
    }

    public void requestDeviceInfo() {
    }
}

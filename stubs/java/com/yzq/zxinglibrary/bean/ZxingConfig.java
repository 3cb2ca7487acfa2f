/*
 * Stand-in for the QR scanner library com.yzq.zxinglibrary, which no served registry holds: only
 * the members this app calls, written from its callers.
 */
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/** Scanner settings, passed to CaptureActivity in the "zxingConfig" extra. */
public class ZxingConfig implements Serializable {
    public void setFullScreenScan(boolean fullScreenScan) {
    }

    public void setShowbottomLayout(boolean showbottomLayout) {
    }
}

/*
 * Binds a LipidPfs30v2Reader to HFBase with a five-value callback and exposes writeCMD, which
 * calls the reader's computeEmptyChecksum. Unlike LIPID_PFS30, notifications and writes use two
 * different characteristics.
 */
package com.galdadex.library;

import java.util.UUID;

public class LIPID_PFS30_2 extends HFBase {

    public interface LIPID_PFS30_2Callback {
        void onValue(String CHOLValue, String HDLValue, String LDLValue, String GLUValue, String UAValue);
    }

    public LIPID_PFS30_2(LIPID_PFS30_2Callback callback, IOReaderSender sender) {
        mMyThread = new LipidPfs30v2Reader(callback, sender);
    }

    @Override
    public UUID getUUID() {
        return java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "000000F0-0000-1000-8000-00805F9B34FB";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "000000F5-0001-0008-0000-0805F9B34FB0";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "000000F6-0001-0008-0000-0805F9B34FB0";
    }

    /**
     * Returns null after toStop, so writeCMD then does nothing; otherwise the cast matches the
     * reader created in the constructor.
     */
    public LipidPfs30v2Reader getPfs30Thread (){
        return (LipidPfs30v2Reader) mMyThread;
    }

    public void writeCMD(){
        if(this.getPfs30Thread() != null){
            this.getPfs30Thread().computeEmptyChecksum();
        }
    }

}

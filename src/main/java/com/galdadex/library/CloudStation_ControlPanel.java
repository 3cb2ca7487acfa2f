/*
 * Drives an eleven-channel control panel. changeChannel turns a channel number into a call on one
 * of ControlPanelReader's flag setters, and the reader built in the constructor from the callback
 * and sender handles the link. Channel and connection states come back through
 * BODYFAT_NucleicCallback, the callback the reader receives. The getters return the same service
 * and characteristic strings as the other CloudStation classes.
 */
package com.galdadex.library;

import java.util.UUID;

/**
 * 控制面板
 */
public class CloudStation_ControlPanel extends HFBase  {

    //操作接口
    public interface BODYFAT_NucleicCallback{//蓝牙回调事件
        /**
         * 通道状态
         * @param channelIndext 通道序号
         * @param firma 通道状态
         */
        public void onChannelStatus(int channelIndext, boolean firma);

        /**
         * 设备连接状态
         * @param deviceStatus 连接状态
         */
        public void onDeviceConnectionStatus(int deviceStatus);

    }


    /**
     * The reader gets the callback directly; this class keeps no reference of its own to it.
     */
    public CloudStation_ControlPanel(BODYFAT_NucleicCallback callback, IOReaderSender sender){
        mMyThread=new ControlPanelReader(callback,sender);
    }

    public ControlPanelReader getThread(){return (ControlPanelReader)mMyThread;}


    /**
     * 改变通道状态
     * @param index 通道：1-11
     * @param status 状态：true:开 false:关
     */
    public void changeChannel(int index,boolean status){
        // Channels 1 to 9 map to flags A, D, E, F, G, H, I, J and K, while 10 and 11 map to B and
        // C. For example, changeChannel(10, true) calls setFlagB(true). An index outside 1 to 11
        // matches no case and is ignored without any error.
        switch (index){
            case 1:
                if(getThread()!=null){getThread().setFlagA(status);}
                break;
            case 2:
                if(getThread()!=null){getThread().setFlagD(status);}
                break;
            case 3:
                if(getThread()!=null){getThread().setFlagE(status);}
                break;
            case 4:
                if(getThread()!=null){getThread().setFlagF(status);}
                break;
            case 5:
                if(getThread()!=null){getThread().setFlagG(status);}
                break;
            case 6:
                if(getThread()!=null){getThread().setFlagH(status);}
                break;
            case 7:
                if(getThread()!=null){getThread().setFlagI(status);}
                break;
            case 8:
                if(getThread()!=null){getThread().setFlagJ(status);}
                break;
            case 9:
                if(getThread()!=null){getThread().setFlagK(status);}
                break;
            case 10:
                if(getThread()!=null){getThread().setFlagB(status);}
                break;
            case 11:
                if(getThread()!=null){getThread().setFlagC(status);}
                break;
        }
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "53480003-534d-4152-542d-455343414c45";
    }

    @Override
    public String getUUID_SERVICE() {
        return "53480001-534d-4152-542d-455343414c45";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "53480002-534d-4152-542d-455343414c45";
    }
}

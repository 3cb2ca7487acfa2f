/*
 * Converts a screen's aspect ratio and diagonal in inches into physical width and height in
 * millimetres, then uses the width and the speed to work out how long a wave takes to cross the
 * screen.
 */
package com.brivevia.devices.m8000S;

/**
 * 适配不同尺寸屏幕
 */

public class WaveScreenAdaptation {

    public static int screenWith = 14;   //宽高比-宽
    public static int screenHei = 9;   //宽高比-高
    public static int screenSize = 10;   //物理尺寸
    /**
     * getdrawWaveTime divides millimetres by this value, giving seconds before the multiplication
     * by 1000.
     */
    public static double speed = 25.5;

    public static final int screenPixWith = 1280;
    public static final int screenPixHei = 800;

    public static int ecgMode=0;

    /**
     * 心电流速
     * 0 50流速
     * 1 100流速
     * 2 125流速
     * 3 250流速
     * 4 500流速
     */
    public static final int SPEED_050=0;
    public static final int SPEED_100=1;
    public static final int SPEED_125=2;
    public static final int SPEED_250=3;
    public static final int SPEED_500=4;
    public static int ecgSpeedMode=SPEED_250;

    /**
     * 扫描模式
     * 0 扫描模式  sweep  =0
     * 1 滚动模式  scroll =1
     */
    public static final int MODE_SWEEP=0;
    public static final int MODE_SCROLL=1;
    public static int[] ecg_config={0,3,2,0,0};
    /**
     * 屏幕宽度(毫米)
     */
    public static int getWithSize(){
        double width_height= Math.sqrt(Math.pow(screenWith,2)+Math.pow(screenHei, 2));//对角线
        // Width is the diagonal in millimetres times the width share of the ratio's diagonal: 14:9
        // at 10 inches gives 254 / 16.64 * 14, truncated to 213.
        return  (int) (25.4*screenSize/width_height*screenWith);
    }

    public static int getHeiSize(){
        double width_height= Math.sqrt(Math.pow(screenWith,2)+Math.pow(screenHei, 2));//对角线
        return  (int) (25.4*screenSize/width_height*screenHei);
    }

    /**
     * 按比例走过屏幕宽度所需的时间(毫秒)
     */
    public static long getdrawWaveTime(double ratio){

        // With the defaults, a ratio of 1.0 gives 213 / 25.5 * 1000, truncated to 8352 ms.
        return  (long) (ratio*WaveScreenAdaptation.getWithSize()/WaveScreenAdaptation.speed*1000);
    }

}

/*
 * Base thread for a byte-oriented device link. It holds lookup tables of message text, indexed by
 * codes the device reports. Incoming bytes are pushed through sendData, sendBytes or enqueueByte
 * into an unbounded blocking queue as unsigned ints 0–255, and takeValue drains that queue one
 * value at a time. Outgoing bytes go through transmit to the IOReaderSender, when one is set. The
 * volatile paused and terminated flags, plus the thread interrupt sent by terminate, let other
 * threads steer this worker.
 */
package device.nibp;

import com.galdadex.library.IOReaderSender;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class DeviceIoThread extends Thread{
    public String[] 测量错误信息;
    public String[] 测量错误短信息;
    public String[] 脉象错误信息;
    public String[][] 波形结果;
    public String[] 增益;
    public String[] 通道模式;
    public String[] 测量模式;
    public String[] 测量步骤;
    public String[][] 语言标签;
    public String[][] 心律失常;
    public String[][] 参数标签;
    public String[][] 参数值;
    public String[][] 错误讯息;
    public String[][] 脉搏分析;
    public String[][] 灯光状态;
    public String[] 测温模式;
    // The readers read the tables above under these names.
    public String[] measureErrorMessages;
    public String[] measureErrorShortMessages;
    public String[] pulseErrorMessages;
    public String[][] waveformResultMessages;
    public String[][] ecgResultMessages;
    public String[][] pulseResultMessages;
    public String[][] errorDescriptions;
    public String[][] languageCodes;
    public String[][] arrhythmiaResults;
    public String[][] statusMessages;
    public String[] tempModeNames;
    public String[][] parameterValues;
    public String[][] parameterOptions;
    public String[][] urineResultTexts;

    /**
     * Volatile so that a write from another thread, such as pause() or terminate(), is seen by
     * this thread without locking.
     */
    public volatile boolean paused;
    public volatile boolean terminated;
    /**
     * Raw queue whose elements are Integer values produced by toUnsignedInt in enqueueByte;
     * takeValue casts them back to int.
     */
    public LinkedBlockingQueue dataQueue;

    public IOReaderSender sender;
    public DeviceIoThread() {
        // reset runs before dataQueue is assigned, so the queue is still null and reset's null
        // check skips the clear; the flags are then set again explicitly.
        reset();
        this.paused = false;
        this.terminated = false;
        this.dataQueue = new LinkedBlockingQueue();
        // The index is the code in the trailing hex comment, so code 03H picks the fourth entry.
        this.测量错误信息 = new String[]{
                "传感器震荡异常",//00H
                "检测不到足够的心跳或算不出血压",//01H
                "测量结果异常",//02H
                "袖带过松或漏气(10 秒内加压不到 30mmHg)",//03H
                "气管被堵住",//04H
                "测量时压力波动大",//05H
                "压力超过上限",//06H
                "标定数据异常或未标定"//07H
        };
        // Holds the same first seven texts as the previous table without the 07H entry, so index 7
        // is out of range here.
        this.测量错误短信息 = new String[]{
                "传感器震荡异常",
                "检测不到足够的心跳或算不出血压",
                "测量结果异常",
                "袖带过松或漏气(10 秒内加压不到 30mmHg)",
                "气管被堵住",
                "测量时压力波动大",
                "压力超过上限"};

        this.脉象错误信息 = new String[]{
                "测量不到有效脉搏",
                "气袋没绑好",
                "测量结果数值有误",
                "进入超压保护",
                "测量中干预过多",
        };
        // Each row is {Chinese, English}; the 17th row, index 16, carries no code comment.
        this.波形结果 = new String[][]{
                {"波形未见异常", "No irregularity found"},//00H
                {"疑似心跳稍快 请注意休息", "Suspected a little fast beat"},//01H
                {"疑似心跳过快 请注意休息", "Suspected fast beat"},//02H
                {"疑似阵发性心跳过快 请咨询医生", "Suspected short run of fast beat"},//03H
                {"疑似心跳稍缓 请注意休息", "Suspected a little slow beat"},//04H
                {"疑似心跳过缓 请注意休息", "Suspected slow beat"},//05H
                {"疑似心跳间期缩短 请咨询医生", "Suspected short beat interval"},//06H
                {"疑似心跳间期不规则 请咨询医生", "Suspected irregular beat interval"},//07H
                {"疑似心跳稍快伴有心跳间期缩短 请咨询医生", "Suspected fast beat with short beat interval"},//08H
                {"疑似心跳稍缓伴有心跳间期缩短 请咨询医生", "Suspected slow beat with short beat interval"},//09H
                {"疑似心跳稍缓伴有心跳间期不规则 请咨询医生", "Suspected slow beat with irregular beat interval"},//0AH
                {"波形有漂移 请重新测量", "Waveform baseline wander, Measure again"},//0BH
                {"疑似心跳过快伴有波形漂移 请咨询医生", "Suspected fast beat with baseline wander"},//0CH
                {"疑似心跳过缓伴有波形漂移 请咨询医生", "Suspected slow beat with baseline wander"},//0DH
                {"疑似心跳间期缩短伴有波形漂移 请咨询医生", "Suspected short beat interval with baseline wander"},//0EH
                {"疑似心跳间期不规则伴有波形漂移 请咨询医生", "Suspected irregular beat interval with baseline wander"}, //0FH
                {"信号较差，请重新测量", "Poor Signal, please try again"}
        };
        this.增益 = new String[]{"x1/2", "x1", "x2", "x4"};
        this.通道模式 = new String[]{"正在检测测量通道", "内部通道测量", "外部通道测量", "保留"};
        this.测量模式 = new String[]{"正在检测测量模式", "快速测量模式", "连续测量模式", "保留"};
        this.测量步骤 = new String[]{"正在检测通道", "正在准备测量", "测量进行中", "开始分析", "报告测量结果", "跟踪停止"};
        // Column 0 is the decimal code as text and equals the row index, so a lookup by index and
        // a lookup by code string agree.
        this.语言标签 = new String[][]{{"0", "中文"},
                {"1", "英文"},
                {"2", "意大利语"},
                {"3", "俄语"},
                {"4", "法语"},
                {"5", "保加利亚语"},
                {"6", "哈萨克斯语"},
                {"7", "波兰语"},
                {"8", "乌克兰语"},
                {"9", "西班牙语"},
                {"10", "斯洛伐克语"},
                {"11", "葡萄牙语"},
                {"12", "土耳其语"},
                {"13", "德语"},};
        // Three columns: code string (equal to the row index), Chinese text, English text.
        this.心律失常 = new String[][]{{"0", "未见异常", "No abnormalities"},//00H
                {"1", "漏搏", "missed beat"},//01H
                {"2", "偶发室早", "accidental VPB"},//02H
                {"3", "室早三联律", "VPB trigeminy"},//03H
                {"4", "室早二联律", "VPB bigeminy"},//04H
                {"5", "成对室早", "VPB couple"},//05H
                {"6", "室早三连发", "VPB runs of 3"},//06H
                {"7", "室早四连发", "VPB runs of 4"},//07H
                {"8", "室早 RonT", "VPB RonT"},//08H
                {"9", "心动过缓", "bradycardia"},//09H
                {"10", "心动过速", "tachycardia"},//0AH
                {"11", "心律不齐", "arrhythmia"},//0BH
                {"12", "ST 抬高", "ST elevation"},//0CH
                {"13", "ST 压低", "ST depression"}//0DH
        };
        // Rows have different lengths, from 2 to 6 entries, so which column is valid depends on
        // the row.
        this.参数标签 = new String[][]{
                {"Norm", "1+", "2+", "3+"},
                {"-", "+-", "1+", "2+", "3+"},
                {"-", "+-", "1+", "2+", "3+", "4+"},
                {"-", "1+", "2+", "3+"},
                {"-", "1+", "2+", "3+"},
                {"-", "+-", "1+", "2+", "3+"},
                {"-", "+-", "1+", "2+", "3+"},
                {"1.005", "1.010", "1.015", "1.020", "1.025", "1.030"},
                {"-", "+-", "1+", "2+", "3+"},
                {"-", "1+"},
                {"5", "6", "7", "8", "9"},
                {"-", "1+", "2+", "3+"},
                {"-", "+-", "1+", "2+", "3+"},
                {"-", "1+", "2+", "3+"},
        };
        // Every row is padded with "/" to exactly 8 entries, so any column 0–7 is in range for any
        // row.
        this.参数值 = new String[][]{
                {"-", "+-", "+1", "+2", "+3", "/", "/", "/"},
                {"-", "+", "/", "/", "/", "/", "/", "/"},
                {"-", "+1", "+2", "+3", "/", "/", "/", "/"},
                {"-", "+-", "+1", "+2", "+3", "+4", "/", "/"},
                {"5.0", "6.0", "6.5", "7.0", "7.5", "8.0", "8.5", "/"},
                {"-", "+-", "+1", "+2", "+3", "/", "/", "/"},
                {"1.000", "1.005", "1.010", "1.015", "1.020", "1.025", "1.030", "/"},
                {"-", "+-", "+1", "+2", "+3", "+4", "/", "/"},
                {"-", "+1", "+2", "+3", "/", "/", "/", "/"},
                {"-", "+-", "+1", "+2", "+3", "+4", "/", "/"},
                {"-", "+-", "+1", "+2", "+3", "/", "/", "/"},
                {"-", "30", "80", "150", "/", "/", "/", "/"},
                {"0", "2.5", "5.5", "10", "/", "/", "/", "/"},
                {"0.9", "4.4", "17.7", "26.5", "/", "/", "/", "/"},
        };
        // Two rows of 6 and 13 entries; the same code maps to different text in each row, for
        // example 01H is the over-pressure text in row 1 but the cuff text in row 0.
        this.错误讯息 = new String[][]{
                {
                        "表示测量不到有效脉搏",//00H
                        "表示 7 秒内打气不上 30mmHg(气袋没有绑好)",//01H
                        "表示测量结果数值有误",//02H
                        "表示气袋压力超过 295mmHg，进入超压保护",//03H
                        "表示干预过多，(测量中移动，说话等)",//04H
                        "表示电量过低，血压测量停止" //05H
                }, {
                "表示 7 秒内打气不上 30mmHg(气袋没有绑好)",//00H
                "表示气袋压力超过 295mmHg，进入超压保护",//01H
                "表示测量不到有效脉搏",//02H
                "表示干预过多，(测量中移动，说话等)",//03H
                "表示测量结果数值有误",//04H
                "表示漏气",//05H
                "表示自检失败,可能是传感器或 A/D 采样出错",//06H
                "表示气压错误,可能是阀门无法正常打开",//07H
                "表示信号饱和,由于运动或其他原因使信号幅度太大",//08H
                "表示在漏气检测中，发现系统气路漏气",//09H
                "表示开机后，充气泵、A/D采样、压力传感器出错， 或者软件运行中指针出错",//0AH
                "表示某次测量超过规定时间，成人袖带压超过 200mmHg时为120秒，未超过时为90秒，新生儿为90秒", //0BH
                "表示电量过低，血压测量停止",
        }

        };
        this.脉搏分析 = new String[][]{
                {"脉搏节律未见异常", "No irregularity found"},
                {"疑似脉率稍快", "Suspected a little fast pulse"},
                {"疑似脉率过快", "Suspected fast pulse"},
                {"疑似阵发性脉率过快", "Suspected short run of fast pulse"},
                {"疑似脉率稍缓", "Suspected a little slow pulse"},
                {"疑似脉率过缓", "Suspected slow pulse"},
                {"疑似偶发脉搏间期缩短", "Suspected occasional short pulse interval"},
                {"疑似脉搏间期不规则", "Suspected irregular pulse interval"},
                {"疑似脉率稍快伴有偶发脉搏间期缩短", "Suspected fast pulse with short pulse interval"},
                {"疑似脉率稍缓伴有偶发脉搏间期缩短", "Suspected slow pulse with short pulse interval"},
                {"疑似脉率稍缓伴有脉搏间期不规则", "Suspected slow pulse with irregular pulse interval"},
                {"信号质量差请重新测量", "Poor signal. Measure again"}
        };
        // Four rows of different lengths; the trailing comments give the valid ranges 0-3, 0-2 and
        // 0-5, and the last row accepts 0-2.
        this.灯光状态 = new String[][]{{"存储空间充足",
                "存储空间不足",
                "存储空间已满",
                "设备不支持存储功能"},//0-3
                {"电量正常", "电量不足", "电量低，即将关机"},//0-2
                {"探头正常，未识别到手指插入",
                        "探头正常，识别到手指插入",
                        "未识别到探头插入",
                        "探头错误",
                        "探头正常，识别到手指插入，得到测量值",
                        "设备不支持外接探头",
                },//0-5
                {"设备未充电", "设备充电中", "设备不支持充电"},
        };
        this.测温模式=new String[]{"成人额温模式","儿童额温模式","耳温模式","物温模式"};
        // These assignments share the arrays rather than copying them. waveformResultMessages and
        // ecgResultMessages point to one array, and three names point to 参数值, so a write through
        // any alias shows through all of them.
        this.measureErrorMessages = 测量错误信息;
        this.measureErrorShortMessages = 测量错误短信息;
        this.pulseErrorMessages = 脉象错误信息;
        this.waveformResultMessages = 波形结果;
        this.ecgResultMessages = 波形结果;
        this.pulseResultMessages = 脉搏分析;
        this.errorDescriptions = 错误讯息;
        this.languageCodes = 语言标签;
        this.arrhythmiaResults = 心律失常;
        this.statusMessages = 灯光状态;
        this.tempModeNames = 测温模式;
        this.parameterValues = 参数值;
        this.parameterOptions = 参数值;
        this.urineResultTexts = 参数值;
    }

    /**
     * Final, so the call from the constructor cannot dispatch to a subclass override that would
     * run before the subclass's fields are initialised.
     */
    public final void reset(){
        this.terminated = false;
        this.paused = false;
        if (dataQueue != null) {
            dataQueue.clear();
        }
    }
    public void pause() {
        this.paused = true;
    }
    /**
     * Also sets paused and empties the queue. The interrupt wakes a thread blocked in takeValue,
     * which then returns 0.
     */
    public void terminate() {
        this.terminated = true;
        this.paused = true;
        if (dataQueue != null) {
            dataQueue.clear();
        }
        this.interrupt();
    }
    /**
     * Discards every pending byte and leaves the flags untouched.
     */
    public void clearQueue() {
        if (dataQueue != null) {
            dataQueue.clear();
        }
    }
    public void unpause() {
        this.paused = false;
    }

    /**
     * Blocks until a value is available. If the wait is interrupted, the result stays 0, which
     * cannot be told apart from a received 0x00 byte.
     */
    public int takeValue(){
        int result=0;
        try {
            result = (int) dataQueue.take();;
        }catch (Exception exception){
        }
        return result;
    }

    /**
     * Number of received bytes still waiting; it can change right after the call while producers
     * and the consumer run.
     */
    public int pendingCount() {
        return this.dataQueue.size();
    }
    /**
     * Queues the whole array into the local receive queue; it does not go through sender. A null
     * array throws NullPointerException.
     */
    public void sendData(byte[] arrStr) {
        int length = arrStr.length;
        this.sendBytes(arrStr,length);
    }

    /**
     * Enqueues bytes[0..nbytes-1] in order. If nbytes exceeds the array length, the earlier bytes
     * are queued before the out-of-bounds exception is thrown.
     */
    public void sendBytes(byte[] bytes,int nbytes){
        for(int i=0;i<nbytes;++i)
            this.enqueueByte(bytes[i]);
    }

    /**
     * The queue is unbounded, so put does not wait for space. An exception from put, such as an
     * interrupt, drops this byte and leaves the rest of the stream as it was.
     */
    public void enqueueByte(byte byteValue){
        try{
            this.dataQueue.put(toUnsignedInt(byteValue));
        }
        catch(Exception exception){
            ;
        }
    }

    /**
     * Synchronized so that concurrent callers hand whole frames to sender one after another. When
     * sender is null, the frame is dropped.
     */
    public synchronized void transmit(byte[] pcout) {
        if (sender != null)
            sender.toSend(pcout);
    }

    /**
     * Encodes with the platform default charset. The nested call to the synchronized transmit
     * re-enters the same monitor without blocking.
     */
    public synchronized void transmitText(String text) {
        this.transmit(text.getBytes());
    }

    /**
     * Fixes the output to exactly `digits` decimals, with separators taken from the default
     * locale. For 1.25 with digits 1, HALF_UP gives "1.3" and FLOOR gives "1.2". FLOOR rounds
     * toward negative infinity, so -1.25 becomes "-1.3".
     */
    public String formatNumber(double n, boolean roundUp, int digits) {
        NumberFormat formatter = NumberFormat.getInstance();
        if(roundUp)
            formatter.setRoundingMode(RoundingMode.HALF_UP);
        else
            formatter.setRoundingMode(RoundingMode.FLOOR);

        formatter.setMinimumFractionDigits(digits);
        formatter.setMaximumFractionDigits(digits);
        return formatter.format(n);
    }
    /**
     * Masks away the sign extension: byte -1 (0xFF) becomes 255, while 0x7F stays 127.
     */
    public int toUnsignedValue(byte number){
        return number&0xff;
    }

    /**
     * Maps six specific status codes to Chinese text; any other code, including one inside the
     * listed range, returns the empty string.
     */
    public String describeCode(int cMessageType) {
        switch (cMessageType) {
            case 0x00:
                return "正常";
            case 0x0C:
                return "白光过低错误";
            case 0x18:
                return "存储超出范围";
            case 0x22:
                return "试纸条未放置或者打滑";
            case 0x26:
                return "存储已满900条";
            case 0x28:
                return "RGB 值超出范围";
        }

        return "";
    }

    /**
     * Same masking as toUnsignedValue, for example byte -128 becomes 128. It is final, so
     * enqueueByte always stores values in 0–255.
     */
    public final int toUnsignedInt(byte byteValue){
        return byteValue & 0xFF;
    }
}

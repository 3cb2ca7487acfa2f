/*
 * Puts monitoring reports where the app's screens leave them, for tests that then open those
 * reports. ECG, baby SpO2 and baby temperature data go to the server: files and report JSON go
 * through multipart, which blocks until the reply arrives, and rows go through
 * AppTestSupport.post. Sleep reports go up as multipart with no file. Fetal-heart reports are
 * written to the app's local list with an mp3 file in MeasureFhrAdapter.path, and playable then
 * registers a duration for each such file, so it must run after those files exist. Serials share
 * one shape: a kind prefix, the measured resident id and the start time with dashes, spaces and
 * colons removed.
 */
package com.brivevia.medibasehealth.Analyze;

import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.Measure.FHT.MeasureFhrAdapter;
import com.brivevia.medibasehealth.bean.BabySpo2Bean;
import com.brivevia.medibasehealth.bean.FhrMonitoringReportBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.SleepMonitoringEventBean;
import com.brivevia.medibasehealth.bean.SleepMonitoringReportBean;
import com.brivevia.medibasehealth.bean.TempXKReportLocalDataBean;
import com.brivevia.medibasehealth.bean.TempXKSimpleBean;
import com.brivevia.medibasehealth.bean.UploadBabySpo2Bean;
import com.brivevia.medibasehealth.bean.XKTempMonitoringReportBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.brivevia.devices.tx.fetalheart.FHRData;

import android.content.Context;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Monitoring reports as the measure screens leave them: on the stand-in server through the
 * screens' own requests (ECG file and rows, baby SpO2 blocks, baby temperature and sleep reports
 * as multipart) and, for the fetal heart, in the app's local list with its mp3 file.
 */
public final class SavedReports {
    private SavedReports() {
    }

    /** Posts multipart as the screens do (HttpsUtils.SetFile_returnBeanFromWeb_post) and returns the reply. */
    static String multipart(String url, String json, File file) {
        // A null json or file is simply left out of the request, so sleep reports go up with the
        // JSON part alone.
        Map<String, String> params = new HashMap<>();
        if (json != null) params.put("jsonBean", json);
        Map<String, File> files = new HashMap<>();
        if (file != null) files.put("file", file);
        // The callback stores the reply in an AtomicReference, which makes it visible to the
        // waiting thread, and a non-null value marks that it has arrived.
        AtomicReference<String> reply = new AtomicReference<>();
        HttpsUtils.SetFile_returnBeanFromWeb_post(url, params, files, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result) {
                reply.set(result);
            }
        });
        // Waits until onResult has stored a reply, then returns it as is without parsing it.
        AppTestSupport.await(() -> reply.get() != null);
        return reply.get();
    }

    /**
     * Writes data to a file with exactly the given name inside a new temporary directory. Each
     * call gets a fresh directory, so names never collide between calls. An IOException is
     * rethrown as IllegalStateException.
     */
    static File temp(String name, byte[] data) {
        try {
            File dir = Files.createTempDirectory("saved").toFile();
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stamps the fixed organisation, client, project and device fields, plus the resident, user,
     * serial and time, onto an ECG row. Here enterType is "1".
     */
    private static void org(ResidentHealthExamData d, String serial, String time) {
        d.areaId = "46223";
        d.areaName = "上海";
        d.clientId = "110";
        d.clientName = "AcmeAndroid-APP";
        d.documentSerialNumber = serial;
        d.projectId = "100";
        d.projectName = "Contoso";
        d.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        d.serviceCenterId = "101";
        d.serviceCenterName = "Contoso";
        d.tradeId = "100";
        d.tradeName = "企业";
        d.enable = "1";
        d.enterType = "1";
        d.deviceValue = "10092";
        d.createTime = time;
        d.userId = GlobalObjects.mLoginResidentInfo.userId;
    }

    /**
     * MeasureECGActivity with an ER2: the recording (16-bit samples) goes up as a file, then the
     * result rows, the file row naming its local name and its address on the server.
     */
    public static void ecg(String time, String heartRate, String result, short[] wave) {
        // Each 16-bit sample is written low byte first, so 0x1234 becomes 0x34 then 0x12. A
        // negative sample keeps its sign bits in the high byte: -2 (0xFFFE) becomes 0xFE, 0xFF.
        byte[] bytes = new byte[wave.length * 2];
        for (int i = 0; i < wave.length; i++) {
            bytes[2 * i] = (byte) wave[i];
            bytes[2 * i + 1] = (byte) (wave[i] >> 8);
        }
        // The local name is "BACK-" plus the 14-digit stamp. It is both the uploaded file's name
        // and the value of the ECG_TEXT_FILE row.
        String name = "BACK-" + time.replaceAll("[- :]", "");
        String reply = multipart(ConnectURL.COMMON_LOCAL + ConnectURL.UPLOAD_RESIDENT_HEALTH_EXAM_DATA, null, temp(name, bytes));
        // The upload reply is JSON whose resultBean string is the file's address on the server.
        // That address becomes the ECG_TEXT_FILE row's descValue.
        String cloud = com.google.gson.JsonParser.parseString(reply).getAsJsonObject().get("resultBean").getAsString();
        String serial = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + time.replaceAll("[- :]", "");
        List<ResidentHealthExamData> rows = new ArrayList<>();
        // The columns are item code, name, value, descValue and unit. Heart rate and conclusion
        // carry the result in descValue, and the count, max and min rows use fixed values whatever
        // the wave holds.
        String[][] items = {{"HEART_RATE", "心率", heartRate, result, "次/分"}, {"ECG_RESULT", "心电图 - 结论", result, result, ""},
                {"ECG_TEXT_FILE", "心电文件", name, cloud, ""}, {"CARDIAC_COUNT", "总心搏数", "90", "", "个"},
                {"AVERAGEHEART_RATE", "平均心率", heartRate, "", "次/分"}, {"MAX_HEART_RATE", "最大心率", "80", "", "次/分"},
                {"MIN_HEART_RATE", "最小心率", "60", "", "次/分"}};
        for (String[] item : items) {
            ResidentHealthExamData d = new ResidentHealthExamData();
            d.itemCode = item[0];
            d.itemName = item[1];
            d.value = item[2];
            d.descValue = item[3];
            d.unit = item[4];
            org(d, serial, time);
            rows.add(d);
        }
        ResidentHealthExamBeans beans = new ResidentHealthExamBeans();
        beans.jsonBeans = rows;
        AppTestSupport.post("/create/resident-health-exam-datas", JsonSeriaUtil.beanToJson(beans));
    }

    /**
     * MeasureBabySpo2Page.sendData: one post per block of readings (one reading a second from
     * start), serial "E-R-E-<resident>-<start stamp>-<block>".
     */
    public static void babySpo2(String start, String baseValue, int perBlock, int... spo2) {
        int pr = 120;
        float pi = 1.5f;
        // This is integer division: with 7 readings and perBlock 3 there are 2 blocks, and only
        // readings 0 to 5 are posted.
        int blocks = spo2.length / perBlock;
        String stamp = start.replaceAll("[- :]", "");
        // The clock starts at start and moves one second per reading across all blocks, so block 2
        // begins where block 1 ended.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTime(com.brivevia.medibasehealth.utils.DateTimeUtil.strToDateHHMMSS(start));
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int b = 1; b <= blocks; b++) {
            String serial = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + stamp + "-" + b;
            BabySpo2Bean bean = new BabySpo2Bean();
            // The time of the block's first reading, used as examTime. createTime stays at start
            // for every block.
            String first = f.format(at.getTime());
            for (int j = 0; j < perBlock; j++) {
                String date = f.format(at.getTime());
                // Each reading yields three rows that share one time: its SpO2 value from the
                // array, plus a fixed PI of 1.5 and a pulse rate of 120.
                String[][] items = {{"BABY_SPO2", "宝宝血氧饱和度", String.valueOf(spo2[(b - 1) * perBlock + j]), "%"},
                        {"BABY_PI", "宝宝血流灌注指数", String.valueOf(pi), "次/分"}, {"BABY_PULSE_RATE", "宝宝脉率", String.valueOf(pr), "次/分"}};
                for (String[] item : items) {
                    ResidentHealthExamData d = new ResidentHealthExamData();
                    d.itemCode = item[0];
                    d.itemName = item[1];
                    d.value = item[2];
                    d.unit = item[3];
                    d.valueType = "NUMBER";
                    d.createTime = date;
                    d.areaId = "46223";
                    d.areaName = "上海";
                    d.clientId = "108";
                    d.clientName = "APP";
                    d.documentSerialNumber = serial;
                    d.projectId = "100";
                    d.projectName = "示例";
                    d.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
                    d.serviceCenterId = "101";
                    d.serviceCenterName = "示例";
                    d.tradeId = "100";
                    d.tradeName = "企业";
                    d.enable = "1";
                    d.userId = GlobalObjects.mLoginResidentInfo.userId;
                    bean.residentHealthExamDataBeans.add(d);
                }
                at.add(java.util.Calendar.SECOND, 1);
            }
            bean.ageDay = "30";
            bean.typeId = "02";
            bean.sexId = "01";
            bean.sexName = "男";
            // examDuration is the block's reading count, at one reading per second.
            bean.examDuration = String.valueOf(perBlock);
            bean.clientId = "108";
            bean.clientName = "APP";
            bean.createTime = start;
            bean.documentSerialNumber = serial;
            bean.examTime = first;
            bean.projectId = "100";
            bean.projectName = "示例";
            bean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            bean.serviceCenterId = "101";
            bean.serviceCenterName = "示例";
            bean.tradeId = "100";
            bean.tradeName = "企业";
            bean.baseValue = baseValue;
            bean.tempValue = "36.8";
            bean.alarmTimes = "0";
            bean.userId = GlobalObjects.mLoginResidentInfo.userId;
            UploadBabySpo2Bean upload = new UploadBabySpo2Bean();
            upload.jsonBeans.add(bean);
            // One post is made per block, each with its own serial suffix 1, 2 and so on.
            AppTestSupport.post("/delete-and-create/examining-report-exams", JsonSeriaUtil.beanToJson(upload));
        }
    }

    /** MeasureBabyTempPage.SaveAndUploadTempMonitoringReport: the report and its file of points. */
    public static void babyTemp(String start, String end, String max, String min, String... temps) {
        // The serial is "X-K-T-", the resident id and the 14-digit start stamp.
        String serial = "X-K-T-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + start.replaceAll("[- :]", "");
        TempXKReportLocalDataBean local = new TempXKReportLocalDataBean();
        for (int i = 0; i < temps.length; i++) {
            TempXKSimpleBean point = new TempXKSimpleBean();
            // Every point except the last is stamped with start, and the last is stamped with end.
            // A single value gives a single point at end.
            point.createTime = i == temps.length - 1 ? end : start;
            point.temp = temps[i];
            local.mTtempXKSimpleBeans.add(point);
        }
        local.deviceId = "iCcur-01";
        local.deviceName = "iCcur";
        XKTempMonitoringReportBean report = new XKTempMonitoringReportBean();
        report.documentSerialNumber = serial;
        report.familyId = GlobalObjects.mMeasureResidentInfo.familyId;
        report.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        // The report names the file by serial, and the uploaded file carries that same name. Its
        // content is the JSON of local, which holds the points and the device.
        report.filePath = serial + ".txt";
        report.tradeId = "100";
        report.tradeName = "企业";
        report.clientId = "110";
        report.clientName = "AcmeAndroid-APP";
        report.serviceCenterId = "101";
        report.serviceCenterName = "Contoso";
        report.projectId = "100";
        report.projectName = "Contoso";
        report.name = GlobalObjects.mMeasureResidentInfo.name;
        report.startTime = start;
        report.endTime = end;
        // The duration is end minus start in milliseconds, divided by 1000 into whole seconds,
        // then formatted by getHourMinS. For 90 minutes that passes 5400.
        report.duration = JsonSeriaUtil.getHourMinS((int) ((com.brivevia.medibasehealth.utils.DateTimeUtil.getTime(end)
                - com.brivevia.medibasehealth.utils.DateTimeUtil.getTime(start)) / 1000));
        report.maxTempValue = max;
        report.minTempValue = min;
        // The owner is the logged-in resident's id, and the user is the measured resident's id.
        report.ownerId = GlobalObjects.mLoginResidentInfo.id;
        report.userId = GlobalObjects.mMeasureResidentInfo.id;
        report.ownerName = GlobalObjects.mLoginResidentInfo.name;
        report.createTime = start;
        multipart(ConnectURL.CREATE_XK_TEMP_MONITORING_REPORT, JsonSeriaUtil.beanToJson(report),
                temp(serial + ".txt", JsonSeriaUtil.beanToJson(local).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** MeasureSleepActivity.SaveAndUploadSleepMonitoringReport: the report with its hypoxia events. */
    public static void sleep(String start, String end, String seconds, String baseline, String avg, String min, String pulse, String... eventLevels) {
        String serial = "S-M-R-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + start.replaceAll("[- :]", "");
        SleepMonitoringReportBean report = new SleepMonitoringReportBean();
        // One event is created per level, all at start and with a fixed duration. The level serves
        // as the id and, with "%" added, as the name.
        for (String level : eventLevels) {
            SleepMonitoringEventBean e = new SleepMonitoringEventBean();
            e.generationTime = start;
            e.endTime = start;
            e.duration = "00:00:12";
            e.pulseRate = pulse;
            e.spoMin = min;
            e.spoAvg = min;
            e.hypoxiaId = level;
            e.hypoxiaName = level + "%";
            e.documentSerialNumber = serial;
            e.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            e.createTime = start;
            report.sleepMonitoringEventBeans.add(e);
        }
        report.documentSerialNumber = serial;
        report.familyId = GlobalObjects.mMeasureResidentInfo.familyId;
        report.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        report.filePath = serial + ".txt";
        report.tradeId = "100";
        report.tradeName = "企业";
        report.clientId = "110";
        report.clientName = "样例平台Android-APP";
        report.serviceCenterId = "101";
        report.serviceCenterName = "示例机构";
        report.projectId = "100";
        report.projectName = "示例机构";
        report.name = GlobalObjects.mMeasureResidentInfo.name;
        report.startTime = start;
        report.endTime = end;
        report.duration = seconds;
        report.spoBaseline = baseline;
        report.spoAvg = avg;
        report.spoMin = min;
        report.pulseAvg = pulse;
        // Both the event count and the frequency are the number of levels given.
        report.hypoxiaEventTimes = String.valueOf(eventLevels.length);
        report.hypoxiaEventFrequency = String.valueOf(eventLevels.length);
        report.ownerId = GlobalObjects.mLoginResidentInfo.id;
        report.userId = GlobalObjects.mMeasureResidentInfo.id;
        report.ownerName = GlobalObjects.mLoginResidentInfo.name;
        report.createTime = start;
        // There is no file part here, since multipart leaves out a null file.
        multipart(ConnectURL.CREATE_SLEEP_MONITORING_REPORT, JsonSeriaUtil.beanToJson(report), null);
    }

    /** Lets every saved fetal-heart mp3 play for ms under Robolectric's media player. */
    public static void playable(int ms) {
        // Registers every file in the directory with duration ms, so call it after fht has created
        // the files.
        for (File mp3 : new File(MeasureFhrAdapter.path).listFiles()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.toString()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
    }

    /**
     * MeasureFhtActivity: the report kept in the app's list (SharedPreferenceUtil.addFhrData) and
     * its mp3, named "<resident>-<ms per point>-<start stamp>.mp3".
     */
    public static void fht(Context context, String start, int pointTime, String weeks, String days, int... fhr) {
        String serial = "F-M-R-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + start.replaceAll("[- :]", "");
        // The mp3's name is the resident id, the ms per point and the stamp joined by dashes, for
        // example "R1-500-<stamp>.mp3". mkdirs creates the directory on the first call.
        File mp3 = new File(MeasureFhrAdapter.path, GlobalObjects.mMeasureResidentInfo.residentId + "-" + pointTime + "-" + start.replaceAll("[- :]", "") + ".mp3");
        mp3.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            // Only these four bytes are written. Playback length under Robolectric comes from what
            // playable registers, not from the file.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, 0x00});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        FhrMonitoringReportBean report = new FhrMonitoringReportBean();
        ArrayList<FHRData> data = new ArrayList<>();
        for (int v : fhr) {
            // Every point has the movement flag set to false and the start time, which matches
            // totalFetalMovement "0".
            data.add(new FHRData(v, false, start));
        }
        report.dataList = data;
        report.createTime = start;
        // The point count is used as seconds, two digits wide, so 3 points give "00:00:03".
        report.duration = "00:00:" + String.format("%02d", fhr.length);
        report.totalFetalMovement = "0";
        report.weeks = weeks;
        report.days = days;
        report.startTime = start;
        // The report both names the file and holds it.
        report.fhrMp3File = mp3.getName();
        report.file = mp3;
        report.documentSerialNumber = serial;
        report.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        report.name = GlobalObjects.mMeasureResidentInfo.name;
        report.tradeId = "100";
        report.tradeName = "企业";
        report.clientId = "110";
        report.clientName = "示例应用Android-APP";
        report.projectId = "100";
        report.projectName = "示例公司";
        report.serviceCenterId = "101";
        report.serviceCenterName = "示例公司";
        report.ownerId = GlobalObjects.mLoginResidentInfo.userId;
        report.ownerName = GlobalObjects.mLoginResidentInfo.name;
        report.userId = GlobalObjects.mLoginResidentInfo.userId;
        // Adds the report to the app's list in shared preferences for the given context.
        new SharedPreferenceUtil(context).addFhrData(report);
    }
}

/*
 * Walks each measurement screen starting from the logged-in main activity. loggedIn creates a
 * resident and a family member on the test server, logs in and opens the measure tab; open()
 * clicks a tile and builds the activity its intent names, remembering it so leave() can destroy
 * it. Readings arrive as simulated Bluetooth LE frames after seen() answers the screen's scan, as
 * bytes queued on the shadowed USB link, or as typed text. Each test waits through saved() for the
 * save toast and the history list. It then compares the screen's value and verdict, the rows
 * stored() reads back from the server, the history chart's highest value and the measure page
 * tile.
 */
package com.brivevia.medibasehealth.Measure;

import static com.brivevia.devices.DeviceTestSupport.MAC;
import static com.brivevia.devices.DeviceTestSupport.bytes;
import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.consentGiven;
import static com.brivevia.medibasehealth.AppTestSupport.idle;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.post;
import static com.brivevia.medibasehealth.AppTestSupport.resident;
import static com.brivevia.medibasehealth.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.devices.DeviceTestSupport;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.PermissionUtils;
import com.galdadex.library.BPM_B65T;
import com.galdadex.library.BO_POD;
import com.galdadex.library.BODevicePodType;
import com.galdadex.library.GLU_BeneCheck;
import com.galdadex.library.GLU_GUC1;
import com.galdadex.library.TEMP_YI100A;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The measurement jobs, each from the app's start (logged in, MainActivity, the MeasurePage tile)
 * through its screen: device bytes or typed values in, the value shown and judged, saved on the
 * server and in the local list (the MeasurePage tile), and the new reading in the 7-day history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceTestSupport.ShadowUsbLink.class)
public class MeasureJobsTest {
    /**
     * The simulated Bluetooth adapter and USB attachment the screens talk to.
     */
    DeviceTestSupport t;
    MainActivity main;
    /**
     * Server ids of the logged-in resident and of the family member; the member's 2015 birthday
     * makes them a child for the under-18 ranges.
     */
    String self, member;

    @Before
    public void loggedIn() {
        server();
        t = new DeviceTestSupport();
        self = residentId(resident("13800000001", "pw123456", "张三"));
        // Created through the sync endpoint, then added to a family led by self, so the resident
        // selector lists them.
        member = residentId(post("/sync/resident-info", "{\"userId\":\"13800000002\",\"password\":\"pw\",\"name\":\"李四\",\"sexId\":\"02\","
                + "\"sexName\":\"女\",\"birthday\":\"2015-03-01\",\"mobilePhone\":\"13800000002\",\"enable\":\"1\"}"));
        post("/add/family-group-member", "{\"familyId\":\"F1\",\"familyLeaderId\":\"" + self + "\",\"residentInfoBean\":{\"residentId\":\"" + member + "\"}}");
        consentGiven(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getMustPermissions());
        // Consent and permissions are granted before login, so the screens can scan without
        // asking.
        main = (MainActivity) login("13800000001", "pw123456");
        main.findViewById(R.id.menu_measure).performClick();
        idle();
    }

    static String residentId(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("resultBean").get("residentId").getAsString();
    }

    /**
     * Under Robolectric, clicking the tile only records the intent. The activity is then built
     * from it here with setup, which creates, starts and resumes it.
     */
    Activity open(int tile) {
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenType(intent), intent).setup();
        // Kept so leave() destroys every screen, including the several opened by the refusal test.
        opened.add(screen);
        settled();
        return screen.get();
    }

    static Class<? extends Activity> screenType(Intent intent) {
        try {
            // Resolves the started activity's class by name; an unknown name fails the test.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Leaves the screens, so they stop their scans and let their devices go. */
    @After
    public void leave() {
        // Screens are destroyed in the order they were opened.
        for (ActivityController<? extends Activity> screen : opened) screen.pause().stop().destroy();
        idle();
    }

    /** Waits until no request is under way, so a history load never answers after the save's one. */
    static void settled() {
        // Scans every live thread's stack. Any frame of HttpsUtils, or of a nested class whose
        // name begins the same way, counts as a request under way, and await polls until there is
        // none.
        await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(HttpsUtils.class.getName())));
        idle();
    }

    /** Switches the screen's resident with SelectFamilyGroupDialog. */
    static void measure(Activity screen, String name) {
        screen.findViewById(R.id.ll_select_measure_resident).performClick();
        ListView list = latestDialog().findViewById(R.id.familyGroupListview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on the ResidentInfo name the adapter holds; the row view is rebuilt by
            // getView and clicked, which selects that resident.
            if (name.equals(((ResidentInfo) list.getAdapter().getItem(i)).name)) list.getAdapter().getView(i, null, list).performClick();
        }
        settled();
        // Once its data has reloaded, the screen's resident name shows the choice.
        assertEquals(name, text(screen, R.id.txt_resident_name));
    }

    /** The device named name shows up in the screen's running scan. */
    void seen(String name) {
        // The screen starts its scan after opening, so the result is only delivered once a scan
        // callback exists.
        await(() -> !shadowOf(t.adapter()).getLeScanCallbacks().isEmpty());
        BluetoothDevice device = t.adapter().getRemoteDevice(MAC);
        shadowOf(device).setName(name);
        shadowOf(t.adapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
    }

    static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the save and for the history that follows it; returns the chart's highest value. */
    static float savedAndInHistory(Activity screen, int rows) {
        return top(saved(screen, rows));
    }

    static float top(LineChart chart) {
        // The highest Y over all the chart's data, so an older reading above the new one would
        // win; the second temperature test relies on that.
        return chart.getData().getYMax();
    }

    /** Waits for the save and for the history list that follows it; returns the history chart. */
    static LineChart saved(Activity screen, int rows) {
        // The toast text is matched exactly; await polls until it appears.
        await(() -> "Data saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        ListView history = screen.findViewById(R.id.listview);
        // rows is the count the history must reach, including readings from earlier in the 7 days.
        await(() -> history.getVisibility() == View.VISIBLE && history.getAdapter() != null && history.getAdapter().getCount() == rows);
        return screen.findViewById(R.id.linechart);
    }

    /** The rows the server holds for residentId, as itemCode=value/descValue, in order. */
    static String stored(String residentId) {
        StringBuilder out = new StringBuilder();
        // Rows come in the server's order. Each is itemCode=value, plus /descValue when the row
        // has one (for example TEMP=37.8/HIGH), and an empty descValue leaves a trailing slash as
        // in PI=1.5/. No rows give an empty string.
        for (JsonElement e : JsonParser.parseString(post("/search/resident-health-exam-data", "{\"residentId\":\"" + residentId + "\"}"))
                .getAsJsonObject().getAsJsonArray("resultBean")) {
            JsonObject row = e.getAsJsonObject();
            out.append(row.get("itemCode").getAsString()).append('=').append(row.get("value").getAsString());
            if (row.has("descValue")) out.append('/').append(row.get("descValue").getAsString());
            out.append(' ');
        }
        return out.toString().trim();
    }

    static void sketchMapOpens(Activity screen) {
        screen.findViewById(R.id.btn_sketch_map).performClick();
        assertTrue(latestDialog().isShowing());
        // Only the dialog's class name prefix is checked.
        assertTrue(latestDialog().getClass().getSimpleName().startsWith("SketchMap"));
    }

    @Test
    public void bloodPressureFromTheB65tCuff() throws Exception {
        Activity screen = open(R.id.ll_nibp);
        ((CheckBox) screen.findViewById(R.id.cb_measure_way)).setChecked(false);
        // The manual box is unchecked above, so the screen looks for devices and this name reaches
        // its scan.
        seen("BPM-188");
        BluetoothGatt gatt = t.accept(new BPM_B65T(null, null));
        screen.findViewById(R.id.btn_nibp_start).performClick();
        // A cuff pressure frame. Its last two bytes, 96 00, are 150 little-endian, which the
        // pressure bar's private data field must reach.
        t.send(gatt, bytes(0x02, 0x40, 0x00, 0x02, 0x00, 0x96, 0x00));
        View bar = screen.findViewById(R.id.bar);
        await(() -> ReflectionHelpers.<Double>getField(bar, "data") == 150);
        // The result frame; 0x78 and 0x50 are the 120 and 80 checked below.
        t.send(gatt, bytes(0x02, 0x40, 0x00, 0x0C, 0x00, 0x00, 0x78, 0x00, 0x50, 0x00, 0x00, 0x00, 0x48, 0x00, 0x00, 0x00, 0x00));
        // One history row, and the chart's top is the systolic value.
        assertEquals(120f, savedAndInHistory(screen, 1), 0f);
        assertEquals("120", text(screen, R.id.txt_ssy));
        assertEquals("80", text(screen, R.id.txt_szy));
        assertTrue(text(screen, R.id.txt_result).endsWith("正常"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_normal).getVisibility());
        // Both values and the combined row with its verdict are stored for the logged-in resident.
        assertEquals("BLOODPRES_SYS=120 BLOODPRES_DIAS=80 BLOODPRES=120/80/NORMAL", stored(self));
        // The measure page tile in the main activity shows the new systolic reading too.
        assertEquals("120", ((TextView) main.findViewById(R.id.txt_ssy)).getText().toString());
        sketchMapOpens(screen);
    }

    @Test
    public void bloodPressureTypedForAFamilyMember() {
        Activity screen = open(R.id.ll_nibp);
        measure(screen, "李四");
        type(screen, R.id.ed_ssy, "150");
        type(screen, R.id.ed_szy, "95");
        screen.findViewById(R.id.btn_save_data).performClick();
        assertEquals(150f, savedAndInHistory(screen, 1), 0f);
        assertTrue(text(screen, R.id.txt_result).endsWith("高"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_high).getVisibility());
        // Saved under the member's id only; self has no rows.
        assertEquals("BLOODPRES_SYS=150 BLOODPRES_DIAS=95 BLOODPRES=150/95/HIGH", stored(member));
        assertEquals("", stored(self));
        // The tile shows the latest reading even though it belongs to the family member.
        assertEquals("150", ((TextView) main.findViewById(R.id.txt_ssy)).getText().toString());
    }

    @Test
    public void temperatureFromTheYi100a() throws Exception {
        Activity screen = open(R.id.ll_temp);
        ((CheckBox) screen.findViewById(R.id.cb_measure_way)).setChecked(false);
        seen("My Thermometer");
        // The thermometer sends its reading as an ASCII line ending in CR LF.
        t.send(t.accept(new TEMP_YI100A(null, null)), "37.8\r\n".getBytes("US-ASCII"));
        assertEquals(37.8f, savedAndInHistory(screen, 1), 0.001f);
        assertEquals("37.8", text(screen, R.id.txt_temp));
        assertTrue(text(screen, R.id.txt_result).endsWith("高"));
        assertEquals("TEMP=37.8/HIGH", stored(self));
        assertEquals("37.8", ((TextView) main.findViewById(R.id.txt_temp)).getText().toString());
        sketchMapOpens(screen);
    }

    @Test
    public void temperatureTypedForAFamilyMember() {
        // Earlier readings: the history covers today and the 6 days before.
        for (String[] earlier : new String[][]{{"7", "39.0"}, {"6", "36.8"}}) {
            // Readings 7 and 6 days old at noon; only the 6-day one is inside the window. The
            // history therefore has 2 rows and its top is 36.8, not 39.0, while the server keeps
            // all three.
            post("/create/resident-health-exam-datas", "{\"jsonBeans\":[{\"residentId\":\"" + member + "\",\"itemCode\":\"TEMP\",\"enable\":\"1\",\"value\":\""
                    + earlier[1] + "\",\"createTime\":\"" + LocalDate.now().minusDays(Long.parseLong(earlier[0])) + " 12:00:00\"}]}");
        }
        Activity screen = open(R.id.ll_temp);
        measure(screen, "李四");
        type(screen, R.id.ed_temp, "35.5");
        screen.findViewById(R.id.btn_save_data).performClick();
        assertEquals(36.8f, savedAndInHistory(screen, 2), 0.001f);
        assertTrue(text(screen, R.id.txt_result).endsWith("低"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_temp_1).getVisibility());
        assertEquals("TEMP=39.0 TEMP=36.8 TEMP=35.5/LOW", stored(member));
    }

    @Test
    public void spo2FromThePodOximeter() throws Exception {
        Activity screen = open(R.id.ll_spo2);
        CheckBox manual = screen.findViewById(R.id.cb_measure_way);
        byte[] reading = bytes(0xAA, 0x55, 0x0F, 0x08, 0x01, 0x61, 0x48, 0x00, 0x0F, 0x02, 0x40, 0x00);
        // Once connected, the oximeter connects again after a switch to manual entry and back.
        for (int spo2 : new int[]{97, 98}) {
            // Each pass switches to device mode, answers the scan and connects a new link. After
            // 97 the manual box is ticked, so the second pass must reconnect; after 98 device mode
            // stays on.
            manual.setChecked(false);
            seen("PC-66B");
            // Byte 5 carries the saturation that is shown.
            reading[5] = (byte) spo2;
            t.send(t.accept(new BO_POD(BODevicePodType.BODevicePodType_66B_60NW_SP20, null, null)), reading);
            await(() -> String.valueOf(spo2).equals(text(screen, R.id.txt_spo2)));
            manual.setChecked(spo2 == 97);
        }
        // 0x48 in the frame is this 72; the perfusion index comes from the same last frame.
        assertEquals("72", text(screen, R.id.txt_pulse));
        assertEquals("1.5", text(screen, R.id.txt_pi));
        screen.findViewById(R.id.btn_save_data).performClick();
        assertEquals(98f, savedAndInHistory(screen, 1), 0f);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_normal).getVisibility());
        // PI is stored with an empty verdict, hence its trailing slash.
        assertEquals("SPO2=98/NORMAL PULSE_RATE=72/NORMAL PI=1.5/", stored(self));
        assertEquals("98", ((TextView) main.findViewById(R.id.txt_spo2)).getText().toString());
        sketchMapOpens(screen);
    }

    @Test
    public void spo2FromTheKscm01OverUsbForAFamilyMember() throws Exception {
        // A USB device with this vendor and product id is attached before the screen opens.
        t.plugUsb(0x067b, 0x2303, null);
        Activity screen = open(R.id.ll_spo2);
        measure(screen, "李四");
        // Bytes queued on the shadow link reach the screen as one oximeter frame; 0x5A is 90 and
        // 0x48 is 72. Over USB the values fill the entry fields rather than the display.
        DeviceTestSupport.ShadowUsbLink.incoming.add(bytes(0xAA, 0x55, 0x53, 0x07, 0x01, 0x5A, 0x48, 0x00, 0x0F, 0x02, 0x00));
        await(() -> "90".equals(text(screen, R.id.ed_spo2)));
        assertEquals("72", text(screen, R.id.ed_pulse));
        screen.findViewById(R.id.btn_save_data).performClick();
        assertEquals(90f, savedAndInHistory(screen, 1), 0f);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_low).getVisibility());
        // 90 is judged low and the pulse of 72 normal.
        assertEquals("SPO2=90/LOW PULSE_RATE=72/NORMAL PI=1.5/", stored(member));
    }

    @Test
    public void glucoseTwoHoursAfterAMealFromTheBeneCheck() throws Exception {
        Activity screen = open(R.id.ll_glu);
        ((CheckBox) screen.findViewById(R.id.cb_measure_way)).setChecked(false);
        // Ticks the after-a-meal option, so the row is stored under P2HPG rather than the fasting
        // code.
        screen.findViewById(R.id.cb_hpg).performClick();
        seen("BENE Device-1");
        byte[] frame = new byte[20];
        // The frame starts with the ASCII tag $PCL and 0x41. Byte 17 carries the reading: 100
        // there is shown as 5.6.
        System.arraycopy(bytes('$', 'P', 'C', 'L', 0x41), 0, frame, 0, 5);
        frame[17] = 100;
        t.send(t.accept(new GLU_BeneCheck(null, null)), frame);
        LineChart chart = saved(screen, 1);
        assertEquals("5.6", text(screen, R.id.txt_glu));
        assertTrue(text(screen, R.id.txt_result).endsWith("正常"));
        assertEquals("P2HPG_GLU_MMOLL=5.6/NORMAL", stored(self));
        // After rb2 is chosen, the chart's highest value is still the new reading.
        screen.findViewById(R.id.rb2).performClick();
        assertEquals(5.6f, top(chart), 0.001f);
        assertEquals("5.6", ((TextView) main.findViewById(R.id.txt_glu)).getText().toString());
        sketchMapOpens(screen);
    }

    @Test
    public void glucoseFastingTypedForAFamilyMember() {
        Activity screen = open(R.id.ll_glu);
        measure(screen, "李四");
        type(screen, R.id.ed_glu, "7.2");
        screen.findViewById(R.id.btn_save_data).performClick();
        assertEquals(7.2f, savedAndInHistory(screen, 1), 0.001f);
        assertTrue(text(screen, R.id.txt_result).endsWith("高"));
        // No meal option was chosen, so the row is stored under the fasting code.
        assertEquals("FPG_GLU_MMOLL=7.2/HIGH", stored(member));
    }

    static byte[] guc1(int unit, int value) {
        // 13 bytes: 0x01, then unit in the top two bits of byte 1 with the value's high bits below
        // it, and the low byte in byte 2. For 450 = 0x1C2 with unit 2 this gives 0x81, 0xC2; for
        // 520 = 0x208 with unit 3 it gives 0xC2, 0x08. A value of 16384 or more would spill into
        // the unit bits.
        byte[] frame = new byte[13];
        frame[0] = 0x01;
        frame[1] = (byte) (unit << 6 | value >> 8);
        frame[2] = (byte) value;
        return frame;
    }

    /**
     * Twelve 0x55 bytes and a zero, sent right after a reading frame in the same send call.
     */
    static final byte[] GUC1_END = bytes(0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x00);

    @Test
    public void uricAcidFromTheGuc1() throws Exception {
        Activity screen = open(R.id.ll_ua);
        ((CheckBox) screen.findViewById(R.id.cb_measure_way)).setChecked(false);
        seen("BLE Device-1");
        // Unit 2 with value 450 is read as uric acid 450, shown with one decimal.
        t.send(t.accept(new GLU_GUC1(null, null)), guc1(2, 450), GUC1_END);
        assertEquals(450f, savedAndInHistory(screen, 1), 0f);
        assertEquals("450.0", text(screen, R.id.txt_ua));
        assertTrue(text(screen, R.id.txt_result).endsWith("高"));
        assertEquals("UA_MMOLL=450.0/HIGH", stored(self));
        assertEquals("450.0", ((TextView) main.findViewById(R.id.txt_ua)).getText().toString());
        sketchMapOpens(screen);
    }

    @Test
    public void uricAcidTypedForAFamilyMember() {
        Activity screen = open(R.id.ll_ua);
        measure(screen, "李四");
        type(screen, R.id.ed_ua, "400");
        screen.findViewById(R.id.btn_save_data).performClick();
        assertEquals(400f, savedAndInHistory(screen, 1), 0f);
        assertTrue(text(screen, R.id.txt_result).endsWith("高"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_woman_high).getVisibility());
        assertEquals("UA_MMOLL=400/HIGH", stored(member));
    }

    @Test
    public void theAdviceFollowsEachReading() {
        Activity screen = open(R.id.ll_ua);
        type(screen, R.id.ed_ua, "450");
        // Two saves on one screen: the suggestion must follow the latest value rather than stay on
        // the first.
        screen.findViewById(R.id.btn_save_data).performClick();
        saved(screen, 1);
        assertTrue(text(screen, R.id.txt_suggest).startsWith("尿酸偏高"));
        type(screen, R.id.ed_ua, "300");
        screen.findViewById(R.id.btn_save_data).performClick();
        saved(screen, 2);
        assertTrue(text(screen, R.id.txt_suggest).startsWith("尿酸正常"));
    }

    @Test
    public void cholesterolFromTheGuc1() throws Exception {
        Activity screen = open(R.id.ll_chol);
        ((CheckBox) screen.findViewById(R.id.cb_measure_way)).setChecked(false);
        seen("BLE Device-1");
        // Unit 3 with value 520 is read as cholesterol 5.2, the value divided by 100.
        t.send(t.accept(new GLU_GUC1(null, null)), guc1(3, 520), GUC1_END);
        assertEquals(5.2f, savedAndInHistory(screen, 1), 0.001f);
        assertEquals("5.2", text(screen, R.id.txt_chol));
        assertTrue(text(screen, R.id.txt_result).endsWith("正常"));
        assertEquals("TC=5.2/NORMAL", stored(self));
        assertEquals("5.2", ((TextView) main.findViewById(R.id.txt_chol)).getText().toString());
        sketchMapOpens(screen);
    }

    @Test
    public void cholesterolTypedForAChild() {
        Activity screen = open(R.id.ll_chol);
        measure(screen, "李四");
        type(screen, R.id.ed_chol, "5.5");
        screen.findViewById(R.id.btn_save_data).performClick();
        assertEquals(5.5f, savedAndInHistory(screen, 1), 0.001f);
        assertTrue(text(screen, R.id.txt_result).endsWith("高"));
        // The member is a child, so the under-18 high marker shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_less_18_high).getVisibility());
        assertEquals("TC=5.5/HIGH", stored(member));
    }

    @Test
    public void bmiFromTypedHeightAndWeight() {
        Activity screen = open(R.id.ll_bmi);
        measure(screen, "李四");
        type(screen, R.id.ed_height, "160");
        type(screen, R.id.ed_weight, "70");
        screen.findViewById(R.id.btn_measure_bmi).performClick();
        // 70 kg over 1.60 m squared: 70 / 2.56 = 27.34375, shown and stored as 27.34.
        assertEquals(27.34f, savedAndInHistory(screen, 1), 0.001f);
        assertEquals("27.34", text(screen, R.id.txt_bmi));
        assertTrue(text(screen, R.id.txt_result).endsWith("偏重"));
        assertEquals("HEIGHT=160 WEIGHT=70 BMI=27.34/HEAVIER", stored(member));
        assertEquals("27.34", ((TextView) main.findViewById(R.id.txt_bmi)).getText().toString());
    }

    /** Each screen refuses an empty or unreadable field, or a value of zero or below, as it checks; nothing is saved. */
    @Test
    public void typedValuesTheScreensRefuse() {
        // Each case gives the tile, the fields, one value per field, the button to press and the
        // message the dialog must show. For example, 120.5 is refused as a blood pressure, an
        // empty diastolic as missing, and 1.7.0 as an unreadable height.
        Object[][] cases = {
                {R.id.ll_nibp, new int[]{R.id.ed_ssy, R.id.ed_szy}, new String[]{"120.5", "80"}, R.id.btn_save_data, R.string.Please_enter_ok_pressure},
                {R.id.ll_nibp, new int[]{R.id.ed_ssy, R.id.ed_szy}, new String[]{"120", ""}, R.id.btn_save_data, R.string.Please_enter_blood},
                {R.id.ll_temp, new int[]{R.id.ed_temp}, new String[]{"0"}, R.id.btn_save_data, R.string.Please_correct_temperature},
                {R.id.ll_spo2, new int[]{R.id.ed_spo2, R.id.ed_pulse, R.id.ed_pi}, new String[]{"98.5", "72", "1.5"}, R.id.btn_save_data, R.string.Please_oxygen_level},
                {R.id.ll_spo2, new int[]{R.id.ed_spo2, R.id.ed_pulse, R.id.ed_pi}, new String[]{"98", "72", "-1"}, R.id.btn_save_data, R.string.Please_blood_perfusion_index},
                {R.id.ll_glu, new int[]{R.id.ed_glu}, new String[]{""}, R.id.btn_save_data, R.string.Please_blood_glucose_value},
                {R.id.ll_ua, new int[]{R.id.ed_ua}, new String[]{"abc"}, R.id.btn_save_data, R.string.Please_enter_acid_value},
                {R.id.ll_chol, new int[]{R.id.ed_chol}, new String[]{"-5"}, R.id.btn_save_data, R.string.Please_total_cholesterol},
                {R.id.ll_bmi, new int[]{R.id.ed_height, R.id.ed_weight}, new String[]{"170", ""}, R.id.btn_measure_bmi, R.string.Please_enter_weight},
                {R.id.ll_bmi, new int[]{R.id.ed_height, R.id.ed_weight}, new String[]{"1.7.0", "60"}, R.id.btn_measure_bmi, R.string.Please_enter_the_height_weight},
        };
        for (Object[] c : cases) {
            // A fresh screen per case, each kept for leave() to destroy.
            Activity screen = open((int) c[0]);
            for (int i = 0; i < ((int[]) c[1]).length; i++) type(screen, ((int[]) c[1])[i], ((String[]) c[2])[i]);
            screen.findViewById((int) c[3]).performClick();
            settled();
            // The latest dialog is the refusal, and its text view holds exactly the expected
            // message.
            assertTrue(latestDialog().isShowing());
            assertEquals(screen.getString((int) c[4]), ((TextView) latestDialog().findViewById(R.id.txt_show)).getText().toString());
        }
        // None of the refused inputs reached the server for the logged-in resident.
        assertEquals("", stored(self));
    }
}

package com.brivevia.medibasehealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brivevia.medibasehealth.Login.LoginActivity;

import backend.BackendStandIn;

/**
 * Drives the app's screens under Robolectric as a person would: the stand-in server, started
 * activities, the main looper and what a screen shows.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the stand-in server once (it sets medibase.server) and clears what it stored. */
    public static BackendStandIn server() {
        try {
            BackendStandIn server = BackendStandIn.shared();
            server.reset();
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity that {@code from} started last, as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, e.g. when a request's worker thread is done. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text a person sees on the view tree, one line per text view that is shown. */
    public static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    public static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Posts a request to the stand-in server as the app does (form field jsonBean) and returns its reply. */
    public static String post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(BackendStandIn.BASE_PROPERTY) + BackendStandIn.PREFIX + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("jsonBean=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An account on the stand-in server, as registering one through the app leaves it. */
    public static String resident(String phone, String password, String name) {
        return post("/sync/resident-info", "{\"userId\":\"" + phone + "\",\"password\":\"" + password + "\",\"name\":\"" + name
                + "\",\"sexId\":\"01\",\"sexName\":\"男\",\"birthday\":\"1980-01-01\",\"mobilePhone\":\"" + phone + "\",\"enable\":\"1\"}");
    }

    /** Marks the consent as given, as a person who agreed once before. */
    public static void consentGiven(Context context) {
        context.getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE).edit().putBoolean("PrivacyPolicy", true).commit();
    }

    /** Logs in through LoginActivity; returns the screen the login opened (MainActivity on success). */
    public static Activity login(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_account)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_server_agreement_login)).setChecked(true);
        login.findViewById(R.id.ll_login).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** The text of the QR code a dialog shows (image view iv_qrcode), as a camera would read it. */
    public static String qrText(Dialog dialog) {
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) dialog.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        try {
            return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        } catch (com.google.zxing.ReaderException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the screen's scan button (rl_scan); the scanner returns the text it read to the screen. */
    public static void scan(Activity screen, String text) {
        screen.findViewById(R.id.rl_scan).performClick();
        Activity capture = next(screen);
        ViewGroup fields = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(text);
        fields.getChildAt(1).performClick();
        shadowOf(screen).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }
}

package com.brivevia.medibasehealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The app's host here (README: "Start the app"): Robolectric starts MApplication and the manifest's
 * launcher, FlashActivity, with the stand-in server running, and prints what each screen shows. As a
 * device would, it keeps the app's preferences between runs (target/apphost), so the first run shows the
 * guide and a later run goes to login after the delay. On the guide it presses the last page's start
 * button, and it agrees to the consent dialog, as a person starting the app would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static final File KEPT = new File("target/apphost/shared_prefs");

    @Test
    public void start() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        File prefs = new File(app.getDataDir(), "shared_prefs");
        copy(KEPT, prefs);
        AppTestSupport.server();
        System.out.println("stand-in server at " + System.getProperty(backend.BackendStandIn.BASE_PROPERTY));

        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ViewPager pager = flash.findViewById(R.id.viewpager);
        Activity login;
        if (pager.getAdapter() != null) {
            int pages = pager.getAdapter().getCount();
            for (int i = 0; i < pages; i++) {
                pager.setCurrentItem(i);
                AppTestSupport.idle();
                System.out.println("=== FlashActivity, guide page " + (i + 1) + " of " + pages + " ===");
                System.out.print(AppTestSupport.screenText(flash.mFragments.get(i).getView()));
            }
            Button start = flash.mFragments.get(pages - 1).getView().findViewById(R.id.btn_start);
            System.out.println("> press \"" + start.getText() + "\"");
            start.performClick();
            login = AppTestSupport.next(flash);
        } else {
            show(flash);
            System.out.println("> wait 2 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            login = AppTestSupport.next(flash);
        }
        show(login);
        Dialog consent = AppTestSupport.latestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("--- dialog ---");
            System.out.print(AppTestSupport.screenText(consent.getWindow().getDecorView()));
            System.out.println("> tick the box and agree");
            ((CheckBox) consent.findViewById(R.id.cb_ok)).setChecked(true);
            consent.findViewById(R.id.yesButton).performClick();
        }
        copy(prefs, KEPT);
    }

    private static void show(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(AppTestSupport.screenText(activity));
    }

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File f : files) {
            Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}

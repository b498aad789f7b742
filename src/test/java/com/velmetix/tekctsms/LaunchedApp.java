package com.velmetix.tekctsms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.velmetix.tekctsms.stubs.TekctDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** MainActivity as the launcher starts it, with the few moves every test makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        idle();
    }

    /** Lets a timed snackbar run out: the material library keeps the one on screen across tests. */
    @After
    public void letSnackbarsRunOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** A TekCT device at 05321112233 with password 1234, and its number in the TekCT field. */
    TekctDevice device() {
        TekctDevice device = new TekctDevice("05321112233", "1234");
        device.status = "TEKCT01;1712262130;1612260800;4;12;1;7;1;0;2";
        device.memory = "4;3;1;0;0;0;0;0;0;0;0;05551112233;05552223344;;;;;;;;";
        device.data = "94;4;2;;;0;52;24;60;3;7;11;3;5;3;3;;3;;5;5;5;53;5;4";
        type(R.id.tekctnum_input, device.number);
        return device;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The text of the snackbar on screen, once any earlier one has gone. */
    String snackbar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return text(com.google.android.material.R.id.snackbar_text);
    }
}

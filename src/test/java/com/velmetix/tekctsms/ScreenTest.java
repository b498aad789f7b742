/*
 * Drives the launched MainActivity through its views to check what the screen does on its own.
 * This covers the three tabs and the permission request, the number field's errors and how they
 * enable Read, Write and Reset, the memory flags and data validators, help snackbars, the contacts
 * pick, state kept across recreation, and hiding the keyboard on touch. Each test gets a fresh
 * activity from LaunchedApp. Its helpers idle the main looper after every action, so listeners and
 * posted work have run before the assertions.
 */
package com.velmetix.tekctsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.velmetix.tekctsms.stubs.ContactsStandIn;

import org.junit.Test;

import java.util.Arrays;

public class ScreenTest extends LaunchedApp {

    /**
     * A null error means the field passed its validator.
     */
    private CharSequence error(int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    @Test
    public void startShowsThreeTabsAndAsksForSmsAndContacts() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Durum", tabs.getTabAt(0).getText());
        assertEquals("Bellek", tabs.getTabAt(1).getText());
        assertEquals("Veri", tabs.getTabAt(2).getText());
        assertTrue(activity.findViewById(R.id.status_0) != null && activity.findViewById(R.id.number1) != null
                && activity.findViewById(R.id.data_24) != null);
        // Robolectric records the last permission request, and the order of the three permissions
        // is part of what is checked.
        assertEquals(Arrays.asList(Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CONTACTS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // With no number typed yet, all three action buttons start disabled.
        assertFalse(enabled(R.id.read_btn) || enabled(R.id.write_btn) || enabled(R.id.reset_btn));
    }

    @Test
    public void numberFieldShowsItsErrorsAndButtonsFollowTheTab() {
        // Each typed value replaces the whole field, so each error is for that value alone: empty,
        // then a non-digit, then too short.
        type(R.id.tekctnum_input, "");
        assertEquals(activity.getString(R.string.phone_error_nonzero), error(R.id.tekctnum_input));
        type(R.id.tekctnum_input, "05a");
        assertEquals(activity.getString(R.string.phone_error_numeric), error(R.id.tekctnum_input));
        type(R.id.tekctnum_input, "05");
        assertEquals(activity.getString(R.string.phone_error_short), error(R.id.tekctnum_input));
        assertFalse(enabled(R.id.read_btn));

        // Three digits pass while two were refused, so this is the shortest accepted number here.
        type(R.id.tekctnum_input, "053");
        assertNull(error(R.id.tekctnum_input));
        assertTrue(enabled(R.id.read_btn));
        // On the status tab only Read applies.
        assertFalse(enabled(R.id.write_btn) || enabled(R.id.reset_btn));
        // On the memory and data tabs Reset is enabled as well, but Write stays off until that tab
        // has been read.
        for (int tab = 1; tab <= 2; tab++) {
            tab(tab);
            assertTrue(enabled(R.id.read_btn) && enabled(R.id.reset_btn));
            assertFalse("nothing read yet", enabled(R.id.write_btn));
        }
    }

    @Test
    public void memoryNumberChecksGuardTheirFlags() {
        tab(1);
        CheckBox flag = activity.findViewById(R.id.num1flag1);
        type(R.id.number1, "05551234567");
        assertTrue(flag.isEnabled());
        flag.setChecked(true);
        assertTrue(activity.getMemoryValid());

        // An invalid number disables its flag but leaves it checked, and makes the memory as a
        // whole invalid.
        type(R.id.number1, "0555x");
        assertEquals(activity.getString(R.string.phone_error_numeric), error(R.id.number1));
        type(R.id.number1, "05");
        assertEquals(activity.getString(R.string.phone_error_short), error(R.id.number1));
        assertFalse(flag.isEnabled());
        assertTrue("an invalid number keeps its flags", flag.isChecked());
        assertFalse(activity.getMemoryValid());

        // Clearing the number both unchecks and disables its flags.
        type(R.id.number1, "");
        assertFalse(flag.isChecked() || flag.isEnabled());
        assertTrue("an empty number is unused", activity.getMemoryValid());
    }

    @Test
    public void dataValidatorsApplyTheirRules() {
        tab(2);
        type(R.id.data_3, "123");
        assertEquals("Boş veya 4 karakterli olmalı", error(R.id.data_3));
        type(R.id.data_3, "");
        assertNull(error(R.id.data_3));
        type(R.id.data_5, "");
        assertEquals("0 ile 9 arasında olabilir", error(R.id.data_5));
        // This value has a leading zero and is refused, though 06 passes for data_10 below; 56 is
        // the top of data_6's range and 57 lies just past it.
        type(R.id.data_6, "048");
        assertEquals("48 ile 56 arasında olabilir", error(R.id.data_6));
        type(R.id.data_6, "57");
        assertEquals("48 ile 56 arasında olabilir", error(R.id.data_6));
        type(R.id.data_6, "56");
        assertNull(error(R.id.data_6));
        type(R.id.data_10, "06");
        assertNull(error(R.id.data_10));
        type(R.id.data_10, "5");
        assertEquals("6 ile 10 arasında olabilir", error(R.id.data_10));
        type(R.id.data_16, "12");
        assertEquals("Boş veya bir basamaklı olabilir", error(R.id.data_16));
    }

    @Test
    public void labelsShowTheirHelpTexts() {
        click(R.id.btn_status_0);
        assertEquals(activity.getString(R.string.status0_helper), snackbar());
        assertEquals("Kapat", text(com.google.android.material.R.id.snackbar_action));
        // Each is closed before the next: the material library holds a waiting snackbar only weakly.
        click(com.google.android.material.R.id.snackbar_action);
        tab(1);
        click(R.id.flag3info);
        assertEquals(activity.getString(R.string.flag3desc), snackbar());
        click(com.google.android.material.R.id.snackbar_action);
        tab(2);
        click(R.id.btn_data22_0);
        assertEquals(activity.getString(R.string.data22_0_helper), snackbar());
        click(com.google.android.material.R.id.snackbar_action);
        // With the last snackbar closed, no snackbar text view remains in the window.
        assertEquals(null, activity.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void pickedContactFillsTheNumber() {
        // ContactsStandIn registers itself as the contacts provider. The added phone has a
        // country-code prefix and spaces, which the app turns into the plain leading-zero digits
        // asserted below.
        Uri contact = ContactsStandIn.start().add("+90 555 123 45 67");
        click(R.id.add_contact_btn);
        // The click must already have started the pick, or pick throws IllegalStateException.
        ContactsStandIn.pick(activity, contact);
        idle();
        assertEquals("05551234567", text(R.id.tekctnum_input));
        assertTrue(enabled(R.id.read_btn));
    }

    @Test
    public void recreatingKeepsTabNumberAndLastReplies() {
        device();
        click(R.id.read_btn);
        tab(1);
        click(R.id.read_btn);
        tab(2);
        click(R.id.read_btn);

        // recreate destroys the activity and builds a new one from saved state, so the old
        // reference must be replaced.
        activity = controller.recreate().get();
        idle();
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals("05321112233", text(R.id.tekctnum_input));
        assertEquals("TEKCT01", text(R.id.status_0));
        assertEquals("05552223344", text(R.id.number2));
        assertEquals("52", text(R.id.data_6));
        // Write is still enabled on the data tab, so the read-state survives recreation too.
        assertTrue("memory and data stay read", enabled(R.id.write_btn));
    }

    @Test
    public void touchOutsideATextFieldHidesTheKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // status_0 only serves as the view that the keyboard is shown for.
        keyboard.showSoftInput(activity.findViewById(R.id.status_0), 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The touch lands on a label button, not on a text field, and that is what makes the
        // activity hide the keyboard.
        activity.findViewById(R.id.btn_status_1)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}

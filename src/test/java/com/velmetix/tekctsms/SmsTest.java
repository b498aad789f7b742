package com.velmetix.tekctsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velmetix.tekctsms.stubs.TekctDevice;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SmsTest extends LaunchedApp {
    private TekctDevice device;

    @Before
    public void connect() {
        device = device();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /**
     * Read acts on the tab on screen, so the tab is chosen first.
     */
    private void readTab(int tab) {
        tab(tab);
        click(R.id.read_btn);
    }

    /** Clicks Write and answers the password dialog. */
    private void write(String password) {
        click(R.id.write_btn);
        // The dialog's content view is the password field; the positive button sends the write,
        // and idle lets the device's reply be handled.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Write asks for no password and warns instead. */
    private void assertWriteRefused(String warning) {
        click(R.id.write_btn);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(warning, snackbar());
    }

    private void confirmReset() {
        click(R.id.reset_btn);
        // Reset takes effect only through the confirmation's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void readStatusFillsTheStatusTab() {
        click(R.id.read_btn);
        // The status read sends the bare word, and the device answers with its status fields plus
        // a checksum.
        assertEquals("STATUS", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(activity.getString(R.string.status_stats_readed), text(R.id.status_text));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.status_progress).getVisibility());
        assertEquals("TEKCT01", text(R.id.status_0));
        assertEquals("17/12/2026 21:30:00", text(R.id.status_1));
        assertEquals("16/12/2026 08:00:00", text(R.id.status_2));
        assertEquals("Doğru", text(R.id.status_5));
        // Field 6 of the status reply, 7, is shown out of 30.
        assertEquals("7 / 30", text(R.id.status_6));
        assertEquals(activity.getString(R.string.status_7_1), text(R.id.status_7));
        assertEquals(activity.getString(R.string.status_8_0), text(R.id.status_8));
        // The last status field, 2, is binary 10: bit 1 checks status_9_1 and the clear bit 0
        // leaves status_9_0 off.
        assertFalse(checked(R.id.status_9_0));
        assertTrue(checked(R.id.status_9_1));
    }

    @Test
    public void readMemoryFillsNumbersAndFlagsAndAllowsWrite() {
        readTab(1);
        assertEquals(activity.getString(R.string.status_memory_readed), text(R.id.status_text));
        assertEquals("05551112233", text(R.id.number1));
        assertEquals("05552223344", text(R.id.number2));
        assertEquals("", text(R.id.number10));
        // Memory field 1 holds number1's flags: 3 is binary 11, so flags 1 and 2 are set and flag
        // 3 is not. Field 2 holds number2's flags: 1, so only flag 1 is set.
        assertTrue(checked(R.id.num1flag1) && checked(R.id.num1flag2) && checked(R.id.num2flag1));
        assertFalse(checked(R.id.num1flag3) || checked(R.id.num2flag2));
        assertTrue(activity.findViewById(R.id.write_btn).isEnabled());
    }

    @Test
    public void readDataFillsFieldsBoxesAndRadioPairs() {
        readTab(2);
        assertEquals(activity.getString(R.string.status_data_readed), text(R.id.status_text));
        assertEquals("94", text(R.id.data_0));
        assertEquals("52", text(R.id.data_6));
        assertEquals("", text(R.id.data_16));
        assertEquals("4", text(R.id.data_24));
        // Data field 2 is 2 (binary 10) and field 19 is 5 (binary 101), which gives exactly the
        // boxes asserted here; the empty field 16 shows empty.
        assertTrue(checked(R.id.data_2_1) && checked(R.id.data_19_0) && checked(R.id.data_19_2));
        assertFalse(checked(R.id.data_2_0) || checked(R.id.data_19_1));
        // Field 22 is 53, binary 110101: bit 0 picks the second button of pair 22_0, clear bit 1
        // leaves 22_1 off, and bits 2 and 5 set 22_2 and 22_5. Field 23 is 5, binary 101, and is
        // read the same way across its radio pairs.
        assertTrue(checked(R.id.data_22_0_1) && checked(R.id.data_22_2) && checked(R.id.data_22_5));
        assertFalse(checked(R.id.data_22_0_0) || checked(R.id.data_22_1));
        assertTrue(checked(R.id.data_23_0_1) && checked(R.id.data_23_1_0) && checked(R.id.data_23_2_1));
        assertFalse(checked(R.id.data_23_0_0) || checked(R.id.data_23_3_1));
        assertTrue(activity.findViewById(R.id.write_btn).isEnabled());
    }

    @Test
    public void repliesAreCheckedBeforeTheyAreShown() {
        // This device is registered only to send; a reply from a number other than the typed one
        // must leave the status line untouched.
        new TekctDevice("05449998877", "1234").send("OK");
        idle();
        assertEquals("another number is ignored", "", text(R.id.status_text));

        device.send("MEMORY\n4;0;0;0;0;0;0;0;0;0;0;;;;;;;;;;.17.");
        idle();
        // The expected 176 is TekctDevice.checksum of the fields: 52 + 10 × 48 + 20 × 59 = 1712,
        // and 1712 % 256 = 176, while the reply claims 17.
        assertEquals(activity.getString(R.string.status_err_checksum) + " (176 != 17)", text(R.id.status_text));

        // Field 3 is 5 here, above the 4 the software takes, and this parse error shows as a toast
        // rather than on the status line.
        device.send("STATUS\nTEKCT01;1712262130;1612260800;5;12;1;7;1;0;2.0.");
        idle();
        assertEquals("Parse Error: SMS version too high (5), software (4)", ShadowToast.getTextOfLatestToast());

        // Text that matches none of the known replies gives the generic error.
        device.send("Merhaba");
        idle();
        assertEquals(activity.getString(R.string.status_err), text(R.id.status_text));
    }

    @Test
    public void writeMemoryStoresTheChangedNumbersOnTheDevice() {
        readTab(1);
        // number3's flags are memory field 3, and flag 5 is bit 4, so the stored field becomes 16
        // while the other fields stay as read.
        type(R.id.number3, "05553334455");
        ((CheckBox) activity.findViewById(R.id.num3flag5)).setChecked(true);
        write("1234");
        assertEquals(activity.getString(R.string.status_ok), text(R.id.status_text));
        assertEquals("4;3;1;16;0;0;0;0;0;0;0;05551112233;05552223344;05553334455;;;;;;;", device.memory);
        // The write SMS begins with MEMORY- and the password, so neither the toast nor the log may
        // contain that text.
        assertFalse("the password is not shown", ShadowToast.getTextOfLatestToast().contains("1234"));
        assertFalse("the password is not logged",
                ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("MEMORY-1234")));

        // With a wrong password the device answers PasswordError, which the app shows as its
        // password error.
        write("9999");
        assertEquals(activity.getString(R.string.status_err_password), text(R.id.status_text));
    }

    @Test
    public void writeMemoryIsRefusedWhileANumberIsInvalid() {
        readTab(1);
        // Two digits are too short, so the memory tab holds an error.
        type(R.id.number2, "12");
        assertWriteRefused("Bellek sekmesinde uyarı var");
    }

    @Test
    public void writeDataSendsTheScrambledSequenceNumber() {
        readTab(2);
        type(R.id.data_6, "50");
        write("1234");
        String sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        // The first field sent is derived from the read sequence number rather than copied: with
        // 94 it is (94 × 3 + 95) ^ 186 = 377 ^ 186 = 451.
        assertTrue(sent, sent.startsWith("DATA-1234\n" + (((94 * 3) + 95) ^ 186) + ";4;2;;;0;50;"));
        assertEquals(activity.getString(R.string.status_ok), text(R.id.status_text));
        // The device keeps its own first field, 94, and stores the rest as sent, including the
        // changed 50; the last field comes back as 0.
        assertEquals("94;4;2;;;0;50;24;60;3;7;11;3;5;3;3;;3;;5;5;5;53;5;0", device.data);
    }

    @Test
    public void writeDataIsRefusedWhileAFieldShowsAnError() {
        readTab(2);
        // data_9 shows an error for 7, which is enough to block Write.
        type(R.id.data_9, "7");
        assertWriteRefused("Veri sekmesinde uyarı var");
    }

    @Test
    public void resetClearsMemoryAfterConfirmation() {
        readTab(1);
        confirmReset();
        assertEquals("", text(R.id.number1));
        assertFalse(checked(R.id.num1flag1) || checked(R.id.num2flag1));
    }

    @Test
    public void resetDataKeepsTheSequenceNumber() {
        readTab(2);
        type(R.id.data_6, "50");
        // Reset on the data tab brings data_6 back to 52 and clears the boxes, while data_0 keeps
        // its read value.
        confirmReset();
        assertEquals("94", text(R.id.data_0));
        assertEquals("52", text(R.id.data_6));
        assertFalse(checked(R.id.data_2_1) || checked(R.id.data_22_0_1));
        write("1234");
        // The device's own first field stays 94 and is followed by the reset values.
        assertTrue(device.data.startsWith("94;4;0;;;0;52;"));
    }

    @Test
    public void noReplyTimesOutAfterSixtySeconds() {
        // No device is registered at this number, so the status request reaches nothing and no
        // reply comes.
        type(R.id.tekctnum_input, "05449998877");
        click(R.id.read_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_progress).getVisibility());
        // Idling past sixty seconds lets the app's pending timeout run; the timeout hides the
        // progress bar and adds the timeout note to the status text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.status_progress).getVisibility());
        assertEquals(activity.getString(R.string.status_stats_reading) + " (Hata: zamanaşımı)",
                text(R.id.status_text));
    }
}

/*
 * Drives an SMS-based read/write configurator for a remote unit whose phone number the user types
 * or picks from contacts, with three tabs (status, memory, data) that share one Read, Write and
 * Reset button row. Read sends a bare keyword by SMS, and the reply is caught by a
 * runtime-registered SMS receiver, checked against that number, dispatched on its keyword prefix,
 * validated by version and an additive checksum, then spread into the tab's fields. Write does the
 * reverse: it packs the tab's fields into a semicolon-separated payload, appends a checksum and
 * sends it after a password prompt. The raw replies, read flags, version and sequence number live
 * in fields that are saved and re-parsed across recreation, and a one-minute timer flags a missing
 * reply.
 */
package com.velmetix.tekctsms;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.velmetix.tekctsms.ui.main.SectionsPagerAdapter;

/**
 * Also acts as the TextWatcher of the number input, so afterTextChanged below validates every edit
 * and refreshes the buttons.
 */
public class MainActivity extends AppCompatActivity implements TextWatcher {
    /**
     * Created in onStart or onResume only while null and set back to null in onStop, so at most
     * one instance is registered at a time.
     */
    public BroadcastReceiver receiver;
    /**
     * Highest payload version this code accepts; newer replies are rejected, and writes require
     * the read version to equal it.
     */
    private final int app_version = 4;
    /**
     * Last number that passed validation in afterTextChanged; an invalid edit leaves the previous
     * valid value here.
     */
    private String tekct_number = "";
    /**
     * Tab position: 0 status, 1 memory, 2 data, matching the keyword chosen in read_clicked and
     * the checks in update_buttons.
     */
    private int active_tab = 0;
    private EditText tekctNumberInput;
    /**
     * Payload of the last STATUS reply with its prefix removed, kept so onRestoreInstanceState can
     * re-parse it.
     */
    private String status_sms = "";

    /**
     * Set once a MEMORY reply arrives; gates the write button on tab 1 and compileMemoryMessage.
     */
    private boolean memory_readed = false;
    private int memory_version = 0;
    /**
     * Checked by write_clicked before a memory write; in the shown code it changes only through
     * setMemoryValid and state restore.
     */
    private boolean memory_valid = false;
    /**
     * Payload of the last MEMORY reply after its prefix, re-parsed on state restore.
     */
    private String memory_sms = "";

    /**
     * Data-tab counterpart of memory_readed, gating the write button on tab 2 and
     * compileDataMessage.
     */
    private boolean data_readed = false;
    private int data_version = 0;
    /**
     * Field 0 of the last parsed data payload, scrambled by compileDataMessageV4 when writing
     * back; must hold an integer string when a data write is built.
     */
    private String data_secnum = "";
    private String data_sms = "";

    /**
     * Non-null only while a reply is awaited; setProgress creates, cancels and clears it.
     */
    private CountDownTimer timer;

    /**
     * Hides the soft keyboard for the window that owns the given view.
     */
    public static void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager =
            (InputMethodManager) view.getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Recursively walks the view tree so that touching any non-text view closes the keyboard;
     * EditTexts are skipped so tapping them still opens it.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still runs after the keyboard is hidden.
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(v);
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Recursion reaches every descendant, including nested groups; EditTexts inside groups
            // get no listener but are still visited.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }


    /**
     * Recomputes the three buttons from scratch: all start enabled and each rule only disables, so
     * rule order does not matter.
     */
    private void update_buttons() {
        Button rBtn = (Button) findViewById(R.id.read_btn);
        Button wBtn = (Button) findViewById(R.id.write_btn);
        Button dBtn = (Button) findViewById(R.id.reset_btn);

        rBtn.setEnabled(true);
        wBtn.setEnabled(true);
        dBtn.setEnabled(true);

        // The status tab is read-only, so write and reset are off there.
        if (active_tab == 0) {
            wBtn.setEnabled(false);
            dBtn.setEnabled(false);
        }

        // Reading or writing needs a target number; an empty or flagged input disables both, while
        // reset stays available.
        if ((tekctNumberInput.getError() != null)
                || (tekctNumberInput.getText().toString().length() == 0)) {
            rBtn.setEnabled(false);
            wBtn.setEnabled(false);
        }

        // A write needs a prior read on the same tab, because the compile methods rely on the
        // version and sequence number taken from that reply.
        if ((active_tab == 1) && (!memory_readed)) {
            wBtn.setEnabled(false);
        }

        if ((active_tab == 2) && (!data_readed)) {
            wBtn.setEnabled(false);
        }

    }

    /**
     * Restores scalar state, then rebuilds tab contents by re-running the parsers on the saved raw
     * replies instead of saving each field.
     */
    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("Acme", "Restoring state");

        active_tab = savedInstanceState.getInt("active_tab");
        tekct_number = savedInstanceState.getString("tekct_number");

        memory_readed = savedInstanceState.getBoolean("memory_readed");
        memory_version = savedInstanceState.getInt("memory_version");
        memory_sms = savedInstanceState.getString("memory_sms");
        memory_valid = savedInstanceState.getBoolean("memory_valid");

        data_readed = savedInstanceState.getBoolean("data_readed");
        data_version = savedInstanceState.getInt("data_version");
        data_sms = savedInstanceState.getString("data_sms");
        data_secnum = savedInstanceState.getString("data_secnum");
        status_sms = savedInstanceState.getString("status_sms");

        // Re-parsing data also resets data_version to 4 and data_secnum to the payload's field 0;
        // exceptions from the data and status parsers are not caught here.
        if ((data_sms != null) && (!data_sms.isEmpty())) {
            parseDataMessage(data_sms);
        }

        if ((memory_sms != null) && (!memory_sms.isEmpty())) {
            parseMemoryMessage(memory_sms);
        }

        if ((status_sms != null) && (!status_sms.isEmpty())) {
            parseStatsMessage(status_sms);
        }

        // Setting the text fires afterTextChanged, which revalidates the number and refreshes the
        // buttons before the explicit call below.
        tekctNumberInput.setText(tekct_number);
        tekctNumberInput.clearFocus();

        // Selecting the saved tab fires the tab listener from onCreate, which writes active_tab
        // back and refreshes the buttons.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        TabLayout.Tab tab = tabLayout.getTabAt(active_tab);
        tab.select();
        update_buttons();
    }

    /**
     * Stores only raw reply strings and flags; the field widgets are rebuilt from these strings in
     * onRestoreInstanceState.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        Log.d("Acme", "Saving state");
        outState.putInt("active_tab", active_tab);
        outState.putString("tekct_number", tekct_number);
        outState.putBoolean("memory_readed", memory_readed);
        outState.putInt("memory_version", memory_version);
        outState.putString("memory_sms", memory_sms);
        outState.putBoolean("memory_valid", memory_valid);

        outState.putBoolean("data_readed", data_readed);
        outState.putInt("data_version", data_version);
        outState.putString("data_sms", data_sms);
        outState.putString("data_secnum", data_secnum);
        outState.putString("status_sms", status_sms);
        // Called last so the superclass adds its own view-hierarchy state to the same bundle.
        super.onSaveInstanceState(outState);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Ignores its argument and reads the input directly, which lets onActivityResult call it with
     * null; only a non-empty all-digit value of three or more characters clears the error and
     * updates tekct_number.
     */
    @Override public void afterTextChanged(Editable editable) {
        String check = tekctNumberInput.getText().toString();
        Log.i("Acme", check);

        // Checks run in order, so "" gets the nonzero error, "12a" the numeric error and "12" the
        // short error; "123" passes.
        if (check.length() == 0) {
            tekctNumberInput.setError(getString(R.string.phone_error_nonzero));
        } else if (!check.matches("[0-9]+")) {
            tekctNumberInput.setError(getString(R.string.phone_error_numeric));
        } else if (check.length() < 3) {
            tekctNumberInput.setError(getString(R.string.phone_error_short));
        } else {
            tekctNumberInput.setError(null);
            tekct_number = check;
        }

        Log.i("Acme", (tekctNumberInput.getError() != null) ? "Has error" : "No error");
        Log.i("Acme", String.format("TekCT getError:<%s>", tekctNumberInput.getError()));

        update_buttons();
    }

    /**
     * Shows the help text in an indefinite Snackbar that stays until its action is tapped; the
     * empty listener is enough because tapping a Snackbar action dismisses it.
     */
    public void showHelpText(@StringRes int title, @StringRes int help) {
        Snackbar s =
            Snackbar.make(findViewById(R.id.main_activity), getString(help), Snackbar.LENGTH_INDEFINITE)
                .setAction("Kapat", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                    }
                });

        // Make Snackbar text multiline
        TextView tv =
            s.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Lifts the default line cap of the Snackbar text so long help strings are not cut short.
        tv.setMaxLines(20);

        s.setActionTextColor(getResources().getColor(R.color.colorOrange));
        s.show();
    }

    /**
     * Handles the contact picker started in onCreate with request code 99; other request codes
     * fall through untouched.
     */
    @Override public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (99):

                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);

                    // Only the first row of the picked-contact cursor is read; a contact without a
                    // phone number leaves the input unchanged.
                    if (c.moveToFirst()) {
                        String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                        String hasNumber =
                            c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        String num = "";

                        // HAS_PHONE_NUMBER comes back as a string, so it is parsed before
                        // comparing with 1.
                        if (Integer.valueOf(hasNumber) == 1) {
                            Cursor numbers =
                                getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

                            while (numbers.moveToNext()) {
                                Log.d("Acme", String.format("numbers:%s", numbers));
                                // Normalises each number: "+90" becomes "0", then every non-digit
                                // is removed, so "+90 532 123 45 67" becomes "05321234567"; with
                                // several numbers each overwrites the input and the last one
                                // remains.
                                num =
                                    numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA)).replace(
                                            "+90", "0").replaceAll("\\D", "").replaceAll("\\s", "");

                                EditText et = findViewById(R.id.tekctnum_input);
                                et.setText(num);

                                // Re-runs validation so tekct_number and the buttons match the
                                // picked number.
                                afterTextChanged(null);
                            }
                            numbers.close();
                        }
                    }
                    c.close();
                }
                break;
        }
    }

    /**
     * Sends the bare keyword for the active tab; the reply arrives asynchronously through the
     * receiver from smsReceiever, which stops the progress indicator.
     */
    public void read_clicked() {
        String tekctnumber = tekctNumberInput.getText().toString();
        String message = "";

        Log.d("Acme", "Memory Read Click");
        Log.d("Acme", "Number:" + tekctnumber);

        switch (active_tab) {
            case 0:
                message = "STATUS";
                setStatusText(getString(R.string.status_stats_reading));
                break;
            case 1:
                message = "MEMORY";
                setStatusText(getString(R.string.status_memory_reading));
                break;
            case 2:
                message = "DATA";
                setStatusText(getString(R.string.status_data_reading));
                break;
            default:
                message = "";
        }

        // Starts the one-minute reply timer before sending; if no reply clears it, the status text
        // gets a timeout suffix.
        setProgress(true);
        sendSMS(tekctnumber, message);
    }

    /**
     * Blocks writes while the active tab reports a validation problem, then asks for a password
     * and sends "KEYWORD-password" followed by a newline and the compiled payload.
     */
    public void write_clicked() {

        // Tab 1 relies on the memory_valid flag, tab 2 on the error markers of the data fields
        // checked in getDataValid.
        if ((active_tab == 1) && (!getMemoryValid())) {
            Snackbar.make(findViewById(R.id.main_activity), "Bellek sekmesinde uyar\u0131 var",
                Snackbar.LENGTH_SHORT).show();
            return;
        }

        if ((active_tab == 2) && (!getDataValid())) {
            Snackbar.make(findViewById(R.id.main_activity), "Veri sekmesinde uyar\u0131 var",
                Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The password field uses the phone input type, which brings up a numeric-style keyboard.
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);

        new AlertDialog.Builder(this).setTitle("TekCT").setMessage("Yazma i\u015flemi i\u00e7in TekCT \u015fifrenizi giriniz:")
            .setView(input).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // An empty password closes the dialog without sending anything.
                        if (input.length() > 0) {
                            String message;
                            // The else branch serves tab 2, since update_buttons keeps write
                            // disabled on tab 0.
                            if (active_tab == 1) {
                                message = String.format("MEMORY-%s\n%s", input.getText().toString(),
                                        compileMemoryMessage());
                                setStatusText(getString(R.string.status_memory_writing));
                            } else {
                                message =
                                    String.format("DATA-%s\n%s", input.getText().toString(), compileDataMessage());
                                setStatusText(getString(R.string.status_data_writing));
                            }

                            setProgress(true);
                            // The destination is read from the input view at the moment OK is
                            // pressed, not from tekct_number.
                            sendSMS(((TextView) findViewById(R.id.tekctnum_input)).getText().toString(),
                                message);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing.
                    }
                }).show();
    }

    /**
     * Clears the memory or data tab locally by feeding a zeroed payload through the normal parser;
     * nothing is sent, and the status tab has no reset.
     */
    public void reset_clicked() {
        switch (active_tab) {
            case 0:
                break;
            case 1:
                new AlertDialog.Builder(this).setTitle("Bellek s\u0131f\u0131rla")
                    .setMessage("Bellek ekran\u0131n\u0131 temizlemek istedi\u011finize emin misiniz?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The payload must carry a matching checksum or the parser rejects
                                // it: the text before the dot sums to 52 for "4", ten ";0" pairs
                                // at 107 each and ten ';' at 59 each, 1712 in all, and 1712 % 256
                                // = 176.
                                parseMemoryMessage(
                                    "4;0;0;0;0;0;0;0;0;0;0;;;;;;;;;;.176.");
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
                break;
            case 2:
                new AlertDialog.Builder(this).setTitle("Veri s\u0131f\u0131rla")
                    .setMessage("Veri ekran\u0131n\u0131 temizlemek istedi\u011finize emin misiniz?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The sequence number is saved before the reset payload overwrites
                                // it in parseDataMessageV4, so a later write still uses the value
                                // from the last real reply.
                                String temp = getDataSecNum();
                                parseDataMessage(
                                    "94;4;0;;;0;52;24;60;3;7;11;3;5;3;3;;3;;0;5;5;52;196;4.94.");
                                // Puts the saved sequence number back both in the field and on
                                // screen.
                                setDataSecNum(temp);
                                ((EditText) findViewById(R.id.data_0)).setText(temp);
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
                break;
        }
    }


    /**
     * Shows or hides the spinner and manages the single reply timer: starting when one is already
     * running keeps the old countdown, and stopping cancels and clears it.
     */
    public void setProgress(boolean is_running) {
        ProgressBar pb = (ProgressBar) findViewById(R.id.status_progress);

        pb.setVisibility(is_running ? View.VISIBLE : View.INVISIBLE);

        // The timer counts down 60 seconds with one-second ticks; ticks only log.
        if (is_running && (timer == null)) {
            timer = new CountDownTimer(60 * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    Log.d("Acme", String.format("Timer: %s", millisUntilFinished));
                }

                // On timeout, appends the timeout note to whatever status text is showing and
                // clears the field so the next read can start a fresh timer.
                public void onFinish() {
                    setProgress(false);
                    setStatusText(String.format("%s (Hata: zamana\u015f\u0131m\u0131)", ((TextView) findViewById(
                                R.id.status_text)).getText()));
                    timer = null;
                }
            };

            timer.start();
        } else if ((is_running == false) && (timer != null)) {
            timer.cancel();
            timer = null;
        }
    }

    public void setStatusText(String txt) {
        TextView tv = (TextView) findViewById(R.id.status_text);

        tv.setText(txt);
    }

    /**
     * Builds the receiver for incoming SMS; each PDU's body is handled as one complete reply and
     * dispatched on its leading keyword.
     */
    BroadcastReceiver smsReceiever() {

        return new BroadcastReceiver() {
            public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

            @Override public void onReceive(Context context, Intent intent) {

                String message;

                Bundle bundle = intent.getExtras();
                Log.d("Acme", "OnReceive");

                // A broadcast without extras is ignored entirely, including the button refresh.
                if (bundle != null) {

                    // The "pdus" extra holds one raw byte array per message part, each decoded
                    // separately below.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] msgs = new SmsMessage[pdus.length];

                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                        String number = msgs[i].getOriginatingAddress();
                        message = msgs[i].getMessageBody();
                        // The sender is compared with the number currently in the input, not with
                        // tekct_number.
                        String tekctnum = ((TextView) findViewById(R.id.tekctnum_input)).getText().toString();

                        // A suffix match lets a local number such as "05321234567" accept a sender
                        // shown as "+905321234567".
                        if (number.endsWith(tekctnum) == false) {
                            Log.d("Acme",
                                String.format("TekCT (%s) d\u0131\u015f\u0131nda bir mesaj geldi: <%s,%s>", tekctnum,
                                    number, message));
                            // The first message from another sender stops processing of the rest
                            // of the PDUs in this broadcast.
                            break;
                        }

                        // Any reply from the unit, including error replies, ends the wait and
                        // cancels the timeout.
                        setProgress(false);

                        for (int j = 0; j < message.length(); j++) {
                            Log.d("Acme",
                                String.format("char<%c> int<%d> index<%d>", message.charAt(j),
                                    (int) message.charAt(j), j));
                        }

                        try {
                            // Prefixes are tested in order; the substring offsets skip the keyword
                            // and one separator, so "MEMORY" and "STATUS" drop 7 characters and
                            // "DATA" drops 5.
                            if (message.startsWith("MEMORY")) {
                                Log.d("Acme", "Memory mesaj\u0131 geldi");
                                setStatusText(getString(R.string.status_memory_readed));
                                setMemoryReaded(true);
                                // The read flag is set before parsing, so it stays true even if
                                // the payload then fails its checksum.
                                parseMemoryMessage(message.substring(7));
                                memory_sms = message.substring(7);
                            } else if (message.startsWith("DATA")) {
                                Log.d("Acme", "Data mesaj\u0131 geldi");
                                parseDataMessage(message.substring(5)); // Skip "DATA" prefix and its separator
                                setStatusText(getString(R.string.status_data_readed));
                                setDataReaded(true);
                                data_sms = message.substring(5);
                            } else if (message.startsWith("STATUS")) {
                                Log.d("Acme", "Status mesaj\u0131 geldi");
                                parseStatsMessage(message.substring(7));
                                setStatusText(getString(R.string.status_stats_readed));
                                status_sms = message.substring(7);
                            } else if (message.startsWith("VersionError")) {
                                Log.d("Acme", "Versiyon Hatas\u0131!!!");
                                setStatusText(getString(R.string.status_err_version));
                            } else if (message.startsWith("ChecksumError")) {
                                Log.d("Acme", "Checksum Hatas\u0131!!!");
                                setStatusText(getString(R.string.status_err_checksum));
                            } else if (message.startsWith("PasswordError")) {
                                Log.d("Acme", "Password Error");
                                setStatusText(getString(R.string.status_err_password));
                            } else if (message.startsWith("OK")) {
                                Log.d("Acme", "OK geldi");
                                setStatusText(getString(R.string.status_ok));
                            } else {
                                Log.d("Acme", "Tan\u0131mlanamayan mesaj");
                                setStatusText(getString(R.string.status_err));
                            }
                        } catch (RuntimeException e) {
                            Log.d("Acme", String.format("Parse edilirken hata <%s>", e));
                            setStatusText(getString(R.string.status_err));
                        }
                    }

                    // Refreshes the buttons once after every part has been handled, so a memory or
                    // data reply enables the write button.
                    update_buttons();
                }
            }
        };
    }

    /**
     * Registers the receiver for every start; the onStop counterpart unregisters it and nulls the
     * field.
     */
    @Override public void onStart() {
        super.onStart();
        Log.d("Acme", "OnStart");

        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

        // Reuses an existing receiver if one is still held.
        if (receiver == null)
            receiver = smsReceiever();

        registerReceiver(receiver, intentFilter);
    }

    /**
     * Registers only when no receiver exists; after onStart the field is already set, so this adds
     * no second registration.
     */
    @Override public void onResume() {
        super.onResume();
        Log.d("Acme", "OnResume");

        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

        if (receiver == null) {
            receiver = smsReceiever();
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Pairs with the registration in onStart; replies arriving while the activity is stopped are
     * not seen.
     */
    @Override public void onStop() {
        super.onStop();
        Log.d("Acme", "OnStop");

        unregisterReceiver(receiver);
        receiver = null;
    }

    /**
     * Sends one plain SMS with no delivery tracking, then shows a toast; any exception from the
     * send or toast is caught and its message shown instead.
     */
    public void sendSMS(String phoneNo, String msg) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNo, null, msg, null, null);
            // Because '.' does not match a newline, only the text from the first '-' to the end of
            // that line is masked, so "MEMORY-1234\n4;..." shows as "MEMORY-****\n4;...", and a
            // read keyword with no '-' is shown as is.
            String shown = msg.replaceFirst("-.*", "-****"); // the password after "MEMORY-" or "DATA-"
            Toast.makeText(getApplicationContext(), String.format("Sms g\u00f6nderildi:%s-%s", phoneNo, shown),
                Toast.LENGTH_LONG).show();
            Log.d("Acme", String.format("Sms g\u00f6nderildi:%s-%s", phoneNo, shown));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage().toString(),
                Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Plain accessors over the state fields; the setters of the read flags are what the receiver
     * uses after a reply.
     */
    boolean getMemoryReaded() {
        return (memory_readed);
    }

    void setMemoryReaded(boolean val) {
        memory_readed = val;
        Log.d("Acme", String.format("Memory setted:%s", val));
    }

    boolean getDataReaded() {
        return (data_readed);
    }

    void setDataReaded(boolean val) {
        data_readed = val;
    }

    int getMemoryVersion() {
        return (memory_version);
    }

    void setMemoryVersion(int val) {
        memory_version = val;
    }

    int getDataVersion() {
        return (data_version);
    }

    void setDataVersion(int val) {
        data_version = val;
    }

    String getDataSecNum() {
        return (data_secnum);
    }

    void setDataSecNum(String val) {
        data_secnum = val;
    }

    boolean getMemoryValid() {
        return (memory_valid);
    }

    void setMemoryValid(boolean val) {
        memory_valid = val;
    }

    /**
     * Sums the character codes up to the first '.', or the whole string if none, and keeps the low
     * byte, giving 0 to 255; for "4;0" that is 52 + 59 + 48 = 159.
     */
    int calculateChecksum(String msg) {
        int sum = 0;

        for (int i = 0; i < msg.length(); i++) {
            // Stopping at the first dot makes the sum cover only the payload when it is later
            // applied to "payload." during compiling.
            if (msg.charAt(i) == '.')
                break;

            sum += msg.charAt(i);
        }

        return (sum % 256);
    }

    /**
     * Validates a memory payload of the form "fields.checksum.": the version in field 0 is checked
     * first, then the checksum, and only version 4 is laid out into the fields.
     */
    void parseMemoryMessage(String message) {
        // Field 0 is parsed outside the try block, so a non-numeric version throws to the caller.
        int version_int = Integer.parseInt(message.split(";")[0]);

        // A version above app_version is rejected with a toast; lower versions pass this check but
        // are not parsed by the version switch below.
        if (version_int > app_version) {
            Log.d("Acme",
                String.format("Parse Error: SMS version too high (%d), software (%d)", version_int,
                    app_version));

            Toast.makeText(getApplicationContext(),
                String.format("Parse Error: SMS version too high (%d), software (%d)", version_int,
                    app_version),
                Toast.LENGTH_LONG).show();
            return;
        }

        int calc_sum;
        int message_sum;
        String message_text;

        try {
            // Splitting on '.' gives the payload as the first piece and the checksum as the last,
            // so "x;y.42." becomes ["x;y", "42"].
            String tmp_message = message.trim();
            String[] tmp_list = tmp_message.split("\\.");

            message_sum = Integer.parseInt(tmp_list[tmp_list.length - 1]);
            message_text = tmp_list[0];

            calc_sum = calculateChecksum(message_text);

            // On mismatch the status line shows both values, and no field is changed.
            if (calc_sum != message_sum) {
                Log.d("Acme",
                    String.format("Parse Error: Calculated Checksum (%d)does not match (%d)", calc_sum,
                        message_sum));
                setStatusText(String.format("%s (%d != %d)", getString(R.string.status_err_checksum),
                        calc_sum, message_sum));
                return;
            }

        } catch (Exception e) {
            Log.d("Acme", String.format("Checksum err:%s", e));
            return;
        }

        // Layout errors such as a missing field or a non-numeric mask are caught here and reported
        // with the checksum status text.
        if (version_int == 4) {
            try {
                parseMessageV4(message_text);
            } catch (Exception e) {
                Log.d("Acme", String.format("Parse edilirken hata <%s>", e));
                setStatusText(String.format("%s (%d != %d)", getString(R.string.status_err_checksum),
                        calc_sum, message_sum));
            }
        }
    }

    /**
     * Memory layout: field 0 is the version, fields 1 to 10 are five-bit flag masks for numbers 1
     * to 10, and fields 11 to 20 are the numbers; fewer than 21 fields throws before the version
     * is stored.
     */
    void parseMessageV4(String message) {
        Log.d("Acme", String.format("Sorun yok mesaj parse edilecek:<%s>", message));

        // Limit -1 keeps trailing empty fields (e.g. ";;;")
        String[] parts = message.split(";", -1);

        ((EditText) findViewById(R.id.number1)).setText(parts[11]);
        ((EditText) findViewById(R.id.number2)).setText(parts[12]);
        ((EditText) findViewById(R.id.number3)).setText(parts[13]);
        ((EditText) findViewById(R.id.number4)).setText(parts[14]);
        ((EditText) findViewById(R.id.number5)).setText(parts[15]);
        ((EditText) findViewById(R.id.number6)).setText(parts[16]);
        ((EditText) findViewById(R.id.number7)).setText(parts[17]);
        ((EditText) findViewById(R.id.number8)).setText(parts[18]);
        ((EditText) findViewById(R.id.number9)).setText(parts[19]);
        ((EditText) findViewById(R.id.number10)).setText(parts[20]);

        ((CheckBox) findViewById(R.id.num1flag1)).setChecked(getNthFlagFromBitmask(parts[1], 0));
        ((CheckBox) findViewById(R.id.num1flag2)).setChecked(getNthFlagFromBitmask(parts[1], 1));
        ((CheckBox) findViewById(R.id.num1flag3)).setChecked(getNthFlagFromBitmask(parts[1], 2));
        ((CheckBox) findViewById(R.id.num1flag4)).setChecked(getNthFlagFromBitmask(parts[1], 3));
        ((CheckBox) findViewById(R.id.num1flag5)).setChecked(getNthFlagFromBitmask(parts[1], 4));

        ((CheckBox) findViewById(R.id.num2flag1)).setChecked(getNthFlagFromBitmask(parts[2], 0));
        ((CheckBox) findViewById(R.id.num2flag2)).setChecked(getNthFlagFromBitmask(parts[2], 1));
        ((CheckBox) findViewById(R.id.num2flag3)).setChecked(getNthFlagFromBitmask(parts[2], 2));
        ((CheckBox) findViewById(R.id.num2flag4)).setChecked(getNthFlagFromBitmask(parts[2], 3));
        ((CheckBox) findViewById(R.id.num2flag5)).setChecked(getNthFlagFromBitmask(parts[2], 4));

        ((CheckBox) findViewById(R.id.num3flag1)).setChecked(getNthFlagFromBitmask(parts[3], 0));
        ((CheckBox) findViewById(R.id.num3flag2)).setChecked(getNthFlagFromBitmask(parts[3], 1));
        ((CheckBox) findViewById(R.id.num3flag3)).setChecked(getNthFlagFromBitmask(parts[3], 2));
        ((CheckBox) findViewById(R.id.num3flag4)).setChecked(getNthFlagFromBitmask(parts[3], 3));
        ((CheckBox) findViewById(R.id.num3flag5)).setChecked(getNthFlagFromBitmask(parts[3], 4));

        ((CheckBox) findViewById(R.id.num4flag1)).setChecked(getNthFlagFromBitmask(parts[4], 0));
        ((CheckBox) findViewById(R.id.num4flag2)).setChecked(getNthFlagFromBitmask(parts[4], 1));
        ((CheckBox) findViewById(R.id.num4flag3)).setChecked(getNthFlagFromBitmask(parts[4], 2));
        ((CheckBox) findViewById(R.id.num4flag4)).setChecked(getNthFlagFromBitmask(parts[4], 3));
        ((CheckBox) findViewById(R.id.num4flag5)).setChecked(getNthFlagFromBitmask(parts[4], 4));

        ((CheckBox) findViewById(R.id.num5flag1)).setChecked(getNthFlagFromBitmask(parts[5], 0));
        ((CheckBox) findViewById(R.id.num5flag2)).setChecked(getNthFlagFromBitmask(parts[5], 1));
        ((CheckBox) findViewById(R.id.num5flag3)).setChecked(getNthFlagFromBitmask(parts[5], 2));
        ((CheckBox) findViewById(R.id.num5flag4)).setChecked(getNthFlagFromBitmask(parts[5], 3));
        ((CheckBox) findViewById(R.id.num5flag5)).setChecked(getNthFlagFromBitmask(parts[5], 4));

        ((CheckBox) findViewById(R.id.num6flag1)).setChecked(getNthFlagFromBitmask(parts[6], 0));
        ((CheckBox) findViewById(R.id.num6flag2)).setChecked(getNthFlagFromBitmask(parts[6], 1));
        ((CheckBox) findViewById(R.id.num6flag3)).setChecked(getNthFlagFromBitmask(parts[6], 2));
        ((CheckBox) findViewById(R.id.num6flag4)).setChecked(getNthFlagFromBitmask(parts[6], 3));
        ((CheckBox) findViewById(R.id.num6flag5)).setChecked(getNthFlagFromBitmask(parts[6], 4));

        ((CheckBox) findViewById(R.id.num7flag1)).setChecked(getNthFlagFromBitmask(parts[7], 0));
        ((CheckBox) findViewById(R.id.num7flag2)).setChecked(getNthFlagFromBitmask(parts[7], 1));
        ((CheckBox) findViewById(R.id.num7flag3)).setChecked(getNthFlagFromBitmask(parts[7], 2));
        ((CheckBox) findViewById(R.id.num7flag4)).setChecked(getNthFlagFromBitmask(parts[7], 3));
        ((CheckBox) findViewById(R.id.num7flag5)).setChecked(getNthFlagFromBitmask(parts[7], 4));

        ((CheckBox) findViewById(R.id.num8flag1)).setChecked(getNthFlagFromBitmask(parts[8], 0));
        ((CheckBox) findViewById(R.id.num8flag2)).setChecked(getNthFlagFromBitmask(parts[8], 1));
        ((CheckBox) findViewById(R.id.num8flag3)).setChecked(getNthFlagFromBitmask(parts[8], 2));
        ((CheckBox) findViewById(R.id.num8flag4)).setChecked(getNthFlagFromBitmask(parts[8], 3));
        ((CheckBox) findViewById(R.id.num8flag5)).setChecked(getNthFlagFromBitmask(parts[8], 4));

        ((CheckBox) findViewById(R.id.num9flag1)).setChecked(getNthFlagFromBitmask(parts[9], 0));
        ((CheckBox) findViewById(R.id.num9flag2)).setChecked(getNthFlagFromBitmask(parts[9], 1));
        ((CheckBox) findViewById(R.id.num9flag3)).setChecked(getNthFlagFromBitmask(parts[9], 2));
        ((CheckBox) findViewById(R.id.num9flag4)).setChecked(getNthFlagFromBitmask(parts[9], 3));
        ((CheckBox) findViewById(R.id.num9flag5)).setChecked(getNthFlagFromBitmask(parts[9], 4));

        ((CheckBox) findViewById(R.id.num10flag1)).setChecked(getNthFlagFromBitmask(parts[10], 0));
        ((CheckBox) findViewById(R.id.num10flag2)).setChecked(getNthFlagFromBitmask(parts[10], 1));
        ((CheckBox) findViewById(R.id.num10flag3)).setChecked(getNthFlagFromBitmask(parts[10], 2));
        ((CheckBox) findViewById(R.id.num10flag4)).setChecked(getNthFlagFromBitmask(parts[10], 3));
        ((CheckBox) findViewById(R.id.num10flag5)).setChecked(getNthFlagFromBitmask(parts[10], 4));

        // The version is stored only after every widget is filled, so a payload that fails midway
        // leaves the previous version in place.
        setMemoryVersion(Integer.parseInt(parts[0]));
    }

    /**
     * Tests bit n of a decimal mask string: for "5" bits 0 and 2 are set, so flag 0 and flag 2 are
     * true and flag 1 is false; an empty or non-numeric string throws NumberFormatException.
     */
    boolean getNthFlagFromBitmask(String bitmask, int flag) {
        // 2^flag is exact for these small n, so the cast to int loses nothing.
        int target_mask = (int) Math.pow(2, flag);
        int result = (Integer.parseInt(bitmask) & target_mask);

        return (result != 0);
    }

    /**
     * Same version, checksum and dispatch sequence as the memory parser, except that the version
     * sits in field 3 and a checksum mismatch is shown as a toast instead of in the status line.
     */
    void parseStatsMessage(String message) {
        // Field 3 is read from the raw text before the checksum is split off, so the version field
        // must come before the first '.'.
        int version_int = Integer.parseInt(message.split(";")[3]);

        if (version_int > app_version) {
            Log.d("Acme",
                String.format("Parse Error: SMS version too high (%d), software (%d)", version_int,
                    app_version));

            Toast.makeText(getApplicationContext(),
                String.format("Parse Error: SMS version too high (%d), software (%d)", version_int,
                    app_version),
                Toast.LENGTH_LONG).show();
            return;
        }

        int calc_sum;
        int message_sum;
        String message_text;

        try {
            String tmp_message = message.trim();
            String[] tmp_list = tmp_message.split("\\.");

            message_sum = Integer.parseInt(tmp_list[tmp_list.length - 1]);
            message_text = tmp_list[0];

            calc_sum = calculateChecksum(message_text);

            if (calc_sum != message_sum) {
                Log.d("Acme",
                    String.format("Parse Error: Calculated Checksum (%d)does not match (%d)", calc_sum,
                        message_sum));
                Toast.makeText(getApplicationContext(),
                    String.format("Parse Error: Calculated Checksum (%d)does not match (%d)", calc_sum,
                        message_sum),
                    Toast.LENGTH_LONG).show();
                return;
            }

        } catch (Exception e) {
            Log.d("Acme", String.format("Checksum err:%s", e));
            return;
        }

        // parseStatsV4 is called outside any try, so its exceptions go to the caller.
        if (version_int == 4) {
            parseStatsV4(message_text);
        }
    }

    /**
     * Fills the read-only status tab; fields 1 and 2 must each have at least 10 characters, and
     * "AABBCCDDEE" is shown as "AA/BB/20CC DD:EE:00".
     */
    void parseStatsV4(String message) {
        Log.d("Acme", String.format("Sorun yok mesaj parse edilecek:<%s>", message));

        String[] parts = message.split(";", -1);

        ((EditText) findViewById(R.id.status_0)).setText(parts[0]);
        ((EditText) findViewById(R.id.status_1)).setText(
            String.format("%s/%s/20%s %s:%s:00", parts[1].substring(0, 2), parts[1].substring(2, 4),
                parts[1].substring(4, 6), parts[1].substring(6, 8), parts[1].substring(8, 10)));
        ((EditText) findViewById(R.id.status_2)).setText(
            String.format("%s/%s/20%s %s:%s:00", parts[2].substring(0, 2), parts[2].substring(2, 4),
                parts[2].substring(4, 6), parts[2].substring(6, 8), parts[2].substring(8, 10)));
        ((EditText) findViewById(R.id.status_3)).setText(parts[3]);
        ((EditText) findViewById(R.id.status_4)).setText(parts[4]);
        ((EditText) findViewById(R.id.status_5)).setText(parts[5].equals("1") ? "Do\u011fru" : "Hatal\u0131");
        ((EditText) findViewById(R.id.status_6)).setText(String.format("%s / 30", parts[6]));
        ((EditText) findViewById(R.id.status_7)).setText((parts[7].equals("1") ? getString(
                    R.string.status_7_1) : getString(R.string.status_7_0)));
        ((EditText) findViewById(R.id.status_8)).setText((parts[8].equals("1") ? getString(
                    R.string.status_8_1) : getString(R.string.status_8_0)));

        ((CheckBox) findViewById(R.id.status_9_0)).setChecked(getNthFlagFromBitmask(parts[9], 0));
        ((CheckBox) findViewById(R.id.status_9_1)).setChecked(getNthFlagFromBitmask(parts[9], 1));
    }

    /**
     * Wraps the V4 payload as "payload.sum."; without a prior read it returns an empty string,
     * which write_clicked still sends after the password line.
     */
    String compileMemoryMessage() {
        if (getMemoryReaded() == false) {
            Log.d("Acme", "Bellek \u00f6nce okunmal\u0131");
            Toast.makeText(getApplicationContext(), "Memory \u00f6nce okunmal\u0131", Toast.LENGTH_LONG).show();
            return ("");
        }

        String msg = "";

        // A version mismatch leaves msg empty, so the result is ".0.": the checksum stops at the
        // first character, which is the dot.
        if (getMemoryVersion() != app_version) {
            Log.d("Acme", "Bilinmeyen versiyonda yaz\u0131lamaz");
            Toast.makeText(getApplicationContext(), "Bilinmeyen versiyonda yaz\u0131lamaz",
                Toast.LENGTH_LONG).show();
        } else {
            msg = compileMemoryMessageV4();
        }

        // The dot is appended before summing so calculateChecksum stops there; a payload of "4;0"
        // yields "4;0.159.".
        msg += ".";
        msg += calculateChecksum(msg);
        msg += ".";

        return (msg);
    }

    /**
     * Builds the memory payload in the same field order parseMessageV4 reads, by replacing each
     * placeholder with a field value or flag mask.
     */
    private String compileMemoryMessageV4() {
        String smsFormat =
            "{{version}};{{num1flags}};{{num2flags}};{{num3flags}};{{num4flags}};{{num5flags}};{{num6flags}};{{num7flags}};{{num8flags}};{{num9flags}};{{num10flags}};{{num1}};{{num2}};{{num3}};{{num4}};{{num5}};{{num6}};{{num7}};{{num8}};{{num9}};{{num10}}";

        // The version from the last read is echoed back; compileMemoryMessage only reaches here
        // when it equals app_version.
        smsFormat = smsFormat.replace("{{version}}", Integer.toString(getMemoryVersion()));

        smsFormat = smsFormat.replace("{{num1}}",
                ((EditText) findViewById(R.id.number1)).getText().toString());
        smsFormat = smsFormat.replace("{{num2}}",
                ((EditText) findViewById(R.id.number2)).getText().toString());
        smsFormat = smsFormat.replace("{{num3}}",
                ((EditText) findViewById(R.id.number3)).getText().toString());
        smsFormat = smsFormat.replace("{{num4}}",
                ((EditText) findViewById(R.id.number4)).getText().toString());
        smsFormat = smsFormat.replace("{{num5}}",
                ((EditText) findViewById(R.id.number5)).getText().toString());
        smsFormat = smsFormat.replace("{{num6}}",
                ((EditText) findViewById(R.id.number6)).getText().toString());
        smsFormat = smsFormat.replace("{{num7}}",
                ((EditText) findViewById(R.id.number7)).getText().toString());
        smsFormat = smsFormat.replace("{{num8}}",
                ((EditText) findViewById(R.id.number8)).getText().toString());
        smsFormat = smsFormat.replace("{{num9}}",
                ((EditText) findViewById(R.id.number9)).getText().toString());
        smsFormat = smsFormat.replace("{{num10}}",
                ((EditText) findViewById(R.id.number10)).getText().toString());

        // Each group of five checkboxes is folded into a mask, flag1 as bit 0 up to flag5 as bit
        // 4, so flags 1 and 3 checked give 1 + 4 = 5; bit is reset before each group.
        double bit = 0;

        bit += ((CheckBox) findViewById(R.id.num1flag1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.num1flag2)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.num1flag3)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.num1flag4)).isChecked() ? Math.pow(2, 3) : 0;
        bit += ((CheckBox) findViewById(R.id.num1flag5)).isChecked() ? Math.pow(2, 4) : 0;
        // Placeholders are replaced by plain text search, and the flag placeholders are distinct
        // strings from the "{{numN}}" ones, so the two kinds do not collide.
        smsFormat = smsFormat.replace("{{num1flags}}", Integer.toString((int) bit));

        bit = 0;
        bit += ((CheckBox) findViewById(R.id.num2flag1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.num2flag2)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.num2flag3)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.num2flag4)).isChecked() ? Math.pow(2, 3) : 0;
        bit += ((CheckBox) findViewById(R.id.num2flag5)).isChecked() ? Math.pow(2, 4) : 0;
        smsFormat = smsFormat.replace("{{num2flags}}", Integer.toString((int) bit));

        bit = 0;
        bit += ((CheckBox) findViewById(R.id.num3flag1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.num3flag2)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.num3flag3)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.num3flag4)).isChecked() ? Math.pow(2, 3) : 0;
        bit += ((CheckBox) findViewById(R.id.num3flag5)).isChecked() ? Math.pow(2, 4) : 0;
        smsFormat = smsFormat.replace("{{num3flags}}", Integer.toString((int) bit));

        bit = 0;
        bit += ((CheckBox) findViewById(R.id.num4flag1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.num4flag2)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.num4flag3)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.num4flag4)).isChecked() ? Math.pow(2, 3) : 0;
        bit += ((CheckBox) findViewById(R.id.num4flag5)).isChecked() ? Math.pow(2, 4) : 0;
        smsFormat = smsFormat.replace("{{num4flags}}", Integer.toString((int) bit));

        bit = 0;
        bit += ((CheckBox) findViewById(R.id.num5flag1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.num5flag2)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.num5flag3)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.num5flag4)).isChecked() ? Math.pow(2, 3) : 0;
        bit += ((CheckBox) findViewById(R.id.num5flag5)).isChecked() ? Math.pow(2, 4) : 0;
        smsFormat = smsFormat.replace("{{num5flags}}", Integer.toString((int) bit));

        bit = 0;
        bit += ((CheckBox) findViewById(R.id.num6flag1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.num6flag2)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.num6flag3)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.num6flag4)).isChecked() ? Math.pow(2, 3) : 0;
        bit += ((CheckBox) findViewById(R.id.num6flag5)).isChecked() ? Math.pow(2, 4) : 0;
        smsFormat = smsFormat.replace("{{num6flags}}", Integer.toString((int) bit));

        bit = 0;
        bit += ((CheckBox) findViewById(R.id.num7flag1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.num7flag2)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.num7flag3)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.num7flag4)).isChecked() ? Math.pow(2, 3) : 0;
        bit += ((CheckBox) findViewById(R.id.num7flag5)).isChecked() ? Math.pow(2, 4) : 0;
        smsFormat = smsFormat.replace("{{num7flags}}", Integer.toString((int) bit));

        bit = 0;
        bit += ((CheckBox) findViewById(R.id.num8flag1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.num8flag2)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.num8flag3)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.num8flag4)).isChecked() ? Math.pow(2, 3) : 0;
        bit += ((CheckBox) findViewById(R.id.num8flag5)).isChecked() ? Math.pow(2, 4) : 0;
        smsFormat = smsFormat.replace("{{num8flags}}", Integer.toString((int) bit));

        bit = 0;
        bit += ((CheckBox) findViewById(R.id.num9flag1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.num9flag2)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.num9flag3)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.num9flag4)).isChecked() ? Math.pow(2, 3) : 0;
        bit += ((CheckBox) findViewById(R.id.num9flag5)).isChecked() ? Math.pow(2, 4) : 0;
        smsFormat = smsFormat.replace("{{num9flags}}", Integer.toString((int) bit));

        bit = 0;
        bit += ((CheckBox) findViewById(R.id.num10flag1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.num10flag2)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.num10flag3)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.num10flag4)).isChecked() ? Math.pow(2, 3) : 0;
        bit += ((CheckBox) findViewById(R.id.num10flag5)).isChecked() ? Math.pow(2, 4) : 0;
        smsFormat = smsFormat.replace("{{num10flags}}", Integer.toString((int) bit));

        return (smsFormat);
    }

    /**
     * Same validation sequence for data payloads, with the version in field 1; a mismatching
     * checksum is shown as a toast and leaves all fields untouched.
     */
    void parseDataMessage(String message) {
        // Split on the raw text, so field 1 must come before the first '.' for the version to be
        // found.
        int version_int = Integer.parseInt(message.split(";")[1]);

        if (version_int > app_version) {
            Log.d("Acme",
                String.format("Parse Error: SMS version too high (%d), software (%d)", version_int,
                    app_version));
            Toast.makeText(getApplicationContext(),
                String.format("Parse Error: SMS version too high (%d), software (%d)", version_int,
                    app_version),
                Toast.LENGTH_LONG).show();
            return;
        }

        int calc_sum;
        int message_sum;
        String message_text;

        try {
            String trim_msg = message.trim();
            String[] tmp_list = trim_msg.split("\\.");

            message_sum = Integer.parseInt(tmp_list[tmp_list.length - 1]);
            message_text = tmp_list[0];

            calc_sum = calculateChecksum(message_text);

            if (calc_sum != message_sum) {
                Log.d("Acme",
                    String.format("Parse Error: Calculated Checksum (%d)does not match (%d)", calc_sum,
                        message_sum));
                Toast.makeText(getApplicationContext(),
                    String.format("Parse Error: Calculated Checksum (%d)does not match (%d)", calc_sum,
                        message_sum),
                    Toast.LENGTH_LONG).show();
                return;
            }

        } catch (Exception e) {
            Log.d("Acme", String.format("Checksum err:%s", e));
            return;
        }

        // parseDataMessageV4 is not wrapped here, so layout errors reach the caller, which in the
        // receiver is the RuntimeException catch.
        if (version_int == 4) {
            parseDataMessageV4(message_text);
        }
    }

    /**
     * Data layout: 0 sequence number, 1 version, 2 a two-bit mask, 3 to 18 text, 19 a four-bit
     * mask, 20 and 21 text, 22 a radio bit plus seven checkbox bits, 23 four radio bits, 24 text;
     * fewer than 25 fields throws.
     */
    void parseDataMessageV4(String message) {
        Log.d("Acme", String.format("Sorun yok mesaj parse edilecek:<%s>", message));

        String[] parts = message.split(";", -1);

        ((EditText) findViewById(R.id.data_0)).setText(parts[0]);

        ((EditText) findViewById(R.id.data_1)).setText(parts[1]);

        ((CheckBox) findViewById(R.id.data_2_0)).setChecked(getNthFlagFromBitmask(parts[2], 0));
        ((CheckBox) findViewById(R.id.data_2_1)).setChecked(getNthFlagFromBitmask(parts[2], 1));
        ((EditText) findViewById(R.id.data_3)).setText(parts[3]);
        ((EditText) findViewById(R.id.data_4)).setText(parts[4]);
        ((EditText) findViewById(R.id.data_5)).setText(parts[5]);
        ((EditText) findViewById(R.id.data_6)).setText(parts[6]);
        ((EditText) findViewById(R.id.data_7)).setText(parts[7]);
        ((EditText) findViewById(R.id.data_8)).setText(parts[8]);
        ((EditText) findViewById(R.id.data_9)).setText(parts[9]);
        ((EditText) findViewById(R.id.data_10)).setText(parts[10]);
        ((EditText) findViewById(R.id.data_11)).setText(parts[11]);
        ((EditText) findViewById(R.id.data_12)).setText(parts[12]);
        ((EditText) findViewById(R.id.data_13)).setText(parts[13]);
        ((EditText) findViewById(R.id.data_14)).setText(parts[14]);
        ((EditText) findViewById(R.id.data_15)).setText(parts[15]);
        ((EditText) findViewById(R.id.data_16)).setText(parts[16]);
        ((EditText) findViewById(R.id.data_17)).setText(parts[17]);
        ((EditText) findViewById(R.id.data_18)).setText(parts[18]);

        ((CheckBox) findViewById(R.id.data_19_0)).setChecked(getNthFlagFromBitmask(parts[19], 0));
        ((CheckBox) findViewById(R.id.data_19_1)).setChecked(getNthFlagFromBitmask(parts[19], 1));
        ((CheckBox) findViewById(R.id.data_19_2)).setChecked(getNthFlagFromBitmask(parts[19], 2));
        ((CheckBox) findViewById(R.id.data_19_3)).setChecked(getNthFlagFromBitmask(parts[19], 3));

        ((EditText) findViewById(R.id.data_20)).setText(parts[20]);
        ((EditText) findViewById(R.id.data_21)).setText(parts[21]);

        // Bit 0 of field 22 selects one of a pair of radio buttons rather than a checkbox;
        // checking one member lets its group clear the other.
        if (getNthFlagFromBitmask(parts[22], 0)) {
            ((RadioButton) findViewById(R.id.data_22_0_1)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.data_22_0_0)).setChecked(true);
        }

        ((CheckBox) findViewById(R.id.data_22_1)).setChecked(getNthFlagFromBitmask(parts[22], 1));
        ((CheckBox) findViewById(R.id.data_22_2)).setChecked(getNthFlagFromBitmask(parts[22], 2));
        ((CheckBox) findViewById(R.id.data_22_3)).setChecked(getNthFlagFromBitmask(parts[22], 3));
        ((CheckBox) findViewById(R.id.data_22_4)).setChecked(getNthFlagFromBitmask(parts[22], 4));
        ((CheckBox) findViewById(R.id.data_22_5)).setChecked(getNthFlagFromBitmask(parts[22], 5));
        ((CheckBox) findViewById(R.id.data_22_6)).setChecked(getNthFlagFromBitmask(parts[22], 6));
        ((CheckBox) findViewById(R.id.data_22_7)).setChecked(getNthFlagFromBitmask(parts[22], 7));

        // Each of the low four bits of field 23 picks one side of its own radio pair, read back by
        // compileDataMessageV4 from the "_1" buttons only.
        if (getNthFlagFromBitmask(parts[23], 0)) {
            ((RadioButton) findViewById(R.id.data_23_0_1)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.data_23_0_0)).setChecked(true);
        }

        if (getNthFlagFromBitmask(parts[23], 1)) {
            ((RadioButton) findViewById(R.id.data_23_1_1)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.data_23_1_0)).setChecked(true);
        }

        if (getNthFlagFromBitmask(parts[23], 2)) {
            ((RadioButton) findViewById(R.id.data_23_2_1)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.data_23_2_0)).setChecked(true);
        }

        if (getNthFlagFromBitmask(parts[23], 3)) {
            ((RadioButton) findViewById(R.id.data_23_3_1)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.data_23_3_0)).setChecked(true);
        }

        ((EditText) findViewById(R.id.data_24)).setText(parts[24]);

        // The data version is fixed to 4 here rather than taken from field 1; only version 4
        // payloads reach this method.
        setDataVersion(4);
        // Stored last, so the sequence number changes only when every field was filled without
        // error.
        setDataSecNum(parts[0]);
    }

    /**
     * Same framing as compileMemoryMessage: an empty string when nothing was read, ".0." on a
     * version mismatch, otherwise "payload.sum.".
     */
    String compileDataMessage() {
        if (getDataReaded() == false) {
            Log.d("Acme", "Data \u00f6nce okunmal\u0131");
            Toast.makeText(getApplicationContext(), "\u00d6nce data okunmal\u0131", Toast.LENGTH_LONG).show();
            return ("");
        }

        String msg = "";

        if (getDataVersion() != app_version) {
            Log.d("Acme", "Bilinmeyen versiyonda yaz\u0131lamaz");
            Toast.makeText(getApplicationContext(), "Bilinmeyen versiyonda yaz\u0131lamaz",
                Toast.LENGTH_LONG).show();
        } else {
            msg = compileDataMessageV4();
        }

        msg += ".";
        msg += calculateChecksum(msg);
        msg += ".";

        return (msg);
    }

    /**
     * Builds the 25-field data payload in the order parseDataMessageV4 reads, replacing
     * placeholders from the widgets.
     */
    String compileDataMessageV4() {
        String smsFormat =
            "{{0}};{{1}};{{2}};{{3}};{{4}};{{5}};{{6}};{{7}};{{8}};{{9}};{{10}};{{11}};{{12}};{{13}};{{14}};{{15}};{{16}};{{17}};{{18}};{{19}};{{20}};{{21}};{{22}};{{23}};{{24}}";

        // The sequence number is scrambled before it is sent back
        int new_secnum = Integer.parseInt(getDataSecNum());
        // Worked example: a stored sequence number of 10 gives 10 * 3 + 95 = 125, and 125 ^ 186 =
        // 199, so "199" is written into field 0; a non-numeric stored value throws here.
        new_secnum = (((new_secnum * 3) + 95) ^ 186);

        smsFormat = smsFormat.replace("{{0}}", Integer.toString(new_secnum));
        // Field 1 is always written as 4, independent of data_version.
        smsFormat = smsFormat.replace("{{1}}", "4");

        // Checkbox groups are folded into masks the same way parseDataMessageV4 splits them, bit 0
        // first.
        double bit = 0;
        bit += ((CheckBox) findViewById(R.id.data_2_0)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.data_2_1)).isChecked() ? Math.pow(2, 1) : 0;
        smsFormat = smsFormat.replace("{{2}}", Integer.toString((int) bit));

        smsFormat = smsFormat.replace("{{3}}",
                ((EditText) findViewById(R.id.data_3)).getText().toString());
        smsFormat = smsFormat.replace("{{4}}",
                ((EditText) findViewById(R.id.data_4)).getText().toString());
        smsFormat = smsFormat.replace("{{5}}",
                ((EditText) findViewById(R.id.data_5)).getText().toString());
        smsFormat = smsFormat.replace("{{6}}",
                ((EditText) findViewById(R.id.data_6)).getText().toString());
        smsFormat = smsFormat.replace("{{7}}",
                ((EditText) findViewById(R.id.data_7)).getText().toString());
        smsFormat = smsFormat.replace("{{8}}",
                ((EditText) findViewById(R.id.data_8)).getText().toString());
        smsFormat = smsFormat.replace("{{9}}",
                ((EditText) findViewById(R.id.data_9)).getText().toString());
        smsFormat = smsFormat.replace("{{10}}",
                ((EditText) findViewById(R.id.data_10)).getText().toString());
        smsFormat = smsFormat.replace("{{11}}",
                ((EditText) findViewById(R.id.data_11)).getText().toString());
        smsFormat = smsFormat.replace("{{12}}",
                ((EditText) findViewById(R.id.data_12)).getText().toString());
        smsFormat = smsFormat.replace("{{13}}",
                ((EditText) findViewById(R.id.data_13)).getText().toString());
        smsFormat = smsFormat.replace("{{14}}",
                ((EditText) findViewById(R.id.data_14)).getText().toString());
        smsFormat = smsFormat.replace("{{15}}",
                ((EditText) findViewById(R.id.data_15)).getText().toString());
        smsFormat = smsFormat.replace("{{16}}",
                ((EditText) findViewById(R.id.data_16)).getText().toString());
        smsFormat = smsFormat.replace("{{17}}",
                ((EditText) findViewById(R.id.data_17)).getText().toString());
        smsFormat = smsFormat.replace("{{18}}",
                ((EditText) findViewById(R.id.data_18)).getText().toString());

        bit = 0;
        bit += ((CheckBox) findViewById(R.id.data_19_0)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.data_19_1)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.data_19_2)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.data_19_3)).isChecked() ? Math.pow(2, 3) : 0;
        smsFormat = smsFormat.replace("{{19}}", Integer.toString((int) bit));

        smsFormat = smsFormat.replace("{{20}}",
                ((EditText) findViewById(R.id.data_20)).getText().toString());
        smsFormat = smsFormat.replace("{{21}}",
                ((EditText) findViewById(R.id.data_21)).getText().toString());

        // Bit 0 comes from the "_1" radio button of its pair, matching how the parser picks a
        // button for a set bit.
        bit = 0;
        bit += ((RadioButton) findViewById(R.id.data_22_0_1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((CheckBox) findViewById(R.id.data_22_1)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((CheckBox) findViewById(R.id.data_22_2)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((CheckBox) findViewById(R.id.data_22_3)).isChecked() ? Math.pow(2, 3) : 0;
        bit += ((CheckBox) findViewById(R.id.data_22_4)).isChecked() ? Math.pow(2, 4) : 0;
        bit += ((CheckBox) findViewById(R.id.data_22_5)).isChecked() ? Math.pow(2, 5) : 0;
        bit += ((CheckBox) findViewById(R.id.data_22_6)).isChecked() ? Math.pow(2, 6) : 0;
        bit += ((CheckBox) findViewById(R.id.data_22_7)).isChecked() ? Math.pow(2, 7) : 0;
        smsFormat = smsFormat.replace("{{22}}", Integer.toString((int) bit));

        bit = 0;
        // Each radio pair adds its bit only when its "_1" button is checked, so pairs 0 and 2 on
        // give 1 + 4 = 5.
        bit += ((RadioButton) findViewById(R.id.data_23_0_1)).isChecked() ? Math.pow(2, 0) : 0;
        bit += ((RadioButton) findViewById(R.id.data_23_1_1)).isChecked() ? Math.pow(2, 1) : 0;
        bit += ((RadioButton) findViewById(R.id.data_23_2_1)).isChecked() ? Math.pow(2, 2) : 0;
        bit += ((RadioButton) findViewById(R.id.data_23_3_1)).isChecked() ? Math.pow(2, 3) : 0;
        smsFormat = smsFormat.replace("{{23}}", Integer.toString((int) bit));

        // Field 24 is always written as 0, whatever the data_24 field shows.
        smsFormat = smsFormat.replace("{{24}}", "0");

        return (smsFormat);
    }

    /**
     * Returns false as soon as any checked data field carries an error marker; the checked fields
     * are data_3 to data_11, data_13 to data_18, data_20 and data_21.
     */
    public boolean getDataValid() {
        if (((TextView) findViewById(R.id.data_3)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_4)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_5)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_6)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_7)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_8)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_9)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_10)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_11)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_13)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_14)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_15)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_16)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_17)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_18)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_20)).getError() != null) {
            return (false);
        }

        if (((TextView) findViewById(R.id.data_21)).getError() != null) {
            return (false);
        }

        return (true);
    }

    /**
     * Wires the tab pager, permissions, contact picker, buttons and number watcher; the SMS
     * receiver is registered later in onStart.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tekctNumberInput = (EditText) findViewById(R.id.tekctnum_input);

        SectionsPagerAdapter sectionsPagerAdapter =
            new SectionsPagerAdapter(this, getSupportFragmentManager());

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Keeps up to three pages on each side alive, so the views of tabs other than the visible
        // one stay created and can be found by id.
        viewPager.setOffscreenPageLimit(3);

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        // Tracks the selected tab so read_clicked, write_clicked, reset_clicked and update_buttons
        // act on the visible tab.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override public void onTabSelected(TabLayout.Tab tab) {
                    active_tab = tab.getPosition();
                    update_buttons();
                }

                @Override public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        // Request code for the permission dialog; this class declares no result handler for it.
        int SMS_READ_PERM_RESULT = 0;

        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                    != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                    != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED)) {
            // All three permissions are requested together if any one is missing; without them SMS
            // sending, receiving or contact lookup fails at use.
            ActivityCompat.requestPermissions(this,
                new String[] {
                    Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS,
                    Manifest.permission.READ_CONTACTS
                }, SMS_READ_PERM_RESULT);
        }

        // Opens the system contact picker; the chosen contact comes back to onActivityResult under
        // request code 99.
        findViewById(R.id.add_contact_btn).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Log.d("Acme", "Se\u00e7im yap\u0131yor");

                    Intent intent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 99);
                }
            });

        findViewById(R.id.read_btn).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    read_clicked();
                }
            });

        findViewById(R.id.write_btn).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    write_clicked();
                }
            });

        findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    reset_clicked();
                }
            });

        // Added last, after the fields it reads are set up, so afterTextChanged can safely call
        // update_buttons.
        tekctNumberInput.addTextChangedListener(this);
    }
}

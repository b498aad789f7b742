package com.velmetix.tekctsms.stubs;

import android.app.Application;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import com.android.internal.telephony.EncodeException;
import com.android.internal.telephony.GsmAlphabet;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TekCT device, a host these machines lack. It keeps its own state (number,
 * password, status, memory and data fields, set by whoever starts it) and answers each SMS that
 * the app sends to its number as the app's parsers expect. Its answer reaches the app as Android
 * delivers an SMS: an SMS_RECEIVED broadcast holding a GSM SMS-DELIVER PDU from its number.
 * SmsToDevice hands it the SMS that the app sends.
 */
public class TekctDevice {
    static final Map<String, TekctDevice> AT_NUMBER = new HashMap<>();
    private static Application network; // the devices serve the app that started them

    public final String number;
    public final String password;
    public String status = "";
    public String memory = "";
    public String data = "";

    public TekctDevice(String number, String password) {
        this.number = number;
        this.password = password;
        if (network != RuntimeEnvironment.getApplication()) {
            network = RuntimeEnvironment.getApplication();
            AT_NUMBER.clear();
        }
        AT_NUMBER.put(number, this);
    }

    static int checksum(String fields) {
        int sum = 0;
        for (char c : fields.toCharArray()) {
            sum += c;
        }
        return sum % 256;
    }

    void receive(String text) {
        if (text.equals("STATUS")) {
            answer("STATUS", status);
        } else if (text.equals("MEMORY")) {
            answer("MEMORY", memory);
        } else if (text.equals("DATA")) {
            answer("DATA", data);
        } else if (text.startsWith("MEMORY-")) {
            send(write("MEMORY", text, 0));
        } else if (text.startsWith("DATA-")) {
            send(write("DATA", text, 1));
        }
    }

    private void answer(String word, String fields) {
        send(word + "\n" + fields + "." + checksum(fields) + ".");
    }

    /** A write is "WORD-password\nfields.checksum."; the version stands in field versionField. */
    private String write(String word, String text, int versionField) {
        int newline = text.indexOf('\n');
        if (newline < 0 || !text.substring(word.length() + 1, newline).equals(password)) {
            return "PasswordError";
        }
        String[] body = text.substring(newline + 1).split("\\.");
        String fields = body.length > 0 ? body[0] : "";
        if (body.length < 2 || !body[1].equals(Integer.toString(checksum(fields)))) {
            return "ChecksumError";
        }
        String[] values = fields.split(";", -1);
        if (values.length <= versionField || !values[versionField].equals("4")) {
            return "VersionError";
        }
        if (word.equals("MEMORY")) {
            memory = fields;
        } else {
            // The data keeps its own sequence number
            data = data.substring(0, data.indexOf(';')) + fields.substring(fields.indexOf(';'));
        }
        return "OK";
    }

    /** Delivers text to the app as an SMS from this device's number. */
    public void send(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        pdu.write(number.replace("+", "").length());
        byte[] address = PhoneNumberUtils.networkPortionToCalledPartyBCD(number);
        pdu.write(address, 0, address.length); // type of address, then the digits in swapped BCD
        pdu.write(0); // protocol identifier
        pdu.write(0); // GSM 7-bit default alphabet
        byte[] timestamp = {0x62, 0x10, 0x10, 0, 0, 0, 0};
        pdu.write(timestamp, 0, timestamp.length);
        try {
            byte[] userData = GsmAlphabet.stringToGsm7BitPacked(text); // septet count, then the text
            pdu.write(userData, 0, userData.length);
        } catch (EncodeException e) {
            throw new IllegalArgumentException(e);
        }
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }
}

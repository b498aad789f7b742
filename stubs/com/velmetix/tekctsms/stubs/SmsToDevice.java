package com.velmetix.tekctsms.stubs;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Stand-in for the phone network: Robolectric's SmsManager, which also hands each SMS that the app
 * sends to the TekctDevice at that number. Registered in robolectric.properties.
 */
@Implements(SmsManager.class)
public class SmsToDevice extends ShadowSmsManager {

    @Implementation
    @Override
    protected void sendTextMessage(String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        TekctDevice device = TekctDevice.AT_NUMBER.get(destinationAddress);
        if (device != null) {
            device.receive(text);
        }
    }
}

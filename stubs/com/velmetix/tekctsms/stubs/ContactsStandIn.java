package com.velmetix.tekctsms.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the contacts app and its provider, which Robolectric lacks. It keeps the contacts
 * that whoever starts it adds, serves the two queries MainActivity makes (a contact's _ID and
 * HAS_PHONE_NUMBER; the phone rows of a CONTACT_ID with their DATA), and answers the contacts pick
 * with the chosen contact's URI.
 */
public class ContactsStandIn extends ContentProvider {
    private SQLiteDatabase db;

    public static ContactsStandIn start() {
        return Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, "
                + Contacts.HAS_PHONE_NUMBER + " INTEGER)");
        db.execSQL("CREATE TABLE phones (" + Phone.CONTACT_ID + " INTEGER, " + Phone.DATA + " TEXT)");
        return true;
    }

    /** Adds a contact with one phone number and returns its URI. */
    public Uri add(String phone) {
        ContentValues contact = new ContentValues();
        contact.put(Contacts.HAS_PHONE_NUMBER, 1);
        long id = db.insert("contacts", null, contact);
        ContentValues row = new ContentValues();
        row.put(Phone.CONTACT_ID, id);
        row.put(Phone.DATA, phone);
        db.insert("phones", null, row);
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
    }

    /** Answers the contacts pick that the activity started with the chosen contact. */
    public static void pick(Activity activity, Uri contact) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (!Intent.ACTION_PICK.equals(request.intent.getAction())
                || !Contacts.CONTENT_URI.equals(request.intent.getData())) {
            throw new IllegalStateException("no contacts pick was started: " + request.intent);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(contact));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (uri.getPathSegments().get(0).equals("contacts")) {
            return db.query("contacts", projection, Contacts._ID + " = ?",
                    new String[] {uri.getLastPathSegment()}, null, null, sortOrder);
        }
        return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

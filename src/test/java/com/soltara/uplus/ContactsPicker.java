package com.soltara.uplus;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/**
 * Test helper: the contacts picker is a device. pick() puts one contact in a contacts provider and
 * returns the result the picker hands back for it (a content Uri of ContactsContract.Contacts).
 */
public final class ContactsPicker {

    /**
     * Fixed contact id. Phone rows are returned only when a query asks for this id.
     */
    private static final long ID = 7;
    /**
     * Static because Robolectric creates the provider itself. pick() leaves the number here, so
     * the latest call sets it.
     */
    private static String number;

    private ContactsPicker() {
    }

    /** The picker's answer for a contact with this number (as the phone book writes it, spaces and all). */
    public static Intent pick(String phoneNumber) {
        number = phoneNumber;
        // Registers the provider under the contacts authority, so the app's queries reach it
        // instead of a real phone book.
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        return new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ID));
    }

    /** Answers the contact row and its phone rows. */
    public static class Provider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A phone query must pass the contact id as its first selection argument; any other id
            // gets an empty cursor.
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE});
                if (String.valueOf(ID).equals(selectionArgs[0])) {
                    phones.addRow(new Object[]{ID, number, Phone.TYPE_MOBILE});
                }
                return phones;
            }
            // Any other Uri is answered as the contact itself. Its id is taken from the Uri, and
            // it is flagged as having a phone number.
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{ContentUris.parseId(uri), "朋友", 1});
            return contact;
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
}

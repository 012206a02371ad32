/* Stand-in for the device's media provider (authority "media"), which Robolectric lacks. Android
 * hands the file:// output of an image capture to its scan_file call (for apps that target SDK 29
 * or lower); this answers a content Uri for the file, a new id each scan. Start and the tests
 * register it. */
package com.pridetra.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

public class MediaScanProvider extends ContentProvider {
    private long lastId = 0;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri scanned = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), ++lastId);
        Log.i("MediaProvider", method + " " + arg + " -> " + scanned);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, scanned);
        return out;
    }

    @Override public boolean onCreate() { return true; }
    /**
     * These do nothing here and answer null or 0, unlike Android's media provider, which reads and
     * changes its media tables.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}

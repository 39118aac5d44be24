/*
 * Backs a ContentProvider with an in-memory SQLite database. Each operation first calls table(),
 * which creates the table named by the Uri's first segment and adds any named columns as TEXT.
 * where() and args() then narrow the call to one _id when the Uri has a second segment.
 */
package Evsavan.test;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.stream.Stream;

/**
 * Plays a device provider (contacts, calendar), which Robolectric lacks: each first path segment is a
 * table, columns are added as they are named, and "segment/id" addresses one row by _id.
 */
public class FakeProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so data lives only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri, Iterable<String> columns) {
        String table = uri.getPathSegments().get(0);
        // Table and column names go into the SQL as given, so they must be valid identifiers.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        for (String column : columns) {
            try {
                // Adding a column that exists throws SQLException, which is ignored, so naming a
                // column twice is harmless.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " TEXT");
            } catch (SQLException e) {
                // already there
            }
        }
        return table;
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2)
            return selection;
        // The id placeholder comes first, matching args(). For example, uri .../events/5 with
        // selection "title=?" and args ["A"] gives "_id=? AND (title=?)" with ["5","A"].
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] args) {
        if (uri.getPathSegments().size() < 2)
            return args;
        String id = String.valueOf(ContentUris.parseId(uri));
        return args == null ? new String[] {id} : Stream.concat(Stream.of(id), Arrays.stream(args)).toArray(String[]::new);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        try {
            // Only projection columns are created here. A selection naming a column no write has
            // added fails with SQLException, and the query returns an empty cursor with the
            // projection's columns.
            return db.query(table(uri, Arrays.asList(projection)), projection, where(uri, selection), args(uri, args), null, null, order);
        } catch (SQLException e) { // a selection column nothing has written yet
            return new MatrixCursor(projection);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the Uri with the new row id that SQLite assigned appended.
        return ContentUris.withAppendedId(uri, db.insert(table(uri, values.keySet()), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri, values.keySet()), values, where(uri, selection), args(uri, args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // No columns are named, so the table is only created if absent before the delete runs.
        return db.delete(table(uri, Arrays.<String>asList()), where(uri, selection), args(uri, args));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

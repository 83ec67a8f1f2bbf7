/*
 * Serves the survey table through Android's ContentResolver. A UriMatcher maps the incoming URI to
 * a code, and each operation accepts only the table URI, throwing UnsupportedOperationException
 * for anything else. Queries and writes run directly on the SQLite database taken from the
 * DatabaseHandler that onCreate builds. Cursors from query are registered for change notification
 * on the request URI, and the write methods call notifyChange on that same URI, so observers of
 * the table URI reload after writes. bulkInsert wraps all rows in one transaction and sends a
 * single notification.
 */
package com.teltevia.android.web2rk.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;

public class SurveyProvider extends ContentProvider {

    static final int SURVEY = 100;
    static final int SURVEY_WITH_DATE = 101;
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    private DatabaseHandler databaseHandler;

    static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(SurveyContract.AUTHORITY, SurveyContract.PATH_SURVEY, SURVEY);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // The helper is created once here, so every later query and write shares this one
        // instance.
        databaseHandler = new DatabaseHandler(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor;
        switch (sUriMatcher.match(uri)) {
            case SURVEY:
                //normal case
                SQLiteDatabase db = databaseHandler.getReadableDatabase();
                retCursor = db.query(
                        SurveyContract.SurveyEntry.TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);

        }
        //set notification URI on cursor
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        // Because the cursor now watches the request URI, a notifyChange on that same URI from
        // insert, update, delete or bulkInsert makes its observers requery.
        return retCursor;

    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case SURVEY:
                return SurveyContract.SurveyEntry.CONTENT_TYPE;
            case SURVEY_WITH_DATE:
                return SurveyContract.SurveyEntry.CONTENT_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = databaseHandler.getWritableDatabase();
        Uri returnUri;
        switch (sUriMatcher.match(uri)) {
            case SURVEY: {
                long _id = db.insert(SurveyContract.SurveyEntry.TABLE_NAME, null, values);
                // db.insert returns -1 when the row cannot be written, and that failure becomes an
                // SQLException instead of a returned URI.
                if (_id > 0) {
                    returnUri = SurveyContract.SurveyEntry.buildSurveyUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Notifies on the table URI rather than the new row's URI, so observers of the table see
        // the insert.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = databaseHandler.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int returnCount;
        // A null selection is replaced by "1" so SQLite deletes every row and still reports how
        // many it removed, instead of reporting 0.
        if (null == selection) selection = "1";
        switch (match) {
            case SURVEY:
                returnCount = db.delete(SurveyContract.SurveyEntry.TABLE_NAME, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The notification is skipped when no row changed, sparing observers a needless requery;
        // update follows the same rule.
        if (returnCount != 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return returnCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = databaseHandler.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int returnCount;
        switch (match) {
            case SURVEY:
                returnCount = db.update(SurveyContract.SurveyEntry.TABLE_NAME, values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        if (returnCount != 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return returnCount;
    }

    @Override
    public int bulkInsert(Uri uri, @NonNull ContentValues[] values) {

        final SQLiteDatabase db = databaseHandler.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int returnCount = 0;

        switch (match) {
            case SURVEY:
                db.beginTransaction();
                try {
                    // A row that fails returns -1 and is simply not counted, while the transaction
                    // still commits the others; for three rows with one rejected the method
                    // returns 2.
                    for (ContentValues value : values) {
                        long id = db.insert(SurveyContract.SurveyEntry.TABLE_NAME, null, value);
                        if (id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // endTransaction in finally rolls everything back if an exception escapes
                    // before setTransactionSuccessful, so no partial batch is kept.
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                // The base implementation calls insert once per row, and insert throws for this
                // unknown URI.
                return super.bulkInsert(uri, values);
        }
        return returnCount;
    }

}

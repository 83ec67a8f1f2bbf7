/*
 * Exercises SurveyProvider through the application's ContentResolver in one pass. It inserts an
 * answer row for survey 7, marks it synced with an update, reads it back, then deletes it and
 * counts the whole table. Each step filters on the survey id column with a bound argument, and
 * each asserted count depends on the step before, so the order matters.
 */
package com.teltevia.android.web2rk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.teltevia.android.web2rk.data.SurveyContract.SurveyEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyProviderTest {

    @Test
    public void insertQueryUpdateDeleteThroughTheResolver() {
        // Without this registration the resolver has no provider for SurveyContract.AUTHORITY and
        // could not route SurveyEntry.CONTENT_URI.
        Robolectric.setupContentProvider(SurveyProvider.class, SurveyContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(SurveyEntry.COLUMN_SURVEY_ID, 7);
        values.put(SurveyEntry.COLUMN_QUESTION_SURVEY, 21);
        values.put(SurveyEntry.COLUMN_STRING_VALUE, "yes");
        values.put(SurveyEntry.COLUMN_IS_SYNC, 0);
        Uri row = resolver.insert(SurveyEntry.CONTENT_URI, values);
        // The returned Uri is the content URI followed by a slash and more, the form of an
        // inserted row's address.
        assertTrue(row.toString().startsWith(SurveyEntry.CONTENT_URI + "/"));

        ContentValues synced = new ContentValues();
        synced.put(SurveyEntry.COLUMN_IS_SYNC, 1);
        // Exactly one row matches, the one just inserted, so update reports 1.
        assertEquals(1, resolver.update(SurveyEntry.CONTENT_URI, synced,
                SurveyEntry.COLUMN_SURVEY_ID + "=?", new String[]{"7"}));

        try (Cursor cursor = resolver.query(SurveyEntry.CONTENT_URI, null,
                SurveyEntry.COLUMN_SURVEY_ID + "=?", new String[]{"7"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("yes", cursor.getString(cursor.getColumnIndex(SurveyEntry.COLUMN_STRING_VALUE)));
            assertEquals(1, cursor.getInt(cursor.getColumnIndex(SurveyEntry.COLUMN_IS_SYNC)));
        }

        assertEquals(1, resolver.delete(SurveyEntry.CONTENT_URI, SurveyEntry.COLUMN_SURVEY_ID + "=?", new String[]{"7"}));
        // A count of 0 over the whole unfiltered table shows the delete removed the only row.
        try (Cursor cursor = resolver.query(SurveyEntry.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}

/*
 * Creates and opens the survey database, a single table whose names come from
 * SurveyContract.SurveyEntry. onCreate runs only when the database file does not exist yet.
 * onUpgrade runs when DATABASE_VERSION is higher than the version stored in the file.
 */
package com.teltevia.android.web2rk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltevia.android.web2rk.data.SurveyContract.SurveyEntry;

/**
 * Owns the survey database behind SurveyProvider: the table tbl_survey with the columns of
 * SurveyContract.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "web2rk_survey.db";
    /**
     * Raising this number makes onUpgrade drop the table and build it anew, deleting every stored
     * row, synced or not.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New rows start with both sync flags at 0 unless the insert sets them; AUTOINCREMENT
        // keeps row ids from being reused after deletes.
        db.execSQL("CREATE TABLE " + SurveyEntry.TABLE_NAME + " ("
                + SurveyEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SurveyEntry.COLUMN_QUESTION_SURVEY + " INTEGER, "
                + SurveyEntry.COLUMN_CITY_NAME + " TEXT, "
                + SurveyEntry.COLUMN_DATE_VALUE + " TEXT, "
                + SurveyEntry.COLUMN_FILE_PATH + " TEXT, "
                + SurveyEntry.COLUMN_SURVEY_ID + " INTEGER, "
                + SurveyEntry.COLUMN_ENTRY_DATE + " TEXT, "
                + SurveyEntry.COLUMN_STRING_VALUE + " TEXT, "
                + SurveyEntry.COLUMN_INTEGER_VALUE + " INTEGER, "
                + SurveyEntry.COLUMN_DOUBLE_VALUE + " REAL, "
                + SurveyEntry.COLUMN_SURVEY_TYPE + " TEXT, "
                + SurveyEntry.COLUMN_CREATED_ON + " TEXT, "
                + SurveyEntry.COLUMN_DATA_TYPE + " TEXT, "
                + SurveyEntry.COLUMN_IS_SYNC + " INTEGER DEFAULT 0, "
                + SurveyEntry.COLUMN_IS_FILE_SYNC + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drop succeed even when the table is already gone, and onCreate then
        // builds it from the current column list.
        db.execSQL("DROP TABLE IF EXISTS " + SurveyEntry.TABLE_NAME);
        onCreate(db);
    }
}

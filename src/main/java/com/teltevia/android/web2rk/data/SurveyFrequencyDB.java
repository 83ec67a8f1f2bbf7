package com.teltevia.android.web2rk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps, per survey or active task id, the date it is next due and the date it was last filled,
 * both as MM-dd-yyyy. A new id is due today and has never been filled (filled_date null).
 */
public class SurveyFrequencyDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "survey_frequency.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "survey_frequency";
    private static final String COLUMN_SURVEY_ID = "survey_id";
    private static final String COLUMN_DUE_DATE = "due_date";
    private static final String COLUMN_FILLED_DATE = "filled_date";

    public SurveyFrequencyDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_SURVEY_ID + " TEXT PRIMARY KEY, "
                + COLUMN_DUE_DATE + " TEXT, " + COLUMN_FILLED_DATE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds the ids not yet stored, due today. Ids already stored keep their dates.
     */
    public void addSurveys(ArrayList<String> surveyIds) {
        String today = new SimpleDateFormat("MM-dd-yyyy").format(Calendar.getInstance().getTime());
        SQLiteDatabase db = getWritableDatabase();
        for (String id : surveyIds) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_SURVEY_ID, id);
            values.put(COLUMN_DUE_DATE, today);
            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Returns the row of the id, already moved onto it.
     */
    public Cursor selectSurvey(String surveyId) {
        Cursor cursor = getReadableDatabase().query(TABLE_NAME,
                new String[]{COLUMN_SURVEY_ID, COLUMN_DUE_DATE, COLUMN_FILLED_DATE},
                COLUMN_SURVEY_ID + " = ?", new String[]{surveyId}, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    public void updateSurvey(String surveyId, String filledDate, String dueDate) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FILLED_DATE, filledDate);
        values.put(COLUMN_DUE_DATE, dueDate);
        getWritableDatabase().update(TABLE_NAME, values, COLUMN_SURVEY_ID + " = ?", new String[]{surveyId});
    }
}

/*
 * Defines the names that a content provider and its callers share for one survey table: the
 * authority and content URIs, the MIME types for list and single-row results, and the SQLite table
 * and column names. SurveyEntry.CONTENT_URI is the URI a resolver call uses to reach the table,
 * and buildSurveyUri turns a row id into a per-row URI.
 */
package com.teltevia.android.web2rk.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class SurveyContract {

    public static final String AUTHORITY = "com.teltevia.android.web2rk.zingpainapp48.provider";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final String PATH_SURVEY = "survey";

    /*Inner Class that defines the content of Survey Table*/

    public static final class SurveyEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SURVEY).build();

        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_SURVEY;

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/" + AUTHORITY + "/" + PATH_SURVEY;

        public static final String TABLE_NAME = "tbl_survey";

        public static final String COLUMN_QUESTION_SURVEY = "question_survey";
        public static final String COLUMN_CITY_NAME = "city_name";
        public static final String COLUMN_DATE_VALUE = "date_value";
        public static final String COLUMN_FILE_PATH = "file_path";
        public static final String COLUMN_SURVEY_ID = "survey_id";
        public static final String COLUMN_ENTRY_DATE = "entry_date";
        public static final String COLUMN_STRING_VALUE = "str_value";
        public static final String COLUMN_INTEGER_VALUE = "int_value";
        public static final String COLUMN_DOUBLE_VALUE = "double_value";
        public static final String COLUMN_SURVEY_TYPE = "survey_type";
        public static final String COLUMN_CREATED_ON = "created_on";
        public static final String COLUMN_DATA_TYPE = "data_type";
        public static final String COLUMN_IS_SYNC = "is_synced";

        public static final String COLUMN_IS_FILE_SYNC = "is_file_synced";

        public static Uri buildSurveyUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }


    }
}

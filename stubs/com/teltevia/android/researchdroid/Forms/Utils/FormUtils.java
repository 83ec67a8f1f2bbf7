package com.teltevia.android.researchdroid.Forms.Utils;

import android.graphics.Color;

/**
 * Stand-in for the maker's researchdroid library (not served): the form helper the app calls,
 * written from its callers.
 */
public class FormUtils {

    /** The colour with its HSV brightness scaled by factor (0.7f gives a 30% darker shade). */
    public static int darkenColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.max(0f, Math.min(1f, hsv[2] * factor));
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}

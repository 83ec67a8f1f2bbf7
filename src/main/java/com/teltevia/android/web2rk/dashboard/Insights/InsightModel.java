package com.teltevia.android.web2rk.dashboard.Insights;

/**
 * Element type of the insights dashboard's list field. The dashboard keeps no insight items in it,
 * so the type has no members.
 */
public class InsightModel {
}

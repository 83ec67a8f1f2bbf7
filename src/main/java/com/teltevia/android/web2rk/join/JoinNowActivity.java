/*
 * Shows the join screen and decides where joining leads. onCreate themes the main and ineligible
 * layouts from screens.json, reads feature switches from features.json and saves them to
 * SharedPrefMemory, then adjusts the layout for anonymous users. checkComponents must be parsed
 * before checkIsAnonymousUser and before any Join click, since both read it. The Join button goes
 * to the passcode screen or to the first enabled step chosen by StartSurveys; Learn More and
 * Already Registered open their own activities. A "PrescreenerCancelled" status in the intent
 * swaps in the ineligible layout, and showHideLayouts swaps back.
 */
package com.teltevia.android.web2rk.join;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;

import com.teltevia.android.researchdroid.Forms.Utils.FormUtils;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.consent.ConsentConfirmationActivity;
import com.teltevia.android.web2rk.consent.ConsentControllerActivity;
import com.teltevia.android.web2rk.databinding.ActivityJoinscreenBinding;
import com.teltevia.android.web2rk.survey.SurveyControllerActivity;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.utils.AppUtils;
import com.teltevia.android.web2rk.utils.MixPanelClass;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinNowActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the intent's "status" extra and may be null; only "PrescreenerCancelled" changes
     * the layout.
     */
    String activityStatus = "";
    ActivityJoinscreenBinding mActivityJoinscreenBinding;
    MixPanelClass mixPanelClass;
    /**
     * Parsed features.json; also read on each Join click by StartSurveys, not only during
     * onCreate.
     */
    JSONObject checkComponents;
    private final String prodBaseUrl = "https://appbakery.example/";
    boolean isUserAnonymous;

    SharedPrefMemory spm;
    /**
     * Set in onCreate from has_passcode and read by onClick to choose the Join path.
     */
    boolean hasStudyPasscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared by onCreate and checkIsAnonymousUser; each write is followed by commit.
        spm = new SharedPrefMemory(this, Context.MODE_MULTI_PROCESS, true);

        //
        // Change status bar color
        //
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }
        // Forces light mode regardless of the device setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        AppUtils.startColorCons = getResources().getColor(R.color.colorAccent);

        mixPanelClass = MixPanelClass.getInstance(this);
        MixPanelClass.generateUniqueId(this);

        activityStatus = getIntent().getStringExtra("status");
        String studyId = getResources().getString(R.string.study_id);

        mActivityJoinscreenBinding = ActivityJoinscreenBinding.inflate(getLayoutInflater());
        setContentView(mActivityJoinscreenBinding.getRoot());

        // Both the main and the ineligible layouts get the same background, so switching between
        // them keeps the look.
        mActivityJoinscreenBinding.mainsLayout.setBackground(AppUtils.setcolortomainlayout(getApplicationContext()));
        mActivityJoinscreenBinding.LayoutIneligible.setBackground(AppUtils.setcolortomainlayout(getApplicationContext()));
        creategradientBackroud();
        creatlogobackround();


        // Starts hidden on every path; nothing in this class shows it again.
        mActivityJoinscreenBinding.investigatorgroup.setVisibility(View.GONE);
        mActivityJoinscreenBinding.IdJoinNow.setBackground(AppUtils.createbuttongradient(getApplicationContext()));
        mActivityJoinscreenBinding.IdOk.setBackground(AppUtils.createbuttongradient(getApplicationContext()));
        mActivityJoinscreenBinding.IdJoinNow.setOnClickListener(this);
        mActivityJoinscreenBinding.IdLearnMore.setBackground(AppUtils.createbuttonbackground(getApplicationContext()));
        mActivityJoinscreenBinding.IdLearnMore.setOnClickListener(this);
        mActivityJoinscreenBinding.IdAlreadyRegistered.setBackground(AppUtils.createbuttonbackground(getApplicationContext()));

        mActivityJoinscreenBinding.IdAlreadyRegistered.setOnClickListener(this);

        // The same JSON string is parsed again below for the Learn More text.
        String json = SurveyUtils.loadJSONFromAsset(this, "screens.json");
        // Any parse error is only printed, leaving the screen with its default theme.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jArray = jsonObject.getJSONObject("data").getJSONArray("screens");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject screen = jArray.getJSONObject(i);
                String type = screen.getString("type");
                // Entries of any other type are skipped; join_screen themes the main layout and
                // prescreening_failed_screen the ineligible one.
                if (type.equals("join_screen")) {
                    new JoinScreen(mActivityJoinscreenBinding.outerLayout,
                            getApplicationContext()).ParseTheme(screen);
                }
                if (type.equals("prescreening_failed_screen")) {
                    new JoinScreen(mActivityJoinscreenBinding.outerLayout,
                            getApplicationContext()).ParseThemeforIneligible(screen);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            checkComponents = new JSONObject(SurveyUtils.loadJSONFromAsset(this, "features.json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must follow the features.json parse because it reads checkComponents.
        isUserAnonymous = checkIsAnonymousUser();

        try {
            String learnMoreText = LearnMoreControllerActivity.parseJsonForLearnMoreTxt(json, Integer.parseInt(getResources().getString(R.string.study_id)), isUserAnonymous);
            // An empty text hides Learn More; the anonymous branch below can make it visible
            // again.
            if (learnMoreText.isEmpty()) {
                mActivityJoinscreenBinding.IdLearnMore.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Consent and prescreen are on unless disabled, as StartSurveys takes them. Passcode and
        // dory are off unless enabled.
        boolean hasConsent = checkComponents.optBoolean("has_consent", true);
        hasStudyPasscode = checkComponents.optBoolean("has_passcode", false);
        boolean hasPrescreen = checkComponents.optBoolean("has_prescreen", true);
        boolean hasDory = checkComponents.optBoolean("has_dory", false);

        // Falls back to "researchkit_app" when the app_type resource lookup throws.
        try {
            spm.setAppType(getResources().getString(R.string.app_type));
        } catch (Exception e) {
            spm.setAppType("researchkit_app");
        }
        spm.setHasPasscode(hasStudyPasscode);
        spm.setHasPrescreen(hasPrescreen);
        spm.setHasConsent(hasConsent);
        spm.setHasDory(hasDory);
        // A single commit saves all four flags and the app type together.
        spm.commit();

        if (checkComponents.optBoolean("hide_investigator_info", false)) {
            mActivityJoinscreenBinding.investigatorgroup.setVisibility(View.GONE);
        }

        // Anonymous users get no join buttons, only the powered-by panel and a relabelled Learn
        // More.
        if (isUserAnonymous) {
            mActivityJoinscreenBinding.poweredbyPanel.setVisibility(View.VISIBLE);
            // For study id 37 on that base URL, the extra logo is shown and Learn More is forced
            // visible even if its text was empty.
            if (new URLS(this).getAppBakeryBaseUrl().startsWith("https://appbakery.example") && Integer.parseInt(getResources().getString(R.string.study_id)) == 37) {
                mActivityJoinscreenBinding.lymeLogo.setVisibility(View.VISIBLE);
                mActivityJoinscreenBinding.IdLearnMore.setVisibility(View.VISIBLE);
            }
            mActivityJoinscreenBinding.buttongroup.setVisibility(View.GONE);
            mActivityJoinscreenBinding.IdLearnMore.setText(getResources().getString(R.string.learn_more_label_au));

            // Study id 48 with a matching base URL keeps the organisation group; any other study
            // hides it and moves the guidelines.
            if (Integer.parseInt(studyId) == 48 && getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith("https://appbakery.example/")) {
                mActivityJoinscreenBinding.orginsationgroup.setVisibility(View.VISIBLE);
            } else {
                mActivityJoinscreenBinding.investigatorgroup.setVisibility(View.GONE);           // hide investigator view
                mActivityJoinscreenBinding.orginsationgroup.setVisibility(View.GONE);            // hide organisation view
                ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) mActivityJoinscreenBinding.iconguidelinetop.getLayoutParams());
                // guidePercent is a fraction of the parent: 0.2 on a 1000 px tall parent places
                // the guideline at 200 px.
                params.guidePercent = 0.2f; // range: 0 <-> 1

                mActivityJoinscreenBinding.iconguidelinetop.setLayoutParams(params);
                ConstraintLayout.LayoutParams params1 = ((ConstraintLayout.LayoutParams) mActivityJoinscreenBinding.iconguidelinebottom.getLayoutParams());
                params1.guidePercent = 0.6f; // range: 0 <-> 1

                mActivityJoinscreenBinding.iconguidelinebottom.setLayoutParams(params1);

                ConstraintLayout.LayoutParams params2 = ((ConstraintLayout.LayoutParams) mActivityJoinscreenBinding.backgroundimageguideline.getLayoutParams());
                params2.guidePercent = 0.5f; // range: 0 <-> 1

                mActivityJoinscreenBinding.backgroundimageguideline.setLayoutParams(params2);

            }
        }
        // Checked last, so the ineligible layout overrides whatever the steps above made visible.
        if ("PrescreenerCancelled".equals(activityStatus))
            setLayoutVisibility();
    }

    private void creatlogobackround() {
        // (int)(0.10 * 255) is 25, about 10% opacity of the accent colour.
        int color = ColorUtils.setAlphaComponent(getResources().getColor(R.color.colorAccent), (int) (0.10 * 255));
        GradientDrawable shape1 = new GradientDrawable();
        shape1.setShape(GradientDrawable.RECTANGLE);
        shape1.setColor(color);
        // Eight values give x and y radii for each corner, so all four corners are rounded by 70
        // px.
        shape1.setCornerRadii(new float[]{70, 70, 70, 70, 70, 70, 70, 70});
        mActivityJoinscreenBinding.includeiconlayot.iconbackcolor.setBackground(shape1);
        // When AppUtils.CheckhApp returns true, the default icon is replaced with pcos_logo.
        if (AppUtils.CheckhApp(getApplicationContext())) {
            mActivityJoinscreenBinding.includeiconlayot.appIconView.setImageDrawable(getResources().getDrawable(R.drawable.pcos_logo));
        }
    }

    private void creategradientBackroud() {
        // (int)(0.60 * 255) is 153, so the gradient fades from the full accent colour to 60%
        // opacity.
        int color = ColorUtils.setAlphaComponent(getResources().getColor(R.color.colorAccent), (int) (0.60 * 255));
        GradientDrawable shape = AppUtils.createGradientColor(getResources().getColor(R.color.colorAccent), color);
        shape.setShape(GradientDrawable.RECTANGLE);
        // Pairs run top-left, top-right, bottom-right, bottom-left: the top is square and the
        // bottom is rounded by 80 px.
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 80, 80, 80, 80});
        mActivityJoinscreenBinding.backgrounddrawab.setBackground(shape);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than the three registered buttons are ignored.
        switch (view.getId()) {
            case R.id.IdJoinNow:
                MixPanelClass.trackEvent("Join Study", mActivityJoinscreenBinding.IdJoinNow.getText().toString(), this);
                // A study passcode takes priority; StartSurveys runs only when none is required.
                if (hasStudyPasscode) {
                    startActivity(new Intent(this, StudyPasswordActivity.class));
                } else {
                    StartSurveys();
                }
                break;
            case R.id.IdLearnMore:
                MixPanelClass.trackEvent("Learn More ", mActivityJoinscreenBinding.IdLearnMore.getText().toString(), this);
                startActivity(new Intent(this, LearnMoreControllerActivity.class));
                break;
            case R.id.IdAlreadyRegistered:
                MixPanelClass.trackEvent("Already Registered", mActivityJoinscreenBinding.IdAlreadyRegistered.getText().toString(), this);
                startActivity(new Intent(this, AlreadyRegistered.class));
                break;
        }
    }

    /**
     * Shows the ineligible panel and darkens the status bar with factor 0.7 to match it.
     */
    public void setLayoutVisibility() {
        mActivityJoinscreenBinding.mainsLayout.setVisibility(View.GONE);
        mActivityJoinscreenBinding.LayoutIneligible.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(FormUtils.darkenColor(getResources().getColor(R.color.colorAccent), 0.7f));
        }
    }

    /**
     * Reverses setLayoutVisibility, restoring the main layout and the plain accent status bar.
     */
    public void showHideLayouts(View view) {
        //
        // Change status bar color
        //
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }
        mActivityJoinscreenBinding.mainsLayout.setVisibility(View.VISIBLE);
        mActivityJoinscreenBinding.LayoutIneligible.setVisibility(View.GONE);
    }

    /**
     * Picks the first enabled step in this order: prescreen, consent, consent confirmation, then a
     * "nofeature" survey. Missing keys count as enabled, so an empty features object starts the
     * prescreen, and {"has_prescreen":false} starts the consent survey.
     */
    private void StartSurveys() {
        if (checkComponents.optBoolean("has_prescreen", true)) {
            Intent intent = new Intent(this, SurveyControllerActivity.class);
            intent.putExtra("survey_type", "pre_screen");
            startActivity(intent);

        } else if (checkComponents.optBoolean("has_consent", true)) {
            Intent intent = new Intent(this, SurveyControllerActivity.class);
            intent.putExtra("survey_type", "consent_screen");
            startActivity(intent);

        } else if (checkComponents.optBoolean("has_consent_confirmation", true)) {
            Intent intent = new Intent(this, ConsentConfirmationActivity.class);
            // Consent confirmation starts a new task and clears the old one, so Back cannot return
            // here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SurveyControllerActivity.class);
            intent.putExtra("survey_type", "nofeature");
            startActivity(intent);
        }
    }


    /**
     * Opens the consent controller as the root of a new task, clearing the current one.
     */
    public void StartConsentActivity() {
        Intent intent = new Intent(this, ConsentControllerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private boolean checkIsAnonymousUser() {
        // Only the true case writes to spm; when the key is missing or false, nothing is stored.
        if (checkComponents.optBoolean("is_user_anonymous", false)) {
            spm.setIsAnonymousUser(true);
            spm.commit();
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}

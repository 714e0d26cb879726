package com.samsung.android.wear.calculator.complication;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.util.Log;

import androidx.wear.watchface.complications.data.i_2;
import androidx.wear.watchface.complications.data.j_2;
import androidx.wear.watchface.complications.data.m_2;
import androidx.wear.watchface.complications.data.q_2;
import androidx.wear.watchface.complications.data.r_2;
import androidx.wear.watchface.complications.data.s_2;
import androidx.wear.watchface.complications.data.t_2;

import com.samsung.android.wear.calculator.R;
import com.samsung.android.wear.calculator.main.CalculatorActivity;

import r0.h_2;

import analytics.LocaleSettings;

/**
 * Complication provider showing the app name and icon; a non-preview complication opens
 * CalculatorActivity when tapped.
 */
public class CalculatorComplicationProviderService extends r0.a_2 {
    private static final String TAG = CalculatorComplicationProviderService.class.getSimpleName();

    @Override
    public androidx.wear.watchface.complications.data.a_2 c(androidx.wear.watchface.complications.data.c_2 type) {
        Log.d(TAG, "getPreviewData");
        // Preview data uses its own icon and carries no tap action.
        return createComplicationData(type, Icon.createWithResource(this, R.drawable.complication_calculator_icon_galaxywearable_and_watchfaceslist), true);
    }

    @Override
    public void d(int complicationInstanceId,
                  androidx.wear.watchface.complications.data.c_2 type) {
        Log.d(TAG, "onComplicationActivated");
        // Calls through so the base class still handles activation.
        super.d(complicationInstanceId, type);
    }

    @Override
    public void e(int complicationInstanceId) {
        Log.d(TAG, "onComplicationDeactivated");
        // Calls through so the base class still handles deactivation.
        super.e(complicationInstanceId);
    }

    @Override
    public void f(h_2 request, r0.a_2.b_2 listener) {
        Log.d(TAG, "onComplicationRequest " + request.a());
        // Long text uses the edge icon; every other type uses the middle icon.
        Icon image = Icon.createWithResource(this,
                request.a() == androidx.wear.watchface.complications.data.c_2.LONG_TEXT
                        ? R.drawable.complication_calculator_icon_edge
                        : R.drawable.complication_calculator_icon_middle);
        androidx.wear.watchface.complications.data.a_2 reply = createComplicationData(request.a(), image, false);
        // A failure while replying is logged rather than thrown to the caller.
        try {
            listener.a(reply);
        } catch (Exception e) {
            Log.e(TAG, "Request complication failed " + e.getMessage());
        }
    }

    protected androidx.wear.watchface.complications.data.a_2 createComplicationData(
            androidx.wear.watchface.complications.data.c_2 type, Icon image, boolean preview) {
        // The app name is the only text, used for every complication type.
        m_2 complicationText = new m_2.a_2(
                getString(R.string.app_name)).a();
        i_2 icon = createIconData(image);
        // A preview has no tap action
        PendingIntent launchIntent = null;
        if (!preview) {
            launchIntent = createLaunchIntent();
        }

        // Types other than these four return null, so no data is built for them.
        switch (type) {
            case SHORT_TEXT:
                return buildShortText(complicationText, icon, launchIntent);
            case LONG_TEXT:
                return buildLongText(complicationText, icon, launchIntent);
            case MONOCHROMATIC_IMAGE:
                return buildMonochromaticImage(complicationText, icon, launchIntent);
            case SMALL_IMAGE:
                return buildSmallImage(complicationText, launchIntent);
            default:
                return null;
        }
    }

    protected androidx.wear.watchface.complications.data.a_2 buildLongText(
            androidx.wear.watchface.complications.data.b_2 complicationText, i_2 icon, PendingIntent launchIntent) {
        // The app name is passed for both constructor arguments.
        return new androidx.wear.watchface.complications.data.h_2.a_2(complicationText, complicationText)
                .b(icon)
                .c(launchIntent)
                .a();
    }

    protected androidx.wear.watchface.complications.data.a_2 buildMonochromaticImage(
            androidx.wear.watchface.complications.data.b_2 complicationText, i_2 icon, PendingIntent launchIntent) {
        return new j_2.a_2(icon, complicationText)
                .b(launchIntent)
                .a();
    }

    protected androidx.wear.watchface.complications.data.a_2 buildShortText(
            androidx.wear.watchface.complications.data.b_2 complicationText, i_2 icon, PendingIntent launchIntent) {
        return new q_2.a_2(complicationText, complicationText)
                .c(launchIntent)
                .b(icon)
                .a();
    }

    protected androidx.wear.watchface.complications.data.a_2 buildSmallImage(
            androidx.wear.watchface.complications.data.b_2 complicationText, PendingIntent launchIntent) {
        // Always uses the middle icon, whatever image was passed to createComplicationData.
        return new s_2.a_2(createSmallIconData(), complicationText)
                .b(launchIntent).a();
    }

    protected i_2 createIconData(Icon icon) {
        return new i_2.a_2(icon).a();
    }

    protected PendingIntent createLaunchIntent() {
        Intent launchIntent = new Intent(this, CalculatorActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the start does not come from an activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 and an equal intent make every call resolve to the same PendingIntent;
        // FLAG_IMMUTABLE is used only when LocaleSettings requires it.
        return PendingIntent.getActivity(this, 0, launchIntent, LocaleSettings.isImmutableFlagRequired() ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected r_2 createSmallIconData() {
        return new r_2.a_2(Icon.createWithResource(this, R.drawable.complication_calculator_icon_middle), t_2.ICON)
                .a();
    }

}

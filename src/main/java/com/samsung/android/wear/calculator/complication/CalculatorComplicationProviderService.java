/*
 * Supplies the calculator's watch-face complication. Preview and live requests both go through
 * createComplicationData, which uses the app name as text, wraps the given icon, and picks a
 * builder by complication type. Only a live request gets a tap action, which launches the
 * calculator activity. Types other than short text, long text, monochromatic image and small image
 * produce null.
 */
package com.samsung.android.wear.calculator.complication;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.util.Log;

import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.ComplicationText;
import androidx.wear.watchface.complications.data.ComplicationType;
import androidx.wear.watchface.complications.data.LongTextComplicationData;
import androidx.wear.watchface.complications.data.MonochromaticImage;
import androidx.wear.watchface.complications.data.MonochromaticImageComplicationData;
import androidx.wear.watchface.complications.data.PlainComplicationText;
import androidx.wear.watchface.complications.data.ShortTextComplicationData;
import androidx.wear.watchface.complications.data.SmallImage;
import androidx.wear.watchface.complications.data.SmallImageComplicationData;
import androidx.wear.watchface.complications.data.SmallImageType;
import androidx.wear.watchface.complications.datasource.ComplicationDataSourceService;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;

import com.samsung.android.wear.calculator.R;
import com.samsung.android.wear.calculator.main.CalculatorActivity;

import analytics.LocaleSettings;

public class CalculatorComplicationProviderService extends ComplicationDataSourceService {
    private static final String TAG = CalculatorComplicationProviderService.class.getSimpleName();

    @Override
    public ComplicationData getPreviewData(ComplicationType type) {
        Log.d(TAG, "getPreviewData");
        // Previews use a separate icon and pass preview as true, so no launch intent is built for
        // them.
        return createComplicationData(type, Icon.createWithResource(this, R.drawable.complication_calculator_icon_galaxywearable_and_watchfaceslist), true);
    }

    @Override
    public void onComplicationActivated(int complicationInstanceId, ComplicationType type) {
        Log.d(TAG, "onComplicationActivated");
        super.onComplicationActivated(complicationInstanceId, type);
    }

    @Override
    public void onComplicationDeactivated(int complicationInstanceId) {
        Log.d(TAG, "onComplicationDeactivated");
        super.onComplicationDeactivated(complicationInstanceId);
    }

    @Override
    public void onComplicationRequest(ComplicationRequest request, ComplicationRequestListener listener) {
        Log.d(TAG, "onComplicationRequest " + request.getComplicationType());
        // Long-text slots get the edge icon; every other type gets the middle icon.
        Icon image = Icon.createWithResource(this,
                request.getComplicationType() == ComplicationType.LONG_TEXT
                        ? R.drawable.complication_calculator_icon_edge
                        : R.drawable.complication_calculator_icon_middle);
        ComplicationData reply = createComplicationData(request.getComplicationType(), image, false);
        // Any exception thrown while delivering the data is logged and not rethrown.
        try {
            listener.onComplicationData(reply);
        } catch (Exception e) {
            Log.e(TAG, "Request complication failed " + e.getMessage());
        }
    }

    protected ComplicationData createComplicationData(
            ComplicationType type, Icon image, boolean preview) {
        // The same text object is passed as both the displayed text and the content description in
        // each builder below.
        PlainComplicationText complicationText = new PlainComplicationText.Builder(
                getString(R.string.app_name)).build();
        MonochromaticImage icon = createIconData(image);
        // A preview has no tap action
        PendingIntent launchIntent = null;
        if (!preview) {
            launchIntent = createLaunchIntent();
        }

        // The switch picks the builder; a type it does not handle returns null.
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

    protected ComplicationData buildLongText(
            ComplicationText complicationText, MonochromaticImage icon, PendingIntent launchIntent) {
        return new LongTextComplicationData.Builder(complicationText, complicationText)
                .setMonochromaticImage(icon)
                .setTapAction(launchIntent)
                .build();
    }

    protected ComplicationData buildMonochromaticImage(
            ComplicationText complicationText, MonochromaticImage icon, PendingIntent launchIntent) {
        return new MonochromaticImageComplicationData.Builder(icon, complicationText)
                .setTapAction(launchIntent)
                .build();
    }

    protected ComplicationData buildShortText(
            ComplicationText complicationText, MonochromaticImage icon, PendingIntent launchIntent) {
        return new ShortTextComplicationData.Builder(complicationText, complicationText)
                .setTapAction(launchIntent)
                .setMonochromaticImage(icon)
                .build();
    }

    protected ComplicationData buildSmallImage(
            ComplicationText complicationText, PendingIntent launchIntent) {
        // Ignores the icon passed to createComplicationData and always uses the middle icon as a
        // small ICON-type image.
        return new SmallImageComplicationData.Builder(createSmallIconData(), complicationText)
                .setTapAction(launchIntent).build();
    }

    protected MonochromaticImage createIconData(Icon icon) {
        return new MonochromaticImage.Builder(icon).build();
    }

    protected PendingIntent createLaunchIntent() {
        Intent launchIntent = new Intent(this, CalculatorActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is required because the activity is started from a service context rather than
        // from another activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 and an equal intent make every call resolve to the same PendingIntent.
        // The flag is FLAG_IMMUTABLE when LocaleSettings reports it is required, otherwise
        // FLAG_UPDATE_CURRENT.
        return PendingIntent.getActivity(this, 0, launchIntent, LocaleSettings.isImmutableFlagRequired() ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected SmallImage createSmallIconData() {
        return new SmallImage.Builder(Icon.createWithResource(this, R.drawable.complication_calculator_icon_middle), SmallImageType.ICON)
                .build();
    }

}

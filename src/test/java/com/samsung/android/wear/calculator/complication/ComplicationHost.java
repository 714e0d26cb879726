/*
 * Drives the calculator's complication data source service as a watch face would and reduces its
 * reply to a comparable line. ask builds and creates the service, then either reads preview data
 * or runs activation, one request and deactivation for complication id 1. It destroys the service
 * on both paths. request calls ask and formats the reply's type, text, icon resource name and tap
 * target.
 */
package com.samsung.android.wear.calculator.complication;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.drawable.Icon;

import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.ComplicationText;
import androidx.wear.watchface.complications.data.ComplicationType;
import androidx.wear.watchface.complications.data.MonochromaticImage;
import androidx.wear.watchface.complications.data.MonochromaticImageComplicationData;
import androidx.wear.watchface.complications.data.SmallImageComplicationData;
import androidx.wear.watchface.complications.data.TextData;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicReference;

/** Plays the watch face that asks the calculator's complication data source for its data. */
public final class ComplicationHost {
    private ComplicationHost() {
    }

    /**
     * Starts the service as the system does and asks it for one type (a ComplicationType name such as SHORT_TEXT
     * or RANGED_VALUE): the preview data, or activation, one request and deactivation.
     */
    public static ComplicationData ask(String type, boolean preview) {
        // valueOf throws IllegalArgumentException for a name that is not a ComplicationType
        // constant.
        ComplicationType complicationType = ComplicationType.valueOf(type);
        ServiceController<CalculatorComplicationProviderService> controller =
                Robolectric.buildService(CalculatorComplicationProviderService.class).create();
        CalculatorComplicationProviderService service = controller.get();
        try {
            if (preview) {
                return service.getPreviewData(complicationType);
            }
            AtomicReference<ComplicationData> reply = new AtomicReference<>();
            // The listener stores the reply, so the result is whatever the service passed back
            // during the call, or null if nothing was passed.
            service.onComplicationActivated(1, complicationType);
            service.onComplicationRequest(new ComplicationRequest(complicationType), reply::set);
            service.onComplicationDeactivated(1);
            return reply.get();
        } finally {
            // Destroying in finally runs after both the preview and the request path, and also
            // when one of them throws.
            controller.destroy();
        }
    }

    /**
     * Asks as {@link #ask} and describes the reply in one line: "complication: KIND text=…
     * image=<resource name> tap=<activity or none>" or "complication: null".
     */
    public static String request(String type, boolean preview) {
        ComplicationData data = ask(type, preview);
        // A null reply, such as the one for RANGED_VALUE, prints without text, image or tap.
        if (data == null) {
            return "complication: null";
        }
        ComplicationText text;
        Icon image;
        // Replies come in three shapes. Anything that is neither text data nor monochromatic image
        // data is cast to SmallImageComplicationData, and any other kind throws
        // ClassCastException.
        if (data instanceof TextData) {
            text = ((TextData) data).getText();
            // icon() turns a missing monochromatic image into null, which prints as image=none.
            image = icon(((TextData) data).getMonochromaticImage());
        } else if (data instanceof MonochromaticImageComplicationData) {
            text = ((MonochromaticImageComplicationData) data).getContentDescription();
            image = icon(((MonochromaticImageComplicationData) data).getMonochromaticImage());
        } else {
            text = ((SmallImageComplicationData) data).getContentDescription();
            image = ((SmallImageComplicationData) data).getSmallImage().getImage();
        }
        String tap = "none";
        if (data.getTapAction() != null) {
            ComponentName component = shadowOf(data.getTapAction()).getSavedIntent().getComponent();
            // Only the simple class name is kept, so "…main.CalculatorActivity" prints as
            // CalculatorActivity.
            tap = component.getClassName().substring(component.getClassName().lastIndexOf('.') + 1);
        }
        // The icon is taken to be built from a resource; getResourceEntryName gives its bare name,
        // such as complication_calculator_icon_middle.
        String imageName = image == null ? "none"
                : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(image.getResId());
        return "complication: " + data.getType() + " text=" + text.getText() + " image=" + imageName
                + " tap=" + tap;
    }

    private static Icon icon(MonochromaticImage image) {
        return image == null ? null : image.getImage();
    }
}

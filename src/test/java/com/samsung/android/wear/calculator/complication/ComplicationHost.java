package com.samsung.android.wear.calculator.complication;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.drawable.Icon;

import androidx.wear.watchface.complications.data.a_2;
import androidx.wear.watchface.complications.data.b_2;
import androidx.wear.watchface.complications.data.c_2;
import androidx.wear.watchface.complications.data.i_2;
import androidx.wear.watchface.complications.data.j_2;
import androidx.wear.watchface.complications.data.s_2;
import androidx.wear.watchface.complications.data.TextData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicReference;

/** Plays the watch face that asks the calculator's complication data source for its data. */
public final class ComplicationHost {
    private ComplicationHost() {
    }

    /**
     * Starts the service as the system does and asks it for one type (a c_2 name such as SHORT_TEXT
     * or RANGED_VALUE): the preview data, or activation, one request and deactivation.
     */
    public static a_2 ask(String type, boolean preview) {
        c_2 complicationType = c_2.valueOf(type);
        ServiceController<CalculatorComplicationProviderService> controller =
                Robolectric.buildService(CalculatorComplicationProviderService.class).create();
        CalculatorComplicationProviderService service = controller.get();
        try {
            if (preview) {
                return service.c(complicationType);
            }
            AtomicReference<a_2> reply = new AtomicReference<>();
            service.d(1, complicationType);
            service.f(new r0.h_2(complicationType), reply::set);
            service.e(1);
            return reply.get();
        } finally {
            controller.destroy();
        }
    }

    /**
     * Asks as {@link #ask} and describes the reply in one line: "complication: KIND text=…
     * image=<resource name> tap=<activity or none>" or "complication: null".
     */
    public static String request(String type, boolean preview) {
        a_2 data = ask(type, preview);
        if (data == null) {
            return "complication: null";
        }
        b_2 text;
        Icon image;
        if (data instanceof TextData) {
            text = ((TextData) data).getText();
            image = icon(((TextData) data).getMonochromaticImage());
        } else if (data instanceof j_2) {
            text = ((j_2) data).getContentDescription();
            image = icon(((j_2) data).getMonochromaticImage());
        } else {
            text = ((s_2) data).getContentDescription();
            image = ((s_2) data).getSmallImage().getImage();
        }
        String tap = "none";
        if (data.getTapAction() != null) {
            ComponentName component = shadowOf(data.getTapAction()).getSavedIntent().getComponent();
            tap = component.getClassName().substring(component.getClassName().lastIndexOf('.') + 1);
        }
        String imageName = image == null ? "none"
                : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(image.getResId());
        return "complication: " + data.getType() + " text=" + text.getText() + " image=" + imageName
                + " tap=" + tap;
    }

    private static Icon icon(i_2 image) {
        return image == null ? null : image.getImage();
    }
}

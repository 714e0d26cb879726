/*
 * Checks what the calculator's complication data source gives a watch face for each complication
 * type, with ComplicationHost turning each reply into one line. Text and image types carry the
 * name, a middle or edge icon and a tap that opens CalculatorActivity. RANGED_VALUE gets no data.
 * Previews carry no tap, and a SHORT_TEXT preview uses its own icon.
 */
package com.samsung.android.wear.calculator.complication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorComplicationProviderServiceTest {
    /**
     * These suffixes match the resource entry names and simple activity name that
     * ComplicationHost.request prints.
     */
    private static final String MIDDLE = " image=complication_calculator_icon_middle";
    private static final String EDGE = " image=complication_calculator_icon_edge";
    private static final String PREVIEW =
            " image=complication_calculator_icon_galaxywearable_and_watchfaceslist";
    private static final String TAP = " tap=CalculatorActivity";

    @Test
    public void watchFaceGetsNameIconAndTapPerTypeAndPreviewWithoutTap() {
        assertEquals("complication: SHORT_TEXT text=Calculator" + MIDDLE + TAP,
                ComplicationHost.request("SHORT_TEXT", false));
        assertEquals("complication: LONG_TEXT text=Calculator" + EDGE + TAP,
                ComplicationHost.request("LONG_TEXT", false));
        assertEquals("complication: MONOCHROMATIC_IMAGE text=Calculator" + MIDDLE + TAP,
                ComplicationHost.request("MONOCHROMATIC_IMAGE", false));
        assertEquals("complication: SMALL_IMAGE text=Calculator" + MIDDLE + TAP,
                ComplicationHost.request("SMALL_IMAGE", false));
        assertEquals("complication: null", ComplicationHost.request("RANGED_VALUE", false));

        assertEquals("complication: SHORT_TEXT text=Calculator" + PREVIEW + " tap=none",
                ComplicationHost.request("SHORT_TEXT", true));
        // Unlike SHORT_TEXT, the SMALL_IMAGE preview keeps the middle icon and drops only the tap.
        assertEquals("complication: SMALL_IMAGE text=Calculator" + MIDDLE + " tap=none",
                ComplicationHost.request("SMALL_IMAGE", true));

        // The tap's saved intent must carry FLAG_ACTIVITY_NEW_TASK, which Android requires when an
        // activity is started from outside an activity.
        Intent tap = shadowOf(ComplicationHost.ask("SHORT_TEXT", false).getTapAction()).getSavedIntent();
        assertNotEquals(0, tap.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

/*
 * Turns UI element ids into analytics screen ids and event codes and reports them. Each log method
 * picks a screen id and a code, and sometimes a detail string. It hands them to sendEvent or
 * sendEventWithDetail, which log the pair to logcat and then build an event for the shared
 * AnalyticsReporter instance. The button mapping reads the keypad page flag from LocaleSettings,
 * so that flag must be current when logButtonEvent runs.
 */
package analytics;

import android.util.Log;

import com.samsung.android.wear.calculator.R;

import java.util.HashMap;
import java.util.Map;

import reporting.AnalyticsReporter;
import reporting.EventBuilder;

public class EventLogger {
    public static void logButtonEvent(int id) {
        String detail;

        // Ids not listed send nothing. For add, divide and subtract, the keypad page chooses
        // between the shared code CL1006 with a detail and a separate code per key. Multiply
        // always sends CL1006, and only its detail text depends on the page.
        switch (id) {
            case R.id.calc_handle_btn_history:
                // The history and delete handles, clear and equal all report on screen 001, each
                // with its own fixed code.
                sendEvent("001", "CL1024");
                break;
            case R.id.calc_handle_btn_delete:
                sendEvent("001", "CL1003");
                break;
            case R.id.calc_keypad_btn_clear:
                sendEvent("001", "CL1004");
                break;
            case R.id.calc_keypad_btn_equal:
                sendEvent("001", "CL1005");
                break;
            case R.id.calc_keypad_btn_add:
                if (LocaleSettings.isFirstKeypadPage()) {
                    detail = "Plus";
                    sendEventWithDetail("001", "CL1006", detail);
                } else {
                    // Example: on the second keypad page the add key sends CL1022 with no detail,
                    // where the first page sends CL1006 with detail Plus.
                    sendEvent("001", "CL1022");
                }
                break;
            case R.id.calc_keypad_btn_mul:
                if (LocaleSettings.isFirstKeypadPage()) {
                    detail = "Multiplication";
                } else {
                    detail = "Percent";
                }
                sendEventWithDetail("001", "CL1006", detail);
                break;
            case R.id.calc_keypad_btn_div:
                if (LocaleSettings.isFirstKeypadPage()) {
                    detail = "Division";
                    sendEventWithDetail("001", "CL1006", detail);
                } else {
                    sendEvent("001", "CL1007");
                }
                break;
            case R.id.calc_keypad_btn_sub:
                if (LocaleSettings.isFirstKeypadPage()) {
                    detail = "Minus";
                    sendEventWithDetail("001", "CL1006", detail);
                } else {
                    sendEvent("001", "CL1008");
                }
                break;
            case R.id.calc_change_keypad_btn:
                // The tip and converter buttons report on screen 003, and the two tip-option
                // buttons report on screen 101.
                sendEvent("001", "CL1021");
                break;
            case R.id.calc_btn_tip:
                sendEvent("003", "CL3001");
                break;
            case R.id.calc_btn_converter:
                sendEvent("003", "CL3002");
                break;
            case R.id.percent_tip_button:
                sendEvent("101", "CL1101");
                break;
            case R.id.people_button:
                sendEvent("101", "CL1102");
                break;
        }
    }

    /**
     * Only presses of the done button are reported, and the second id tells which tip option was
     * being edited.
     */
    public static void logDoneEvent(int id, int buttonId) {
        if (id != R.id.button_done) {
            return;
        }


            logTipDoneEvent(buttonId);

    }

    private static void logTipDoneEvent(int buttonId) {
        String eventCode;
        String screenId;
        // The percent tip button maps to 201 with CL1201. Any other id, the people button
        // included, falls through to 202 with CL1202.
        if (buttonId == R.id.percent_tip_button) {
            screenId = "201";
            eventCode = "CL1201";
        } else {
            screenId = "202";
            eventCode = "CL1202";
        }
        sendEvent(screenId, eventCode);
    }

    /**
     * Only category indexes 0 to 7 map to codes, CL2211 to CL2218 in order. Any other value returns
     * without sending.
     */
    public static void logCategoryEvent(int index) {
        String eventCode;
        switch (index) {
            case 0:
                eventCode = "CL2211";
                break;
            case 1:
                eventCode = "CL2212";
                break;
            case 2:
                eventCode = "CL2213";
                break;
            case 3:
                eventCode = "CL2214";
                break;
            case 4:
                eventCode = "CL2215";
                break;
            case 5:
                eventCode = "CL2216";
                break;
            case 6:
                eventCode = "CL2217";
                break;
            case 7:
                eventCode = "CL2218";
                break;
            default:
                return;
        }
        // All eight category codes share screen 2210.
        sendEvent("2210", eventCode);
    }

    public static void logConverterEvent(int id) {
        String eventCode;
        // The four keypad keys only set eventCode and break, so they share screen 2212 below. The
        // unit-done and converter field ids send at once with their own screens and return before
        // that line.
        switch (id) {
            case R.id.converter_keypad_btn_clear:
                eventCode = "CL21202";
                break;
            case R.id.converter_keypad_btn_plus_minus:
                eventCode = "CL21203";
                break;
            case R.id.converter_keypad_btn_backspace:
                eventCode = "CL21201";
                break;
            case R.id.converter_keypad_btn_done:
                eventCode = "CL21204";
                break;
            case R.id.unit_done:
                sendEvent("2211", "CL221101");
                return;
            case R.id.rl_converter_title:
                sendEvent("2200", "CL2001");
                return;
            case R.id.rl_converter_unit_name_from:
                sendEvent("2200", "CL2002");
                return;
            case R.id.tv_converter_value_from:
                sendEvent("2200", "CL2003");
                return;
            case R.id.rl_converter_unit_name_to:
                sendEvent("2200", "CL2004");
                return;
            case R.id.tv_converter_value_to:
                sendEvent("2200", "CL2005");
                return;
            default:
                return;
        }
        // Only the clear, plus-minus, backspace and done keypad cases reach this line.
        sendEvent("2212", eventCode);
    }

    public static void logDrawerOpened() {
        // The drawer event goes on screen 001, the same screen as the keypad buttons.
        sendEvent("001", "CL1009");
    }

    public static void logHistoryCleared() {
        sendEvent("002", "CL1026");
    }

    public static void sendEvent(String screenId, String eventCode) {
        // The log line is written even when screenId is null, and only the report is skipped.
        Log.d("Calculator_SA", "screenID = " + screenId + " / event = " + eventCode);
        if (screenId != null) {
            AnalyticsReporter.getInstance().report(new EventBuilder().setScreenId(screenId).setEventName(eventCode).build());
        }
    }

    public static void sendEventWithDetail(String screenId, String eventCode, String detail) {
        Log.d("Calculator_SA", "screenID = " + screenId + " / event = " + eventCode + " / detail = " + detail);
        if (screenId != null) {
            Map<String, String> detailsMap = new HashMap<>();
            // A null detail still reports the event, with an empty details map.
            if (detail != null) {
                detailsMap.put("det", detail);
            }
            AnalyticsReporter.getInstance().report(new EventBuilder().setScreenId(screenId).setEventName(eventCode).setDetails(detailsMap).build());
        }
    }

    public static void logVerification(String message) {
        // This writes to an info-level log under its own tag and does not go through the analytics
        // reporter.
        Log.i("VerificationLog", message);
    }
}

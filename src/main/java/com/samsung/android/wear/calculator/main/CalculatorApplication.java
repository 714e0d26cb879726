/*
 * Configures the analytics reporter once per process, on a background thread started from
 * onCreate.
 */
package com.samsung.android.wear.calculator.main;

import android.app.Application;

import reporting.AnalyticsReporter;
import reporting.ReportConfigBuilder;

import analytics.SystemTrace;

public class CalculatorApplication extends Application {

    /**
     * Static, so it is shared by every instance in the process; it is only set when initAnalytics
     * gets false.
     */
    private static boolean initialized;

    private void initAnalytics(boolean initNow) {
        if (!initialized) {
            AnalyticsReporter.configure(this, new ReportConfigBuilder()
                    .setTrackingId("YOUR_TRACKING_ID")
                    .setVersion("1.0")
                    .build());
            if (!initNow) {
                initialized = true;
            }
        }
    }

    @Override
    public void onCreate() {
        SystemTrace.beginSection("CalcApp.onCreate");
        super.onCreate();
        // onCreate does not wait for this thread, so the trace section covers only starting it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CalculatorApplication.this.initAnalytics(false);
            }
        }).start();
        SystemTrace.endSection();
    }
}

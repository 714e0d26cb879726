/*
 * Checks that the application's analytics setup runs off the main thread, runs only while the
 * static initialized flag is down, and that key clicks are reported. Robolectric's log stream is
 * replaced by a PrintStream whose println records the thread of each "configured" line. The test
 * resets the flag, calls onCreate again and waits for the flag. It then calls onCreate once more
 * and expects no new configuration, only the report for the clear key.
 */
package com.samsung.android.wear.calculator.main;

import android.os.Looper;

import com.samsung.android.wear.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import reporting.AnalyticsReporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class CalculatorApplicationTest {

    @Test
    public void analyticsIsConfiguredOnceOffTheMainThreadAndHearsKeys() throws Exception {
        // Copy-on-write because worker threads add to the list while the test thread reads it.
        List<Thread> configuring = new CopyOnWriteArrayList<>();
        // ShadowLog writes each log line through this stream's println, which keeps only the
        // threads and prints nothing.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains(AnalyticsReporter.TAG + ": configured")) {
                    configuring.add(Thread.currentThread());
                }
            }
        };
        try {
            // Puts the static flag down so onCreate configures again.
            ReflectionHelpers.setStaticField(CalculatorApplication.class, "initialized", false);
            CalculatorApplication app = (CalculatorApplication) RuntimeEnvironment.getApplication();
            app.onCreate();
            // The flag is set just after the configuration is logged. The start of this test's
            // application may have configured too while the flag was down; after that it stays up.
            for (int i = 0; i < 250 && !ReflectionHelpers.<Boolean>getStaticField(CalculatorApplication.class, "initialized"); i++) {
                Thread.sleep(20);
            }
            Thread.sleep(50);
            // The configuration recorded first, whichever onCreate caused it, ran on a thread
            // other than the main looper's.
            assertNotSame(Looper.getMainLooper().getThread(), configuring.get(0));
            configuring.clear();
            app.onCreate();
            Robolectric.buildActivity(CalculatorActivity.class).setup().get()
                    .findViewById(R.id.calc_keypad_btn_clear).performClick();
            Thread.sleep(200);
            // With the flag up, the second onCreate and the click cause no configuration within
            // 200 ms.
            assertEquals(0, configuring.size());
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AnalyticsReporter.TAG);
            // The last log line under the reporter's tag is the report made for the clear key
            // click.
            assertEquals("report {screen=001, event=CL1004}", logs.get(logs.size() - 1).msg);
        } finally {
            // Restores the default so later tests do not log into this stream.
            ShadowLog.stream = null;
        }
    }
}

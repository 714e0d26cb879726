// Stand-in for the maker's analytics SDK, which no registry serves: it keeps the configuration and
// writes each reported event to the log under one tag instead of sending it anywhere.
package reporting;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class AnalyticsReporter {
    public static final String TAG = "AnalyticsReporter";
    private static final AnalyticsReporter INSTANCE = new AnalyticsReporter();
    private volatile Map<String, String> config;

    public static void configure(Application application, Map<String, String> config) {
        INSTANCE.config = config;
        Log.i(TAG, "configured " + config + " for " + application.getPackageName());
    }

    public static AnalyticsReporter getInstance() {
        return INSTANCE;
    }

    public void report(Map<String, String> event) {
        Log.i(TAG, "report " + event + (config == null ? " (not configured)" : ""));
    }
}

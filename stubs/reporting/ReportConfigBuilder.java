// Stand-in for the maker's analytics SDK (see AnalyticsReporter): builds the reporter's settings.
package reporting;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportConfigBuilder {
    private final Map<String, String> config = new LinkedHashMap<>();

    public ReportConfigBuilder setTrackingId(String trackingId) {
        config.put("trackingId", trackingId);
        return this;
    }

    public ReportConfigBuilder setVersion(String version) {
        config.put("version", version);
        return this;
    }

    public Map<String, String> build() {
        return config;
    }
}

// Stand-in for the maker's analytics SDK (see AnalyticsReporter): builds one event to report.
package reporting;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventBuilder {
    private final Map<String, String> event = new LinkedHashMap<>();

    public EventBuilder setScreenId(String screenId) {
        event.put("screen", screenId);
        return this;
    }

    public EventBuilder setEventName(String eventName) {
        event.put("event", eventName);
        return this;
    }

    public EventBuilder setDetails(Map<String, String> details) {
        event.put("details", details.toString());
        return this;
    }

    public Map<String, String> build() {
        return event;
    }
}

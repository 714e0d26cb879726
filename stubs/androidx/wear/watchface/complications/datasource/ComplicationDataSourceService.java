// Stand-in for the complication data-source service of the watch-face complications library, which
// no registry serves. The watch face (the host) starts the service and calls getPreviewData and the
// onComplication... methods on it.
package androidx.wear.watchface.complications.datasource;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.ComplicationType;

public abstract class ComplicationDataSourceService extends Service {

    /** Receives the data the service built for one request. */
    public interface ComplicationRequestListener {
        void onComplicationData(ComplicationData data);
    }

    /** Preview data for the given type, or null when the type is not served. */
    public abstract ComplicationData getPreviewData(ComplicationType type);

    /** A complication of this source was put on the watch face. */
    public void onComplicationActivated(int complicationInstanceId, ComplicationType type) {
    }

    /** A complication of this source was taken off the watch face. */
    public void onComplicationDeactivated(int complicationInstanceId) {
    }

    /** Answers the request through listener.onComplicationData(data). */
    public abstract void onComplicationRequest(ComplicationRequest request,
            ComplicationRequestListener listener);

    @Override
    public IBinder onBind(Intent intent) {
        // No IPC here: the host holds the started service and calls it directly.
        return null;
    }
}

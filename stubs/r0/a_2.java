// Stand-in for the complication data-source service of the watch-face complications library, which
// no registry serves. The watch face (the host) starts the service and calls c, d, e and f on it.
package r0;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.wear.watchface.complications.data.c_2;

public abstract class a_2 extends Service {

    /** Receives the data the service built for one request. */
    public interface b_2 {
        void a(androidx.wear.watchface.complications.data.a_2 data);
    }

    /** Preview data for the given type, or null when the type is not served. */
    public abstract androidx.wear.watchface.complications.data.a_2 c(c_2 type);

    /** A complication of this source was put on the watch face. */
    public void d(int complicationInstanceId, c_2 type) {
    }

    /** A complication of this source was taken off the watch face. */
    public void e(int complicationInstanceId) {
    }

    /** Answers the request through listener.a(data). */
    public abstract void f(h_2 request, b_2 listener);

    @Override
    public IBinder onBind(Intent intent) {
        // No IPC here: the host holds the started service and calls it directly.
        return null;
    }
}

/*
 * Shows short toasts through one shared helper that cancels its previous toast before showing a
 * new one.
 */
package app.toast;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastHelper {
    private static ToastHelper sInstance;
    private Toast mToast;
    private Handler mHandler;

    /**
     * Lazily creates the shared instance on first call.
     */
    public static ToastHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ToastHelper();
        }
        return sInstance;
    }

    private void showToast() {
        if (this.mToast != null) {
            this.mToast.show();
        }
    }

    /**
     * Empty text is ignored; the Handler binds to the looper of the first calling thread, and
     * showing is posted to it.
     */
    public void show(Context context, String str) {
        if (!str.isEmpty()) {
            if (this.mHandler == null) {
                this.mHandler = new Handler();
            }
            if (this.mToast != null) {
                this.mToast.cancel();
            }
            this.mToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            this.mHandler.post(() -> {
                showToast();
            });
        }
    }
}

/*
 * Hands one touch event to several TouchDelegates registered on the same parent view. The base
 * class gets an empty rectangle, so it claims no touches of its own.
 */
package analytics;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiTouchDelegate extends TouchDelegate {
    private ArrayList<TouchDelegate> delegates = new ArrayList<>();

    public MultiTouchDelegate(View view) {
        super(new Rect(), view);
    }

    public void addDelegate(TouchDelegate touchDelegate) {
        if (touchDelegate != null) {
            this.delegates.add(touchDelegate);
        }
    }

    public void clearDelegates() {
        this.delegates.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float originalX = event.getX();
        float originalY = event.getY();
        boolean result = false;
        Iterator<TouchDelegate> touchDelegateIterator = this.delegates.iterator();
        while (touchDelegateIterator.hasNext()) {
            TouchDelegate touchDelegate = touchDelegateIterator.next();
            // A delegate may shift the event into its target's coordinates, so the original
            // position is restored before each delegate sees it.
            event.setLocation(originalX, originalY);
            // Every delegate gets the event even after another has handled it, and the result is
            // true if any of them returned true.
            if (touchDelegate.onTouchEvent(event) || result) {
                result = true;
            }
        }
        return result;
    }
}

/*
 * Enlarges the touchable areas of child views. expandTouchArea puts one MultiTouchDelegate on the
 * parent. For each non-null child it posts a task that grows the child's hit rectangle by the
 * given margins and adds a TouchDelegate for it. Posting waits until layout has given the child
 * its bounds. getExpandedRect separately builds a rectangle around a view whose sides either grow
 * by half the extra size or take the given base values.
 */
package analytics;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;

public class TouchAreaUtils {
    // The category selects which sides grow by half the extra size and which take the given base bounds.
    public static Rect getExpandedRect(View view, int category, int baseLeft, int baseTop, int baseRight, int baseBottom, int extraWidth, int extraHeight) {
        // The position is truncated to whole pixels, and odd extra sizes lose a pixel, so
        // extraWidth 5 adds 2 to each grown side.
        int viewX = (int) view.getX();
        int viewY = (int) view.getY();
        Rect rect;
        if (category == 1) {
            rect = new Rect(baseLeft, baseTop, viewX + view.getWidth() + (extraWidth / 2), viewY + view.getHeight() + (extraHeight / 2));
        } else if (category == 2) {
            rect = new Rect(viewX - (extraWidth / 2), baseTop, baseRight, viewY + view.getHeight() + (extraHeight / 2));
        } else if (category == 3) {
            rect = new Rect(viewX - (extraWidth / 2), viewY - (extraHeight / 2), baseRight, baseBottom);
        } else if (category == 4) {
            rect = new Rect(baseLeft, viewY - (extraHeight / 2), viewX + view.getWidth() + (extraWidth / 2), baseBottom);
        } else if (category == 5) {
            rect = new Rect(baseLeft, viewY - (extraHeight / 2), viewX + view.getWidth() + (extraWidth / 2), viewY + view.getHeight() + (extraHeight / 2));
        } else if (category == 6) {
            rect = new Rect(viewX - (extraWidth / 2), baseTop, viewX + view.getWidth() + (extraWidth / 2), viewY + view.getHeight() + (extraHeight / 2));
        } else if (category == 7) {
            rect = new Rect(viewX - (extraWidth / 2), viewY - (extraHeight / 2), baseRight, viewY + view.getHeight() + (extraHeight / 2));
        } else if (category == 8) {
            rect = new Rect(viewX - (extraWidth / 2), viewY - (extraHeight / 2), viewX + view.getWidth() + (extraWidth / 2), baseBottom);
        } else if (category == 9) {
            // Example: a view at x 10, y 20, 40 by 30, with extra 20 by 10, gives left 0, top 15,
            // right 60 and bottom 55.
            rect = new Rect(viewX - (extraWidth / 2), viewY - (extraHeight / 2), viewX + view.getWidth() + (extraWidth / 2), viewY + view.getHeight() + (extraHeight / 2));
        } else {
            // Category 0, or any value outside 1 to 9, returns the plain view bounds.
            rect = new Rect(viewX, viewY, view.getWidth() + viewX, view.getHeight() + viewY);
        }
        return rect;
    }

    public static void expandTouchArea(View layout, ArrayList<View> views, int baseLeft, int baseTop, int baseRight, int baseBottom) {
        if (layout == null) {
            return;
        }
        final MultiTouchDelegate multiTouchDelegate = new MultiTouchDelegate(layout);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view != null) {
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        TouchAreaUtils.addExpandedDelegate(view, baseLeft, baseTop, baseRight, baseBottom, multiTouchDelegate);
                    }
                });
                // The same delegate is set on every pass. It is installed before any posted task
                // has run and fills in once the tasks do.
                layout.setTouchDelegate(multiTouchDelegate);
            }
        }
    }

    private static void addExpandedDelegate(View view, int expandLeft, int expandTop, int expandRight, int expandBottom, MultiTouchDelegate multiTouchDelegate) {
        Rect hitRect = new Rect();
        view.getHitRect(hitRect);
        // Here the base values are margins added around the hit rectangle, which uses the parent's
        // coordinates. Example: 0, 0, 48, 48 with margins of 8 becomes -8, -8, 56, 56.
        hitRect.left -= expandLeft;
        hitRect.top -= expandTop;
        hitRect.right += expandRight;
        hitRect.bottom += expandBottom;
        multiTouchDelegate.addDelegate(new TouchDelegate(hitRect, view));
    }
}

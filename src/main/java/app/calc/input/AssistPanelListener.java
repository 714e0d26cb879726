package app.calc.input;

import android.content.Intent;

/**
 * CalculatorDrawerController forwards drawer state, back presses and button launches here. An
 * activity's own setTitle and startActivity serve as the last two.
 */
public interface AssistPanelListener {
    void finishHost();

    void onPanelCollapsed();

    void setActive(boolean active);

    void setTitle(CharSequence title);

    void startActivity(Intent intent);
}

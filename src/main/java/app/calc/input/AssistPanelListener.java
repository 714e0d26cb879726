package app.calc.input;

import android.content.Intent;

/**
 * CalculatorDrawerController forwards drawer state, back presses and button launches here.
 */
public interface AssistPanelListener {
    void finishHost();

    void onPanelCollapsed();

    void setActive(boolean active);

    void setTitle2(String title);

    void startActivity2(Intent intent);
}

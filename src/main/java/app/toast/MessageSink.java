/*
 * Contract for a holder of a text message that can be dismissed or hidden.
 */
package app.toast;

public interface MessageSink {
    void setMessage(String str);

    String getMessage();

    void dismiss();

    void hide();
}

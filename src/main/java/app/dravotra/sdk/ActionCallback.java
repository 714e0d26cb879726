package app.dravotra.sdk;

/**
 * 서비스가 실행한 액션을 전달받는다.
 */
public interface ActionCallback {
    void onAction(String action);
}

package app.dravotra.sdk;

/**
 * 바인더 액션을 지시한다.
 */
interface BinderAction {
    /**
     * One queued request to the service, run only once a service connection exists.
     */
    void execute(String packageName, ActionService actionService);
}

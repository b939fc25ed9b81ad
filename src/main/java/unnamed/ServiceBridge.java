/*
 * Lifecycle-bound bridge that takes a listener, exposes session state and activity, and receives
 * per-channel open, close and error events.
 */
package unnamed;

public interface ServiceBridge extends Lifecycle {
    void attach(ServiceListener listener);

    void destroy();

    SessionState getSession();

    boolean isActive();

    void onChannelClosed(String channel);

    void onChannelError(String channel);

    void onChannelOpened(String channel);
}

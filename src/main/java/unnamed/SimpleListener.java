package unnamed;

/**
 * Listener for a start event and for status updates that carry an int.
 */
public interface SimpleListener {

    void onStatus(int time);

    void onStart();

}

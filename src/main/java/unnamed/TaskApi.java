package unnamed;

/**
 * Only the token string request returns a String result; the other requests complete with Void.
 */
public interface TaskApi {

    ab4<Void> requestDeleteTask(String first, String second, String third);

    boolean isReady();

    boolean isEnabled();

    ab4<String> requestTokenStringTask(String first, String second, String third, String fourth);

    ab4<Void> requestTokenTask(String first, String second, String third);
}

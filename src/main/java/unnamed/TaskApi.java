/*
 * Declares three requests that return tasks built from three or four strings, plus two boolean
 * queries.
 */
package unnamed;

public interface TaskApi {

    Task<Void> requestDeleteTask(String first, String second, String third);

    boolean isReady();

    boolean isEnabled();

    Task<String> requestTokenStringTask(String first, String second, String third, String fourth);

    Task<Void> requestTokenTask(String first, String second, String third);
}

/*
 * Checked exception built from either a message or another exception as its cause.
 */
package unnamed;

public final class WrappedException extends Exception {
    public WrappedException(String msg) {
        super(msg);
    }

    public WrappedException(Exception e) {
        super(e);
    }
}

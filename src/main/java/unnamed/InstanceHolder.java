/*
 * Holds a process-wide OmidHandler in a volatile static field that any caller can replace.
 */
package unnamed;

public final class InstanceHolder {

  public static volatile OmidHandler instance = new OmidHandlerImpl(null);

  public static OmidHandler getInstance() {
    return instance;
  }
}

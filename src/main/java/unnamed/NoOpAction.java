/*
 * An Action whose run does nothing, shared through one instance.
 */
package unnamed;

public final class NoOpAction implements Action {
   public static final Action INSTANCE = new NoOpAction();

   @Override
   public final void run() {
   }
}

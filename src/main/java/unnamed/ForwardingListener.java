/*
 * Relays every onEvent call unchanged, category then action, to the target element's handleEvent
 * method.
 */
package unnamed;

public final class ForwardingListener
  extends Listener
{
  public final Element target;
  
  public ForwardingListener(Element target)
  {
    this.target = target;
  }
  
  @Override
  public final void onEvent(String category, String action)
  {
    target.handleEvent(category, action);
  }
}

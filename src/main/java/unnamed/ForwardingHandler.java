/*
 * Dispatch step that forwards each dispatch() call to the wrapped target's handle().
 */
package unnamed;

public final class ForwardingHandler extends DispatchBase {
  public final ForwardingTarget delegate;

  public ForwardingHandler(ForwardingTarget delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void dispatch() {
    this.delegate.handle();
  }
}

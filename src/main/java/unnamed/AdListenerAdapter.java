/*
 * Passes two callbacks from the yk0 base to listenerHolder.c: d ignores its string and calls a(0),
 * and z0 calls s.
 */
package unnamed;

public final class AdListenerAdapter
extends yk0 {
    public lw1<al0, rx1> listenerHolder;

    public AdListenerAdapter(vz1 owner, lw1 listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    public AdListenerAdapter(vz1 owner, lw1 listenerHolder, xz1 accessMarker) {
        this(owner, listenerHolder);
    }

    @Override
    public final void d(String string) {
        this.listenerHolder.c.a(0);
    }

    @Override
    public final void z0() {
        this.listenerHolder.c.s();
    }
}

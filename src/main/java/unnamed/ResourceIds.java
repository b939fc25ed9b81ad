/*
 * Holds a single resource identifier constant.
 */
package unnamed;

public final class ResourceIds {
    public static final int marker = 0x7f080094;
}

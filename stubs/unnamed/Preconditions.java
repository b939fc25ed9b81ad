// Stand-in for outside library code: the DI library's argument checks.
package unnamed;

class Preconditions {
    static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}

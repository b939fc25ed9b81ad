/*
 * Resolves to a fixed value given at construction, handing it with the stack to
 * ResolverChecks.verify before returning it.
 */
package unnamed;

public final class ConstantResolver implements Resolver {
    public final Object value;

    public ConstantResolver(Object value) {
        this.value = value;
    }

    @Override
    public Object resolve(ResolutionStack stack) {
        ResolverChecks.verify(this.value, stack);
        return this.value;
    }

    public static Resolver wrap(Object value) {
        return new ConstantResolver(value);
    }
}

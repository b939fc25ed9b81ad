package unnamed;

public final class ObjectWrapper2 implements Resolver {
    public final Object value;

    public ObjectWrapper2(Object value) {
        this.value = value;
    }

    @Override
    public Object resolve(ResolutionStack stack) {
        ResolverChecks.verify(this.value, stack);
        return this.value;
    }

    public static Resolver wrap(Object value) {
        return new ObjectWrapper2(value);
    }
}

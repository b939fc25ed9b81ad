package unnamed;

public final class ObjectWrapper2 implements Resolver {
    public final Object value;

    public ObjectWrapper2(Object value) {
        this.value = value;
    }

    @Override
    public Object resolve(ResolutionStack stack) {
        Object obj = this.value;
        ResolverChecks.verify(obj, stack);
        return obj;
    }

    public static Resolver wrap(Object value) {
        return new ObjectWrapper2(value);
    }
}

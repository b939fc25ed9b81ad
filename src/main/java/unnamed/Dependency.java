/*
 * Immutable description of a dependency on an interface. It records a type code (1 required, 2
 * set, 0 shown as optional) and a direct flag, where 0 means direct. Equality and hashing cover
 * all three fields.
 */
package unnamed;

public final class Dependency {
    public final int direct;
    public final Class<?> serviceInterface;
    public final int type;

    /**
     * The required and set factories both pass direct 0, so the dependencies they build report
     * isDirect() as true.
     */
    public static Dependency required(Class<?> anInterface) {
        return new Dependency(anInterface, 1, 0);
    }

    public static Dependency setOf(Class<?> anInterface) {
        return new Dependency(anInterface, 2, 0);
    }

    public Dependency(Class<?> serviceInterface, int type, int direct) {
        // A null interface is rejected here, which lets hashCode and toString dereference it
        // without a check.
        Preconditions.checkNotNull(serviceInterface, "Null dependency anInterface.");
        this.serviceInterface = serviceInterface;
        this.type = type;
        this.direct = direct;
    }

    public Class<?> getServiceInterface() {
        return this.serviceInterface;
    }

    public boolean isDirect() {
        return this.direct == 0;
    }

    public boolean isRequired() {
        return this.type == 1;
    }

    public boolean isSet() {
        return this.type == 2;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Dependency)) {
            return false;
        }
        Dependency dependency = (Dependency) o;
        if (this.serviceInterface != dependency.serviceInterface || this.type != dependency.type || this.direct != dependency.direct) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds interface, type and direct into one int by alternately XOR-ing with and
        // multiplying by 1000003, so every field affects the result.
        return ((((this.serviceInterface.hashCode() ^ 1000003) * 1000003) ^ this.type) * 1000003) ^ this.direct;
    }

    @Override
    public String toString() {
        // Any type other than 1 or 0, such as 2, is printed as "set". The direct field is printed
        // as the boolean direct == 0.
        return "Dependency{anInterface=" + this.serviceInterface + ", type=" + (this.type == 1 ? "required" : this.type == 0 ? "optional" : "set") + ", direct=" + (this.direct == 0) + "}";
    }
}

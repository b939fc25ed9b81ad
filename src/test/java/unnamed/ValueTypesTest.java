/*
 * Checks two value types through their public behaviour: Dependency's kind flags, equality, hash
 * and text, and LibraryVersionValue's null checks, value equality, hash and text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Dependency and LibraryVersionValue.
@RunWith(RobolectricTestRunner.class)
public class ValueTypesTest {

    @Test
    public void dependencyKindsEqualityAndText() {
        Dependency required = Dependency.required(String.class);
        Dependency set = Dependency.setOf(String.class);
        // As the asserts read it, the second argument is the kind (0 optional, 1 required, 2 set),
        // and the third is 0 for a direct dependency and 1 for an indirect one.
        Dependency indirect = new Dependency(String.class, 1, 1);
        assertTrue(required.isRequired() && !required.isSet() && required.isDirect());
        assertTrue(set.isSet() && !set.isRequired());
        assertFalse(indirect.isDirect());

        // Equality and hash cover the interface, the kind and directness, so required() equals the
        // explicit constructor called with 1 and 0.
        assertEquals(required, new Dependency(String.class, 1, 0));
        assertEquals(required.hashCode(), new Dependency(String.class, 1, 0).hashCode());
        assertNotEquals(required, set);
        assertNotEquals(required, indirect);
        assertNotEquals(required, Dependency.required(Integer.class));

        assertEquals("Dependency{anInterface=class java.lang.String, type=required, direct=true}", required.toString());
        assertEquals("Dependency{anInterface=class java.lang.String, type=set, direct=false}",
                new Dependency(String.class, 2, 1).toString());
        assertEquals("Dependency{anInterface=class java.lang.String, type=optional, direct=true}",
                new Dependency(String.class, 0, 0).toString());
        assertEquals("Null dependency anInterface.",
                assertThrows(NullPointerException.class, () -> Dependency.required(null)).getMessage());
    }

    @Test
    public void libraryVersionRefusesNullsAndComparesByValue() {
        assertEquals("Null libraryName",
                assertThrows(NullPointerException.class, () -> new LibraryVersionValue(null, "1")).getMessage());
        assertEquals("Null version",
                assertThrows(NullPointerException.class, () -> new LibraryVersionValue("lib", null)).getMessage());

        LibraryVersionValue value = new LibraryVersionValue("lib", "1.0");
        assertEquals(value, new LibraryVersionValue("lib", "1.0"));
        // An anonymous LibraryVersionBase with the same name and version must count as equal, so
        // equals compares through the base type's getters rather than by concrete class.
        assertEquals(value, new LibraryVersionBase() {
            @Override
            String getLibraryName() {
                return "lib";
            }

            @Override
            String getVersion() {
                return "1.0";
            }
        });
        assertNotEquals(value, new LibraryVersionValue("lib", "2.0"));
        assertNotEquals(value, new LibraryVersionValue("other", "1.0"));
        // The hash starts at 1000003, xors in the name's hash, multiplies by 1000003, then xors in
        // the version's hash.
        assertEquals(((1000003 ^ "lib".hashCode()) * 1000003) ^ "1.0".hashCode(), value.hashCode());
        assertEquals("LibraryVersion{libraryName=lib, version=1.0}", value.toString());
    }
}

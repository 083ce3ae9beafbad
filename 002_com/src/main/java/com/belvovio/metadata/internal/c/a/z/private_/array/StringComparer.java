/*
 * Base for string comparers that also act as an EqualityComparer and a Comparator over plain
 * Objects. Subclasses supply compareStrings, equalsStrings and getHashCode, and the object-level
 * methods here route strings to them. Two shared ByteReader instances are built with true and
 * false, and getDefault returns the one named IGNORE_CASE.
 */
package com.belvovio.metadata.internal.c.a.z.private_.array;

import com.belvovio.metadata.internal.core.common.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.system.private_.collections.EqualityComparer;
import com.belvovio.metadata.internal.core.common.system.private_.runtime.TypeDefaults;
import java.util.Comparator;

public abstract class StringComparer implements EqualityComparer, Comparator {
    static StringComparer IGNORE_CASE = new ByteReader(true);
    static StringComparer ORDINAL = new ByteReader(false);

    public abstract int compareStrings(String string1, String string2);

    public abstract boolean equalsStrings(String string1, String string2);

    public abstract int getHashCode(String string);

    protected StringComparer() {
    }

    public static StringComparer getDefault() {
        return IGNORE_CASE;
    }

    @Override // com.belvovio.metadata.internal.core.common.system.private_.collections.EqualityComparer
    public boolean equalsObjects(Object object1, Object object2) {
        // The same reference, including both arguments being null, counts as equal; exactly one
        // null does not.
        if (object1 == object2) {
            return true;
        }
        if (object1 == null || object2 == null) {
            return false;
        }
        String string1 = TypeDefaults.asType(object1, String.class);
        if (string1 != null) {
            String string2 = TypeDefaults.asType(object2, String.class);
            if (string2 != null) {
                return equalsStrings(string1, string2);
            }
        }
        // When either argument is not a String, the object's own equals decides, so mixed types
        // never reach equalsStrings.
        return object1.equals(object2);
    }

    @Override // com.belvovio.metadata.internal.core.common.system.private_.collections.EqualityComparer
    public int hashCodeOf(Object obj) {
        if (obj == null) {
            // Unlike equalsObjects, this method rejects null instead of giving it a result.
            throw new ArgumentNullException("obj");
        }
        String string2 = TypeDefaults.asType(obj, String.class);
        if (string2 != null) {
            return getHashCode(string2);
        }
        return obj.hashCode();
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        // The arguments are cast without a check, so a non-String argument throws
        // ClassCastException; the typed methods below do the same.
        return compareStrings((String) obj, (String) obj2);
    }

    @Override // com.belvovio.metadata.internal.core.common.system.private_.collections.EqualityComparer
    public int typedHashCode(Object object) {
        return getHashCode((String) object);
    }

    @Override // com.belvovio.metadata.internal.core.common.system.private_.collections.EqualityComparer
    public boolean typedEquals(Object object1, Object object2) {
        return equalsStrings((String) object1, (String) object2);
    }
}

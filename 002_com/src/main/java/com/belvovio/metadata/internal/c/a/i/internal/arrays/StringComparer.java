/*
 * Abstract string comparer that serves both as a java.util.Comparator and as an IEqualityComparer.
 * Subclasses supply compareStrings, equalsStrings and hashString, and the bridge methods here
 * adapt Object arguments to them. Four shared instances are built once at class load, each pairing
 * invariant-culture or ordinal comparison with a true or false flag. createCultureComparer builds
 * a fresh one over the current culture.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.collections.Generic.IEqualityComparer;

import java.util.Comparator;

public abstract class StringComparer implements Comparator, IEqualityComparer {
    static StringComparer cultureIgnoreCase = new CultureStringComparer(CultureInfo2.getInvariantCulture(), true);
    static StringComparer cultureInvariant2 = new CultureStringComparer(CultureInfo2.getInvariantCulture(), false);
    static StringComparer ordinalIgnoreCase = new OrdinalStringComparer(true);
    static StringComparer ordinal = new OrdinalStringComparer(false);

    /**
     * Returns a new object on each call, bound to whatever culture is current at that moment, with
     * the same true flag that cultureIgnoreCase uses.
     */
    public static StringComparer createCultureComparer() {
        return new CultureStringComparer(CultureInfo2.getCurrentCulture(), true);
    }

    public static StringComparer getOrdinalIgnoreCase() {
        return ordinalIgnoreCase;
    }

    public abstract int compareStrings(String left, String right);

    public abstract boolean equalsStrings(String left, String right);

    public abstract int hashString(String text);

    protected StringComparer() {
    }

    @Override
    public boolean equals(Object left, Object right) {
        // The same reference, including two nulls, counts as equal, and a single null does not.
        // The subclass rule applies only when castTo yields a String for both sides; otherwise the
        // result comes from left.equals(right).
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        String leftText = ObjectConverter.castTo(left, String.class);
        if (leftText != null) {
            String rightText = ObjectConverter.castTo(right, String.class);
            if (rightText != null) {
                return equalsStrings(leftText, rightText);
            }
        }
        return left.equals(right);
    }

    @Override
    public int hashCode(Object obj) {
        // Unlike equals, this rejects null with ArgumentNullException instead of hashing it.
        if (obj == null) {
            throw new ArgumentNullException("obj");
        }
        String text = ObjectConverter.castTo(obj, String.class);
        if (text != null) {
            return hashString(text);
        }
        return obj.hashCode();
    }

    @Override
    public int compare(Object left, Object right) {
        // Direct casts: a non-string argument raises ClassCastException, and nulls pass straight
        // through to compareStrings.
        return compareStrings((String) left, (String) right);
    }

    @Override
    public int hashCodeT(Object text) {
        // These typed variants cast directly and skip the null and non-string handling of equals
        // and hashCode above.
        return hashString((String) text);
    }

    @Override
    public boolean equalsT(Object left, Object right) {
        return equalsStrings((String) left, (String) right);
    }
}

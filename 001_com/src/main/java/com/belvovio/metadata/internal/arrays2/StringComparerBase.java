/*
 * Base for string comparers that fits three string-typed operations into both the generic
 * equality-comparer contract and the java.util.Comparator contract. It also serves as the factory
 * for culture-based and ordinal variants. The invariant and ordinal comparers are built once when
 * the class loads and then shared. The current-culture comparers are created afresh on each call
 * from CultureData.current().
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.shared.net.internal.globalization.CultureData;
import com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.IGenericEqualityComparer;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentNullException;

import java.util.Comparator;

public abstract class StringComparerBase implements IGenericEqualityComparer, Comparator {

    static StringComparerBase invariantIgnoreCase = new Canvas2(CultureData.invariant(), true);
    static StringComparerBase invariant = new Canvas2(CultureData.invariant(), false);
    static StringComparerBase ordinalIgnoreCase = new OrdinalStringComparer(true);
    static StringComparerBase ordinal = new OrdinalStringComparer(false);

    protected StringComparerBase() {
    }

    /**
     * Creating a new instance on each call reflects whichever culture is current at that moment,
     * not the one current when the class loaded.
     */
    public static StringComparerBase getCurrent() {
        return new Canvas2(CultureData.current(), false);
    }

    public static StringComparerBase getCurrentIgnoreCase() {
        return new Canvas2(CultureData.current(), true);
    }

    public static StringComparerBase getInvariant() {
        return StringComparerBase.invariant;
    }

    public static StringComparerBase getInvariantIgnoreCase() {
        return StringComparerBase.invariantIgnoreCase;
    }

    public static StringComparerBase getOrdinal() {
        return StringComparerBase.ordinal;
    }

    public static StringComparerBase getOrdinalIgnoreCase() {
        return StringComparerBase.ordinalIgnoreCase;
    }

    /**
     * Rejects a null culture before construction.
     */
    public static StringComparerBase create(CultureData culture, boolean ignoreCase) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return new Canvas2(culture, ignoreCase);
    }

    public abstract int compareStrings(String x, String y);

    public abstract boolean equalsStrings(String x, String y);

    public abstract int hashString(String str);

    /**
     * Casts both arguments to String, so a non-String argument fails with ClassCastException
     * before reaching compareStrings.
     */
    public int compare(Object x, Object y) {
        return compareStrings((String)x, (String)y);
    }

    public int hashCode(Object obj) {
        return this.hashString((String)obj);
    }

    public boolean equals(Object x, Object y) {
        return this.equalsStrings((String)x, (String)y);
    }
}

package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.common.api.base.internal.collections.EqualityComparer;
import com.belvovio.metadata.internal.common.api.base.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

import java.util.Comparator;

/**
 * Represents a string comparison operation that uses specific case and culture-based or ordinal comparison rules.
 */
public abstract class StringComparer implements EqualityComparer, Comparator {

    static StringComparer caseInsensitive;
    static StringComparer caseSensitive;

    static {
        // These are the shared case-insensitive and case-sensitive instances; the flag passed in
        // selects which behaviour each one has.
        caseInsensitive = new DecodeResult(true);
        caseSensitive = new DecodeResult(false);
    }

    /**
     * Compares two strings.
     *
     * @param x The first object to compare.
     * @param y The second object to compare.
     * @return Negative value when the first object is lesser than the second one,
     * positive value when the first object is greater than the second one
     * and zero value when both objects are equal each other.
     */
    public abstract int compareStrings(String x, String y);

    /**
     * Compares two strings.
     *
     * @param x The first string to compare.
     * @param y The second string to compare.
     * @return A value that indicates the lexical relationship between the two comparands.
     */
    public int compare(Object x, Object y) {
        // Both arguments must be Strings or null; any other type throws ClassCastException.
        return this.compareStrings((String) x, (String) y);
    }

    /**
     * Determines whether two Object instances are equal.
     *
     * @param x The first object of type Object to compare.
     * @param y The second object of type Object to compare.
     * @return True if the specified objects are equal; otherwise, false.
     */
    public boolean areEqual(Object x, Object y) {
        // Two references to the same object, including two nulls, are equal. Exactly one null is
        // unequal.
        if (x == y)
            return true;

        if (x == null || y == null)
            return false;

        // When both sides coerce to String, the comparison uses this comparer's string rules;
        // otherwise it falls back to Object.equals.
        String xs = ObjectConverter.coerce(x, String.class);
        if (xs != null) {
            String ys = ObjectConverter.coerce(y, String.class);
            if (ys != null) {
                return this.equalsStrings(xs, ys);
            }
        }

        return x.equals(y);
    }

    /**
     * Indicates whether the specified strings are equal.
     *
     * @param x The first object  to compare.
     * @param y The second object to compare.
     * @return True if the specified strings are equal; otherwise, false.
     */
    public abstract boolean equalsStrings(String x, String y);

    /**
     * Returns a hash code for the specified string.
     *
     * @param obj The string for which to get a hash code.
     * @return A 32-bit signed integer hash code.
     */
    public int getObjectHashCode(Object obj) {
        // Null throws and does not hash to 0. Values that coerce to String hash by the string
        // rules, so equal strings under this comparer hash alike.
        if (obj == null)
            throw new ArgumentNullException("obj");

        String str = ObjectConverter.coerce(obj, String.class);

        if (str != null)
            return this.hashString(str);

        return obj.hashCode();
    }

    /**
     * Returns a hash code for the specified string.
     *
     * @param obj The string for which to get a hash code.
     * @return A 32-bit signed integer hash code.
     */
    public int getStringHashCode(Object obj) {
        return this.hashString((String) obj);
    }

    /**
     * Indicates whether the specified strings are equal.
     *
     * @param x The first object  to compare.
     * @param y The second object to compare.
     * @return True if the specified strings are equal; otherwise, false.
     */
    public boolean equalStrings(Object x, Object y) {
        return this.equalsStrings((String) x, (String) y);
    }

    /**
     * Returns a hash code for the specified string.
     *
     * @param obj The string for which to get hash code.
     * @return A 32-bit signed integer hash code.
     */
    public abstract int hashString(String obj);


    // Hidden constructor
    protected StringComparer() {
    }

    /**
     * Creates a culture-aware comparer for the current UI culture.
     */
    public static StringComparer createCultureComparer() {
        // Each call creates a new comparer tied to the UI culture current at that time.
        return new Band(CultureInfo2.getCurrentUICulture(), true);
    }

    /**
     * Returns the shared case-insensitive comparer.
     */
    public static StringComparer getCaseInsensitive() {
        return caseInsensitive;
    }

}

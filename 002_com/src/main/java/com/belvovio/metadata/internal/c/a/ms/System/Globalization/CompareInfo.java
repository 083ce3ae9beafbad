package com.belvovio.metadata.internal.c.a.ms.System.Globalization;

import com.belvovio.metadata.internal.c.a.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.ms.System.StringHelper;

import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;

/**
 * Contains the comparison rules for a specific culture. Comparisons are backed by a {@link Collator} that is cached
 * per culture identifier.
 */
public class CompareInfo {
    private CultureInfo2 culture;
    private int lcid;

    /** Not for use by user-code, internal only */
    private Collator collator;

    private static HashMap<Integer, Collator> collatorCache = new HashMap<Integer, Collator>();
    private static final Object cacheLock = new Object();

    private CompareInfo() {
    }

    /** Not for use by user-code, internal only */
    CompareInfo(CultureInfo2 c) {
        culture = c;
        lcid = c.getLcid();
    }

    /**
     * Not for use by user-code, internal only Return instance of Collator associated with culture
     */
    private Collator getCollator() {
        // The cache is checked and filled under the lock, but the Collator is created outside it,
        // so two threads may each build one for the same lcid and the later put wins; both are
        // usable.
        if (collator == null) {
            synchronized (cacheLock) {
                collator = collatorCache.get(lcid);
            }

            if (collator == null) {
                collator = Collator.getInstance(CultureInfo2.getLocale(culture));
            }

            // Every first call stores its Collator in the cache, including one just fetched from
            // it, so the map ends up with one Collator per lcid that all CompareInfo instances of
            // that culture share.
            synchronized (cacheLock) {
                collatorCache.put(lcid, collator);
            }
        }

        return collator;
    }

    /**
     * Not for use by user-code, internal only Compare substrings with options
     */
    private int compareSubstrings(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        String cc1 = string1.substring(offset1, offset1 + length1);
        String cc2 = string2.substring(offset2, offset2 + length2);

        // 0x40000000 is ordinal, 0x10000000 is ordinal ignoring case
        if (options == 0x40000000L || options == 0x10000000L) {
            return compareOrdinal(cc1, cc2, options == 0x10000000L);
        }

        // The ordinal shortcut only fires when the options value is exactly one of those two
        // flags; combined with any other bit it falls through to the collator path, where
        // 0x10000000 alone selects secondary strength.
        int strength;
        if ((options & 1L) == 1L
                || (options & 0x10000000L) == 0x10000000L) {
            // Bit 1 together with bit 2 gives PRIMARY strength, which ignores both case and
            // accents; bit 1 alone keeps accent differences with SECONDARY.
            strength = (options & 2L) == 2L ? Collator.PRIMARY
                    : Collator.SECONDARY;
        } else {
            strength = Collator.TERTIARY;
        }

        int decomposition;
        if ((options & 8L) == 8L
                || (options & 4L) == 4L
                || (options & 0x10L) == 0x10L) {
            decomposition = Collator.FULL_DECOMPOSITION;
        } else {
            // With none of bits 4, 8 or 0x10, bit 2 picks canonical decomposition, otherwise none;
            // for example options 3 gives PRIMARY strength with canonical decomposition.
            decomposition = (options & 2L) == 2L ? Collator.CANONICAL_DECOMPOSITION
                    : Collator.NO_DECOMPOSITION;
        }

        // A private copy of the shared Collator is configured before use, so strength and
        // decomposition must be set on every call; leaving either out would inherit whatever the
        // last caller, possibly for another CompareInfo of the same lcid, configured.
        Collator instance = (Collator) getCollator().clone();
        instance.setStrength(strength);
        instance.setDecomposition(decomposition);

        return instance.compare(cc1, cc2);
    }

    /** Not for use by user-code, internal only */
    private int compareOrdinal(String string1, String string2, boolean ignoreCase) {
        if (ignoreCase) {
            string1 = StringHelper.toUpper(string1, CultureInfo2.getInvariantCulture());
            string2 = StringHelper.toUpper(string2, CultureInfo2.getInvariantCulture());
        }

        int result = 0;

        // Chars are compared as UTF-16 code units, so the result is the raw difference, e.g. 'a'
        // minus 'A' gives 32, not just -1 or 1.
        for (int i = 0; i < string1.length() && i < string2.length(); i++) {
            if (string1.charAt(i) != string2.charAt(i)) {
                result = string1.charAt(i) - string2.charAt(i);
                break;
            }
        }

        // all chars equal up to the shortest string length, the shorter string sorts first
        if (result == 0 && string1.length() != string2.length()) {
            // A length difference only ever yields 1 or -1, so "ab" against "abc" returns -1.
            result = (string1.length() - string2.length() > 0 ? 1 : -1);
        }

        return result;
    }

    /**
     * Compares the two strings and checks their compare options.
     *
     * @param string1
     *            A string to compare.
     * @param string2
     *            A string to compare.
     * @return A 32-bit signed integer indicating the lexical relationship between the two comparands.
     */
    public int compare(String string1, String string2) {
        return compareWithOptions(string1, string2, 0L);
    }

    /**
     * Compares the two strings and checks their compare options.
     *
     * @param string1
     *            A string to compare.
     * @param string2
     *            A string to compare.
     * @param options
     *            Comparison options values.
     * @return A 32-bit signed integer indicating the lexical relationship between the two comparands.
     */
    public int compareWithOptions(String string1, String string2, long options) {
        // check options and throw exception
        if ((options & 0x7000001fL) != options) {
            throw new ArgumentException("options");
        }

        // Null sorts before any non-null string and two nulls are equal, so no exception is thrown
        // for null arguments here.
        if (string1 == null) {
            return string2 == null ? 0 : -1;
        }
        if (string2 == null) {
            return 1;
        }

        if (string1.length() == 0 && string2.length() == 0) {
            return 0;
        }

        return compareSubstrings(string1, 0, string1.length(), string2, 0, string2.length(), options);
    }

    /**
     * Compares substrings and checks their compare options.
     *
     * @param string1
     *            The first string to compare.
     * @param startIndex1
     *            The first character to compare.
     * @param length1
     *            The number of characters to compare.
     * @param string2
     *            The second string to compare.
     * @param startIndex2
     *            Second character to compare.
     * @param length2
     *            A number of characters to compare.
     * @param options
     *            Compare options.
     * @return A 32-bit signed integer indicating the lexical relationship between the two strings.
     */
    public int compareRange(String string1, int startIndex1, int length1, String string2, int startIndex2, int length2, long options) {
        // check options and throw exception
        if ((options & 0x7000001fL) != options) {
            throw new ArgumentException("options");
        }

        if (string1 == null) {
            return string2 == null ? 0 : -1;
        }
        if (string2 == null) {
            return 1;
        }

        // If both ranges are empty, whether by an empty string, a start at the end or a zero
        // length, they are equal even before offsets are validated.
        if ((string1.length() == 0 || startIndex1 == string1.length() || length1 == 0)
                && (string2.length() == 0 || startIndex2 == string2.length() || length2 == 0)) {
            return 0;
        }

        if (startIndex1 < 0 || length1 < 0 || startIndex2 < 0 || length2 < 0) {
            throw new ArgumentException("Parameter name: Offsets and lengths must not be less than zero");
        }

        if (startIndex1 > string1.length()) {
            throw new ArgumentException("Parameter name: Offset1 is greater than or equal to the length of string1");
        }

        if (startIndex2 > string2.length()) {
            throw new ArgumentException("Parameter name: Offset2 is greater than or equal to the length of string2");
        }

        // Written as a subtraction so that a large startIndex plus length cannot overflow int
        // before the check.
        if (length1 > string1.length() - startIndex1) {
            throw new ArgumentException(
                    "Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");
        }

        if (length2 > string2.length() - startIndex2) {
            throw new ArgumentException(
                    "Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");
        }

        return compareSubstrings(string1, startIndex1, length1, string2, startIndex2, length2, options);
    }

    /**
     * Indicates whether the specified Object is a CompareInfo for the same culture identifier.
     */
    @Override
    public boolean equals(Object value) {
        CompareInfo ci = (value instanceof CompareInfo) ? (CompareInfo) value : null;
        if (ci == null) {
            return false;
        }
        // Equality and hashCode depend only on lcid, so instances built from different
        // CultureInfo2 objects with the same lcid are equal.
        return ci.lcid == lcid;
    }

    /**
     * Serves as a hash function for the current CompareInfo.
     */
    @Override
    public int hashCode() {
        return getLcid();
    }

    /**
     * Creates a SortKey object for the specified string that contains the specified compare options.
     *
     * @param source
     *            The string for which to get a SortKey.
     * @param options
     *            Comparison options values.
     * @return A SortKey object for the specified string.
     */
    public CollationKey getSortKey(String source, long options) {
        int strength;
        // Unlike compareSubstrings, bit 0x10000000 does not lower strength here, and there is no
        // ordinal path.
        if ((options & 1L) == 1L) {
            strength = (options & 2L) != 2L ? Collator.SECONDARY
                    : Collator.PRIMARY;
        } else {
            strength = Collator.TERTIARY;
        }

        int decomposition;
        if ((options & 8L) == 8L
                || (options & 4L) == 4L
                || (options & 0x10L) == 0x10L) {
            decomposition = Collator.FULL_DECOMPOSITION;
        } else {
            decomposition = (options & 2L) != 2L ? Collator.NO_DECOMPOSITION
                    : Collator.CANONICAL_DECOMPOSITION;
        }

        Collator instance = (Collator) getCollator().clone();
        instance.setStrength(strength);
        instance.setDecomposition(decomposition);

        return instance.getCollationKey(source);
    }

    /**
     * Gets a value indicating whether the beginning of the specified string matches the specified string by using the
     * specified options.
     *
     * @param source
     *            The string to search in.
     * @param prefix
     *            The string to compare.
     * @param options
     *            Comparison options values.
     * @return Returns True, if the beginning of source matches the value parameter; otherwise returns False.
     */
    public boolean startsWith(String source, String prefix, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (prefix == null) {
            throw new ArgumentNullException("prefix");
        }
        // The narrower mask 0x5000001F rejects the 0x20000000 bit that compareWithOptions would
        // allow.
        if ((options & 0x5000001fL) != options) {
            throw new ArgumentException("options");
        }

        // A prefix longer than the source can never match, and checking first keeps compareRange
        // from throwing on an oversized length.
        if (source.length() < prefix.length()) {
            return false;
        }

        return 0 == compareRange(source, 0, prefix.length(), prefix, 0, prefix.length(), options);
    }

    /**
     * Gets a value indicating whether the end of the specified string matches the specified string by using the
     * specified options.
     *
     * @param source
     *            The string to search in.
     * @param suffix
     *            The string to compare to the substring at the end of inputString.
     * @param options
     *            Comparison options values.
     * @return Returns True, if the end of inputString matches value; otherwise, False.
     */
    public boolean endsWith(String source, String suffix, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (suffix == null) {
            throw new ArgumentNullException("suffix");
        }

        if ((options & 0x5000001fL) != options) {
            throw new ArgumentException("options");
        }

        if (source.length() < suffix.length()) {
            return false;
        }

        // The source range starts suffix.length() chars before the end, e.g. source length 10 and
        // suffix length 3 compare from index 7.
        return 0 == compareRange(source, source.length() - suffix.length(), suffix.length(), suffix, 0, suffix.length(),
                options);
    }

    /**
     * Reports the index of the first occurrence of the specified string in the current String object.
     *
     * @see #indexOfFrom(String, String, int, int)
     */
    public int indexOf(String source, String value) {
        // This overload dereferences source before the null check in indexOfWithOptions can run.
        return indexOfWithOptions(source, value, 0, source.length(), 0L);
    }

    /**
     * Reports the index of the first occurrence of the specified string in the current String object.
     *
     * @param source
     *            The string to search in the value.
     * @param value
     *            The string to be sought.
     * @param startIndex
     *            The zero-based starting index of the search.
     * @param count
     *            The number of characters in the section to be searched.
     * @return The zero-based index position of the value parameter from the start of the current instance if that
     *         string is found, or -1 if it is not. If value is String.Empty, the return value is startIndex.
     */
    public int indexOfFrom(String source, String value, int startIndex, int count) {
        return indexOfWithOptions(source, value, startIndex, count, 0L);
    }

    /**
     * Reports the index of the first occurrence of the specified string in the current String object.
     *
     * @param source
     *            The string to search in the value.
     * @param value
     *            The string to be sought.
     * @param startIndex
     *            The zero-based starting index of the search.
     * @param count
     *            The number of characters in the section to be searched.
     * @param options
     *            Comparison options values.
     * @return The zero-based index position of value if that string is found, or -1 if it is not. If value is
     *         String.Empty, the return value is startIndex.
     */
    public int indexOfWithOptions(String source, String value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || source.length() - startIndex < count) {
            throw new ArgumentOutOfRangeException("count");
        }

        if ((options & 0x5000001fL) != options) {
            throw new ArgumentException("options");
        }

        // An empty value matches at startIndex even when count is zero.
        if (value.length() == 0) {
            return startIndex;
        }
        if (count == 0) {
            return -1;
        }

        // Each candidate is clipped to the remaining source, so near the end a shorter slice is
        // compared and cannot equal a longer value.
        if (source.length() != value.length()) {
            for (int j = startIndex; j < startIndex + count; j++) {
                int searchLength = value.length();
                int i = compareWithOptions(StringHelper.substring(source, j, Math.min(searchLength, source.length() - j)),
                        value, options);
                if (i == 0) {
                    // A match must end inside the searched section; e.g. startIndex 2, count 4 and
                    // value length 3 accept j only up to 3.
                    if ((j >= startIndex) && (j + searchLength <= count + startIndex)) {
                        return j;
                    }
                }
            }
            return -1;
        }
        // Equal lengths mean only a match at startIndex is tested, comparing count chars of source
        // against the whole value.
        return 0 == compareRange(source, startIndex, count, value, 0, value.length(), options) ? startIndex : -1;
    }

    /**
     * Reports the index of the last occurrence of the specified string in the current String object.
     *
     * @param source
     *            The string to search in the value.
     * @param value
     *            The string to be sought.
     * @param startIndex
     *            The zero-based starting index of the search.
     * @param count
     *            The number of characters in the section to be searched.
     * @return The zero-based starting index position of value if that string is found, or -1 if it is not. If value is
     *         String.Empty, the return value is startIndex.
     */
    public int lastIndexOfFrom(String source, String value, int startIndex, int count) {
        return lastIndexOfWithOptions(source, value, startIndex, count, 0L);
    }

    /**
     * Reports the index of the last occurrence of the specified string in the current String object.
     *
     * @param source
     *            The string to search in the value.
     * @param value
     *            The string to be sought.
     * @param startIndex
     *            The zero-based starting index of the search.
     * @param count
     *            The number of characters in the section to be searched.
     * @param options
     *            Comparison options values.
     * @return The zero-based index position of value if that string is found, or -1 if it is not. If value is
     *         String.Empty, the return value is startIndex.
     */
    public int lastIndexOfWithOptions(String source, String value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        // The section runs backwards from startIndex, so count may reach at most startIndex + 1
        // chars.
        if (count < 0 || startIndex - count < -1) {
            throw new ArgumentOutOfRangeException("count");
        }

        if ((options & 0x5000001fL) != options) {
            throw new ArgumentException("options");
        }

        // Unlike indexOfWithOptions, a zero count returns -1 before the empty-value rule is
        // applied.
        if (count == 0) {
            return -1;
        }
        int searchLength = value.length();
        if (searchLength == 0) {
            return startIndex;
        }

        if (source.length() != value.length()) {
            for (int j = startIndex; j > startIndex - count; j--) {
                searchLength = value.length();
                int i = compareWithOptions(StringHelper.substring(source, j, Math.min(searchLength, source.length() - j)),
                        value, options);
                if (i == 0) {
                    // The match must lie wholly within startIndex - count + 1 through startIndex,
                    // so j + searchLength - 1 cannot pass startIndex.
                    if ((j <= startIndex) && (j >= startIndex - count) && (j + searchLength - 1 <= startIndex)
                            && (value.length() <= count)) {
                        return j;
                    }
                }
            }
            return -1;
        }
        // With equal lengths the whole strings are compared, ignoring startIndex and count, and a
        // match always reports 0.
        return 0 == compareWithOptions(source, value, options) ? 0 : -1;
    }

    /**
     * Returns a String that names this CompareInfo and its culture identifier.
     */
    @Override
    public String toString() {
        return "CompareInfo - " + lcid;
    }

    /**
     * Gets the culture identifier for the culture that is used by the current CompareInfo.
     */
    public int getLcid() {
        return lcid;
    }
}

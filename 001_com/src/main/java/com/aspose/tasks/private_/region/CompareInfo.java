package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.private_.convert.StringFormatter;

import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

/**
 * Compares and searches strings using java.text.Collator for the locale of the given CultureInfo.
 * Collators are shared per locale id and cached by strength and decomposition, then cloned for
 * each thread before use.
 */
public class CompareInfo {
    /**
     * Cache key made of a strength and a decomposition value. Neither part may be null, because
     * equals and hashCode call methods on both without checks.
     */
    private static class CollatorKey<T1, T2> {
        private final T1 first;
        private final T2 second;

        public CollatorKey(T1 first, T2 second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CollatorKey)) return false;

            CollatorKey<?, ?> other = (CollatorKey<?, ?>) o;
            return first.equals(other.first) && second.equals(other.second);
        }

        @Override
        public int hashCode() {
            int result = first.hashCode();
            return 31 * result + second.hashCode();
        }
    }

    private CultureInfo cultureData;

    private int localeId;
    private Map<CollatorKey<Integer, Integer>, Collator> collatorCache;
    /**
     * Shared by every CompareInfo with the same locale id. The outer map is guarded by locking on
     * itself, and each inner map by locking on that map.
     */
    private static final Map<Integer, Map<CollatorKey<Integer, Integer>, Collator>> sharedCollatorCaches = new HashMap<Integer, Map<CollatorKey<Integer, Integer>, Collator>>();
    // One collator per thread id, since a Collator is not safe for concurrent use.
    private final Map<Long, Collator> threadCollators = new HashMap<Long, Collator>();
    // True when Collator.getInstance hands out a shared instance that must be cloned before it is configured.
    private static final boolean collatorsNeedClone = Collator.getInstance() == Collator.getInstance();

    private CompareInfo() {
    }

    CompareInfo(CultureInfo ci) {
        cultureData = ci;
        localeId = ci.getLcid();
    }

    /**
     * Returns this thread's own collator configured with the requested strength and decomposition.
     * Each thread keeps only one collator. If a thread asks for different settings, its previous
     * collator is replaced with a new clone of the matching shared one.
     */
    private Collator getCollator(int strength, int decomposition) {
        Collator collator;

        // Double-checked setup of collatorCache. collatorCache is not volatile, so the second
        // check inside the lock is what guarantees that only one map per locale is ever installed.
        if (collatorCache == null) {
            synchronized (sharedCollatorCaches) {
                if (collatorCache == null) {
                    Map<CollatorKey<Integer, Integer>, Collator> cache = sharedCollatorCaches.get(localeId);
                    if (cache == null) {
                        cache = new HashMap<CollatorKey<Integer, Integer>, Collator>(12);
                        sharedCollatorCaches.put(localeId, cache);
                    }
                    collatorCache = cache;
                }
            }
        }

        synchronized (collatorCache) {

            CollatorKey<Integer, Integer> key = new CollatorKey<Integer, Integer>(strength, decomposition);
            Collator shared = collatorCache.get(key);
            if (shared == null) {
                // Only the first request for a given strength and decomposition creates and
                // configures a collator. After that, the cached instance is reused and is only
                // ever cloned, never used directly for comparing.
                shared = Collator.getInstance(CultureInfo.toLocale(cultureData));

                if (collatorsNeedClone)
                    shared = (Collator) shared.clone();

                shared.setStrength(strength);
                shared.setDecomposition(decomposition);

                collatorCache.put(key, shared);
            }

            // Keyed by thread id and never cleaned up, so entries build up for every thread that
            // has used this instance.
            long id = Thread.currentThread().getId();
            collator = threadCollators.get(id);
            if (collator == null) {
                collator = (Collator) shared.clone();
                threadCollators.put(id, collator);
            } else {
                if (collator.getStrength() != shared.getStrength() || collator.getDecomposition() != shared.getDecomposition()) {
                    collator = (Collator) shared.clone();
                    threadCollators.put(id, collator);
                }
            }
        }

        return collator;
    }

    /**
     * The caller must already have checked the offsets and lengths, because substring throws on a
     * bad range. Options exactly equal to 0x40000000 or 0x10000000 bypass collation and compare
     * raw chars, with 0x10000000 also ignoring case.
     */
    private int compareRange(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        String parm1 = string1.substring(offset1, offset1 + length1);
        String parm2 = string2.substring(offset2, offset2 + length2);

        if (options == 0x40000000 || options == 0x10000000) {
            return compareChars(parm1, parm2, options == 0x10000000);
        }

        int strength = Collator.TERTIARY;
        // Bit 0x1 or 0x10000000 lowers strength to SECONDARY. Adding bit 0x2 lowers it further to
        // PRIMARY. Example: options 0x3 gives PRIMARY with CANONICAL_DECOMPOSITION.
        if ((options & 0x1) == 0x1 ||
                (options & 0x10000000) == 0x10000000) {
            if ((options & 0x2) == 0x2)
                strength = Collator.PRIMARY;
            else
                strength = Collator.SECONDARY;
        }

        int decomposition = Collator.NO_DECOMPOSITION;
        // Bits 0x4, 0x8 or 0x10 each take priority over 0x2 when choosing the decomposition.
        if ((options & 0x8) == 0x8 ||
                (options & 0x4) == 0x4 ||
                (options & 0x10) == 0x10)
            decomposition = Collator.FULL_DECOMPOSITION;
        else if ((options & 0x2) == 0x2)
            decomposition = Collator.CANONICAL_DECOMPOSITION;

        Collator collator = getCollator(strength, decomposition);
        return collator.compare(parm1, parm2);
    }

    /**
     * Compares char by char, optionally after invariant lower-casing. The result is the difference
     * of the first chars that differ, not just -1 or 1. Example: "b" against "a" gives 1, and "a"
     * against "c" gives -2. When one string is a prefix of the other, the result is exactly ±1,
     * set by length.
     */
    private int compareChars(String source, String target, boolean ignoreCase) {
        String s = source;
        String t = target;
        int compare = 0;

        // Ignore case
        if (ignoreCase) {
            s = StringFormatter.toLower(s, CultureInfo.getInvariantCulture());
            t = StringFormatter.toLower(t, CultureInfo.getInvariantCulture());
        }

        int tchar, schar;
        int ls, lt;
        for (int i = 0, limit = t.length(), slen = s.length(); (i < slen) && (i < limit); i++) {
            schar = s.charAt(i);
            tchar = t.charAt(i);
            if (schar != tchar) {
                compare = (schar - tchar);
                break;
            }
        }

        if (compare == 0 && ((ls = s.length()) != (lt = t.length()))) {
            compare = ((ls - lt) > 0) ? 1 : -1;
        }

        return compare;
    }

    
    /**
     Compares two strings using the default options.
     @param string1 The first string.
     @param string2 The second string.
     @return a positive value if string1 &gt; string2, 0 if equal, or a negative value if 
      string1 &lt; string2
    */
    public int compare2(String string1, String string2) {
        return compareWithOptions(string1, string2, 0);
    }

    /**
     Compares two strings using the specified options.
     @param string1 The first string.
     @param string2 The second string.
     @param options An enum value specifying options for the compare function.
     @return a positive value if string1 &gt; string2, 0 if equal, or a negative value if 
      string1 &lt; string2.
    */
    public int compareWithOptions(String string1, String string2, long options) {
        // Rejects any bit outside 0x7000001F. Null sorts before any non-null string, and two nulls
        // compare equal.
        if ((options & 0x7000001F) != options) {
            throw new ArgumentException("options");
        }
        if (string1 == null) {
            if (string2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (string2 == null) {
            return 1;
        }
        if (string1.length() == 0 && string2.length() == 0) {
            return 0;
        }
        return this.compareRange(string1, 0, string1.length(), string2, 0, string2.length(), options);
    }

    /**
     Compares substrings of two specified strings and returns an integer that indicates their relative position in the sort order.
     @param string1 The first string to compare.
     @param offset1 The starting index of the portion of string1.
     @param length1 The number of characters in the portion of string1.
     @param string2 The second string to compare.
     @param offset2 The starting index of the portion of string2.
     @param length2 The number of characters in the portion of string2.
     @param options An enum value specifying options for the compare function.
     @return A signed number indicating the relative position of the portion of string1 and the portion of string2 in the sort order.
    */
    public int compareRegion(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        if ((options & 0x7000001F) != options) {
            throw new ArgumentException("options");
        }
        if (string1 == null) {
            if (string2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (string2 == null) {
            return 1;
        }
        // Returns 0 when both regions are empty, before the offsets are checked. A negative offset
        // or length with an otherwise empty region is therefore not rejected.
        if ((string1.length() == 0 || offset1 == string1.length() || length1 == 0) && (string2.length() == 0 || offset2 == string2.length() || length2 == 0)) {
            return 0;
        }
        if ((offset1 < 0) || (length1 < 0) || (offset2 < 0) || (length2 < 0)) {
            throw new ArgumentException("Parameter name: Offsets and lengths must not be less than zero");
        }
        if (offset1 > string1.length()) {
            throw new ArgumentException("Parameter name: Offset1 is greater than or equal to the length of string1");
        }
        if (offset2 > string2.length()) {
            throw new ArgumentException("Parameter name: Offset2 is greater than or equal to the length of string2");
        }
        if (length1 > string1.length() - offset1) {
            throw new ArgumentException("Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");
        }
        if (length2 > string2.length() - offset2) {
            throw new ArgumentException("Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");
        }
        return this.compareRange(string1, offset1, length1, string2, offset2, length2, options);
    }

    /**
     Determines whether the specified object is equal to the current CompareInfo object
     @param value The object to compare against the current CompareInfo object.
     @return true if value is CompareInfo and is equal to the current CompareInfo object; otherwise, false.
    */
    @Override
    public boolean equals(Object value) {
        CompareInfo ci = value instanceof CompareInfo ? (CompareInfo) value : null;

        if (ci == null)
            return false;

        return ci.localeId == this.localeId;
    }

    /**
     Gets a hash code for this CompareInfo object.
     @return A hash code for this CompareInfo object.
    */
    @Override
    public int hashCode() {
        return getLocaleId();
    }

    /**
     Gets the sort key for a string using the specified options.
     @param source The string to get the sort key for.
     @param options An enum value specifying options for the compare function.
     @return A CollationKey for the specified source.
    */
    public CollationKey getCollationKey2(String source, long options) {
        // Unlike compareRange, bit 0x10000000 here does not lower the strength.
        int strength = Collator.TERTIARY;
        if ((options & 0x1) == 0x1) {
            if ((options & 0x2) == 0x2)
                strength = Collator.PRIMARY;
            else
                strength = Collator.SECONDARY;
        }

        int decomposition = Collator.NO_DECOMPOSITION;
        if ((options & 0x8) == 0x8 ||
                (options & 0x4) == 0x4 ||
                (options & 0x10) == 0x10)
            decomposition = Collator.FULL_DECOMPOSITION;
        else if ((options & 0x2) == 0x2)
            decomposition = Collator.CANONICAL_DECOMPOSITION;

        Collator collator = getCollator(strength, decomposition);
        return collator.getCollationKey(source);
    }

    /**
     Determines whether the beginning of the specified string corresponds to the specified prefix.
     @param source The string to search.
     @param prefix  The string to compare with the beginning of source.
     @param options An enum value specifying options for the compare function.
     @return true if the length of prefix is less than or equal to the length of source and the beginning of source matches prefix; otherwise, false.
    */
    public boolean isPrefix(String source, String prefix, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }

        if (prefix == null) {
            throw new ArgumentNullException("prefix");
        }

        // The mask 0x5000001F is narrower than the one compareRegion accepts, so bit 0x20000000 is
        // rejected here.
        if ((options & 0x5000001F) != options) {
            throw new ArgumentException("options");
        }

        if (source.length() < prefix.length()) {
            return false;
        }

        return (this.compareRegion(source, 0, prefix.length(), prefix, 0, prefix.length(), options) == 0);
    }

    /**
     Determines whether the end of the specified string corresponds to the specified suffix.
     @param source The string to search.
     @param suffix  The string to compare with the end of source.
     @param options An enum value specifying options for the compare function.
     @return true if the length of suffix is less than or equal to the length of source and the end of source matches suffix; otherwise, false.
    */
    public boolean isSuffix(String source, String suffix, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }

        if (suffix == null) {
            throw new ArgumentNullException("suffix");
        }

        if ((options & 0x5000001F) != options) {
            throw new ArgumentException("options");
        }

        if (source.length() < suffix.length()) {
            return false;
        }

        return (this.compareRegion(source, source.length() - suffix.length(), suffix.length(),
                suffix, 0, suffix.length(), options) == 0);
    }

    /**
     Reports the index of the first occurrence of a specified value in a string.
     @param source The string to search.
     @param value The string to look for the first occurrence of.
     @param options An enum value specifying options for the compare function.
     @return The zero-based index of the first occurrence of the specified value in the specified string.
    */
    public int indexOf(String source, String value, long options) {
        return indexOf(source, value, 0, source.length(), options);
    }

    /**
     Reports the index of the first occurrence of a specified value in a string using the default option.
     @param source The string to search.
     @param value The string to look for the first occurrence of.
     @param startIndex The starting index to search.
     @param length The number of characters in the portion of source.
     @return The zero-based index of the first occurrence of the specified value in the specified string.
    */
    public int indexOf(String source, String value, int startIndex, int length) {
        return indexOf(source, value, startIndex, length, 0);
    }

    /**
     Reports the index of the first occurrence of a specified value in a string using the specified option.
     @param source The string to search.
     @param value The string to look for the first occurrence of.
     @param startIndex The starting index to search.
     @param length The number of characters in the portion of source.
     @param options An enum value specifying options for the compare function.
     @return The zero-based index of the first occurrence of the specified value in the specified string.
    */
    public int indexOf(String source, String value, int startIndex, int length, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (length < 0 || (source.length() - startIndex) < length) {
            throw new ArgumentOutOfRangeException("count");
        }
        if ((options & 0x5000001F) != options) {
            throw new ArgumentException("options");
        }
        if (value.length() == 0) {
            return startIndex;
        }
        if (length == 0) {
            return -1;
        }
        // Scans each start position and compares a window as long as value, clipped at the end of
        // source. A match counts only if the whole of value fits within the requested range. Each
        // step runs a full collator compare, so the cost is about length × value.length().
        if (source.length() != value.length()) {
            for (int index = startIndex; index < (startIndex + length); index++) {
                int v = value.length();
                String subStr = StringFormatter.substring(source, index, Math.min(v, source.length() - index));
                if (this.compareWithOptions(subStr, value, options) == 0) {
                    if (index >= startIndex && ((index + v) <= (length + startIndex)))
                        return index;
                }
            }
            return -1;
        }
        // When source and value have the same length, the whole requested range is compared
        // against value. This is not a search.
        return compareRegion(source, startIndex, length, value, 0, value.length(), options) == 0 ? startIndex : -1;
    }

    /**
     Reports the index of the last occurrence of a specified value in a string using the specified option.
     @param source The string to search.
     @param value The string to look for the last occurrence of.
     @param startIndex The starting index to search backwards from.
     @param length The number of characters in the portion of source.
     @param options An enum value specifying options for the compare function.
     @return The zero-based index of the last occurrence of the specified value in the specified string.
    */
    public int lastIndexOf(String source, String value, int startIndex, int length, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        // startIndex is the last position of the backward range. For example, startIndex 4 and
        // length 5 cover indexes 0 to 4, and length 6 is rejected.
        if (length < 0 || (startIndex - length ) < -1) {
            throw new ArgumentOutOfRangeException("count");
        }
        if ((options & 0x5000001F) != options) {
            throw new ArgumentException("options");
        }
        if (length == 0) {
            return -1;
        }
        int v = value.length();
        if (v == 0) {
            return startIndex;
        }

        if (source.length() != value.length()) {
            for (int index = startIndex; index > (startIndex - length); index--) {
                int vl = value.length();
                String subStr = StringFormatter.substring(source, index, Math.min(vl, source.length() - index));
                if (this.compareWithOptions(subStr, value, options) == 0) {
                    if (index <= startIndex && index >= startIndex - length &&
                            (index + vl - 1) <= startIndex &&
                            v <= length) {
                        return index;
                    }
                }
            }
            return -1;
        }

        // When source and value have the same length, the whole strings are compared, ignoring
        // startIndex and length. A match returns 0.
        return this.compareWithOptions(source, value, options) == 0 ? 0 : -1;
    }

    /**
     Returns a string representation for this CompareInfo.
     @return A string containing the locale identifier of the current CompareInfo object.
    */
    @Override
    public String toString() {
        return "CompareInfo - " + localeId;
    }

    /**
     Gets the LCID (locale identifier) of the specified CompareInfo object.
     @return The LCID of the culture.
    */
    public int getLocaleId() {
        return this.localeId;
    }
}

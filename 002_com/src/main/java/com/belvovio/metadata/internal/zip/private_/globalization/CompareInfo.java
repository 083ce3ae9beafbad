/*
 * Compares and searches strings for one culture, either char by char or through java.text.Collator
 * instances configured from a bit-flag options value. The public compare, prefix, suffix and
 * search methods validate their arguments and options mask, then pass the work to compareRange,
 * which takes the char path or asks getCollator for a collator. Collators are cached in two
 * layers: a static map per culture id, shared by all instances, holds one template per
 * strength/decomposition pair, and a per-instance map holds one clone per thread. Equality and
 * hash code depend only on the culture id.
 */
package com.belvovio.metadata.internal.zip.private_.globalization;

import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentOutOfRangeException;

import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

public class CompareInfo {
    private CultureInfo2 culture;
    private int cultureId;
    /**
     * Points at the shared per-culture map in sharedCollatorCache; it is set lazily on the first
     * getCollator call.
     */
    private Map<CacheKey<Integer, Integer>, Collator> collatorCache;
    private static final Map<Integer, Map<CacheKey<Integer, Integer>, Collator>> sharedCollatorCache = new HashMap<>();
    /**
     * Keyed by Thread.getId(), so each thread gets its own Collator copy from this instance.
     */
    private final Map<Long, Collator> threadCollators = new HashMap<>();
    /**
     * True when Collator.getInstance hands back the same object twice; in that case the instance
     * is cloned before setStrength and setDecomposition change it.
     */
    private static final boolean cloneRequired = Collator.getInstance() == Collator.getInstance();

    private static class CacheKey<T1, T2> {
        private final T1 strength;
        private final T2 decomposition;

        public CacheKey(T1 strength, T2 decomposition) {
            this.strength = strength;
            this.decomposition = decomposition;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CacheKey)) return false;

            CacheKey<?, ?> cacheKey = (CacheKey<?, ?>) o;
            return strength.equals(cacheKey.strength) && decomposition.equals(cacheKey.decomposition);
        }

        @Override
        public int hashCode() {
            return 31 * strength.hashCode() + decomposition.hashCode();
        }
    }

    private CompareInfo() {
    }


    CompareInfo(CultureInfo2 ci) {
        this.culture = ci;
        this.cultureId = ci.getLcid();
    }

    /**
     * Checks collatorCache again inside the lock so two threads racing on first use attach to one
     * map for the culture. The template for the pair is built once and stays in the shared map.
     * Callers receive only a per-thread clone, which is replaced when its strength or
     * decomposition no longer matches the template requested.
     */
    private Collator getCollator(int strength, int decomposition) {
        if (collatorCache == null) {
            synchronized (sharedCollatorCache) {
                if (collatorCache == null) {
                    Map<CacheKey<Integer, Integer>, Collator> m = sharedCollatorCache.get(cultureId);
                    if (m == null) {
                        m = new HashMap<>(12);
                        sharedCollatorCache.put(cultureId, m);
                    }
                    collatorCache = m;
                }
            }
        }

        synchronized (collatorCache) {
            CacheKey<Integer, Integer> key = new CacheKey<>(strength, decomposition);
            Collator cnew = collatorCache.get(key);
            if (cnew == null) {
                cnew = Collator.getInstance(com.belvovio.metadata.internal.zip.private_.globalization.CultureInfo2.toLocale(culture));
                if (cloneRequired) {
                    cnew = (Collator) cnew.clone();
                }
                cnew.setStrength(strength);
                cnew.setDecomposition(decomposition);
                collatorCache.put(key, cnew);
            }

            long id = Thread.currentThread().getId();
            Collator c = threadCollators.get(id);
            if (c == null) {
                c = (Collator) cnew.clone();
                threadCollators.put(id, c);
            } else {
                if (c.getStrength() != cnew.getStrength() || c.getDecomposition() != cnew.getDecomposition()) {
                    c = (Collator) cnew.clone();
                    threadCollators.put(id, c);
                }
            }

            return c;
        }
    }

    private int compareRange(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        String s1 = string1.substring(offset1, offset1 + length1);
        String s2 = string2.substring(offset2, offset2 + length2);
        int res = 0;

        // Options equal exactly to one of these two values take the char path, and only the second
        // one also uppercases first. Any other combination goes to a collator.
        if (options == 0x40000000 || options == 0x10000000) {
            res = compareChars(s1, s2, options == 0x10000000);
        } else {
            // Strength is derived from the flag bits. For example, options 1 gives SECONDARY,
            // options 3 gives PRIMARY, and options 0 gives TERTIARY. Decomposition is FULL if bit
            // 4, 8 or 16 is set, otherwise CANONICAL if bit 2 is set, otherwise NO.
            int strength = (options & 1) == 1 || (options & 0x10000000) == 0x10000000 ? ((options & 2) == 2 ? Collator.PRIMARY : Collator.SECONDARY) : Collator.TERTIARY;
            int decomposition = ((options & 8) == 8 || (options & 4) == 4 || (options & 16) == 16) ? Collator.FULL_DECOMPOSITION : ((options & 2) == 2 ? Collator.CANONICAL_DECOMPOSITION : Collator.NO_DECOMPOSITION);
            res = getCollator(strength, decomposition).compare(s1, s2);
        }

        return res;

    }

    /**
     * Returns the difference of the first pair of chars that differ, or ±1 when one string is a
     * prefix of the other. For example, "b" vs "a" gives 1 and "ab" vs "abc" gives -1.
     */
    private int compareChars(String s1, String s2, boolean ignoreCase) {
        int result = 0;
        if (ignoreCase) {
            s1 = StringHelper.toUpperCulture(s1, CultureInfo2.getInvariantCulture());
            s2 = StringHelper.toUpperCulture(s2, CultureInfo2.getInvariantCulture());
        }
        int l1 = s2.length();
        int l = s1.length();

        for (int i = 0; i < l && i < l1; ++i)
            if (s1.charAt(i) != s2.charAt(i)) {
                result = s1.charAt(i) - s2.charAt(i);
                break;
            }
        if (result == 0 && l != l1)
            result = l - l1 > 0 ? 1 : -1;

        return result;
    }

    public int compare(String string1, String string2) {
        return compareWithOptions(string1, string2, 0);
    }

    public int compareWithOptions(String string1, String string2, long options) {
        // Any bit outside the mask makes the options invalid.
        if ((options & 0x7000001f) != options)
            throw new ArgumentException("options");

        // Null sorts before every non-null string, and two nulls are equal.
        if (string1 == null) {
            if (string2 == null)
                return 0;
            return -1;
        }

        if (string2 == null)
            return 1;

        // Two empty strings are equal without building a collator.
        if (string1.length() == 0 && string2.length() == 0)
            return 0;

        return compareRange(string1, 0, string1.length(), string2, 0, string2.length(), options);
    }

    public int compareSubstrings(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        if ((options & 0x7000001f) != options)
            throw new ArgumentException("options");

        if (string1 == null) {
            if (string2 == null)
                return 0;
            return -1;
        }

        if (string2 == null)
            return 1;

        // When both ranges are empty, 0 is returned before the offset and length checks below run.
        if (string1.length() == 0 || offset1 == string1.length() || length1 == 0)
            if (string2.length() == 0 || offset2 == string2.length() || length2 == 0)
                return 0;


        if (offset1 < 0 || length1 < 0 || offset2 < 0 || length2 < 0)
            throw new ArgumentException("Parameter name: Offsets and lengths must not be less than zero");

        if (offset1 > string1.length())
            throw new ArgumentException("Parameter name: Offset1 is greater than or equal to the length of string1");

        if (offset2 > string2.length())
            throw new ArgumentException("Parameter name: Offset2 is greater than or equal to the length of string2");

        if (length1 > string1.length() - offset1)
            throw new ArgumentException("Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");

        if (length2 > string2.length() - offset2)
            throw new ArgumentException("Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");

        return compareRange(string1, offset1, length1, string2, offset2, length2, options);

    }

    @Override
    public boolean equals(Object value) {
        // Two instances are equal whenever their culture ids match, regardless of the culture
        // object held.
        CompareInfo ci = value instanceof CompareInfo ? (CompareInfo) value : null;

        if (ci == null)
            return false;
        return ci.cultureId == this.cultureId;
    }

    @Override
    public int hashCode() {
        return this.getCultureId();
    }

    public boolean isPrefix(String source, String prefix, long options) {
        if (source == null)
            throw new ArgumentNullException("source");

        if (prefix == null)
            throw new ArgumentNullException("prefix");

        // This mask is narrower than the one compareWithOptions accepts, so bit 0x20000000 is
        // rejected here.
        if ((options & 0x5000001f) != options)
            throw new ArgumentException("options");

        if (source.length() < prefix.length())
            return false;

        return compareSubstrings(source, 0, prefix.length(), prefix, 0, prefix.length(), options) == 0;
    }

    public boolean isSuffix(String source, String suffix, long options) {
        if (source == null)
            throw new ArgumentNullException("source");

        if (suffix == null)
            throw new ArgumentNullException("suffix");

        if ((options & 0x5000001f) != options)
            throw new ArgumentException("options");

        if (source.length() < suffix.length())
            return false;

        // Compares the last suffix.length() chars of source. For example, "report.txt" (10) with
        // ".txt" (4) starts at offset 6.
        return compareSubstrings(source, source.length() - suffix.length(), suffix.length(), suffix, 0, suffix.length(), options) == 0;
    }

    public int indexOf(String source, String value, int startIndex, int count, long options) {
        if (source == null)
            throw new ArgumentNullException("source");

        if (value == null)
            throw new ArgumentNullException("value");

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex");

        // The searched window [startIndex, startIndex + count) must lie within source.
        if (count < 0 || source.length() - startIndex < count)
            throw new ArgumentOutOfRangeException("count");

        if ((options & 0x5000001f) != options)
            throw new ArgumentException("options");

        if (value.length() == 0)
            return startIndex;

        if (count == 0)
            return -1;

        // With equal lengths, a single comparison of the whole window decides the result.
        if (source.length() == value.length())
            return compareSubstrings(source, startIndex, count, value, 0, value.length(), options) == 0 ? startIndex : -1;

        // Each position compares up to value.length() chars, trimmed at the end of source, against
        // the whole value. A match counts only if it also ends inside the window. For example,
        // "abcabc" searched for "bc" with startIndex 2 and count 4 tests "ca" and "ab", then
        // matches "bc" at 4, and 4 + 2 <= 6, so the result is 4.
        for (int i = startIndex; i < startIndex + count; ++i) {
            int len = value.length();
            if (compareWithOptions(StringHelper.substringLength(source, i, Math.min(len, source.length() - i)), value, options) == 0) {
                if (i >= startIndex && i + len <= count + startIndex)
                    return i;
            }
        }

        return -1;
    }

    public int lastIndexOf(String source, String value, int startIndex, int count, long options) {
        if (source == null)
            throw new ArgumentNullException("source");

        if (value == null)
            throw new ArgumentNullException("value");

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex");

        // The window runs backward from startIndex over count positions, so it may reach index -1
        // at most.
        if (count < 0 || startIndex - count < -1)
            throw new ArgumentOutOfRangeException("count");

        if ((options & 0x5000001f) != options)
            throw new ArgumentException("options");

        if (count == 0)
            return -1;

        int length = value.length();
        if (length == 0) {
            return startIndex;
        }

        // With equal lengths, the answer is 0 or -1 regardless of startIndex and count.
        if (source.length() == value.length())
            return compareWithOptions(source, value, options) == 0 ? 0 : -1;

        // Scans from startIndex downward. A match is accepted only if it ends at or before
        // startIndex and value fits in count. For example, "abcabc" searched for "bc" from
        // startIndex 5 with count 6 tests "c" (trimmed), then matches "bc" at 4, which ends at 5,
        // so the result is 4.
        for (int i = startIndex; i > startIndex - count; --i) {
            int len = value.length();
            if (compareWithOptions(StringHelper.substringLength(source, i, Math.min(len, source.length() - i)), value, options) == 0) {
                if (i <= startIndex && i >= startIndex - count && (i + len - 1 <= startIndex) && length <= count)
                    return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return "CompareInfo - " + cultureId;
    }

    public int getCultureId() {
        return this.cultureId;
    }
}

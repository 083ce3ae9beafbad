package com.belvovio.metadata.internal.globalization4;

import com.belvovio.metadata.internal.core.runtime.support.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.runtime.support.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.support.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.runtime.support.exceptions.ArgumentNullException;
import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

/**
 * <h1>CompareInfo</h1>CompareInfo implements a set of methods for culture-sensitive
 * string comparisons.
 */
public class CompareInfo
{
    /**
     * Holds current cultureInfo.
     */
    private CultureProvider culture;
    /**
     * Holds cultureInfo Lcid.
     */
    private int localeId;
    /**
     * Per-instance reference to the shared per-locale map, filled lazily under the sharedCache
     * lock.
     */
    private Map<Key<Integer, Integer>, Collator> collatorCache;

    /**
     * Shared by every instance with the same locale ID, keyed by strength and decomposition.
     */
    private static final Map<Integer, Map<Key<Integer, Integer>, Collator>> sharedCache = new HashMap<Integer, Map<Key<Integer, Integer>, Collator>>();
    /**
     * One collator per thread ID, since a Collator instance is not meant to be used concurrently.
     */
    private final Map<Long, Collator> threadCollators = new HashMap<Long, Collator>();
    /**
     * True when the platform returns the same collator object twice; then the shared one must be
     * cloned before its settings are changed.
     */
    private static final boolean cloneOnUse = (Collator.getInstance() == Collator.getInstance());

    private CompareInfo()
    {
    }

    /**
     * Creates object which is dependent from culture ci
     *
     * @param ci culture
     */
    CompareInfo(CultureProvider ci)
    {
        culture = ci;
        localeId = ci.getCultureId();
    }

    // Collators are shared per locale and settings; each thread gets its own clone.
    private Collator getCollator(int strength, int decomposition)
    {
        // Double-checked lookup; the inner test avoids a second map insert when two threads race
        // here.
        if (collatorCache == null)
        {
            synchronized (sharedCache)
            {
                if (collatorCache == null)
                {
                    Map<Key<Integer, Integer>, Collator> collatorsForCulture = sharedCache.get(localeId);
                    if (collatorsForCulture == null)
                    {
                        collatorsForCulture = new HashMap<Key<Integer, Integer>, Collator>(12);
                        sharedCache.put(localeId, collatorsForCulture);
                    }
                    collatorCache = collatorsForCulture;
                }
            }
        }

        // All collator lookups for this locale are serialised on its shared map.
        synchronized (collatorCache)
        {
            Key<Integer, Integer> key = new Key<Integer, Integer>(strength, decomposition);
            Collator sharedCollator = collatorCache.get(key);
            if (sharedCollator == null)
            {
                sharedCollator = Collator.getInstance(CultureProvider.toLocale(culture));
                if (cloneOnUse)
                {
                    sharedCollator = (Collator) sharedCollator.clone();
                }
                sharedCollator.setStrength(strength);
                sharedCollator.setDecomposition(decomposition);
                collatorCache.put(key, sharedCollator);
            }

            long key2 = Thread.currentThread().getId();
            Collator c = threadCollators.get(key2);
            if (c == null)
            {
                c = (Collator) sharedCollator.clone();
                threadCollators.put(key2, c);
            }
            else if (c.getStrength() != sharedCollator.getStrength() || c.getDecomposition() != sharedCollator.getDecomposition())
            {
                c = (Collator) sharedCollator.clone();
                threadCollators.put(key2, c);
            }
            return c;
        }
    }

    /**
     * Compares substrings of two strings under supplied CompareOptions.
     *
     * @param string1 first source to compare
     * @param offset1 strating index in the first string
     * @param length1 count of symols from the first string
     * @param string2 second source to compare
     * @param offset2 strating index in the second string
     * @param length2 count of symols from the second string
     * @param options compare options
     * @return The return value is an integer representing
     * lexicographic relation of two comparable substrings.:        <li>And
     * negative value means than first substring is lexicographic
     * ""less"" than second.</li>        <li>Positive value means
     * than first substring is lexicographic ""greater"" than
     * second.</li>        <li>Zero means that substrings are lexicographic
     * equal.</li>
     */
    private int compareSubstrings(String string1, int offset1, int length1,
                          String string2, int offset2, int length2, long options)
    {
        // Callers must pass offsets and lengths already checked; substring throws otherwise.
        String region1 = string1.substring(offset1, offset1 + length1);
        String region2 = string2.substring(offset2, offset2 + length2);
        // 0x40000000 is the ordinal option, 0x10000000 the ordinal option ignoring case
        if (options == 0x40000000L || options == 0x10000000L)
        {
            return ordinalCompare(region1, region2, options == 0x10000000L);
        }

        int strength;
        // Bit 1 or the ordinal-ignore-case bit drops case differences (secondary); adding bit 2
        // also drops accents (primary).
        if (((options & 1L) == 1L) || ((options & 0x10000000L) == 0x10000000L))
        {
            if ((options & 2L) == 2L)
            {
                strength = Collator.PRIMARY;
            }
            else
            {
                strength = Collator.SECONDARY;
            }
        }
        else
            strength = Collator.TERTIARY;

        int decomposition;
        // Bits 8, 4 or 0x10 ask for full decomposition; bit 2 alone for canonical.
        if (((options & 8L) == 8L) || ((options & 4L) == 4L) || ((options & 0x10L) == 0x10L))
        {
            decomposition = Collator.FULL_DECOMPOSITION;
        }
        else if ((options & 2L) == 2L)
        {
            decomposition = Collator.CANONICAL_DECOMPOSITION;
        }
        else
            decomposition = Collator.NO_DECOMPOSITION;

        Collator collator = this.getCollator(strength, decomposition);
        return collator.compare(region1, region2);
    }

    private int ordinalCompare(String left, String right, boolean ignoreCase)
    {
        if (ignoreCase)
        {
            // Ignoring case is done by changing case with the invariant culture before the
            // char-by-char compare.
            left = StringHelper.changeCase(left, CultureProvider.getInvariant());
            right = StringHelper.changeCase(right, CultureProvider.getInvariant());
        }
        int result = 0;

        for (int i = 0; i < left.length() && i < right.length(); i++)
        {
            if ((int) left.charAt(i) != (int) right.charAt(i))
            {
                // Returns the difference of the first unequal UTF-16 units, so the magnitude can
                // exceed 1.
                result = left.charAt(i) - (int) right.charAt(i);
                break;
            }
        }
        if (result == 0)
        {
            if (left.length() != right.length())
                result = (left.length() - right.length()) > 0 ? 1 : -1;

        }
        return result;
    }

    /**
     * Compares the two strings.        <p>Compares the two strings by
     * lexicographic order with desired CulureInfo.  The following correspondence
     * between return values and the relative order of string1 and
     * string2 is adopted:        <li>If string1 comes before string2,
     * then a value less than 0 is returned.</li>        <li>If string1 is
     * in the same position in the sorted order as string2, then zero
     * is returned.</li>        <li>If string1 comes after string2, then a
     * value greater than zero is returned.></li></p>
     *
     * @param string1 First compared string.
     * @param string2 Second compared string.
     * @return Integer representing the lexicographic relation of two strings.
     */
    public int compare(String string1, String string2)
    {
        return compareWithOptions(string1, string2, 0);
    }

    /**
     * Compares the two strings under supplied CompareOptions.
     *
     * @param string1 the first string to compare
     * @param string2 the second string to compare
     * @param options CompareOptions
     * @return Integer representing the lexicographic relation of two strings.
     */
    public int compareWithOptions(String string1, String string2, long options)
    {

        // Any bit outside the accepted option mask is rejected.
        if ((options & 0x7000001fL) != options)
        {
            throw new ArgumentException("options");
        }

        // Null sorts before any non-null string; two nulls are equal.
        if (string1 == null)
        {
            return string2 == null ? 0 : -1;
        }
        if (string2 == null)
        {
            return 1;
        }
        if (string1.length() == 0 && string2.length() == 0)
        {
            return 0;
        }
        return compareSubstrings(string1, 0, string1.length(), string2, 0, string2.length(), options);
    }

    /**
     * Compares a selected parts of two strings under supplied CompareOptions.
     *
     * @param string1 First string, which contain selected region
     * @param offset1 Starting index of selected region from the first
     * string
     * @param length1 Number of characters for comarison from first
     * string
     * @param string2 Second string, which conatain selected region
     * @param offset2 Starting index of selected region from the second
     * string
     * @param length2 Number of characters for comarison from second
     * string
     * @param options Options for comparison
     * @return The return value is an integer representing
     * lexicographic relation of two comparable substrings.:        <li>And
     * negative value means than first substring is lexicographic
     * ""less"" than second.</li>        <li>Positive value means
     * than first substring is lexicographic ""greater"" than
     * second.</li>        <li>Zero means that substrings are lexicographic
     * equal.</li>
     */
    public int compareRange(String string1, int offset1, int length1,
                            String string2, int offset2, int length2, long options)
    {
        if ((options & 0x7000001fL) != options)
        {
            throw new ArgumentException("options");
        }
        if (string1 == null)
        {
            return string2 == null ? 0 : -1;
        }
        if (string2 == null)
        {
            return 1;
        }
        // Two empty regions are equal before any offset checks, so out-of-range offsets are not
        // caught in that case.
        if (string1.length() == 0 || offset1 == string1.length() || length1 == 0)
        {
            if (string2.length() == 0 || offset2 == string2.length() || length2 == 0)
            {
                return 0;
            }
        }

        if (offset1 < 0 || length1 < 0 || offset2 < 0 || length2 < 0)
        {
            throw new ArgumentException("Parameter name: Offsets and lengths must not be less than zero");
        }
        if (offset1 > string1.length())
        {
            throw new ArgumentException("Parameter name: Offset1 is greater than or equal to the length of string1");
        }
        if (offset2 > string2.length())
        {
            throw new ArgumentException("Parameter name: Offset2 is greater than or equal to the length of string2");
        }
        if (length1 > string1.length() - offset1)
        {
            throw new ArgumentException("Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");
        }
        if (length2 > string2.length() - offset2)
        {
            throw new ArgumentException("Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");
        }
        return compareSubstrings(string1, offset1, length1, string2, offset2, length2, options);
    }

    /**
     * Compares the underlying cultures
     *
     * @param value object to compare to
     * @return true if underlying cultures are equals
     */
    public boolean equals(Object value)
    {
        CompareInfo other = (value instanceof CompareInfo) ? (CompareInfo) value : null;
        if (other == null)
        {
            return false;
        }
        return other.localeId == localeId;
    }

    /**
     * Returns the locale ID as the hash code.
     *
     * @return the locale ID
     */
    public int hashCode()
    {
        // diffent objects of this class with the same culture has to be equal objects
        return getLocaleId();
    }

    public CollationKey getSortKey(String source, long options)
    {
        int strength;
        // Unlike compareSubstrings, the ordinal-ignore-case bit does not lower the strength here.
        if ((options & 1L) == 1L)
        {
            if ((options & 2L) == 2L)
            {
                strength = Collator.PRIMARY;
            }
            else
                strength = Collator.SECONDARY;
        }
        else
            strength = Collator.TERTIARY;

        int decomposition;
        if (((options & 8L) == 8L) || ((options & 4L) == 4L) || ((options & 0x10L) == 0x10L))
        {
            decomposition = Collator.FULL_DECOMPOSITION;
        }
        else if ((options & 2L) == 2L)
        {
            decomposition = Collator.CANONICAL_DECOMPOSITION;
        }
        else
            decomposition = Collator.NO_DECOMPOSITION;
        return getCollator(strength, decomposition).getCollationKey(source);
    }

    public boolean startsWith(String source, String prefix, long options)
    {
        if (source == null)
            throw new ArgumentNullException("source");

        if (prefix == null)
            throw new ArgumentNullException("prefix");

        // The accepted mask here leaves out the bit at 0x20000000 that compareWithOptions still
        // allows.
        if ((options & 0x5000001fL) != options)
        {
            throw new ArgumentException("options");
        }

        if (source.length() < prefix.length())
            return false;

        return compareRange(source, 0, prefix.length(), prefix, 0, prefix.length(), options) == 0;
    }

    public boolean endsWith(String source, String suffix, long options)
    {
        if (source == null)
            throw new ArgumentNullException("source");

        if (suffix == null)
            throw new ArgumentNullException("suffix");

        if ((options & 0x5000001fL) != options)
        {
            throw new ArgumentException("options");
        }

        if (source.length() < suffix.length())
            return false;

        // Compares the last suffix.length() characters of source with the whole suffix.
        return compareRange(source, source.length() - suffix.length(), suffix.length(), suffix, 0, suffix.length(), options) == 0;
    }

    public int indexOf(String source, String value, long options)
    {
        // Searches the whole source; a null source throws before the argument checks.
        return indexOfWithOptions(source, value, 0, source.length(), options);
    }

    public int indexOfRange(String source, String value, int startIndex, int count)
    {
        return indexOfWithOptions(source, value, startIndex, count, 0);
    }

    public int indexOfWithOptions(String source, String value, int startIndex, int count, long options)
    {
        if (source == null)
            throw new ArgumentNullException("source");

        if (value == null)
            throw new ArgumentNullException("value");

        if (startIndex < 0)
            throw new ArgumentException2("startIndex");

        if (count < 0 || source.length() - startIndex < count)
            throw new ArgumentException2("count");

        if ((options & 0x5000001fL) != options)
        {
            throw new ArgumentException("options");
        }

        // An empty value is found at startIndex even when count is 0.
        if (value.length() == 0)
            return startIndex;

        if (count == 0)
            return -1;


        if (source.length() != value.length())
        {
            for (int i = startIndex; i < startIndex + count; i++)
            {
                int valueLength = value.length();
                // Each candidate is cut to at most value.length() chars; a match must still end
                // within startIndex+count.
                if (compareWithOptions(StringHelper.substring(source, i, Math.min(valueLength, source.length() - i)), value, options) == 0)
                    if (i >= startIndex && i + valueLength <= count + startIndex)
                        return i;
            }
            return -1;
        }
        else
        {
            // Equal lengths reduce to one range comparison starting at startIndex.
            return compareRange(source, startIndex, count, value, 0, value.length(), options) == 0 ? startIndex : -1;
        }
    }

    public int lastIndexOfRange(String source, String value, int startIndex, int count)
    {
        return lastIndexOfWithOptions(source, value, startIndex, count, 0);
    }

    public int lastIndexOfWithOptions(String source, String value, int startIndex, int count, long options)
    {
        if (source == null)
            throw new ArgumentNullException("source");

        if (value == null)
            throw new ArgumentNullException("value");

        if (startIndex < 0)
            throw new ArgumentException2("startIndex");

        // The window runs backwards from startIndex, so count may be at most startIndex+1.
        if (count < 0 || startIndex - count < -1)
            throw new ArgumentException2("count");

        if ((options & 0x5000001fL) != options)
        {
            throw new ArgumentException("options");
        }

        if (count == 0)
            return -1;

        int valueLength = value.length();

        if (valueLength == 0)
            return startIndex;

        if (source.length() != value.length())
        {
            for (int i = startIndex;
                 i > startIndex - count; i--)
            {
                int valueLength2 = value.length();
                if (compareWithOptions(StringHelper.substring(source, i, Math.min(valueLength2, source.length() - i)), value, options) == 0)
                {
                    // A match must lie wholly between startIndex-count and startIndex and fit
                    // within count.
                    if (i <= startIndex && i >= startIndex - count && i + valueLength2 - 1 <= startIndex && valueLength <= count)
                        return i;
                }
            }
            return -1;
        }
        else
        {
            // With equal lengths the whole strings are compared and a match is reported at 0,
            // ignoring startIndex and count.
            return compareWithOptions(source, value, options) == 0 ? 0 : -1;
        }
    }

    /**
     * Returns a readable representation of this object.
     *
     * @return string readable representation of this object
     */
    public String toString()
    {
        return ("CompareInfo" + " - " + localeId);
    }

    public int getLocaleId()
    {
        return localeId;
    }

    /**
     * Map key for a pair of collator settings; equality and hash cover both parts.
     */
    private class Key<T1, T2>
    {
        private T1 first;
        private T2 second;

        public Key(T1 first, T2 second)
        {
            this.first = first;
            this.second = second;
        }

        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null) return false;
            Key<?, ?> key = (Key<?, ?>) o;
            return first.equals(key.first) && second.equals(key.second);
        }

        public int hashCode()
        {
            return 31 * first.hashCode() + second.hashCode();
        }
    }

}

/*
 * Compares, orders and searches strings for one culture through java.text.Collator, deriving
 * collator strength and decomposition from a long option bit mask; two exact option values switch
 * to a char-code comparison instead. The public entry points check options, nulls and ranges, then
 * reach compareRegion, which cuts out the two substrings and picks the comparer; isPrefix,
 * isSuffix, indexOf and lastIndexOf are built on compare2 and compare3. Collators are cached per
 * thread, first by culture id and then by their strength and decomposition pair, so all instances
 * with the same culture id on one thread share them. Equality and hashing use only the culture id.
 */
package com.belvovio.metadata.internal.globalization3;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.net.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.net.runtime.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.net.runtime.internal.Exceptions.ArgumentNullException;

import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

public class CompareInfo
{
    /**
     * Supplies the locale for new collators; the private constructor leaves it null and cultureId
     * at 0.
     */
    private CultureInfo2 culture;
    private int cultureId;
    /**
     * Per-instance shortcut to this thread's collator map for this culture, filled on the first
     * getCollator call on each thread.
     */
    private final ThreadLocal<Map<Pair<Integer, Integer>, Collator>> threadCollators;
    /**
     * Shared per-thread map from culture id to collator map, which lets separate instances with
     * the same culture id reuse one set of collators on a thread.
     */
    private static final ThreadLocal<Map<Integer, Map<Pair<Integer, Integer>, Collator>>> threadCollatorMaps;
    /**
     * Set in the static block by testing whether two Collator.getInstance() calls return the same
     * object.
     */
    private static final boolean cloneCollators;
    
    private CompareInfo() {
        this.threadCollators = new ThreadLocal<Map<Pair<Integer, Integer>, Collator>>();
    }
    
    CompareInfo(final CultureInfo2 culture) {
        this.threadCollators = new ThreadLocal<Map<Pair<Integer, Integer>, Collator>>();
        this.culture = culture;
        this.cultureId = culture.getLcid();
    }
    
    private Collator getCollator(final int strength, final int decomposition) {
        Map<Pair<Integer, Integer>, Collator> collators = this.threadCollators.get();
        // On first use on this thread, finds or creates the thread's culture-keyed map and then
        // this culture's map, and stores it in the instance ThreadLocal so later calls skip both
        // lookups.
        if (collators == null) {
            Map<Integer, Map<Pair<Integer, Integer>, Collator>> maps = CompareInfo.threadCollatorMaps.get();
            if (maps == null) {
                maps = new HashMap<Integer, Map<Pair<Integer, Integer>, Collator>>();
                CompareInfo.threadCollatorMaps.set(maps);
            }
            collators = maps.get(this.cultureId);
            if (collators == null) {
                collators = new HashMap<Pair<Integer, Integer>, Collator>(12);
                maps.put(this.cultureId, collators);
            }
            this.threadCollators.set(collators);
        }
        // A new Pair is built on each call; its value-based equals and hashCode let it find
        // entries stored by earlier calls.
        final Pair<Integer, Integer> key = new Pair<Integer, Integer>(strength, decomposition);
        Collator collator = collators.get(key);
        if (collator == null) {
            collator = Collator.getInstance(CultureInfo2.getLocale(this.culture));
            // getInstance may hand out a shared instance; copy it before changing its settings
            if (CompareInfo.cloneCollators) {
                collator = (Collator)collator.clone();
            }
            // The values follow the Collator constants, strength 0 PRIMARY to 2 TERTIARY and
            // decomposition 0 NO_DECOMPOSITION to 2 FULL_DECOMPOSITION, and the collator is cached
            // only after both are set.
            collator.setStrength(strength);
            collator.setDecomposition(decomposition);
            collators.put(key, collator);
        }
        return collator;
    }
    
    private int compareRegion(final String s1, final int index1, final int range1, final String s2, final int index2, final int range2, final long options) {
        // Callers have already checked that each index and range lies inside its string, so
        // substring does not throw here.
        final String s1Region = s1.substring(index1, index1 + range1);
        final String s2Region = s2.substring(index2, index2 + range2);
        // Only these two exact option values take the char-code path, the second with
        // upper-casing; 0x10000000 combined with any other bit goes on to the collator below.
        if (options == 1073741824L || options == 268435456L) {
            return this.compareChars(s1Region, s2Region, options == 268435456L);
        }
        int strength;
        // Strength is TERTIARY unless bit 0x1 or 0x10000000 is set; then bit 0x2 gives PRIMARY and
        // its absence gives SECONDARY. Example: options 0x3 give strength 0, 0x1 gives 1, 0 gives
        // 2.
        if ((options & 0x1L) != 0x1L && (options & 0x10000000L) != 0x10000000L) {
            strength = 2;
        }
        else if ((options & 0x2L) == 0x2L) {
            strength = 0;
        }
        else {
            strength = 1;
        }
        int decomposition;
        // Any of bits 0x4, 0x8 or 0x10 selects FULL_DECOMPOSITION; otherwise bit 0x2 selects
        // CANONICAL_DECOMPOSITION, and with neither there is no decomposition. Example: options
        // 0x3 give 1, and 0x9 gives 2.
        if ((options & 0x8L) != 0x8L && (options & 0x4L) != 0x4L && (options & 0x10L) != 0x10L) {
            if ((options & 0x2L) == 0x2L) {
                decomposition = 1;
            }
            else {
                decomposition = 0;
            }
        }
        else {
            decomposition = 2;
        }
        return this.getCollator(strength, decomposition).compare(s1Region, s2Region);
    }
    
    // Ordinal comparison by char code, optionally after upper-casing both strings
    private int compareChars(final String string1, final String string2, boolean ignoreCase) {
        int result = 0;
        String s1 = string1;
        String s2 = string2;
        if (ignoreCase) {
            s1 = StringHelper.toUpperCulture(s1, CultureInfo2.getInvariantCulture());
            s2 = StringHelper.toUpperCulture(s2, CultureInfo2.getInvariantCulture());
        }
        final int s2Len = s2.length();
        final int s1Len = s1.length();
        // Returns the difference of the first differing chars, so only the sign is meaningful.
        // Example: "abc" against "abd" gives 'c' - 'd' = -1.
        for (int idx = 0; idx < s1Len && idx < s2Len; ++idx) {
            if (s1.charAt(idx) != s2.charAt(idx)) {
                result = s1.charAt(idx) - s2.charAt(idx);
                break;
            }
        }
        // When one string is a prefix of the other, the shorter sorts first: "ab" against "abc"
        // gives -1.
        if (result == 0 && s1Len != s2Len) {
            result = ((s1Len - s2Len > 0) ? 1 : -1);
        }
        return result;
    }
    
    public int compare4(final String string1, final String string2) {
        return this.compare3(string1, string2, 0L);
    }
    
    public int compare3(final String string1, final String string2, final long options) {
        // Accepts only bits 0x1 through 0x10 plus 0x10000000, 0x20000000 and 0x40000000; any other
        // bit throws before nulls are checked.
        if ((options & 0x7000001FL) != options) {
            throw new ArgumentException("options");
        }
        // A null string sorts before any non-null one, and two nulls are equal.
        if (string1 == null) {
            return (string2 == null) ? 0 : -1;
        }
        if (string2 == null) {
            return 1;
        }
        // Two empty strings return 0 without building a collator; a single empty string still goes
        // through compareRegion.
        if (string1.length() == 0 && string2.length() == 0) {
            return 0;
        }
        return this.compareRegion(string1, 0, string1.length(), string2, 0, string2.length(), options);
    }
    
    public int compare2(final String string1, final int offset1, final int length1, final String string2, final int offset2, final int length2, final long options) {
        if ((options & 0x7000001FL) != options) {
            throw new ArgumentException("options");
        }
        if (string1 == null) {
            return (string2 == null) ? 0 : -1;
        }
        if (string2 == null) {
            return 1;
        }
        // A region is empty if its string is empty, its offset is at the end or its length is
        // zero; two empty regions return 0, and this check runs before the offset and length
        // checks below.
        if ((string1.length() == 0 || offset1 == string1.length() || length1 == 0) && (string2.length() == 0 || offset2 == string2.length() || length2 == 0)) {
            return 0;
        }
        if (offset1 < 0 || length1 < 0 || offset2 < 0 || length2 < 0) {
            throw new ArgumentException("Parameter name: Offsets and lengths must not be less than zero");
        }
        // An offset equal to the string length passes here, and the length check then limits it to
        // an empty region.
        if (offset1 > string1.length()) {
            throw new ArgumentException("Parameter name: Offset1 is greater than or equal to the length of string1");
        }
        if (offset2 > string2.length()) {
            throw new ArgumentException("Parameter name: Offset2 is greater than or equal to the length of string2");
        }
        // The region must end within the string: offset1 plus length1 may not exceed
        // string1.length().
        if (length1 > string1.length() - offset1) {
            throw new ArgumentException("Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");
        }
        if (length2 > string2.length() - offset2) {
            throw new ArgumentException("Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");
        }
        return this.compareRegion(string1, offset1, length1, string2, offset2, length2, options);
    }
    
    @Override
    public boolean equals(final Object value) {
        final CompareInfo other = (value instanceof CompareInfo) ? ((CompareInfo)value) : null;
        // Instances are equal when their culture ids match, whatever culture objects they hold;
        // hashCode returns that same id, so the two agree.
        return other != null && other.cultureId == this.cultureId;
    }
    
    @Override
    public int hashCode() {
        return this.getCultureId();
    }
    
    public CollationKey getSortKey(final String source, final long options) {
        int strength;
        // Strength here depends only on bits 0x1 and 0x2, and options are not checked, so
        // 0x10000000 on its own gives TERTIARY strength instead of the char-code comparison
        // compareRegion uses. Decomposition follows the same rules as in compareRegion.
        if ((options & 0x1L) == 0x1L) {
            if ((options & 0x2L) == 0x2L) {
                strength = 0;
            }
            else {
                strength = 1;
            }
        }
        else {
            strength = 2;
        }
        int decomposition;
        if ((options & 0x8L) != 0x8L && (options & 0x4L) != 0x4L && (options & 0x10L) != 0x10L) {
            if ((options & 0x2L) == 0x2L) {
                decomposition = 1;
            }
            else {
                decomposition = 0;
            }
        }
        else {
            decomposition = 2;
        }
        final Collator collator = this.getCollator(strength, decomposition);
        // The key comes from this thread's cached collator, and CollationKey comparisons are
        // meaningful only between keys made by the same collator.
        return collator.getCollationKey(source);
    }
    
    public boolean isPrefix(final String source, final String prefix, final long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (prefix == null) {
            throw new ArgumentNullException("prefix");
        }
        // Unlike compare3, bit 0x20000000 is rejected here.
        if ((options & 0x5000001FL) != options) {
            throw new ArgumentException("options");
        }
        // The comparison below looks only at a source region as long as the prefix, so a shorter
        // source cannot match.
        if (source.length() < prefix.length()) {
            return false;
        }
        return this.compare2(source, 0, prefix.length(), prefix, 0, prefix.length(), options) == 0;
    }
    
    public boolean isSuffix(final String source, final String suffix, final long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (suffix == null) {
            throw new ArgumentNullException("suffix");
        }
        if ((options & 0x5000001FL) != options) {
            throw new ArgumentException("options");
        }
        if (source.length() < suffix.length()) {
            return false;
        }
        // Compares the last suffix.length() chars: for source "report" and suffix "port" the
        // region starts at 6 - 4 = 2.
        return this.compare2(source, source.length() - suffix.length(), suffix.length(), suffix, 0, suffix.length(), options) == 0;
    }
    
    public int indexOf(final String source, final String value) {
        // Searches the whole source from index 0 with options 0.
        return this.indexOf(source, value, 0, source.length(), 0L);
    }
    
    public int indexOf(final String source, final String value, final int startIndex, final int count) {
        return this.indexOf(source, value, startIndex, count, 0L);
    }
    
    public int indexOf(final String source, final String value, final int startIndex, final int count, final long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0) {
            throw new ArgumentException2("startIndex");
        }
        // The window from startIndex to startIndex + count must lie inside source.
        if (count < 0 || source.length() - startIndex < count) {
            throw new ArgumentException2("count");
        }
        if ((options & 0x5000001FL) != options) {
            throw new ArgumentException("options");
        }
        // An empty value is found at startIndex even when count is zero, because this check comes
        // first.
        if (value.length() == 0) {
            return startIndex;
        }
        if (count == 0) {
            return -1;
        }
        // With equal lengths only one position is possible, so the window is compared with the
        // whole value in a single call.
        if (source.length() == value.length()) {
            return (this.compare2(source, startIndex, count, value, 0, value.length(), options) == 0) ? startIndex : -1;
        }
        // Each candidate starts at i and is cut to at most value.length() chars by the Math.min
        // bound, then compared whole with value; a match counts only if it ends inside the window.
        // Example: source "abcabc", value "ca", startIndex 0, count 6 fails at 0 and 1 and matches
        // at 2, since 2 + 2 ≤ 6.
        for (int i = startIndex; i < startIndex + count; ++i) {
            final int length = value.length();
            if (this.compare3(StringHelper.substring(source, i, Math.min(length, source.length() - i)), value, options) == 0 && i + length <= count + startIndex) {
                return i;
            }
        }
        return -1;
    }
    
    public int lastIndexOf(final String source, final String value, final int startIndex, final int count) {
        return this.lastIndexOf(source, value, startIndex, count, 0L);
    }
    
    public int lastIndexOf(final String source, final String value, final int startIndex, final int count, final long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0) {
            throw new ArgumentException2("startIndex");
        }
        // The backward window runs from startIndex down to startIndex - count + 1, so count may be
        // at most startIndex + 1.
        if (count < 0 || startIndex - count < -1) {
            throw new ArgumentException2("count");
        }
        if ((options & 0x5000001FL) != options) {
            throw new ArgumentException("options");
        }
        // Unlike indexOf, a zero count returns -1 before an empty value can return startIndex.
        if (count == 0) {
            return -1;
        }
        final int valueLength = value.length();
        if (valueLength == 0) {
            return startIndex;
        }
        // When the lengths are equal, the whole strings are compared and a match returns 0,
        // whatever startIndex and count are.
        if (source.length() == value.length()) {
            return (this.compare3(source, value, options) == 0) ? 0 : -1;
        }
        // Scans right to left and accepts the first candidate that ends at or before startIndex
        // while value fits in count. Example: source "abcabc", value "bc", startIndex 5, count 6
        // fails at 5, where the candidate is only "c", and matches at 4, since 4 + 2 - 1 = 5.
        for (int i = startIndex; i > startIndex - count; --i) {
            final int length = value.length();
            if (this.compare3(StringHelper.substring(source, i, Math.min(length, source.length() - i)), value, options) == 0 && i <= startIndex && i >= startIndex - count && i + length - 1 <= startIndex && valueLength <= count) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public String toString() {
        return "CompareInfo - " + this.cultureId;
    }
    
    public int getCultureId() {
        return this.cultureId;
    }
    
    static {
        threadCollatorMaps = new ThreadLocal<Map<Integer, Map<Pair<Integer, Integer>, Collator>>>();
        cloneCollators = (Collator.getInstance() == Collator.getInstance());
    }
    
    /**
     * Cache key pairing strength with decomposition; equals and hashCode compare by value, so
     * equal pairs built separately find the same collator. Example: (2, 0) hashes to 31 * 2 + 0 =
     * 62.
     */
    private static class Pair<T1, T2>
    {
        private final T1 first;
        private final T2 second;
        
        public Pair(final T1 first, final T2 second) {
            this.first = first;
            this.second = second;
        }
        
        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Pair)) {
                return false;
            }
            final Pair<?, ?> pair = (Pair<?, ?>)o;
            // Calls equals on both fields directly; getCollator builds pairs only from autoboxed
            // ints, which are never null.
            return this.first.equals(pair.first) && this.second.equals(pair.second);
        }
        
        @Override
        public int hashCode() {
            return 31 * this.first.hashCode() + this.second.hashCode();
        }
    }
}

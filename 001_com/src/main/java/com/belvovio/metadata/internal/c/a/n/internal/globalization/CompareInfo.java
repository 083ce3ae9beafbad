/*
 * Compares and searches strings by culture rules, built on java.text.Collator. Each culture's
 * collator is created lazily and shared through a static cache keyed by lcid. Before each collator
 * comparison the shared collator is cloned and given a strength and decomposition taken from the
 * option bits. The public compare overloads check options, nulls, empty ranges and offsets, then
 * hand off to compareSubstrings. startsWith, endsWith and the string searches are built on
 * compare; the char searches call compare only when bit 0x40000000 is clear. equals and hashCode
 * use lcid alone.
 */
package com.belvovio.metadata.internal.c.a.n.internal.globalization;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.shared.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.dotnet.system.exceptions.ArgumentOutOfRangeException;

import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;

public class CompareInfo {
    
    // option bits accepted by startsWith, endsWith, indexOf and lastIndexOf
    private static final long START_END_OPTIONS_MASK = 0x5000001FL;
    // option bits accepted by compare
    private static final long VALID_OPTIONS_MASK = 0x7000001FL;
    
    /**
     * Set only by the package-level constructor; the private no-arg constructor leaves culture
     * null and lcid 0.
     */
    private CultureData culture;
    /**
     * Serves as the key for the collator cache, for equals and for hashCode.
     */
    private int lcid;
    
    /**
     * Per-instance reference to the cached collator, filled on the first getCollator call; it is
     * cloned before use and never configured directly.
     */
    private Collator collator;
    /**
     * Shared by all instances and keyed by lcid; each get and put on it is done while holding
     * cacheLock.
     */
    static private HashMap<Integer, Collator> collatorCache = new HashMap<>();
    static private final Object cacheLock = new Object();
    
    private CompareInfo() {
    }
    
    CompareInfo(CultureData culture) {
        this.culture = culture;
        lcid = culture.getLcid();
    }
    
    /**
     * Takes the collator from the cache or builds one from the culture's locale, then stores it
     * under lcid. The put also runs on a cache hit and stores the same object again. Lookup and
     * insert take the lock separately.
     */
    private Collator getCollator() {
        if (collator == null) {
            synchronized(cacheLock) {
                collator = collatorCache.get(lcid);
            }
            if (collator == null) {
                collator = Collator.getInstance(CultureData.toLocale(culture));
            }
            synchronized(cacheLock) {
                collatorCache.put(lcid, collator);
            }
        }
        return collator;
    }
        
    private int compareSubstrings(String source, int offset1, int length1, String value, 
            int offset2, int length2, long options) {
        // The callers check the ranges first, so these substrings stay within bounds.
        String s2 = source.substring(offset1, offset1 + length1);
        String s3 = value.substring(offset2, offset2 + length2);
        // Ordinal comparison is used only when options equals one of these values exactly.
        // 0x10000000 upper-cases both strings before comparing, and 0x40000000 compares the raw
        // chars. With any other bit added, the collator path below is taken; for example
        // 0x10000001 gives SECONDARY strength.
        if ((options == 0x10000000L) || (options == 0x40000000L)) {
            return compareOrdinal(s2, s3, options == 0x10000000L);
        }
        int strength;
        // Bit 1 or bit 0x10000000 lowers strength to SECONDARY, and adding bit 2 lowers it to
        // PRIMARY; otherwise strength is TERTIARY. Example: options 3 gives PRIMARY, options 1
        // gives SECONDARY, options 4 gives TERTIARY.
        if (((options & 1L) == 1L) ||
                ((options & 0x10000000L) == 0x10000000L)) {
            if ((options & 2L) == 2L) {
                strength = Collator.PRIMARY;
            } else {
                strength = Collator.SECONDARY;
            }
        } else {
            strength = Collator.TERTIARY;
        }
        int decomposition;
        // Any of bits 8, 4 or 0x10 selects FULL decomposition; otherwise bit 2 selects CANONICAL,
        // and none of them selects NO. Example: options 2 gives CANONICAL, while options 6 gives
        // FULL because bit 4 takes precedence.
        if (((options & 8L) == 8L) ||
                ((options & 4L) == 4L) ||
                ((options & 0x10L) == 0x10L)) {
            decomposition = Collator.FULL_DECOMPOSITION;
        } else if ((options & 2L) == 2L) {
            decomposition = Collator.CANONICAL_DECOMPOSITION;
        } else {
            decomposition = Collator.NO_DECOMPOSITION;
        }
        // The collator is shared through the static cache by every CompareInfo with the same lcid,
        // so strength and decomposition are set on a private copy of it before each compare.
        Collator collator = (Collator) getCollator().clone();
        collator.setStrength(strength);
        collator.setDecomposition(decomposition);
        return collator.compare(s2, s3);
    }
    
    /**
     * Returns the difference of the first unequal chars, so the result can exceed 1 in magnitude.
     * If one string is a prefix of the other, it returns 1 or -1 by length. Example: "a" vs "c"
     * gives -2; "ab" vs "abc" gives -1.
     */
    private int compareOrdinal(String string1, String string2, boolean normalize) {
        if (normalize) {
            string1 = StringUtils.toUpper(string1, CultureData.getInvariantCulture());
            string2 = StringUtils.toUpper(string2, CultureData.getInvariantCulture());
        }
        int result = 0;
        for (int i = 0; i < string1.length() && i < string2.length(); i++) {
            if (string1.charAt(i) != string2.charAt(i)) {
                result = (string1.charAt(i) - string2.charAt(i));
                break;
            }
        }
        // Runs only when no char differed, so the length decides, and equal lengths give 0.
        if ((result == 0) && (string1.length() != string2.length())) {
            result = (string1.length() - string2.length() > 0) ? 1 : -1;
        }
        return result;
    }
    
    public int compare(String string1, String string2) {
        return compare(string1, string2, 0L);
    }
    
    public int compare(String string1, String string2, long options) {
        // Options are checked before the null tests, so a bad bit throws even when both strings
        // are null.
        if ((options & VALID_OPTIONS_MASK) != options) {
            throw new ArgumentException("options");
        }
        // Null sorts before any non-null string, and two nulls are equal.
        if (string1 == null) {
            if (string2 == null)
                return 0;
            return -1;
        }
        if (string2 == null) {
            return 1;
        }
        // Two empty strings return 0 without touching the collator; if only one is empty, the
        // collator decides.
        if ( string1.length() == 0 && string2.length() == 0 ) {
            return 0;
        }        
        return compareSubstrings(string1, 0, string1.length(), string2, 0, string2.length(), options);
    }
    
    public int compare(String string1, int offset1, String string2, int offset2) {
        return compare(string1, offset1, string2, offset2, 0L);
    }
    
    public int compare(String string1, int offset1, String string2, int offset2, long options) {
        if (( options & VALID_OPTIONS_MASK) != options) {
            throw new ArgumentException("options");
        }
        if (string1 == null) {
            if (string2 == null)
                return 0;
            return -1;
        }
        if (string2 == null) {
            return 1;
        }
        
        // Returns 0 when both remaining segments are empty, meaning each string is empty or its
        // offset is at its end. This check runs before the range checks, so two empty strings give
        // 0 whatever the offsets are.
        if ( !((string1.length() != 0 && offset1 != string1.length()) || (string2.length() != 0 && offset2 != string2.length())) ) {
            return 0;
        }
        
        // An offset equal to the string length passes these checks and yields an empty segment to
        // compare.
        if (offset1 < 0 || offset2 < 0) {
            throw new ArgumentException("Parameter name: Offsets must not be less than zero");
        }
        if (offset1 > string1.length()) {
            throw new ArgumentException("Parameter name: Offset1 is greater than or equal to the length of string1");
        }
        if (offset2 > string2.length()) {
            throw new ArgumentException("Parameter name: Offset2 is greater than or equal to the length of string2");
        }
        
        // Compares from each offset to the end of its string.
        return compareSubstrings(string1, offset1, string1.length() - offset1, string2, offset2, string2.length() - offset2, options);
    }
    
    public int compare(String string1, int offset1, int length1, String string2, int offset2, int length2) {
        return compare(string1, offset1, length1, string2, offset2, length2, 0L);
    }
    
    public int compare(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        if ((options & VALID_OPTIONS_MASK) != options) {
            throw new ArgumentException("options");
        }
        if (string1 == null) {
            if (string2 == null)
                return 0;
            return -1;
        }
        if (string2 == null) {
            return 1;
        }
        
        // Returns 0 when both ranges are empty, through an empty string, an offset at the end or a
        // zero length. For example, ("abc",1,0,"xyz",3,2) returns 0 before length2 is checked
        // against the string.
        if (!((string1.length() != 0 && offset1 != string1.length() && length1 != 0) || (string2.length() != 0 && offset2 != string2.length() && length2 != 0))) {
            return 0;
        }
        
        if (offset1 < 0 || length1 < 0 || offset2 < 0 || length2 < 0) {
            throw new ArgumentException("Parameter name: Offsets and lengths must not be less than zero");
        }
        if (offset1 > string1.length()) {
            throw new ArgumentException("Parameter name: Offset1 is greater than or equal to the length of string1");
        }
        if (offset2 > string2.length()) {
            throw new ArgumentException("Parameter name: Offset2 is greater than or equal to the length of string2");
        }
        // Example: for "abc" with offset1 1, a length1 of 3 exceeds the 2 remaining chars and
        // throws.
        if (length1 > string1.length() - offset1) {
            throw new ArgumentException("Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");
        }
        if (length2 > string2.length() - offset2) {
            throw new ArgumentException("Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");
        }
        
        return compareSubstrings(string1, offset1, length1, string2, offset2, length2, options);
    }
    
    @Override
    public boolean equals(Object value) {
        // Two instances with the same lcid are equal even when they come from different
        // CultureData objects; this matches hashCode.
        CompareInfo other = (value instanceof CompareInfo) ? (CompareInfo)value : null;
        if (other == null) {
            return false;
        }
        return other.lcid == this.lcid;
    }
    
    /**
     * Creates a new CultureData on each call and returns that culture's CompareInfo.
     */
    public static CompareInfo getInstance(int lcid) {
        return new CultureData(lcid).getCompareInfo();
    }
    
    public static CompareInfo getInstance(String name) {
        if (name ==  null) {
            throw new ArgumentNullException("name");
        }
        return new CultureData(name).getCompareInfo();
    }
    
    @Override
    public int hashCode() {
        return getLcid();
    }
    
    /**
     * Uses the cached collator with its current settings. compareSubstrings and getCollationKey4
     * change only clones, so those settings are never altered by this class.
     */
    public CollationKey getCollationKey3(String source) {
        return getCollator().getCollationKey(source);
    }
    
    /**
     * Mirrors the strength and decomposition mapping in compareSubstrings except that 0x10000000
     * does not lower strength here; the settings apply to a copy, so the shared collator used by
     * getCollationKey3 keeps its own settings.
     */
    public CollationKey getCollationKey4(String source, long options) {
        int strength;
        if ((options & 1L) == 1L) {
            if ((options & 2L) == 2L) {
                strength = Collator.PRIMARY;
            } else {
                strength = Collator.SECONDARY;
            }
        } else {
            strength = Collator.TERTIARY;
        }
        int decomposition;
        if (((options & 8L) == 8L) ||
                ((options & 4L) == 4L) ||
                ((options & 0x10L) == 0x10L)) {
            decomposition = Collator.FULL_DECOMPOSITION;
        } else if ((options & 2L) == 2L) {
            decomposition = Collator.CANONICAL_DECOMPOSITION;
        } else {
            decomposition = Collator.NO_DECOMPOSITION;
        }
        Collator collator = (Collator) getCollator().clone();
        collator.setStrength(strength);
        collator.setDecomposition(decomposition);
        return collator.getCollationKey(source);
    }
    
    public boolean startsWith(String source, String value) {
        return startsWith(source, value, 0L);
    }
    
    /**
     * The null checks run before the options check, and this method accepts a narrower set of bits
     * than compare.
     */
    public boolean startsWith(String source, String value, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (value == null) {
            throw new ArgumentNullException("prefix");
        }
        if ((options & START_END_OPTIONS_MASK) != options) {
            throw new ArgumentException("options");
        }
        // A value longer than the source can never be a prefix. An empty value compares two empty
        // ranges, which gives 0, so it returns true.
        if (source.length() < value.length()) {
            return false;
        } 
        // Compares the first value.length() chars of source with all of value; for example,
        // ("Hello","he",1) compares "He" with "he" at SECONDARY strength.
        return compare(source, 0, value.length(), value, 0, value.length(), options) == 0;
    }
    
    public boolean endsWith(String source, String value) {
        return endsWith(source, value, 0L);
    }
    
    public boolean endsWith(String source, String value, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (value == null) {
            throw new ArgumentNullException("suffix");
        }
        if ((options & START_END_OPTIONS_MASK) != options) {
            throw new ArgumentException("options");
        }
        if (source.length() < value.length()) {
            return false;
        }
        // The source range starts value.length() chars before its end; for example, ("report.TXT",
        // ".txt") compares the range starting at offset 6 with length 4.
        return compare(source, source.length() - value.length(), value.length(), value, 0, value.length(), options) == 0;
    }
    
    /**
     * These overloads pass a count that reaches the end of source. When startIndex is past the
     * end, the count becomes negative and the count check throws.
     */
    public int indexOf(String source, char value) {
        return indexOf(source, value, 0, source.length(), 0L);
    }
    
    public int indexOf(String source, String value) {
        return indexOf(source, value, 0, source.length(), 0L);
    }
    
    public int indexOf(String source, char value, long options) {
        return indexOf(source, value, 0, source.length(), options);
    }
    
    public int indexOf(String source, char value, int startIndex) {
        return indexOf(source, value, startIndex, source.length() - startIndex, 0L);
    }
        
    public int indexOf(String source, String value, long options) {
        return indexOf(source, value, 0, source.length(), options);
    }
    
    public int indexOf(String source, String value, int startIndex) {
        return indexOf(source, value, startIndex, source.length() - startIndex, 0L);
    }
    
    public int indexOf(String source, char value, int startIndex, long options) {
        return indexOf(source, value, startIndex, source.length() - startIndex, options);
    }
    
    public int indexOf(String source, char value, int startIndex, int count) {
        return indexOf(source, value, startIndex, count, 0L);
    }
    
    public int indexOf(String source, String value, int startIndex, long options) {
        return indexOf(source, value, startIndex, source.length() - startIndex, options);
    }
    
    public int indexOf(String source, String value, int startIndex, int count) {
        return indexOf(source, value, startIndex, count, 0L);
    }
    
    public int indexOf(String source, char value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        // The search range [startIndex, startIndex + count) must fit in source; a startIndex past
        // the end also fails here, because the remaining length is negative.
        if (count < 0 || source.length() - startIndex < count) {
            throw new ArgumentOutOfRangeException("count");
        }
        if ((options & START_END_OPTIONS_MASK) != options) {
            throw new ArgumentException("options");
        }
        if (count == 0) {
            return -1;
        }
        // Here bit 0x40000000 selects exact char matching whenever it is present, even alongside
        // other bits, unlike in compareSubstrings.
        if ((options & 0x40000000L) != 0) {
            for (int i = startIndex; i < startIndex + count; i++) {
                if (source.charAt(i) == value) {
                    return i;
                }
            }
            return -1;
        }
        for (int i = startIndex; i < startIndex + count; i++) {
            // Each char is compared as a one-char string through compare, so the option bits can
            // make, for example, 'A' match 'a' at SECONDARY strength.
            if (compare(Character.toString(source.charAt(i)), Character.toString(value), options) == 0) {
                return i;
            }
        }
        return -1;
    }
    
    public int indexOf(String source, String value, int startIndex, int count, long options) {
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
        if ((options & START_END_OPTIONS_MASK) != options) {
            throw new ArgumentException("options");
        }
        // Checked before count, so an empty value returns startIndex even when count is 0.
        if (value.length() == 0) {
            return startIndex;
        }
        if (count == 0) {
            return -1;
        }
        // Tests each position in the range against value. Math.min limits the requested size to
        // what remains of source after i. A match counts only if it ends within startIndex +
        // count. Example: source "abcab", value "ab", startIndex 1, count 4: positions 1 and 2
        // fail, and position 3 matches with 3 + 2 <= 5, so the result is 3.
        if (source.length() != value.length()) {
            for (int i = startIndex; i < startIndex + count; i++) {
                int length = value.length();
                if (compare(StringUtils.substring(source, i, Math.min(length, source.length() - i)), value, options) == 0) {
                    if (i >= startIndex && i + length <= count + startIndex) {
                        return i;
                    }
                }
            }
            return -1;
        }
        // With equal lengths, the range [startIndex, startIndex + count) is compared with the
        // whole value, giving startIndex or -1.
        return (compare(source, startIndex, count, value, 0, value.length(), options) == 0) ? startIndex : -1;
    }
    
    public int lastIndexOf(String source, char value) {
        // Starts at the last index, or 0 for an empty source, and searches backward over the whole
        // string. An empty source gives count 0 and therefore -1.
        return lastIndexOf(source, value, Math.max(source.length() - 1, 0), source.length(), 0L);
    }
    
    public int lastIndexOf(String source, String value) {
        return lastIndexOf(source, value, Math.max(source.length() - 1, 0), source.length(), 0L);
    }
    
    public int lastIndexOf(String source, char value, long options) {
        return lastIndexOf(source, value, Math.max(source.length() - 1, 0), source.length(), options);
    }
    
    /**
     * A count of startIndex + 1 searches backward from startIndex down to index 0.
     */
    public int lastIndexOf(String source, char value, int startIndex) {
        return lastIndexOf(source, value, startIndex, startIndex + 1, 0L);
    }
    
    public int lastIndexOf(String source, String value, long options) {
        return lastIndexOf(source, value, Math.max(source.length() - 1, 0), source.length(), options);
    }
    
    public int lastIndexOf(String source, String value, int startIndex) {
        return lastIndexOf(source, value, startIndex, startIndex + 1, 0L);
    }
    
    public int lastIndexOf(String source, char value, int startIndex, long options) {
        return lastIndexOf(source, value, startIndex, startIndex + 1, options);
    }
    
    public int lastIndexOf(String source, char value, int startIndex, int count) {
        return lastIndexOf(source, value, startIndex, count, 0L);
    }
    
    public int lastIndexOf(String source, String value, int startIndex, long options) {
        return lastIndexOf(source, value, startIndex, startIndex + 1, options);
    }
    
    public int lastIndexOf(String source, String value, int startIndex, int count) {
        return lastIndexOf(source, value, startIndex, count, 0L);
    }
    
    public int lastIndexOf(String source, char value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        // The condition startIndex - count >= -1 keeps the range (startIndex - count, startIndex]
        // at or above index 0; for example, startIndex 2 allows a count of up to 3.
        if (count < 0 || startIndex - count < -1) {
            throw new ArgumentOutOfRangeException("count");
        }
        if ((options & START_END_OPTIONS_MASK) != options) {
            throw new ArgumentException("options");
        }
        if (count == 0) {
            return -1;
        }
        // Exact char matching applies whenever bit 0x40000000 is set, just as in the forward char
        // search.
        if ((options & 0x40000000L) != 0) {
            for (int i = startIndex; i > startIndex - count; i--) {
                if (source.charAt(i) == value) {
                    return i;
                }
            }
            return -1;
        }
        for (int i = startIndex; i > startIndex - count; i--) {
            if (compare(Character.toString(source.charAt(i)), Character.toString(value), options) == 0) {
                return i;
            }
        }
        return -1;
    }
    
    public int lastIndexOf(String source, String value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || startIndex - count < -1) {
            throw new ArgumentOutOfRangeException("count");
        }
        if ((options & START_END_OPTIONS_MASK) != options) {
            throw new ArgumentException("options");
        }
        // This runs before the empty-value check, the reverse of indexOf, so lastIndexOf("", "")
        // returns -1 rather than 0.
        if (count == 0) {
            return -1;
        }
        int length = value.length();
        if (length == 0) {
            return startIndex;
        }
        // Walks backward from startIndex and accepts a match only if it ends at or before
        // startIndex and value fits in count. Example: "abcab" and "ab" with startIndex 4 and
        // count 5: position 4 gives "b" and fails, and position 3 matches with 3 + 2 - 1 <= 4, so
        // the result is 3.
        if (source.length() != value.length()) {
            for (int i = startIndex; i > startIndex - count; i--) {
                int length1 = value.length();
                if (compare(StringUtils.substring(source, i, Math.min(length1, source.length() - i)), value, options) == 0) {
                    if (i <= startIndex && i >= startIndex - count && i + length1 - 1 <= startIndex && length <= count) {
                        return i;
                    }
                }
            }
            return -1;
        }
        // With equal lengths, the whole source is compared with value, so startIndex and count are
        // ignored and the result is 0 or -1.
        return (compare(source, value, options) == 0) ? 0 : -1;
    }
    
    @Override
    public String toString() {
        return "CompareInfo - " + lcid;
    }
    
    public int getLcid() {
        return lcid;
    }
    
}

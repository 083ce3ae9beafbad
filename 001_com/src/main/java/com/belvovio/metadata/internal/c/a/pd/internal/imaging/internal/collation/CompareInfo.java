package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

/**
 * The {@code CompareInfo} class implements a set of methods for culture-sensitive string comparisons.
 * @see CompareOptions
 */
public class CompareInfo {

    /**
     * Covers the first five ignore flags plus Ordinal and OrdinalIgnoreCase, so search methods
     * reject StringSort (0x20000000) while compare methods accept it.
     */
    private static final long validSearchOptionsMask = 0x5000001fL;
    /**
     * Adds StringSort to the search mask; any bit outside this mask makes a compare method throw
     * ArgumentException.
     */
    private static final long validCompareOptionsMask = 0x7000001fL;
    private CultureInfo culture;
    private int lcid;
    /**
     * Points into collatorCache for this lcid once getCollator has run; null until then.
     */
    private Map<CollatorKey<Integer, Integer>, Collator> collators;
    /**
     * Shared by every CompareInfo with the same lcid, so collators built for one instance are
     * reused by the others; guarded by synchronizing on this map.
     */
    private static final Map<Integer, Map<CollatorKey<Integer, Integer>, Collator>> collatorCache = new HashMap<>();
    // Collator.getInstance may hand out a shared instance; such instances are cloned before being configured
    private static final boolean cloneCollators = Collator.getInstance() == Collator.getInstance();

    private CompareInfo() {
    }

    CompareInfo(CultureInfo culture) {
        this.culture = culture;
        this.lcid = culture.getLcid();
    }

    /**
     * Returns a collator for this culture configured with the given strength and decomposition,
     * creating and caching it on first use. Each (strength, decomposition) pair gets its own
     * collator because setStrength and setDecomposition change the instance in place.
     */
    private Collator getCollator(int strength, int decomposition) {
        // Double-checked lazy binding: the outer test skips the lock on later calls, the inner
        // test stops two threads from both binding after waiting on the lock.
        if (this.collators == null) {
            synchronized (collatorCache) {
                if (this.collators == null) {
                    Map<CollatorKey<Integer, Integer>, Collator> collator = collatorCache.get(this.lcid);
                    if (collator == null) {
                        collator = new HashMap<>(12);
                        collatorCache.put(this.lcid, collator);
                    }

                    this.collators = collator;
                }
            }
        }

        // Locks the per-culture map so two threads cannot both create and store a collator for the
        // same key.
        synchronized (this.collators) {
            CollatorKey<Integer, Integer> key = new CollatorKey<>(strength, decomposition);
            Collator collator = this.collators.get(key);
            if (collator == null) {
                collator = Collator.getInstance(CultureInfo.toLocale(this.culture));
                // Configuring a shared instance would change it for every other user of
                // Collator.getInstance, so a private copy is made first.
                if (cloneCollators) {
                    collator = (Collator) collator.clone();
                }

                collator.setStrength(strength);
                collator.setDecomposition(decomposition);
                this.collators.put(key, collator);
            }

            return collator;
        }
    }

    /**
     * Compares the ranges [offset1, offset1+length1) and [offset2, offset2+length2); callers
     * validate the bounds. Only the exact values Ordinal or OrdinalIgnoreCase take the
     * char-by-char path; Ordinal combined with other bits still goes to the collator.
     */
    private int compareSubstrings(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        String inner1 = string1.substring(offset1, offset1 + length1);
        String inner2 = string2.substring(offset2, offset2 + length2);
        if (options != CompareOptions.Ordinal && options != CompareOptions.OrdinalIgnoreCase) {
            int strength;
            // IgnoreCase lowers strength to SECONDARY, and adding IgnoreNonSpace lowers it to
            // PRIMARY; without IgnoreCase, IgnoreNonSpace alone leaves TERTIARY.
            if ((options & CompareOptions.IgnoreCase) == CompareOptions.IgnoreCase || (options & CompareOptions.OrdinalIgnoreCase) == CompareOptions.OrdinalIgnoreCase) {
                if ((options & CompareOptions.IgnoreNonSpace) == CompareOptions.IgnoreNonSpace) {
                    strength = Collator.PRIMARY;
                } else {
                    strength = Collator.SECONDARY;
                }
            } else {
                strength = Collator.TERTIARY;
            }

            int decomposition;
            // Any of IgnoreKanaType, IgnoreSymbols or IgnoreWidth selects FULL_DECOMPOSITION;
            // otherwise IgnoreNonSpace picks CANONICAL and the rest NO_DECOMPOSITION.
            if ((options & CompareOptions.IgnoreKanaType) != CompareOptions.IgnoreKanaType && (options & CompareOptions.IgnoreSymbols) != CompareOptions.IgnoreSymbols && (options & CompareOptions.IgnoreWidth) != CompareOptions.IgnoreWidth) {
                if ((options & CompareOptions.IgnoreNonSpace) == CompareOptions.IgnoreNonSpace) {
                    decomposition = Collator.CANONICAL_DECOMPOSITION;
                } else {
                    decomposition = Collator.NO_DECOMPOSITION;
                }
            } else {
                decomposition = Collator.FULL_DECOMPOSITION;
            }

            Collator collator = this.getCollator(strength, decomposition);
            return collator.compare(inner1, inner2);
        } else {
            return compareNormalized(inner1, inner2, options == CompareOptions.OrdinalIgnoreCase);
        }
    }

    /**
     * Orders by UTF-16 code units. When ignoreCase is set both strings are uppercased with the
     * current culture, not this instance's culture.
     */
    private int compareNormalized(String string1, String string2, boolean ignoreCase) {
        if (ignoreCase) {
            string1 = StringHelper.toUpperCulture(string1, CultureInfo.getCurrentCulture());
            string2 = StringHelper.toUpperCulture(string2, CultureInfo.getCurrentCulture());
        }

        int returnValue = 0;
        int string2Length = string2.length();
        int string1Length = string1.length();

        for (int i = 0; i < string1Length && i < string2Length; ++i) {
            if (string1.charAt(i) != string2.charAt(i)) {
                // The result is the char difference, not just -1 or 1; for example 'a' (97)
                // against 'c' (99) gives -2.
                returnValue = string1.charAt(i) - string2.charAt(i);
                break;
            }
        }

        // When one string is a prefix of the other, the shorter sorts first: "ab" against "abc"
        // gives -1.
        if (returnValue == 0 && string1Length != string2Length) {
            returnValue = string1Length - string2Length > 0 ? 1 : -1;
        }

        return returnValue;
    }

    /**
     * Compares two strings.
     *
     * @param string1 The first string to be compared.
     * @param string2 The second string to be compared.
     * @return A signed number indicating the relative values of string1 and string2.
     */
    public int compare(String string1, String string2) {
        return this.compare(string1, string2, CompareOptions.None);
    }

    /**
     * Compares two strings using the specified CompareOptions.
     *
     * @param string1 The string to be compared to string2.
     * @param string2 The string to be compared to string1.
     * @param options A value that defines how string1 and string2 should be compared.
     * @return A signed number indicating the relative values of string1 and string2.
     */
    public int compare(String string1, String string2, long options) {
        // Rejects any bit outside validCompareOptionsMask before anything else, even for null
        // strings.
        if ((options & validCompareOptionsMask) != options) {
            throw new ArgumentException("options");
        } else if (string1 == null) {
            // Null sorts before any non-null string, and two nulls are equal.
            return string2 == null ? 0 : -1;
        } else if (string2 == null) {
            return 1;
        } else if (string1.length() == 0 && string2.length() == 0) {
            return 0;
        } else {
            return this.compareSubstrings(string1, 0, string1.length(), string2, 0, string2.length(), options);
        }
    }

    /**
     * Compares two substrings.
     *
     * @param string1 The first string to be compared.
     * @param offset1 The starting position of the substring within string1.
     * @param string2 The second string to be compared.
     * @param offset2 The starting position of the substring within string2.
     * @return A signed number indicating the relative values of string1 and string2.
     */
    public int compare(String string1, int offset1, String string2, int offset2) {
        return this.compare(string1, offset1, string2, offset2, CompareOptions.None);
    }

    /**
     * Compares two substrings using the specified options.
     *
     * @param string1 The string to be compared to string2.
     * @param offset1 The starting position of the substring within string1.
     * @param string2 The string to be compared to string1.
     * @param offset2 The starting position of the substring within string2.
     * @param options A value that defines how string1 and string2 should be compared.
     * @return A signed number indicating the relative values of string1 and string2.
     */
    public int compare(String string1, int offset1, String string2, int offset2, long options) {
        if ((options & validCompareOptionsMask) != options) {
            throw new ArgumentException("options");
        } else if (string1 == null) {
            return string2 == null ? 0 : -1;
        } else if (string2 == null) {
            return 1;
        } else if ((string1.length() == 0 || offset1 == string1.length()) && (string2.length() == 0 || offset2 == string2.length())) {
            return 0;
        } else if (offset1 >= 0 && offset2 >= 0) {
            // An offset equal to the length is allowed and yields an empty range; only a larger
            // one throws.
            if (offset1 > string1.length()) {
                throw new ArgumentException("Parameter name: Offset1 is greater than or equal to the length of string1");
            } else if (offset2 > string2.length()) {
                throw new ArgumentException("Parameter name: Offset2 is greater than or equal to the length of string2");
            } else {
                return this.compareSubstrings(string1, offset1, string1.length() - offset1, string2, offset2, string2.length() - offset2, options);
            }
        } else {
            throw new ArgumentException("Parameter name: Offsets must not be less than zero");
        }
    }

    /**
     * Compares two substrings.
     *
     * @param string1 The first string to be compared.
     * @param offset1 The starting position of the substring within string1.
     * @param length1 The length of the substring within string1.
     * @param string2 The second string to be compared.
     * @param offset2 The starting position of the substring within string2.
     * @param length2 The length of the substring within string2.
     * @return A signed number indicating the relative values of string1 and string2.
     */
    public int compare(String string1, int offset1, int length1, String string2, int offset2, int length2) {
        return this.compare(string1, offset1, length1, string2, offset2, length2, CompareOptions.None);
    }

    /**
     * Compares two substrings using the specified options.
     *
     * @param string1 The first string to be compared.
     * @param offset1 The starting position of the substring within string1.
     * @param length1 The length of the substring within string1.
     * @param string2 The second string to be compared.
     * @param offset2 The starting position of the substring within string2.
     * @param length2 The length of the substring within string2.
     * @param options A value that defines how string1 and string2 should be compared.
     * @return A signed number indicating the relative values of string1 and string2.
     */
    public int compare(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
        if ((options & validCompareOptionsMask) != options) {
            throw new ArgumentException("options");
        } else if (string1 == null) {
            return string2 == null ? 0 : -1;
        } else if (string2 == null) {
            return 1;
        } else if ((string1.length() == 0 || offset1 == string1.length() || length1 == 0) && (string2.length() == 0 || offset2 == string2.length() || length2 == 0)) {
            return 0;
        } else if (offset1 >= 0 && length1 >= 0 && offset2 >= 0 && length2 >= 0) {
            if (offset1 > string1.length()) {
                throw new ArgumentException("Parameter name: Offset1 is greater than or equal to the length of string1");
            } else if (offset2 > string2.length()) {
                throw new ArgumentException("Parameter name: Offset2 is greater than or equal to the length of string2");
            } else if (length1 > string1.length() - offset1) {
                throw new ArgumentException("Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");
            } else if (length2 > string2.length() - offset2) {
                throw new ArgumentException("Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");
            } else {
                return this.compareSubstrings(string1, offset1, length1, string2, offset2, length2, options);
            }
        } else {
            throw new ArgumentException("Parameter name: Offsets and lengths must not be less than zero");
        }
    }

    /**
     * Determines whether the specified Object is equal to the current Object.
     *
     * @param obj The Object to compare with current Object.
     * @return Equal true else false
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode depend only on lcid, so instances for the same culture are
        // interchangeable as map keys.
        CompareInfo that = obj instanceof CompareInfo ? (CompareInfo) obj : null;
        return that == null ? false : that.lcid == this.lcid;
    }


    /**
     * Gets a CompareInfo for the culture associated with the specified culture identifier.
     *
     * @param lcid An Lcid that identifies the culture.
     * @return A CompareInfo used to perform culture-specific string comparisons.
     */
    public static CompareInfo getInstance(int lcid) {
        return (new CultureInfo(lcid)).getCompareInfo();
    }

    /**
     * Gets a CompareInfo for the culture specified by the culture name.
     *
     * @param name The name of a culture.
     * @return A CompareInfo used to perform culture-specific string comparisons.
     */
    public static CompareInfo getInstance(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        } else {
            return new CultureInfo(name).getCompareInfo();
        }
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return Returns a hash code for the current Object.
     */
    @Override
    public int hashCode() {
        return this.getLcid();
    }


    /**
     * Gets the collation key for the specified string.
     *
     * @param source The string for which a sort key is to be obtained.
     * @return The collation key for the source string.
     */
    public CollationKey getSortKey(String source) {
        // A decomposition of 1 equals Collator.CANONICAL_DECOMPOSITION, so this key differs from
        // the one used by compare with None, which uses NO_DECOMPOSITION.
        Collator collator = this.getCollator(Collator.TERTIARY, 1);
        return collator.getCollationKey(source);
    }


    /**
     * Gets the collation key for the specified string using the specified options.
     *
     * @param source The string for which a sort key is to be obtained.
     * @param options A value that determines how the strings are compared.
     * @return The collation key for the source string.
     */
    public CollationKey getSortKey(String source, long options) {
        // Unlike compareSubstrings, OrdinalIgnoreCase does not lower the strength here and the
        // Ordinal flags are not treated specially, and options are not checked against a mask.
        int strength;
        if ((options & CompareOptions.IgnoreCase) == CompareOptions.IgnoreCase) {
            if ((options & CompareOptions.IgnoreNonSpace) == CompareOptions.IgnoreNonSpace) {
                strength = Collator.PRIMARY;
            } else {
                strength = Collator.SECONDARY;
            }
        } else {
            strength = Collator.TERTIARY;
        }

        int decomposition;
        if ((options & CompareOptions.IgnoreKanaType) != CompareOptions.IgnoreKanaType && (options & CompareOptions.IgnoreSymbols) != CompareOptions.IgnoreSymbols && (options & CompareOptions.IgnoreWidth) != CompareOptions.IgnoreWidth) {
            if ((options & CompareOptions.IgnoreNonSpace) == CompareOptions.IgnoreNonSpace) {
                decomposition = Collator.CANONICAL_DECOMPOSITION;
            } else {
                decomposition = Collator.NO_DECOMPOSITION;
            }
        } else {
            decomposition = Collator.FULL_DECOMPOSITION;
        }

        Collator collator = this.getCollator(strength, decomposition);
        return collator.getCollationKey(source);
    }

    /**
     * Determines whether prefix is a prefix of string by using the default comparison mode.
     *
     * @param source The string to search for prefix.
     * @param prefix The string to compare with the beginning of string.
     * @return True if prefix matches the beginning of string; otherwise, false.
     */
    public boolean isPrefix(String source, String prefix) {
        return this.isPrefix(source, prefix, CompareOptions.None);
    }

    /**
     * Determines whether prefix is a prefix of string by using the specified options.
     *
     * @param source  The string to search for prefix.
     * @param prefix  The string to compare with the beginning of string.
     * @param options the options
     * @return True if prefix matches the beginning of string; otherwise, false.
     */
    public boolean isPrefix(String source, String prefix, long options) {
        // Null arguments throw here, whereas compare treats nulls as ordered values.
        if (source == null) {
            throw new ArgumentNullException("source");
        } else if (prefix == null) {
            throw new ArgumentNullException("prefix");
        } else if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException("options");
        } else if (source.length() < prefix.length()) {
            return false;
        } else {
            return this.compare(source, 0, prefix.length(), prefix, 0, prefix.length(), options) == 0;
        }
    }

    /**
     * Determines whether suffix is a suffix of string by using the default comparison mode.
     *
     * @param source The string to search for the suffix.
     * @param suffix The string to compare to the end of string.
     * @return True if suffix matches the end of string; otherwise, false.
     */
    public boolean isSuffix(String source, String suffix) {
        return this.isSuffix(source, suffix, CompareOptions.None);
    }

    public boolean isSuffix(String source, String suffix, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        } else if (suffix == null) {
            throw new ArgumentNullException("suffix");
        } else if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException("options");
        } else if (source.length() < suffix.length()) {
            return false;
        } else {
            // Compares the last suffix.length() chars of source; for source "report.txt" and
            // suffix ".txt", the range starts at 10 - 4 = 6.
            return this.compare(source, source.length() - suffix.length(), suffix.length(), suffix, 0, suffix.length(), options) == 0;
        }
    }

    /**
     * Searches for the specified character and returns the zero-based index of the first occurrence, using default comparison mode.
     *
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @return The zero-based index of the first occurrence of value within the entire string, if found; otherwise, -1.
     */
    public int indexOf(String source, char value) {
        // Searching the whole string starts at 0 with count equal to the length; a null source
        // throws NullPointerException here before the null check below.
        return this.indexOf(source, value, 0, source.length(), CompareOptions.None);
    }

    /**
     * Searches for the specified substring and returns the zero-based index of the first occurrence within the entire string, using default comparison mode.
     *
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @return The zero-based index of the first occurrence of value within the entire string, if found; otherwise, -1.
     */
    public int indexOf(String source, String value) {
        return this.indexOf(source, value, 0, source.length(), CompareOptions.None);
    }

    /**
     * Searches for the specified character and options and returns the zero-based index of the first occurrence within the entire string.
     *
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based index of the first occurrence of value in the entire source if found; otherwise, -1.
     */
    public int indexOf(String source, char value, long options) {
        return this.indexOf(source, value, 0, source.length(), options);
    }

    /**
     * Searches for the specified Char and returns the zero-based index of the first occurrence within the range of elements in the Source that extends from the specified index to the end of the Source.
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @param startIndex The starting index of the Source.
     * @return The zero-based index of the first occurrence of value if found; otherwise, -1.
     */
    public int indexOf(String source, char value, int startIndex) {
        return this.indexOf(source, value, startIndex, source.length() - startIndex, CompareOptions.None);
    }

    /**
     * Searches for the specified substring and options and returns the zero-based index of the first occurrence within the entire string.
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based index of the first occurrence of value in the entire string if found; otherwise, -1.
     */
    public int indexOf(String source, String value, long options) {
        return this.indexOf(source, value, 0, source.length(), options);
    }

    /**
     * Searches for the specified substring and returns the zero-based index of the first occurrence within the range of elements in the Source that extends from the specified index to the end of the Source.
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @param startIndex The starting index of the Source.
     * @return The zero-based index of the first occurrence of value if found; otherwise, -1.
     */
    public int indexOf(String source, String value, int startIndex) {
        return this.indexOf(source, value, startIndex, source.length() - startIndex, CompareOptions.None);
    }

    /**
     * Searches for the specified character and options and returns the zero-based index of the first occurrence within the range of elements in the Source that extends from the specified index to the end of the Source.
     *
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @param startIndex The starting index of the Source.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based index of the first occurrence of value in string if found; otherwise, -1.
     */
    public int indexOf(String source, char value, int startIndex, long options) {
        return this.indexOf(source, value, startIndex, source.length() - startIndex, options);
    }

    /**
     * Searches for the specified Char within an index range and returns the zero-based starting index of the first occurrence within the Source.
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @param startIndex The starting index of the Source.
     * @param count The number of character positions to examine.
     * @return The zero-based starting index of the first occurrence of value found in the range of elements from startIndex to startIndex + count - 1 in the Source. If not found, return -1.
     */
    public int indexOf(String source, char value, int startIndex, int count) {
        return this.indexOf(source, value, startIndex, count, CompareOptions.None);
    }

    /**
     * Searches for the specified substring and options and returns the zero-based index of the first occurrence within the range of elements in the Source that extends from the specified index to the end of the Source.
     *
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @param startIndex The starting index of the Source.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based index of the first occurrence of value in string if found; otherwise, -1.
     */
    public int indexOf(String source, String value, int startIndex, long options) {
        return this.indexOf(source, value, startIndex, source.length() - startIndex, options);
    }

    /**
     * Searches for the specified substring within a range of elements and returns the first occurrence as a zero-based index.
     *
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @param startIndex The starting index of the Source.
     * @param count The number of character positions to examine.
     * @return The zero-based index of the first occurrence of value found in the range of elements from startIndex to startIndex + count - 1 in string if found; otherwise, -1.
     */
    public int indexOf(String source, String value, int startIndex, int count) {
        return this.indexOf(source, value, startIndex, count, CompareOptions.None);
    }

    /**
     * Searches for the specified character and options and returns the zero-based index of the first occurrence within the range of elements in string.
     *
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @param startIndex The starting index of the Source.
     * @param count The number of character positions to examine.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based index of the first occurrence of value in string if found; otherwise, -1.
     */
    public int indexOf(String source, char value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        } else if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        } else if (count < 0 || source.length() - startIndex < count) {
            throw new ArgumentOutOfRangeException("count");
        } else if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException("options");
        } else if (count == 0) {
            return -1;
        } else if ((options & CompareOptions.Ordinal) != 0L) {
            for (int i = startIndex; i < startIndex + count; ++i) {
                if (source.charAt(i) == value) {
                    return i;
                }
            }

            return -1;
        } else {
            for (int i = startIndex; i < startIndex + count; ++i) {
                // Each character is compared alone through compare, so options such as IgnoreCase
                // apply per char.
                int result = this.compare(Character.toString(source.charAt(i)), Character.toString(value), options);
                if (result == 0) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Searches for the specified substring within a range of elements and returns the first occurrence as a zero-based index.
     *
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @param startIndex The starting index of the Source.
     * @param count The number of character positions to examine.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based index of the first occurrence of value in string if found; otherwise, -1.
     *
     */
    public int indexOf(String source, String value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        } else if (value == null) {
            throw new ArgumentNullException("value");
        } else if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        } else if (count < 0 || source.length() - startIndex < count) {
            throw new ArgumentOutOfRangeException("count");
        } else if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException("options");
        } else if (value.length() == 0) {
            return startIndex;
        } else if (count == 0) {
            return -1;
        } else if (source.length() != value.length()) {

            for (int i = startIndex; i < startIndex + count; ++i) {
                int compareLength = value.length();
                // Near the end the window is clipped to the remaining chars, so a shorter tail is
                // compared and cannot equal value unless the collator ignores the missing chars.
                int result = this.compare(StringHelper.substring(source, i, Math.min(compareLength, source.length() - i)), value, options);
                // Accepts a match only if the whole window of value's length lies within
                // startIndex to startIndex+count.
                if (result == 0 && i >= startIndex && i + compareLength <= count + startIndex) {
                    return i;
                }
            }

            return -1;
        } else {
            // When source and value have the same length, a match can only start at startIndex.
            return this.compare(source, startIndex, count, value, 0, value.length(), options) == 0 ? startIndex : -1;
        }
    }

    /**
     * Searches for the specified character and returns the zero-based index of the last occurrence within the entire string, using default comparison mode.
     *
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @return The zero-based index of the last occurrence of value within the entire string, if found; otherwise, -1.
     */
    public int lastIndexOf(String source, char value) {
        // Searching backwards from the last char over the whole length; for an empty source
        // startIndex is 0 and the count of 0 gives -1.
        return this.lastIndexOf(source, value, Math.max(source.length() - 1, 0), source.length(), CompareOptions.None);
    }

    /**
     * Searches for the specified substring and returns the zero-based index of the last occurrence within the entire string, using default comparison mode.
     *
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @return The zero-based index of the last occurrence of value within the entire string, if found; otherwise, -1.
     */
    public int lastIndexOf(String source, String value) {
        return this.lastIndexOf(source, value, Math.max(source.length() - 1, 0), source.length(), CompareOptions.None);
    }

    /**
     * Searches for the specified character and options and returns the zero-based index of the last occurrence within the entire string.
     *
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based index of the last occurrence of value in the entire source if found; otherwise, -1.
     */
    public int lastIndexOf(String source, char value, long options) {
        return this.lastIndexOf(source, value, Math.max(source.length() - 1, 0), source.length(), options);
    }

    /**
     * Searches for the specified Char and returns the zero-based index of the last occurrence within the range of elements in the Source that extends from the first element to the specified index.
     *
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @param startIndex  The starting index of the Source.
     * @return The zero-based index of the last occurrence of value if found; otherwise, -1.
     */
    public int lastIndexOf(String source, char value, int startIndex) {
        // The range runs from startIndex back to 0, so count is startIndex + 1.
        return this.lastIndexOf(source, value, startIndex, startIndex + 1, CompareOptions.None);
    }

    /**
     * Searches for the specified substring and options and returns the zero-based index of the last occurrence within the entire string.
     *
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based index of the last occurrence of value in the entire string if found; otherwise, -1.
     */
    public int lastIndexOf(String source, String value, long options) {
        return this.lastIndexOf(source, value, Math.max(source.length() - 1, 0), source.length(), options);
    }

    /**
     * Searches for the specified substring and returns the zero-based index of the last occurrence within the range of elements in the Source that extends from the first element to the specified index.
     *
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @param startIndex The starting index of the Source.
     * @return The zero-based index of the last occurrence of value if found; otherwise, -1.
     */
    public int lastIndexOf(String source, String value, int startIndex) {
        return this.lastIndexOf(source, value, startIndex, startIndex + 1, CompareOptions.None);
    }

    /**
     * Searches for the specified character and options and returns the zero-based index of the last occurrence within the range of elements in string.
     *
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @param startIndex The starting index of the Source.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based index of the last occurrence of value in string if found; otherwise, -1.
     */
    public int lastIndexOf(String source, char value, int startIndex, long options) {
        return this.lastIndexOf(source, value, startIndex, startIndex + 1, options);
    }

    /**
     * Searches backwards for the specified Char within an index range and returns the zero-based index of the last occurrence within the Source.
     *
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @param startIndex The starting index of the Source.
     * @param count The number of character positions to examine.
     * @return The zero-based index of the last occurrence of value found in the range of elements from startIndex - count + 1 to startIndex in the Source. If not found, return -1.
     */
    public int lastIndexOf(String source, char value, int startIndex, int count) {
        return this.lastIndexOf(source, value, startIndex, count, CompareOptions.None);
    }

    /**
     * Searches for the specified substring and options and returns the zero-based index of the last occurrence within the range of elements in the Source that extends from string start index to the specified index.
     *
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @param startIndex The starting index of the Source.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based index of the last occurrence of value in string if found; otherwise, -1.
     */
    public int lastIndexOf(String source, String value, int startIndex, long options) {
        return this.lastIndexOf(source, value, startIndex, startIndex + 1, options);
    }

    /**
     * Searches for the specified substring within a range of elements and returns the last occurrence as a zero-based index.
     *
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @param startIndex The starting index of the Source.
     * @param count The number of character positions to examine.
     * @return The zero-based index of the last occurrence of value found in the range of elements from startIndex - count + 1 to startIndex in string if found; otherwise, -1.
     */
    public int lastIndexOf(String source, String value, int startIndex, int count) {
        return this.lastIndexOf(source, value, startIndex, count, CompareOptions.None);
    }

    /**
     * Searches for the specified character and options and returns the zero-based starting index of the last occurrence within the range of elements in string.
     *
     * @param source The string to search in.
     * @param value The Char to seek within string.
     * @param startIndex The starting index of the Source.
     * @param count The number of character positions to examine.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based index of the last occurrence of value in string if found; otherwise, -1.
     */
    public int lastIndexOf(String source, char value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        } else if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        } else if (count < 0 || startIndex - count < -1) {
            throw new ArgumentOutOfRangeException("count");
        } else if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException("options");
        } else if (count == 0) {
            return -1;
        } else if ((options & CompareOptions.Ordinal) != 0L) {
            // Scans from startIndex downward so the first hit is the last occurrence in the range.
            for (int i = startIndex; i > startIndex - count; --i) {
                if (source.charAt(i) == value) {
                    return i;
                }
            }

            return -1;
        } else {
            for (int i = startIndex; i > startIndex - count; --i) {
                int result = this.compare(Character.toString(source.charAt(i)), Character.toString(value), options);
                if (result == 0) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Searches for the specified substring within a range of elements and returns the last occurrence as a zero-based index.
     *
     * @param source The string to search in.
     * @param value The substring to seek within string.
     * @param startIndex The starting index of the Source.
     * @param count The number of character positions to examine.
     * @param options A value that defines the search rules, such as an ignore option.
     * @return The zero-based starting index of the last occurrence of value found in the range of elements from startIndex - count + 1 to startIndex in string if found; otherwise, -1.
     */
    public int lastIndexOf(String source, String value, int startIndex, int count, long options) {
        if (source == null) {
            throw new ArgumentNullException("source");
        } else if (value == null) {
            throw new ArgumentNullException("value");
        } else if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        } else if (count < 0 || startIndex - count < -1) {
            throw new ArgumentOutOfRangeException("count");
        } else if ((options & validSearchOptionsMask) != options) {
            throw new ArgumentException("options");
        } else if (count == 0) {
            return -1;
        } else {
            int valueLength = value.length();
            // An empty value matches at startIndex, but only after count == 0 has returned -1,
            // unlike indexOf.
            if (valueLength == 0) {
                return startIndex;
            } else if (source.length() != value.length()) {
                for (int i = startIndex; i > startIndex - count; --i) {
                    int compareLength = value.length();
                    int result = this.compare(StringHelper.substring(source, i, Math.min(compareLength, source.length() - i)), value, options);
                    // Accepts a match only if value fits inside the range ending at startIndex and
                    // is no longer than count.
                    if (result == 0 && i <= startIndex && i >= startIndex - count && i + compareLength - 1 <= startIndex && valueLength <= count) {
                        return i;
                    }
                }

                return -1;
            } else {
                // With equal lengths the whole strings are compared, so a match can only be at 0,
                // whatever startIndex and count are.
                return this.compare(source, value, options) == 0 ? 0 : -1;
            }
        }
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return "CompareInfo - " + this.lcid;
    }

    /**
     * Gets a value identifying the culture with which the CompareInfo is associated.
     */
    public int getLcid() {
        return this.lcid;
    }

    /**
     * Hash map key for the (strength, decomposition) pair; both parts must be non-null since
     * equals and hashCode dereference them.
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
            if (this == o) {
                return true;
            } else if (!(o instanceof CollatorKey)) {
                return false;
            } else {
                CollatorKey<T1, T2> that = (CollatorKey) o;
                return this.first.equals(that.first) && this.second.equals(that.second);
            }
        }

        @Override
        public int hashCode() {
            // Combines both parts so keys that differ only in decomposition hash differently: (2,
            // 1) gives 31*2+1 = 63.
            return 31 * this.first.hashCode() + this.second.hashCode();
        }
    }
}

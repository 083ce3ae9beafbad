/*
 * Compares and searches strings for one Culture, either ordinally by char code or through
 * java.text.Collator instances configured from option bits. compare6 and compare5 check the option
 * mask and handle null and empty input, then pass substrings to compareSpans, which chooses the
 * ordinal path or a collator. startsWith, endsWith, indexOf and lastIndexOf are all built on those
 * two compares. Collators are cached per thread, keyed first by sort version and then by strength
 * and decomposition. As a result, CompareInfo objects with the same sort version on one thread
 * reuse the same collators, and no thread gets another thread's collator from these caches.
 * Equality and hashing use only the sort version.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.globalization;

import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

public class CompareInfo {
   private Culture culture;
   private int sortVersion;
   /**
    * Per-instance, per-thread shortcut to this sort version's map inside sharedCollatorCache. It
    * is filled by the first getCollator call on each thread.
    */
   private final ThreadLocal<Map<CompareInfo.CacheKey<Integer, Integer>, Collator>> collatorCache = new ThreadLocal();
   /**
    * Per-thread map from sort version to a map from (strength, decomposition) to Collator. Because
    * it is static, it is shared by every CompareInfo on the same thread.
    */
   private static final ThreadLocal<Map<Integer, Map<CompareInfo.CacheKey<Integer, Integer>, Collator>>> sharedCollatorCache = new ThreadLocal();
   // Collator.getInstance may hand out a shared instance; it is cloned before its settings change.
   private static final boolean collatorsShared = Collator.getInstance() == Collator.getInstance();

   private CompareInfo() {
   }

   /**
    * The sort version is read once here, and equals, hashCode and the collator cache all rely on
    * this copy.
    */
   CompareInfo(Culture culture) {
      this.culture = culture;
      this.sortVersion = culture.getSortVersion();
   }

   /**
    * On a thread's first call, links collatorCache to the thread's map for this sort version,
    * creating either level if it is absent. On a miss, it builds a collator for the culture's
    * Locale, clones it when instances are shared, applies strength and decomposition, and stores
    * it. Later calls with the same pair then return that same object.
    */
   private Collator getCollator(int strength, int decomposition) {
      Map<CompareInfo.CacheKey<Integer, Integer>, Collator> cache = (Map)this.collatorCache.get();
      if (cache == null) {
         Map<Integer, Map<CompareInfo.CacheKey<Integer, Integer>, Collator>> localCache = (Map)sharedCollatorCache.get();
         if (localCache == null) {
            localCache = new HashMap();
            sharedCollatorCache.set(localCache);
         }

         Map<CompareInfo.CacheKey<Integer, Integer>, Collator> tmpCache = (Map)localCache.get(this.sortVersion);
         if (tmpCache == null) {
            tmpCache = new HashMap(12);
            localCache.put(this.sortVersion, tmpCache);
         }

         this.collatorCache.set(tmpCache);
         cache = tmpCache;
      }

      CompareInfo.CacheKey<Integer, Integer> key = new CompareInfo.CacheKey(strength, decomposition);
      Collator collator = (Collator)cache.get(key);
      if (collator == null) {
         collator = Collator.getInstance(Culture.toLocale(this.culture));
         if (collatorsShared) {
            collator = (Collator)collator.clone();
         }

         collator.setStrength(strength);
         collator.setDecomposition(decomposition);
         cache.put(key, collator);
      }

      return collator;
   }

   /**
    * Compares the spans [ofs1, ofs1+len1) and [ofs2, ofs2+len2), and its callers check those
    * bounds first.
    */
   private int compareSpans(String string1, int ofs1, int len1, String string2, int ofs2, int len2, long options) {
      String s1 = string1.substring(ofs1, ofs1 + len1);
      String s2 = string2.substring(ofs2, ofs2 + len2);
      // The two ordinal options compare char codes directly; all others go through a collator.
      if (options != 1073741824L && options != 268435456L) {
         int str;
         // Strength uses the Collator constants. It is TERTIARY (2) when neither bit 1 nor the
         // 268435456 bit is set, PRIMARY (0) when bit 2 is also set, and SECONDARY (1) otherwise.
         // For example, options 0 gives TERTIARY, 1 gives SECONDARY and 3 gives PRIMARY. The
         // 268435456 bit reaches this point only combined with other bits, because on its own it
         // takes the ordinal path.
         if ((options & 1L) != 1L && (options & 268435456L) != 268435456L) {
            str = 2;
         } else if ((options & 2L) == 2L) {
            str = 0;
         } else {
            str = 1;
         }

         int dec;
         // Any of bits 4, 8 or 16 selects FULL_DECOMPOSITION (2). Otherwise bit 2 selects
         // CANONICAL_DECOMPOSITION (1), and no bit selects NO_DECOMPOSITION (0).
         if ((options & 8L) != 8L && (options & 4L) != 4L && (options & 16L) != 16L) {
            if ((options & 2L) == 2L) {
               dec = 1;
            } else {
               dec = 0;
            }
         } else {
            dec = 2;
         }

         return this.getCollator(str, dec).compare(s1, s2);
      } else {
         // Only the exact value 268435456 folds case; 1073741824 compares chars as they are.
         return this.compareStrings(s1, s2, options == 268435456L);
      }
   }

   /**
    * Returns the raw difference of the first unequal chars, not just its sign: "abc" against "abe"
    * gives 'c' - 'e' = -2. When one string is a prefix of the other, the shorter one sorts first
    * with -1, or 1 the other way round. Case folding lowercases both strings with the invariant
    * culture before the loop.
    */
   private int compareStrings(String ss, String ts, boolean ignoreCase) {
      int result = 0;
      if (ignoreCase) {
         ss = StringFormatter.toLowerCase(ss, Culture.getInvariantCulture());
         ts = StringFormatter.toLowerCase(ts, Culture.getInvariantCulture());
      }

      int ts_len = ts.length();
      int ss_len = ss.length();

      for(int i = 0; i < ss_len && i < ts_len; ++i) {
         if (ss.charAt(i) != ts.charAt(i)) {
            result = ss.charAt(i) - ts.charAt(i);
            break;
         }
      }

      if (result == 0 && ss_len != ts_len) {
         result = ss_len - ts_len > 0 ? 1 : -1;
      }

      return result;
   }

   /**
    * Options 0 take the collator path with TERTIARY strength and no decomposition.
    */
   public int compare7(String string1, String string2) {
      return this.compare6(string1, string2, 0L);
   }

   /**
    * Any bit outside the allowed mask throws. Two nulls are equal, and null sorts before any
    * non-null string. Two empty strings return 0 without building a collator.
    */
   public int compare6(String string1, String string2, long options) {
      if ((options & 1879048223L) != options) {
         throw new InvalidValueException("options");
      } else if (string1 == null) {
         return string2 == null ? 0 : -1;
      } else if (string2 == null) {
         return 1;
      } else {
         return string1.length() == 0 && string2.length() == 0 ? 0 : this.compareSpans(string1, 0, string1.length(), string2, 0, string2.length(), options);
      }
   }

   /**
    * Null and option handling match compare6. A span counts as empty when its string is empty, its
    * offset is at the end, or its length is 0. When both spans are empty the method returns 0
    * before the offset and length checks run. If only one span is empty, the spans are still
    * compared, through compareSpans. Negative values, or spans running past the end of their
    * string, throw.
    */
   public int compare5(String string1, int offset1, int length1, String string2, int offset2, int length2, long options) {
      if ((options & 1879048223L) != options) {
         throw new InvalidValueException("options");
      } else if (string1 == null) {
         return string2 == null ? 0 : -1;
      } else if (string2 == null) {
         return 1;
      } else if ((string1.length() == 0 || offset1 == string1.length() || length1 == 0) && (string2.length() == 0 || offset2 == string2.length() || length2 == 0)) {
         return 0;
      } else if (offset1 >= 0 && length1 >= 0 && offset2 >= 0 && length2 >= 0) {
         if (offset1 > string1.length()) {
            throw new InvalidValueException("Parameter name: Offset1 is greater than or equal to the length of string1");
         } else if (offset2 > string2.length()) {
            throw new InvalidValueException("Parameter name: Offset2 is greater than or equal to the length of string2");
         } else if (length1 > string1.length() - offset1) {
            throw new InvalidValueException("Parameter name: Length1 is greater than the number of characters from offset1 to the end of string1");
         } else if (length2 > string2.length() - offset2) {
            throw new InvalidValueException("Parameter name: Length2 is greater than the number of characters from offset2 to the end of string2");
         } else {
            return this.compareSpans(string1, offset1, length1, string2, offset2, length2, options);
         }
      } else {
         throw new InvalidValueException("Parameter name: Offsets and lengths must not be less than zero");
      }
   }

   /**
    * Any CompareInfo with the same sort version is equal, whatever its culture. hashCode returns
    * that same version, so the two stay consistent.
    */
   public boolean equals(Object value) {
      CompareInfo that = (CompareInfo)(value instanceof CompareInfo ? (CompareInfo)value : null);
      if (that == null) {
         return false;
      } else {
         return that.sortVersion == this.sortVersion;
      }
   }

   public int hashCode() {
      return this.getVersion();
   }

   /**
    * Strength and decomposition are chosen from bits 1, 2, 4, 8 and 16 as in compareSpans, but the
    * ordinal values have no separate path here. For example, 268435456 alone gives TERTIARY
    * strength with NO_DECOMPOSITION.
    */
   public CollationKey getCollationKey2(String ss, long options) {
      int str;
      if ((options & 1L) == 1L) {
         if ((options & 2L) == 2L) {
            str = 0;
         } else {
            str = 1;
         }
      } else {
         str = 2;
      }

      int dec;
      if ((options & 8L) != 8L && (options & 4L) != 4L && (options & 16L) != 16L) {
         if ((options & 2L) == 2L) {
            dec = 1;
         } else {
            dec = 0;
         }
      } else {
         dec = 2;
      }

      return this.getCollator(str, dec).getCollationKey(ss);
   }

   /**
    * The allowed mask here, 1342177311, lacks the 536870912 bit that compare6 accepts, so that bit
    * throws here. An empty prefix always returns true, because both spans are then empty.
    */
   public boolean startsWith(String source, String prefix, long options) {
      if (source == null) {
         throw new ArgumentNullException("source");
      } else if (prefix == null) {
         throw new ArgumentNullException("prefix");
      } else if ((options & 1342177311L) != options) {
         throw new InvalidValueException("options");
      } else if (source.length() < prefix.length()) {
         return false;
      } else {
         return this.compare5(source, 0, prefix.length(), prefix, 0, prefix.length(), options) == 0;
      }
   }

   /**
    * Compares the last suffix.length() chars of source with suffix. For example, "report.psd" with
    * ".psd" compares the span at offset 10 - 4 = 6 with length 4.
    */
   public boolean endsWith(String source, String suffix, long options) {
      if (source == null) {
         throw new ArgumentNullException("source");
      } else if (suffix == null) {
         throw new ArgumentNullException("suffix");
      } else if ((options & 1342177311L) != options) {
         throw new InvalidValueException("options");
      } else if (source.length() < suffix.length()) {
         return false;
      } else {
         return this.compare5(source, source.length() - suffix.length(), suffix.length(), suffix, 0, suffix.length(), options) == 0;
      }
   }

   /**
    * Searches the whole of source with options 0.
    */
   public int indexOf(String source, String value) {
      return this.indexOf(source, value, 0, source.length(), 0L);
   }

   public int indexOf(String source, String value, int startIndex, int count) {
      return this.indexOf(source, value, startIndex, count, 0L);
   }

   /**
    * Searches the window [startIndex, startIndex+count), which must end within source. An empty
    * value returns startIndex, and count 0 returns -1. When source and value have equal length,
    * only the window is compared with value. Otherwise, each index takes up to value.length()
    * chars (fewer near the end), and a match counts only if value fits inside the window. For
    * example, "abcabc" searched for "ca" with start 0 and count 6 tries "ab" and "bc", then
    * matches "ca" at 2 because 2 + 2 ≤ 6.
    */
   public int indexOf(String source, String value, int startIndex, int count, long options) {
      if (source == null) {
         throw new ArgumentNullException("source");
      } else if (value == null) {
         throw new ArgumentNullException("value");
      } else if (startIndex < 0) {
         throw new ArgumentException("startIndex");
      } else if (count >= 0 && source.length() - startIndex >= count) {
         if ((options & 1342177311L) != options) {
            throw new InvalidValueException("options");
         } else if (value.length() == 0) {
            return startIndex;
         } else if (count == 0) {
            return -1;
         } else {
            if (source.length() == value.length()) {
               if (this.compare5(source, startIndex, count, value, 0, value.length(), options) == 0) {
                  return startIndex;
               }
            } else {
               for(int index = startIndex; index < startIndex + count; ++index) {
                  int valLen = value.length();
                  int len = Math.min(valLen, source.length() - index);
                  String ss = StringFormatter.substring(source, index, len);
                  if (this.compare6(ss, value, options) == 0 && index + valLen <= count + startIndex) {
                     return index;
                  }
               }
            }

            return -1;
         }
      } else {
         throw new ArgumentException("count");
      }
   }

   public int lastIndexOf(String source, String value, int startIndex, int count) {
      return this.lastIndexOf(source, value, startIndex, count, 0L);
   }

   /**
    * Walks backward from startIndex for count positions, and startIndex - count must be at least
    * -1. Unlike indexOf, count 0 returns -1 before an empty value is considered. An equal-length
    * source and value are compared whole, and a match returns 0. Otherwise, a match must end at or
    * before startIndex. For example, "abcabc" searched for "bc" from 5 with count 6 tries "c" at
    * 5, then matches at 4 because 4 + 2 - 1 = 5 ≤ 5.
    */
   public int lastIndexOf(String source, String value, int startIndex, int count, long options) {
      if (source == null) {
         throw new ArgumentNullException("source");
      } else if (value == null) {
         throw new ArgumentNullException("value");
      } else if (startIndex < 0) {
         throw new ArgumentException("startIndex");
      } else if (count >= 0 && startIndex - count >= -1) {
         if ((options & 1342177311L) != options) {
            throw new InvalidValueException("options");
         } else if (count == 0) {
            return -1;
         } else {
            int valLen = value.length();
            if (valLen == 0) {
               return startIndex;
            } else {
               int index;
               if (source.length() == value.length()) {
                  if (this.compare6(source, value, options) == 0) {
                     return 0;
                  }
               } else {
                  for(index = startIndex; index > startIndex - count; --index) {
                     int len = value.length();
                     int n = Math.min(len, source.length() - index);
                     String ss = StringFormatter.substring(source, index, n);
                     if (this.compare6(ss, value, options) == 0 && index <= startIndex && index >= startIndex - count && index + len - 1 <= startIndex && valLen <= count) {
                        return index;
                     }
                  }
               }

               return -1;
            }
         }
      } else {
         throw new ArgumentException("count");
      }
   }

   public String toString() {
      return "CompareInfo - " + this.sortVersion;
   }

   public int getVersion() {
      return this.sortVersion;
   }

   /**
    * Immutable pair used as the key in the per-thread collator maps. Because equals and hashCode
    * compare both parts by value, a new key built for each lookup still finds the stored collator.
    */
   private static class CacheKey<T1, T2> {
      private final T1 first;
      private final T2 second;

      public CacheKey(T1 first, T2 second) {
         this.first = first;
         this.second = second;
      }

      public boolean equals(Object o) {
         if (this == o) {
            return true;
         } else if (!(o instanceof CompareInfo.CacheKey)) {
            return false;
         } else {
            CompareInfo.CacheKey key = (CompareInfo.CacheKey)o;
            return this.first.equals(key.first) && this.second.equals(key.second);
         }
      }

      public int hashCode() {
         return 31 * this.first.hashCode() + this.second.hashCode();
      }
   }
}

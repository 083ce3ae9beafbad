/*
 * Classifies text into the script codes of ScriptType by counting which range table each char
 * falls in, and uses that to judge script compatibility. It also chooses between two candidate
 * strings by comparing the rank of their chars in the latinChars table; a static score cache
 * shared by all instances can carry totals across calls made with the same key. It also maps each
 * char of a string to the first fallback font name of its Unicode block. init must fill every
 * table before any lookup runs, and getCharEntries builds the block list on first use.
 */
package com.belvovio.metadata.internal.pd.internal.unicode;

import com.belvovio.metadata.internal.c.a.pd.internal.encoding.SurrogateDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueType;

import java.util.Iterator;

public class ScriptDetector {
    /**
     * Script code that isCompatibleScript passes to isCompatibleCode as the reference script; the
     * setter takes any int with no range check.
     */
    private int primary;
    private int secondary;
    /**
     * Static, so every ScriptDetector shares one map from caller key to running totals. Only
     * resetCache replaces it; init creates it only when it is still null.
     */
    private static Dictionary2<String, ScoreEntry> scoreCache;
    // Characters ordered by rank; a lower index means a more common character.
    private GenericList<Integer> latinChars;
    // Range tables hold pairs of inclusive [start, end] character codes.
    private GenericList<Integer> commonRanges;
    private GenericList<Integer> latinRanges;
    private GenericList<Integer> cyrillicRanges;
    private GenericList<Integer> hebrewRanges;
    private GenericList<Integer> arabicRanges;
    private GenericList<Integer> cjkRanges;
    private GenericList<Integer> brahmicRanges;
    private GenericList<Integer> otherRanges;
    private GenericList<Integer> combiningRanges;
    /**
     * Filled on first call to getCharEntries, not in the constructor, so detectors that never map
     * characters skip building it.
     */
    private GenericList<UnicodeRange> charEntries;

    public final int getPrimary() {
        return this.primary;
    }

    public final void setPrimary(final int value) {
        this.primary = value;
    }

    public final int getSecondary() {
        return this.secondary;
    }

    public final void setSecondary(final int value) {
        this.secondary = value;
    }

    /**
     * Builds the list lazily; findCharEntry reads charEntries directly after calling this, so it
     * relies on this method having run first.
     */
    final GenericList<UnicodeRange> getCharEntries() {
        if (this.charEntries == null) {
            this.buildCharEntries();
        }
        return this.charEntries;
    }

    /**
     * Both codes start at 0 (UNKNOWN); with primary 0, isCompatibleCode returns true for any
     * script.
     */
    public ScriptDetector() {
        this.init(0, 0);
    }

    public ScriptDetector(final int primary, final int secondary) {
        this.init(primary, secondary);
    }

    /**
     * Every table is rebuilt per instance. The static score cache is created only if absent, so a
     * new detector sees totals left by earlier ones.
     */
    private void init(final int primaryCode, final int secondaryCode) {
        this.primary = primaryCode;
        this.secondary = secondaryCode;
        (this.latinChars = new GenericList<Integer>()).addItem(32);
        this.latinChars.addItem(101);
        this.latinChars.addItem(116);
        this.latinChars.addItem(111);
        this.latinChars.addItem(97);
        this.latinChars.addItem(105);
        this.latinChars.addItem(110);
        this.latinChars.addItem(114);
        this.latinChars.addItem(115);
        this.latinChars.addItem(46);
        this.latinChars.addItem(108);
        this.latinChars.addItem(99);
        this.latinChars.addItem(100);
        this.latinChars.addItem(117);
        this.latinChars.addItem(104);
        this.latinChars.addItem(109);
        this.latinChars.addItem(112);
        this.latinChars.addItem(102);
        this.latinChars.addItem(49);
        this.latinChars.addItem(48);
        this.latinChars.addItem(121);
        this.latinChars.addItem(160);
        this.latinChars.addItem(103);
        this.latinChars.addItem(50);
        this.latinChars.addItem(95);
        this.latinChars.addItem(44);
        this.latinChars.addItem(83);
        this.latinChars.addItem(65);
        this.latinChars.addItem(69);
        this.latinChars.addItem(84);
        this.latinChars.addItem(98);
        this.latinChars.addItem(73);
        this.latinChars.addItem(67);
        this.latinChars.addItem(56);
        this.latinChars.addItem(78);
        this.latinChars.addItem(51);
        this.latinChars.addItem(119);
        this.latinChars.addItem(82);
        this.latinChars.addItem(118);
        this.latinChars.addItem(55);
        this.latinChars.addItem(79);
        this.latinChars.addItem(53);
        this.latinChars.addItem(80);
        this.latinChars.addItem(52);
        this.latinChars.addItem(68);
        this.latinChars.addItem(57);
        this.latinChars.addItem(45);
        this.latinChars.addItem(54);
        this.latinChars.addItem(77);
        this.latinChars.addItem(47);
        this.latinChars.addItem(76);
        this.latinChars.addItem(58);
        this.latinChars.addItem(70);
        this.latinChars.addItem(41);
        this.latinChars.addItem(40);
        this.latinChars.addItem(107);
        this.latinChars.addItem(66);
        this.latinChars.addItem(120);
        this.latinChars.addItem(85);
        this.latinChars.addItem(72);
        this.latinChars.addItem(65533);
        this.latinChars.addItem(71);
        this.latinChars.addItem(86);
        this.latinChars.addItem(89);
        this.latinChars.addItem(87);
        this.latinChars.addItem(113);
        this.latinChars.addItem(37);
        this.latinChars.addItem(36);
        this.latinChars.addItem(74);
        this.latinChars.addItem(0);
        this.latinChars.addItem(88);
        this.latinChars.addItem(106);
        this.latinChars.addItem(122);
        this.latinChars.addItem(75);
        this.latinChars.addItem(9);
        this.latinChars.addItem(34);
        this.latinChars.addItem(39);
        this.latinChars.addItem(8226);
        this.latinChars.addItem(42);
        this.latinChars.addItem(8217);
        this.latinChars.addItem(59);
        this.latinChars.addItem(38);
        this.latinChars.addItem(8211);
        this.latinChars.addItem(90);
        this.latinChars.addItem(81);
        this.latinChars.addItem(63);
        this.latinChars.addItem(91);
        this.latinChars.addItem(43);
        this.latinChars.addItem(93);
        this.latinChars.addItem(8208);
        this.latinChars.addItem(35);
        this.latinChars.addItem(8220);
        this.latinChars.addItem(8221);
        this.latinChars.addItem(8195);
        this.latinChars.addItem(233);
        this.latinChars.addItem(8194);
        this.latinChars.addItem(61);
        this.latinChars.addItem(64);
        this.latinChars.addItem(64257);
        this.latinChars.addItem(8805);
        this.latinChars.addItem(62);
        this.latinChars.addItem(169);
        this.latinChars.addItem(126);
        this.latinChars.addItem(124);
        this.latinChars.addItem(174);
        this.latinChars.addItem(33);
        this.latinChars.addItem(8804);
        this.latinChars.addItem(232);
        this.latinChars.addItem(8212);
        this.latinChars.addItem(8722);
        this.latinChars.addItem(60);
        this.latinChars.addItem(92);
        this.latinChars.addItem(64258);
        this.latinChars.addItem(177);
        this.latinChars.addItem(8482);
        this.latinChars.addItem(192);
        this.latinChars.addItem(183);
        this.latinChars.addItem(201);
        this.latinChars.addItem(8364);
        this.latinChars.addItem(9744);
        this.latinChars.addItem(64256);
        this.latinChars.addItem(186);
        this.latinChars.addItem(200);
        this.latinChars.addItem(224);
        this.latinChars.addItem(252);
        this.latinChars.addItem(8216);
        this.latinChars.addItem(8594);
        this.latinChars.addItem(64259);
        this.latinChars.addItem(94);
        this.latinChars.addItem(167);
        this.latinChars.addItem(176);
        this.latinChars.addItem(916);
        this.latinChars.addItem(163);
        this.latinChars.addItem(168);
        this.latinChars.addItem(173);
        this.latinChars.addItem(182);
        this.latinChars.addItem(189);
        this.latinChars.addItem(206);
        this.latinChars.addItem(231);
        this.latinChars.addItem(234);
        this.latinChars.addItem(894);
        this.latinChars.addItem(8230);
        this.latinChars.addItem(9746);
        (this.commonRanges = new GenericList<Integer>()).addItem(9);
        this.commonRanges.addItem(12);
        this.commonRanges.addItem(32);
        this.commonRanges.addItem(64);
        this.commonRanges.addItem(123);
        this.commonRanges.addItem(126);
        this.commonRanges.addItem(160);
        this.commonRanges.addItem(191);
        this.commonRanges.addItem(697);
        this.commonRanges.addItem(1023);
        this.commonRanges.addItem(7376);
        this.commonRanges.addItem(7679);
        this.commonRanges.addItem(8192);
        this.commonRanges.addItem(9215);
        this.commonRanges.addItem(9312);
        this.commonRanges.addItem(10239);
        this.commonRanges.addItem(10496);
        this.commonRanges.addItem(11263);
        this.commonRanges.addItem(11776);
        this.commonRanges.addItem(11858);
        this.commonRanges.addItem(42192);
        this.commonRanges.addItem(42239);
        this.commonRanges.addItem(42752);
        this.commonRanges.addItem(42783);
        this.commonRanges.addItem(65056);
        this.commonRanges.addItem(65071);
        this.commonRanges.addItem(65104);
        this.commonRanges.addItem(65131);
        this.commonRanges.addItem(65280);
        this.commonRanges.addItem(65380);
        this.commonRanges.addItem(65504);
        this.commonRanges.addItem(65533);
        (this.latinRanges = new GenericList<Integer>()).addItem(65);
        this.latinRanges.addItem(122);
        this.latinRanges.addItem(192);
        this.latinRanges.addItem(696);
        this.latinRanges.addItem(7680);
        this.latinRanges.addItem(7935);
        this.latinRanges.addItem(11360);
        this.latinRanges.addItem(11391);
        this.latinRanges.addItem(42784);
        this.latinRanges.addItem(43007);
        this.latinRanges.addItem(43824);
        this.latinRanges.addItem(43883);
        this.latinRanges.addItem(64256);
        this.latinRanges.addItem(64262);
        (this.cyrillicRanges = new GenericList<Integer>()).addItem(1024);
        this.cyrillicRanges.addItem(1327);
        this.cyrillicRanges.addItem(7296);
        this.cyrillicRanges.addItem(7304);
        this.cyrillicRanges.addItem(11264);
        this.cyrillicRanges.addItem(11358);
        this.cyrillicRanges.addItem(11744);
        this.cyrillicRanges.addItem(11775);
        this.cyrillicRanges.addItem(42560);
        this.cyrillicRanges.addItem(42655);
        (this.hebrewRanges = new GenericList<Integer>()).addItem(1424);
        this.hebrewRanges.addItem(1524);
        this.hebrewRanges.addItem(64288);
        this.hebrewRanges.addItem(64335);
        (this.arabicRanges = new GenericList<Integer>()).addItem(1536);
        this.arabicRanges.addItem(1919);
        this.arabicRanges.addItem(2144);
        this.arabicRanges.addItem(2154);
        this.arabicRanges.addItem(2208);
        this.arabicRanges.addItem(2303);
        this.arabicRanges.addItem(64336);
        this.arabicRanges.addItem(65021);
        this.arabicRanges.addItem(65136);
        this.arabicRanges.addItem(65279);
        (this.cjkRanges = new GenericList<Integer>()).addItem(4352);
        this.cjkRanges.addItem(4607);
        this.cjkRanges.addItem(11904);
        this.cjkRanges.addItem(12271);
        this.cjkRanges.addItem(12288);
        this.cjkRanges.addItem(19893);
        this.cjkRanges.addItem(19968);
        this.cjkRanges.addItem(40959);
        this.cjkRanges.addItem(43360);
        this.cjkRanges.addItem(43388);
        this.cjkRanges.addItem(44032);
        this.cjkRanges.addItem(55291);
        this.cjkRanges.addItem(63744);
        this.cjkRanges.addItem(64217);
        this.cjkRanges.addItem(65040);
        this.cjkRanges.addItem(65049);
        this.cjkRanges.addItem(65072);
        this.cjkRanges.addItem(65103);
        this.cjkRanges.addItem(65381);
        this.cjkRanges.addItem(65500);
        (this.brahmicRanges = new GenericList<Integer>()).addItem(2304);
        this.brahmicRanges.addItem(4255);
        this.brahmicRanges.addItem(6016);
        this.brahmicRanges.addItem(6137);
        this.brahmicRanges.addItem(6400);
        this.brahmicRanges.addItem(6829);
        this.brahmicRanges.addItem(7168);
        this.brahmicRanges.addItem(7295);
        this.brahmicRanges.addItem(7360);
        this.brahmicRanges.addItem(7367);
        this.brahmicRanges.addItem(43008);
        this.brahmicRanges.addItem(43311);
        this.brahmicRanges.addItem(43968);
        this.brahmicRanges.addItem(44025);
        (this.otherRanges = new GenericList<Integer>()).addItem(1328);
        this.otherRanges.addItem(1423);
        this.otherRanges.addItem(1920);
        this.otherRanges.addItem(1969);
        this.otherRanges.addItem(1984);
        this.otherRanges.addItem(2042);
        this.otherRanges.addItem(2048);
        this.otherRanges.addItem(2142);
        this.otherRanges.addItem(4256);
        this.otherRanges.addItem(4351);
        this.otherRanges.addItem(4608);
        this.otherRanges.addItem(6003);
        this.otherRanges.addItem(6144);
        this.otherRanges.addItem(6389);
        this.otherRanges.addItem(6912);
        this.otherRanges.addItem(7167);
        this.otherRanges.addItem(7312);
        this.otherRanges.addItem(7359);
        this.otherRanges.addItem(7936);
        this.otherRanges.addItem(8190);
        this.otherRanges.addItem(11392);
        this.otherRanges.addItem(11632);
        this.otherRanges.addItem(11648);
        this.otherRanges.addItem(11742);
        this.otherRanges.addItem(19904);
        this.otherRanges.addItem(19967);
        this.otherRanges.addItem(40960);
        this.otherRanges.addItem(42182);
        this.otherRanges.addItem(42240);
        this.otherRanges.addItem(42539);
        this.otherRanges.addItem(42656);
        this.otherRanges.addItem(42743);
        this.otherRanges.addItem(43312);
        this.otherRanges.addItem(43359);
        this.otherRanges.addItem(43392);
        this.otherRanges.addItem(43822);
        this.otherRanges.addItem(43888);
        this.otherRanges.addItem(43967);
        this.otherRanges.addItem(64275);
        this.otherRanges.addItem(64279);
        (this.combiningRanges = new GenericList<Integer>()).addItem(0);
        this.combiningRanges.addItem(8);
        this.combiningRanges.addItem(13);
        this.combiningRanges.addItem(31);
        this.combiningRanges.addItem(127);
        this.combiningRanges.addItem(159);
        this.combiningRanges.addItem(65024);
        this.combiningRanges.addItem(65039);
        // Guarded so that constructing another detector does not discard scores stored under
        // existing keys.
        if (ScriptDetector.scoreCache == null) {
            ScriptDetector.scoreCache = new Dictionary2<String, ScoreEntry>();
        }
    }

    /**
     * Returns false outright when newText is classified as 3 to 8. For 0, 1 or 2 it accepts when
     * primary is compatible with either the new text's script or the old text's script, so only
     * primary 0 or 1 can ever yield true.
     */
    public final boolean isCompatibleScript(final String oldText, final String newText) {
        final int newScript = this.detectScript(newText);
        switch (newScript) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                return false;
            }
            default: {
                // Short-circuits, so oldText is only classified when the new script alone is not
                // compatible with primary.
                return this.isCompatibleCode(this.getPrimary(), newScript) || this.isCompatibleCode(this.getPrimary(), this.detectScript(oldText));
            }
        }
    }

    /**
     * Passes a null key, so the comparison neither reads nor writes the static cache.
     */
    public final String chooseText(final String oldText, final String newText) {
        return this.chooseTextCached(oldText, newText, null);
    }

    /**
     * With a non-empty key the result also depends on totals stored by earlier calls with the same
     * key, and the updated totals are written back for the next call.
     */
    public final String chooseTextCached(final String oldText, final String newText, final String key) {
        return this.pickBetterCandidate(oldText, newText, key, this.latinChars);
    }

    // Prefers newText when its characters rank, on average, as more common than those of oldText.
    private String pickBetterCandidate(final String oldText, final String newText, final String key, final GenericList<Integer> seq) {
        boolean hasKey = !StringHelper.isNullOrEmpty(key);
        long score = 0L;
        long rank = 0L;
        // Both strings must be non-null, since length() is called on each. Only the first minLen
        // positions are compared, so extra chars in the longer string are ignored.
        final int minLen = MathHelper.min(oldText.length(), newText.length());
        if (minLen == 0) {
            // Returns before touching the cache, so an empty candidate leaves any stored totals
            // for the key unchanged.
            return oldText;
        }
        if (hasKey && ScriptDetector.scoreCache.containsKey(key)) {
            // Starts from the stored totals rather than zero. Reading a copy means later edits to
            // the local values cannot change the cached entry.
            final ScoreEntry entry = ScriptDetector.scoreCache.get_Item(key).copy();
            score = entry.getCount();
            rank = entry.getDiff();
        }
        for (int i = 0; i < minLen; ++i) {
            int idxOld;
            // containsItem and indexOf each scan the list, so every position costs up to two
            // linear scans per string.
            if (seq.containsItem(Integer.valueOf(oldText.charAt(i)))) {
                idxOld = seq.indexOf(Integer.valueOf(oldText.charAt(i)));
            }
            else {
                // A code not in the table ranks as size(), one past the last index, so it always
                // counts as rarer than any listed code.
                idxOld = seq.size();
            }
            int idxNew;
            if (seq.containsItem(Integer.valueOf(newText.charAt(i)))) {
                idxNew = seq.indexOf(Integer.valueOf(newText.charAt(i)));
            }
            else {
                idxNew = seq.size();
            }
            ++score;
            // Positive differences favour newText. For example, an old char at index 10 and a new
            // char at index 2 add 8; the reverse adds -8.
            rank += idxOld - idxNew;
        }
        if (hasKey) {
            final ScoreEntry entry = new ScoreEntry();
            entry.setCount(score);
            entry.setDiff(rank);
            if (!ScriptDetector.scoreCache.containsKey(key)) {
                // A new entry object is stored each time, so the cache never shares an instance
                // with this method's locals.
                ScriptDetector.scoreCache.addItem(key, entry.copy());
            }
            else {
                ScriptDetector.scoreCache.set_Item(key, entry.copy());
            }
        }
        // Mean rank gain per compared position. For example, 4 positions with differences 8, 0, -3
        // and 3 give rank 8 and mean 2.0, so newText is chosen. A mean of exactly 0 keeps oldText.
        final double mean = (score > 0L) ? (rank / ValueConverter.toDouble(score, 12)) : -1.0;
        return (mean > 0.0) ? newText : oldText;
    }

    /**
     * Null or empty text is 0. Otherwise the two most frequent script codes are found, and the
     * text is 0 when together they cover less than half its chars.
     */
    public final int detectScript(final String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return 0;
        }
        final Dictionary2<Integer, Integer> counts = new Dictionary2<Integer, Integer>();
        for (int i = 0; i < text.length(); ++i) {
            // Each char is classified alone, so the two halves of a surrogate pair are counted
            // separately.
            final int script = this.scriptOfChar(text.charAt(i));
            if (counts.containsKey(script)) {
                counts.set_Item(script, (Integer)counts.get_Item(script) + 1);
            }
            else {
                counts.addItem(script, 1);
            }
        }
        // An empty exclude list means any script can win; the second call excludes the winner to
        // find the runner-up.
        final int s1 = this.findMostFrequent(counts, new GenericList<Integer>());
        final GenericList<Integer> exclude = new GenericList<Integer>();
        exclude.addItem(s1);
        final int s2 = this.findMostFrequent(counts, exclude);
        // When counts holds only s1, findMostFrequent returns its default 0, which may not be a
        // key, so the count falls back to 0 here.
        final int s2Count = counts.containsKey(s2) ? counts.get_Item(s2) : 0;
        // Example: 10 chars counted as {2:6, 1:3, 0:1} give s1 = 2, s2 = 1 and 6 + 3 = 9, which is
        // not below 5.0, so classification continues. {2:2, 0:3} never gets here because 0 would
        // then be s1.
        if (counts.get_Item(s1) + s2Count < text.length() / 2.0) {
            return 0;
        }
        final int script2 = s1;
        switch (script2) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                // A dominant 0 or a specific script from 3 to 8 is returned as is, whatever the
                // runner-up.
                return s1;
            }
            case 1:
            case 2: {
                final int script3 = s2;
                switch (script3) {
                    case 0: {
                        // With s1 of 1 or 2, more than one unclassified char makes the result 0.
                        // For example, {2:3, 0:2, 1:1} returns 0, while {2:5} with no 0 key
                        // returns 2.
                        return (counts.containsKey(0) && counts.get_Item(0) > 1) ? 0 : s1;
                    }
                    case 1: {
                        // Reached only when s1 is 2 and s2 is 1, and the reverse case below
                        // returns 1, so a 1/2 mix always yields s1.
                        return 2;
                    }
                    case 2: {
                        return 1;
                    }
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8: {
                        // A specific script in second place outranks a dominant 1 or 2. For
                        // example, {1:4, 3:3} returns 3.
                        return s2;
                    }
                    default: {
                        return 0;
                    }
                }
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Digits and whitespace count as 1 before any table is checked. Otherwise the first table from
     * 1 to 8 that contains the char wins, and a char in no table is 0.
     */
    public final int scriptOfChar(final char ch) {
        if (CharHelper.isDecimalDigit(ch) || CharHelper.isWhiteSpace(ch)) {
            return 1;
        }
        for (int i = 1; i <= 8; ++i) {
            // The check order is the tie-break: a code present in two tables goes to the
            // lower-numbered script.
            if (this.inRanges(ch, this.getRangeTable(i))) {
                return i;
            }
        }
        return 0;
    }

    private GenericList<Integer> getRangeTable(final int script) {
        final int n = script;
        switch (n) {
            case 1: {
                return this.commonRanges;
            }
            case 2: {
                return this.latinRanges;
            }
            case 3: {
                return this.cyrillicRanges;
            }
            case 4: {
                return this.hebrewRanges;
            }
            case 5: {
                return this.arabicRanges;
            }
            case 6: {
                return this.cjkRanges;
            }
            case 7: {
                return this.brahmicRanges;
            }
            case 8: {
                return this.otherRanges;
            }
            // An unmatched code yields an empty list, which inRanges treats as no match.
            default: {
                return new GenericList<Integer>();
            }
        }
    }

    /**
     * Walks the table two entries at a time, each pair an inclusive range, and stops at the first
     * hit.
     */
    private boolean inRanges(final char ch, final GenericList<Integer> rangeTable) {
        for (int i = 0; i < rangeTable.size(); i += 2) {
            if (ch >= rangeTable.get_Item(i) && ch <= rangeTable.get_Item(i + 1)) {
                return true;
            }
        }
        return false;
    }

    private int findMostFrequent(final Dictionary2<Integer, Integer> counts, final GenericList<Integer> exclude) {
        int best = 0;
        int bestCount = 0;
        final Iterator iterator = counts.iterator();
        try {
            while (iterator.hasNext()) {
                final KeyValuePair2<Integer, Integer> kv = (KeyValuePair2<Integer, Integer>) iterator.next();
                // Strict comparison, so on equal counts the pair reached first in iteration keeps
                // the win. If every key is excluded, the result stays 0.
                if (!exclude.containsItem(kv.getKey()) && (int)kv.getValue() > bestCount) {
                    bestCount = (int)kv.getValue();
                    best = (int)kv.getKey();
                }
            }
        } finally {
            // Disposes the iterator whenever it implements Disposable, even if the loop throws.
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return best;
    }

    /**
     * An oldScript of 0 accepts anything, and 1 accepts only 1 or 2. Every other oldScript,
     * including 2, is never compatible.
     */
    public final boolean isCompatibleCode(final int oldScript, final int newScript) {
        switch (oldScript) {
            case 0: {
                return true;
            }
            case 1: {
                return newScript == 2 || newScript == 1;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Replaces the shared map, dropping the totals of every key for all instances.
     */
    public static void resetCache() {
        ScriptDetector.scoreCache = new Dictionary2<String, ScoreEntry>();
    }

    /**
     * Removes one key's totals, so the next keyed call for it starts from zero.
     */
    public static void evictCache(final String key) {
        if (ScriptDetector.scoreCache.containsKey(key)) {
            ScriptDetector.scoreCache.removeItemByKey(key);
        }
    }

    /**
     * Fills the list in index order 0 to 307 from UnicodeBlocks.getRange; findCharEntry relies on
     * this order.
     */
    private void buildCharEntries() {
        this.charEntries = new GenericList<UnicodeRange>();
        for (int i = 0; i < 308; ++i) {
            this.charEntries.addItem(UnicodeBlocks.getRange(i));
        }
    }

    /**
     * Returns the first block, in list order, whose contains accepts the code. A code matched by
     * none falls back to the last entry.
     */
    final UnicodeRange findCharEntry(final int code) {
        final Iterator iterator = this.getCharEntries().iterator();
        try {
            while (iterator.hasNext()) {
                final UnicodeRange charEntry = (UnicodeRange) iterator.next();
                if (charEntry.contains(code)) {
                    return charEntry;
                }
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return this.charEntries.get_Item(this.charEntries.size() - 1);
    }

    /**
     * lst is an out-parameter, and lst[0] is replaced with a new list holding exactly one entry
     * per char of text. A consumed char pair gets the same name twice. The result is true when at
     * least one char got a font; empty text gives an empty list and false.
     */
    public final boolean mapCharacters(final String text, final GenericList<String>[] lst) {
        lst[0] = new GenericList<String>();
        boolean result = false;
        for (int i = 0; i < text.length(); ++i) {
            final char ch = text.charAt(i);
            UnicodeRange r = this.findCharEntry((int)ch);
            // Blocks 148 and 149 start a two-char sequence; the following char, if any, is consumed as well.
            final boolean twoChars = (r.getBlockId() == 148 || r.getBlockId() == 149) && i + 1 < text.length();
            if (twoChars) {
                ++i;
                final char ch2 = text.charAt(i);
                // A second char in 56320..57343, the UTF-16 low-surrogate range, is combined with
                // the first into one code point. Any other second char is looked up by its own
                // code, and the first char's block is dropped.
                final int code = ((ch2 & 0xFFFFFFFFL) >= 56320L && (ch2 & 0xFFFFFFFFL) <= 57343L) ? (int) SurrogateDecoder.decode(ch & 0xFFFFFFFFL, ch2) : ch2;
                r = this.findCharEntry(code);
            }
            final GenericList<String> fonts = FallbackFonts.getFontNamesForRange(r);
            // Only the first name of the fallback list is used. A char with no font gets an empty
            // string, so positions stay aligned with text.
            if (fonts.size() != 0) {
                lst[0].addItem(fonts.get_Item(0));
                result = true;
            }
            else {
                lst[0].addItem(StringHelper.Empty);
            }
            if (twoChars) {
                // Repeats the last name so the consumed second char keeps the output list the same
                // length as text.
                lst[0].addItem(lst[0].get_Item(lst[0].size() - 1));
            }
        }
        return result;
    }

    /**
     * Accepts the single contiguous span from '+' through 'z', plus space.
     */
    public static boolean isBasicChar(final char ch) {
        return (ch >= '+' && ch <= 'z') || ch == ' ';
    }

    /**
     * An empty string has no char to reject, so it returns true.
     */
    public static boolean isBasicText(final String text) {
        for (int i = 0; i < text.length(); ++i) {
            if (!isBasicChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isThaiCombiningVowel(final char ch) {
        return (ch >= '\u0e34' && ch <= '\u0e37') || ch == '\u0e31' || ch == '\u0e47';
    }

    public static boolean isThaiToneMark(final char ch) {
        return ch >= '\u0e48' && ch <= '\u0e4c';
    }

    /**
     * Running totals stored per key by pickBetterCandidate: count is the number of compared
     * positions and diff is the summed rank difference, so diff divided by count is the mean used
     * to choose.
     */
    static class ScoreEntry extends ValueType
    {
        private long count;
        private long diff;
        public ScoreEntry() {
        }

        final long getCount() {
            return this.count;
        }
        final void setCount(final long value) {
            this.count = value;
        }

        final long getDiff() {
            return this.diff;
        }
        final void setDiff(final long value) {
            this.diff = value;
        }

        /**
         * Compares both totals field by field, independently of equals.
         */
        public static boolean sameScore(final ScoreEntry left, final ScoreEntry right) {
            return left.getCount() == right.getCount() && left.getDiff() == right.getDiff();
        }
        public static boolean differentScore(final ScoreEntry left, final ScoreEntry right) {
            return !sameScore(left, right);
        }

        public void copyTo(final ScoreEntry target) {
            target.count = this.count;
            target.diff = this.diff;
        }
        /**
         * Returns a separate instance with the same totals. pickBetterCandidate copies on every
         * cache read and write so that no two holders share one mutable entry.
         */
        public ScoreEntry copy() {
            final ScoreEntry instance = new ScoreEntry();
            this.copyTo(instance);
            return instance;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean matches(final ScoreEntry other) {
            return true;
        }

        @Override
        public boolean equals(final Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ScoreEntry)) {
                return false;
            }
            return this.matches((ScoreEntry)obj);
        }
        public static boolean equalsEntry(final ScoreEntry lhs, final ScoreEntry rhs) {
            return lhs.equals(rhs);
        }
        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object dst) {
            this.copyTo((ScoreEntry)dst);
        }
    }

    /**
     * Script codes returned by detectScript and scriptOfChar and taken by getRangeTable, which
     * maps 1 to 8 to their tables. The static block registers each code's name with EnumUtils.
     */
    public static final class ScriptType extends EnumUtils
    {
        private ScriptType() {
        }
        public static final int UNKNOWN = 0;
        public static final int UNIVERSAL = 1;
        public static final int LATIN = 2;
        public static final int CYRILLIC = 3;
        public static final int HEBREW = 4;
        public static final int ARABIC = 5;
        public static final int CJK = 6;
        public static final int BRAHMIC = 7;
        public static final int OTHER = 8;
        
        static {
        	EnumUtils.register(new EnumEntry(ScriptType.class, Integer.class) {{
                 addEntry("Unknown", (long)0);
                 addEntry("Universal", (long)1);
                 addEntry("Latin", (long)2);
                 addEntry("Cyrillic", (long)3);
                 addEntry("Hebrew", (long)4);
                 addEntry("Arabic", (long)5);
                 addEntry("CJK", (long)6);
                 addEntry("Brahmic", (long)7);
                 addEntry("Other", (long)8);
             }});
        }
    }

    /**
     * Constant codes whose names are registered with EnumUtils when the class is first loaded.
     */
    public static final class TextDomain extends EnumUtils
    {
        private TextDomain() {
        }
        public static final int UNKNOWN = 0;
        public static final int BUSINESS = 1;
        
        static {
        	EnumUtils.register(new EnumEntry(TextDomain.class, Integer.class) {{
        		 addEntry("Unknown", (long)0);
        		 addEntry("Business", (long)1);
             }});
        }
    }

    /**
     * Same pattern as TextDomain: two int codes, with their names registered in the static block.
     */
    public static final class Language extends EnumUtils
    {
        private Language() {
        }
        public static final int UNKNOWN = 0;
        public static final int ENGLISH = 1;
        
        static {
        	EnumUtils.register(new EnumEntry(Language.class, Integer.class) {{
        		 addEntry("Unknown", (long)0);
        		 addEntry("English", (long)1);
             }});
        }
    }
}

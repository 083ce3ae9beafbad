/*
 * Builds a two-way single-byte encoding from a flat array of position and code pairs, then answers
 * lookups in both directions. The constructor runs buildTables before storing any glyph names, and
 * every lookup depends on the tables it fills. charToCode maps a code to a position. It uses a
 * direct 256-slot table for small codes and a binary search over two parallel sorted arrays for
 * larger ones. getCharAt and getCharTable map the other way, from position to code, and glyph
 * names are either supplied or derived from that position-to-code table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.encodings.Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontEncoding implements Encoding {
    private String fontName;
    private char[] codeToChar;
    private char[] sortedCodes;
    private char[] sortedGlyphs;
    private char[] glyphToChar;
    private String[] glyphNames;
    /**
     * Returned by charToCode when a code is found in neither the direct table nor the sorted
     * arrays.
     */
    private char notdefChar = 0;

    public static String notdefName = ".notdef";

    public FontEncoding(String name, int[] srcMap) {
        this(name, srcMap, null);
    }

    public FontEncoding(String name, int[] srcMap, String[] glyphNames) {
        this.fontName = name;
        buildTables(srcMap);

        if (glyphNames != null) {
            // The supplied names array must hold at least 256 entries; each null name is stored as
            // .notdef, so this copy holds no nulls.
            this.glyphNames = new String[256]; // 0 .. 255
            for (int i = 0; i < 256; i++) {
                String gn = glyphNames[i];
                if (gn == null)
                    this.glyphNames[i] = notdefName;
                else
                    this.glyphNames[i] = gn;
            }
        }
    }

    /**
     * srcMap holds pairs: each even slot is a position, which must lie in 0..255 to index
     * glyphToChar, and the following odd slot is its code. A direct-table entry is written only
     * while it is still zero, and each position keeps the first code paired with it. 0xFFFF marks
     * a position that has no code.
     */
    protected void buildTables(int[] srcMap) {
        int uc = 0;
        codeToChar = new char[256];
        glyphToChar = new char[256];
        for (int i = 0; i < glyphToChar.length; i++) {
            glyphToChar[i] = 0xFFFF;
        }
        for (int i = 0; i < srcMap.length; i += 2) {
            char cid = ValueConverter.toChar(srcMap[i + 1], 9);
            if (cid < 256) {
                if (codeToChar[cid] == 0)
                    codeToChar[cid] = ValueConverter.toChar(srcMap[i], 9);
            } else {
                // Counts the codes of 256 and above so the sorted arrays can be sized exactly
                // before the second pass.
                uc++;
            }

            if (glyphToChar[srcMap[i]] == 0xFFFF)
                glyphToChar[srcMap[i]] = cid;
        }

        // Codes >= 256 are kept sorted (insertion sort) for the binary search in charToCode
        sortedCodes = new char[uc];
        sortedGlyphs = new char[uc];
        int idx = 0;
        for (int i = 0; i < srcMap.length; i += 2) {
            char cid = ValueConverter.toChar(srcMap[i + 1], 9);
            if (cid >= 256) {
                idx++;
                // Entries greater than or equal to the new code shift one slot right. For codes
                // 300 then 260, the second insert moves 300 into slot 1 and writes 260 into slot
                // 0, giving [260, 300]; an equal code lands before the existing copies.
                for (int j = idx - 1; j >= 0; j--) {
                    if (j > 0 && sortedCodes[j - 1] >= cid) {
                        sortedCodes[j] = sortedCodes[j - 1];
                        sortedGlyphs[j] = sortedGlyphs[j - 1];
                    } else {
                        sortedCodes[j] = cid;
                        sortedGlyphs[j] = ValueConverter.toChar(srcMap[i], 9);
                        break;
                    }
                }
            }
        }
    }

    public String getName() {
        return fontName;
    }

    /// <summary>
    /// Returns int index in given encoding
    /// </summary>
    /// <param name="idx">Glyph index to translate</param>
    /// <returns>Translated int</returns>
    public char charToCode(char idx) {
        // A zero entry counts as unmapped and falls through to the search. The sorted arrays hold
        // only codes of 256 and above, so such a code ends at notdefChar.
        if (idx < 256) {
            char id = codeToChar[idx];
            if (id > 0)
                return id;
        }
        // Looking for index within the source encoding
        int lo = 0;
        int hi = sortedCodes.length - 1;
        while (hi >= lo) {
            int mid = (lo + hi) / 2;
            char c = sortedCodes[mid];
            if (idx == c) {
                return sortedGlyphs[mid];
            }
            if (idx < c) {
                hi = mid - 1;
            } else {
                lo = mid + 1;
            }
        }
        return notdefChar;
    }

    /// <summary>
    /// Returns character ordinal given its position in the encoding
    /// </summary>
    public char getCharAt(int index) {
        // Gives 0xFFFF for a position with no code; an index outside 0..255 throws.
        return glyphToChar[index];
    }

    /// <summary>
    /// Returns a clone of the internal table
    /// </summary>
    public char[] getCharTable() {
        char[] ret = new char[glyphToChar.length];
        ManagedArray.copyChecked(ManagedArray.wrap(glyphToChar), 0, ManagedArray.wrap(ret), 0, glyphToChar.length);
        return ret;
    }

    /// <summary>
    /// Return glyph index given its name
    /// </summary>
    public short indexOfName(String name) {
        // Linear scan with ordinal string comparison; returns the first matching position, or -1
        // when no name matches.
        String[] gn = glyphNames;
        if (gn == null)
            gn = getGlyphNames();
        short len = ValueConverter.toShort(gn.length, 9);
        for (short i = 0; i < len; i++) {
            if (StringHelper.isEqualOrdinal(gn[i], name))
                return i;
        }
        return -1;
    }

    public String[] getGlyphNames() {
        if (glyphNames != null) {
            String[] ret = new String[glyphNames.length];
            ManagedArray.copyChecked(ManagedArray.wrap((Object) glyphNames), 0, ManagedArray.wrap((Object) ret), 0, glyphNames.length);
            return ret;
        }
        // Without supplied names, each position defaults to .notdef and takes the glyph-list name
        // for its code when that name is non-empty.
        String[] lst = new String[256];
        for (int i = 0; i < lst.length; i++) {
            lst[i] = notdefName;
        }
        for (int i = 0; i < 256; i++) {
            char code = getCharAt(i);
            if (code != 0xFFFF) {
                String name = GlyphList.nameFor(CharHelper.charToString(code));
                if (name.length() > 0)
                    lst[i] = name;
            }
        }
        return lst;
    }

    @Override
    public String toString() {
        return getName();
    }
}

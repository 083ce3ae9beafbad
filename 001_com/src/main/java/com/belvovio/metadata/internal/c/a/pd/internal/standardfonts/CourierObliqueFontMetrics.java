/*
 * Supplies fixed metrics for the Courier-Oblique standard Type 1 font. Static fields hold its
 * names, the encoding name and several measurements, plus a 256-entry width table filled once when
 * the class loads. Each instance adds only an encoding table, looked up in the constructor, which
 * mapChar and isDefined consult to turn a character into a glyph code. The numeric getters
 * multiply their argument by one of the static measurements. getCodes copies the width slice for
 * codes 32 through 255, and the kerning table is always empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.standardfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEncoding2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.GlyphSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 Inner representation of font metrics
 */
public class CourierObliqueFontMetrics extends StandardFontMetrics {
    private static String fontName = "Courier-Oblique";
    private static String fullName = "Courier Oblique";
    /**
     * Filled with the single entry "Courier" in the static block and shared by every instance.
     */
    private static GenericList<String> familyNames;
    private static String encodingName = "WinAnsiEncoding";
    private static int capHeight = 562;
    private static int xHeight = 426;
    private static int ascent = 629;
    private static int descent = -157;
    /**
     * Together with lastChar this bounds getCodes: 255 - 32 + 1 gives 224 entries.
     */
    private static int firstChar = 32;
    private static int lastChar = 255;
    private static int boundingBoxWidth = 865;
    private static int stemWidth = 285;

    /**
     * Indexed by a single-byte code 0..255. Every entry the static block sets is 600, and any
     * entry it does not set keeps Java's default of 0.
     */
    private static int[] glyphWidths = new int[256];

    static {
    glyphWidths[ 65 ] = 600;
    glyphWidths[ 198 ] = 600;
    glyphWidths[ 193 ] = 600;
    glyphWidths[ 194 ] = 600;
    glyphWidths[ 196 ] = 600;
    glyphWidths[ 192 ] = 600;
    glyphWidths[ 197 ] = 600;
    glyphWidths[ 195 ] = 600;
    glyphWidths[ 66 ] = 600;
    glyphWidths[ 67 ] = 600;
    glyphWidths[ 199 ] = 600;
    glyphWidths[ 68 ] = 600;
    glyphWidths[ 69 ] = 600;
    glyphWidths[ 201 ] = 600;
    glyphWidths[ 202 ] = 600;
    glyphWidths[ 203 ] = 600;
    glyphWidths[ 200 ] = 600;
    glyphWidths[ 208 ] = 600;
    glyphWidths[ 128 ] = 600;
    glyphWidths[ 70 ] = 600;
    glyphWidths[ 71 ] = 600;
    glyphWidths[ 72 ] = 600;
    glyphWidths[ 73 ] = 600;
    glyphWidths[ 205 ] = 600;
    glyphWidths[ 206 ] = 600;
    glyphWidths[ 207 ] = 600;
    glyphWidths[ 204 ] = 600;
    glyphWidths[ 74 ] = 600;
    glyphWidths[ 75 ] = 600;
    glyphWidths[ 76 ] = 600;
    glyphWidths[ 77 ] = 600;
    glyphWidths[ 78 ] = 600;
    glyphWidths[ 209 ] = 600;
    glyphWidths[ 79 ] = 600;
    glyphWidths[ 140 ] = 600;
    glyphWidths[ 211 ] = 600;
    glyphWidths[ 212 ] = 600;
    glyphWidths[ 214 ] = 600;
    glyphWidths[ 210 ] = 600;
    glyphWidths[ 216 ] = 600;
    glyphWidths[ 213 ] = 600;
    glyphWidths[ 80 ] = 600;
    glyphWidths[ 81 ] = 600;
    glyphWidths[ 82 ] = 600;
    glyphWidths[ 83 ] = 600;
    glyphWidths[ 138 ] = 600;
    glyphWidths[ 84 ] = 600;
    glyphWidths[ 222 ] = 600;
    glyphWidths[ 85 ] = 600;
    glyphWidths[ 218 ] = 600;
    glyphWidths[ 219 ] = 600;
    glyphWidths[ 220 ] = 600;
    glyphWidths[ 217 ] = 600;
    glyphWidths[ 86 ] = 600;
    glyphWidths[ 87 ] = 600;
    glyphWidths[ 88 ] = 600;
    glyphWidths[ 89 ] = 600;
    glyphWidths[ 221 ] = 600;
    glyphWidths[ 159 ] = 600;
    glyphWidths[ 90 ] = 600;
    glyphWidths[ 142 ] = 600;
    glyphWidths[ 97 ] = 600;
    glyphWidths[ 225 ] = 600;
    glyphWidths[ 226 ] = 600;
    glyphWidths[ 180 ] = 600;
    glyphWidths[ 228 ] = 600;
    glyphWidths[ 230 ] = 600;
    glyphWidths[ 224 ] = 600;
    glyphWidths[ 38 ] = 600;
    glyphWidths[ 229 ] = 600;
    glyphWidths[ 94 ] = 600;
    glyphWidths[ 126 ] = 600;
    glyphWidths[ 42 ] = 600;
    glyphWidths[ 64 ] = 600;
    glyphWidths[ 227 ] = 600;
    glyphWidths[ 98 ] = 600;
    glyphWidths[ 92 ] = 600;
    glyphWidths[ 124 ] = 600;
    glyphWidths[ 123 ] = 600;
    glyphWidths[ 125 ] = 600;
    glyphWidths[ 91 ] = 600;
    glyphWidths[ 93 ] = 600;
    glyphWidths[ 166 ] = 600;
    glyphWidths[ 149 ] = 600;
    glyphWidths[ 99 ] = 600;
    glyphWidths[ 231 ] = 600;
    glyphWidths[ 184 ] = 600;
    glyphWidths[ 162 ] = 600;
    glyphWidths[ 136 ] = 600;
    glyphWidths[ 58 ] = 600;
    glyphWidths[ 44 ] = 600;
    glyphWidths[ 169 ] = 600;
    glyphWidths[ 164 ] = 600;
    glyphWidths[ 100 ] = 600;
    glyphWidths[ 134 ] = 600;
    glyphWidths[ 135 ] = 600;
    glyphWidths[ 176 ] = 600;
    glyphWidths[ 168 ] = 600;
    glyphWidths[ 247 ] = 600;
    glyphWidths[ 36 ] = 600;
    glyphWidths[ 101 ] = 600;
    glyphWidths[ 233 ] = 600;
    glyphWidths[ 234 ] = 600;
    glyphWidths[ 235 ] = 600;
    glyphWidths[ 232 ] = 600;
    glyphWidths[ 56 ] = 600;
    glyphWidths[ 133 ] = 600;
    glyphWidths[ 151 ] = 600;
    glyphWidths[ 150 ] = 600;
    glyphWidths[ 61 ] = 600;
    glyphWidths[ 240 ] = 600;
    glyphWidths[ 33 ] = 600;
    glyphWidths[ 161 ] = 600;
    glyphWidths[ 102 ] = 600;
    glyphWidths[ 53 ] = 600;
    glyphWidths[ 131 ] = 600;
    glyphWidths[ 52 ] = 600;
    glyphWidths[ 103 ] = 600;
    glyphWidths[ 223 ] = 600;
    glyphWidths[ 96 ] = 600;
    glyphWidths[ 62 ] = 600;
    glyphWidths[ 171 ] = 600;
    glyphWidths[ 187 ] = 600;
    glyphWidths[ 139 ] = 600;
    glyphWidths[ 155 ] = 600;
    glyphWidths[ 104 ] = 600;
    glyphWidths[ 45 ] = 600;
    glyphWidths[ 105 ] = 600;
    glyphWidths[ 237 ] = 600;
    glyphWidths[ 238 ] = 600;
    glyphWidths[ 239 ] = 600;
    glyphWidths[ 236 ] = 600;
    glyphWidths[ 106 ] = 600;
    glyphWidths[ 107 ] = 600;
    glyphWidths[ 108 ] = 600;
    glyphWidths[ 60 ] = 600;
    glyphWidths[ 172 ] = 600;
    glyphWidths[ 109 ] = 600;
    glyphWidths[ 175 ] = 600;
    glyphWidths[ 181 ] = 600;
    glyphWidths[ 215 ] = 600;
    glyphWidths[ 110 ] = 600;
    glyphWidths[ 57 ] = 600;
    glyphWidths[ 241 ] = 600;
    glyphWidths[ 35 ] = 600;
    glyphWidths[ 111 ] = 600;
    glyphWidths[ 243 ] = 600;
    glyphWidths[ 244 ] = 600;
    glyphWidths[ 246 ] = 600;
    glyphWidths[ 156 ] = 600;
    glyphWidths[ 242 ] = 600;
    glyphWidths[ 49 ] = 600;
    glyphWidths[ 189 ] = 600;
    glyphWidths[ 188 ] = 600;
    glyphWidths[ 185 ] = 600;
    glyphWidths[ 170 ] = 600;
    glyphWidths[ 186 ] = 600;
    glyphWidths[ 248 ] = 600;
    glyphWidths[ 245 ] = 600;
    glyphWidths[ 112 ] = 600;
    glyphWidths[ 182 ] = 600;
    glyphWidths[ 40 ] = 600;
    glyphWidths[ 41 ] = 600;
    glyphWidths[ 37 ] = 600;
    glyphWidths[ 46 ] = 600;
    glyphWidths[ 183 ] = 600;
    glyphWidths[ 137 ] = 600;
    glyphWidths[ 43 ] = 600;
    glyphWidths[ 177 ] = 600;
    glyphWidths[ 113 ] = 600;
    glyphWidths[ 63 ] = 600;
    glyphWidths[ 191 ] = 600;
    glyphWidths[ 34 ] = 600;
    glyphWidths[ 132 ] = 600;
    glyphWidths[ 147 ] = 600;
    glyphWidths[ 148 ] = 600;
    glyphWidths[ 145 ] = 600;
    glyphWidths[ 146 ] = 600;
    glyphWidths[ 130 ] = 600;
    glyphWidths[ 39 ] = 600;
    glyphWidths[ 114 ] = 600;
    glyphWidths[ 174 ] = 600;
    glyphWidths[ 115 ] = 600;
    glyphWidths[ 154 ] = 600;
    glyphWidths[ 167 ] = 600;
    glyphWidths[ 59 ] = 600;
    glyphWidths[ 55 ] = 600;
    glyphWidths[ 54 ] = 600;
    glyphWidths[ 47 ] = 600;
    glyphWidths[ 32 ] = 600;
    glyphWidths[ 163 ] = 600;
    glyphWidths[ 116 ] = 600;
    glyphWidths[ 254 ] = 600;
    glyphWidths[ 51 ] = 600;
    glyphWidths[ 190 ] = 600;
    glyphWidths[ 179 ] = 600;
    glyphWidths[ 152 ] = 600;
    glyphWidths[ 153 ] = 600;
    glyphWidths[ 50 ] = 600;
    glyphWidths[ 178 ] = 600;
    glyphWidths[ 117 ] = 600;
    glyphWidths[ 250 ] = 600;
    glyphWidths[ 251 ] = 600;
    glyphWidths[ 252 ] = 600;
    glyphWidths[ 249 ] = 600;
    glyphWidths[ 95 ] = 600;
    glyphWidths[ 118 ] = 600;
    glyphWidths[ 119 ] = 600;
    glyphWidths[ 120 ] = 600;
    glyphWidths[ 121 ] = 600;
    glyphWidths[ 253 ] = 600;
    glyphWidths[ 255 ] = 600;
    glyphWidths[ 165 ] = 600;
    glyphWidths[ 122 ] = 600;
    glyphWidths[ 158 ] = 600;
    glyphWidths[ 48 ] = 600;

        // Runs once, after the widths are filled. getNames returns this same list object to every
        // caller, so a change made through it is seen by all instances.
        familyNames = new GenericList<String>();
    familyNames.addItem("Courier");
    }

    /**
     * Set per instance in the constructor; mapChar and isDefined read it and need it to be
     * non-null.
     */
    private FontEncoding2 encodingTable;

    public CourierObliqueFontMetrics() {
        // Delegates to the flag constructor with false, so both constructors look up the encoding
        // the same way.
        this(false);
    }

    public CourierObliqueFontMetrics(boolean kerning) {
        // Looked up by the static encoding name "WinAnsiEncoding".
        encodingTable = FontEncoding2.getEncoding(encodingName);
    }

    @Override
    public String getName() {
        // Returns the encoding name, not the font name; getId returns the font name.
        return encodingName;
    }

    @Override
    public String getId() {
        return fontName;
    }

    @Override
    public String getLabel() {
        // The label is the same string as the id, "Courier-Oblique".
        return getId();
    }

    @Override
    public String getValue() {
        return fullName;
    }

    @Override
    public GenericList<String> getNames() {
        return familyNames;
    }

    @Override
    public FontType getRange() {
        return FontType.Type1;
    }

    @Override
    public int toGlyphId(int a) {
        // Scales the argument by ascent (629); for example, 2 gives 1258. Large arguments wrap
        // around in int arithmetic.
        return a * ascent;
    }

    @Override
    public int toCharCode(int a) {
        // Scales by capHeight (562); for example, 3 gives 1686.
        return a * capHeight;
    }

    @Override
    public int getWidth(int a) {
        // Scales by descent, which is negative (-157), so the sign flips: 10 gives -1570.
        return a * descent;
    }

    @Override
    public int getAdvance(int a) {
        // Scales by xHeight (426); for example, 2 gives 852.
        return a * xHeight;
    }

    @Override
    public int getKerning(int a) {
        // Scales by stemWidth (285); for example, 4 gives 1140.
        return a * stemWidth;
    }

    @Override
    public int getBearing(int a) {
        // Scales by boundingBoxWidth (865); for example, 2 gives 1730.
        return a * boundingBoxWidth;
    }

    public int getFirstChar() {
        return firstChar;
    }

    public int getLastChar() {
        return lastChar;
    }

    @Override
    public int getKernPair(int first, int second) {
        // Multiplies second by the width stored for code first. For example, first 65 (set to 600)
        // with second 2 gives 1200, and a code the table leaves at 0 gives 0. A first outside
        // 0..255 throws ArrayIndexOutOfBoundsException.
        return second * glyphWidths[first];
    }

    @Override
    public int[] getCodes() {
        // Sized from the char range: 224 slots for codes 32..255.
        int[] ret = new int[getLastChar() - getFirstChar() + 1];
        // Called with source offset getFirstChar() and the same 224 length, so ret[0] holds the
        // width for code 32 and ret[223] the width for code 255.
        ManagedArray.copyChecked(ManagedArray.<int[]>wrap(glyphWidths), getFirstChar(), ManagedArray.<int[]>wrap(ret), 0, getLastChar() - getFirstChar() + 1);
        return ret;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningTable() {
        // A new empty dictionary on each call, so callers never share or see any kerning pairs.
        return new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
    }

    @Override
    public char mapChar(char ch) {
        // Usage is recorded before the lookup, so it is counted even when the character is not
        // mapped.
        addUsage();
        char glyphId = encodingTable.mapChar(ch);
        // A zero result from the encoding table means the character has no glyph code and falls
        // through to the default path.
        if (glyphId != '\0') {
            return glyphId;
        }

        // Only unmapped characters reach addChar, and the caller then receives
        // GlyphSource.defaultChar instead of a glyph code.
        addChar(ch);
        return GlyphSource.defaultChar;
    }

    @Override
    public boolean isDefined(char ch) {
        // Because char is unsigned, the > '\0' test is the same as != '\0', matching the check in
        // mapChar. Unlike mapChar, this method records no usage.
        return encodingTable.mapChar(ch) > '\0';
    }
}

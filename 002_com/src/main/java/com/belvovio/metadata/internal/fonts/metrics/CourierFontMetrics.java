/*
 * Supplies fixed metrics for the Courier font under WinAnsiEncoding: its names, vertical measures,
 * per-code glyph widths and a lookup from characters to codes. A static block fills one shared
 * 256-entry width table and the alias list once, when the class loads, so every instance reads the
 * same data; each instance holds only its own encoding object. Vertical measures and widths are
 * table constants multiplied by the given font size, with no rounding or further scaling.
 * Character lookups go through the encoding. A character with no code is passed to onMissingGlyph
 * and replaced by code 35.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.core.runtime.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.runtime.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.runtime.system.internal.encoding.GlyphEncoding;

public class CourierFontMetrics extends FontMetrics2 {
    /**
     * Looked up by name in the constructor; canEncode and getGlyphIndex both read codes from it.
     */
    private final GlyphEncoding encoding;
    /**
     * Indexed directly by character code 0 to 255. Entries the static block never sets stay 0, so
     * those codes measure as zero width. Every entry the block does set is 600.
     */
    private final static int[] glyphWidths = new int[256];
    /**
     * Shared by all instances; the static block adds the font's own name as its only entry.
     */
    private final static ItemList<String> aliases = new ItemList<String>();

    /**
     * Delegates to the boolean constructor with false, so the encoding lookup happens in one
     * place.
     */
    public CourierFontMetrics() {
        this(false);
    }

    public CourierFontMetrics(boolean mark) {

        // The name passed here is the same string getEncodingName reports, so the codes produced
        // by this object match the encoding the metrics claim.
        this.encoding = GlyphEncoding.getEncoding("WinAnsiEncoding");
    }

    @Override
    public String getEncodingName() {
        return "WinAnsiEncoding";
    }

    @Override
    public String getFontName() {
        return "Courier";
    }

    @Override
    public String getFullName() {
        return "Courier";
    }

    @Override
    public int getAscent(int fontSize) {
        // The result is an int product, so size 12 gives 629 * 12 = 7548. A size above roughly 3.4
        // million makes the product wrap around.
        return 629 * fontSize;
    }

    @Override
    public int getCapHeight(int fontSize) {
        // Same scaling rule as the ascent: size 10 gives 5620.
        return 562 * fontSize;
    }

    @Override
    public int getDescent(int fontSize) {
        // Negative because it is measured downward from the baseline. Ascent minus descent at size
        // 10 is 6290 - (-1570) = 7860.
        return -157 * fontSize;
    }

    @Override
    public int getStemWidth(int fontSize) {
        return 426 * fontSize;
    }

    @Override
    public int getGlyphWidth(int charCode, int fontSize) {
        // There is no bounds check, so a charCode below 0 or above 255 throws
        // ArrayIndexOutOfBoundsException. Code 65 at size 10 gives 600 * 10 = 6000, while code 10
        // gives 0 because it is never filled.
        return glyphWidths[charCode] * fontSize;
    }

    @Override
    public boolean hasKerning() {
        return false;
    }

    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs() {
        // Builds a new empty dictionary on each call, consistent with hasKerning returning false.
        // Entries a caller adds to it do not reach later calls.
        return new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
    }

    static {
        // Runs once at class load, before any instance exists, so the table is complete by the
        // time a constructor returns. Every assignment stores the same 600, which gives every
        // filled code an equal advance.
        glyphWidths[65] = 600;
        glyphWidths[198] = 600;
        glyphWidths[193] = 600;
        glyphWidths[194] = 600;
        glyphWidths[196] = 600;
        glyphWidths[192] = 600;
        glyphWidths[197] = 600;
        glyphWidths[195] = 600;
        glyphWidths[66] = 600;
        glyphWidths[67] = 600;
        glyphWidths[199] = 600;
        glyphWidths[68] = 600;
        glyphWidths[69] = 600;
        glyphWidths[201] = 600;
        glyphWidths[202] = 600;
        glyphWidths[203] = 600;
        glyphWidths[200] = 600;
        glyphWidths[208] = 600;
        glyphWidths[128] = 600;
        glyphWidths[70] = 600;
        glyphWidths[71] = 600;
        glyphWidths[72] = 600;
        glyphWidths[73] = 600;
        glyphWidths[205] = 600;
        glyphWidths[206] = 600;
        glyphWidths[207] = 600;
        glyphWidths[204] = 600;
        glyphWidths[74] = 600;
        glyphWidths[75] = 600;
        glyphWidths[76] = 600;
        glyphWidths[77] = 600;
        glyphWidths[78] = 600;
        glyphWidths[209] = 600;
        glyphWidths[79] = 600;
        glyphWidths[140] = 600;
        glyphWidths[211] = 600;
        glyphWidths[212] = 600;
        glyphWidths[214] = 600;
        glyphWidths[210] = 600;
        glyphWidths[216] = 600;
        glyphWidths[213] = 600;
        glyphWidths[80] = 600;
        glyphWidths[81] = 600;
        glyphWidths[82] = 600;
        glyphWidths[83] = 600;
        glyphWidths[138] = 600;
        glyphWidths[84] = 600;
        glyphWidths[222] = 600;
        glyphWidths[85] = 600;
        glyphWidths[218] = 600;
        glyphWidths[219] = 600;
        glyphWidths[220] = 600;
        glyphWidths[217] = 600;
        glyphWidths[86] = 600;
        glyphWidths[87] = 600;
        glyphWidths[88] = 600;
        glyphWidths[89] = 600;
        glyphWidths[221] = 600;
        glyphWidths[159] = 600;
        glyphWidths[90] = 600;
        glyphWidths[142] = 600;
        glyphWidths[97] = 600;
        glyphWidths[225] = 600;
        glyphWidths[226] = 600;
        glyphWidths[180] = 600;
        glyphWidths[228] = 600;
        glyphWidths[230] = 600;
        glyphWidths[224] = 600;
        glyphWidths[38] = 600;
        glyphWidths[229] = 600;
        glyphWidths[94] = 600;
        glyphWidths[126] = 600;
        glyphWidths[42] = 600;
        glyphWidths[64] = 600;
        glyphWidths[227] = 600;
        glyphWidths[98] = 600;
        glyphWidths[92] = 600;
        glyphWidths[124] = 600;
        glyphWidths[123] = 600;
        glyphWidths[125] = 600;
        glyphWidths[91] = 600;
        glyphWidths[93] = 600;
        glyphWidths[166] = 600;
        glyphWidths[149] = 600;
        glyphWidths[99] = 600;
        glyphWidths[231] = 600;
        glyphWidths[184] = 600;
        glyphWidths[162] = 600;
        glyphWidths[136] = 600;
        glyphWidths[58] = 600;
        glyphWidths[44] = 600;
        glyphWidths[169] = 600;
        glyphWidths[164] = 600;
        glyphWidths[100] = 600;
        glyphWidths[134] = 600;
        glyphWidths[135] = 600;
        glyphWidths[176] = 600;
        glyphWidths[168] = 600;
        glyphWidths[247] = 600;
        glyphWidths[36] = 600;
        glyphWidths[101] = 600;
        glyphWidths[233] = 600;
        glyphWidths[234] = 600;
        glyphWidths[235] = 600;
        glyphWidths[232] = 600;
        glyphWidths[56] = 600;
        glyphWidths[133] = 600;
        glyphWidths[151] = 600;
        glyphWidths[150] = 600;
        glyphWidths[61] = 600;
        glyphWidths[240] = 600;
        glyphWidths[33] = 600;
        glyphWidths[161] = 600;
        glyphWidths[102] = 600;
        glyphWidths[53] = 600;
        glyphWidths[131] = 600;
        glyphWidths[52] = 600;
        glyphWidths[103] = 600;
        glyphWidths[223] = 600;
        glyphWidths[96] = 600;
        glyphWidths[62] = 600;
        glyphWidths[171] = 600;
        glyphWidths[187] = 600;
        glyphWidths[139] = 600;
        glyphWidths[155] = 600;
        glyphWidths[104] = 600;
        glyphWidths[45] = 600;
        glyphWidths[105] = 600;
        glyphWidths[237] = 600;
        glyphWidths[238] = 600;
        glyphWidths[239] = 600;
        glyphWidths[236] = 600;
        glyphWidths[106] = 600;
        glyphWidths[107] = 600;
        glyphWidths[108] = 600;
        glyphWidths[60] = 600;
        glyphWidths[172] = 600;
        glyphWidths[109] = 600;
        glyphWidths[175] = 600;
        glyphWidths[181] = 600;
        glyphWidths[215] = 600;
        glyphWidths[110] = 600;
        glyphWidths[57] = 600;
        glyphWidths[241] = 600;
        glyphWidths[35] = 600;
        glyphWidths[111] = 600;
        glyphWidths[243] = 600;
        glyphWidths[244] = 600;
        glyphWidths[246] = 600;
        glyphWidths[156] = 600;
        glyphWidths[242] = 600;
        glyphWidths[49] = 600;
        glyphWidths[189] = 600;
        glyphWidths[188] = 600;
        glyphWidths[185] = 600;
        glyphWidths[170] = 600;
        glyphWidths[186] = 600;
        glyphWidths[248] = 600;
        glyphWidths[245] = 600;
        glyphWidths[112] = 600;
        glyphWidths[182] = 600;
        glyphWidths[40] = 600;
        glyphWidths[41] = 600;
        glyphWidths[37] = 600;
        glyphWidths[46] = 600;
        glyphWidths[183] = 600;
        glyphWidths[137] = 600;
        glyphWidths[43] = 600;
        glyphWidths[177] = 600;
        glyphWidths[113] = 600;
        glyphWidths[63] = 600;
        glyphWidths[191] = 600;
        glyphWidths[34] = 600;
        glyphWidths[132] = 600;
        glyphWidths[147] = 600;
        glyphWidths[148] = 600;
        glyphWidths[145] = 600;
        glyphWidths[146] = 600;
        glyphWidths[130] = 600;
        glyphWidths[39] = 600;
        glyphWidths[114] = 600;
        glyphWidths[174] = 600;
        glyphWidths[115] = 600;
        glyphWidths[154] = 600;
        glyphWidths[167] = 600;
        glyphWidths[59] = 600;
        glyphWidths[55] = 600;
        glyphWidths[54] = 600;
        glyphWidths[47] = 600;
        glyphWidths[32] = 600;
        glyphWidths[163] = 600;
        glyphWidths[116] = 600;
        glyphWidths[254] = 600;
        glyphWidths[51] = 600;
        glyphWidths[190] = 600;
        glyphWidths[179] = 600;
        glyphWidths[152] = 600;
        glyphWidths[153] = 600;
        glyphWidths[50] = 600;
        glyphWidths[178] = 600;
        glyphWidths[117] = 600;
        glyphWidths[250] = 600;
        glyphWidths[251] = 600;
        glyphWidths[252] = 600;
        glyphWidths[249] = 600;
        glyphWidths[95] = 600;
        glyphWidths[118] = 600;
        glyphWidths[119] = 600;
        glyphWidths[120] = 600;
        glyphWidths[121] = 600;
        glyphWidths[253] = 600;
        glyphWidths[255] = 600;
        glyphWidths[165] = 600;
        glyphWidths[122] = 600;
        glyphWidths[158] = 600;
        glyphWidths[48] = 600;
        // Runs after the width assignments and leaves the alias list with exactly this one entry.
        aliases.addItem("Courier");
    }

    @Override
    public boolean canEncode(char c) {
        // Only a strictly positive code counts as encodable, so zero or a negative result both
        // mean the character cannot be shown.
        return this.encoding.encode(c) > 0;
    }

    @Override
    public int getGlyphIndex(int c) {
        // Called before the encoding lookup on every request, whether or not a code is found.
        beforeGlyphLookup();
        int code = encoding.encode(c);
        // Zero marks a character that has no code in the encoding. Any other value is returned
        // unchanged.
        if (code != 0)
            return code;
        else {
            // Receives the original character, not the substitute code. The width table holds 600
            // for code 35, so the substitute keeps the same advance as every other filled glyph.
            onMissingGlyph(c);
            // fall back to '#'
            return 35;
        }
    }

}

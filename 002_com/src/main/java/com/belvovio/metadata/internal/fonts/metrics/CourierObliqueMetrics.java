/*
 * Provides constant metrics for one font face. The answers are name strings, the name of its
 * encoding, fixed-factor multiples of caller values for vertical measures, and character widths
 * read from a static 256-entry table. The table and a one-entry family list are built in the
 * static block once, at class initialisation. Character-to-glyph mapping uses a GlyphEncoding
 * fetched by name in the constructor and runs after the inherited ensureLoaded call. A fixed index
 * substitutes for missing characters, and kerning queries report no pairs.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.c.a.s.internal.encodings.GlyphEncoding;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;

/**
 * Subclass of FontMetrics2 that calls its ensureLoaded and reportMissingChar during glyph lookup.
 * Apart from the final encoding reference, instances hold no state, and all other methods return
 * constants, products or reads of the shared table.
 */
public class CourierObliqueMetrics extends FontMetrics2
{
    /**
     * Final, so it is fixed by the constructor and cannot be replaced afterwards. getGlyphIndex
     * and isCharDefined are its only readers.
     */
    private final GlyphEncoding encoding;
    
    /**
     * Static and final: it is one list for the whole class, given its single entry at the end of
     * the static block.
     */
    private static final ItemList<String> familyNames;
    /**
     * Holds a width per 8-bit character code, 0 through 255, and is used directly as an index. Any
     * slot the static block leaves alone stays at Java's default 0, such as all codes below 32, so
     * getCharWidth yields 0 for those codes whatever the font size.
     */
    private static final int[] glyphWidths = new int[256];
    
    /**
     * Passes false to the other constructor, so there is one place where the encoding is obtained.
     */
    public CourierObliqueMetrics() {
        this(false);
    }
    
    /**
     * Fetches the encoding with the same string that getEncodingName reports. Editing one string
     * and not the other would leave the advertised encoding out of step with the one that
     * getGlyphIndex and isCharDefined consult.
     */
    public CourierObliqueMetrics(final boolean isSubclass) {
        this.encoding = GlyphEncoding.forName("WinAnsiEncoding");
    }
    
    @Override
    public String getEncodingName() {
        return "WinAnsiEncoding";
    }
    
    @Override
    public String getFontName() {
        return "Courier-Oblique";
    }
    
    @Override
    public String getFullName() {
        return "Courier Oblique";
    }
    
    @Override
    public int scaleAscender(final int value) {
        return value * 629;
    }
    
    @Override
    public int scaleCapHeight(final int value) {
        return value * 562;
    }
    
    @Override
    public int scaleDescender(final int value) {
        return value * -157;
    }
    
    @Override
    public int scaleStemWidth(final int value) {
        return value * 426;
    }
    
    @Override
    public int getCharWidth(final int charCode, final int fontSize) {
        return fontSize * CourierObliqueMetrics.glyphWidths[charCode];
    }
    
    @Override
    public boolean hasKerningPairs() {
        return false;
    }
    
    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs() {
        return new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
    }
    
    @Override
    public int getGlyphIndex(final int charCode) {
        // Invoked before the encoding is consulted on every call, so the base class's step here
        // always precedes the lookup.
        this.ensureLoaded();
        final int gid = this.encoding.encode(charCode);
        if (gid != 0) {
            return gid;
        }
        // Runs only on the fallback path, once for each call that reaches it, so repeated lookups
        // of the same missing code report it repeatedly.
        this.reportMissingChar(charCode);
        // characters missing from the encoding fall back to '#'
        return 35;
    }
    
    @Override
    public boolean isCharDefined(final char inChar) {
        return this.encoding.encode(inChar) > 0;
    }
    
    static {
        // Executed once, during class initialisation, so the shared width table is complete before
        // any method reads it. Every line writes 600 to its own slot, so the order of the lines is
        // irrelevant, and supporting another code needs only one more assignment.
        CourierObliqueMetrics.glyphWidths[65] = 600;
        CourierObliqueMetrics.glyphWidths[198] = 600;
        CourierObliqueMetrics.glyphWidths[193] = 600;
        CourierObliqueMetrics.glyphWidths[194] = 600;
        CourierObliqueMetrics.glyphWidths[196] = 600;
        CourierObliqueMetrics.glyphWidths[192] = 600;
        CourierObliqueMetrics.glyphWidths[197] = 600;
        CourierObliqueMetrics.glyphWidths[195] = 600;
        CourierObliqueMetrics.glyphWidths[66] = 600;
        CourierObliqueMetrics.glyphWidths[67] = 600;
        CourierObliqueMetrics.glyphWidths[199] = 600;
        CourierObliqueMetrics.glyphWidths[68] = 600;
        CourierObliqueMetrics.glyphWidths[69] = 600;
        CourierObliqueMetrics.glyphWidths[201] = 600;
        CourierObliqueMetrics.glyphWidths[202] = 600;
        CourierObliqueMetrics.glyphWidths[203] = 600;
        CourierObliqueMetrics.glyphWidths[200] = 600;
        CourierObliqueMetrics.glyphWidths[208] = 600;
        CourierObliqueMetrics.glyphWidths[128] = 600;
        CourierObliqueMetrics.glyphWidths[70] = 600;
        CourierObliqueMetrics.glyphWidths[71] = 600;
        CourierObliqueMetrics.glyphWidths[72] = 600;
        CourierObliqueMetrics.glyphWidths[73] = 600;
        CourierObliqueMetrics.glyphWidths[205] = 600;
        CourierObliqueMetrics.glyphWidths[206] = 600;
        CourierObliqueMetrics.glyphWidths[207] = 600;
        CourierObliqueMetrics.glyphWidths[204] = 600;
        CourierObliqueMetrics.glyphWidths[74] = 600;
        CourierObliqueMetrics.glyphWidths[75] = 600;
        CourierObliqueMetrics.glyphWidths[76] = 600;
        CourierObliqueMetrics.glyphWidths[77] = 600;
        CourierObliqueMetrics.glyphWidths[78] = 600;
        CourierObliqueMetrics.glyphWidths[209] = 600;
        CourierObliqueMetrics.glyphWidths[79] = 600;
        CourierObliqueMetrics.glyphWidths[140] = 600;
        CourierObliqueMetrics.glyphWidths[211] = 600;
        CourierObliqueMetrics.glyphWidths[212] = 600;
        CourierObliqueMetrics.glyphWidths[214] = 600;
        CourierObliqueMetrics.glyphWidths[210] = 600;
        CourierObliqueMetrics.glyphWidths[216] = 600;
        CourierObliqueMetrics.glyphWidths[213] = 600;
        CourierObliqueMetrics.glyphWidths[80] = 600;
        CourierObliqueMetrics.glyphWidths[81] = 600;
        CourierObliqueMetrics.glyphWidths[82] = 600;
        CourierObliqueMetrics.glyphWidths[83] = 600;
        CourierObliqueMetrics.glyphWidths[138] = 600;
        CourierObliqueMetrics.glyphWidths[84] = 600;
        CourierObliqueMetrics.glyphWidths[222] = 600;
        CourierObliqueMetrics.glyphWidths[85] = 600;
        CourierObliqueMetrics.glyphWidths[218] = 600;
        CourierObliqueMetrics.glyphWidths[219] = 600;
        CourierObliqueMetrics.glyphWidths[220] = 600;
        CourierObliqueMetrics.glyphWidths[217] = 600;
        CourierObliqueMetrics.glyphWidths[86] = 600;
        CourierObliqueMetrics.glyphWidths[87] = 600;
        CourierObliqueMetrics.glyphWidths[88] = 600;
        CourierObliqueMetrics.glyphWidths[89] = 600;
        CourierObliqueMetrics.glyphWidths[221] = 600;
        CourierObliqueMetrics.glyphWidths[159] = 600;
        CourierObliqueMetrics.glyphWidths[90] = 600;
        CourierObliqueMetrics.glyphWidths[142] = 600;
        CourierObliqueMetrics.glyphWidths[97] = 600;
        CourierObliqueMetrics.glyphWidths[225] = 600;
        CourierObliqueMetrics.glyphWidths[226] = 600;
        CourierObliqueMetrics.glyphWidths[180] = 600;
        CourierObliqueMetrics.glyphWidths[228] = 600;
        CourierObliqueMetrics.glyphWidths[230] = 600;
        CourierObliqueMetrics.glyphWidths[224] = 600;
        CourierObliqueMetrics.glyphWidths[38] = 600;
        CourierObliqueMetrics.glyphWidths[229] = 600;
        CourierObliqueMetrics.glyphWidths[94] = 600;
        CourierObliqueMetrics.glyphWidths[126] = 600;
        CourierObliqueMetrics.glyphWidths[42] = 600;
        CourierObliqueMetrics.glyphWidths[64] = 600;
        CourierObliqueMetrics.glyphWidths[227] = 600;
        CourierObliqueMetrics.glyphWidths[98] = 600;
        CourierObliqueMetrics.glyphWidths[92] = 600;
        CourierObliqueMetrics.glyphWidths[124] = 600;
        CourierObliqueMetrics.glyphWidths[123] = 600;
        CourierObliqueMetrics.glyphWidths[125] = 600;
        CourierObliqueMetrics.glyphWidths[91] = 600;
        CourierObliqueMetrics.glyphWidths[93] = 600;
        CourierObliqueMetrics.glyphWidths[166] = 600;
        CourierObliqueMetrics.glyphWidths[149] = 600;
        CourierObliqueMetrics.glyphWidths[99] = 600;
        CourierObliqueMetrics.glyphWidths[231] = 600;
        CourierObliqueMetrics.glyphWidths[184] = 600;
        CourierObliqueMetrics.glyphWidths[162] = 600;
        CourierObliqueMetrics.glyphWidths[136] = 600;
        CourierObliqueMetrics.glyphWidths[58] = 600;
        CourierObliqueMetrics.glyphWidths[44] = 600;
        CourierObliqueMetrics.glyphWidths[169] = 600;
        CourierObliqueMetrics.glyphWidths[164] = 600;
        CourierObliqueMetrics.glyphWidths[100] = 600;
        CourierObliqueMetrics.glyphWidths[134] = 600;
        CourierObliqueMetrics.glyphWidths[135] = 600;
        CourierObliqueMetrics.glyphWidths[176] = 600;
        CourierObliqueMetrics.glyphWidths[168] = 600;
        CourierObliqueMetrics.glyphWidths[247] = 600;
        CourierObliqueMetrics.glyphWidths[36] = 600;
        CourierObliqueMetrics.glyphWidths[101] = 600;
        CourierObliqueMetrics.glyphWidths[233] = 600;
        CourierObliqueMetrics.glyphWidths[234] = 600;
        CourierObliqueMetrics.glyphWidths[235] = 600;
        CourierObliqueMetrics.glyphWidths[232] = 600;
        CourierObliqueMetrics.glyphWidths[56] = 600;
        CourierObliqueMetrics.glyphWidths[133] = 600;
        CourierObliqueMetrics.glyphWidths[151] = 600;
        CourierObliqueMetrics.glyphWidths[150] = 600;
        // Low and high codes are assigned in an interleaved order, and the table is not dense:
        // 127, 160 and 173, for instance, are never set and stay 0.
        CourierObliqueMetrics.glyphWidths[61] = 600;
        CourierObliqueMetrics.glyphWidths[240] = 600;
        CourierObliqueMetrics.glyphWidths[33] = 600;
        CourierObliqueMetrics.glyphWidths[161] = 600;
        CourierObliqueMetrics.glyphWidths[102] = 600;
        CourierObliqueMetrics.glyphWidths[53] = 600;
        CourierObliqueMetrics.glyphWidths[131] = 600;
        CourierObliqueMetrics.glyphWidths[52] = 600;
        CourierObliqueMetrics.glyphWidths[103] = 600;
        CourierObliqueMetrics.glyphWidths[223] = 600;
        CourierObliqueMetrics.glyphWidths[96] = 600;
        CourierObliqueMetrics.glyphWidths[62] = 600;
        CourierObliqueMetrics.glyphWidths[171] = 600;
        CourierObliqueMetrics.glyphWidths[187] = 600;
        CourierObliqueMetrics.glyphWidths[139] = 600;
        CourierObliqueMetrics.glyphWidths[155] = 600;
        CourierObliqueMetrics.glyphWidths[104] = 600;
        CourierObliqueMetrics.glyphWidths[45] = 600;
        CourierObliqueMetrics.glyphWidths[105] = 600;
        CourierObliqueMetrics.glyphWidths[237] = 600;
        CourierObliqueMetrics.glyphWidths[238] = 600;
        CourierObliqueMetrics.glyphWidths[239] = 600;
        CourierObliqueMetrics.glyphWidths[236] = 600;
        CourierObliqueMetrics.glyphWidths[106] = 600;
        CourierObliqueMetrics.glyphWidths[107] = 600;
        CourierObliqueMetrics.glyphWidths[108] = 600;
        CourierObliqueMetrics.glyphWidths[60] = 600;
        CourierObliqueMetrics.glyphWidths[172] = 600;
        CourierObliqueMetrics.glyphWidths[109] = 600;
        CourierObliqueMetrics.glyphWidths[175] = 600;
        CourierObliqueMetrics.glyphWidths[181] = 600;
        CourierObliqueMetrics.glyphWidths[215] = 600;
        CourierObliqueMetrics.glyphWidths[110] = 600;
        CourierObliqueMetrics.glyphWidths[57] = 600;
        CourierObliqueMetrics.glyphWidths[241] = 600;
        CourierObliqueMetrics.glyphWidths[35] = 600;
        CourierObliqueMetrics.glyphWidths[111] = 600;
        CourierObliqueMetrics.glyphWidths[243] = 600;
        CourierObliqueMetrics.glyphWidths[244] = 600;
        CourierObliqueMetrics.glyphWidths[246] = 600;
        CourierObliqueMetrics.glyphWidths[156] = 600;
        CourierObliqueMetrics.glyphWidths[242] = 600;
        CourierObliqueMetrics.glyphWidths[49] = 600;
        CourierObliqueMetrics.glyphWidths[189] = 600;
        CourierObliqueMetrics.glyphWidths[188] = 600;
        CourierObliqueMetrics.glyphWidths[185] = 600;
        CourierObliqueMetrics.glyphWidths[170] = 600;
        CourierObliqueMetrics.glyphWidths[186] = 600;
        CourierObliqueMetrics.glyphWidths[248] = 600;
        CourierObliqueMetrics.glyphWidths[245] = 600;
        CourierObliqueMetrics.glyphWidths[112] = 600;
        CourierObliqueMetrics.glyphWidths[182] = 600;
        CourierObliqueMetrics.glyphWidths[40] = 600;
        CourierObliqueMetrics.glyphWidths[41] = 600;
        CourierObliqueMetrics.glyphWidths[37] = 600;
        CourierObliqueMetrics.glyphWidths[46] = 600;
        CourierObliqueMetrics.glyphWidths[183] = 600;
        CourierObliqueMetrics.glyphWidths[137] = 600;
        CourierObliqueMetrics.glyphWidths[43] = 600;
        CourierObliqueMetrics.glyphWidths[177] = 600;
        CourierObliqueMetrics.glyphWidths[113] = 600;
        CourierObliqueMetrics.glyphWidths[63] = 600;
        CourierObliqueMetrics.glyphWidths[191] = 600;
        CourierObliqueMetrics.glyphWidths[34] = 600;
        CourierObliqueMetrics.glyphWidths[132] = 600;
        CourierObliqueMetrics.glyphWidths[147] = 600;
        CourierObliqueMetrics.glyphWidths[148] = 600;
        CourierObliqueMetrics.glyphWidths[145] = 600;
        CourierObliqueMetrics.glyphWidths[146] = 600;
        CourierObliqueMetrics.glyphWidths[130] = 600;
        CourierObliqueMetrics.glyphWidths[39] = 600;
        CourierObliqueMetrics.glyphWidths[114] = 600;
        CourierObliqueMetrics.glyphWidths[174] = 600;
        CourierObliqueMetrics.glyphWidths[115] = 600;
        CourierObliqueMetrics.glyphWidths[154] = 600;
        CourierObliqueMetrics.glyphWidths[167] = 600;
        CourierObliqueMetrics.glyphWidths[59] = 600;
        CourierObliqueMetrics.glyphWidths[55] = 600;
        CourierObliqueMetrics.glyphWidths[54] = 600;
        CourierObliqueMetrics.glyphWidths[47] = 600;
        CourierObliqueMetrics.glyphWidths[32] = 600;
        CourierObliqueMetrics.glyphWidths[163] = 600;
        CourierObliqueMetrics.glyphWidths[116] = 600;
        CourierObliqueMetrics.glyphWidths[254] = 600;
        CourierObliqueMetrics.glyphWidths[51] = 600;
        CourierObliqueMetrics.glyphWidths[190] = 600;
        CourierObliqueMetrics.glyphWidths[179] = 600;
        CourierObliqueMetrics.glyphWidths[152] = 600;
        CourierObliqueMetrics.glyphWidths[153] = 600;
        CourierObliqueMetrics.glyphWidths[50] = 600;
        CourierObliqueMetrics.glyphWidths[178] = 600;
        CourierObliqueMetrics.glyphWidths[117] = 600;
        CourierObliqueMetrics.glyphWidths[250] = 600;
        CourierObliqueMetrics.glyphWidths[251] = 600;
        CourierObliqueMetrics.glyphWidths[252] = 600;
        CourierObliqueMetrics.glyphWidths[249] = 600;
        CourierObliqueMetrics.glyphWidths[95] = 600;
        CourierObliqueMetrics.glyphWidths[118] = 600;
        CourierObliqueMetrics.glyphWidths[119] = 600;
        CourierObliqueMetrics.glyphWidths[120] = 600;
        CourierObliqueMetrics.glyphWidths[121] = 600;
        CourierObliqueMetrics.glyphWidths[253] = 600;
        CourierObliqueMetrics.glyphWidths[255] = 600;
        CourierObliqueMetrics.glyphWidths[165] = 600;
        CourierObliqueMetrics.glyphWidths[122] = 600;
        CourierObliqueMetrics.glyphWidths[158] = 600;
        CourierObliqueMetrics.glyphWidths[48] = 600;
        // Java requires this static final field to be definitely assigned by the end of static
        // initialisation, and this line does so.
        familyNames = new ItemList();
        // The list ends up with exactly this one name, visible to every instance.
        CourierObliqueMetrics.familyNames.addItem("Courier");
    }
}

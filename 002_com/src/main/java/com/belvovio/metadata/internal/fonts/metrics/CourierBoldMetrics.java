/*
 * Supplies fixed metrics for one font face. It reports constant name strings and an encoding name,
 * multiplies caller-supplied values by fixed factors for vertical measures, and reads
 * per-character widths from a 256-slot static table. The static block fills that table once, when
 * the class is initialised. Glyph lookups go through a GlyphEncoding obtained by name in the
 * constructor, after the inherited ensureLoaded step. Missing characters fall back to a fixed
 * index. Kerning is reported as absent, and getKerningPairs hands back an empty dictionary.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.c.a.s.internal.encodings.GlyphEncoding;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;

/**
 * Extends FontMetrics2, whose ensureLoaded and reportMissingChar are called from getGlyphIndex.
 * Every other query here returns a constant, a product or a table read, so an instance's only
 * state is its encoding reference.
 */
public class CourierBoldMetrics extends FontMetrics2
{
    /**
     * Set once by the constructor and read by getGlyphIndex and isCharDefined. Java guarantees the
     * constructor has run before either method can be called on an instance.
     */
    private GlyphEncoding encoding;
    
    /**
     * Shared by every instance and assigned exactly once, at the end of the static block, where it
     * receives a single entry.
     */
    private static final ItemList<String> familyNames;
    /**
     * Indexed directly by an 8-bit character code, 0 to 255. Slots the static block never sets
     * keep Java's default of 0, for example every code below 32. getCharWidth therefore returns 0
     * for them at any font size.
     */
    private static final int[] glyphWidths = new int[256];
    
    /**
     * Delegates with false, so both constructors end in the same encoding lookup.
     */
    public CourierBoldMetrics() {
        this(false);
    }
    
    /**
     * Looks up the encoding by the same name string that getEncodingName returns. Changing one of
     * the two strings without the other would make the reported encoding disagree with the one
     * actually used for lookups.
     */
    public CourierBoldMetrics(final boolean isSubclass) {
        this.encoding = GlyphEncoding.forName("WinAnsiEncoding");
    }
    
    @Override
    public String getEncodingName() {
        return "WinAnsiEncoding";
    }
    
    @Override
    public String getFontName() {
        return "Courier-Bold";
    }
    
    @Override
    public String getFullName() {
        return "Courier Bold";
    }
    
    @Override
    public int scaleAscender(final int value) {
        return value * 626;
    }
    
    @Override
    public int scaleCapHeight(final int value) {
        return value * 562;
    }
    
    @Override
    public int scaleDescender(final int value) {
        return value * -142;
    }
    
    @Override
    public int scaleStemWidth(final int value) {
        return value * 439;
    }
    
    @Override
    public int getCharWidth(final int charCode, final int fontSize) {
        return fontSize * CourierBoldMetrics.glyphWidths[charCode];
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
        // Runs before every lookup, so whatever the base class does here has happened before the
        // encoding is read.
        this.ensureLoaded();
        final int gid = this.encoding.encode(charCode);
        if (gid != 0) {
            return gid;
        }
        // Called once per lookup that hits the fallback, so a code that is missing each time it is
        // looked up is reported each time.
        this.reportMissingChar(charCode);
        // characters missing from the encoding fall back to '#'
        return 35;
    }
    
    @Override
    public boolean isCharDefined(final char inChar) {
        return this.encoding.encode(inChar) > 0;
    }
    
    static {
        // The static initialiser runs once, when the class is first initialised, before any
        // instance exists. Every assignment stores 600, so their order has no effect, and giving
        // another code a width takes one more line with its index.
        CourierBoldMetrics.glyphWidths[65] = 600;
        CourierBoldMetrics.glyphWidths[198] = 600;
        CourierBoldMetrics.glyphWidths[193] = 600;
        CourierBoldMetrics.glyphWidths[194] = 600;
        CourierBoldMetrics.glyphWidths[196] = 600;
        CourierBoldMetrics.glyphWidths[192] = 600;
        CourierBoldMetrics.glyphWidths[197] = 600;
        CourierBoldMetrics.glyphWidths[195] = 600;
        CourierBoldMetrics.glyphWidths[66] = 600;
        CourierBoldMetrics.glyphWidths[67] = 600;
        CourierBoldMetrics.glyphWidths[199] = 600;
        CourierBoldMetrics.glyphWidths[68] = 600;
        CourierBoldMetrics.glyphWidths[69] = 600;
        CourierBoldMetrics.glyphWidths[201] = 600;
        CourierBoldMetrics.glyphWidths[202] = 600;
        CourierBoldMetrics.glyphWidths[203] = 600;
        CourierBoldMetrics.glyphWidths[200] = 600;
        CourierBoldMetrics.glyphWidths[208] = 600;
        CourierBoldMetrics.glyphWidths[128] = 600;
        CourierBoldMetrics.glyphWidths[70] = 600;
        CourierBoldMetrics.glyphWidths[71] = 600;
        CourierBoldMetrics.glyphWidths[72] = 600;
        CourierBoldMetrics.glyphWidths[73] = 600;
        CourierBoldMetrics.glyphWidths[205] = 600;
        CourierBoldMetrics.glyphWidths[206] = 600;
        CourierBoldMetrics.glyphWidths[207] = 600;
        CourierBoldMetrics.glyphWidths[204] = 600;
        CourierBoldMetrics.glyphWidths[74] = 600;
        CourierBoldMetrics.glyphWidths[75] = 600;
        CourierBoldMetrics.glyphWidths[76] = 600;
        CourierBoldMetrics.glyphWidths[77] = 600;
        CourierBoldMetrics.glyphWidths[78] = 600;
        CourierBoldMetrics.glyphWidths[209] = 600;
        CourierBoldMetrics.glyphWidths[79] = 600;
        CourierBoldMetrics.glyphWidths[140] = 600;
        CourierBoldMetrics.glyphWidths[211] = 600;
        CourierBoldMetrics.glyphWidths[212] = 600;
        CourierBoldMetrics.glyphWidths[214] = 600;
        CourierBoldMetrics.glyphWidths[210] = 600;
        CourierBoldMetrics.glyphWidths[216] = 600;
        CourierBoldMetrics.glyphWidths[213] = 600;
        CourierBoldMetrics.glyphWidths[80] = 600;
        CourierBoldMetrics.glyphWidths[81] = 600;
        CourierBoldMetrics.glyphWidths[82] = 600;
        CourierBoldMetrics.glyphWidths[83] = 600;
        CourierBoldMetrics.glyphWidths[138] = 600;
        CourierBoldMetrics.glyphWidths[84] = 600;
        CourierBoldMetrics.glyphWidths[222] = 600;
        CourierBoldMetrics.glyphWidths[85] = 600;
        CourierBoldMetrics.glyphWidths[218] = 600;
        CourierBoldMetrics.glyphWidths[219] = 600;
        CourierBoldMetrics.glyphWidths[220] = 600;
        CourierBoldMetrics.glyphWidths[217] = 600;
        CourierBoldMetrics.glyphWidths[86] = 600;
        CourierBoldMetrics.glyphWidths[87] = 600;
        CourierBoldMetrics.glyphWidths[88] = 600;
        CourierBoldMetrics.glyphWidths[89] = 600;
        CourierBoldMetrics.glyphWidths[221] = 600;
        CourierBoldMetrics.glyphWidths[159] = 600;
        CourierBoldMetrics.glyphWidths[90] = 600;
        CourierBoldMetrics.glyphWidths[142] = 600;
        CourierBoldMetrics.glyphWidths[97] = 600;
        CourierBoldMetrics.glyphWidths[225] = 600;
        CourierBoldMetrics.glyphWidths[226] = 600;
        CourierBoldMetrics.glyphWidths[180] = 600;
        CourierBoldMetrics.glyphWidths[228] = 600;
        CourierBoldMetrics.glyphWidths[230] = 600;
        CourierBoldMetrics.glyphWidths[224] = 600;
        CourierBoldMetrics.glyphWidths[38] = 600;
        CourierBoldMetrics.glyphWidths[229] = 600;
        CourierBoldMetrics.glyphWidths[94] = 600;
        CourierBoldMetrics.glyphWidths[126] = 600;
        CourierBoldMetrics.glyphWidths[42] = 600;
        CourierBoldMetrics.glyphWidths[64] = 600;
        CourierBoldMetrics.glyphWidths[227] = 600;
        CourierBoldMetrics.glyphWidths[98] = 600;
        CourierBoldMetrics.glyphWidths[92] = 600;
        CourierBoldMetrics.glyphWidths[124] = 600;
        CourierBoldMetrics.glyphWidths[123] = 600;
        CourierBoldMetrics.glyphWidths[125] = 600;
        CourierBoldMetrics.glyphWidths[91] = 600;
        CourierBoldMetrics.glyphWidths[93] = 600;
        CourierBoldMetrics.glyphWidths[166] = 600;
        CourierBoldMetrics.glyphWidths[149] = 600;
        CourierBoldMetrics.glyphWidths[99] = 600;
        CourierBoldMetrics.glyphWidths[231] = 600;
        CourierBoldMetrics.glyphWidths[184] = 600;
        CourierBoldMetrics.glyphWidths[162] = 600;
        CourierBoldMetrics.glyphWidths[136] = 600;
        CourierBoldMetrics.glyphWidths[58] = 600;
        CourierBoldMetrics.glyphWidths[44] = 600;
        CourierBoldMetrics.glyphWidths[169] = 600;
        CourierBoldMetrics.glyphWidths[164] = 600;
        CourierBoldMetrics.glyphWidths[100] = 600;
        CourierBoldMetrics.glyphWidths[134] = 600;
        CourierBoldMetrics.glyphWidths[135] = 600;
        CourierBoldMetrics.glyphWidths[176] = 600;
        CourierBoldMetrics.glyphWidths[168] = 600;
        CourierBoldMetrics.glyphWidths[247] = 600;
        CourierBoldMetrics.glyphWidths[36] = 600;
        CourierBoldMetrics.glyphWidths[101] = 600;
        CourierBoldMetrics.glyphWidths[233] = 600;
        CourierBoldMetrics.glyphWidths[234] = 600;
        CourierBoldMetrics.glyphWidths[235] = 600;
        CourierBoldMetrics.glyphWidths[232] = 600;
        CourierBoldMetrics.glyphWidths[56] = 600;
        CourierBoldMetrics.glyphWidths[133] = 600;
        CourierBoldMetrics.glyphWidths[151] = 600;
        CourierBoldMetrics.glyphWidths[150] = 600;
        // Codes from both halves of the range are set in an interleaved order, and the table stays
        // sparse: 127 and 160, among others, are never assigned and stay 0.
        CourierBoldMetrics.glyphWidths[61] = 600;
        CourierBoldMetrics.glyphWidths[240] = 600;
        CourierBoldMetrics.glyphWidths[33] = 600;
        CourierBoldMetrics.glyphWidths[161] = 600;
        CourierBoldMetrics.glyphWidths[102] = 600;
        CourierBoldMetrics.glyphWidths[53] = 600;
        CourierBoldMetrics.glyphWidths[131] = 600;
        CourierBoldMetrics.glyphWidths[52] = 600;
        CourierBoldMetrics.glyphWidths[103] = 600;
        CourierBoldMetrics.glyphWidths[223] = 600;
        CourierBoldMetrics.glyphWidths[96] = 600;
        CourierBoldMetrics.glyphWidths[62] = 600;
        CourierBoldMetrics.glyphWidths[171] = 600;
        CourierBoldMetrics.glyphWidths[187] = 600;
        CourierBoldMetrics.glyphWidths[139] = 600;
        CourierBoldMetrics.glyphWidths[155] = 600;
        CourierBoldMetrics.glyphWidths[104] = 600;
        CourierBoldMetrics.glyphWidths[45] = 600;
        CourierBoldMetrics.glyphWidths[105] = 600;
        CourierBoldMetrics.glyphWidths[237] = 600;
        CourierBoldMetrics.glyphWidths[238] = 600;
        CourierBoldMetrics.glyphWidths[239] = 600;
        CourierBoldMetrics.glyphWidths[236] = 600;
        CourierBoldMetrics.glyphWidths[106] = 600;
        CourierBoldMetrics.glyphWidths[107] = 600;
        CourierBoldMetrics.glyphWidths[108] = 600;
        CourierBoldMetrics.glyphWidths[60] = 600;
        CourierBoldMetrics.glyphWidths[172] = 600;
        CourierBoldMetrics.glyphWidths[109] = 600;
        CourierBoldMetrics.glyphWidths[175] = 600;
        CourierBoldMetrics.glyphWidths[181] = 600;
        CourierBoldMetrics.glyphWidths[215] = 600;
        CourierBoldMetrics.glyphWidths[110] = 600;
        CourierBoldMetrics.glyphWidths[57] = 600;
        CourierBoldMetrics.glyphWidths[241] = 600;
        CourierBoldMetrics.glyphWidths[35] = 600;
        CourierBoldMetrics.glyphWidths[111] = 600;
        CourierBoldMetrics.glyphWidths[243] = 600;
        CourierBoldMetrics.glyphWidths[244] = 600;
        CourierBoldMetrics.glyphWidths[246] = 600;
        CourierBoldMetrics.glyphWidths[156] = 600;
        CourierBoldMetrics.glyphWidths[242] = 600;
        CourierBoldMetrics.glyphWidths[49] = 600;
        CourierBoldMetrics.glyphWidths[189] = 600;
        CourierBoldMetrics.glyphWidths[188] = 600;
        CourierBoldMetrics.glyphWidths[185] = 600;
        CourierBoldMetrics.glyphWidths[170] = 600;
        CourierBoldMetrics.glyphWidths[186] = 600;
        CourierBoldMetrics.glyphWidths[248] = 600;
        CourierBoldMetrics.glyphWidths[245] = 600;
        CourierBoldMetrics.glyphWidths[112] = 600;
        CourierBoldMetrics.glyphWidths[182] = 600;
        CourierBoldMetrics.glyphWidths[40] = 600;
        CourierBoldMetrics.glyphWidths[41] = 600;
        CourierBoldMetrics.glyphWidths[37] = 600;
        CourierBoldMetrics.glyphWidths[46] = 600;
        CourierBoldMetrics.glyphWidths[183] = 600;
        CourierBoldMetrics.glyphWidths[137] = 600;
        CourierBoldMetrics.glyphWidths[43] = 600;
        CourierBoldMetrics.glyphWidths[177] = 600;
        CourierBoldMetrics.glyphWidths[113] = 600;
        CourierBoldMetrics.glyphWidths[63] = 600;
        CourierBoldMetrics.glyphWidths[191] = 600;
        CourierBoldMetrics.glyphWidths[34] = 600;
        CourierBoldMetrics.glyphWidths[132] = 600;
        CourierBoldMetrics.glyphWidths[147] = 600;
        CourierBoldMetrics.glyphWidths[148] = 600;
        CourierBoldMetrics.glyphWidths[145] = 600;
        CourierBoldMetrics.glyphWidths[146] = 600;
        CourierBoldMetrics.glyphWidths[130] = 600;
        CourierBoldMetrics.glyphWidths[39] = 600;
        CourierBoldMetrics.glyphWidths[114] = 600;
        CourierBoldMetrics.glyphWidths[174] = 600;
        CourierBoldMetrics.glyphWidths[115] = 600;
        CourierBoldMetrics.glyphWidths[154] = 600;
        CourierBoldMetrics.glyphWidths[167] = 600;
        CourierBoldMetrics.glyphWidths[59] = 600;
        CourierBoldMetrics.glyphWidths[55] = 600;
        CourierBoldMetrics.glyphWidths[54] = 600;
        CourierBoldMetrics.glyphWidths[47] = 600;
        CourierBoldMetrics.glyphWidths[32] = 600;
        CourierBoldMetrics.glyphWidths[163] = 600;
        CourierBoldMetrics.glyphWidths[116] = 600;
        CourierBoldMetrics.glyphWidths[254] = 600;
        CourierBoldMetrics.glyphWidths[51] = 600;
        CourierBoldMetrics.glyphWidths[190] = 600;
        CourierBoldMetrics.glyphWidths[179] = 600;
        CourierBoldMetrics.glyphWidths[152] = 600;
        CourierBoldMetrics.glyphWidths[153] = 600;
        CourierBoldMetrics.glyphWidths[50] = 600;
        CourierBoldMetrics.glyphWidths[178] = 600;
        CourierBoldMetrics.glyphWidths[117] = 600;
        CourierBoldMetrics.glyphWidths[250] = 600;
        CourierBoldMetrics.glyphWidths[251] = 600;
        CourierBoldMetrics.glyphWidths[252] = 600;
        CourierBoldMetrics.glyphWidths[249] = 600;
        CourierBoldMetrics.glyphWidths[95] = 600;
        CourierBoldMetrics.glyphWidths[118] = 600;
        CourierBoldMetrics.glyphWidths[119] = 600;
        CourierBoldMetrics.glyphWidths[120] = 600;
        CourierBoldMetrics.glyphWidths[121] = 600;
        CourierBoldMetrics.glyphWidths[253] = 600;
        CourierBoldMetrics.glyphWidths[255] = 600;
        CourierBoldMetrics.glyphWidths[165] = 600;
        CourierBoldMetrics.glyphWidths[122] = 600;
        CourierBoldMetrics.glyphWidths[158] = 600;
        CourierBoldMetrics.glyphWidths[48] = 600;
        // A static final field must be definitely assigned by the end of static initialisation,
        // which this assignment satisfies.
        familyNames = new ItemList();
        // After this line the list holds exactly one name, shared by all instances.
        CourierBoldMetrics.familyNames.addItem("Courier");
    }
}

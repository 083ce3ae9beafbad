/*
 * Supplies fixed metrics for the ZapfDingbats symbol font under ZapfDingbatsEncoding: its names,
 * vertical measures, per-code glyph widths and a lookup from characters to codes. A static block
 * fills one shared 256-entry width table and the alias list when the class loads, and all
 * instances read that data, while each instance keeps its own encoding object. Measures and widths
 * are constants multiplied by the requested size. Characters with no code go to onMissingGlyph and
 * are replaced by code 35.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.core.runtime.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.runtime.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.runtime.system.internal.encoding.GlyphEncoding;

public class ZapfDingbatsFontMetrics extends FontMetrics2 {
    private final GlyphEncoding encoding;
    /**
     * Widths vary by code. Indexes the static block never sets (0 to 31, 127, 142 to 160, 240 and
     * 255) stay 0 and measure as zero width.
     */
    private final static int[] glyphWidths = new int[256];
    /**
     * Shared by all instances; the static block adds the short font name as its only entry.
     */
    private final static ItemList<String> aliases = new ItemList<String>();

    /**
     * Delegates with false so the encoding is looked up in only one constructor.
     */
    public ZapfDingbatsFontMetrics() {
        this(false);
    }

    public ZapfDingbatsFontMetrics(boolean mark) {

        // Uses the same name that getEncodingName returns, so the reported encoding and the codes
        // produced agree.
        this.encoding = GlyphEncoding.getEncoding("ZapfDingbatsEncoding");
    }

    @Override
    public String getEncodingName() {
        return "ZapfDingbatsEncoding";
    }

    @Override
    public String getFontName() {
        return "ZapfDingbats";
    }

    @Override
    public String getFullName() {
        // Differs from getFontName, which returns the short name without spaces.
        return "ITC Zapf Dingbats";
    }

    @Override
    public int getAscent(int fontSize) {
        // Ascent and cap height share the constant 820, so at size 10 both give 8200.
        return 820 * fontSize;
    }

    @Override
    public int getCapHeight(int fontSize) {
        return 820 * fontSize;
    }

    @Override
    public int getDescent(int fontSize) {
        // Negative below the baseline. The full height at size 10 is 8200 - (-1430) = 9630.
        return -143 * fontSize;
    }

    @Override
    public int getStemWidth(int fontSize) {
        return 426 * fontSize;
    }

    @Override
    public int getGlyphWidth(int charCode, int fontSize) {
        // There is no bounds check, so a code outside 0 to 255 throws
        // ArrayIndexOutOfBoundsException. Code 33 at size 12 gives 974 * 12 = 11688, and code 240
        // gives 0.
        return glyphWidths[charCode] * fontSize;
    }

    @Override
    public boolean hasKerning() {
        return false;
    }

    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs() {
        // Returns a new empty dictionary on each call, in line with hasKerning returning false.
        return new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
    }

    static {
        // Runs once at class load. Codes 32 to 126 and 161 to 254 are filled first, skipping 240,
        // and the 128 to 141 group comes last.
        glyphWidths[32] = 278;
        glyphWidths[33] = 974;
        glyphWidths[34] = 961;
        glyphWidths[35] = 974;
        glyphWidths[36] = 980;
        glyphWidths[37] = 719;
        glyphWidths[38] = 789;
        glyphWidths[39] = 790;
        glyphWidths[40] = 791;
        glyphWidths[41] = 690;
        glyphWidths[42] = 960;
        glyphWidths[43] = 939;
        glyphWidths[44] = 549;
        glyphWidths[45] = 855;
        glyphWidths[46] = 911;
        glyphWidths[47] = 933;
        glyphWidths[48] = 911;
        glyphWidths[49] = 945;
        glyphWidths[50] = 974;
        glyphWidths[51] = 755;
        glyphWidths[52] = 846;
        glyphWidths[53] = 762;
        glyphWidths[54] = 761;
        glyphWidths[55] = 571;
        glyphWidths[56] = 677;
        glyphWidths[57] = 763;
        glyphWidths[58] = 760;
        glyphWidths[59] = 759;
        glyphWidths[60] = 754;
        glyphWidths[61] = 494;
        glyphWidths[62] = 552;
        glyphWidths[63] = 537;
        glyphWidths[64] = 577;
        glyphWidths[65] = 692;
        glyphWidths[66] = 786;
        glyphWidths[67] = 788;
        glyphWidths[68] = 788;
        glyphWidths[69] = 790;
        glyphWidths[70] = 793;
        glyphWidths[71] = 794;
        glyphWidths[72] = 816;
        glyphWidths[73] = 823;
        glyphWidths[74] = 789;
        glyphWidths[75] = 841;
        glyphWidths[76] = 823;
        glyphWidths[77] = 833;
        glyphWidths[78] = 816;
        glyphWidths[79] = 831;
        glyphWidths[80] = 923;
        glyphWidths[81] = 744;
        glyphWidths[82] = 723;
        glyphWidths[83] = 749;
        glyphWidths[84] = 790;
        glyphWidths[85] = 792;
        glyphWidths[86] = 695;
        glyphWidths[87] = 776;
        glyphWidths[88] = 768;
        glyphWidths[89] = 792;
        glyphWidths[90] = 759;
        glyphWidths[91] = 707;
        glyphWidths[92] = 708;
        glyphWidths[93] = 682;
        glyphWidths[94] = 701;
        glyphWidths[95] = 826;
        glyphWidths[96] = 815;
        glyphWidths[97] = 789;
        glyphWidths[98] = 789;
        glyphWidths[99] = 707;
        glyphWidths[100] = 687;
        glyphWidths[101] = 696;
        glyphWidths[102] = 689;
        glyphWidths[103] = 786;
        glyphWidths[104] = 787;
        glyphWidths[105] = 713;
        glyphWidths[106] = 791;
        glyphWidths[107] = 785;
        glyphWidths[108] = 791;
        glyphWidths[109] = 873;
        glyphWidths[110] = 761;
        glyphWidths[111] = 762;
        glyphWidths[112] = 762;
        glyphWidths[113] = 759;
        glyphWidths[114] = 759;
        glyphWidths[115] = 892;
        glyphWidths[116] = 892;
        glyphWidths[117] = 788;
        glyphWidths[118] = 784;
        glyphWidths[119] = 438;
        // Code 120 has the narrowest width in the table, 138.
        glyphWidths[120] = 138;
        glyphWidths[121] = 277;
        glyphWidths[122] = 415;
        glyphWidths[123] = 392;
        glyphWidths[124] = 392;
        glyphWidths[125] = 668;
        glyphWidths[126] = 668;
        glyphWidths[161] = 732;
        glyphWidths[162] = 544;
        glyphWidths[163] = 544;
        glyphWidths[164] = 910;
        glyphWidths[165] = 667;
        glyphWidths[166] = 760;
        glyphWidths[167] = 760;
        glyphWidths[168] = 776;
        glyphWidths[169] = 595;
        glyphWidths[170] = 694;
        glyphWidths[171] = 626;
        glyphWidths[172] = 788;
        glyphWidths[173] = 788;
        glyphWidths[174] = 788;
        glyphWidths[175] = 788;
        glyphWidths[176] = 788;
        glyphWidths[177] = 788;
        glyphWidths[178] = 788;
        glyphWidths[179] = 788;
        glyphWidths[180] = 788;
        glyphWidths[181] = 788;
        glyphWidths[182] = 788;
        glyphWidths[183] = 788;
        glyphWidths[184] = 788;
        glyphWidths[185] = 788;
        glyphWidths[186] = 788;
        glyphWidths[187] = 788;
        glyphWidths[188] = 788;
        glyphWidths[189] = 788;
        glyphWidths[190] = 788;
        glyphWidths[191] = 788;
        glyphWidths[192] = 788;
        glyphWidths[193] = 788;
        glyphWidths[194] = 788;
        glyphWidths[195] = 788;
        glyphWidths[196] = 788;
        glyphWidths[197] = 788;
        glyphWidths[198] = 788;
        glyphWidths[199] = 788;
        glyphWidths[200] = 788;
        glyphWidths[201] = 788;
        glyphWidths[202] = 788;
        glyphWidths[203] = 788;
        glyphWidths[204] = 788;
        glyphWidths[205] = 788;
        glyphWidths[206] = 788;
        glyphWidths[207] = 788;
        glyphWidths[208] = 788;
        glyphWidths[209] = 788;
        glyphWidths[210] = 788;
        glyphWidths[211] = 788;
        glyphWidths[212] = 894;
        glyphWidths[213] = 838;
        // Code 214 has the widest width, 1016, the only entry above 1000.
        glyphWidths[214] = 1016;
        glyphWidths[215] = 458;
        glyphWidths[216] = 748;
        glyphWidths[217] = 924;
        glyphWidths[218] = 748;
        glyphWidths[219] = 918;
        glyphWidths[220] = 927;
        glyphWidths[221] = 928;
        glyphWidths[222] = 928;
        glyphWidths[223] = 834;
        glyphWidths[224] = 873;
        glyphWidths[225] = 828;
        glyphWidths[226] = 924;
        glyphWidths[227] = 924;
        glyphWidths[228] = 917;
        glyphWidths[229] = 930;
        glyphWidths[230] = 931;
        glyphWidths[231] = 463;
        glyphWidths[232] = 883;
        glyphWidths[233] = 836;
        glyphWidths[234] = 836;
        glyphWidths[235] = 867;
        glyphWidths[236] = 867;
        glyphWidths[237] = 696;
        glyphWidths[238] = 696;
        glyphWidths[239] = 874;
        glyphWidths[241] = 874;
        glyphWidths[242] = 760;
        glyphWidths[243] = 946;
        glyphWidths[244] = 771;
        glyphWidths[245] = 865;
        glyphWidths[246] = 771;
        glyphWidths[247] = 888;
        glyphWidths[248] = 967;
        glyphWidths[249] = 888;
        glyphWidths[250] = 831;
        glyphWidths[251] = 873;
        glyphWidths[252] = 927;
        glyphWidths[253] = 970;
        glyphWidths[254] = 918;
        // Each of codes 128 to 141 is assigned only here, so the order of this group does not
        // change the result.
        glyphWidths[137] = 410;
        glyphWidths[135] = 509;
        glyphWidths[140] = 334;
        glyphWidths[134] = 509;
        glyphWidths[128] = 390;
        glyphWidths[138] = 234;
        glyphWidths[132] = 276;
        glyphWidths[129] = 390;
        glyphWidths[136] = 410;
        glyphWidths[131] = 317;
        glyphWidths[130] = 317;
        glyphWidths[133] = 276;
        glyphWidths[141] = 334;
        glyphWidths[139] = 234;
        // Runs after every width is stored and leaves the alias list with one entry.
        aliases.addItem("ZapfDingbats");
    }

    @Override
    public boolean canEncode(char c) {
        // Only a code greater than zero counts as encodable.
        return this.encoding.encode(c) > 0;
    }

    @Override
    public int getGlyphIndex(int c) {
        // Runs before the lookup on every call, including calls that end in the fallback.
        beforeGlyphLookup();
        int code = encoding.encode(c);
        // A zero code means the character is absent from the encoding. Any other value is returned
        // as is.
        if (code != 0)
            return code;
        else {
            // Receives the original character before code 35 is substituted. If that 35 is later
            // passed to getGlyphWidth, it measures 974 times the size.
            onMissingGlyph(c);
            // fall back to '#'
            return 35;
        }
    }
}

/*
 * Provides fixed metrics for the standard ZapfDingbats font from class-level constants and a
 * 256-entry width table with a separate width per code, plus a ZapfDingbatsEncoding lookup that
 * each instance creates. The static initializer fills the width table and alias list once, and
 * every instance shares them. getCodes slices codes 32 through 255 out of the table, and
 * getKernPair indexes it directly. mapChar counts usage, maps through the encoding and records
 * unmapped chars before falling back to defaultChar, while isDefined only tests the lookup.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.standardfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEncoding2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public class ZapfDingbatsMetrics extends StandardFontMetrics {
    public ZapfDingbatsMetrics() {
        this(false);
    }

    public ZapfDingbatsMetrics(boolean isEmbedded) {
    }

    @Override
    public java.lang.String getName() {
        // Returns the encoding name, which is also the name used to build encodingMetrics below.
        return encodingName;
    }


    @Override
    public java.lang.String getId() {
        // Returns "ZapfDingbats"; getLabel forwards here.
        return fontName;
    }


    @Override
    public java.lang.String getLabel() {
        return getId();
    }


    @Override
    public java.lang.String getValue() {
        // Returns the display form, which differs from both getId and the single alias.
        return displayName;
    }


    @Override
    public GenericList<String> getNames() {
        // Returns the shared static list by reference; its only entry equals the font name.
        return aliases;
    }


    @Override
    public FontType getRange()
    {
        return FontType.STANDARD;
    }


    @Override
    public int toGlyphId(int codepoint)
    {
        // Multiplies by ascent (820), so 3 gives 2460.
        return ascent * codepoint;
    }


    @Override
    public int toCharCode(int glyphId)
    {
        // capHeight is also 820, so this method and toGlyphId return equal values for the same
        // argument.
        return capHeight * glyphId;
    }


    @Override
    public int getWidth(int glyphId)
    {
        // descent is negative, so any positive argument gives a negative result: 2 gives -286.
        return descent * glyphId;
    }


    @Override
    public int getAdvance(int g)
    {
        return xHeight * g;
    }

    /**
     * Start of the range that getCodes copies, shared by all instances.
     */
    private static int firstCharCode = 32;

    public int getFirstChar()
    {
        return firstCharCode;
    }

    /**
     * Inclusive end, giving 224 codes; it must stay below 256 to keep the copy inside glyphWidths.
     */
    private static int lastCharCode = 255;

    public int getLastChar()
    {
        return lastCharCode;
    }


    @Override
    public int getKernPair(int g0, int g1)
    {
        // g0 indexes glyphWidths directly and must lie in 0..255, or Java throws
        // ArrayIndexOutOfBoundsException.
        return glyphWidths[g0] * g1;
    }


    @Override
    public int getKerning(int glyphId)
    {
        // boundingMinY is 0 here, so this method returns 0 for every argument.
        return boundingMinY * glyphId;
    }


    @Override
    public int getBearing(int glyphId)
    {
        // boundingMaxY is also 0, so this method returns 0 for every argument as well.
        return boundingMaxY * glyphId;
    }


    @Override
    public int[] getCodes()
    {
        // Allocates a fresh array on each call, so callers cannot alter the static table through
        // it.
        int[] result = new int[getLastChar() - getFirstChar() + 1];
        // result[i] holds the width of code i + 32: result[0] is 278 from code 32 and result[182]
        // is 1016 from code 214, while codes 240 and 255 were never assigned, so result[208] and
        // result[223] are 0.
        ManagedArray.copyChecked(ManagedArray.wrap(glyphWidths), getFirstChar(), ManagedArray.wrap(result), 0, getLastChar() - getFirstChar() + 1);
        return result;
    }


    @Override
    public boolean isEmpty()
    {
        // Reports content unconditionally, because the metrics are built in.
        return false;
    }


    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningTable()
    {
        // Builds a new empty table on each call, so no kerning pairs are ever returned.
        return new Dictionary2<>();
    }

    /**
     * Each instance creates its own lookup during construction.
     */
    private FontEncoding2 encodingMetrics = FontEncoding2.fromName("ZapfDingbatsEncoding");

    @Override
    public char mapChar(char c)
    {
        // Counts usage first, so mapped and unmapped chars are both counted.
        addUsage();
        char sid = encodingMetrics.mapChar(c);
        // Zero means no mapping; only then is the char recorded and replaced by defaultChar.
        if (sid != 0)
        {
            return sid;
        }

        // Not in the encoding: record the char and fall back to the default char.
        addChar(c);

        return defaultChar;
    }



    @Override
    public boolean isDefined(char code)
    {
        // Calls neither addUsage nor addChar, so probing leaves usage records unchanged; because
        // char is unsigned, > 0 matches mapChar's != 0 test.
        return encodingMetrics.mapChar(code) > 0;
    }


    /**
     * These constants are static and not final, so any reassignment affects every instance.
     */
    private static String fontName = "ZapfDingbats";
    private static String displayName = "ITC Zapf Dingbats";
    private static GenericList<String> aliases;
    private static String encodingName = "ZapfDingbatsEncoding";
    private static int capHeight = 820;
    private static int xHeight = 426;
    private static int ascent = 820;
    private static int descent = -143;
    /**
     * Both bounding values are 0, which makes getKerning and getBearing return 0.
     */
    private static int boundingMaxY = 0;
    private static int boundingMinY = 0;

    /**
     * Java zero-fills the array; only the codes listed in the static block get a width.
     */
    private static int[] glyphWidths = new int[256];

    static
    {
        // Codes 32..126, 161..239 and 241..254 are listed in order, and 128..141 follow below;
        // codes 127, 142..160, 240 and 255 are never listed and stay 0.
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
        // This run sets 128..141 out of order, but each index is set once, so the order has no
        // effect.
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

        // Creates the list that getNames returns, with one alias matching fontName.
        aliases = new GenericList<String>();
        aliases.addItem("ZapfDingbats");
    }
}

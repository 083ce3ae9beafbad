/*
 * Supplies fixed Times-Roman metrics for a standard font: per-code glyph widths, pair kerning
 * adjustments, vertical metrics and naming data. All of it sits in static tables that a static
 * initializer fills once when the class loads. Size-dependent getters multiply a stored metric by
 * the caller's integer size, so results grow linearly with it and are never divided down. Each
 * instance adds only a symbolic flag and a FontEncoding2 looked up by encodingName, which
 * encodeChar and canEncode use to map a character to its code. The widths, kerning map and family
 * list are the same objects for every instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.standardfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEncoding2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.GlyphSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Every value returned here comes from constants or the static tables below, except two
 * per-instance items: the symbolic flag, which each instance stores, and the encoding object,
 * which each instance looks up when it is built.
 */
public class TimesRomanMetrics extends StandardFontMetrics
{
    /**
     * Returned by getBaseFontName and, through it, by getFontName; the spaced variant on the next
     * line is read only by getDisplayName.
     */
    private static String baseFontName = "Times-Roman";
    private static String displayFontName = "Times Roman";
    /**
     * Filled in the static initializer and returned as the same list object by getFamilyNames, so
     * any change a caller makes to it is seen by every instance.
     */
    private static GenericList<String> standardFamilies;
    /**
     * Serves two purposes: getEncodingName reports it, and the encoding field uses it as the
     * lookup key. Changing it therefore changes both the reported name and the actual character
     * mapping.
     */
    private static String encodingName = "WinAnsiEncoding";
    /**
     * Vertical metrics are stored unscaled; each matching getter returns size times the value, so
     * capHeight 662 at size 10 gives 6620.
     */
    private static int capHeight = 662;
    private static int xHeight = 450;
    private static int ascent = 683;
    /**
     * Negative, so getDescent returns a negative number for any positive size: size 12 gives 12 *
     * -217 = -2604.
     */
    private static int descent = -217;
    /**
     * firstChar and maxCharCode bound the slice that getWidths copies out of glyphWidths, so the
     * range they describe has to fit inside the 256-entry table.
     */
    private static int firstChar = 32;
    private static int maxCharCode = 255;
    /**
     * Scaled by getBBoxTop in the same way as the other vertical metrics.
     */
    private static int bboxTop = 928;
    /**
     * Distinct from maxCharCode: this value bounds no array access here and is only returned,
     * scaled by size, from getLastChar.
     */
    private static int lastChar = 293;
    // Glyph widths indexed by character code
    private static int[] glyphWidths = new int[256];
    /**
     * An instance field initializer, so it runs at each construction, after class initialization
     * has already set the static encodingName it reads. encodeChar and canEncode dereference it
     * directly.
     */
    private FontEncoding2 encoding = FontEncoding2.getEncoding(encodingName);
    // Left character -> (right character -> kerning adjustment)
    private static Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningPairs;
    /**
     * Set only by the constructors; the no-argument constructor passes false, and isSymbolic
     * reports it.
     */
    private boolean symbolic = false;

    /**
     * Runs once when the class is initialized, before any constructor body, so every instance sees
     * fully populated width, kerning and family tables.
     */
    static
    {
        // Values are keyed by the numeric code the encoding produces, not by their position in
        // this list; for example, getCharWidth(65, 10) reads this entry and returns 10 * 722 =
        // 7220.
        glyphWidths[65] = 722;
        glyphWidths[198] = 889;
        glyphWidths[193] = 722;
        glyphWidths[194] = 722;
        glyphWidths[196] = 722;
        glyphWidths[192] = 722;
        glyphWidths[197] = 722;
        glyphWidths[195] = 722;
        glyphWidths[66] = 667;
        glyphWidths[67] = 667;
        glyphWidths[199] = 667;
        glyphWidths[68] = 722;
        glyphWidths[69] = 611;
        glyphWidths[201] = 611;
        glyphWidths[202] = 611;
        glyphWidths[203] = 611;
        glyphWidths[200] = 611;
        glyphWidths[208] = 722;
        glyphWidths[128] = 500;
        glyphWidths[70] = 556;
        glyphWidths[71] = 722;
        glyphWidths[72] = 722;
        glyphWidths[73] = 333;
        glyphWidths[205] = 333;
        glyphWidths[206] = 333;
        glyphWidths[207] = 333;
        glyphWidths[204] = 333;
        glyphWidths[74] = 389;
        glyphWidths[75] = 722;
        glyphWidths[76] = 611;
        glyphWidths[77] = 889;
        glyphWidths[78] = 722;
        glyphWidths[209] = 722;
        glyphWidths[79] = 722;
        glyphWidths[140] = 889;
        glyphWidths[211] = 722;
        glyphWidths[212] = 722;
        glyphWidths[214] = 722;
        glyphWidths[210] = 722;
        glyphWidths[216] = 722;
        glyphWidths[213] = 722;
        glyphWidths[80] = 556;
        glyphWidths[81] = 722;
        glyphWidths[82] = 667;
        glyphWidths[83] = 556;
        glyphWidths[138] = 556;
        glyphWidths[84] = 611;
        glyphWidths[222] = 556;
        glyphWidths[85] = 722;
        glyphWidths[218] = 722;
        glyphWidths[219] = 722;
        glyphWidths[220] = 722;
        glyphWidths[217] = 722;
        glyphWidths[86] = 722;
        glyphWidths[87] = 944;
        glyphWidths[88] = 722;
        glyphWidths[89] = 722;
        glyphWidths[221] = 722;
        glyphWidths[159] = 722;
        glyphWidths[90] = 611;
        glyphWidths[142] = 611;
        glyphWidths[97] = 444;
        glyphWidths[225] = 444;
        glyphWidths[226] = 444;
        glyphWidths[180] = 333;
        glyphWidths[228] = 444;
        glyphWidths[230] = 667;
        glyphWidths[224] = 444;
        glyphWidths[38] = 778;
        glyphWidths[229] = 444;
        glyphWidths[94] = 469;
        glyphWidths[126] = 541;
        glyphWidths[42] = 500;
        glyphWidths[64] = 921;
        glyphWidths[227] = 444;
        glyphWidths[98] = 500;
        glyphWidths[92] = 278;
        glyphWidths[124] = 200;
        glyphWidths[123] = 480;
        glyphWidths[125] = 480;
        glyphWidths[91] = 333;
        glyphWidths[93] = 333;
        glyphWidths[166] = 200;
        glyphWidths[149] = 350;
        glyphWidths[99] = 444;
        glyphWidths[231] = 444;
        glyphWidths[184] = 333;
        glyphWidths[162] = 500;
        glyphWidths[136] = 333;
        glyphWidths[58] = 278;
        glyphWidths[44] = 250;
        glyphWidths[169] = 760;
        glyphWidths[164] = 500;
        glyphWidths[100] = 500;
        glyphWidths[134] = 500;
        glyphWidths[135] = 500;
        glyphWidths[176] = 400;
        glyphWidths[168] = 333;
        glyphWidths[247] = 564;
        glyphWidths[36] = 500;
        glyphWidths[101] = 444;
        glyphWidths[233] = 444;
        glyphWidths[234] = 444;
        glyphWidths[235] = 444;
        glyphWidths[232] = 444;
        glyphWidths[56] = 500;
        // Widths reach 1000, so in getCharWidth any size above 2147483 makes the int product
        // exceed Integer.MAX_VALUE and wrap.
        glyphWidths[133] = 1000;
        glyphWidths[151] = 1000;
        glyphWidths[150] = 500;
        glyphWidths[61] = 564;
        glyphWidths[240] = 500;
        glyphWidths[33] = 333;
        glyphWidths[161] = 333;
        glyphWidths[102] = 333;
        glyphWidths[53] = 500;
        glyphWidths[131] = 500;
        glyphWidths[52] = 500;
        glyphWidths[103] = 500;
        glyphWidths[223] = 500;
        glyphWidths[96] = 333;
        glyphWidths[62] = 564;
        glyphWidths[171] = 500;
        glyphWidths[187] = 500;
        glyphWidths[139] = 333;
        glyphWidths[155] = 333;
        glyphWidths[104] = 500;
        glyphWidths[45] = 333;
        glyphWidths[105] = 278;
        glyphWidths[237] = 278;
        glyphWidths[238] = 278;
        glyphWidths[239] = 278;
        glyphWidths[236] = 278;
        glyphWidths[106] = 278;
        glyphWidths[107] = 500;
        glyphWidths[108] = 278;
        glyphWidths[60] = 564;
        glyphWidths[172] = 564;
        glyphWidths[109] = 778;
        glyphWidths[175] = 333;
        glyphWidths[181] = 500;
        glyphWidths[215] = 564;
        glyphWidths[110] = 500;
        glyphWidths[57] = 500;
        glyphWidths[241] = 500;
        glyphWidths[35] = 500;
        glyphWidths[111] = 500;
        glyphWidths[243] = 500;
        glyphWidths[244] = 500;
        glyphWidths[246] = 500;
        glyphWidths[156] = 722;
        glyphWidths[242] = 500;
        glyphWidths[49] = 500;
        glyphWidths[189] = 750;
        glyphWidths[188] = 750;
        glyphWidths[185] = 300;
        glyphWidths[170] = 276;
        glyphWidths[186] = 310;
        glyphWidths[248] = 500;
        glyphWidths[245] = 500;
        glyphWidths[112] = 500;
        glyphWidths[182] = 453;
        glyphWidths[40] = 333;
        glyphWidths[41] = 333;
        glyphWidths[37] = 833;
        glyphWidths[46] = 250;
        glyphWidths[183] = 250;
        glyphWidths[137] = 1000;
        glyphWidths[43] = 564;
        glyphWidths[177] = 564;
        glyphWidths[113] = 500;
        glyphWidths[63] = 444;
        glyphWidths[191] = 444;
        glyphWidths[34] = 408;
        glyphWidths[132] = 444;
        glyphWidths[147] = 444;
        glyphWidths[148] = 444;
        glyphWidths[145] = 333;
        glyphWidths[146] = 333;
        glyphWidths[130] = 333;
        glyphWidths[39] = 180;
        glyphWidths[114] = 333;
        glyphWidths[174] = 760;
        glyphWidths[115] = 389;
        glyphWidths[154] = 389;
        glyphWidths[167] = 500;
        glyphWidths[59] = 278;
        glyphWidths[55] = 500;
        glyphWidths[54] = 500;
        glyphWidths[47] = 278;
        glyphWidths[32] = 250;
        glyphWidths[163] = 500;
        glyphWidths[116] = 278;
        glyphWidths[254] = 500;
        glyphWidths[51] = 500;
        glyphWidths[190] = 750;
        glyphWidths[179] = 300;
        glyphWidths[152] = 333;
        glyphWidths[153] = 980;
        glyphWidths[50] = 500;
        glyphWidths[178] = 300;
        glyphWidths[117] = 500;
        glyphWidths[250] = 500;
        glyphWidths[251] = 500;
        glyphWidths[252] = 500;
        glyphWidths[249] = 500;
        glyphWidths[95] = 500;
        glyphWidths[118] = 500;
        glyphWidths[119] = 722;
        glyphWidths[120] = 500;
        glyphWidths[121] = 500;
        glyphWidths[253] = 500;
        glyphWidths[255] = 500;
        glyphWidths[165] = 500;
        glyphWidths[122] = 444;
        glyphWidths[158] = 444;
        glyphWidths[48] = 500;

        // The kerning map has two levels: the outer key is the left character code, the inner key
        // is the right code, and the value is the adjustment. Each block below sets leftChar,
        // makes sure an inner map exists for it, then adds that left code's pairs.
        kerningPairs = new Dictionary2<>();
        // Both locals are reused by every block, so pairs must be fetched again after leftChar
        // changes; otherwise entries would land under the previous left code.
        int leftChar;
        Dictionary2<Integer, Integer> pairs;

        leftChar = 79;
        // The guard creates and registers an inner map only when the left code has none yet. If a
        // left code appeared in two blocks, the second would add to the existing map instead of
        // replacing it.
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        // Looked up after the guard rather than taken from newPairs, so the same line works
        // whether the map was just created or was already present.
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(65, -35);
        pairs.addItem(87, -35);
        pairs.addItem(89, -50);
        pairs.addItem(84, -40);
        // Zero adjustments are stored explicitly, so a lookup of (79, 46) finds a key with value 0
        // rather than a missing key; code that tests containsKey sees such pairs as present.
        pairs.addItem(46, 0);
        pairs.addItem(86, -50);
        pairs.addItem(88, -40);
        pairs.addItem(44, 0);

        leftChar = 107;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, -10);
        pairs.addItem(121, -15);
        pairs.addItem(101, -10);

        leftChar = 112;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        // Single-pair blocks skip the pairs variable and add straight onto the looked-up map, with
        // the same effect.
        kerningPairs.get_Item(leftChar).addItem(121, -10);

        leftChar = 80;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, 0);
        pairs.addItem(97, -15);
        pairs.addItem(65, -92);
        // Worked lookup: kerningPairs.get_Item(80).get_Item(46) yields the -111 stored here.
        pairs.addItem(46, -111);
        pairs.addItem(101, 0);
        pairs.addItem(44, -111);

        leftChar = 86;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, -129);
        pairs.addItem(79, -40);
        pairs.addItem(58, -74);
        pairs.addItem(71, -15);
        pairs.addItem(44, -129);
        pairs.addItem(59, -74);
        pairs.addItem(45, -100);
        pairs.addItem(105, -60);
        // Pair (86, 65) stores -135, and the block for left code 65 stores the same -135 for (65,
        // 86). The table is not symmetric in general, since each direction is its own entry: (79,
        // 65) is -35 but (65, 79) is -55.
        pairs.addItem(65, -135);
        pairs.addItem(97, -111);
        pairs.addItem(117, -75);
        pairs.addItem(46, -129);
        pairs.addItem(101, -111);

        leftChar = 118;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, -20);
        pairs.addItem(97, -25);
        pairs.addItem(46, -65);
        pairs.addItem(101, -15);
        pairs.addItem(44, -65);

        // This left code equals firstChar. Code 32 also appears as a right code under left codes
        // 146, 58, 44 and 148, so pairs on both sides of it have entries.
        leftChar = 32;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(65, -55);
        pairs.addItem(87, -30);
        pairs.addItem(147, 0);
        pairs.addItem(89, -90);
        pairs.addItem(84, -18);
        pairs.addItem(145, 0);
        pairs.addItem(86, -50);

        leftChar = 97;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(119, -15);
        pairs.addItem(116, 0);
        pairs.addItem(121, 0);
        pairs.addItem(112, 0);
        pairs.addItem(103, 0);
        pairs.addItem(98, 0);
        pairs.addItem(118, -20);

        leftChar = 70;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, -15);
        pairs.addItem(105, 0);
        pairs.addItem(114, 0);
        pairs.addItem(97, -15);
        pairs.addItem(65, -74);
        pairs.addItem(46, -80);
        pairs.addItem(101, 0);
        pairs.addItem(44, -80);

        leftChar = 85;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(65, -40);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);

        leftChar = 100;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(100, 0);
        pairs.addItem(119, 0);
        pairs.addItem(121, 0);
        pairs.addItem(46, 0);
        pairs.addItem(118, 0);
        pairs.addItem(44, 0);

        leftChar = 83;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);

        leftChar = 122;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, 0);
        pairs.addItem(101, 0);

        leftChar = 68;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(65, -40);
        pairs.addItem(87, -30);
        pairs.addItem(89, -55);
        pairs.addItem(46, 0);
        pairs.addItem(86, -40);
        pairs.addItem(44, 0);

        // This left code also appears among its own right codes: (146, 146) stores -74, so a code
        // repeated twice in a row has an entry too.
        leftChar = 146;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(148, 0);
        pairs.addItem(100, -50);
        pairs.addItem(32, -74);
        pairs.addItem(146, -74);
        pairs.addItem(114, -50);
        pairs.addItem(116, -18);
        pairs.addItem(108, -10);
        pairs.addItem(115, -55);
        pairs.addItem(118, -50);

        leftChar = 58;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        kerningPairs.get_Item(leftChar).addItem(32, 0);

        leftChar = 119;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, -10);
        pairs.addItem(97, -10);
        pairs.addItem(104, 0);
        pairs.addItem(46, -65);
        pairs.addItem(101, 0);
        pairs.addItem(44, -65);

        leftChar = 75;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, -35);
        pairs.addItem(79, -30);
        pairs.addItem(117, -15);
        pairs.addItem(121, -25);
        pairs.addItem(101, -25);

        leftChar = 82;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(79, -40);
        pairs.addItem(87, -55);
        pairs.addItem(85, -40);
        pairs.addItem(89, -65);
        pairs.addItem(84, -60);
        pairs.addItem(86, -80);

        leftChar = 145;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(65, -80);
        pairs.addItem(145, -74);

        leftChar = 103;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, 0);
        pairs.addItem(105, 0);
        pairs.addItem(114, 0);
        pairs.addItem(97, -5);
        pairs.addItem(121, 0);
        pairs.addItem(46, 0);
        pairs.addItem(103, 0);
        pairs.addItem(101, 0);
        pairs.addItem(44, 0);

        leftChar = 66;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(65, -35);
        pairs.addItem(85, -10);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);

        leftChar = 98;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(117, -20);
        pairs.addItem(121, 0);
        pairs.addItem(46, -40);
        pairs.addItem(108, 0);
        pairs.addItem(98, 0);
        pairs.addItem(118, -15);
        pairs.addItem(44, 0);

        leftChar = 81;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(85, -10);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);

        leftChar = 44;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(148, -70);
        pairs.addItem(32, 0);
        pairs.addItem(146, -70);

        leftChar = 102;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(148, 0);
        pairs.addItem(111, 0);
        pairs.addItem(105, -20);
        // Values are not limited to zero or negatives: (102, 146) stores +55, so the sign must be
        // kept when the value is read.
        pairs.addItem(146, 55);
        pairs.addItem(97, -10);
        pairs.addItem(102, -25);
        pairs.addItem(46, 0);
        pairs.addItem(108, 0);
        pairs.addItem(101, 0);
        pairs.addItem(44, 0);

        leftChar = 84;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, -80);
        pairs.addItem(79, -18);
        pairs.addItem(119, -80);
        pairs.addItem(58, -50);
        pairs.addItem(114, -35);
        pairs.addItem(104, 0);
        pairs.addItem(44, -74);
        pairs.addItem(59, -55);
        pairs.addItem(45, -92);
        pairs.addItem(105, -35);
        pairs.addItem(65, -93);
        pairs.addItem(97, -80);
        pairs.addItem(117, -45);
        pairs.addItem(121, -80);
        pairs.addItem(46, -74);
        pairs.addItem(101, -70);

        leftChar = 121;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, 0);
        pairs.addItem(97, 0);
        pairs.addItem(46, -65);
        pairs.addItem(101, 0);
        pairs.addItem(44, -65);

        leftChar = 120;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        kerningPairs.get_Item(leftChar).addItem(101, -15);

        leftChar = 101;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(119, -25);
        pairs.addItem(121, -15);
        pairs.addItem(112, 0);
        pairs.addItem(46, 0);
        pairs.addItem(103, -15);
        pairs.addItem(98, 0);
        pairs.addItem(120, -15);
        pairs.addItem(118, -25);
        pairs.addItem(44, 0);

        leftChar = 99;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(107, 0);
        pairs.addItem(104, 0);
        pairs.addItem(121, -15);
        pairs.addItem(46, 0);
        pairs.addItem(108, 0);
        pairs.addItem(44, 0);

        leftChar = 87;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, -80);
        pairs.addItem(79, -10);
        pairs.addItem(58, -37);
        pairs.addItem(104, 0);
        pairs.addItem(44, -92);
        pairs.addItem(59, -37);
        pairs.addItem(45, -65);
        pairs.addItem(105, -40);
        pairs.addItem(65, -120);
        pairs.addItem(97, -80);
        pairs.addItem(117, -50);
        pairs.addItem(121, -73);
        pairs.addItem(46, -92);
        pairs.addItem(101, -80);

        leftChar = 104;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        kerningPairs.get_Item(leftChar).addItem(121, -5);

        leftChar = 71;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);

        leftChar = 105;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        kerningPairs.get_Item(leftChar).addItem(118, -25);

        leftChar = 65;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(79, -55);
        pairs.addItem(146, -111);
        pairs.addItem(119, -92);
        pairs.addItem(87, -90);
        pairs.addItem(67, -40);
        pairs.addItem(112, 0);
        pairs.addItem(81, -55);
        pairs.addItem(71, -40);
        pairs.addItem(86, -135);
        pairs.addItem(118, -74);
        pairs.addItem(148, 0);
        pairs.addItem(85, -55);
        pairs.addItem(117, 0);
        pairs.addItem(89, -105);
        pairs.addItem(121, -92);
        pairs.addItem(84, -111);

        leftChar = 147;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(65, -80);
        pairs.addItem(145, 0);

        leftChar = 78;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(65, -35);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);

        leftChar = 115;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        kerningPairs.get_Item(leftChar).addItem(119, 0);

        leftChar = 111;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(119, -25);
        pairs.addItem(121, -10);
        pairs.addItem(103, 0);
        pairs.addItem(120, 0);
        pairs.addItem(118, -15);

        leftChar = 114;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        // The largest block, with 22 right codes. All of its entries are 0 except those for right
        // codes 103, 44, 45 and 46.
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, 0);
        pairs.addItem(100, 0);
        pairs.addItem(107, 0);
        pairs.addItem(114, 0);
        pairs.addItem(99, 0);
        pairs.addItem(112, 0);
        pairs.addItem(103, -18);
        pairs.addItem(108, 0);
        pairs.addItem(113, 0);
        pairs.addItem(118, 0);
        pairs.addItem(44, -40);
        pairs.addItem(45, -20);
        pairs.addItem(105, 0);
        pairs.addItem(109, 0);
        pairs.addItem(97, 0);
        pairs.addItem(117, 0);
        pairs.addItem(116, 0);
        pairs.addItem(121, 0);
        pairs.addItem(46, -55);
        pairs.addItem(110, 0);
        pairs.addItem(115, 0);
        pairs.addItem(101, 0);

        leftChar = 108;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(119, -10);
        pairs.addItem(121, 0);

        leftChar = 76;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(148, 0);
        pairs.addItem(146, -92);
        pairs.addItem(87, -74);
        pairs.addItem(89, -100);
        pairs.addItem(121, -55);
        pairs.addItem(84, -92);
        pairs.addItem(86, -100);

        leftChar = 148;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        kerningPairs.get_Item(leftChar).addItem(32, 0);

        leftChar = 109;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(117, 0);
        pairs.addItem(121, 0);

        leftChar = 89;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, -110);
        pairs.addItem(45, -111);
        pairs.addItem(105, -55);
        pairs.addItem(79, -30);
        pairs.addItem(58, -92);
        pairs.addItem(97, -100);
        pairs.addItem(65, -120);
        pairs.addItem(117, -111);
        pairs.addItem(46, -129);
        pairs.addItem(101, -100);
        pairs.addItem(59, -92);
        pairs.addItem(44, -129);

        leftChar = 74;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(111, 0);
        pairs.addItem(97, 0);
        pairs.addItem(65, -60);
        pairs.addItem(117, 0);
        pairs.addItem(46, 0);
        pairs.addItem(101, 0);
        pairs.addItem(44, 0);

        leftChar = 46;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(148, -70);
        pairs.addItem(146, -70);

        leftChar = 110;
        if (!kerningPairs.containsKey(leftChar))
        {
            Dictionary2<Integer, Integer> newPairs = new Dictionary2<>();
            kerningPairs.addItem(leftChar, newPairs);
        }
        pairs = kerningPairs.get_Item(leftChar);
        pairs.addItem(117, 0);
        pairs.addItem(121, -15);
        pairs.addItem(118, -40);

        // The list holds one family name, and getFamilyNames returns it as is.
        standardFamilies = new GenericList<>();
        standardFamilies.addItem("Times");
    }

    /**
     * Chains to the flag constructor with false, so a default instance reports isSymbolic() as
     * false.
     */
    public TimesRomanMetrics()
    {
        this(false);
    }

    /**
     * The encoding field initializer has already run when this body executes, so the flag is the
     * only per-instance value the constructors set. Widths, kerning and encoding do not depend on
     * it.
     */
    public TimesRomanMetrics(boolean symbolic)
    {
        this.symbolic = symbolic;
    }

    @Override
    public String getEncodingName()
    {
        // Reports the same name the encoding field was looked up with.
        return encodingName;
    }

    @Override
    public String getBaseFontName()
    {
        return baseFontName;
    }

    @Override
    public String getFontName()
    {
        // Delegates instead of reading baseFontName directly, so a subclass that overrides
        // getBaseFontName changes this result too.
        return getBaseFontName();
    }

    @Override
    public String getDisplayName()
    {
        return displayFontName;
    }

    @Override
    public GenericList<String> getFamilyNames()
    {
        // Returns the shared static list itself rather than a copy.
        return standardFamilies;
    }

    @Override
    public FontType getFontType()
    {
        // Fixed regardless of the symbolic flag.
        return FontType.STANDARD;
    }

    @Override
    public int getAscent(int size)
    {
        // size is a plain multiplier and the result is not divided by 1000, so getAscent(12) is
        // 8196. A size of 0 gives 0, and a negative size flips the sign.
        return size * ascent;
    }

    @Override
    public int getCapHeight(int size)
    {
        return size * capHeight;
    }

    @Override
    public int getDescent(int size)
    {
        return size * descent;
    }

    @Override
    public int getXHeight(int size)
    {
        // Same scaling as the other vertical getters: getXHeight(10) is 4500.
        return size * xHeight;
    }

    public int getFirstCharCode()
    {
        // Used by getWidths as the source start index, so widths[0] of its result is the width of
        // this code.
        return firstChar;
    }

    public int getMaxCharCode()
    {
        // Inclusive upper bound of the range that getWidths copies.
        return maxCharCode;
    }

    @Override
    public int getCharWidth(int charCode, int size)
    {
        // Indexes the table directly. Codes 0 to 255 are accepted, a code with no assigned width
        // yields 0 at any size, and a code outside that range throws
        // ArrayIndexOutOfBoundsException. Example: getCharWidth(87, 2) is 2 * 944 = 1888.
        return size * glyphWidths[charCode];
    }

    @Override
    public int getLastChar(int size)
    {
        // Returns the stored lastChar times size, so size 1 gives 293; no table is consulted.
        return size * lastChar;
    }

    @Override
    public int getBBoxTop(int size)
    {
        // Same scaling as the other metrics: getBBoxTop(10) is 9280.
        return size * bboxTop;
    }

    @Override
    public int[] getWidths()
    {
        // The length counts both ends: 255 - 32 + 1 = 224 slots, one per code from 32 to 255.
        int[] widths = new int[getMaxCharCode() - getFirstCharCode() + 1];
        // Copies glyphWidths from index 32 into widths from index 0, so widths[i] holds the width
        // of code i + 32: widths[0] gets the 250 stored for code 32 and widths[223] the 500 stored
        // for code 255. The array is newly allocated on each call, so changing it does not alter
        // glyphWidths.
        ManagedArray.copy(ManagedArray.wrap(glyphWidths),
                getFirstCharCode(), ManagedArray.wrap(widths), 0, getMaxCharCode() - getFirstCharCode() + 1);
        return widths;
    }

    @Override
    public boolean isSymbolic()
    {
        // Reflects only the constructor argument; no metric or table in this class depends on it.
        return symbolic;
    }

    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs()
    {
        // Returns the static map itself, shared by all instances, so adding or removing pairs
        // through it changes kerning for every user of this class.
        return kerningPairs;
    }

    @Override
    public char encodeChar(char c)
    {
        // Runs the inherited initialization step before the encoding is consulted; canEncode does
        // not make this call.
        ensureInitialized();
        // A result of '\0' is treated as "no mapping"; any other value is the encoded character.
        char encoded = encoding.encode(c);
        // Any non-zero result is returned unchanged.
        if (encoded != '\0')
        {
            return encoded;
        }
        // On failure, the inherited onMissingChar hook is told which character failed, and then
        // the fallback GlyphSource.MISSING_CHAR is returned in its place.
        onMissingChar(c);
        return GlyphSource.MISSING_CHAR;
    }

    @Override
    public boolean canEncode(char c)
    {
        // char is unsigned, so > '\0' is the same test as != '\0' in encodeChar. Unlike
        // encodeChar, this check calls neither ensureInitialized nor onMissingChar.
        return encoding.encode(c) > '\0';
    }
}

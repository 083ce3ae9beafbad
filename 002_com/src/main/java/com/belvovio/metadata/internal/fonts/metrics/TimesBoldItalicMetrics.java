/*
 * Supplies fixed font metrics for the Times-BoldItalic face under WinAnsiEncoding: per-code glyph
 * widths, kerning adjustments between code pairs, vertical measures and a mapping from Unicode to
 * single-byte codes. A static initializer fills the width array and the two-level kerning map once
 * per class load, and every instance shares them. Each instance adds only its own encoding object
 * and an embedded flag. A caller first turns Unicode into a code with encodeChar, then passes that
 * code to getScaledWidth, and can look up the code and the one that follows it in getKerningPairs.
 * The vertical scale methods multiply a size by a fixed per-face constant.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.core.api.system.internal.encoding.GlyphEncoding;
import com.belvovio.metadata.internal.core.api.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.api.system.Collections.Generic.ItemList;

/**
 * Extends FontMetrics2 and overrides its name, measurement, kerning and encoding methods with
 * constants for one face. Width and kerning tables are static and filled at class load, so
 * creating more instances does not rebuild them.
 */
public class TimesBoldItalicMetrics extends FontMetrics2 {
    /**
     * Holds one family name string, added at the end of the static initializer; it is static, so
     * every instance sees the same list.
     */
    private static final ItemList<String> familyNames;
    /**
     * Indexed directly by single-byte char code, so valid indexes run from 0 to 255. Entries the
     * initializer never assigns stay at Java's default of 0.
     */
    private static final int[] charWidths = new int[256];
    /**
     * Created per instance and used by both encodeChar and canEncode. The name matches the string
     * returned by getEncodingName, so codes produced here line up with the width and kerning
     * tables keyed by the same codes.
     */
    private final GlyphEncoding encoding = GlyphEncoding.forName("WinAnsiEncoding");
    /**
     * Outer key is the first char code of a pair; the inner map takes the next code and gives the
     * adjustment for that pair. getKerningPairs hands out this same map.
     */
    private static final Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningPairs;
    /**
     * Per-instance flag, set only through the constructors and read back by isEmbedded; it does
     * not affect widths or kerning.
     */
    private boolean embedded = false;

    static {
        // Assignments are in no numeric order, and each index is written once. Codes 0 to 31, and
        // some higher codes such as 127 and 129, get no assignment and keep width 0.
        charWidths[65] = 667;
        charWidths[198] = 944;
        charWidths[193] = 667;
        charWidths[194] = 667;
        charWidths[196] = 667;
        charWidths[192] = 667;
        charWidths[197] = 667;
        charWidths[195] = 667;
        charWidths[66] = 667;
        charWidths[67] = 667;
        charWidths[199] = 667;
        charWidths[68] = 722;
        charWidths[69] = 667;
        charWidths[201] = 667;
        charWidths[202] = 667;
        charWidths[203] = 667;
        charWidths[200] = 667;
        charWidths[208] = 722;
        // High-range codes like this one are included, so widths cover the upper half of the byte
        // range as well as the lower half.
        charWidths[128] = 500;
        charWidths[70] = 667;
        charWidths[71] = 722;
        charWidths[72] = 778;
        charWidths[73] = 389;
        charWidths[205] = 389;
        charWidths[206] = 389;
        charWidths[207] = 389;
        charWidths[204] = 389;
        charWidths[74] = 500;
        charWidths[75] = 667;
        charWidths[76] = 611;
        charWidths[77] = 889;
        charWidths[78] = 722;
        charWidths[209] = 722;
        charWidths[79] = 722;
        charWidths[140] = 944;
        charWidths[211] = 722;
        charWidths[212] = 722;
        charWidths[214] = 722;
        charWidths[210] = 722;
        charWidths[216] = 722;
        charWidths[213] = 722;
        charWidths[80] = 611;
        charWidths[81] = 722;
        charWidths[82] = 667;
        charWidths[83] = 556;
        charWidths[138] = 556;
        charWidths[84] = 611;
        charWidths[222] = 611;
        charWidths[85] = 722;
        charWidths[218] = 722;
        charWidths[219] = 722;
        charWidths[220] = 722;
        charWidths[217] = 722;
        charWidths[86] = 667;
        charWidths[87] = 889;
        charWidths[88] = 667;
        charWidths[89] = 611;
        charWidths[221] = 611;
        charWidths[159] = 611;
        charWidths[90] = 611;
        charWidths[142] = 611;
        charWidths[97] = 500;
        charWidths[225] = 500;
        charWidths[226] = 500;
        charWidths[180] = 333;
        charWidths[228] = 500;
        charWidths[230] = 722;
        charWidths[224] = 500;
        charWidths[38] = 778;
        charWidths[229] = 500;
        charWidths[94] = 570;
        charWidths[126] = 570;
        charWidths[42] = 500;
        charWidths[64] = 832;
        charWidths[227] = 500;
        charWidths[98] = 500;
        charWidths[92] = 278;
        charWidths[124] = 220;
        charWidths[123] = 348;
        charWidths[125] = 348;
        charWidths[91] = 333;
        charWidths[93] = 333;
        charWidths[166] = 220;
        charWidths[149] = 350;
        charWidths[99] = 444;
        charWidths[231] = 444;
        charWidths[184] = 333;
        charWidths[162] = 500;
        charWidths[136] = 333;
        charWidths[58] = 333;
        charWidths[44] = 250;
        charWidths[169] = 747;
        charWidths[164] = 500;
        charWidths[100] = 500;
        charWidths[134] = 500;
        charWidths[135] = 500;
        charWidths[176] = 400;
        charWidths[168] = 333;
        charWidths[247] = 570;
        charWidths[36] = 500;
        charWidths[101] = 444;
        charWidths[233] = 444;
        charWidths[234] = 444;
        charWidths[235] = 444;
        charWidths[232] = 444;
        charWidths[56] = 500;
        charWidths[133] = 1000;
        charWidths[151] = 1000;
        charWidths[150] = 500;
        charWidths[61] = 570;
        charWidths[240] = 500;
        charWidths[33] = 389;
        charWidths[161] = 389;
        charWidths[102] = 333;
        charWidths[53] = 500;
        charWidths[131] = 500;
        charWidths[52] = 500;
        charWidths[103] = 500;
        charWidths[223] = 500;
        charWidths[96] = 333;
        charWidths[62] = 570;
        charWidths[171] = 500;
        charWidths[187] = 500;
        charWidths[139] = 333;
        charWidths[155] = 333;
        charWidths[104] = 556;
        charWidths[45] = 333;
        charWidths[105] = 278;
        charWidths[237] = 278;
        charWidths[238] = 278;
        charWidths[239] = 278;
        charWidths[236] = 278;
        charWidths[106] = 278;
        charWidths[107] = 500;
        charWidths[108] = 278;
        charWidths[60] = 570;
        charWidths[172] = 606;
        charWidths[109] = 778;
        charWidths[175] = 333;
        charWidths[181] = 576;
        charWidths[215] = 570;
        charWidths[110] = 556;
        charWidths[57] = 500;
        charWidths[241] = 556;
        charWidths[35] = 500;
        charWidths[111] = 500;
        charWidths[243] = 500;
        charWidths[244] = 500;
        charWidths[246] = 500;
        charWidths[156] = 722;
        charWidths[242] = 500;
        charWidths[49] = 500;
        charWidths[189] = 750;
        charWidths[188] = 750;
        charWidths[185] = 300;
        charWidths[170] = 266;
        charWidths[186] = 300;
        charWidths[248] = 500;
        charWidths[245] = 500;
        charWidths[112] = 500;
        charWidths[182] = 500;
        charWidths[40] = 333;
        charWidths[41] = 333;
        charWidths[37] = 833;
        charWidths[46] = 250;
        charWidths[183] = 250;
        charWidths[137] = 1000;
        charWidths[43] = 570;
        charWidths[177] = 570;
        charWidths[113] = 500;
        charWidths[63] = 500;
        charWidths[191] = 500;
        charWidths[34] = 555;
        charWidths[132] = 500;
        charWidths[147] = 500;
        charWidths[148] = 500;
        charWidths[145] = 333;
        charWidths[146] = 333;
        charWidths[130] = 333;
        charWidths[39] = 278;
        charWidths[114] = 389;
        charWidths[174] = 747;
        charWidths[115] = 389;
        charWidths[154] = 389;
        charWidths[167] = 500;
        charWidths[59] = 333;
        charWidths[55] = 500;
        charWidths[54] = 500;
        charWidths[47] = 278;
        charWidths[32] = 250;
        charWidths[163] = 500;
        charWidths[116] = 278;
        charWidths[254] = 500;
        charWidths[51] = 500;
        charWidths[190] = 750;
        charWidths[179] = 300;
        charWidths[152] = 333;
        charWidths[153] = 1000;
        charWidths[50] = 500;
        charWidths[178] = 300;
        charWidths[117] = 556;
        charWidths[250] = 556;
        charWidths[251] = 556;
        charWidths[252] = 556;
        charWidths[249] = 556;
        charWidths[95] = 500;
        charWidths[118] = 444;
        charWidths[119] = 667;
        charWidths[120] = 500;
        charWidths[121] = 444;
        charWidths[253] = 444;
        charWidths[255] = 444;
        charWidths[165] = 500;
        charWidths[122] = 389;
        charWidths[158] = 389;
        charWidths[48] = 500;
        // kerning adjustments keyed by the first char code, then by the following char code
        kerningPairs = new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
        // Reused as a cursor for each first-code block in turn: it either receives a newly created
        // inner map or the one already stored, and the following addItem calls fill it.
        Dictionary2<Integer, Integer> d1 = null;
        // A one-slot array serves as an out parameter for tryGetValue; the else branches read the
        // found inner map from slot 0. The slot starts as null because d1 is null when the array
        // is built. Creating a generic array this way compiles with only an unchecked warning.
        Dictionary2<Integer, Integer>[] lookup = new Dictionary2[]{d1};
        // Each first-code block uses the same pattern: create and register an inner map if the key
        // is absent, otherwise reuse the stored one. In this initializer all 49 first codes appear
        // once, so every block takes the create path. The else path only matters if a block for an
        // existing first code is added later.
        if (!kerningPairs.tryGetValue(79, lookup))
            kerningPairs.addItem(79, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        // Each addItem records one pair. For first code 79 followed by 65, the stored adjustment
        // is -40.
        d1.addItem(65, -40);
        d1.addItem(87, -50);
        d1.addItem(89, -50);
        d1.addItem(84, -40);
        // Zero entries are stored explicitly, so a caller that finds a pair in the map can still
        // get an adjustment of 0. Finding a key therefore does not mean the spacing changes.
        d1.addItem(46, 0);
        d1.addItem(86, -50);
        d1.addItem(88, -40);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(107, lookup))
            kerningPairs.addItem(107, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, -10);
        d1.addItem(121, 0);
        d1.addItem(101, -30);
        if (!kerningPairs.tryGetValue(112, lookup))
            kerningPairs.addItem(112, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(121, 0);
        if (!kerningPairs.tryGetValue(80, lookup))
            kerningPairs.addItem(80, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, -55);
        d1.addItem(97, -40);
        d1.addItem(65, -85);
        // One of the largest adjustments in the table. First code 80 followed by 46 or 44 gives
        // -129, compared with -40 for 80 followed by 97.
        d1.addItem(46, -129);
        d1.addItem(101, -50);
        d1.addItem(44, -129);
        if (!kerningPairs.tryGetValue(86, lookup))
            kerningPairs.addItem(86, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, -111);
        d1.addItem(79, -30);
        d1.addItem(58, -74);
        d1.addItem(71, -10);
        d1.addItem(44, -129);
        d1.addItem(59, -74);
        d1.addItem(45, -70);
        d1.addItem(105, -55);
        d1.addItem(65, -85);
        d1.addItem(97, -111);
        d1.addItem(117, -55);
        d1.addItem(46, -129);
        d1.addItem(101, -111);
        if (!kerningPairs.tryGetValue(118, lookup))
            kerningPairs.addItem(118, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, -15);
        d1.addItem(97, 0);
        d1.addItem(46, -37);
        d1.addItem(101, -15);
        d1.addItem(44, -37);
        // The space code 32 is also a first code, so kerning applies across a word boundary as
        // well as inside words.
        if (!kerningPairs.tryGetValue(32, lookup))
            kerningPairs.addItem(32, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(65, -37);
        d1.addItem(87, -70);
        d1.addItem(147, 0);
        d1.addItem(89, -70);
        d1.addItem(84, 0);
        d1.addItem(145, 0);
        d1.addItem(86, -70);
        if (!kerningPairs.tryGetValue(97, lookup))
            kerningPairs.addItem(97, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        // Every entry for first code 97 is 0. Lookups for these pairs succeed but change nothing.
        d1.addItem(119, 0);
        d1.addItem(116, 0);
        d1.addItem(121, 0);
        d1.addItem(112, 0);
        d1.addItem(103, 0);
        d1.addItem(98, 0);
        d1.addItem(118, 0);
        if (!kerningPairs.tryGetValue(70, lookup))
            kerningPairs.addItem(70, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, -70);
        d1.addItem(105, -40);
        d1.addItem(114, -50);
        d1.addItem(97, -95);
        d1.addItem(65, -100);
        d1.addItem(46, -129);
        d1.addItem(101, -100);
        d1.addItem(44, -129);
        if (!kerningPairs.tryGetValue(85, lookup))
            kerningPairs.addItem(85, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(65, -45);
        d1.addItem(46, 0);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(100, lookup))
            kerningPairs.addItem(100, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(100, 0);
        d1.addItem(119, 0);
        d1.addItem(121, 0);
        d1.addItem(46, 0);
        d1.addItem(118, 0);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(83, lookup))
            kerningPairs.addItem(83, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(46, 0);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(122, lookup))
            kerningPairs.addItem(122, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, 0);
        d1.addItem(101, 0);
        if (!kerningPairs.tryGetValue(68, lookup))
            kerningPairs.addItem(68, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(65, -25);
        d1.addItem(87, -40);
        d1.addItem(89, -50);
        d1.addItem(46, 0);
        d1.addItem(86, -50);
        d1.addItem(44, 0);
        // Here a first code from the upper byte range kerns against itself: 146 followed by 146
        // gives -74, and 146 followed by 32 also gives -74.
        if (!kerningPairs.tryGetValue(146, lookup))
            kerningPairs.addItem(146, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(148, 0);
        d1.addItem(100, -15);
        d1.addItem(32, -74);
        d1.addItem(146, -74);
        d1.addItem(114, -15);
        d1.addItem(116, -37);
        d1.addItem(108, 0);
        d1.addItem(115, -74);
        d1.addItem(118, -15);
        if (!kerningPairs.tryGetValue(58, lookup))
            kerningPairs.addItem(58, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(32, 0);
        if (!kerningPairs.tryGetValue(119, lookup))
            kerningPairs.addItem(119, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, -15);
        d1.addItem(97, -10);
        d1.addItem(104, 0);
        d1.addItem(46, -37);
        d1.addItem(101, -10);
        d1.addItem(44, -37);
        if (!kerningPairs.tryGetValue(75, lookup))
            kerningPairs.addItem(75, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, -25);
        d1.addItem(79, -30);
        d1.addItem(117, -20);
        d1.addItem(121, -20);
        d1.addItem(101, -25);
        if (!kerningPairs.tryGetValue(82, lookup))
            kerningPairs.addItem(82, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(79, -40);
        d1.addItem(87, -18);
        d1.addItem(85, -40);
        d1.addItem(89, -18);
        d1.addItem(84, -30);
        d1.addItem(86, -18);
        if (!kerningPairs.tryGetValue(145, lookup))
            kerningPairs.addItem(145, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(65, 0);
        d1.addItem(145, -74);
        if (!kerningPairs.tryGetValue(103, lookup))
            kerningPairs.addItem(103, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, 0);
        d1.addItem(105, 0);
        d1.addItem(114, 0);
        d1.addItem(97, 0);
        d1.addItem(121, 0);
        d1.addItem(46, 0);
        d1.addItem(103, 0);
        d1.addItem(101, 0);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(66, lookup))
            kerningPairs.addItem(66, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(65, -25);
        d1.addItem(85, -10);
        d1.addItem(46, 0);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(98, lookup))
            kerningPairs.addItem(98, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(117, -20);
        d1.addItem(121, 0);
        d1.addItem(46, -40);
        d1.addItem(108, 0);
        d1.addItem(98, -10);
        d1.addItem(118, 0);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(81, lookup))
            kerningPairs.addItem(81, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(85, -10);
        d1.addItem(46, 0);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(44, lookup))
            kerningPairs.addItem(44, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(148, -95);
        d1.addItem(32, 0);
        d1.addItem(146, -95);
        if (!kerningPairs.tryGetValue(102, lookup))
            kerningPairs.addItem(102, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(148, 0);
        d1.addItem(111, -10);
        d1.addItem(105, 0);
        // One of the few positive values in the table. First code 102 followed by 146 gives +55,
        // the opposite sign to most adjustments here.
        d1.addItem(146, 55);
        d1.addItem(97, 0);
        d1.addItem(102, -18);
        d1.addItem(46, -10);
        d1.addItem(108, 0);
        d1.addItem(101, -10);
        d1.addItem(44, -10);
        if (!kerningPairs.tryGetValue(84, lookup))
            kerningPairs.addItem(84, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, -95);
        d1.addItem(79, -18);
        d1.addItem(119, -37);
        d1.addItem(58, -74);
        d1.addItem(114, -37);
        d1.addItem(104, 0);
        d1.addItem(44, -92);
        d1.addItem(59, -74);
        d1.addItem(45, -92);
        d1.addItem(105, -37);
        d1.addItem(65, -55);
        d1.addItem(97, -92);
        d1.addItem(117, -37);
        d1.addItem(121, -37);
        d1.addItem(46, -92);
        d1.addItem(101, -92);
        if (!kerningPairs.tryGetValue(121, lookup))
            kerningPairs.addItem(121, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, 0);
        d1.addItem(97, 0);
        d1.addItem(46, -37);
        d1.addItem(101, 0);
        d1.addItem(44, -37);
        if (!kerningPairs.tryGetValue(120, lookup))
            kerningPairs.addItem(120, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(101, -10);
        if (!kerningPairs.tryGetValue(101, lookup))
            kerningPairs.addItem(101, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(119, 0);
        d1.addItem(121, 0);
        d1.addItem(112, 0);
        d1.addItem(46, 0);
        d1.addItem(103, 0);
        d1.addItem(98, -10);
        d1.addItem(120, 0);
        d1.addItem(118, 0);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(99, lookup))
            kerningPairs.addItem(99, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(107, -10);
        d1.addItem(104, -10);
        d1.addItem(121, 0);
        d1.addItem(46, 0);
        d1.addItem(108, 0);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(87, lookup))
            kerningPairs.addItem(87, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, -80);
        d1.addItem(79, -15);
        d1.addItem(58, -55);
        d1.addItem(104, 0);
        d1.addItem(44, -74);
        d1.addItem(59, -55);
        d1.addItem(45, -50);
        d1.addItem(105, -37);
        d1.addItem(65, -74);
        d1.addItem(97, -85);
        d1.addItem(117, -55);
        d1.addItem(121, -55);
        d1.addItem(46, -74);
        d1.addItem(101, -90);
        if (!kerningPairs.tryGetValue(104, lookup))
            kerningPairs.addItem(104, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(121, 0);
        if (!kerningPairs.tryGetValue(71, lookup))
            kerningPairs.addItem(71, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(46, 0);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(105, lookup))
            kerningPairs.addItem(105, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(118, 0);
        if (!kerningPairs.tryGetValue(65, lookup))
            kerningPairs.addItem(65, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(79, -50);
        d1.addItem(146, -74);
        d1.addItem(119, -74);
        d1.addItem(87, -100);
        d1.addItem(67, -65);
        d1.addItem(112, 0);
        d1.addItem(81, -55);
        d1.addItem(71, -60);
        d1.addItem(86, -95);
        d1.addItem(118, -74);
        d1.addItem(148, 0);
        d1.addItem(85, -50);
        d1.addItem(117, -30);
        d1.addItem(89, -70);
        d1.addItem(121, -74);
        d1.addItem(84, -55);
        if (!kerningPairs.tryGetValue(147, lookup))
            kerningPairs.addItem(147, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(65, 0);
        d1.addItem(145, 0);
        if (!kerningPairs.tryGetValue(78, lookup))
            kerningPairs.addItem(78, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(65, -30);
        d1.addItem(46, 0);
        d1.addItem(44, 0);
        if (!kerningPairs.tryGetValue(115, lookup))
            kerningPairs.addItem(115, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(119, 0);
        if (!kerningPairs.tryGetValue(111, lookup))
            kerningPairs.addItem(111, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(119, -25);
        d1.addItem(121, -10);
        d1.addItem(103, 0);
        d1.addItem(120, -10);
        d1.addItem(118, -15);
        // The inner map for 114 has 22 entries, and only the pairs with 44 and 46 are nonzero,
        // both at -65.
        if (!kerningPairs.tryGetValue(114, lookup))
            kerningPairs.addItem(114, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, 0);
        d1.addItem(100, 0);
        d1.addItem(107, 0);
        d1.addItem(114, 0);
        d1.addItem(99, 0);
        d1.addItem(112, 0);
        d1.addItem(103, 0);
        d1.addItem(108, 0);
        d1.addItem(113, 0);
        d1.addItem(118, 0);
        d1.addItem(44, -65);
        d1.addItem(45, 0);
        d1.addItem(105, 0);
        d1.addItem(109, 0);
        d1.addItem(97, 0);
        d1.addItem(117, 0);
        d1.addItem(116, 0);
        d1.addItem(121, 0);
        d1.addItem(46, -65);
        d1.addItem(110, 0);
        d1.addItem(115, 0);
        d1.addItem(101, 0);
        if (!kerningPairs.tryGetValue(108, lookup))
            kerningPairs.addItem(108, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(119, 0);
        d1.addItem(121, 0);
        if (!kerningPairs.tryGetValue(76, lookup))
            kerningPairs.addItem(76, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(148, 0);
        d1.addItem(146, -55);
        d1.addItem(87, -37);
        d1.addItem(89, -37);
        d1.addItem(121, -37);
        d1.addItem(84, -18);
        d1.addItem(86, -37);
        if (!kerningPairs.tryGetValue(148, lookup))
            kerningPairs.addItem(148, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(32, 0);
        if (!kerningPairs.tryGetValue(109, lookup))
            kerningPairs.addItem(109, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(117, 0);
        d1.addItem(121, 0);
        if (!kerningPairs.tryGetValue(89, lookup))
            kerningPairs.addItem(89, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, -111);
        d1.addItem(45, -92);
        d1.addItem(105, -55);
        d1.addItem(79, -25);
        d1.addItem(58, -92);
        d1.addItem(97, -92);
        d1.addItem(65, -74);
        d1.addItem(117, -92);
        d1.addItem(46, -74);
        d1.addItem(101, -111);
        d1.addItem(59, -92);
        d1.addItem(44, -92);
        if (!kerningPairs.tryGetValue(74, lookup))
            kerningPairs.addItem(74, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(111, -40);
        d1.addItem(97, -40);
        d1.addItem(65, -25);
        d1.addItem(117, -40);
        d1.addItem(46, -10);
        d1.addItem(101, -40);
        d1.addItem(44, -10);
        if (!kerningPairs.tryGetValue(46, lookup))
            kerningPairs.addItem(46, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(148, -95);
        d1.addItem(146, -95);
        if (!kerningPairs.tryGetValue(110, lookup))
            kerningPairs.addItem(110, d1 = new Dictionary2<Integer, Integer>());
        else
            d1 = lookup[0];
        d1.addItem(117, 0);
        d1.addItem(121, 0);
        d1.addItem(118, -40);

        // Runs after the kerning map is complete. All static fields are final, so each must be
        // assigned exactly once inside this block.
        familyNames = new ItemList<String>();
        familyNames.addItem("Times");
    }

    /**
     * Delegates to the flag constructor with false, so a default instance reports not embedded.
     */
    public TimesBoldItalicMetrics() {
        this(false);
    }

    /**
     * Only the flag varies between instances; widths and kerning come from the shared static
     * tables.
     */
    public TimesBoldItalicMetrics(boolean embedded) {
        this.embedded = embedded;
    }

    @Override
    public String getEncodingName() {
        // Returns a constant that must stay equal to the name passed to GlyphEncoding.forName in
        // the encoding field; otherwise callers would be told one encoding while codes come from
        // another.
        return "WinAnsiEncoding";
    }

    @Override
    public String getFontName() {
        return "Times-BoldItalic";
    }

    @Override
    public String getFullName() {
        return "Times Bold Italic";
    }

    /**
     * Multiplies by the face constant and never divides. For example, scaleAscent(12) returns 12 *
     * 699 = 8388. The product is an int, so very large inputs wrap on overflow.
     */
    @Override
    public int scaleAscent(int value) {
        return value * 699;
    }

    @Override
    public int scaleCapHeight(int value) {
        // Same scheme as scaleAscent with 669. For example, scaleCapHeight(10) returns 6690.
        return value * 669;
    }

    @Override
    public int scaleDescent(int value) {
        // Uses a negative constant, so a positive size gives a negative result. For example,
        // scaleDescent(10) returns -2050.
        return value * -205;
    }

    @Override
    public int scaleXHeight(int value) {
        // For example, scaleXHeight(10) returns 10 * 462 = 4620.
        return value * 462;
    }

    @Override
    public int getScaledWidth(int charCode, int fontSize) {
        // Reads the width straight from the static array with no check. A code outside 0 to 255
        // throws ArrayIndexOutOfBoundsException, and an unassigned code gives 0. For example,
        // getScaledWidth(65, 12) returns 12 * 667 = 8004. The fallback code 35 from encodeChar
        // gives 500 per unit, so at size 10 the width is 5000.
        return fontSize * charWidths[charCode];
    }

    @Override
    public boolean isEmbedded() {
        return embedded;
    }

    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs() {
        // Returns the static map itself rather than a copy, so the same object is shared by all
        // instances and calls.
        return kerningPairs;
    }

    @Override
    public int encodeChar(int unicode) {
        // The inherited setup runs before the encoding is consulted, on every call.
        ensureInitialized();

        // A result of 0 is treated as "no code" for this encoding; any other value is used as the
        // output code.
        int mappedChar = encoding.getCharCode(unicode);
        if (mappedChar != 0)
            return mappedChar; // encoded char
        else {
            // Records the unmapped code point through the inherited hook before the fallback is
            // returned. A caller therefore always gets a usable code, and it has a width of 500 in
            // charWidths.
            registerMissingChar(unicode);
            return 35; // '#' for chars the encoding lacks
        }
    }

    @Override
    public boolean canEncode(char unicode) {
        // Uses the same encoding lookup as encodeChar but returns true only for positive codes,
        // and it does not call ensureInitialized or register anything. It takes a char, so it
        // covers only single UTF-16 units, while encodeChar takes an int.
        return encoding.getCharCode(unicode) > 0;
    }
}

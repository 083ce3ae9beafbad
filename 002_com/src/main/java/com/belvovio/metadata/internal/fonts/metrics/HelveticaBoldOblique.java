/*
 * Provides fixed metrics for one font: advance widths, vertical measurements, kerning adjustments
 * and glyph codes. At class load, static blocks fill a 256-slot width array and a two-level
 * kerning map, and every instance shares them. The size-based getters multiply a constant from the
 * code or the width table by the requested size. Glyph lookups go through a per-instance
 * WinAnsiEncoding GlyphEncoding, and a code with no mapping is reported and replaced by '#'. The
 * only state set per instance is the kerning flag, chosen at construction, and that encoding
 * object.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.core.api.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.api.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.system.internal.encoding.GlyphEncoding;

/**
 * Helvetica Bold Oblique font metrics
 */
public class HelveticaBoldOblique extends FontMetrics2 {

    /**
     * Holds the family names for this metrics class; it is filled with a single entry at the end
     * of the second static block, and being final it is assigned exactly once there.
     */
    private static final ItemList<String> fontNames;

    /**
     * Width table indexed directly by a single-byte character code, so valid indexes are 0 through
     * 255. Slots that the static block below never assigns keep Java's default of 0, so an
     * unlisted code measures as zero width rather than failing.
     */
    private static final int[] charWidths = new int[256];

    /**
     * Glyph encoding
     */
    private final GlyphEncoding encoding = GlyphEncoding.getEncoding("WinAnsiEncoding");

    static {
        // Each assignment stores the unscaled width for one code. The order of these lines does
        // not matter, and a code assigned twice would simply keep its last value. For example, the
        // value 722 stored at index 65 becomes 8664 when getCharWidth is called with size 12.
        charWidths[65] = 722;
        charWidths[198] = 1000;
        charWidths[193] = 722;
        charWidths[194] = 722;
        charWidths[196] = 722;
        charWidths[192] = 722;
        charWidths[197] = 722;
        charWidths[195] = 722;
        charWidths[66] = 722;
        charWidths[67] = 722;
        charWidths[199] = 722;
        charWidths[68] = 722;
        charWidths[69] = 667;
        charWidths[201] = 667;
        charWidths[202] = 667;
        charWidths[203] = 667;
        charWidths[200] = 667;
        charWidths[208] = 722;
        charWidths[128] = 556;
        charWidths[70] = 611;
        charWidths[71] = 778;
        charWidths[72] = 722;
        charWidths[73] = 278;
        charWidths[205] = 278;
        charWidths[206] = 278;
        charWidths[207] = 278;
        charWidths[204] = 278;
        charWidths[74] = 556;
        charWidths[75] = 722;
        charWidths[76] = 611;
        charWidths[77] = 833;
        charWidths[78] = 722;
        charWidths[209] = 722;
        charWidths[79] = 778;
        // A slot holding 1000 is among the widest in the table, so with size 10 getCharWidth
        // returns 10000 for this code.
        charWidths[140] = 1000;
        charWidths[211] = 778;
        charWidths[212] = 778;
        charWidths[214] = 778;
        charWidths[210] = 778;
        charWidths[216] = 778;
        charWidths[213] = 778;
        charWidths[80] = 667;
        charWidths[81] = 778;
        charWidths[82] = 722;
        charWidths[83] = 667;
        charWidths[138] = 667;
        charWidths[84] = 611;
        charWidths[222] = 667;
        charWidths[85] = 722;
        charWidths[218] = 722;
        charWidths[219] = 722;
        charWidths[220] = 722;
        charWidths[217] = 722;
        charWidths[86] = 667;
        charWidths[87] = 944;
        charWidths[88] = 667;
        charWidths[89] = 667;
        charWidths[221] = 667;
        charWidths[159] = 667;
        charWidths[90] = 611;
        charWidths[142] = 611;
        charWidths[97] = 556;
        charWidths[225] = 556;
        charWidths[226] = 556;
        charWidths[180] = 333;
        charWidths[228] = 556;
        charWidths[230] = 889;
        charWidths[224] = 556;
        charWidths[38] = 722;
        charWidths[229] = 556;
        charWidths[94] = 584;
        charWidths[126] = 584;
        charWidths[42] = 389;
        charWidths[64] = 975;
        charWidths[227] = 556;
        charWidths[98] = 611;
        charWidths[92] = 278;
        charWidths[124] = 280;
        charWidths[123] = 389;
        charWidths[125] = 389;
        charWidths[91] = 333;
        charWidths[93] = 333;
        charWidths[166] = 280;
        charWidths[149] = 350;
        charWidths[99] = 556;
        charWidths[231] = 556;
        charWidths[184] = 333;
        charWidths[162] = 556;
        charWidths[136] = 333;
        charWidths[58] = 333;
        charWidths[44] = 278;
        charWidths[169] = 737;
        charWidths[164] = 556;
        charWidths[100] = 611;
        charWidths[134] = 556;
        charWidths[135] = 556;
        charWidths[176] = 400;
        charWidths[168] = 333;
        charWidths[247] = 584;
        charWidths[36] = 556;
        charWidths[101] = 556;
        charWidths[233] = 556;
        charWidths[234] = 556;
        charWidths[235] = 556;
        charWidths[232] = 556;
        charWidths[56] = 556;
        charWidths[133] = 1000;
        charWidths[151] = 1000;
        charWidths[150] = 556;
        charWidths[61] = 584;
        charWidths[240] = 611;
        charWidths[33] = 333;
        charWidths[161] = 333;
        charWidths[102] = 333;
        charWidths[53] = 556;
        charWidths[131] = 556;
        charWidths[52] = 556;
        charWidths[103] = 611;
        charWidths[223] = 611;
        charWidths[96] = 333;
        charWidths[62] = 584;
        charWidths[171] = 556;
        charWidths[187] = 556;
        charWidths[139] = 333;
        charWidths[155] = 333;
        charWidths[104] = 611;
        charWidths[45] = 333;
        charWidths[105] = 278;
        charWidths[237] = 278;
        charWidths[238] = 278;
        charWidths[239] = 278;
        charWidths[236] = 278;
        charWidths[106] = 278;
        charWidths[107] = 556;
        charWidths[108] = 278;
        charWidths[60] = 584;
        charWidths[172] = 584;
        charWidths[109] = 889;
        charWidths[175] = 333;
        charWidths[181] = 611;
        charWidths[215] = 584;
        charWidths[110] = 611;
        charWidths[57] = 556;
        charWidths[241] = 611;
        charWidths[35] = 556;
        charWidths[111] = 611;
        charWidths[243] = 611;
        charWidths[244] = 611;
        charWidths[246] = 611;
        charWidths[156] = 944;
        charWidths[242] = 611;
        charWidths[49] = 556;
        charWidths[189] = 834;
        charWidths[188] = 834;
        charWidths[185] = 333;
        charWidths[170] = 370;
        charWidths[186] = 365;
        charWidths[248] = 611;
        charWidths[245] = 611;
        charWidths[112] = 611;
        charWidths[182] = 556;
        charWidths[40] = 333;
        charWidths[41] = 333;
        charWidths[37] = 889;
        charWidths[46] = 278;
        charWidths[183] = 278;
        charWidths[137] = 1000;
        charWidths[43] = 584;
        charWidths[177] = 584;
        charWidths[113] = 611;
        charWidths[63] = 611;
        charWidths[191] = 611;
        charWidths[34] = 474;
        charWidths[132] = 500;
        charWidths[147] = 500;
        charWidths[148] = 500;
        charWidths[145] = 278;
        charWidths[146] = 278;
        charWidths[130] = 278;
        charWidths[39] = 238;
        charWidths[114] = 389;
        charWidths[174] = 737;
        charWidths[115] = 556;
        charWidths[154] = 556;
        charWidths[167] = 556;
        charWidths[59] = 333;
        charWidths[55] = 556;
        charWidths[54] = 556;
        charWidths[47] = 278;
        charWidths[32] = 278;
        charWidths[163] = 556;
        charWidths[116] = 333;
        charWidths[254] = 611;
        charWidths[51] = 556;
        charWidths[190] = 834;
        charWidths[179] = 333;
        charWidths[152] = 333;
        charWidths[153] = 1000;
        charWidths[50] = 556;
        charWidths[178] = 333;
        charWidths[117] = 611;
        charWidths[250] = 611;
        charWidths[251] = 611;
        charWidths[252] = 611;
        charWidths[249] = 611;
        charWidths[95] = 556;
        charWidths[118] = 556;
        charWidths[119] = 778;
        charWidths[120] = 556;
        charWidths[121] = 556;
        charWidths[253] = 556;
        charWidths[255] = 556;
        charWidths[165] = 556;
        charWidths[122] = 500;
        charWidths[158] = 500;
        // Last width assignment; this static block runs before the kerning block below because
        // Java runs static initializers in textual order, so widths are ready before any kerning
        // entry is built.
        charWidths[48] = 556;
    }

    /// <summary>
    /// The table of kerning pairs
    /// </summary>
    private static final Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningPairs;

    static{
        // The outer map is keyed by the first code of a pair, and its value is an inner map from
        // the following code to the adjustment. getKerningPairs returns this same object to every
        // caller and instance.
        kerningPairs = new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
        // The arrays and the raw Dictionary2 type act as an out-parameter for tryGetValue, which
        // writes the found inner map into slot 0. A fresh one-slot array is created before every
        // lookup, so a stale map from the previous block can never be picked up when a lookup
        // misses.
        Dictionary2[] pairsHolder;
        Dictionary2 pairs;
        boolean found;
        pairsHolder = new Dictionary2[]{null};
        // Look up the inner map for first code 107 and create it only if it is absent. This
        // get-or-create step lets several blocks add entries for the same first code without
        // replacing earlier ones. Across the 45 first codes in this block, none repeats, so every
        // lookup here misses and creates a new inner map.
        found = kerningPairs.tryGetValue(107, pairsHolder);
        pairs = pairsHolder[0];
        // On a miss the holder slot stays null, so pairs must be replaced by a new map and
        // registered in the outer map before any addItem call; otherwise the next line would
        // dereference null.
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(107, pairs);
        }
        // The adjustment is stored unscaled, so pair 107 followed by 111 yields -15 regardless of
        // font size; any scaling is left to whoever reads the table.
        pairs.addItem(111, -15);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(79, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(79, pairs);
        }
        // A first code can carry many followers. Here code 79 gets eight, ranging from -40 to -70.
        pairs.addItem(65, -50);
        pairs.addItem(87, -50);
        pairs.addItem(89, -70);
        pairs.addItem(84, -40);
        pairs.addItem(46, -40);
        pairs.addItem(86, -50);
        pairs.addItem(88, -50);
        pairs.addItem(44, -40);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(104, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(104, pairs);
        }
        pairs.addItem(121, -20);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(99, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(99, pairs);
        }
        pairs.addItem(107, -20);
        pairs.addItem(104, -10);
        pairs.addItem(121, -10);
        pairs.addItem(108, -20);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(87, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(87, pairs);
        }
        pairs.addItem(111, -60);
        pairs.addItem(45, -40);
        pairs.addItem(79, -20);
        pairs.addItem(58, -10);
        pairs.addItem(97, -40);
        pairs.addItem(65, -60);
        pairs.addItem(117, -45);
        pairs.addItem(121, -20);
        pairs.addItem(46, -80);
        pairs.addItem(101, -35);
        pairs.addItem(59, -10);
        pairs.addItem(44, -80);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(112, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(112, pairs);
        }
        pairs.addItem(121, -15);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(80, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(80, pairs);
        }
        pairs.addItem(111, -40);
        pairs.addItem(97, -30);
        // Pairs with code 80 reach -100 and -120, among the largest magnitudes in the table. This
        // shows that adjustments are not bounded by a small range.
        pairs.addItem(65, -100);
        pairs.addItem(46, -120);
        pairs.addItem(101, -30);
        pairs.addItem(44, -120);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(86, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(86, pairs);
        }
        pairs.addItem(111, -90);
        pairs.addItem(45, -80);
        pairs.addItem(79, -50);
        pairs.addItem(58, -40);
        pairs.addItem(97, -60);
        pairs.addItem(65, -80);
        pairs.addItem(117, -60);
        pairs.addItem(46, -120);
        pairs.addItem(71, -50);
        pairs.addItem(101, -50);
        pairs.addItem(59, -40);
        pairs.addItem(44, -120);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(59, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(59, pairs);
        }
        pairs.addItem(32, -40);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(118, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(118, pairs);
        }
        pairs.addItem(111, -30);
        pairs.addItem(97, -20);
        pairs.addItem(46, -80);
        pairs.addItem(44, -80);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(32, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(32, pairs);
        }
        // Entries keyed by first code 32 are pairs whose left side is that code. The reverse
        // direction, for example 59 followed by 32 above, lives under its own first code, so a
        // pair and its mirror must each be listed separately.
        pairs.addItem(87, -80);
        pairs.addItem(147, -80);
        pairs.addItem(89, -120);
        pairs.addItem(84, -100);
        pairs.addItem(145, -60);
        pairs.addItem(86, -80);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(97, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(97, pairs);
        }
        pairs.addItem(119, -15);
        pairs.addItem(121, -20);
        pairs.addItem(103, -10);
        pairs.addItem(118, -15);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(65, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(65, pairs);
        }
        pairs.addItem(79, -40);
        pairs.addItem(119, -30);
        pairs.addItem(87, -60);
        pairs.addItem(67, -40);
        pairs.addItem(81, -40);
        pairs.addItem(71, -50);
        pairs.addItem(86, -80);
        pairs.addItem(118, -40);
        pairs.addItem(85, -50);
        pairs.addItem(117, -30);
        pairs.addItem(89, -110);
        pairs.addItem(84, -90);
        pairs.addItem(121, -30);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(70, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(70, pairs);
        }
        pairs.addItem(97, -20);
        pairs.addItem(65, -80);
        pairs.addItem(46, -100);
        pairs.addItem(44, -100);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(85, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(85, pairs);
        }
        pairs.addItem(65, -50);
        pairs.addItem(46, -30);
        pairs.addItem(44, -30);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(115, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(115, pairs);
        }
        pairs.addItem(119, -15);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(111, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(111, pairs);
        }
        pairs.addItem(119, -15);
        pairs.addItem(121, -20);
        pairs.addItem(120, -30);
        pairs.addItem(118, -20);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(122, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(122, pairs);
        }
        // Not every adjustment is negative. The pair 122 followed by 101 stores +10, so consumers
        // must handle both signs.
        pairs.addItem(101, 10);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(100, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(100, pairs);
        }
        pairs.addItem(100, -10);
        pairs.addItem(119, -15);
        pairs.addItem(121, -15);
        pairs.addItem(118, -15);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(68, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(68, pairs);
        }
        pairs.addItem(65, -40);
        pairs.addItem(87, -40);
        pairs.addItem(89, -70);
        pairs.addItem(46, -30);
        pairs.addItem(86, -40);
        pairs.addItem(44, -30);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(146, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(146, pairs);
        }
        pairs.addItem(100, -80);
        pairs.addItem(32, -80);
        // A code may be paired with itself. Here 146 followed by 146 gets -46, just as 145
        // followed by 145 does further down, so a repeated character can be adjusted too.
        pairs.addItem(146, -46);
        pairs.addItem(114, -40);
        pairs.addItem(108, -20);
        pairs.addItem(115, -60);
        pairs.addItem(118, -20);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(82, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(82, pairs);
        }
        pairs.addItem(79, -20);
        pairs.addItem(87, -40);
        pairs.addItem(85, -20);
        pairs.addItem(89, -50);
        pairs.addItem(84, -20);
        pairs.addItem(86, -50);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(75, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(75, pairs);
        }
        pairs.addItem(111, -35);
        pairs.addItem(79, -30);
        pairs.addItem(117, -30);
        pairs.addItem(121, -40);
        pairs.addItem(101, -15);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(58, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(58, pairs);
        }
        pairs.addItem(32, -40);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(119, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(119, pairs);
        }
        pairs.addItem(111, -20);
        pairs.addItem(46, -40);
        pairs.addItem(44, -40);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(114, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(114, pairs);
        }
        pairs.addItem(111, -20);
        pairs.addItem(100, -20);
        pairs.addItem(45, -20);
        pairs.addItem(99, -20);
        // The block for first code 114 mixes signs: +20 for 116, +10 for 121 and 118, and negative
        // values for the rest. The sign of each stored value is kept exactly as written.
        pairs.addItem(116, 20);
        pairs.addItem(121, 10);
        pairs.addItem(46, -60);
        pairs.addItem(103, -15);
        pairs.addItem(113, -20);
        pairs.addItem(115, -15);
        pairs.addItem(118, 10);
        pairs.addItem(44, -60);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(145, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(145, pairs);
        }
        pairs.addItem(145, -46);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(108, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(108, pairs);
        }
        pairs.addItem(119, -15);
        pairs.addItem(121, -15);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(103, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(103, pairs);
        }
        pairs.addItem(103, -10);
        pairs.addItem(101, 10);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(66, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(66, pairs);
        }
        pairs.addItem(65, -30);
        pairs.addItem(85, -10);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(98, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(98, pairs);
        }
        pairs.addItem(117, -20);
        pairs.addItem(121, -20);
        pairs.addItem(108, -10);
        pairs.addItem(118, -20);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(76, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(76, pairs);
        }
        // The inner keys 148 and 146 also appear as outer keys elsewhere. The same code can
        // therefore sit on either side of a pair, and the two roles are looked up independently.
        pairs.addItem(148, -140);
        pairs.addItem(146, -140);
        pairs.addItem(87, -80);
        pairs.addItem(89, -120);
        pairs.addItem(121, -30);
        pairs.addItem(84, -90);
        pairs.addItem(86, -110);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(81, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(81, pairs);
        }
        pairs.addItem(85, -10);
        // Code 81 gets +20 before codes 46 and 44 but -10 before 85, another block where the sign
        // varies within one first code.
        pairs.addItem(46, 20);
        pairs.addItem(44, 20);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(44, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(44, pairs);
        }
        pairs.addItem(148, -120);
        pairs.addItem(32, -40);
        pairs.addItem(146, -120);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(148, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(148, pairs);
        }
        pairs.addItem(32, -80);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(109, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(109, pairs);
        }
        pairs.addItem(117, -20);
        pairs.addItem(121, -30);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(102, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(102, pairs);
        }
        // For first code 102, the followers 148 and 146 get +30 while the others get -20 or -10.
        pairs.addItem(148, 30);
        pairs.addItem(111, -20);
        pairs.addItem(146, 30);
        pairs.addItem(46, -10);
        pairs.addItem(101, -10);
        pairs.addItem(44, -10);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(74, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(74, pairs);
        }
        pairs.addItem(65, -20);
        pairs.addItem(117, -20);
        pairs.addItem(46, -20);
        pairs.addItem(44, -20);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(89, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(89, pairs);
        }
        pairs.addItem(111, -100);
        pairs.addItem(79, -70);
        pairs.addItem(58, -50);
        pairs.addItem(97, -90);
        pairs.addItem(65, -110);
        pairs.addItem(117, -100);
        pairs.addItem(46, -100);
        pairs.addItem(101, -80);
        pairs.addItem(59, -50);
        pairs.addItem(44, -100);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(84, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(84, pairs);
        }
        pairs.addItem(111, -80);
        pairs.addItem(79, -40);
        pairs.addItem(58, -40);
        pairs.addItem(119, -60);
        pairs.addItem(114, -80);
        pairs.addItem(44, -80);
        pairs.addItem(59, -40);
        pairs.addItem(45, -120);
        pairs.addItem(65, -90);
        pairs.addItem(97, -80);
        pairs.addItem(117, -90);
        pairs.addItem(121, -60);
        pairs.addItem(46, -80);
        pairs.addItem(101, -60);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(121, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(121, pairs);
        }
        pairs.addItem(111, -25);
        pairs.addItem(97, -30);
        pairs.addItem(46, -80);
        pairs.addItem(101, -10);
        pairs.addItem(44, -80);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(46, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(46, pairs);
        }
        pairs.addItem(148, -120);
        pairs.addItem(32, -40);
        pairs.addItem(146, -120);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(110, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(110, pairs);
        }
        pairs.addItem(117, -10);
        pairs.addItem(121, -20);
        pairs.addItem(118, -40);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(120, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(120, pairs);
        }
        pairs.addItem(101, -10);
        pairsHolder = new Dictionary2[]{null};
        found = kerningPairs.tryGetValue(101, pairsHolder);
        pairs = pairsHolder[0];
        if (!found) {
            pairs = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(101, pairs);
        }
        pairs.addItem(119, -15);
        pairs.addItem(121, -15);
        pairs.addItem(46, 20);
        pairs.addItem(120, -15);
        pairs.addItem(118, -15);
        // Final kerning entry. After this point the outer map holds 45 first codes, and no further
        // entries are added anywhere in the class.
        pairs.addItem(44, 10);

        // Font names
        fontNames = new ItemList<String>();
        // fontNames is assigned here, inside the same static block as the kerning table, so it is
        // ready as soon as the class is initialized.
        fontNames.addItem("Helvetica");
    }

    /// <summary>
    /// Initialize new instance of HelveticaBoldOblique class
    /// </summary>	
    public HelveticaBoldOblique() {
        // The no-argument form creates an instance with kerning turned off.
        this(false);
    }

    /// <summary>
    /// Initialize new instance of HelveticaBoldOblique class
    /// </summary>
    /// <param name="kerningEnabled">A kerning flag</param>	
    public HelveticaBoldOblique(boolean kerningEnabled) {
        // The field initializer "= false" further down runs before this constructor body. The
        // value passed here is therefore the one that stays, and it never changes afterwards
        // because no setter is shown.
        this.kerningEnabled = kerningEnabled;
    }

    @Override
    public String getEncodingName() {
        // Returns the same encoding name that the encoding field is built from. If these two
        // strings differed, the reported encoding would not match the codes returned by
        // getGlyphCode.
        return "WinAnsiEncoding";
    }

    @Override
    public String getPostScriptName() {
        // Returns a fixed name that does not depend on instance state or the kerning flag.
        return "Helvetica-BoldOblique";
    }

    @Override
    public String getFullName() {
        return "Helvetica Bold Oblique";
    }

    @Override
    public int getAscent(int size) {
        // Linear in size: size 12 gives 718 * 12 = 8616. Because the product is an int, sizes
        // above about 2,990,000 overflow and wrap to a negative value.
        return 718 * size;
    }

    @Override
    public int getCapHeight(int size) {
        // Uses the same constant as getAscent, so for any size the two results are equal; size 10
        // gives 7180 from both.
        return 718 * size;
    }

    @Override
    public int getDescent(int size) {
        // The result is negative for any positive size. For example, size 12 gives -207 * 12 =
        // -2484, and a caller adding ascent and descent for size 12 gets 8616 - 2484 = 6132.
        return -207 * size;
    }

    @Override
    public int getXHeight(int size) {
        // Size 12 gives 532 * 12 = 6384; a size of zero yields zero from this and every other
        // size-based getter.
        return 532 * size;
    }

    @Override
    public int getCharWidth(int charCode, int size) {
        // Looks up the unscaled width and multiplies it by size. charCode must be between 0 and
        // 255, or the array access throws ArrayIndexOutOfBoundsException; a code in range that is
        // not listed in the table returns 0. For example, code 198 with size 2 gives 1000 * 2 =
        // 2000.
        return charWidths[charCode] * size;
    }

    /**
     * Per-instance flag, so two objects of this class can differ in kerning even though they share
     * the kerning table.
     */
    private boolean kerningEnabled = false;

    @Override
    public boolean isKerningEnabled() {
        // Reports only the flag set at construction; the kerning table from getKerningPairs is
        // returned whether or not this is true.
        return this.kerningEnabled;
    }

    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs() {
        // Returns the shared static map itself, not a per-instance value. Any change made through
        // the returned object is therefore seen by every instance of this class.
        return kerningPairs;
    }

    @Override
    public int getGlyphCode(int charCode) {
        // Runs the inherited initialization before the encoding is used. Only this method does so;
        // hasGlyph calls the encoding directly.
        ensureInitialized();
        // Maps the character code through the WinAnsiEncoding object created for this instance.
        int glyphCode = encoding.encode(charCode);
        // A result of 0 is the only value treated as missing here. Any other code, including a
        // negative one, is passed straight back to the caller.
        if (glyphCode != 0) {
            return glyphCode;
        }


        // Reports the missing code first, and only then returns the code of '#', which is 35. A
        // caller therefore gets a usable glyph code even for unmapped input, and the report is the
        // only sign that a substitution happened.
        reportMissingGlyph(charCode);

        // Use the number sign instead
        return '#';
    }

    @Override
    public boolean hasGlyph(char ch) {
        // Encodes the character with the same encoding object, but counts only strictly positive
        // results as present. A zero result gives false here, while getGlyphCode would report it
        // and return the '#' code.
        return encoding.encode(ch) > 0;
    }
}

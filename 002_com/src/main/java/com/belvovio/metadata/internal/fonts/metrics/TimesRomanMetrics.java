/*
 * Supplies fixed metrics for the Times-Roman font under WinAnsiEncoding. The static initializer
 * fills two structures once, and every instance shares them: a 256-entry table of glyph widths and
 * a nested map of kerning adjustments. Each instance holds its own encoding object and symbolic
 * flag. The size-dependent getters multiply a fixed per-font value by the requested font size, so
 * results stay in the table's thousandths scale. encodeChar turns a character value into a code
 * that can index the width table or the kerning map, and it substitutes code 35 when the encoding
 * yields 0.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.common.runtime.system.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.common.runtime.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.runtime.system.internal.encodings.GlyphEncoding;

/**
 * Implements Times Roman FontMetrics
 */
public class TimesRomanMetrics extends FontMetrics {
    /**
     * Alias names for the font; the static initializer creates it last and gives it the single
     * entry "Times".
     */
    private static final ItemList<String> fontNames;
    /**
     * Width per character code, with 256 slots so any single-byte code can index it. Codes the
     * initializer never assigns, such as 0 through 31 and 127, keep Java's default of 0, so
     * getGlyphWidth reports zero width for them rather than failing.
     */
    private static final int[] glyphWidths = new int[256];
    /**
     * Created per instance rather than shared, and built from the same name that getEncodingName
     * returns, so the codes encodeChar produces are the codes the width table is indexed by.
     */
    private final GlyphEncoding encoding = GlyphEncoding.getEncoding("WinAnsiEncoding");
    /**
     * Maps a first character code to an inner map from the following code to a spacing adjustment.
     * It is built once in the static block and returned as-is by getKerningPairs, so every
     * instance and caller sees the same object.
     */
    private static final Dictionary<Integer, Dictionary<Integer, Integer>> kerningPairs;
    /**
     * Only reported by isSymbolic; nothing shown here changes widths or encoding when it is true.
     */
    private boolean symbolic = false;

    static {
        // Glyph widths indexed by WinAnsiEncoding character code
        glyphWidths[65] = 722;
        // Width entries are not in code order, and each assignment writes one slot, so a later
        // assignment to the same code would overwrite an earlier one. Example: slot 198 gets 889,
        // so getGlyphWidth(198, 10) returns 8890.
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
        // Codes from 128 upward are filled alongside the lower ones; slot 128 gets 500, the same
        // as most digits.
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
        // Codes 133, 151 and 137 carry the largest value in the table, 1000; at font size 12 each
        // yields 12000.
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
        // Code 32 gets a real width of 250, so a width of 0 in this table marks an unassigned
        // code, not a blank glyph.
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

        // Kerning pairs: first code -> (second code -> adjustment)
        kerningPairs = new Dictionary<>();
        // kp holds the inner map of the first code currently being filled. found is a one-slot
        // array that lets tryGetValue return a value through its argument, since Java has no out
        // parameters.
        Dictionary<Integer, Integer> kp = null;
        Dictionary[] found = {kp};
        // Records whether tryGetValue found an existing inner map for the current first code.
        boolean exists;

        // Each block below follows the same get-or-create step. It looks up the first code and
        // takes whatever tryGetValue left in found[0]. Only when the lookup fails does it create a
        // fresh inner map and register it, so adjustments for one first code would land in a
        // single inner map even if that code were listed twice.
        exists = kerningPairs.tryGetValue(79, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            // Registration happens before any adjustment is added; the addItem calls that follow
            // go to the same kp object just registered.
            kerningPairs.addItem(79, kp);
        }
        // Adjustments share the width table's thousandths scale: the pair 79 followed by 65 yields
        // -35, which at font size 10 corresponds to -350 in getGlyphWidth's units.
        kp.addItem(65, -35);
        kp.addItem(87, -35);
        kp.addItem(89, -50);
        kp.addItem(84, -40);
        // Zero adjustments are stored as real entries, so looking up 79 then 46 finds a value of 0
        // rather than finding no entry.
        kp.addItem(46, 0);
        kp.addItem(86, -50);
        kp.addItem(88, -40);
        kp.addItem(44, 0);

        // Resetting found[0] before each lookup passes in the previous inner map. When the lookup
        // fails, the fresh Dictionary replaces kp, so that leftover value never receives the next
        // block's adjustments.
        found[0] = kp;
        exists = kerningPairs.tryGetValue(107, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(107, kp);
        }
        kp.addItem(111, -10);
        kp.addItem(121, -15);
        kp.addItem(101, -10);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(112, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(112, kp);
        }
        kp.addItem(121, -10);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(80, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(80, kp);
        }
        // Code 80 mixes zero and large entries: 80 then 46 or 44 gives -111, while 80 then 111
        // gives 0.
        kp.addItem(111, 0);
        kp.addItem(97, -15);
        kp.addItem(65, -92);
        kp.addItem(46, -111);
        kp.addItem(101, 0);
        kp.addItem(44, -111);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(86, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(86, kp);
        }
        // Code 86 holds some of the strongest adjustments. 86 then 65 gives -135, which ties with
        // the 65-then-86 entry further down as the most negative values in the map.
        kp.addItem(111, -129);
        kp.addItem(79, -40);
        kp.addItem(58, -74);
        kp.addItem(71, -15);
        kp.addItem(44, -129);
        kp.addItem(59, -74);
        kp.addItem(45, -100);
        kp.addItem(105, -60);
        kp.addItem(65, -135);
        kp.addItem(97, -111);
        kp.addItem(117, -75);
        kp.addItem(46, -129);
        kp.addItem(101, -111);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(118, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(118, kp);
        }
        kp.addItem(111, -20);
        kp.addItem(97, -25);
        kp.addItem(46, -65);
        kp.addItem(101, -15);
        kp.addItem(44, -65);

        found[0] = kp;
        // Code 32 is a first code here, and it also appears as a second code under 146, 44, 58 and
        // 148, so it can be kerned on both sides.
        exists = kerningPairs.tryGetValue(32, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(32, kp);
        }
        kp.addItem(65, -55);
        kp.addItem(87, -30);
        kp.addItem(147, 0);
        kp.addItem(89, -90);
        kp.addItem(84, -18);
        kp.addItem(145, 0);
        kp.addItem(86, -50);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(97, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(97, kp);
        }
        kp.addItem(119, -15);
        kp.addItem(116, 0);
        kp.addItem(121, 0);
        kp.addItem(112, 0);
        kp.addItem(103, 0);
        kp.addItem(98, 0);
        kp.addItem(118, -20);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(70, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(70, kp);
        }
        kp.addItem(111, -15);
        kp.addItem(105, 0);
        kp.addItem(114, 0);
        kp.addItem(97, -15);
        kp.addItem(65, -74);
        kp.addItem(46, -80);
        kp.addItem(101, 0);
        kp.addItem(44, -80);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(85, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(85, kp);
        }
        kp.addItem(65, -40);
        kp.addItem(46, 0);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(100, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(100, kp);
        }
        // Every entry under code 100 is zero, so this inner map changes no spacing value yet still
        // makes lookups for these six pairs succeed; codes 83, 122, 58, 71, 115, 148 and 109
        // follow the same pattern.
        kp.addItem(100, 0);
        kp.addItem(119, 0);
        kp.addItem(121, 0);
        kp.addItem(46, 0);
        kp.addItem(118, 0);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(83, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(83, kp);
        }
        kp.addItem(46, 0);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(122, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(122, kp);
        }
        kp.addItem(111, 0);
        kp.addItem(101, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(68, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(68, kp);
        }
        kp.addItem(65, -40);
        kp.addItem(87, -30);
        kp.addItem(89, -55);
        kp.addItem(46, 0);
        kp.addItem(86, -40);
        kp.addItem(44, 0);

        found[0] = kp;
        // Code 146 appears as its own second code, so a repeated 146 146 lookup returns -74; the
        // same self-pairing holds for 145, and 102 then 102 gives -25.
        exists = kerningPairs.tryGetValue(146, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(146, kp);
        }
        kp.addItem(148, 0);
        kp.addItem(100, -50);
        kp.addItem(32, -74);
        kp.addItem(146, -74);
        kp.addItem(114, -50);
        kp.addItem(116, -18);
        kp.addItem(108, -10);
        kp.addItem(115, -55);
        kp.addItem(118, -50);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(58, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(58, kp);
        }
        kp.addItem(32, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(119, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(119, kp);
        }
        kp.addItem(111, -10);
        kp.addItem(97, -10);
        kp.addItem(104, 0);
        kp.addItem(46, -65);
        kp.addItem(101, 0);
        kp.addItem(44, -65);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(75, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(75, kp);
        }
        kp.addItem(111, -35);
        kp.addItem(79, -30);
        kp.addItem(117, -15);
        kp.addItem(121, -25);
        kp.addItem(101, -25);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(82, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(82, kp);
        }
        kp.addItem(79, -40);
        kp.addItem(87, -55);
        kp.addItem(85, -40);
        kp.addItem(89, -65);
        kp.addItem(84, -60);
        kp.addItem(86, -80);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(145, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(145, kp);
        }
        kp.addItem(65, -80);
        kp.addItem(145, -74);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(103, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(103, kp);
        }
        kp.addItem(111, 0);
        kp.addItem(105, 0);
        kp.addItem(114, 0);
        kp.addItem(97, -5);
        kp.addItem(121, 0);
        kp.addItem(46, 0);
        kp.addItem(103, 0);
        kp.addItem(101, 0);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(66, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(66, kp);
        }
        kp.addItem(65, -35);
        kp.addItem(85, -10);
        kp.addItem(46, 0);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(98, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(98, kp);
        }
        kp.addItem(117, -20);
        kp.addItem(121, 0);
        kp.addItem(46, -40);
        kp.addItem(108, 0);
        kp.addItem(98, 0);
        kp.addItem(118, -15);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(81, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(81, kp);
        }
        kp.addItem(85, -10);
        kp.addItem(46, 0);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(44, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(44, kp);
        }
        kp.addItem(148, -70);
        kp.addItem(32, 0);
        kp.addItem(146, -70);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(102, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(102, kp);
        }
        kp.addItem(148, 0);
        kp.addItem(111, 0);
        kp.addItem(105, -20);
        // This is the only positive adjustment in the map: 102 followed by 146 yields 55, opposite
        // in sign to every other nonzero entry.
        kp.addItem(146, 55);
        kp.addItem(97, -10);
        kp.addItem(102, -25);
        kp.addItem(46, 0);
        kp.addItem(108, 0);
        kp.addItem(101, 0);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(84, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(84, kp);
        }
        kp.addItem(111, -80);
        kp.addItem(79, -18);
        kp.addItem(119, -80);
        kp.addItem(58, -50);
        kp.addItem(114, -35);
        kp.addItem(104, 0);
        kp.addItem(44, -74);
        kp.addItem(59, -55);
        kp.addItem(45, -92);
        kp.addItem(105, -35);
        kp.addItem(65, -93);
        kp.addItem(97, -80);
        kp.addItem(117, -45);
        kp.addItem(121, -80);
        kp.addItem(46, -74);
        kp.addItem(101, -70);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(121, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(121, kp);
        }
        kp.addItem(111, 0);
        kp.addItem(97, 0);
        kp.addItem(46, -65);
        kp.addItem(101, 0);
        kp.addItem(44, -65);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(120, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(120, kp);
        }
        kp.addItem(101, -15);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(101, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(101, kp);
        }
        kp.addItem(119, -25);
        kp.addItem(121, -15);
        kp.addItem(112, 0);
        kp.addItem(46, 0);
        kp.addItem(103, -15);
        kp.addItem(98, 0);
        kp.addItem(120, -15);
        kp.addItem(118, -25);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(99, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(99, kp);
        }
        kp.addItem(107, 0);
        kp.addItem(104, 0);
        kp.addItem(121, -15);
        kp.addItem(46, 0);
        kp.addItem(108, 0);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(87, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(87, kp);
        }
        kp.addItem(111, -80);
        kp.addItem(79, -10);
        kp.addItem(58, -37);
        kp.addItem(104, 0);
        kp.addItem(44, -92);
        kp.addItem(59, -37);
        kp.addItem(45, -65);
        kp.addItem(105, -40);
        kp.addItem(65, -120);
        kp.addItem(97, -80);
        kp.addItem(117, -50);
        kp.addItem(121, -73);
        kp.addItem(46, -92);
        kp.addItem(101, -80);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(104, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(104, kp);
        }
        kp.addItem(121, -5);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(71, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(71, kp);
        }
        kp.addItem(46, 0);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(105, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(105, kp);
        }
        kp.addItem(118, -25);

        found[0] = kp;
        // Code 65 has 16 second-code entries, as many as code 84, and only code 114 has more.
        exists = kerningPairs.tryGetValue(65, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(65, kp);
        }
        kp.addItem(79, -55);
        kp.addItem(146, -111);
        kp.addItem(119, -92);
        kp.addItem(87, -90);
        kp.addItem(67, -40);
        kp.addItem(112, 0);
        kp.addItem(81, -55);
        kp.addItem(71, -40);
        kp.addItem(86, -135);
        kp.addItem(118, -74);
        kp.addItem(148, 0);
        kp.addItem(85, -55);
        kp.addItem(117, 0);
        kp.addItem(89, -105);
        kp.addItem(121, -92);
        kp.addItem(84, -111);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(147, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(147, kp);
        }
        kp.addItem(65, -80);
        kp.addItem(145, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(78, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(78, kp);
        }
        kp.addItem(65, -35);
        kp.addItem(46, 0);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(115, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(115, kp);
        }
        kp.addItem(119, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(111, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(111, kp);
        }
        kp.addItem(119, -25);
        kp.addItem(121, -10);
        kp.addItem(103, 0);
        kp.addItem(120, 0);
        kp.addItem(118, -15);

        found[0] = kp;
        // Code 114 has the most second-code entries, 22. Only 114 followed by 103, 44, 45 or 46 is
        // nonzero; the rest are stored zeros.
        exists = kerningPairs.tryGetValue(114, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(114, kp);
        }
        kp.addItem(111, 0);
        kp.addItem(100, 0);
        kp.addItem(107, 0);
        kp.addItem(114, 0);
        kp.addItem(99, 0);
        kp.addItem(112, 0);
        kp.addItem(103, -18);
        kp.addItem(108, 0);
        kp.addItem(113, 0);
        kp.addItem(118, 0);
        kp.addItem(44, -40);
        kp.addItem(45, -20);
        kp.addItem(105, 0);
        kp.addItem(109, 0);
        kp.addItem(97, 0);
        kp.addItem(117, 0);
        kp.addItem(116, 0);
        kp.addItem(121, 0);
        kp.addItem(46, -55);
        kp.addItem(110, 0);
        kp.addItem(115, 0);
        kp.addItem(101, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(108, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(108, kp);
        }
        kp.addItem(119, -10);
        kp.addItem(121, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(76, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(76, kp);
        }
        kp.addItem(148, 0);
        kp.addItem(146, -92);
        kp.addItem(87, -74);
        kp.addItem(89, -100);
        kp.addItem(121, -55);
        kp.addItem(84, -92);
        kp.addItem(86, -100);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(148, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(148, kp);
        }
        kp.addItem(32, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(109, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(109, kp);
        }
        kp.addItem(117, 0);
        kp.addItem(121, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(89, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(89, kp);
        }
        // 89 followed by 46 or 44 gives -129, matching 86 followed by the same two codes.
        kp.addItem(111, -110);
        kp.addItem(45, -111);
        kp.addItem(105, -55);
        kp.addItem(79, -30);
        kp.addItem(58, -92);
        kp.addItem(97, -100);
        kp.addItem(65, -120);
        kp.addItem(117, -111);
        kp.addItem(46, -129);
        kp.addItem(101, -100);
        kp.addItem(59, -92);
        kp.addItem(44, -129);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(74, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(74, kp);
        }
        kp.addItem(111, 0);
        kp.addItem(97, 0);
        kp.addItem(65, -60);
        kp.addItem(117, 0);
        kp.addItem(46, 0);
        kp.addItem(101, 0);
        kp.addItem(44, 0);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(46, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(46, kp);
        }
        kp.addItem(148, -70);
        kp.addItem(146, -70);

        found[0] = kp;
        exists = kerningPairs.tryGetValue(110, found);
        kp = found[0];
        if (!exists) {
            kp = new Dictionary<>();
            kerningPairs.addItem(110, kp);
        }
        kp.addItem(117, 0);
        kp.addItem(121, -15);
        kp.addItem(118, -40);

        // The alias list is created after the kerning maps and holds one name.
        fontNames = new ItemList<>();
        fontNames.addItem("Times");
    }

    /**
     * Defaults to a non-symbolic instance by delegating to the flag constructor.
     */
    public TimesRomanMetrics() {
        this(false);
    }

    /**
     * Only stores the flag; the static tables already exist here, because the static initializer
     * runs before the first constructor call.
     */
    public TimesRomanMetrics(boolean symbolic) {
        this.symbolic = symbolic;
    }

    @Override
    public String getEncodingName() {
        // Returns the same name that is passed to GlyphEncoding.getEncoding for the encoding
        // field.
        return "WinAnsiEncoding";
    }

    @Override
    public String getFontName() {
        return "Times-Roman";
    }

    @Override
    public String getFullName() {
        return "Times Roman";
    }

    @Override
    public int getAscent(int fontSize) {
        // Ascent is fontSize times 683, leaving the result in thousandths of the font size; size
        // 12 gives 8196. The int product wraps only for sizes above about 3.14 million.
        return fontSize * 683;
    }

    @Override
    public int getCapHeight(int fontSize) {
        // Cap height is 662 per thousand; size 10 gives 6620.
        return fontSize * 662;
    }

    @Override
    public int getDescent(int fontSize) {
        // Descent is negative because it is measured below the baseline; size 12 gives -2604, and
        // size 0 gives 0.
        return fontSize * -217;
    }

    @Override
    public int getXHeight(int fontSize) {
        // The x-height is 450 per thousand; size 20 gives 9000.
        return fontSize * 450;
    }

    /**
     * Indexes the 256-slot table directly, so a code outside 0 to 255 throws
     * ArrayIndexOutOfBoundsException and an unassigned code returns 0. Example: code 87 at size 12
     * gives 12 * 944 = 11328.
     */
    @Override
    public int getGlyphWidth(int code, int fontSize) {
        return fontSize * glyphWidths[code];
    }

    /**
     * Reports the flag given to the constructor, false by default.
     */
    @Override
    public boolean isSymbolic() {
        return symbolic;
    }

    /**
     * Returns the static map itself, so any change a caller makes to it shows up for every
     * instance. The outer key is the first code and the inner key is the following code; for
     * example, 65 then 86 gives -135.
     */
    @Override
    public Dictionary<Integer, Dictionary<Integer, Integer>> getKerningPairs() {
        return kerningPairs;
    }

    /**
     * Produces a code usable with getGlyphWidth and the kerning map; ensureInitialized runs before
     * the encoding is consulted.
     */
    @Override
    public int encodeChar(int charValue) {
        ensureInitialized();

        int code = encoding.encode(charValue);
        // Any nonzero result is returned as is; only 0 routes the character to the fallback below.
        if (code != 0) {
            return code;
        }

        // onUnencodableChar is called before the fallback, so whatever it does happens even though
        // the caller still gets a usable code.
        onUnencodableChar(charValue);
        // Characters without a code fall back to '#'
        return 35;
    }

    /**
     * Takes a char rather than an int and returns true only when the encoding gives a strictly
     * positive code. A character that encodeChar would replace with 35 is therefore reported false
     * here. Unlike encodeChar, it calls neither ensureInitialized nor onUnencodableChar.
     */
    @Override
    public boolean canEncode(char nextChar) {
        return encoding.encode(nextChar) > 0;
    }
}

/*
 * Supplies fixed font metrics for WinAnsiEncoding by overriding the FontMetrics2 hooks. Name and
 * encoding queries return constants, vertical metrics multiply their argument by fixed factors,
 * and glyph widths and kerning come from two static tables that the class initializer builds once.
 * The width array and the nested kerning map are shared by every instance, and getKerningPairs
 * hands callers that shared map. Each instance differs only in its bold flag and in an encoding
 * object fetched by name at construction, which encodeChar uses to map characters, substituting
 * code 35 when the encoding answers 0.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.common.core.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.common.core.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.core.system.internal.encodings.GlyphEncoding;

public class HelveticaWinAnsiFont extends FontMetrics2 {

    /**
     * Fetched by name once per instance as part of construction. encodeChar and isEncodable both
     * ask it for a character's code, and the name matches what getEncodingName returns, so callers
     * and this class refer to the same encoding.
     */
    private final GlyphEncoding encoding = GlyphEncoding.getByName("WinAnsiEncoding");
    /**
     * Static list that the class initializer fills with a single entry as its very last step; the
     * entry is the same string that getBaseFontName and getFontName return.
     */
    private static final ItemList<String> aliases = new ItemList<String>();
    // glyph advance widths indexed by WinAnsi character code
    private static final int[] widths;
    // first character code -> (second character code -> kerning adjustment)
    private static final Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningPairs;
    /**
     * Set only by the constructors and read only by isBold. Widths, kerning and vertical metrics
     * never consult it, so a bold instance measures text exactly like a regular one.
     */
    private boolean bold;

    static {
        // Allocates the table before any slot is written. The assignments that follow are not in
        // ascending code order, and only the last value written to a slot is kept.
        widths = new int[256];
        // Example of how getGlyphWidth uses a slot: with fontSize 12, code 65 yields 12 * 667 =
        // 8004.
        widths[65] = 667;
        widths[198] = 1000;
        widths[193] = 667;
        widths[194] = 667;
        widths[196] = 667;
        widths[192] = 667;
        widths[197] = 667;
        widths[195] = 667;
        widths[66] = 667;
        widths[67] = 722;
        widths[199] = 722;
        widths[68] = 722;
        widths[69] = 667;
        widths[201] = 667;
        widths[202] = 667;
        widths[203] = 667;
        widths[200] = 667;
        widths[208] = 722;
        // Slots above 127 are filled the same way as the lower ones. Codes in that range with no
        // assignment, such as 129 or 157, keep 0.
        widths[128] = 556;
        widths[70] = 611;
        widths[71] = 778;
        widths[72] = 722;
        widths[73] = 278;
        widths[205] = 278;
        widths[206] = 278;
        widths[207] = 278;
        widths[204] = 278;
        widths[74] = 500;
        widths[75] = 667;
        widths[76] = 556;
        widths[77] = 833;
        widths[78] = 722;
        widths[209] = 722;
        widths[79] = 778;
        widths[140] = 1000;
        widths[211] = 778;
        widths[212] = 778;
        widths[214] = 778;
        widths[210] = 778;
        widths[216] = 778;
        widths[213] = 778;
        widths[80] = 667;
        widths[81] = 778;
        widths[82] = 722;
        widths[83] = 667;
        widths[138] = 667;
        widths[84] = 611;
        widths[222] = 667;
        widths[85] = 722;
        widths[218] = 722;
        widths[219] = 722;
        widths[220] = 722;
        widths[217] = 722;
        widths[86] = 667;
        widths[87] = 944;
        widths[88] = 667;
        widths[89] = 667;
        widths[221] = 667;
        widths[159] = 667;
        widths[90] = 611;
        widths[142] = 611;
        widths[97] = 556;
        widths[225] = 556;
        widths[226] = 556;
        widths[180] = 333;
        widths[228] = 556;
        widths[230] = 889;
        widths[224] = 556;
        widths[38] = 667;
        widths[229] = 556;
        widths[94] = 469;
        widths[126] = 584;
        widths[42] = 389;
        // 1015 is the largest value in the table, so at fontSize 12 this slot gives 12180, the
        // widest result getGlyphWidth returns for that size; several other slots hold 1000.
        widths[64] = 1015;
        widths[227] = 556;
        widths[98] = 556;
        widths[92] = 278;
        widths[124] = 260;
        widths[123] = 334;
        widths[125] = 334;
        widths[91] = 278;
        widths[93] = 278;
        widths[166] = 260;
        widths[149] = 350;
        widths[99] = 500;
        widths[231] = 500;
        widths[184] = 333;
        widths[162] = 556;
        widths[136] = 333;
        widths[58] = 278;
        widths[44] = 278;
        widths[169] = 737;
        widths[164] = 556;
        widths[100] = 556;
        widths[134] = 556;
        widths[135] = 556;
        widths[176] = 400;
        widths[168] = 333;
        widths[247] = 584;
        widths[36] = 556;
        widths[101] = 556;
        widths[233] = 556;
        widths[234] = 556;
        widths[235] = 556;
        widths[232] = 556;
        widths[56] = 556;
        widths[133] = 1000;
        widths[151] = 1000;
        widths[150] = 556;
        widths[61] = 584;
        widths[240] = 556;
        widths[33] = 278;
        widths[161] = 333;
        widths[102] = 278;
        widths[53] = 556;
        widths[131] = 556;
        widths[52] = 556;
        widths[103] = 556;
        widths[223] = 611;
        widths[96] = 333;
        widths[62] = 584;
        widths[171] = 556;
        widths[187] = 556;
        widths[139] = 333;
        widths[155] = 333;
        widths[104] = 556;
        widths[45] = 333;
        widths[105] = 222;
        widths[237] = 278;
        widths[238] = 278;
        widths[239] = 278;
        widths[236] = 278;
        widths[106] = 222;
        widths[107] = 500;
        widths[108] = 222;
        widths[60] = 584;
        widths[172] = 584;
        widths[109] = 833;
        widths[175] = 333;
        widths[181] = 556;
        widths[215] = 584;
        widths[110] = 556;
        widths[57] = 556;
        widths[241] = 556;
        widths[35] = 556;
        widths[111] = 556;
        widths[243] = 556;
        widths[244] = 556;
        widths[246] = 556;
        widths[156] = 944;
        widths[242] = 556;
        widths[49] = 556;
        widths[189] = 834;
        widths[188] = 834;
        widths[185] = 333;
        widths[170] = 370;
        widths[186] = 365;
        widths[248] = 611;
        widths[245] = 556;
        widths[112] = 556;
        widths[182] = 537;
        widths[40] = 333;
        widths[41] = 333;
        widths[37] = 889;
        widths[46] = 278;
        widths[183] = 278;
        widths[137] = 1000;
        widths[43] = 584;
        widths[177] = 584;
        widths[113] = 556;
        widths[63] = 556;
        widths[191] = 611;
        widths[34] = 355;
        widths[132] = 333;
        widths[147] = 333;
        widths[148] = 333;
        widths[145] = 222;
        widths[146] = 222;
        widths[130] = 222;
        widths[39] = 191;
        widths[114] = 333;
        widths[174] = 737;
        widths[115] = 500;
        widths[154] = 500;
        widths[167] = 556;
        widths[59] = 278;
        widths[55] = 556;
        widths[54] = 556;
        widths[47] = 278;
        // Code 32 is the lowest assigned slot. Every code below it stays 0, so getGlyphWidth
        // returns 0 for those at any font size.
        widths[32] = 278;
        widths[163] = 556;
        widths[116] = 278;
        widths[254] = 556;
        widths[51] = 556;
        widths[190] = 834;
        widths[179] = 333;
        widths[152] = 333;
        widths[153] = 1000;
        widths[50] = 556;
        widths[178] = 333;
        widths[117] = 556;
        widths[250] = 556;
        widths[251] = 556;
        widths[252] = 556;
        widths[249] = 556;
        widths[95] = 556;
        widths[118] = 500;
        widths[119] = 722;
        widths[120] = 500;
        widths[121] = 500;
        widths[253] = 500;
        widths[255] = 500;
        widths[165] = 556;
        widths[122] = 500;
        widths[158] = 500;
        widths[48] = 556;
        // Created empty only after every width is written. Each block below adds one outer entry
        // and then fills that entry's inner map.
        kerningPairs = new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
        // receives the value found by tryGetValue
        Dictionary2<Integer, Integer>[] found = new Dictionary2[1];
        // Each outer key appears in only one block here, so during class initialization this
        // branch always takes the create-and-add path. The check would instead merge entries into
        // the existing inner map if a later block repeated a key.
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(107, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(107, found[0]);
        }
        // Copies the map into a named local right away, because found[0] is overwritten by the
        // next lookup. The later addItem calls write straight into the map already stored in
        // kerningPairs, so nothing has to be inserted again.
        Dictionary2<Integer, Integer> pairs107 = found[0];
        // Lookup example: getKerningPairs(), then outer key 107, then inner key 111 gives -20. A
        // pair absent at either level has no entry at all rather than a stored zero.
        pairs107.addItem(111, -20);
        pairs107.addItem(101, -20);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(79, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(79, found[0]);
        }
        Dictionary2<Integer, Integer> pairs79 = found[0];
        pairs79.addItem(65, -20);
        pairs79.addItem(87, -30);
        pairs79.addItem(89, -70);
        pairs79.addItem(84, -40);
        pairs79.addItem(46, -40);
        pairs79.addItem(86, -50);
        pairs79.addItem(88, -60);
        pairs79.addItem(44, -40);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(104, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(104, found[0]);
        }
        Dictionary2<Integer, Integer> pairs104 = found[0];
        pairs104.addItem(121, -30);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(87, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(87, found[0]);
        }
        Dictionary2<Integer, Integer> pairs87 = found[0];
        pairs87.addItem(111, -30);
        pairs87.addItem(45, -40);
        pairs87.addItem(79, -20);
        pairs87.addItem(97, -40);
        pairs87.addItem(65, -50);
        pairs87.addItem(117, -30);
        pairs87.addItem(121, -20);
        pairs87.addItem(46, -80);
        pairs87.addItem(101, -30);
        pairs87.addItem(44, -80);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(99, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(99, found[0]);
        }
        Dictionary2<Integer, Integer> pairs99 = found[0];
        pairs99.addItem(107, -20);
        pairs99.addItem(44, -15);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(112, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(112, found[0]);
        }
        Dictionary2<Integer, Integer> pairs112 = found[0];
        pairs112.addItem(121, -30);
        pairs112.addItem(46, -35);
        pairs112.addItem(44, -35);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(80, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(80, found[0]);
        }
        Dictionary2<Integer, Integer> pairs80 = found[0];
        pairs80.addItem(111, -50);
        pairs80.addItem(97, -40);
        // Values range widely within a block: this one holds -180 for codes 46 and 44, the most
        // negative adjustments in the table, alongside -40 for code 97.
        pairs80.addItem(65, -120);
        pairs80.addItem(46, -180);
        pairs80.addItem(101, -50);
        pairs80.addItem(44, -180);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(86, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(86, found[0]);
        }
        Dictionary2<Integer, Integer> pairs86 = found[0];
        pairs86.addItem(111, -80);
        pairs86.addItem(45, -80);
        pairs86.addItem(79, -40);
        pairs86.addItem(58, -40);
        pairs86.addItem(97, -70);
        pairs86.addItem(65, -80);
        pairs86.addItem(117, -70);
        pairs86.addItem(46, -125);
        pairs86.addItem(71, -40);
        pairs86.addItem(101, -80);
        pairs86.addItem(59, -40);
        pairs86.addItem(44, -125);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(118, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(118, found[0]);
        }
        Dictionary2<Integer, Integer> pairs118 = found[0];
        pairs118.addItem(111, -25);
        pairs118.addItem(97, -25);
        pairs118.addItem(46, -80);
        pairs118.addItem(101, -25);
        pairs118.addItem(44, -80);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(59, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(59, found[0]);
        }
        Dictionary2<Integer, Integer> pairs59 = found[0];
        pairs59.addItem(32, -50);
        // Code 32 is also used as a following code in the blocks for 59, 58, 146, 148 and 46, so
        // it appears at both levels of the map. The two levels are kept apart, so its entries as
        // first and as second code do not collide.
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(32, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(32, found[0]);
        }
        Dictionary2<Integer, Integer> pairs32 = found[0];
        pairs32.addItem(87, -40);
        // Inner keys are not limited to codes below 128; 147 and 145 here are looked up the same
        // way as any other code.
        pairs32.addItem(147, -30);
        pairs32.addItem(89, -90);
        pairs32.addItem(84, -50);
        pairs32.addItem(145, -60);
        pairs32.addItem(86, -50);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(97, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(97, found[0]);
        }
        Dictionary2<Integer, Integer> pairs97 = found[0];
        pairs97.addItem(119, -20);
        pairs97.addItem(121, -30);
        pairs97.addItem(118, -20);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(65, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(65, found[0]);
        }
        Dictionary2<Integer, Integer> pairs65 = found[0];
        pairs65.addItem(79, -30);
        pairs65.addItem(119, -40);
        pairs65.addItem(87, -50);
        pairs65.addItem(67, -30);
        pairs65.addItem(81, -30);
        pairs65.addItem(71, -30);
        pairs65.addItem(86, -70);
        pairs65.addItem(118, -40);
        pairs65.addItem(85, -50);
        pairs65.addItem(117, -30);
        pairs65.addItem(89, -100);
        pairs65.addItem(84, -120);
        pairs65.addItem(121, -40);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(70, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(70, found[0]);
        }
        Dictionary2<Integer, Integer> pairs70 = found[0];
        pairs70.addItem(111, -30);
        pairs70.addItem(114, -45);
        pairs70.addItem(97, -50);
        pairs70.addItem(65, -80);
        pairs70.addItem(46, -150);
        pairs70.addItem(101, -30);
        pairs70.addItem(44, -150);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(85, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(85, found[0]);
        }
        Dictionary2<Integer, Integer> pairs85 = found[0];
        pairs85.addItem(65, -40);
        pairs85.addItem(46, -40);
        pairs85.addItem(44, -40);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(115, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(115, found[0]);
        }
        Dictionary2<Integer, Integer> pairs115 = found[0];
        pairs115.addItem(119, -30);
        pairs115.addItem(46, -15);
        pairs115.addItem(44, -15);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(122, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(122, found[0]);
        }
        Dictionary2<Integer, Integer> pairs122 = found[0];
        pairs122.addItem(111, -15);
        pairs122.addItem(101, -15);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(83, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(83, found[0]);
        }
        Dictionary2<Integer, Integer> pairs83 = found[0];
        pairs83.addItem(46, -20);
        pairs83.addItem(44, -20);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(111, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(111, found[0]);
        }
        Dictionary2<Integer, Integer> pairs111 = found[0];
        pairs111.addItem(119, -15);
        pairs111.addItem(121, -30);
        pairs111.addItem(46, -40);
        pairs111.addItem(120, -30);
        pairs111.addItem(118, -15);
        pairs111.addItem(44, -40);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(68, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(68, found[0]);
        }
        Dictionary2<Integer, Integer> pairs68 = found[0];
        pairs68.addItem(65, -40);
        pairs68.addItem(87, -40);
        pairs68.addItem(89, -90);
        pairs68.addItem(46, -70);
        pairs68.addItem(86, -70);
        pairs68.addItem(44, -70);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(146, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(146, found[0]);
        }
        Dictionary2<Integer, Integer> pairs146 = found[0];
        pairs146.addItem(100, -50);
        pairs146.addItem(32, -70);
        // A code may pair with itself: key 146 followed by 146 gets -57, as does key 145 followed
        // by 145 further down.
        pairs146.addItem(146, -57);
        pairs146.addItem(114, -50);
        pairs146.addItem(115, -50);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(82, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(82, found[0]);
        }
        Dictionary2<Integer, Integer> pairs82 = found[0];
        pairs82.addItem(79, -20);
        pairs82.addItem(87, -30);
        pairs82.addItem(85, -40);
        pairs82.addItem(89, -50);
        pairs82.addItem(84, -30);
        pairs82.addItem(86, -50);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(75, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(75, found[0]);
        }
        Dictionary2<Integer, Integer> pairs75 = found[0];
        pairs75.addItem(111, -40);
        pairs75.addItem(79, -50);
        pairs75.addItem(117, -30);
        pairs75.addItem(121, -50);
        pairs75.addItem(101, -40);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(119, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(119, found[0]);
        }
        Dictionary2<Integer, Integer> pairs119 = found[0];
        pairs119.addItem(111, -10);
        pairs119.addItem(97, -15);
        pairs119.addItem(46, -60);
        pairs119.addItem(101, -10);
        pairs119.addItem(44, -60);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(58, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(58, found[0]);
        }
        Dictionary2<Integer, Integer> pairs58 = found[0];
        pairs58.addItem(32, -50);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(114, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(114, found[0]);
        }
        Dictionary2<Integer, Integer> pairs114 = found[0];
        // Not every adjustment is negative. This block mixes positive values such as 15, 30 and 40
        // with -50 and -10, and each sign is stored unchanged for callers.
        pairs114.addItem(107, 15);
        pairs114.addItem(58, 30);
        pairs114.addItem(112, 30);
        pairs114.addItem(108, 15);
        pairs114.addItem(118, 30);
        pairs114.addItem(44, -50);
        pairs114.addItem(59, 30);
        pairs114.addItem(105, 15);
        pairs114.addItem(109, 25);
        pairs114.addItem(97, -10);
        pairs114.addItem(117, 15);
        pairs114.addItem(116, 40);
        pairs114.addItem(121, 30);
        pairs114.addItem(46, -50);
        pairs114.addItem(110, 25);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(67, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(67, found[0]);
        }
        Dictionary2<Integer, Integer> pairs67 = found[0];
        pairs67.addItem(46, -30);
        pairs67.addItem(44, -30);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(145, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(145, found[0]);
        }
        Dictionary2<Integer, Integer> pairs145 = found[0];
        pairs145.addItem(145, -57);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(103, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(103, found[0]);
        }
        Dictionary2<Integer, Integer> pairs103 = found[0];
        pairs103.addItem(114, -10);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(66, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(66, found[0]);
        }
        Dictionary2<Integer, Integer> pairs66 = found[0];
        pairs66.addItem(85, -10);
        pairs66.addItem(46, -20);
        pairs66.addItem(44, -20);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(81, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(81, found[0]);
        }
        Dictionary2<Integer, Integer> pairs81 = found[0];
        pairs81.addItem(85, -10);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(76, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(76, found[0]);
        }
        Dictionary2<Integer, Integer> pairs76 = found[0];
        pairs76.addItem(148, -140);
        pairs76.addItem(146, -160);
        pairs76.addItem(87, -70);
        pairs76.addItem(89, -140);
        pairs76.addItem(121, -30);
        pairs76.addItem(84, -110);
        pairs76.addItem(86, -110);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(98, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(98, found[0]);
        }
        Dictionary2<Integer, Integer> pairs98 = found[0];
        pairs98.addItem(117, -20);
        pairs98.addItem(121, -20);
        pairs98.addItem(46, -40);
        pairs98.addItem(108, -20);
        pairs98.addItem(98, -10);
        pairs98.addItem(118, -20);
        pairs98.addItem(44, -40);
        // Code 44 also appears as a following code in many other blocks. Its own inner map holds
        // only the two entries below, for codes 148 and 146.
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(44, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(44, found[0]);
        }
        Dictionary2<Integer, Integer> pairs44 = found[0];
        pairs44.addItem(148, -100);
        pairs44.addItem(146, -100);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(148, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(148, found[0]);
        }
        Dictionary2<Integer, Integer> pairs148 = found[0];
        pairs148.addItem(32, -40);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(109, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(109, found[0]);
        }
        Dictionary2<Integer, Integer> pairs109 = found[0];
        pairs109.addItem(117, -10);
        pairs109.addItem(121, -15);
        // The largest inner map in the table, with 28 entries. Twenty-two following codes get -55,
        // and the remaining six get -70, -85 or -95.
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(248, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(248, found[0]);
        }
        Dictionary2<Integer, Integer> pairs248 = found[0];
        pairs248.addItem(107, -55);
        pairs248.addItem(104, -55);
        pairs248.addItem(99, -55);
        pairs248.addItem(112, -55);
        pairs248.addItem(113, -55);
        pairs248.addItem(118, -70);
        pairs248.addItem(105, -55);
        pairs248.addItem(97, -55);
        pairs248.addItem(117, -55);
        pairs248.addItem(116, -55);
        pairs248.addItem(106, -55);
        pairs248.addItem(115, -55);
        pairs248.addItem(122, -55);
        pairs248.addItem(100, -55);
        pairs248.addItem(111, -55);
        pairs248.addItem(119, -70);
        pairs248.addItem(114, -55);
        pairs248.addItem(103, -55);
        pairs248.addItem(108, -55);
        pairs248.addItem(98, -55);
        pairs248.addItem(44, -95);
        pairs248.addItem(109, -55);
        pairs248.addItem(102, -55);
        pairs248.addItem(121, -70);
        pairs248.addItem(46, -95);
        pairs248.addItem(110, -55);
        pairs248.addItem(120, -85);
        pairs248.addItem(101, -55);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(102, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(102, found[0]);
        }
        Dictionary2<Integer, Integer> pairs102 = found[0];
        // Codes 148 and 146 carry positive values, 60 and 50, in this block. These are the only
        // positive entries outside the block for key 114.
        pairs102.addItem(148, 60);
        pairs102.addItem(111, -30);
        pairs102.addItem(146, 50);
        pairs102.addItem(97, -30);
        pairs102.addItem(46, -30);
        pairs102.addItem(101, -30);
        pairs102.addItem(44, -30);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(74, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(74, found[0]);
        }
        Dictionary2<Integer, Integer> pairs74 = found[0];
        pairs74.addItem(97, -20);
        pairs74.addItem(65, -20);
        pairs74.addItem(117, -20);
        pairs74.addItem(46, -30);
        pairs74.addItem(44, -30);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(89, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(89, found[0]);
        }
        Dictionary2<Integer, Integer> pairs89 = found[0];
        pairs89.addItem(111, -140);
        pairs89.addItem(45, -140);
        pairs89.addItem(105, -20);
        pairs89.addItem(79, -85);
        pairs89.addItem(58, -60);
        pairs89.addItem(97, -140);
        pairs89.addItem(65, -110);
        pairs89.addItem(117, -110);
        pairs89.addItem(46, -140);
        pairs89.addItem(101, -140);
        pairs89.addItem(59, -60);
        pairs89.addItem(44, -140);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(121, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(121, found[0]);
        }
        Dictionary2<Integer, Integer> pairs121 = found[0];
        pairs121.addItem(111, -20);
        pairs121.addItem(97, -20);
        pairs121.addItem(46, -100);
        pairs121.addItem(101, -20);
        pairs121.addItem(44, -100);
        // Fourteen entries, ten of them -120. Code 45 gets -140, codes 58 and 59 get -20, and code
        // 79 gets -40.
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(84, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(84, found[0]);
        }
        Dictionary2<Integer, Integer> pairs84 = found[0];
        pairs84.addItem(111, -120);
        pairs84.addItem(79, -40);
        pairs84.addItem(58, -20);
        pairs84.addItem(119, -120);
        pairs84.addItem(114, -120);
        pairs84.addItem(44, -120);
        pairs84.addItem(59, -20);
        pairs84.addItem(45, -140);
        pairs84.addItem(65, -120);
        pairs84.addItem(97, -120);
        pairs84.addItem(117, -120);
        pairs84.addItem(121, -120);
        pairs84.addItem(46, -120);
        pairs84.addItem(101, -120);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(46, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(46, found[0]);
        }
        Dictionary2<Integer, Integer> pairs46 = found[0];
        pairs46.addItem(148, -100);
        pairs46.addItem(32, -60);
        pairs46.addItem(146, -100);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(110, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(110, found[0]);
        }
        Dictionary2<Integer, Integer> pairs110 = found[0];
        pairs110.addItem(117, -10);
        pairs110.addItem(121, -15);
        pairs110.addItem(118, -20);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(120, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(120, found[0]);
        }
        Dictionary2<Integer, Integer> pairs120 = found[0];
        pairs120.addItem(101, -30);
        if (!HelveticaWinAnsiFont.kerningPairs.tryGetValue(101, found)) {
            found[0] = new Dictionary2<Integer, Integer>();
            HelveticaWinAnsiFont.kerningPairs.addItem(101, found[0]);
        }
        Dictionary2<Integer, Integer> pairs101 = found[0];
        pairs101.addItem(119, -20);
        pairs101.addItem(121, -20);
        pairs101.addItem(46, -15);
        pairs101.addItem(120, -30);
        pairs101.addItem(118, -30);
        pairs101.addItem(44, -15);
        // Runs after both tables are complete, as the final step of class initialization. Because
        // the list and the tables are static, every instance finds them filled before its
        // constructor body runs.
        HelveticaWinAnsiFont.aliases.addItem("Helvetica");
    }

    /**
     * Delegates to the flag constructor with bold set to false.
     */
    public HelveticaWinAnsiFont() {
        this(false);
    }

    /**
     * Only records the flag. The encoding field has already been initialized by its declaration
     * before this body executes.
     */
    public HelveticaWinAnsiFont(final boolean bold) {
        this.bold = bold;
    }

    /**
     * Returns a fixed string equal to the name used to fetch the encoding field, so the reported
     * name and the encoding used by encodeChar agree.
     */
    @Override
    public String getEncodingName() {
        return "WinAnsiEncoding";
    }

    /**
     * Returns the same constant as getFontName; neither name varies with the bold flag.
     */
    @Override
    public String getBaseFontName() {
        return "Helvetica";
    }

    @Override
    public String getFontName() {
        return "Helvetica";
    }

    /**
     * Scales the argument by a fixed 718, so r = 10 gives 7180 and r = 0 gives 0. This is plain
     * int multiplication, so a large enough r wraps around instead of throwing.
     */
    @Override
    public int getCapHeight(final int r) {
        return r * 718;
    }

    /**
     * Uses the same factor as getCapHeight, so the two always return equal values for the same r.
     */
    @Override
    public int getAscent(final int r) {
        return r * 718;
    }

    /**
     * Uses a negative factor, so the result has the opposite sign of r: r = 10 gives -2070.
     */
    @Override
    public int getDescent(final int r) {
        return r * -207;
    }

    /**
     * r = 10 gives 5230, which is below the 7180 that getAscent returns for the same positive r.
     */
    @Override
    public int getXHeight(final int r) {
        return r * 523;
    }

    /**
     * Reads the static table directly. Codes 0 to 255 return fontSize times the stored width,
     * unassigned codes return 0, and any other code throws ArrayIndexOutOfBoundsException.
     * Example: code 87 at fontSize 10 gives 10 * 944 = 9440. The bold flag plays no part.
     */
    @Override
    public int getGlyphWidth(final int charCode, final int fontSize) {
        return fontSize * HelveticaWinAnsiFont.widths[charCode];
    }

    @Override
    public boolean isBold() {
        return this.bold;
    }

    /**
     * Returns the static map itself, so every caller and every instance share one object. Look up
     * the earlier code first, then the following code. A missing key at either level means the
     * table holds no entry for that pair.
     */
    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs() {
        return HelveticaWinAnsiFont.kerningPairs;
    }

    /**
     * Calls prepareEncoding before consulting the encoding, then returns any nonzero code from
     * getCode unchanged. A result of 0 counts as unmapped: the character goes to
     * registerMissingChar and 35 is returned in its place. Every unmapped character therefore
     * shares one code, whose table width is 556, so at fontSize 10 each measures 5560.
     */
    @Override
    public int encodeChar(final int charCode) {
        this.prepareEncoding();
        int result = this.encoding.getCode(charCode);
        if (result != 0) {
            return result;
        }
        // Runs only on the code-0 path, before the substitute is chosen, so each call for an
        // unmapped character reaches registerMissingChar once.
        this.registerMissingChar(charCode);
        // characters without a WinAnsi code are written as '#'
        result = 35;
        return result;
    }

    /**
     * Unlike encodeChar, does not call prepareEncoding first. It widens c to int and accepts only
     * a strictly positive code, so a character the encoding answers with 0 reports false here,
     * while encodeChar would return 35 for it.
     */
    @Override
    public boolean isEncodable(final char c) {
        return this.encoding.getCode(c) > 0;
    }
}

/*
 * Supplies fixed font metrics for the Helvetica-Oblique face under WinAnsiEncoding: per-code
 * advance widths, vertical measurements, kerning pairs and the mapping from Unicode code points to
 * single-byte codes. The width array and kerning table are static. They are filled once, in static
 * initializer order, when the class loads, and every instance shares them. Only the fixed-pitch
 * flag and the encoding reference belong to each instance. Each measurement method multiplies the
 * caller's size by a constant or a table entry, so callers get size times the stored value. Text
 * is mapped with getCharCode first, and the resulting code is what getCharWidth indexes and the
 * kerning maps are keyed by.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.core.ported.system.internal.encodings.GlyphEncoding;
import com.belvovio.metadata.internal.core.ported.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.ported.system.Collections.Generic.ItemList;

/**
 * Concrete FontMetrics2 whose metric values are all hard-coded constants or static tables; nothing
 * is read from a font file at run time.
 */
public class HelveticaObliqueMetrics extends FontMetrics2 {

    /**
     * Static list of family names, filled with exactly one entry by the following initializer and
     * shared by all instances.
     */
    private final static ItemList<String> fontFamilies = new ItemList<String>();

    static {
        fontFamilies.addItem("Helvetica");
    }

    /**
     * Advance widths indexed directly by single-byte code, so valid indexes are 0 to 255. Slots
     * the next block never assigns keep Java's default of 0. For example, codes 0 to 31 all stay 0
     * because the lowest assigned index is 32.
     */
    private static final int[] glyphWidths = new int[256];

    static {
        // Assignment order here has no effect on the result; each statement writes one slot.
        // Worked example: glyphWidths[65] is 667, so getCharWidth(65, 12) returns 12 * 667 = 8004.
        glyphWidths[65] = 667;
        glyphWidths[198] = 1000;
        glyphWidths[193] = 667;
        glyphWidths[194] = 667;
        glyphWidths[196] = 667;
        glyphWidths[192] = 667;
        glyphWidths[197] = 667;
        glyphWidths[195] = 667;
        glyphWidths[66] = 667;
        glyphWidths[67] = 722;
        glyphWidths[199] = 722;
        glyphWidths[68] = 722;
        glyphWidths[69] = 667;
        glyphWidths[201] = 667;
        glyphWidths[202] = 667;
        glyphWidths[203] = 667;
        glyphWidths[200] = 667;
        glyphWidths[208] = 722;
        glyphWidths[128] = 556;
        glyphWidths[70] = 611;
        glyphWidths[71] = 778;
        glyphWidths[72] = 722;
        glyphWidths[73] = 278;
        glyphWidths[205] = 278;
        glyphWidths[206] = 278;
        glyphWidths[207] = 278;
        glyphWidths[204] = 278;
        glyphWidths[74] = 500;
        glyphWidths[75] = 667;
        glyphWidths[76] = 556;
        glyphWidths[77] = 833;
        glyphWidths[78] = 722;
        glyphWidths[209] = 722;
        glyphWidths[79] = 778;
        glyphWidths[140] = 1000;
        glyphWidths[211] = 778;
        glyphWidths[212] = 778;
        glyphWidths[214] = 778;
        glyphWidths[210] = 778;
        glyphWidths[216] = 778;
        glyphWidths[213] = 778;
        glyphWidths[80] = 667;
        glyphWidths[81] = 778;
        glyphWidths[82] = 722;
        glyphWidths[83] = 667;
        glyphWidths[138] = 667;
        glyphWidths[84] = 611;
        glyphWidths[222] = 667;
        glyphWidths[85] = 722;
        glyphWidths[218] = 722;
        glyphWidths[219] = 722;
        glyphWidths[220] = 722;
        glyphWidths[217] = 722;
        glyphWidths[86] = 667;
        glyphWidths[87] = 944;
        glyphWidths[88] = 667;
        glyphWidths[89] = 667;
        glyphWidths[221] = 667;
        glyphWidths[159] = 667;
        glyphWidths[90] = 611;
        glyphWidths[142] = 611;
        glyphWidths[97] = 556;
        glyphWidths[225] = 556;
        glyphWidths[226] = 556;
        glyphWidths[180] = 333;
        glyphWidths[228] = 556;
        glyphWidths[230] = 889;
        glyphWidths[224] = 556;
        glyphWidths[38] = 667;
        glyphWidths[229] = 556;
        glyphWidths[94] = 469;
        glyphWidths[126] = 584;
        glyphWidths[42] = 389;
        glyphWidths[64] = 1015;
        glyphWidths[227] = 556;
        glyphWidths[98] = 556;
        glyphWidths[92] = 278;
        glyphWidths[124] = 260;
        glyphWidths[123] = 334;
        glyphWidths[125] = 334;
        glyphWidths[91] = 278;
        glyphWidths[93] = 278;
        glyphWidths[166] = 260;
        glyphWidths[149] = 350;
        glyphWidths[99] = 500;
        glyphWidths[231] = 500;
        glyphWidths[184] = 333;
        glyphWidths[162] = 556;
        glyphWidths[136] = 333;
        glyphWidths[58] = 278;
        glyphWidths[44] = 278;
        glyphWidths[169] = 737;
        glyphWidths[164] = 556;
        glyphWidths[100] = 556;
        glyphWidths[134] = 556;
        glyphWidths[135] = 556;
        glyphWidths[176] = 400;
        glyphWidths[168] = 333;
        glyphWidths[247] = 584;
        glyphWidths[36] = 556;
        glyphWidths[101] = 556;
        glyphWidths[233] = 556;
        glyphWidths[234] = 556;
        glyphWidths[235] = 556;
        glyphWidths[232] = 556;
        glyphWidths[56] = 556;
        glyphWidths[133] = 1000;
        glyphWidths[151] = 1000;
        glyphWidths[150] = 556;
        glyphWidths[61] = 584;
        glyphWidths[240] = 556;
        glyphWidths[33] = 278;
        glyphWidths[161] = 333;
        glyphWidths[102] = 278;
        glyphWidths[53] = 556;
        glyphWidths[131] = 556;
        glyphWidths[52] = 556;
        glyphWidths[103] = 556;
        glyphWidths[223] = 611;
        glyphWidths[96] = 333;
        glyphWidths[62] = 584;
        glyphWidths[171] = 556;
        glyphWidths[187] = 556;
        glyphWidths[139] = 333;
        glyphWidths[155] = 333;
        glyphWidths[104] = 556;
        glyphWidths[45] = 333;
        glyphWidths[105] = 222;
        glyphWidths[237] = 278;
        glyphWidths[238] = 278;
        glyphWidths[239] = 278;
        glyphWidths[236] = 278;
        glyphWidths[106] = 222;
        glyphWidths[107] = 500;
        glyphWidths[108] = 222;
        glyphWidths[60] = 584;
        glyphWidths[172] = 584;
        glyphWidths[109] = 833;
        glyphWidths[175] = 333;
        glyphWidths[181] = 556;
        glyphWidths[215] = 584;
        glyphWidths[110] = 556;
        glyphWidths[57] = 556;
        glyphWidths[241] = 556;
        glyphWidths[35] = 556;
        glyphWidths[111] = 556;
        glyphWidths[243] = 556;
        glyphWidths[244] = 556;
        glyphWidths[246] = 556;
        glyphWidths[156] = 944;
        glyphWidths[242] = 556;
        glyphWidths[49] = 556;
        glyphWidths[189] = 834;
        glyphWidths[188] = 834;
        glyphWidths[185] = 333;
        glyphWidths[170] = 370;
        glyphWidths[186] = 365;
        glyphWidths[248] = 611;
        glyphWidths[245] = 556;
        glyphWidths[112] = 556;
        glyphWidths[182] = 537;
        glyphWidths[40] = 333;
        glyphWidths[41] = 333;
        glyphWidths[37] = 889;
        glyphWidths[46] = 278;
        glyphWidths[183] = 278;
        glyphWidths[137] = 1000;
        glyphWidths[43] = 584;
        glyphWidths[177] = 584;
        glyphWidths[113] = 556;
        glyphWidths[63] = 556;
        glyphWidths[191] = 611;
        glyphWidths[34] = 355;
        glyphWidths[132] = 333;
        glyphWidths[147] = 333;
        glyphWidths[148] = 333;
        glyphWidths[145] = 222;
        glyphWidths[146] = 222;
        glyphWidths[130] = 222;
        glyphWidths[39] = 191;
        glyphWidths[114] = 333;
        glyphWidths[174] = 737;
        glyphWidths[115] = 500;
        glyphWidths[154] = 500;
        glyphWidths[167] = 556;
        glyphWidths[59] = 278;
        glyphWidths[55] = 556;
        glyphWidths[54] = 556;
        glyphWidths[47] = 278;
        glyphWidths[32] = 278;
        glyphWidths[163] = 556;
        glyphWidths[116] = 278;
        glyphWidths[254] = 556;
        glyphWidths[51] = 556;
        glyphWidths[190] = 834;
        glyphWidths[179] = 333;
        glyphWidths[152] = 333;
        glyphWidths[153] = 1000;
        glyphWidths[50] = 556;
        glyphWidths[178] = 333;
        glyphWidths[117] = 556;
        glyphWidths[250] = 556;
        glyphWidths[251] = 556;
        glyphWidths[252] = 556;
        glyphWidths[249] = 556;
        glyphWidths[95] = 556;
        glyphWidths[118] = 500;
        glyphWidths[119] = 722;
        glyphWidths[120] = 500;
        glyphWidths[121] = 500;
        glyphWidths[253] = 500;
        glyphWidths[255] = 500;
        glyphWidths[165] = 556;
        glyphWidths[122] = 500;
        glyphWidths[158] = 500;
        glyphWidths[48] = 556;
    }

    // Kerning adjustments keyed by the first character code, then by the following character code.
    private static final Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningTable = new Dictionary2<Integer, Dictionary2<Integer, Integer>>();

    static {

        // One-element array used as an out-parameter holder: tryGetValue writes the found inner
        // map into k[0]. Otherwise the branch below creates a new inner map and stores it in both
        // kerningTable and k[0], so the addItem calls that follow always target the current first
        // code's map.
        @SuppressWarnings("unchecked")
        Dictionary2<Integer, Integer>[] k = new Dictionary2[] { null };
        // Each block opens with this lookup-or-create step for one first code and then adds pairs
        // for it. The addItem lines after a block's lookup belong to that first code, so moving
        // them past the next lookup would file them under a different code. In this initializer
        // every first code appears in only one block, so each lookup starts from a key not yet
        // present.
        if (!kerningTable.tryGetValue(107, k)) {
            kerningTable.addItem(107, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        // Inner key is the following code and the value is the adjustment. Here the pair (107,
        // 111) gets -20, read back as kerningTable[107][111].
        k[0].addItem(111, -20);
        k[0].addItem(101, -20);
        if (!kerningTable.tryGetValue(79, k)) {
            kerningTable.addItem(79, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(65, -20);
        k[0].addItem(87, -30);
        k[0].addItem(89, -70);
        k[0].addItem(84, -40);
        k[0].addItem(46, -40);
        k[0].addItem(86, -50);
        k[0].addItem(88, -60);
        k[0].addItem(44, -40);
        if (!kerningTable.tryGetValue(104, k)) {
            kerningTable.addItem(104, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(121, -30);
        if (!kerningTable.tryGetValue(87, k)) {
            kerningTable.addItem(87, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(111, -30);
        k[0].addItem(45, -40);
        k[0].addItem(79, -20);
        k[0].addItem(97, -40);
        k[0].addItem(65, -50);
        k[0].addItem(117, -30);
        k[0].addItem(121, -20);
        k[0].addItem(46, -80);
        k[0].addItem(101, -30);
        k[0].addItem(44, -80);
        if (!kerningTable.tryGetValue(99, k)) {
            kerningTable.addItem(99, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(107, -20);
        k[0].addItem(44, -15);
        if (!kerningTable.tryGetValue(112, k)) {
            kerningTable.addItem(112, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(121, -30);
        k[0].addItem(46, -35);
        k[0].addItem(44, -35);
        if (!kerningTable.tryGetValue(80, k)) {
            kerningTable.addItem(80, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(111, -50);
        k[0].addItem(97, -40);
        k[0].addItem(65, -120);
        k[0].addItem(46, -180);
        k[0].addItem(101, -50);
        k[0].addItem(44, -180);
        if (!kerningTable.tryGetValue(86, k)) {
            kerningTable.addItem(86, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(111, -80);
        k[0].addItem(45, -80);
        k[0].addItem(79, -40);
        k[0].addItem(58, -40);
        k[0].addItem(97, -70);
        k[0].addItem(65, -80);
        k[0].addItem(117, -70);
        k[0].addItem(46, -125);
        k[0].addItem(71, -40);
        k[0].addItem(101, -80);
        k[0].addItem(59, -40);
        k[0].addItem(44, -125);
        if (!kerningTable.tryGetValue(118, k)) {
            kerningTable.addItem(118, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(111, -25);
        k[0].addItem(97, -25);
        k[0].addItem(46, -80);
        k[0].addItem(101, -25);
        k[0].addItem(44, -80);
        if (!kerningTable.tryGetValue(59, k)) {
            kerningTable.addItem(59, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(32, -50);
        // A first code may also show up as a second code elsewhere. For example, 32 is a key here
        // and also the follower in the pairs under 59, 58, 146, 148 and 46, so lookups in both
        // directions are independent.
        if (!kerningTable.tryGetValue(32, k)) {
            kerningTable.addItem(32, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(87, -40);
        k[0].addItem(147, -30);
        k[0].addItem(89, -90);
        k[0].addItem(84, -50);
        k[0].addItem(145, -60);
        k[0].addItem(86, -50);
        if (!kerningTable.tryGetValue(97, k)) {
            kerningTable.addItem(97, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(119, -20);
        k[0].addItem(121, -30);
        k[0].addItem(118, -20);
        if (!kerningTable.tryGetValue(65, k)) {
            kerningTable.addItem(65, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(79, -30);
        k[0].addItem(119, -40);
        k[0].addItem(87, -50);
        k[0].addItem(67, -30);
        k[0].addItem(81, -30);
        k[0].addItem(71, -30);
        k[0].addItem(86, -70);
        k[0].addItem(118, -40);
        k[0].addItem(85, -50);
        k[0].addItem(117, -30);
        k[0].addItem(89, -100);
        k[0].addItem(84, -120);
        k[0].addItem(121, -40);
        if (!kerningTable.tryGetValue(70, k)) {
            kerningTable.addItem(70, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(111, -30);
        k[0].addItem(114, -45);
        k[0].addItem(97, -50);
        k[0].addItem(65, -80);
        k[0].addItem(46, -150);
        k[0].addItem(101, -30);
        k[0].addItem(44, -150);
        if (!kerningTable.tryGetValue(85, k)) {
            kerningTable.addItem(85, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(65, -40);
        k[0].addItem(46, -40);
        k[0].addItem(44, -40);
        if (!kerningTable.tryGetValue(115, k)) {
            kerningTable.addItem(115, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(119, -30);
        k[0].addItem(46, -15);
        k[0].addItem(44, -15);
        if (!kerningTable.tryGetValue(122, k)) {
            kerningTable.addItem(122, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(111, -15);
        k[0].addItem(101, -15);
        if (!kerningTable.tryGetValue(83, k)) {
            kerningTable.addItem(83, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(46, -20);
        k[0].addItem(44, -20);
        if (!kerningTable.tryGetValue(111, k)) {
            kerningTable.addItem(111, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(119, -15);
        k[0].addItem(121, -30);
        k[0].addItem(46, -40);
        k[0].addItem(120, -30);
        k[0].addItem(118, -15);
        k[0].addItem(44, -40);
        if (!kerningTable.tryGetValue(68, k)) {
            kerningTable.addItem(68, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(65, -40);
        k[0].addItem(87, -40);
        k[0].addItem(89, -90);
        k[0].addItem(46, -70);
        k[0].addItem(86, -70);
        k[0].addItem(44, -70);
        if (!kerningTable.tryGetValue(146, k)) {
            kerningTable.addItem(146, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(100, -50);
        k[0].addItem(32, -70);
        k[0].addItem(146, -57);
        k[0].addItem(114, -50);
        k[0].addItem(115, -50);
        if (!kerningTable.tryGetValue(82, k)) {
            kerningTable.addItem(82, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(79, -20);
        k[0].addItem(87, -30);
        k[0].addItem(85, -40);
        k[0].addItem(89, -50);
        k[0].addItem(84, -30);
        k[0].addItem(86, -50);
        if (!kerningTable.tryGetValue(75, k)) {
            kerningTable.addItem(75, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(111, -40);
        k[0].addItem(79, -50);
        k[0].addItem(117, -30);
        k[0].addItem(121, -50);
        k[0].addItem(101, -40);
        if (!kerningTable.tryGetValue(119, k)) {
            kerningTable.addItem(119, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(111, -10);
        k[0].addItem(97, -15);
        k[0].addItem(46, -60);
        k[0].addItem(101, -10);
        k[0].addItem(44, -60);
        if (!kerningTable.tryGetValue(58, k)) {
            kerningTable.addItem(58, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(32, -50);
        if (!kerningTable.tryGetValue(114, k)) {
            kerningTable.addItem(114, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        // Unlike most entries, several adjustments under first code 114 are positive, such as 15
        // for the follower 107 and 40 for 116. Both signs occur, and the maps store them
        // unchanged.
        k[0].addItem(107, 15);
        k[0].addItem(58, 30);
        k[0].addItem(112, 30);
        k[0].addItem(108, 15);
        k[0].addItem(118, 30);
        k[0].addItem(44, -50);
        k[0].addItem(59, 30);
        k[0].addItem(105, 15);
        k[0].addItem(109, 25);
        k[0].addItem(97, -10);
        k[0].addItem(117, 15);
        k[0].addItem(116, 40);
        k[0].addItem(121, 30);
        k[0].addItem(46, -50);
        k[0].addItem(110, 25);
        if (!kerningTable.tryGetValue(67, k)) {
            kerningTable.addItem(67, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(46, -30);
        k[0].addItem(44, -30);
        if (!kerningTable.tryGetValue(145, k)) {
            kerningTable.addItem(145, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(145, -57);
        if (!kerningTable.tryGetValue(103, k)) {
            kerningTable.addItem(103, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(114, -10);
        if (!kerningTable.tryGetValue(66, k)) {
            kerningTable.addItem(66, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(85, -10);
        k[0].addItem(46, -20);
        k[0].addItem(44, -20);
        if (!kerningTable.tryGetValue(81, k)) {
            kerningTable.addItem(81, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(85, -10);
        if (!kerningTable.tryGetValue(76, k)) {
            kerningTable.addItem(76, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(148, -140);
        k[0].addItem(146, -160);
        k[0].addItem(87, -70);
        k[0].addItem(89, -140);
        k[0].addItem(121, -30);
        k[0].addItem(84, -110);
        k[0].addItem(86, -110);
        if (!kerningTable.tryGetValue(98, k)) {
            kerningTable.addItem(98, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(117, -20);
        k[0].addItem(121, -20);
        k[0].addItem(46, -40);
        k[0].addItem(108, -20);
        k[0].addItem(98, -10);
        k[0].addItem(118, -20);
        k[0].addItem(44, -40);
        if (!kerningTable.tryGetValue(44, k)) {
            kerningTable.addItem(44, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(148, -100);
        k[0].addItem(146, -100);
        if (!kerningTable.tryGetValue(148, k)) {
            kerningTable.addItem(148, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(32, -40);
        if (!kerningTable.tryGetValue(109, k)) {
            kerningTable.addItem(109, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(117, -10);
        k[0].addItem(121, -15);
        // The largest inner map is keyed under 248. Most of its followers share the value -55,
        // with larger magnitudes such as -95 for 44 and 46 and -85 for 120.
        if (!kerningTable.tryGetValue(248, k)) {
            kerningTable.addItem(248, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(107, -55);
        k[0].addItem(104, -55);
        k[0].addItem(99, -55);
        k[0].addItem(112, -55);
        k[0].addItem(113, -55);
        k[0].addItem(118, -70);
        k[0].addItem(105, -55);
        k[0].addItem(97, -55);
        k[0].addItem(117, -55);
        k[0].addItem(116, -55);
        k[0].addItem(106, -55);
        k[0].addItem(115, -55);
        k[0].addItem(122, -55);
        k[0].addItem(100, -55);
        k[0].addItem(111, -55);
        k[0].addItem(119, -70);
        k[0].addItem(114, -55);
        k[0].addItem(103, -55);
        k[0].addItem(108, -55);
        k[0].addItem(98, -55);
        k[0].addItem(44, -95);
        k[0].addItem(109, -55);
        k[0].addItem(102, -55);
        k[0].addItem(121, -70);
        k[0].addItem(46, -95);
        k[0].addItem(110, -55);
        k[0].addItem(120, -85);
        k[0].addItem(101, -55);
        if (!kerningTable.tryGetValue(102, k)) {
            kerningTable.addItem(102, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(148, 60);
        k[0].addItem(111, -30);
        k[0].addItem(146, 50);
        k[0].addItem(97, -30);
        k[0].addItem(46, -30);
        k[0].addItem(101, -30);
        k[0].addItem(44, -30);
        if (!kerningTable.tryGetValue(74, k)) {
            kerningTable.addItem(74, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(97, -20);
        k[0].addItem(65, -20);
        k[0].addItem(117, -20);
        k[0].addItem(46, -30);
        k[0].addItem(44, -30);
        if (!kerningTable.tryGetValue(89, k)) {
            kerningTable.addItem(89, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(111, -140);
        k[0].addItem(45, -140);
        k[0].addItem(105, -20);
        k[0].addItem(79, -85);
        k[0].addItem(58, -60);
        k[0].addItem(97, -140);
        k[0].addItem(65, -110);
        k[0].addItem(117, -110);
        k[0].addItem(46, -140);
        k[0].addItem(101, -140);
        k[0].addItem(59, -60);
        k[0].addItem(44, -140);
        if (!kerningTable.tryGetValue(121, k)) {
            kerningTable.addItem(121, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(111, -20);
        k[0].addItem(97, -20);
        k[0].addItem(46, -100);
        k[0].addItem(101, -20);
        k[0].addItem(44, -100);
        if (!kerningTable.tryGetValue(84, k)) {
            kerningTable.addItem(84, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(111, -120);
        k[0].addItem(79, -40);
        k[0].addItem(58, -20);
        k[0].addItem(119, -120);
        k[0].addItem(114, -120);
        k[0].addItem(44, -120);
        k[0].addItem(59, -20);
        k[0].addItem(45, -140);
        k[0].addItem(65, -120);
        k[0].addItem(97, -120);
        k[0].addItem(117, -120);
        k[0].addItem(121, -120);
        k[0].addItem(46, -120);
        k[0].addItem(101, -120);
        if (!kerningTable.tryGetValue(46, k)) {
            kerningTable.addItem(46, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(148, -100);
        k[0].addItem(32, -60);
        k[0].addItem(146, -100);
        if (!kerningTable.tryGetValue(110, k)) {
            kerningTable.addItem(110, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(117, -10);
        k[0].addItem(121, -15);
        k[0].addItem(118, -20);
        if (!kerningTable.tryGetValue(120, k)) {
            kerningTable.addItem(120, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(101, -30);
        if (!kerningTable.tryGetValue(101, k)) {
            kerningTable.addItem(101, (k[0] = new Dictionary2<Integer, Integer>()));
        }
        k[0].addItem(119, -20);
        k[0].addItem(121, -20);
        k[0].addItem(46, -15);
        k[0].addItem(120, -30);
        k[0].addItem(118, -30);
        k[0].addItem(44, -15);
    }

    /**
     * Looked up once per instance at construction. The name passed here matches the string
     * returned by getEncodingName, so the reported encoding and the one used by getCharCode and
     * canEncode agree.
     */
    private final GlyphEncoding encoding = GlyphEncoding.getEncoding("WinAnsiEncoding");
    /**
     * Set only by the constructor; no method in this class changes it afterwards.
     */
    private boolean fixedPitch;

    /**
     * Default constructor delegates to the flagged one with false, so a plain instance reports
     * variable pitch.
     */
    public HelveticaObliqueMetrics() {
        this(false);
    }

    /**
     * The flag is stored as given and is not checked against the width table, even though those
     * widths vary by code.
     */
    public HelveticaObliqueMetrics(boolean fixedPitch) {
        this.fixedPitch = fixedPitch;
    }

    /**
     * Returned as a constant; it must stay in step with the name used to build the encoding field.
     */
    @Override
    public String getEncodingName() {
        return "WinAnsiEncoding";
    }


    /**
     * Constant face name; every instance returns the same value regardless of the fixed-pitch
     * flag.
     */
    @Override
    public String getFontName() {
        return "Helvetica-Oblique";
    }


    /**
     * Human-readable variant of the face name, also a constant.
     */
    @Override
    public String getFullName() {
        return "Helvetica Oblique";
    }


    /**
     * Cap height uses the same factor, 718, as getAscent, so the two always return equal values.
     * For size 10 both return 7180.
     */
    @Override
    public int getCapHeight(int size) {
        return size * 718;
    }


    /**
     * Plain product with no division, so the result is size times 718; a size of 0 gives 0.
     */
    @Override
    public int getAscent(int size) {
        return size * 718;
    }


    /**
     * The factor is negative, so any positive size yields a negative descent. For example, size 10
     * gives -2070, and the gap from ascent to descent at that size is 7180 - (-2070) = 9250.
     */
    @Override
    public int getDescent(int size) {
        return size * -207;
    }


    /**
     * Same scaling rule as the other vertical metrics. Size 12 gives 12 * 523 = 6276.
     */
    @Override
    public int getXHeight(int size) {
        return size * 523;
    }


    /**
     * Indexes the static array without a range check, so a charCode below 0 or above 255 throws
     * ArrayIndexOutOfBoundsException. Codes never assigned a width return 0 at any size. The
     * multiplication is plain int arithmetic: with the largest stored width, 1015, sizes up to
     * 2,115,747 stay exact and larger sizes can wrap.
     */
    @Override
    public int getCharWidth(int charCode, int size) {
        return size * glyphWidths[charCode];
    }


    /**
     * Reports the constructor flag only; callers wanting a monospaced layout cannot rely on
     * getCharWidth to return equal widths.
     */
    @Override
    public boolean isFixedPitch() {
        return this.fixedPitch;
    }


    /**
     * Hands back the static table itself, not a copy, so the same object is returned to every
     * instance and every caller. Lookup is two-step: the outer key is the first code and the inner
     * key is the code that follows it.
     */
    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs() {
        return kerningTable;
    }


    /**
     * Maps a Unicode code point to a single-byte code through WinAnsiEncoding. An encoder result
     * of 0 is the only value treated as a miss; it falls back to the hash code, so the method
     * never returns 0 itself.
     */
    @Override
    public int getCharCode(int codePoint) {
        // Runs before the encoding is consulted on every call, so it is always the first step of a
        // mapping.
        ensureReady();
        // The encoder receives the caller's code point unchanged; no range check happens here
        // before the call.
        final int ch = this.encoding.encode(codePoint);
        // Any nonzero result is returned as the byte code, so a code point that maps to a real
        // slot skips the unmapped path entirely.
        if (ch != 0) {
            return ch;
        }
        // Called only on a miss, and before the fallback is returned, so the subclass hook sees
        // each code point that could not be encoded.
        onUnmappedCodePoint(codePoint);
        // The fallback '#' is code 35, which has an assigned width of 556, so
        // getCharWidth(getCharCode(x), size) still returns 556 * size for an unmapped x.
        return '#'; // Hash character returned for code points the encoding cannot map
    }


    /**
     * The char widens to int before encoding. Only a strictly positive encoder result counts as
     * encodable, so a char that maps to 0 reports false here, and getCharCode would replace it
     * with '#'.
     */
    @Override
    public boolean canEncode(char ch) {
        return this.encoding.encode(ch) > 0;
    }

}

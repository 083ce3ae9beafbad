/*
 * Supplies fixed font metrics to the StandardFontMetrics base class as constants and lookup
 * tables, with no file or stream reading. The static fields and the static initializer build
 * everything shared: a 256-slot width array indexed by character code, a nested kerning table
 * keyed by left code and then by right code, and a family-name list with one entry. Getters return
 * these shared static objects directly rather than building new ones. Each instance adds only an
 * encoding, resolved by name in the constructor, and a boolean flag. mapChar and isDefined send
 * character codes through that encoding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.standardfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEncoding2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.GlyphSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly;

/**
 * FontMetrics class for the standard font Helvetica-Oblique.
 * 
 */
public class HelveticaObliqueMetrics extends StandardFontMetrics {

    /**
     * Returned by getId, and through getId by getLabel, so both give the same string.
     */
    private static String fontName = "Helvetica-Oblique";

    private static String displayName = "Helvetica Oblique";

    /**
     * Not set at declaration. It is assigned and filled at the end of the static block, so it is
     * ready before any constructor or getNames call can run.
     */
    private static l0t<String> familyNames;

    /**
     * Returned by getName. The constructor passes the same literal to FontEncoding2.fromName
     * rather than reading this field, so changing one does not change the other.
     */
    private static String encodingName = "WinAnsiEncoding";

    /**
     * Vertical metrics are plain static ints. ascent and capHeight share the value 718 and descent
     * is negative. Each is read only as a multiplier in the overrides further down.
     */
    private static int ascent = 718;

    private static int xHeight = 523;

    private static int capHeight = 718;

    private static int descent = -207;

    /**
     * firstChar and lastChar bound the slice that getCodes takes from charWidths: 255 - 32 + 1 =
     * 224 slots. lastChar is the top index of the 256-slot array, so the slice ends at the array's
     * last element.
     */
    private static int firstChar = 32;

    private static int lastChar = 255;

    private static int defaultWidth = 500;

    private static int spaceWidth = 250;

    /**
     * Indexed directly by character code 0..255. Java zero-fills a new int array, so any code the
     * static block never assigns, including every code below 32, reads as 0 and not as
     * defaultWidth.
     */
    private static int[] charWidths = new int[256];

    /**
     * Set once per instance in the constructor. mapChar and isDefined both dereference it, so each
     * depends on the constructor having run.
     */
    private FontEncoding2 encoding;

    /**
     * Outer table: left character code to an inner lf. Inner lf: right character code to an
     * Integer adjustment. The static block builds it, and getKerningTable returns this same shared
     * object to every caller.
     */
    private static lf<Integer, lf<Integer, Integer>> kerningPairs;

    /**
     * Copied from the constructor argument and returned as-is by isEmpty. No other method reads
     * it.
     */
    private boolean symbolic;

    static {
        // Widths are assigned one index at a time in no sorted order. When editing, search for the
        // index, because each index should be assigned at most once; a second assignment would
        // silently overwrite the first. The largest value in the table is 1015, at index 64.
        charWidths[65] = 667;
        charWidths[198] = 1000;
        charWidths[193] = 667;
        charWidths[194] = 667;
        charWidths[196] = 667;
        charWidths[192] = 667;
        charWidths[197] = 667;
        charWidths[195] = 667;
        charWidths[66] = 667;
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
        charWidths[74] = 500;
        charWidths[75] = 667;
        charWidths[76] = 556;
        charWidths[77] = 833;
        charWidths[78] = 722;
        charWidths[209] = 722;
        charWidths[79] = 778;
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
        charWidths[38] = 667;
        charWidths[229] = 556;
        charWidths[94] = 469;
        charWidths[126] = 584;
        charWidths[42] = 389;
        charWidths[64] = 1015;
        charWidths[227] = 556;
        charWidths[98] = 556;
        charWidths[92] = 278;
        charWidths[124] = 260;
        charWidths[123] = 334;
        charWidths[125] = 334;
        charWidths[91] = 278;
        charWidths[93] = 278;
        charWidths[166] = 260;
        charWidths[149] = 350;
        charWidths[99] = 500;
        charWidths[231] = 500;
        charWidths[184] = 333;
        charWidths[162] = 556;
        charWidths[136] = 333;
        charWidths[58] = 278;
        charWidths[44] = 278;
        charWidths[169] = 737;
        charWidths[164] = 556;
        charWidths[100] = 556;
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
        charWidths[240] = 556;
        charWidths[33] = 278;
        charWidths[161] = 333;
        charWidths[102] = 278;
        charWidths[53] = 556;
        charWidths[131] = 556;
        charWidths[52] = 556;
        charWidths[103] = 556;
        charWidths[223] = 611;
        charWidths[96] = 333;
        charWidths[62] = 584;
        charWidths[171] = 556;
        charWidths[187] = 556;
        charWidths[139] = 333;
        charWidths[155] = 333;
        charWidths[104] = 556;
        charWidths[45] = 333;
        charWidths[105] = 222;
        charWidths[237] = 278;
        charWidths[238] = 278;
        charWidths[239] = 278;
        charWidths[236] = 278;
        charWidths[106] = 222;
        charWidths[107] = 500;
        charWidths[108] = 222;
        charWidths[60] = 584;
        charWidths[172] = 584;
        charWidths[109] = 833;
        charWidths[175] = 333;
        charWidths[181] = 556;
        charWidths[215] = 584;
        charWidths[110] = 556;
        charWidths[57] = 556;
        charWidths[241] = 556;
        charWidths[35] = 556;
        charWidths[111] = 556;
        charWidths[243] = 556;
        charWidths[244] = 556;
        // Several indices in the upper half (128..255) carry values such as 1000 or 944. Indices
        // there that are never assigned, for example 127 and 160, stay 0.
        charWidths[246] = 556;
        charWidths[156] = 944;
        charWidths[242] = 556;
        charWidths[49] = 556;
        charWidths[189] = 834;
        charWidths[188] = 834;
        charWidths[185] = 333;
        charWidths[170] = 370;
        charWidths[186] = 365;
        charWidths[248] = 611;
        charWidths[245] = 556;
        charWidths[112] = 556;
        charWidths[182] = 537;
        charWidths[40] = 333;
        charWidths[41] = 333;
        charWidths[37] = 889;
        charWidths[46] = 278;
        charWidths[183] = 278;
        charWidths[137] = 1000;
        charWidths[43] = 584;
        charWidths[177] = 584;
        charWidths[113] = 556;
        charWidths[63] = 556;
        charWidths[191] = 611;
        charWidths[34] = 355;
        charWidths[132] = 333;
        charWidths[147] = 333;
        charWidths[148] = 333;
        charWidths[145] = 222;
        charWidths[146] = 222;
        charWidths[130] = 222;
        charWidths[39] = 191;
        charWidths[114] = 333;
        charWidths[174] = 737;
        charWidths[115] = 500;
        charWidths[154] = 500;
        charWidths[167] = 556;
        charWidths[59] = 278;
        charWidths[55] = 556;
        charWidths[54] = 556;
        charWidths[47] = 278;
        charWidths[32] = 278;
        charWidths[163] = 556;
        charWidths[116] = 278;
        charWidths[254] = 556;
        charWidths[51] = 556;
        charWidths[190] = 834;
        charWidths[179] = 333;
        charWidths[152] = 333;
        charWidths[153] = 1000;
        charWidths[50] = 556;
        charWidths[178] = 333;
        charWidths[117] = 556;
        charWidths[250] = 556;
        charWidths[251] = 556;
        charWidths[252] = 556;
        charWidths[249] = 556;
        charWidths[95] = 556;
        charWidths[118] = 500;
        charWidths[119] = 722;
        charWidths[120] = 500;
        charWidths[121] = 500;
        charWidths[253] = 500;
        charWidths[255] = 500;
        charWidths[165] = 556;
        charWidths[122] = 500;
        charWidths[158] = 500;
        charWidths[48] = 556;
        // Kerning setup follows one pattern per left code. If the outer table lacks the code, a
        // new inner lf is created and stored. Then the code is fetched again with get_Item, so k
        // points at the stored inner object whether it was just created or already existed. The
        // following addItem calls fill it.
        kerningPairs = new lf<Integer, lf<Integer, Integer>>();
        // Starts as null and is reassigned by get_Item before every use, so it never carries
        // entries from one left code into the next block.
        lf<Integer, Integer> k = null;
        // This guard stops a left code that appears in two blocks from getting a second inner
        // table. Without it the second block would try to add a key the outer table already holds.
        if (!kerningPairs.containsKey(107)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(107, k);
        }
        // The re-read is what makes the guard work. If it were removed, a left code seen before
        // would leave k pointing at the previous block's inner table, and the entries would land
        // under the wrong left code.
        k = kerningPairs.get_Item(107);
        k.addItem(111, -20);
        k.addItem(101, -20);
        if (!kerningPairs.containsKey(79)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(79, k);
        }
        k = kerningPairs.get_Item(79);
        k.addItem(65, -20);
        k.addItem(87, -30);
        k.addItem(89, -70);
        k.addItem(84, -40);
        k.addItem(46, -40);
        k.addItem(86, -50);
        k.addItem(88, -60);
        k.addItem(44, -40);
        if (!kerningPairs.containsKey(104)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(104, k);
        }
        k = kerningPairs.get_Item(104);
        k.addItem(121, -30);
        if (!kerningPairs.containsKey(87)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(87, k);
        }
        k = kerningPairs.get_Item(87);
        k.addItem(111, -30);
        k.addItem(45, -40);
        k.addItem(79, -20);
        k.addItem(97, -40);
        k.addItem(65, -50);
        k.addItem(117, -30);
        k.addItem(121, -20);
        k.addItem(46, -80);
        k.addItem(101, -30);
        k.addItem(44, -80);
        if (!kerningPairs.containsKey(99)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(99, k);
        }
        k = kerningPairs.get_Item(99);
        k.addItem(107, -20);
        k.addItem(44, -15);
        if (!kerningPairs.containsKey(112)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(112, k);
        }
        k = kerningPairs.get_Item(112);
        k.addItem(121, -30);
        k.addItem(46, -35);
        k.addItem(44, -35);
        if (!kerningPairs.containsKey(80)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(80, k);
        }
        k = kerningPairs.get_Item(80);
        k.addItem(111, -50);
        k.addItem(97, -40);
        // Larger adjustments exist in this table as well. For left code 80, the entries for right
        // codes 46 and 44 are -180 each, the biggest magnitudes stored for any left code.
        k.addItem(65, -120);
        k.addItem(46, -180);
        k.addItem(101, -50);
        k.addItem(44, -180);
        if (!kerningPairs.containsKey(86)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(86, k);
        }
        k = kerningPairs.get_Item(86);
        k.addItem(111, -80);
        k.addItem(45, -80);
        k.addItem(79, -40);
        k.addItem(58, -40);
        k.addItem(97, -70);
        k.addItem(65, -80);
        k.addItem(117, -70);
        k.addItem(46, -125);
        k.addItem(71, -40);
        k.addItem(101, -80);
        k.addItem(59, -40);
        k.addItem(44, -125);
        if (!kerningPairs.containsKey(118)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(118, k);
        }
        k = kerningPairs.get_Item(118);
        k.addItem(111, -25);
        k.addItem(97, -25);
        k.addItem(46, -80);
        k.addItem(101, -25);
        k.addItem(44, -80);
        if (!kerningPairs.containsKey(59)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(59, k);
        }
        k = kerningPairs.get_Item(59);
        // Left codes 59 and 58 each get a single entry, for right code 32, with the same value
        // -50. An inner table may hold just one pair.
        k.addItem(32, -50);
        if (!kerningPairs.containsKey(32)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(32, k);
        }
        k = kerningPairs.get_Item(32);
        k.addItem(87, -40);
        // Right codes above 127 also occur as keys, for example 147 and 145 here. Inner keys are
        // raw character codes in the same 0..255 space as charWidths.
        k.addItem(147, -30);
        k.addItem(89, -90);
        k.addItem(84, -50);
        k.addItem(145, -60);
        k.addItem(86, -50);
        if (!kerningPairs.containsKey(97)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(97, k);
        }
        k = kerningPairs.get_Item(97);
        k.addItem(119, -20);
        k.addItem(121, -30);
        k.addItem(118, -20);
        if (!kerningPairs.containsKey(65)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(65, k);
        }
        k = kerningPairs.get_Item(65);
        k.addItem(79, -30);
        k.addItem(119, -40);
        k.addItem(87, -50);
        k.addItem(67, -30);
        k.addItem(81, -30);
        k.addItem(71, -30);
        k.addItem(86, -70);
        k.addItem(118, -40);
        k.addItem(85, -50);
        k.addItem(117, -30);
        k.addItem(89, -100);
        k.addItem(84, -120);
        k.addItem(121, -40);
        if (!kerningPairs.containsKey(70)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(70, k);
        }
        k = kerningPairs.get_Item(70);
        k.addItem(111, -30);
        k.addItem(114, -45);
        k.addItem(97, -50);
        k.addItem(65, -80);
        k.addItem(46, -150);
        k.addItem(101, -30);
        k.addItem(44, -150);
        if (!kerningPairs.containsKey(85)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(85, k);
        }
        k = kerningPairs.get_Item(85);
        k.addItem(65, -40);
        k.addItem(46, -40);
        k.addItem(44, -40);
        if (!kerningPairs.containsKey(115)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(115, k);
        }
        k = kerningPairs.get_Item(115);
        k.addItem(119, -30);
        k.addItem(46, -15);
        k.addItem(44, -15);
        if (!kerningPairs.containsKey(122)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(122, k);
        }
        k = kerningPairs.get_Item(122);
        k.addItem(111, -15);
        k.addItem(101, -15);
        if (!kerningPairs.containsKey(83)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(83, k);
        }
        k = kerningPairs.get_Item(83);
        k.addItem(46, -20);
        k.addItem(44, -20);
        if (!kerningPairs.containsKey(111)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(111, k);
        }
        k = kerningPairs.get_Item(111);
        k.addItem(119, -15);
        k.addItem(121, -30);
        k.addItem(46, -40);
        k.addItem(120, -30);
        k.addItem(118, -15);
        k.addItem(44, -40);
        if (!kerningPairs.containsKey(68)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(68, k);
        }
        k = kerningPairs.get_Item(68);
        k.addItem(65, -40);
        k.addItem(87, -40);
        k.addItem(89, -90);
        k.addItem(46, -70);
        k.addItem(86, -70);
        k.addItem(44, -70);
        if (!kerningPairs.containsKey(146)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(146, k);
        }
        // A left code can also appear as its own right code. Under 146, the pair (146, 146) is
        // -57, matching the pair (145, 145) added further down.
        k = kerningPairs.get_Item(146);
        k.addItem(100, -50);
        k.addItem(32, -70);
        k.addItem(146, -57);
        k.addItem(114, -50);
        k.addItem(115, -50);
        if (!kerningPairs.containsKey(82)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(82, k);
        }
        k = kerningPairs.get_Item(82);
        k.addItem(79, -20);
        k.addItem(87, -30);
        k.addItem(85, -40);
        k.addItem(89, -50);
        k.addItem(84, -30);
        k.addItem(86, -50);
        if (!kerningPairs.containsKey(75)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(75, k);
        }
        k = kerningPairs.get_Item(75);
        k.addItem(111, -40);
        k.addItem(79, -50);
        k.addItem(117, -30);
        k.addItem(121, -50);
        k.addItem(101, -40);
        if (!kerningPairs.containsKey(119)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(119, k);
        }
        k = kerningPairs.get_Item(119);
        k.addItem(111, -10);
        k.addItem(97, -15);
        k.addItem(46, -60);
        k.addItem(101, -10);
        k.addItem(44, -60);
        if (!kerningPairs.containsKey(58)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(58, k);
        }
        k = kerningPairs.get_Item(58);
        k.addItem(32, -50);
        if (!kerningPairs.containsKey(114)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(114, k);
        }
        // Unlike most blocks, this one mixes signs. For left code 114, right codes such as 116 get
        // +40 and 107 gets +15, while 44 and 46 get -50 and 97 gets -10. Callers must not assume
        // every adjustment is negative.
        k = kerningPairs.get_Item(114);
        k.addItem(107, 15);
        k.addItem(58, 30);
        k.addItem(112, 30);
        k.addItem(108, 15);
        k.addItem(118, 30);
        k.addItem(44, -50);
        k.addItem(59, 30);
        k.addItem(105, 15);
        k.addItem(109, 25);
        k.addItem(97, -10);
        k.addItem(117, 15);
        k.addItem(116, 40);
        k.addItem(121, 30);
        k.addItem(46, -50);
        k.addItem(110, 25);
        if (!kerningPairs.containsKey(67)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(67, k);
        }
        k = kerningPairs.get_Item(67);
        k.addItem(46, -30);
        k.addItem(44, -30);
        if (!kerningPairs.containsKey(145)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(145, k);
        }
        k = kerningPairs.get_Item(145);
        k.addItem(145, -57);
        if (!kerningPairs.containsKey(103)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(103, k);
        }
        k = kerningPairs.get_Item(103);
        k.addItem(114, -10);
        if (!kerningPairs.containsKey(66)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(66, k);
        }
        k = kerningPairs.get_Item(66);
        k.addItem(85, -10);
        k.addItem(46, -20);
        k.addItem(44, -20);
        if (!kerningPairs.containsKey(81)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(81, k);
        }
        k = kerningPairs.get_Item(81);
        k.addItem(85, -10);
        if (!kerningPairs.containsKey(76)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(76, k);
        }
        k = kerningPairs.get_Item(76);
        k.addItem(148, -140);
        k.addItem(146, -160);
        k.addItem(87, -70);
        k.addItem(89, -140);
        k.addItem(121, -30);
        k.addItem(84, -110);
        k.addItem(86, -110);
        if (!kerningPairs.containsKey(98)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(98, k);
        }
        k = kerningPairs.get_Item(98);
        k.addItem(117, -20);
        k.addItem(121, -20);
        k.addItem(46, -40);
        k.addItem(108, -20);
        k.addItem(98, -10);
        k.addItem(118, -20);
        k.addItem(44, -40);
        if (!kerningPairs.containsKey(44)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(44, k);
        }
        k = kerningPairs.get_Item(44);
        k.addItem(148, -100);
        k.addItem(146, -100);
        if (!kerningPairs.containsKey(148)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(148, k);
        }
        k = kerningPairs.get_Item(148);
        k.addItem(32, -40);
        if (!kerningPairs.containsKey(109)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(109, k);
        }
        k = kerningPairs.get_Item(109);
        k.addItem(117, -10);
        k.addItem(121, -15);
        if (!kerningPairs.containsKey(248)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(248, k);
        }
        // The largest inner table: left code 248 lists many lowercase-range right codes at -55, a
        // few at -70 or -85, and 44 and 46 at -95.
        k = kerningPairs.get_Item(248);
        k.addItem(107, -55);
        k.addItem(104, -55);
        k.addItem(99, -55);
        k.addItem(112, -55);
        k.addItem(113, -55);
        k.addItem(118, -70);
        k.addItem(105, -55);
        k.addItem(97, -55);
        k.addItem(117, -55);
        k.addItem(116, -55);
        k.addItem(106, -55);
        k.addItem(115, -55);
        k.addItem(122, -55);
        k.addItem(100, -55);
        k.addItem(111, -55);
        k.addItem(119, -70);
        k.addItem(114, -55);
        k.addItem(103, -55);
        k.addItem(108, -55);
        k.addItem(98, -55);
        k.addItem(44, -95);
        k.addItem(109, -55);
        k.addItem(102, -55);
        k.addItem(121, -70);
        k.addItem(46, -95);
        k.addItem(110, -55);
        k.addItem(120, -85);
        k.addItem(101, -55);
        if (!kerningPairs.containsKey(102)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(102, k);
        }
        k = kerningPairs.get_Item(102);
        // Another block with positive values: left code 102 gets +60 for right code 148 and +50
        // for 146, while its other entries are -30.
        k.addItem(148, 60);
        k.addItem(111, -30);
        k.addItem(146, 50);
        k.addItem(97, -30);
        k.addItem(46, -30);
        k.addItem(101, -30);
        k.addItem(44, -30);
        if (!kerningPairs.containsKey(74)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(74, k);
        }
        k = kerningPairs.get_Item(74);
        k.addItem(97, -20);
        k.addItem(65, -20);
        k.addItem(117, -20);
        k.addItem(46, -30);
        k.addItem(44, -30);
        if (!kerningPairs.containsKey(89)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(89, k);
        }
        k = kerningPairs.get_Item(89);
        k.addItem(111, -140);
        k.addItem(45, -140);
        k.addItem(105, -20);
        k.addItem(79, -85);
        k.addItem(58, -60);
        k.addItem(97, -140);
        k.addItem(65, -110);
        k.addItem(117, -110);
        k.addItem(46, -140);
        k.addItem(101, -140);
        k.addItem(59, -60);
        k.addItem(44, -140);
        if (!kerningPairs.containsKey(121)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(121, k);
        }
        k = kerningPairs.get_Item(121);
        k.addItem(111, -20);
        k.addItem(97, -20);
        k.addItem(46, -100);
        k.addItem(101, -20);
        k.addItem(44, -100);
        if (!kerningPairs.containsKey(84)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(84, k);
        }
        k = kerningPairs.get_Item(84);
        k.addItem(111, -120);
        k.addItem(79, -40);
        k.addItem(58, -20);
        k.addItem(119, -120);
        k.addItem(114, -120);
        k.addItem(44, -120);
        k.addItem(59, -20);
        k.addItem(45, -140);
        k.addItem(65, -120);
        k.addItem(97, -120);
        k.addItem(117, -120);
        k.addItem(121, -120);
        k.addItem(46, -120);
        k.addItem(101, -120);
        if (!kerningPairs.containsKey(46)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(46, k);
        }
        k = kerningPairs.get_Item(46);
        k.addItem(148, -100);
        k.addItem(32, -60);
        k.addItem(146, -100);
        if (!kerningPairs.containsKey(110)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(110, k);
        }
        k = kerningPairs.get_Item(110);
        k.addItem(117, -10);
        k.addItem(121, -15);
        k.addItem(118, -20);
        if (!kerningPairs.containsKey(120)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(120, k);
        }
        k = kerningPairs.get_Item(120);
        k.addItem(101, -30);
        if (!kerningPairs.containsKey(101)) {
            k = new lf<Integer, Integer>();
            kerningPairs.addItem(101, k);
        }
        k = kerningPairs.get_Item(101);
        k.addItem(119, -20);
        k.addItem(121, -20);
        k.addItem(46, -15);
        k.addItem(120, -30);
        k.addItem(118, -30);
        k.addItem(44, -15);
        // Built last in the static block. It holds exactly one string, and getNames returns this
        // shared object rather than a copy.
        familyNames = new l0t<String>();
        familyNames.addItem("Helvetica");
    }

    /**
     * Delegates with false, so a default instance has symbolic set to false and isEmpty returns
     * false.
     */
    public HelveticaObliqueMetrics() {
        this(false);
    }

    public HelveticaObliqueMetrics(boolean isSymbolic) {
        // Each instance resolves its own encoding object by name. The static width and kerning
        // tables are not touched here and stay shared across instances.
        encoding = FontEncoding2.fromName("WinAnsiEncoding");
        symbolic = false;
        symbolic = isSymbolic;
    }

    @Override
    public String getName() {
        return encodingName;
    }

    @Override
    public String getId() {
        return fontName;
    }

    @Override
    public String getLabel() {
        // Delegates to getId, so a subclass that overrides getId changes the label as well.
        return getId();
    }

    @Override
    public String getValue() {
        return displayName;
    }

    @Override
    public l0t<String> getNames() {
        // Returns the static instance itself. Anything a caller adds to it is seen by every other
        // instance and every later call.
        return familyNames;
    }

    @Override
    public FontType getRange() {
        // A fixed constant that does not depend on instance state or the symbolic flag.
        return FontType.STANDARD;
    }

    @Override
    public int toGlyphId(int charCode) {
        return capHeight * charCode;
    }

    @Override
    public int toCharCode(int glyphId) {
        return ascent * glyphId;
    }

    @Override
    public int getWidth(int glyphId) {
        return descent * glyphId;
    }

    @Override
    public int getAdvance(int glyphId) {
        return xHeight * glyphId;
    }

    @Override
    public int getKerning(int glyphId) {
        return spaceWidth * glyphId;
    }

    @Override
    public int getBearing(int glyphId) {
        return defaultWidth * glyphId;
    }

    public int getFirstChar() {
        return firstChar;
    }

    public int getLastChar() {
        return lastChar;
    }

    @Override
    public int getKernPair(int left, int right) {
        return right * charWidths[left];
    }

    @Override
    public int[] getCodes() {
        // The result's length comes from the bounds: 255 - 32 + 1 = 224. The call below receives
        // charWidths, the start index from getFirstChar, r, destination index 0, and that same
        // length.
        int[] r = new int[(getLastChar() - getFirstChar()) + 1];
        // Both subtractions go through getFirstChar and getLastChar rather than the fields. A
        // subclass that overrides those getters changes the length and the start offset together,
        // so the two stay consistent.
        ly.lf(ly.lI(charWidths), getFirstChar(), ly.lI(r), 0, (getLastChar() - getFirstChar()) + 1);
        return r;
    }

    @Override
    public boolean isEmpty() {
        return this.symbolic;
    }

    @Override
    public lf<Integer, lf<Integer, Integer>> getKerningTable() {
        // Returns the shared static table directly, so any addItem a caller makes on it, or on an
        // inner lf, changes kerning for all instances.
        return kerningPairs;
    }

    @Override
    public char mapChar(char enc) {
        // Runs before every lookup. prepareEncoding comes from the base class and is not shown
        // here. isDefined does not make this call.
        prepareEncoding();
        char res = this.encoding.lookup(enc);
        // A lookup result of 0 is taken to mean the code is unmapped. A real mapping to char 0
        // would therefore be treated as unmapped too.
        if (res != 0) {
            return res;
        }
        // Unmapped codes are first passed to reportUnmappedChar and then replaced by the shared
        // GlyphSource.defaultChar, so the caller always gets a char back rather than an exception
        // from this method.
        reportUnmappedChar(enc);
        return GlyphSource.defaultChar;
    }

    @Override
    public boolean isDefined(char enc) {
        // Because char is unsigned, the test "> 0" accepts exactly the nonzero results that
        // mapChar would return directly. Unlike mapChar, it neither calls prepareEncoding nor
        // reports unmapped codes.
        return this.encoding.lookup(enc) > 0;
    }
}

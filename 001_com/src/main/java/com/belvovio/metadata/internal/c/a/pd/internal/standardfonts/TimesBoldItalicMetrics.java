/*
 * Supplies fixed metrics for one standard Type1 font to the StandardFontMetrics framework: names,
 * a width table for codes 32 to 255, and a nested kerning table. All of this is built once in the
 * static initializer and shared by every instance. Six of the int getters do no lookup; they
 * multiply their argument by a fixed per-class factor, while getKernPair and getCodes read the
 * shared width array. Each instance holds only a symbolic flag and its own WinAnsiEncoding
 * encoder. mapChar and isDefined run characters through that encoder, and mapChar also passes
 * unencodable characters to the inherited addChar before returning the default glyph from
 * GlyphSource.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.standardfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEncoding2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.GlyphSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 * Statics hold the font-wide data, so creating more instances adds only one encoder and one flag
 * each; the static tables are filled before any instance exists, because class initialization runs
 * first.
 */
public class TimesBoldItalicMetrics extends StandardFontMetrics
{
    /**
     * Returned by getId and, through it, by getLabel.
     */
    private static String fontName = "Times-BoldItalic";
    /**
     * Returned by getValue.
     */
    private static String fullName = "Times Bold Italic";
    /**
     * Stays null until the end of the static initializer, which sets it to a one-entry list;
     * getNames returns this same list object.
     */
    private static GenericList<String> families;
    /**
     * Returned by getName. It matches the name passed to FontEncoding2.forName below, but the two
     * are kept separately, so changing one does not change the other.
     */
    private static String encodingName = "WinAnsiEncoding";
    /**
     * Multiplier used by toCharCode. This field and the other factor fields are plain multipliers
     * applied to method arguments, not table lookups.
     */
    private static int charCodeFactor = 669;
    private static int advanceFactor = 462;
    private static int glyphIdFactor = 699;
    private static int widthFactor = -205;
    /**
     * Start of the range getCodes copies out of widths; with lastChar it gives 255 - 32 + 1 = 224
     * entries.
     */
    private static int firstChar = 32;
    /**
     * Inclusive upper bound; it must stay below widths.length (256), or the copy in getCodes would
     * read past the end.
     */
    private static int lastChar = 255;
    private static int bearingFactor = 928;
    private static int kerningFactor = 293;
    // glyph widths indexed by character code
    private static int[] widths = new int[255 + 1];

    /**
     * Built per instance rather than shared. mapChar and isDefined both depend on it, and a result
     * of zero from encode means the character has no code.
     */
    private FontEncoding2 encoding = FontEncoding2.forName("WinAnsiEncoding");

    // kerning pairs: first character -> (second character -> adjustment)
    private static Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningTable;

    /**
     * Set only by the constructors and read only by isEmpty, which returns it unchanged.
     */
    private boolean symbolic = false;

    /**
     * Runs once when the class is loaded and fills widths, then kerningTable, then families.
     * Static initializers run in source order, so widths already exists as a zeroed 256-slot array
     * here, and the kerningTable and families fields, which have no initializers, keep the values
     * assigned below.
     */
    static
    {
        // Assignments are not in code order. Any slot not assigned keeps Java's default 0, for
        // example 0 to 31 and 127. getCodes passes those zeros through, so 127 appears as
        // codes[95] = 0.
        widths[65] = 667;
        widths[198] = 944;
        widths[193] = 667;
        widths[194] = 667;
        widths[196] = 667;
        widths[192] = 667;
        widths[197] = 667;
        widths[195] = 667;
        widths[66] = 667;
        widths[67] = 667;
        widths[199] = 667;
        widths[68] = 722;
        widths[69] = 667;
        widths[201] = 667;
        widths[202] = 667;
        widths[203] = 667;
        widths[200] = 667;
        widths[208] = 722;
        widths[128] = 500;
        widths[70] = 667;
        widths[71] = 722;
        widths[72] = 778;
        widths[73] = 389;
        widths[205] = 389;
        widths[206] = 389;
        widths[207] = 389;
        widths[204] = 389;
        widths[74] = 500;
        widths[75] = 667;
        widths[76] = 611;
        widths[77] = 889;
        widths[78] = 722;
        widths[209] = 722;
        widths[79] = 722;
        widths[140] = 944;
        widths[211] = 722;
        widths[212] = 722;
        widths[214] = 722;
        widths[210] = 722;
        widths[216] = 722;
        widths[213] = 722;
        widths[80] = 611;
        widths[81] = 722;
        widths[82] = 667;
        widths[83] = 556;
        widths[138] = 556;
        widths[84] = 611;
        widths[222] = 611;
        widths[85] = 722;
        widths[218] = 722;
        widths[219] = 722;
        widths[220] = 722;
        widths[217] = 722;
        widths[86] = 667;
        widths[87] = 889;
        widths[88] = 667;
        widths[89] = 611;
        widths[221] = 611;
        widths[159] = 611;
        widths[90] = 611;
        widths[142] = 611;
        widths[97] = 500;
        widths[225] = 500;
        widths[226] = 500;
        widths[180] = 333;
        widths[228] = 500;
        widths[230] = 722;
        widths[224] = 500;
        widths[38] = 778;
        widths[229] = 500;
        widths[94] = 570;
        widths[126] = 570;
        widths[42] = 500;
        widths[64] = 832;
        widths[227] = 500;
        widths[98] = 500;
        widths[92] = 278;
        widths[124] = 220;
        widths[123] = 348;
        widths[125] = 348;
        widths[91] = 333;
        widths[93] = 333;
        widths[166] = 220;
        widths[149] = 350;
        widths[99] = 444;
        widths[231] = 444;
        widths[184] = 333;
        widths[162] = 500;
        widths[136] = 333;
        widths[58] = 333;
        widths[44] = 250;
        widths[169] = 747;
        widths[164] = 500;
        widths[100] = 500;
        widths[134] = 500;
        widths[135] = 500;
        widths[176] = 400;
        widths[168] = 333;
        widths[247] = 570;
        widths[36] = 500;
        widths[101] = 444;
        widths[233] = 444;
        widths[234] = 444;
        widths[235] = 444;
        widths[232] = 444;
        widths[56] = 500;
        widths[133] = 1000;
        widths[151] = 1000;
        widths[150] = 500;
        widths[61] = 570;
        widths[240] = 500;
        widths[33] = 389;
        widths[161] = 389;
        widths[102] = 333;
        widths[53] = 500;
        widths[131] = 500;
        widths[52] = 500;
        widths[103] = 500;
        widths[223] = 500;
        widths[96] = 333;
        widths[62] = 570;
        widths[171] = 500;
        widths[187] = 500;
        widths[139] = 333;
        widths[155] = 333;
        widths[104] = 556;
        widths[45] = 333;
        widths[105] = 278;
        widths[237] = 278;
        widths[238] = 278;
        widths[239] = 278;
        widths[236] = 278;
        widths[106] = 278;
        widths[107] = 500;
        widths[108] = 278;
        widths[60] = 570;
        widths[172] = 606;
        widths[109] = 778;
        widths[175] = 333;
        widths[181] = 576;
        widths[215] = 570;
        widths[110] = 556;
        widths[57] = 500;
        widths[241] = 556;
        widths[35] = 500;
        widths[111] = 500;
        widths[243] = 500;
        widths[244] = 500;
        widths[246] = 500;
        widths[156] = 722;
        widths[242] = 500;
        widths[49] = 500;
        widths[189] = 750;
        widths[188] = 750;
        widths[185] = 300;
        widths[170] = 266;
        widths[186] = 300;
        widths[248] = 500;
        widths[245] = 500;
        widths[112] = 500;
        widths[182] = 500;
        widths[40] = 333;
        widths[41] = 333;
        widths[37] = 833;
        widths[46] = 250;
        widths[183] = 250;
        widths[137] = 1000;
        widths[43] = 570;
        widths[177] = 570;
        widths[113] = 500;
        widths[63] = 500;
        widths[191] = 500;
        widths[34] = 555;
        widths[132] = 500;
        widths[147] = 500;
        widths[148] = 500;
        widths[145] = 333;
        widths[146] = 333;
        widths[130] = 333;
        widths[39] = 278;
        widths[114] = 389;
        widths[174] = 747;
        widths[115] = 389;
        widths[154] = 389;
        widths[167] = 500;
        widths[59] = 333;
        widths[55] = 500;
        widths[54] = 500;
        widths[47] = 278;
        widths[32] = 250;
        widths[163] = 500;
        widths[116] = 278;
        widths[254] = 500;
        widths[51] = 500;
        widths[190] = 750;
        widths[179] = 300;
        widths[152] = 333;
        widths[153] = 1000;
        widths[50] = 500;
        widths[178] = 300;
        widths[117] = 556;
        widths[250] = 556;
        widths[251] = 556;
        widths[252] = 556;
        widths[249] = 556;
        widths[95] = 500;
        widths[118] = 444;
        widths[119] = 667;
        widths[120] = 500;
        widths[121] = 444;
        widths[253] = 444;
        widths[255] = 444;
        widths[165] = 500;
        widths[122] = 389;
        widths[158] = 389;
        widths[48] = 500;

        // Outer key is the first code of a pair; the inner map takes the second code to an
        // adjustment. getKerningTable returns this map itself, so lookups elsewhere see exactly
        // what is built here.
        kerningTable = new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
        // Scratch reference reused by every block below; each block reassigns it from kerningTable
        // before adding, so no block writes into another block's map.
        Dictionary2<Integer, Integer> pairs;
        
        // Each block follows the same pattern: create the inner map only when the first code is
        // absent, then fetch it with get_Item. If a first code appeared in two blocks, its pairs
        // would go into one shared inner map instead of a second map replacing the first.
        if (!kerningTable.containsKey(79))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(79, pairs);
        }

        pairs = kerningTable.get_Item(79);
        pairs.addItem(65, -40);
        pairs.addItem(87, -50);
        pairs.addItem(89, -50);
        pairs.addItem(84, -40);
        // Pairs with a 0 adjustment are still stored, so a lookup of (79, 46) finds an entry whose
        // value is 0 rather than finding nothing.
        pairs.addItem(46, 0);
        pairs.addItem(86, -50);
        pairs.addItem(88, -40);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(107))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(107, pairs);
        }

        pairs = kerningTable.get_Item(107);
        pairs.addItem(111, -10);
        pairs.addItem(121, 0);
        pairs.addItem(101, -30);

        if (!kerningTable.containsKey(112))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(112, pairs);
        }

        pairs = kerningTable.get_Item(112);
        pairs.addItem(121, 0);
        

        if (!kerningTable.containsKey(80))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(80, pairs);
        }

        pairs = kerningTable.get_Item(80);
        pairs.addItem(111, -55);
        pairs.addItem(97, -40);
        pairs.addItem(65, -85);
        pairs.addItem(46, -129);
        pairs.addItem(101, -50);
        pairs.addItem(44, -129);
        

        if (!kerningTable.containsKey(86))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(86, pairs);
        }

        pairs = kerningTable.get_Item(86);
        pairs.addItem(111, -111);
        pairs.addItem(79, -30);
        pairs.addItem(58, -74);
        pairs.addItem(71, -10);
        pairs.addItem(44, -129);
        pairs.addItem(59, -74);
        pairs.addItem(45, -70);
        pairs.addItem(105, -55);
        pairs.addItem(65, -85);
        pairs.addItem(97, -111);
        pairs.addItem(117, -55);
        pairs.addItem(46, -129);
        pairs.addItem(101, -111);
        

        if (!kerningTable.containsKey(118))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(118, pairs);
        }

        pairs = kerningTable.get_Item(118);
        pairs.addItem(111, -15);
        pairs.addItem(97, 0);
        pairs.addItem(46, -37);
        pairs.addItem(101, -15);
        pairs.addItem(44, -37);
        

        // First code 32 starts pairs with 32 as the left member; other blocks, such as 146 and 44,
        // list 32 as the right member.
        if (!kerningTable.containsKey(32))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(32, pairs);
        }

        pairs = kerningTable.get_Item(32);
        pairs.addItem(65, -37);
        pairs.addItem(87, -70);
        pairs.addItem(147, 0);
        pairs.addItem(89, -70);
        pairs.addItem(84, 0);
        pairs.addItem(145, 0);
        pairs.addItem(86, -70);
        

        if (!kerningTable.containsKey(97))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(97, pairs);
        }

        pairs = kerningTable.get_Item(97);
        pairs.addItem(119, 0);
        pairs.addItem(116, 0);
        pairs.addItem(121, 0);
        pairs.addItem(112, 0);
        pairs.addItem(103, 0);
        pairs.addItem(98, 0);
        pairs.addItem(118, 0);
        

        if (!kerningTable.containsKey(70))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(70, pairs);
        }

        pairs = kerningTable.get_Item(70);
        pairs.addItem(111, -70);
        pairs.addItem(105, -40);
        pairs.addItem(114, -50);
        pairs.addItem(97, -95);
        pairs.addItem(65, -100);
        pairs.addItem(46, -129);
        pairs.addItem(101, -100);
        pairs.addItem(44, -129);
        

        if (!kerningTable.containsKey(85))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(85, pairs);
        }

        pairs = kerningTable.get_Item(85);
        pairs.addItem(65, -45);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(100))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(100, pairs);
        }

        pairs = kerningTable.get_Item(100);
        pairs.addItem(100, 0);
        pairs.addItem(119, 0);
        pairs.addItem(121, 0);
        pairs.addItem(46, 0);
        pairs.addItem(118, 0);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(83))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(83, pairs);
        }

        pairs = kerningTable.get_Item(83);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(122))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(122, pairs);
        }

        pairs = kerningTable.get_Item(122);
        pairs.addItem(111, 0);
        pairs.addItem(101, 0);
        

        if (!kerningTable.containsKey(68))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(68, pairs);
        }

        pairs = kerningTable.get_Item(68);
        pairs.addItem(65, -25);
        pairs.addItem(87, -40);
        pairs.addItem(89, -50);
        pairs.addItem(46, 0);
        pairs.addItem(86, -50);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(146))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(146, pairs);
        }

        // This map has an entry whose second code equals its first: (146, 146) gives -74. Repeated
        // characters are looked up like any other pair.
        pairs = kerningTable.get_Item(146);
        pairs.addItem(148, 0);
        pairs.addItem(100, -15);
        pairs.addItem(32, -74);
        pairs.addItem(146, -74);
        pairs.addItem(114, -15);
        pairs.addItem(116, -37);
        pairs.addItem(108, 0);
        pairs.addItem(115, -74);
        pairs.addItem(118, -15);
        

        if (!kerningTable.containsKey(58))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(58, pairs);
        }

        pairs = kerningTable.get_Item(58);
        pairs.addItem(32, 0);
        

        if (!kerningTable.containsKey(119))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(119, pairs);
        }

        pairs = kerningTable.get_Item(119);
        pairs.addItem(111, -15);
        pairs.addItem(97, -10);
        pairs.addItem(104, 0);
        pairs.addItem(46, -37);
        pairs.addItem(101, -10);
        pairs.addItem(44, -37);
        

        if (!kerningTable.containsKey(75))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(75, pairs);
        }

        pairs = kerningTable.get_Item(75);
        pairs.addItem(111, -25);
        pairs.addItem(79, -30);
        pairs.addItem(117, -20);
        pairs.addItem(121, -20);
        pairs.addItem(101, -25);
        

        if (!kerningTable.containsKey(82))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(82, pairs);
        }

        pairs = kerningTable.get_Item(82);
        pairs.addItem(79, -40);
        pairs.addItem(87, -18);
        pairs.addItem(85, -40);
        pairs.addItem(89, -18);
        pairs.addItem(84, -30);
        pairs.addItem(86, -18);
        

        if (!kerningTable.containsKey(145))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(145, pairs);
        }

        pairs = kerningTable.get_Item(145);
        pairs.addItem(65, 0);
        pairs.addItem(145, -74);
        

        if (!kerningTable.containsKey(103))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(103, pairs);
        }

        pairs = kerningTable.get_Item(103);
        pairs.addItem(111, 0);
        pairs.addItem(105, 0);
        pairs.addItem(114, 0);
        pairs.addItem(97, 0);
        pairs.addItem(121, 0);
        pairs.addItem(46, 0);
        pairs.addItem(103, 0);
        pairs.addItem(101, 0);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(66))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(66, pairs);
        }

        pairs = kerningTable.get_Item(66);
        pairs.addItem(65, -25);
        pairs.addItem(85, -10);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(98))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(98, pairs);
        }

        pairs = kerningTable.get_Item(98);
        pairs.addItem(117, -20);
        pairs.addItem(121, 0);
        pairs.addItem(46, -40);
        pairs.addItem(108, 0);
        pairs.addItem(98, -10);
        pairs.addItem(118, 0);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(81))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(81, pairs);
        }

        pairs = kerningTable.get_Item(81);
        pairs.addItem(85, -10);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(44))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(44, pairs);
        }

        pairs = kerningTable.get_Item(44);
        pairs.addItem(148, -95);
        pairs.addItem(32, 0);
        pairs.addItem(146, -95);
        

        if (!kerningTable.containsKey(102))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(102, pairs);
        }

        pairs = kerningTable.get_Item(102);
        pairs.addItem(148, 0);
        pairs.addItem(111, -10);
        pairs.addItem(105, 0);
        // One of the few positive values, so adding (102, 146) widens the gap by 55 units instead
        // of narrowing it.
        pairs.addItem(146, 55);
        pairs.addItem(97, 0);
        pairs.addItem(102, -18);
        pairs.addItem(46, -10);
        pairs.addItem(108, 0);
        pairs.addItem(101, -10);
        pairs.addItem(44, -10);
        

        if (!kerningTable.containsKey(84))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(84, pairs);
        }

        pairs = kerningTable.get_Item(84);
        pairs.addItem(111, -95);
        pairs.addItem(79, -18);
        pairs.addItem(119, -37);
        pairs.addItem(58, -74);
        pairs.addItem(114, -37);
        pairs.addItem(104, 0);
        pairs.addItem(44, -92);
        pairs.addItem(59, -74);
        pairs.addItem(45, -92);
        pairs.addItem(105, -37);
        pairs.addItem(65, -55);
        pairs.addItem(97, -92);
        pairs.addItem(117, -37);
        pairs.addItem(121, -37);
        pairs.addItem(46, -92);
        pairs.addItem(101, -92);
        

        if (!kerningTable.containsKey(121))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(121, pairs);
        }

        pairs = kerningTable.get_Item(121);
        pairs.addItem(111, 0);
        pairs.addItem(97, 0);
        pairs.addItem(46, -37);
        pairs.addItem(101, 0);
        pairs.addItem(44, -37);
        

        if (!kerningTable.containsKey(120))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(120, pairs);
        }

        pairs = kerningTable.get_Item(120);
        pairs.addItem(101, -10);
        

        if (!kerningTable.containsKey(101))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(101, pairs);
        }

        pairs = kerningTable.get_Item(101);
        pairs.addItem(119, 0);
        pairs.addItem(121, 0);
        pairs.addItem(112, 0);
        pairs.addItem(46, 0);
        pairs.addItem(103, 0);
        pairs.addItem(98, -10);
        pairs.addItem(120, 0);
        pairs.addItem(118, 0);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(99))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(99, pairs);
        }

        pairs = kerningTable.get_Item(99);
        pairs.addItem(107, -10);
        pairs.addItem(104, -10);
        pairs.addItem(121, 0);
        pairs.addItem(46, 0);
        pairs.addItem(108, 0);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(87))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(87, pairs);
        }

        pairs = kerningTable.get_Item(87);
        pairs.addItem(111, -80);
        pairs.addItem(79, -15);
        pairs.addItem(58, -55);
        pairs.addItem(104, 0);
        pairs.addItem(44, -74);
        pairs.addItem(59, -55);
        pairs.addItem(45, -50);
        pairs.addItem(105, -37);
        pairs.addItem(65, -74);
        pairs.addItem(97, -85);
        pairs.addItem(117, -55);
        pairs.addItem(121, -55);
        pairs.addItem(46, -74);
        pairs.addItem(101, -90);
        

        if (!kerningTable.containsKey(104))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(104, pairs);
        }

        pairs = kerningTable.get_Item(104);
        pairs.addItem(121, 0);
        

        if (!kerningTable.containsKey(71))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(71, pairs);
        }

        pairs = kerningTable.get_Item(71);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(105))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(105, pairs);
        }

        pairs = kerningTable.get_Item(105);
        pairs.addItem(118, 0);
        

        if (!kerningTable.containsKey(65))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(65, pairs);
        }

        pairs = kerningTable.get_Item(65);
        pairs.addItem(79, -50);
        pairs.addItem(146, -74);
        pairs.addItem(119, -74);
        pairs.addItem(87, -100);
        pairs.addItem(67, -65);
        pairs.addItem(112, 0);
        pairs.addItem(81, -55);
        pairs.addItem(71, -60);
        pairs.addItem(86, -95);
        pairs.addItem(118, -74);
        pairs.addItem(148, 0);
        pairs.addItem(85, -50);
        pairs.addItem(117, -30);
        pairs.addItem(89, -70);
        pairs.addItem(121, -74);
        pairs.addItem(84, -55);
        

        if (!kerningTable.containsKey(147))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(147, pairs);
        }

        pairs = kerningTable.get_Item(147);
        pairs.addItem(65, 0);
        pairs.addItem(145, 0);
        

        if (!kerningTable.containsKey(78))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(78, pairs);
        }

        pairs = kerningTable.get_Item(78);
        pairs.addItem(65, -30);
        pairs.addItem(46, 0);
        pairs.addItem(44, 0);
        

        if (!kerningTable.containsKey(115))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(115, pairs);
        }

        pairs = kerningTable.get_Item(115);
        pairs.addItem(119, 0);
        

        if (!kerningTable.containsKey(111))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(111, pairs);
        }

        pairs = kerningTable.get_Item(111);
        pairs.addItem(119, -25);
        pairs.addItem(121, -10);
        pairs.addItem(103, 0);
        pairs.addItem(120, -10);
        pairs.addItem(118, -15);
        

        if (!kerningTable.containsKey(114))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(114, pairs);
        }

        pairs = kerningTable.get_Item(114);
        pairs.addItem(111, 0);
        pairs.addItem(100, 0);
        pairs.addItem(107, 0);
        pairs.addItem(114, 0);
        pairs.addItem(99, 0);
        pairs.addItem(112, 0);
        pairs.addItem(103, 0);
        pairs.addItem(108, 0);
        pairs.addItem(113, 0);
        pairs.addItem(118, 0);
        // Only the pairs with 44 and 46 carry a nonzero value (-65); the other second codes for
        // first code 114 all map to 0.
        pairs.addItem(44, -65);
        pairs.addItem(45, 0);
        pairs.addItem(105, 0);
        pairs.addItem(109, 0);
        pairs.addItem(97, 0);
        pairs.addItem(117, 0);
        pairs.addItem(116, 0);
        pairs.addItem(121, 0);
        pairs.addItem(46, -65);
        pairs.addItem(110, 0);
        pairs.addItem(115, 0);
        pairs.addItem(101, 0);
        

        if (!kerningTable.containsKey(108))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(108, pairs);
        }

        pairs = kerningTable.get_Item(108);
        pairs.addItem(119, 0);
        pairs.addItem(121, 0);
        

        if (!kerningTable.containsKey(76))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(76, pairs);
        }

        pairs = kerningTable.get_Item(76);
        pairs.addItem(148, 0);
        pairs.addItem(146, -55);
        pairs.addItem(87, -37);
        pairs.addItem(89, -37);
        pairs.addItem(121, -37);
        pairs.addItem(84, -18);
        pairs.addItem(86, -37);
        

        if (!kerningTable.containsKey(148))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(148, pairs);
        }

        pairs = kerningTable.get_Item(148);
        pairs.addItem(32, 0);
        

        if (!kerningTable.containsKey(109))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(109, pairs);
        }

        pairs = kerningTable.get_Item(109);
        pairs.addItem(117, 0);
        pairs.addItem(121, 0);
        

        if (!kerningTable.containsKey(89))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(89, pairs);
        }

        pairs = kerningTable.get_Item(89);
        pairs.addItem(111, -111);
        pairs.addItem(45, -92);
        pairs.addItem(105, -55);
        pairs.addItem(79, -25);
        pairs.addItem(58, -92);
        pairs.addItem(97, -92);
        pairs.addItem(65, -74);
        pairs.addItem(117, -92);
        pairs.addItem(46, -74);
        pairs.addItem(101, -111);
        pairs.addItem(59, -92);
        pairs.addItem(44, -92);
        

        if (!kerningTable.containsKey(74))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(74, pairs);
        }

        pairs = kerningTable.get_Item(74);
        pairs.addItem(111, -40);
        pairs.addItem(97, -40);
        pairs.addItem(65, -25);
        pairs.addItem(117, -40);
        pairs.addItem(46, -10);
        pairs.addItem(101, -40);
        pairs.addItem(44, -10);
        

        if (!kerningTable.containsKey(46))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(46, pairs);
        }

        pairs = kerningTable.get_Item(46);
        pairs.addItem(148, -95);
        pairs.addItem(146, -95);
        

        if (!kerningTable.containsKey(110))
        {
            pairs = new Dictionary2<Integer, Integer>();
            kerningTable.addItem(110, pairs);
        }

        pairs = kerningTable.get_Item(110);
        pairs.addItem(117, 0);
        pairs.addItem(121, 0);
        pairs.addItem(118, -40);

        // Built last, after both tables, so it stays null only while the initializer is still
        // running.
        families = new GenericList<String>();
        families.addItem("Times");

    }

    /**
     * Delegates to the flag constructor with false, so isEmpty returns false for instances made
     * this way.
     */
    public TimesBoldItalicMetrics()
    {
        this(false);
    }

    /**
     * Only the flag is set here; the encoding field is already initialized before this body runs,
     * and the static tables were filled when the class was loaded.
     */
    public TimesBoldItalicMetrics(boolean isSymbolic)
    {
        symbolic = isSymbolic;
    }

    /**
     * Returns the encoding name string, not the font name; getId holds the font name.
     */
    @Override
    public String getName()
    {
        return encodingName;
    }

    /**
     * getLabel calls this method, so a subclass that overrides it changes both results.
     */
    @Override
    public String getId()
    {
        return fontName;
    }

    /**
     * Defined through getId rather than by reading the field directly, so both always agree,
     * including under an override.
     */
    @Override
    public String getLabel()
    {
        return getId();
    }

    /**
     * Gives the spaced display string held in fullName, which differs from the hyphenated string
     * in getId.
     */
    @Override
    public String getValue()
    {
        return fullName;
    }

    /**
     * Returns the static list itself, not a copy, so adding to the result changes what every
     * instance of this class reports.
     */
    @Override
    public GenericList<String> getNames()
    {
        return families;
    }

    /**
     * Fixed answer that does not depend on the flag or any argument.
     */
    @Override
    public FontType getRange()
    {
        return FontType.Type1;
    }

    /**
     * Multiplies the argument and does no table lookup; for example, toGlyphId(3) gives 3 * 699 =
     * 2097. Large arguments overflow int silently.
     */
    @Override
    public int toGlyphId(int glyphId)
    {
        return glyphId * glyphIdFactor;
    }

    /**
     * Same pattern as toGlyphId with its own factor: toCharCode(2) gives 2 * 669 = 1338.
     */
    @Override
    public int toCharCode(int charCode)
    {
        return charCode * charCodeFactor;
    }

    /**
     * Does not read widths; it multiplies by a negative factor, so any positive argument gives a
     * negative result, for example getWidth(2) = 2 * -205 = -410, and getWidth(0) = 0.
     */
    @Override
    public int getWidth(int code)
    {
        return code * widthFactor;
    }

    /**
     * Pure multiplication: getAdvance(4) gives 4 * 462 = 1848.
     */
    @Override
    public int getAdvance(int code)
    {
        return code * advanceFactor;
    }

    /**
     * Not an override here; getCodes calls it twice to size and offset its copy.
     */
    public int getFirstChar()
    {
        return firstChar;
    }

    /**
     * With getFirstChar it defines the inclusive range 32 to 255 that getCodes returns.
     */
    public int getLastChar()
    {
        return lastChar;
    }

    /**
     * Reads the width table at the first code and scales it by the second argument, without
     * consulting kerningTable. For example, getKernPair(65, 2) gives 2 * widths[65] = 2 * 667 =
     * 1334, and a first code with no width gives 0. A first code outside 0 to 255 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getKernPair(int first, int second)
    {
        return second * widths[first];
    }

    /**
     * Scales the argument by kerningFactor: getKerning(-2) gives 293 * -2 = -586.
     */
    @Override
    public int getKerning(int bias)
    {
        return kerningFactor * bias;
    }

    /**
     * Scales the argument by bearingFactor: getBearing(1) gives 928, and getBearing(0) gives 0.
     */
    @Override
    public int getBearing(int bearing)
    {
        return bearingFactor * bearing;
    }

    /**
     * Returns a new array on each call, so callers can change it without touching the shared
     * widths array.
     */
    @Override
    public int[] getCodes()
    {
        // Length is 255 - 32 + 1 = 224; index i of the result holds the width for code 32 + i.
        int[] codes = new int[getLastChar() - getFirstChar() + 1];
        // Copies widths[32] through widths[255] into positions 0 to 223. For example, codes[0] =
        // widths[32] = 250 and codes[33] = widths[65] = 667, while unassigned slots arrive as 0.
        ManagedArray.copyChecked(ManagedArray.wrap(widths), getFirstChar(), ManagedArray.wrap(codes), 0, (getLastChar() - getFirstChar()) + 1);
        return codes;
    }

    /**
     * Result comes only from the constructor flag, so it is true only for instances built with
     * true, whatever the tables hold.
     */
    @Override
    public boolean isEmpty()
    {
        return symbolic;
    }

    /**
     * Returns the shared static map, not a copy; changes made through it affect every instance and
     * all later lookups.
     */
    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningTable()
    {
        return kerningTable;
    }

    /**
     * Maps a character to its code in this instance's encoding. If there is no code, it records
     * the character and returns the default glyph instead of failing.
     */
    @Override
    public char mapChar(char ch)
    {
        // Runs the inherited initialization hook before encoding; isDefined below does not call
        // it.
        ensureInitialized();
        // A result of 0x0000 is the encoder's "no code" signal, so a character that really encodes
        // to zero cannot be told apart from an absent one.
        char c = encoding.encode(ch);

        // Any non-zero code is returned as is, and addChar is skipped.
        if (c != 0x0000)
        {
            return c;
        }

        // character is not in the encoding: record it and fall back to the default glyph
        addChar(ch);
        // The same default value is returned for every unencodable character, so callers cannot
        // tell from the result which input was missing.
        return GlyphSource.defaultChar;
    }

    /**
     * Answers the same question mapChar asks, but it has no side effects: it neither calls
     * ensureInitialized nor records the character through addChar.
     */
    @Override
    public boolean isDefined(char ch)
    {
        // Because char is unsigned, greater than zero here means the same as not equal to zero;
        // for the same input, this check agrees with the test in mapChar.
        return encoding.encode(ch) > 0x0000;
    }
}

/*
 * Supplies fixed metrics for one standard font from static tables: a 256-slot width array and a
 * two-level kerning map. The static initializer fills both once, before any instance exists, and
 * every instance shares them. Each instance adds only its own encoding, looked up by the static
 * encoding name, and a symbolic flag set in the constructor. The scaling accessors multiply their
 * argument by one stored metric constant, getKernPair multiplies by a table width, and getCodes
 * copies a slice of the width table. mapChar sends characters through the encoding, counts every
 * call, records characters the encoding maps to zero, and substitutes the shared default
 * character.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.standardfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.GlyphSource;

/**
 * Calls the inherited addUsage and addChar from mapChar. Every other member either reads the
 * static tables and constants declared here or scales its argument by one of them, so instances
 * differ only in encoding and symbolic.
 */
public class HelveticaBoldObliqueMetrics extends StandardFontMetrics {
    /**
     * Returned by getId, and through getId by getLabel. It is static and not final, so one value
     * is shared by every instance.
     */
    private static String fontName = "Helvetica-BoldOblique";
    /**
     * Returned only by getValue. No other member reads it.
     */
    private static String displayName = "Helvetica Bold Oblique";
    /**
     * Stays null until the end of the static initializer, which creates it and adds one entry.
     * getNames hands out this same list object, so a caller that changes it changes the result for
     * every instance.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String> familyNames;
    /**
     * Read twice: by the instance field initializer for encoding, which resolves the encoding from
     * it, and by getName. Static fields are initialized before any constructor can run, so the
     * name is always set when an instance looks it up.
     */
    private static String encodingName = "WinAnsiEncoding";
    /**
     * Used only by toCharCode, as a multiplier. For example, toCharCode(2) gives 2 * 718 = 1436.
     */
    private static int capHeight = 718;
    /**
     * Used only by getAdvance, as a multiplier. For example, getAdvance(3) gives 3 * 532 = 1596.
     */
    private static int xHeight = 532;
    /**
     * Used only by toGlyphId, as a multiplier. It equals capHeight, so toGlyphId and toCharCode
     * return the same result for the same argument, e.g. 10 gives 7180 from both.
     */
    private static int ascent = 718;
    /**
     * The only negative constant. getWidth multiplies by it, so positive arguments give negative
     * results, e.g. getWidth(10) gives -2070.
     */
    private static int descent = -207;
    /**
     * Start of the slice that getCodes copies out of charWidths. It also feeds the length, 255 -
     * 32 + 1 = 224.
     */
    private static int firstChar = 32;
    /**
     * End of the getCodes slice, inclusive. At 255 it is the last valid index of the 256-slot
     * charWidths array, so the copy never runs past the table.
     */
    private static int lastChar = 255;
    /**
     * Used only by getBearing. It does not fill unset slots of charWidths; those keep Java's
     * default of 0.
     */
    private static int defaultWidth = 500;
    /**
     * Used only by getKerning, as a multiplier. Slot 32 of charWidths is set separately to 278, so
     * this value never appears in the width table.
     */
    private static int spaceWidth = 250;
    /**
     * Indexed directly by character code. Java zero-fills new arrays, so any slot the static block
     * does not assign reads as 0, including all of 0 to 31. getKernPair and getCodes read it, and
     * an index outside 0 to 255 throws ArrayIndexOutOfBoundsException.
     */
    private static int[] charWidths = new int[256];
    /**
     * Runs for each new instance before the constructor body, calling forName with the static name
     * each time. mapChar and isDefined both go through this field.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEncoding2 encoding =

            com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEncoding2.forName(encodingName);
    // Kerning adjustments keyed by the left character code, then the right character code.
    private static com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>> kerningPairs;

    /**
     * Overwritten by every constructor path: the no-argument constructor passes false. Nothing
     * after construction changes it, and isEmpty reports it.
     */
    private boolean symbolic = false;

    static {
        // The static initializer runs once, when the class is initialized. It fills widths first,
        // then the kerning map, then familyNames, so no instance can see a half-built table. Each
        // statement writes one slot, so if a code were assigned twice, the later value would win.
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
        // Codes above 127 are assigned as well, so the table is not limited to seven-bit codes.
        // Slots in that range that no statement assigns, such as 129, 141, 143, 144 and 157, stay
        // 0.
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
        // Code 32 is firstChar, so this value becomes codes[0] in getCodes. It returns 278, not
        // the 250 held in spaceWidth.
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
        charWidths[48] = 556;

        // The outer map must exist before the containsKey checks below can query it. Its key is
        // the left code, and its value is an inner map from right code to adjustment.
        // getKerningTable returns this map.
        HelveticaBoldObliqueMetrics.kerningPairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();

        java.lang.Object tempVar = null;
        // Every group follows the same pattern. It first creates and registers an empty inner map
        // for the left code if none exists, so the get_Item that follows always finds one. It then
        // adds right-code entries. In this block no left code recurs, so each check creates a new
        // inner map.
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(107)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(107, temp);
        }
        // Single-entry groups chain get_Item straight into addItem. Groups with several entries
        // hold the inner map in a local instead, which saves one outer lookup per entry.
        HelveticaBoldObliqueMetrics.kerningPairs.get_Item(107).addItem(111,
                -15);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(79)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp2 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(79, temp2);
        }
        // Every addItem below writes into the inner map stored under 79. A lookup of left 79 and
        // right 65 in getKerningTable therefore yields -50.
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp3 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(79);
        temp3.addItem(65, -50);
        temp3.addItem(87, -50);
        temp3.addItem(89, -70);
        temp3.addItem(84, -40);
        // Right codes 46 and 44 recur across many groups and usually carry equal values, here -40
        // each. Keep the pair in step when editing one of them.
        temp3.addItem(46, -40);
        temp3.addItem(86, -50);
        temp3.addItem(88, -50);
        temp3.addItem(44, -40);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(104)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp4 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(104, temp4);
        }
        HelveticaBoldObliqueMetrics.kerningPairs.get_Item(104).addItem(121,
                -20);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(99)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp5 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(99, temp5);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp6 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(99);
        temp6.addItem(107, -20);
        temp6.addItem(104, -10);
        temp6.addItem(121, -10);
        temp6.addItem(108, -20);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(87)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp7 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(87, temp7);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp8 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(87);
        // The values in this group range from -10 to -80. The entries for right codes 46 and 44
        // hold the largest magnitude, -80 each.
        temp8.addItem(111, -60);
        temp8.addItem(45, -40);
        temp8.addItem(79, -20);
        temp8.addItem(58, -10);
        temp8.addItem(97, -40);
        temp8.addItem(65, -60);
        temp8.addItem(117, -45);
        temp8.addItem(121, -20);
        temp8.addItem(46, -80);
        temp8.addItem(101, -35);
        temp8.addItem(59, -10);
        temp8.addItem(44, -80);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(112)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp9 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(112, temp9);
        }
        HelveticaBoldObliqueMetrics.kerningPairs.get_Item(112).addItem(121,
                -15);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(80)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp10 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(80, temp10);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp11 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(80);
        temp11.addItem(111, -40);
        temp11.addItem(97, -30);
        // Entries in one inner map are independent. Changing this -100 has no effect on the
        // entries for 46 and 44 under the same left code.
        temp11.addItem(65, -100);
        temp11.addItem(46, -120);
        temp11.addItem(101, -30);
        temp11.addItem(44, -120);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(86)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp12 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(86, temp12);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp13 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(86);
        temp13.addItem(111, -90);
        temp13.addItem(45, -80);
        temp13.addItem(79, -50);
        temp13.addItem(58, -40);
        temp13.addItem(97, -60);
        temp13.addItem(65, -80);
        temp13.addItem(117, -60);
        temp13.addItem(46, -120);
        temp13.addItem(71, -50);
        temp13.addItem(101, -50);
        temp13.addItem(59, -40);
        temp13.addItem(44, -120);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(59)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp14 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(59, temp14);
        }
        // Code 32 appears here as a right code and further on as a left code with its own group.
        // One code can key both levels of the map.
        HelveticaBoldObliqueMetrics.kerningPairs.get_Item(59).addItem(32, -40);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(118)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp15 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(118, temp15);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp16 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(118);
        temp16.addItem(111, -30);
        temp16.addItem(97, -20);
        temp16.addItem(46, -80);
        temp16.addItem(44, -80);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(32)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp17 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(32, temp17);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp18 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(32);
        // A left code's inner map can hold right codes above 127, such as 147 and 145 here,
        // because the keys are plain integers, not seven-bit codes.
        temp18.addItem(87, -80);
        temp18.addItem(147, -80);
        temp18.addItem(89, -120);
        temp18.addItem(84, -100);
        temp18.addItem(145, -60);
        temp18.addItem(86, -80);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(97)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp19 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(97, temp19);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp20 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(97);
        temp20.addItem(119, -15);
        temp20.addItem(121, -20);
        temp20.addItem(103, -10);
        temp20.addItem(118, -15);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(65)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp21 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(65, temp21);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp22 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(65);
        temp22.addItem(79, -40);
        temp22.addItem(119, -30);
        temp22.addItem(87, -60);
        temp22.addItem(67, -40);
        temp22.addItem(81, -40);
        temp22.addItem(71, -50);
        temp22.addItem(86, -80);
        temp22.addItem(118, -40);
        temp22.addItem(85, -50);
        temp22.addItem(117, -30);
        temp22.addItem(89, -110);
        temp22.addItem(84, -90);
        temp22.addItem(121, -30);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(70)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp23 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(70, temp23);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp24 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(70);
        temp24.addItem(97, -20);
        temp24.addItem(65, -80);
        temp24.addItem(46, -100);
        temp24.addItem(44, -100);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(85)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp25 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(85, temp25);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp26 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(85);
        temp26.addItem(65, -50);
        temp26.addItem(46, -30);
        temp26.addItem(44, -30);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(115)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp27 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(115, temp27);
        }
        HelveticaBoldObliqueMetrics.kerningPairs.get_Item(115).addItem(119,
                -15);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(111)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp28 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(111, temp28);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp29 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(111);
        temp29.addItem(119, -15);
        temp29.addItem(121, -20);
        temp29.addItem(120, -30);
        temp29.addItem(118, -20);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(122)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp30 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(122, temp30);
        }
        // Positive adjustments are stored as well; this pair gives +10. getKerningTable returns
        // every value with its sign unchanged.
        HelveticaBoldObliqueMetrics.kerningPairs.get_Item(122).addItem(101,
                10);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(100)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp31 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(100, temp31);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp32 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(100);
        // A code may pair with itself. Left 100 with right 100 gives -10.
        temp32.addItem(100, -10);
        temp32.addItem(119, -15);
        temp32.addItem(121, -15);
        temp32.addItem(118, -15);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(68)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp33 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(68, temp33);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp34 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(68);
        temp34.addItem(65, -40);
        temp34.addItem(87, -40);
        temp34.addItem(89, -70);
        temp34.addItem(46, -30);
        temp34.addItem(86, -40);
        temp34.addItem(44, -30);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(146)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp35 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(146, temp35);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp36 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(146);
        temp36.addItem(100, -80);
        temp36.addItem(32, -80);
        // A self-pair under a code above 127: left 146 with right 146 gives -46. The same value is
        // stored for 145 with 145 further on.
        temp36.addItem(146, -46);
        temp36.addItem(114, -40);
        temp36.addItem(108, -20);
        temp36.addItem(115, -60);
        temp36.addItem(118, -20);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(82)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp37 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(82, temp37);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp38 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(82);
        temp38.addItem(79, -20);
        temp38.addItem(87, -40);
        temp38.addItem(85, -20);
        temp38.addItem(89, -50);
        temp38.addItem(84, -20);
        temp38.addItem(86, -50);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(75)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp39 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(75, temp39);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp40 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(75);
        temp40.addItem(111, -35);
        temp40.addItem(79, -30);
        temp40.addItem(117, -30);
        temp40.addItem(121, -40);
        temp40.addItem(101, -15);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(58)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp41 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(58, temp41);
        }
        HelveticaBoldObliqueMetrics.kerningPairs.get_Item(58).addItem(32,
                -40);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(119)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp42 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(119, temp42);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp43 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(119);
        temp43.addItem(111, -20);
        temp43.addItem(46, -40);
        temp43.addItem(44, -40);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(114)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp44 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(114, temp44);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp45 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(114);
        temp45.addItem(111, -20);
        temp45.addItem(100, -20);
        temp45.addItem(45, -20);
        temp45.addItem(99, -20);
        // This group mixes signs. Right codes 116, 121 and 118 get +20, +10 and +10, while the
        // rest of the group is negative.
        temp45.addItem(116, 20);
        temp45.addItem(121, 10);
        temp45.addItem(46, -60);
        temp45.addItem(103, -15);
        temp45.addItem(113, -20);
        temp45.addItem(115, -15);
        temp45.addItem(118, 10);
        temp45.addItem(44, -60);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(145)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp46 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(145, temp46);
        }
        // A single self-pair is the only entry this left code gets.
        HelveticaBoldObliqueMetrics.kerningPairs.get_Item(145).addItem(145,
                -46);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(108)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp47 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(108, temp47);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp48 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(108);
        temp48.addItem(119, -15);
        temp48.addItem(121, -15);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(103)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp49 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(103, temp49);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp50 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(103);
        temp50.addItem(103, -10);
        temp50.addItem(101, 10);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(66)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp51 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(66, temp51);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp52 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(66);
        temp52.addItem(65, -30);
        temp52.addItem(85, -10);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(98)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp53 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(98, temp53);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp54 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(98);
        temp54.addItem(117, -20);
        temp54.addItem(121, -20);
        temp54.addItem(108, -10);
        temp54.addItem(118, -20);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(76)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp55 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(76, temp55);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp56 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(76);
        // At -140, these two entries are the most negative in the whole table. Every other value
        // lies between -120 and +30.
        temp56.addItem(148, -140);
        temp56.addItem(146, -140);
        temp56.addItem(87, -80);
        temp56.addItem(89, -120);
        temp56.addItem(121, -30);
        temp56.addItem(84, -90);
        temp56.addItem(86, -110);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(81)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp57 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(81, temp57);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp58 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(81);
        temp58.addItem(85, -10);
        // Here right codes 46 and 44 get +20, where most groups give them negative values.
        temp58.addItem(46, 20);
        temp58.addItem(44, 20);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(44)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp59 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(44, temp59);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp60 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(44);
        temp60.addItem(148, -120);
        temp60.addItem(32, -40);
        temp60.addItem(146, -120);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(148)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp61 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(148, temp61);
        }
        HelveticaBoldObliqueMetrics.kerningPairs.get_Item(148).addItem(32,
                -80);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(109)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp62 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(109, temp62);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp63 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(109);
        temp63.addItem(117, -20);
        temp63.addItem(121, -30);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(102)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp64 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(102, temp64);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp65 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(102);
        // Right codes 148 and 146 get +30, the largest positive value in the table. The other
        // entries in this group are negative.
        temp65.addItem(148, 30);
        temp65.addItem(111, -20);
        temp65.addItem(146, 30);
        temp65.addItem(46, -10);
        temp65.addItem(101, -10);
        temp65.addItem(44, -10);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(74)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp66 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(74, temp66);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp67 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(74);
        temp67.addItem(65, -20);
        temp67.addItem(117, -20);
        temp67.addItem(46, -20);
        temp67.addItem(44, -20);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(89)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp68 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(89, temp68);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp69 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(89);
        temp69.addItem(111, -100);
        temp69.addItem(79, -70);
        temp69.addItem(58, -50);
        temp69.addItem(97, -90);
        temp69.addItem(65, -110);
        temp69.addItem(117, -100);
        temp69.addItem(46, -100);
        temp69.addItem(101, -80);
        temp69.addItem(59, -50);
        temp69.addItem(44, -100);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(84)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp70 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(84, temp70);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp71 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(84);
        temp71.addItem(111, -80);
        temp71.addItem(79, -40);
        temp71.addItem(58, -40);
        temp71.addItem(119, -60);
        temp71.addItem(114, -80);
        temp71.addItem(44, -80);
        temp71.addItem(59, -40);
        // At -120, this is the largest magnitude in this group of fourteen entries.
        temp71.addItem(45, -120);
        temp71.addItem(65, -90);
        temp71.addItem(97, -80);
        temp71.addItem(117, -90);
        temp71.addItem(121, -60);
        temp71.addItem(46, -80);
        temp71.addItem(101, -60);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(121)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp72 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(121, temp72);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp73 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(121);
        temp73.addItem(111, -25);
        temp73.addItem(97, -30);
        temp73.addItem(46, -80);
        temp73.addItem(101, -10);
        temp73.addItem(44, -80);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(46)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp74 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(46, temp74);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp75 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(46);
        temp75.addItem(148, -120);
        temp75.addItem(32, -40);
        temp75.addItem(146, -120);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(110)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp76 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(110, temp76);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp77 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(110);
        temp77.addItem(117, -10);
        temp77.addItem(121, -20);
        temp77.addItem(118, -40);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(120)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp78 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(120, temp78);
        }
        HelveticaBoldObliqueMetrics.kerningPairs.get_Item(120).addItem(101,
                -10);
        if (!HelveticaBoldObliqueMetrics.kerningPairs.containsKey(101)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp79 = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<>();
            HelveticaBoldObliqueMetrics.kerningPairs.addItem(101, temp79);
        }
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> temp80 = HelveticaBoldObliqueMetrics.kerningPairs.get_Item(101);
        temp80.addItem(119, -15);
        temp80.addItem(121, -15);
        // The last group again mixes signs: +20 and +10 for right codes 46 and 44, and -15 for the
        // others.
        temp80.addItem(46, 20);
        temp80.addItem(120, -15);
        temp80.addItem(118, -15);
        temp80.addItem(44, 10);
        // Built last, after the kerning map, with a single entry. getNames returns this same list
        // object.
        familyNames = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<>();
        familyNames.addItem("Helvetica");
    }

    /**
     * Delegates with false, so isEmpty reports false for instances made through this constructor.
     */
    public HelveticaBoldObliqueMetrics(){
        this(false);
    }

    /**
     * The encoding field initializer has already run when this body executes. Only symbolic is set
     * here, and nothing reassigns it afterwards.
     */
    public HelveticaBoldObliqueMetrics(boolean symbolic) {
        this.symbolic = symbolic;
    }

    /**
     * Returns the static encoding name, "WinAnsiEncoding", not the font name. getId is the member
     * that returns fontName.
     */
    @Override
    public String getName() {
        return encodingName;
    }

    /**
     * Returns the shared static font name. getLabel calls this method, so an override in a
     * subclass changes both results.
     */
    @Override
    public String getId() {
        return fontName;
    }

    /**
     * Delegates to getId instead of reading fontName directly, so both methods always return the
     * same string.
     */
    @Override
    public String getLabel() {
        return getId();
    }

    /**
     * Returns the display name, which differs from the id by using spaces instead of a hyphen.
     */
    @Override
    public String getValue() {
        return displayName;
    }

    /**
     * Returns the shared static list itself, not a new one. After the static initializer finishes
     * it holds the single entry "Helvetica".
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String> getNames() {
        return familyNames;
    }

    /**
     * Returns the same constant for every instance, whatever the symbolic flag or the encoding.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType getRange() {
        return com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType.TYPE1;
    }

    /**
     * Multiplies by ascent (718), e.g. toGlyphId(3) gives 2154 and 0 gives 0. int arithmetic wraps
     * silently, so arguments above about 2.99 million overflow to negative results.
     */
    @Override
    public int toGlyphId(int value) {
        return value * ascent;
    }

    /**
     * Multiplies by capHeight (718), the same factor toGlyphId uses, so both methods agree on
     * every input, e.g. 5 gives 3590.
     */
    @Override
    public int toCharCode(int value) {
        return value * capHeight;
    }

    /**
     * Multiplies by descent (-207), e.g. getWidth(10) gives -2070 and getWidth(-2) gives 414.
     * Overflow sets in above about 10.37 million in magnitude.
     */
    @Override
    public int getWidth(int value) {
        return value * descent;
    }

    /**
     * Multiplies by xHeight (532), e.g. getAdvance(3) gives 1596 and getAdvance(-1) gives -532.
     */
    @Override
    public int getAdvance(int value) {
        return value * xHeight;
    }

    /**
     * Multiplies by spaceWidth (250), e.g. getKerning(4) gives 1000. It reads neither kerningPairs
     * nor charWidths.
     */
    @Override
    public int getKerning(int value) {
        return value * spaceWidth;
    }

    /**
     * Multiplies by defaultWidth (500), e.g. getBearing(3) gives 1500. This is the only place
     * defaultWidth is read.
     */
    @Override
    public int getBearing(int value) {
        return value * defaultWidth;
    }

    /**
     * Not an override. getCodes calls it for both the start index and the length, so a subclass
     * that overrides it moves the copied slice.
     */
    public int getFirstChar() {
        return firstChar;
    }

    /**
     * getCodes calls it for the length. Together with getFirstChar it must stay within 0 to 255,
     * or the copy reads past charWidths.
     */
    public int getLastChar() {
        return lastChar;
    }

    /**
     * Multiplies the right argument by the table width of the left code and does not read
     * kerningPairs. For example, getKernPair(65, 2) gives 2 * 722 = 1444. A left code in 0 to 31
     * always gives 0, and a left code outside 0 to 255 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getKernPair(int left, int right) {
        return right * charWidths[left];
    }

    /**
     * Allocates a new array of lastChar - firstChar + 1 = 224 slots on every call and copies
     * charWidths from index 32 into it. codes[0] is therefore 278 and codes[223] is 556. The slots
     * hold ints, so writing to the returned array leaves charWidths unchanged.
     */
    @Override
    public int[] getCodes() {
        int[] codes = new int[getLastChar() - getFirstChar() + 1];
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray.copyChecked(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray.wrap(charWidths), getFirstChar(),
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray.wrap(codes), 0,
                getLastChar() - getFirstChar() + 1);
        return codes;
    }

    /**
     * Returns the symbolic flag from construction: true only for instances built with true.
     */
    @Override
    public boolean isEmpty() {
        return this.symbolic;
    }

    /**
     * Returns the shared static map itself. Changes a caller makes are seen by every instance, and
     * the map is indexed by left code, then right code.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>> getKerningTable() {
        return kerningPairs;
    }

    /**
     * Counts every call before the lookup, so unmapped characters are counted too. A result of
     * zero from the encoding means no mapping: the character is then recorded through addChar, and
     * the shared default character is returned in its place.
     */
    @Override
    public char mapChar(char c) {
        this.addUsage();
        char mapped = this.encoding.mapChar(c);
        // Any nonzero mapping is returned as is, and addChar is skipped.
        if (mapped != 0) {
            return mapped;
        }
        // This point is reached only when the encoding returned zero, so addChar sees each
        // unmapped character once per call.
        this.addChar(c);
        return GlyphSource.defaultChar;
    }

    /**
     * char is unsigned, so the test > 0 matches the != 0 test in mapChar. Unlike mapChar, this
     * calls neither addUsage nor addChar, so checking a character records nothing here.
     */
    @Override
    public boolean isDefined(char c) {
        return this.encoding.mapChar(c) > 0;
    }
}

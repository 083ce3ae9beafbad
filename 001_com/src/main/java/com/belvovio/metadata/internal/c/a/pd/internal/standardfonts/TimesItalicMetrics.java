/*
 * Supplies fixed Type 1 metrics for the Times-Italic standard font: a 256-entry advance-width
 * table indexed by character code, a nested kerning map keyed by first and second code, the font's
 * names and one alias, and a few vertical and horizontal measurements. The static initializer
 * fills the width array, the kerning map and the alias list once, when the class loads, and every
 * instance reads those same static tables. An instance adds only a WinAnsi encoding object and a
 * symbolic flag, both fixed by its constructor. Character lookups go through that encoding,
 * falling back to a default character and a missing-character report when a code has no mapping.
 * The numeric accessors return a field or multiply their argument by one stored metric.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.standardfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEncoding2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.GlyphSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 * Times italic standard 14 font metrics.
 */
public class TimesItalicMetrics extends StandardFontMetrics {
    /**
     * Returned by getId and, through it, by getLabel. Like every other static here it is shared by
     * all instances and not final.
     */
    private static String fontName = "Times-Italic";
    /**
     * Returned by getValue. It differs from fontName only in using a space instead of a hyphen.
     */
    private static String fullName = "Times Italic";
    /**
     * Created and given its single entry, "Times", at the end of the static initializer. getNames
     * returns this list object itself, so anything a caller adds or removes is seen by every
     * instance.
     */
    private static GenericList<String> aliases;
    /**
     * The only per-instance lookup object. The constructor assigns it, and both mapChar and
     * isDefined depend on it.
     */
    private FontEncoding2 encoding;
    /**
     * Returned by getName. The constructor passes its own copy of the same literal to
     * FontEncoding2.forName instead of reading this field, so editing one string leaves the other
     * unchanged.
     */
    private static String encodingName = "WinAnsiEncoding";
    /**
     * Used only by toCharCode, which multiplies its argument by this value: an argument of 2 gives
     * 1306.
     */
    private static int capHeight = 653;
    /**
     * Used only by getAdvance as a multiplier: an argument of 2 gives 882.
     */
    private static int xHeight = 441;
    /**
     * Used only by toGlyphId as a multiplier: an argument of 2 gives 1366. Arguments above
     * 3,144,192 make the int product wrap past Integer.MAX_VALUE.
     */
    private static int ascent = 683;
    /**
     * The only negative metric. getWidth multiplies by it, so a positive argument gives a negative
     * result: 4 gives -820.
     */
    private static int descent = -205;
    /**
     * Lower bound of the inclusive range that getCodes copies out of glyphWidths. With lastChar at
     * 255 the range holds 255 - 32 + 1 = 224 codes.
     */
    private static int firstChar = 32;
    /**
     * Upper bound of the getCodes range. It equals the last valid index of glyphWidths, so the
     * copy ends exactly at the end of the array.
     */
    private static int lastChar = 255;
    /**
     * Used only by getBearing as a multiplier: an argument of 2 gives 1856.
     */
    private static int boundingWidth = 928;
    /**
     * Used only by getKerning as a multiplier: an argument of 3 gives 879.
     */
    private static int stemWidth = 293;

    /**
     * Two-level map. The outer key is the code of the first character of a pair, and its value is
     * a row. The row maps the code of the following character to an adjustment. For example, the
     * row for 'T' maps 'o' to -92. getKerningTable returns this map object itself.
     */
    private static Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningPairs;
    /**
     * Per-instance flag. It is false when the no-argument constructor is used, otherwise it takes
     * whatever value was passed. isEmpty returns it unchanged.
     */
    private boolean symbolic = false;
    /**
     * Width per character code, indexed directly by code from 0 to 255. Any index the static
     * initializer does not assign keeps Java's default of 0: codes 0 to 31, and also 127, 129,
     * 141, 143, 144, 157, 160 and 173.
     */
    private static int[] glyphWidths = new int[256];

    static {
        // Widths are assigned in glyph order, not numeric order, so accented forms follow their
        // base letter. Code 65 ('A') and codes 192 to 197 all get 611. getKernPair(65, 3)
        // therefore reads 611 and returns 1833.
        glyphWidths[65] = 611;

        // Code 198 is the widest entry in the 192-255 block at 889. It is almost half again as
        // wide as 'A' (611), so widths cannot be assumed uniform within a letter group.
        glyphWidths[198] = 889;

        glyphWidths[193] = 611;

        glyphWidths[194] = 611;

        glyphWidths[196] = 611;

        glyphWidths[192] = 611;

        glyphWidths[197] = 611;

        glyphWidths[195] = 611;

        glyphWidths[66] = 611;

        glyphWidths[67] = 667;

        glyphWidths[199] = 667;

        glyphWidths[68] = 722;

        glyphWidths[69] = 611;

        glyphWidths[201] = 611;

        glyphWidths[202] = 611;

        glyphWidths[203] = 611;

        glyphWidths[200] = 611;

        glyphWidths[208] = 722;

        // Code 128 sits in the 128-159 block, where several codes (129, 141, 143, 144, 157) get no
        // assignment and read back as 0.
        glyphWidths[128] = 500;

        glyphWidths[70] = 611;

        glyphWidths[71] = 722;

        glyphWidths[72] = 722;

        glyphWidths[73] = 333;

        glyphWidths[205] = 333;

        glyphWidths[206] = 333;

        glyphWidths[207] = 333;

        glyphWidths[204] = 333;

        glyphWidths[74] = 444;

        glyphWidths[75] = 667;

        glyphWidths[76] = 556;

        glyphWidths[77] = 833;

        glyphWidths[78] = 667;

        glyphWidths[209] = 667;

        glyphWidths[79] = 722;

        glyphWidths[140] = 944;

        glyphWidths[211] = 722;

        glyphWidths[212] = 722;

        glyphWidths[214] = 722;

        glyphWidths[210] = 722;

        glyphWidths[216] = 722;

        glyphWidths[213] = 722;

        glyphWidths[80] = 611;

        glyphWidths[81] = 722;

        glyphWidths[82] = 611;

        glyphWidths[83] = 500;

        glyphWidths[138] = 500;

        glyphWidths[84] = 556;

        glyphWidths[222] = 611;

        glyphWidths[85] = 722;

        glyphWidths[218] = 722;

        glyphWidths[219] = 722;

        glyphWidths[220] = 722;

        glyphWidths[217] = 722;

        glyphWidths[86] = 611;

        glyphWidths[87] = 833;

        glyphWidths[88] = 611;

        glyphWidths[89] = 556;

        glyphWidths[221] = 556;

        glyphWidths[159] = 556;

        glyphWidths[90] = 556;

        glyphWidths[142] = 556;

        // The lowercase run begins here with 'a' (97). Its accented variants (224 to 229) share
        // the value 500, except 230, which gets 667.
        glyphWidths[97] = 500;

        glyphWidths[225] = 500;

        glyphWidths[226] = 500;

        glyphWidths[180] = 333;

        glyphWidths[228] = 500;

        glyphWidths[230] = 667;

        glyphWidths[224] = 500;

        // Code 38 ('&') is 778, wider than any lowercase letter except 'm' (722) and 'w' (667).
        // Punctuation is not assumed to be narrow.
        glyphWidths[38] = 778;

        glyphWidths[229] = 500;

        glyphWidths[94] = 422;

        glyphWidths[126] = 541;

        glyphWidths[42] = 500;

        glyphWidths[64] = 920;

        glyphWidths[227] = 500;

        glyphWidths[98] = 500;

        glyphWidths[92] = 278;

        glyphWidths[124] = 275;

        glyphWidths[123] = 400;

        glyphWidths[125] = 400;

        glyphWidths[91] = 389;

        glyphWidths[93] = 389;

        glyphWidths[166] = 275;

        glyphWidths[149] = 350;

        glyphWidths[99] = 444;

        glyphWidths[231] = 444;

        glyphWidths[184] = 333;

        glyphWidths[162] = 500;

        glyphWidths[136] = 333;

        glyphWidths[58] = 333;

        glyphWidths[44] = 250;

        glyphWidths[169] = 760;

        glyphWidths[164] = 500;

        glyphWidths[100] = 500;

        glyphWidths[134] = 500;

        glyphWidths[135] = 500;

        glyphWidths[176] = 400;

        glyphWidths[168] = 333;

        glyphWidths[247] = 675;

        glyphWidths[36] = 500;

        glyphWidths[101] = 444;

        glyphWidths[233] = 444;

        glyphWidths[234] = 444;

        glyphWidths[235] = 444;

        glyphWidths[232] = 444;

        glyphWidths[56] = 500;

        glyphWidths[133] = 889;

        glyphWidths[151] = 889;

        glyphWidths[150] = 500;

        glyphWidths[61] = 675;

        glyphWidths[240] = 500;

        glyphWidths[33] = 333;

        glyphWidths[161] = 389;

        glyphWidths[102] = 278;

        glyphWidths[53] = 500;

        glyphWidths[131] = 500;

        glyphWidths[52] = 500;

        glyphWidths[103] = 500;

        glyphWidths[223] = 500;

        glyphWidths[96] = 333;

        glyphWidths[62] = 675;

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

        glyphWidths[107] = 444;

        glyphWidths[108] = 278;

        glyphWidths[60] = 675;

        glyphWidths[172] = 675;

        glyphWidths[109] = 722;

        glyphWidths[175] = 333;

        glyphWidths[181] = 500;

        glyphWidths[215] = 675;

        glyphWidths[110] = 500;

        glyphWidths[57] = 500;

        glyphWidths[241] = 500;

        glyphWidths[35] = 500;

        glyphWidths[111] = 500;

        glyphWidths[243] = 500;

        glyphWidths[244] = 500;

        glyphWidths[246] = 500;

        glyphWidths[156] = 667;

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

        glyphWidths[182] = 523;

        glyphWidths[40] = 333;

        glyphWidths[41] = 333;

        glyphWidths[37] = 833;

        glyphWidths[46] = 250;

        glyphWidths[183] = 250;

        // Code 137 receives 1000, the largest value in the table. For any positive multiplier,
        // getKernPair(137, n) therefore gives the biggest result of any code.
        glyphWidths[137] = 1000;

        glyphWidths[43] = 675;

        glyphWidths[177] = 675;

        glyphWidths[113] = 500;

        glyphWidths[63] = 500;

        glyphWidths[191] = 500;

        glyphWidths[34] = 420;

        glyphWidths[132] = 556;

        glyphWidths[147] = 556;

        glyphWidths[148] = 556;

        glyphWidths[145] = 333;

        glyphWidths[146] = 333;

        glyphWidths[130] = 333;

        glyphWidths[39] = 214;

        glyphWidths[114] = 389;

        glyphWidths[174] = 760;

        glyphWidths[115] = 389;

        glyphWidths[154] = 389;

        glyphWidths[167] = 500;

        glyphWidths[59] = 333;

        glyphWidths[55] = 500;

        glyphWidths[54] = 500;

        glyphWidths[47] = 278;

        // The space character (32) is 250 wide. This is also the first slot getCodes copies, so it
        // becomes element 0 of that method's result.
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

        glyphWidths[118] = 444;

        glyphWidths[119] = 667;

        glyphWidths[120] = 444;

        glyphWidths[121] = 444;

        glyphWidths[253] = 444;

        glyphWidths[255] = 444;

        glyphWidths[165] = 500;

        glyphWidths[122] = 389;

        glyphWidths[158] = 389;

        // Last width assignment. The kerning map is built only after every width is in place,
        // although neither table reads the other.
        glyphWidths[48] = 500;


        // The kerning map is created here, inside the static initializer. It exists before any
        // constructor runs or any accessor returns it.
        kerningPairs = new Dictionary2<Integer, Dictionary2<Integer, Integer>>();

        // Codes 145-148 are the WinAnsi single and double quotation marks.
        Dictionary2<Integer, Integer> pair;
        // Both locals are reused for every row. codePointA names the current row and codePointB
        // the second character of each entry. Char literals widen to their code, so (int) 'O' is
        // 79, the same index glyphWidths uses for that letter.
        int codePointA, codePointB;

        // Row for 'O'. Each row block has the same shape: look up or create the row for
        // codePointA, then add one entry per following character.
        codePointA = (int) 'O';
        // Creates an empty row and registers it when this first code has none yet. No first code
        // appears twice in this initializer, so each block takes this branch.
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            // Fetching the existing row means a repeated first code would add to its earlier row
            // instead of replacing it with an empty one.
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'A';
        // kernValue is an Integer. Each int assignment autoboxes before addItem stores it. The
        // variable is declared at its first use here and then reused by every later entry.
        Integer kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'W';
        kernValue = (int) -50;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'Y';
        kernValue = (int) -50;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'T';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        // A zero entry is stored explicitly. The row's containsKey reports the pair as present
        // even though the value adds no offset, so a caller that tests for presence sees 'O'
        // followed by '.' as a kerned pair.
        codePointB = (int) '.';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'V';
        kernValue = (int) -50;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'X';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        // Row for 'k'. All three of its entries are -10, so looking up 'k' followed by 'o', 'y' or
        // 'e' gives the same value.
        codePointA = (int) 'k';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        // Row for 'p'. Its single entry is zero, so the row's only effect is to make the pair 'p'
        // followed by 'y' present in the map.
        codePointA = (int) 'p';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        // Row for 'P'. The period and comma entries (-135) are larger in magnitude than those for
        // the letters that follow, such as 'A' at -90 or 'o' at -80.
        codePointA = (int) 'P';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) -80;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) -80;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'A';
        kernValue = (int) -90;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -135;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) -80;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -135;
        pair.addItem(codePointB, kernValue);

        // Row for 'V', which has 13 entries. The largest are the comma and period at -129 and the
        // three vowels 'o', 'a' and 'e' at -111. 'G' is stored with zero.
        codePointA = (int) 'V';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) -111;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'O';
        kernValue = (int) -30;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ':';
        kernValue = (int) -65;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'G';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -129;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ';';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '-';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'i';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'A';
        kernValue = (int) -60;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) -111;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'u';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -129;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) -111;
        pair.addItem(codePointB, kernValue);

        // Row for lowercase 'v'. It is kept separate from the 'V' row because keys are exact
        // codes: 86 and 118 share no entries.
        codePointA = (int) 'v';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        // Row keyed by the space code (32). The space can appear as the first character of a pair,
        // so the map covers a space followed by a capital, such as ' ' then 'Y' at -75.
        codePointA = (int) ' ';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'A';
        kernValue = (int) -18;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'W';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        // Code 147 is given as a raw number rather than a char literal, because its WinAnsi code
        // is outside the ASCII range that the other literals use.
        codePointB = 147;
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'Y';
        kernValue = (int) -75;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'T';
        kernValue = (int) -18;
        pair.addItem(codePointB, kernValue);

        codePointB = 145;
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'V';
        kernValue = (int) -35;
        pair.addItem(codePointB, kernValue);

        // Row for 'a'. Six of its seven entries are zero. Only 'g' carries an adjustment, -10.
        codePointA = (int) 'a';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'w';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 't';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'p';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'g';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'b';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'v';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        // Row for 'F'. 'A' gets -115, and the period and comma both get -135, which ties with the
        // 'P' row for the largest magnitude after a capital letter.
        codePointA = (int) 'F';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) -105;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'i';
        kernValue = (int) -45;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'r';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) -75;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'A';
        kernValue = (int) -115;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -135;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) -75;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -135;
        pair.addItem(codePointB, kernValue);

        // Row for 'U'. It covers 'A' and the two low punctuation marks but no lowercase letters,
        // so pairs such as 'U' then 'a' have no entry.
        codePointA = (int) 'U';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'A';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -25;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -25;
        pair.addItem(codePointB, kernValue);

        // Row for 'd'. All six of its entries are zero.
        codePointA = (int) 'd';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'd';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'w';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'v';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'S';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) '.';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'z';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        // Row for 'D'. The four capitals 'A', 'W', 'Y' and 'V' are stored with nonzero values,
        // while the period and comma are stored as zero.
        codePointA = (int) 'D';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'A';
        kernValue = (int) -35;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'W';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'Y';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'V';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        // Row keyed by code 146. It pairs the mark with the same code (146 followed by 146 at
        // -111) as well as with letters and the space.
        codePointA = 146;
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = 148;
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'd';
        kernValue = (int) -25;
        pair.addItem(codePointB, kernValue);

        // A space as the second character: 146 followed by ' ' is -111, the largest magnitude in
        // this row.
        codePointB = (int) ' ';
        kernValue = (int) -111;
        pair.addItem(codePointB, kernValue);

        codePointB = 146;
        kernValue = (int) -111;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'r';
        kernValue = (int) -25;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 't';
        kernValue = (int) -30;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'l';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 's';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'v';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        // Row for ':'. Its only entry, the space, is zero.
        codePointA = (int) ':';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) ' ';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'w';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'h';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        // Row for 'K'. Its entries are between -50 ('O') and -35 ('e').
        codePointA = (int) 'K';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'O';
        kernValue = (int) -50;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'u';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) -35;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'R';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'O';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'W';
        kernValue = (int) -18;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'U';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'Y';
        kernValue = (int) -18;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'T';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'V';
        kernValue = (int) -18;
        pair.addItem(codePointB, kernValue);

        // Row keyed by code 145. 'A' is stored as zero, and 145 followed by 145 is -111.
        codePointA = 145;
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'A';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = 145;
        kernValue = (int) -111;
        pair.addItem(codePointB, kernValue);

        // Row for 'g'. 'g' is stored with -10, so one entry kerns the letter against itself.
        codePointA = (int) 'g';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'i';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'r';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -15;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'g';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'B';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'A';
        kernValue = (int) -25;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'U';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'b';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'u';
        kernValue = (int) -20;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'l';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'b';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'v';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'Q';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'U';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        // Row for ','. The comma followed by 148 or 146 is -140, the largest magnitude in the
        // whole map, which the '.' row repeats.
        codePointA = (int) ',';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = 148;
        kernValue = (int) -140;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ' ';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = 146;
        kernValue = (int) -140;
        pair.addItem(codePointB, kernValue);

        // Row for 'f'. It also holds a self pair: 'f' followed by 'f' is -18.
        codePointA = (int) 'f';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = 148;
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'o';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'i';
        kernValue = (int) -20;
        pair.addItem(codePointB, kernValue);

        // Positive adjustment: 'f' followed by 146 is +92. Unlike every other nonzero value in
        // this map, it is positive rather than negative.
        codePointB = 146;
        kernValue = (int) 92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'f';
        kernValue = (int) -18;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -15;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'l';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        // Row for 'T', with 16 entries. The vowels 'o', 'a' and 'e' get -92, and several letters
        // and marks get -74 or -55.
        codePointA = (int) 'T';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'O';
        kernValue = (int) -18;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'w';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ':';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'r';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'h';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ';';
        kernValue = (int) -65;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '-';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'i';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'A';
        kernValue = (int) -50;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'u';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        // Row for 'y'. Only the period and comma carry a value, -55 each. The three vowels are
        // zero.
        codePointA = (int) 'y';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'x';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'e';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        // Row for 'e'. 'g' gets the strongest value at -40, 'y' -30, and 'x' -20.
        codePointA = (int) 'e';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'w';
        kernValue = (int) -15;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) -30;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'p';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -15;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'g';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'b';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'x';
        kernValue = (int) -20;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'v';
        kernValue = (int) -15;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'c';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'k';
        kernValue = (int) -20;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'h';
        kernValue = (int) -15;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'l';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        // Row for 'W'. The comma, period and vowels all get -92, and the hyphen gets -37.
        codePointA = (int) 'W';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'O';
        kernValue = (int) -25;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ':';
        kernValue = (int) -65;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'h';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ';';
        kernValue = (int) -65;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '-';
        kernValue = (int) -37;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'i';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'A';
        kernValue = (int) -60;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'u';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) -70;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'h';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'G';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) '.';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'i';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'v';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        // Row for 'A', with 16 entries. 'V' at -105 and 'W' at -95 are the strongest. Tracing
        // get_Item('A') then get_Item('V') returns -105.
        codePointA = (int) 'A';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'O';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        // Code 146 as a second character after 'A' gets -37, while 148 later in this row is stored
        // as zero.
        codePointB = 146;
        kernValue = (int) -37;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'w';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'W';
        kernValue = (int) -95;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'C';
        kernValue = (int) -30;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'p';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'Q';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'G';
        kernValue = (int) -35;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'V';
        kernValue = (int) -105;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'v';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = 148;
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'U';
        kernValue = (int) -50;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'u';
        kernValue = (int) -20;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'Y';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'T';
        kernValue = (int) -37;
        pair.addItem(codePointB, kernValue);

        // Row keyed by code 147. Both of its entries, 'A' and 145, are zero.
        codePointA = 147;
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'A';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = 145;
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'N';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'A';
        kernValue = (int) -27;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 's';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'w';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'o';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'w';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'g';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'x';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'v';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        // Row for 'r', the longest row at 22 entries. The comma and period are -111, several round
        // letters -37, and many entries are zero.
        codePointA = (int) 'r';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) -45;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'd';
        kernValue = (int) -37;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'k';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'r';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'c';
        kernValue = (int) -37;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'p';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'g';
        kernValue = (int) -37;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'l';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'q';
        kernValue = (int) -37;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'v';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -111;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '-';
        kernValue = (int) -20;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'i';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'm';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) -15;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'u';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 't';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -111;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'n';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 's';
        kernValue = (int) -10;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) -37;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'l';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'w';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        // Row for 'L'. 'W' and 'V' get -55, 146 gets -37, and 148 is stored as zero.
        codePointA = (int) 'L';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = 148;
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = 146;
        kernValue = (int) -37;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'W';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'Y';
        kernValue = (int) -20;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) -30;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'T';
        kernValue = (int) -20;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'V';
        kernValue = (int) -55;
        pair.addItem(codePointB, kernValue);

        // Row keyed by code 148. Its single entry, the space, is zero.
        codePointA = 148;
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) ' ';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointA = (int) 'm';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'u';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        // Row for 'Y'. Most entries are -92, and the colon and semicolon are -65.
        codePointA = (int) 'Y';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '-';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'i';
        kernValue = (int) -74;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'O';
        kernValue = (int) -15;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ':';
        kernValue = (int) -65;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'A';
        kernValue = (int) -50;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'u';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ';';
        kernValue = (int) -65;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -92;
        pair.addItem(codePointB, kernValue);

        // Row for 'J'. The period, comma, 'o' and 'e' all get -25. 'A' is the strongest at -40.
        codePointA = (int) 'J';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'o';
        kernValue = (int) -25;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'a';
        kernValue = (int) -35;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'A';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'u';
        kernValue = (int) -35;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) '.';
        kernValue = (int) -25;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'e';
        kernValue = (int) -25;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) ',';
        kernValue = (int) -25;
        pair.addItem(codePointB, kernValue);

        // Row for '.'. It mirrors the comma row's -140 for 148 and 146 but, unlike the comma row,
        // stores no entry for the space.
        codePointA = (int) '.';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = 148;
        kernValue = (int) -140;
        pair.addItem(codePointB, kernValue);

        codePointB = 146;
        kernValue = (int) -140;
        pair.addItem(codePointB, kernValue);

        // Row for 'n'. 'v' is the only entry with a value, -40. It is the last kerning entry
        // added.
        codePointA = (int) 'n';
        if (!kerningPairs.containsKey(codePointA)) {
            pair = new Dictionary2<Integer, Integer>();
            kerningPairs.addItem(codePointA, pair);
        } else {
            pair = kerningPairs.get_Item(codePointA);
        }

        codePointB = (int) 'u';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'y';
        kernValue = (int) 0;
        pair.addItem(codePointB, kernValue);

        codePointB = (int) 'v';
        kernValue = (int) -40;
        pair.addItem(codePointB, kernValue);

        // Alias list built last in the static initializer. getNames returns it with exactly one
        // element, "Times".
        aliases = new GenericList<>();
        aliases.addItem("Times");
    }

    /**
     * Delegates with false, so the default instance reports false from isEmpty.
     */
    public TimesItalicMetrics() {
        this(false);
    }

    /**
     * Sets only the two instance fields. The static width, kerning and alias tables are already
     * filled by the time any constructor runs. The encoding is looked up by name on every
     * construction rather than shared.
     */
    public TimesItalicMetrics(boolean symbolic) {
        this.encoding = FontEncoding2.forName("WinAnsiEncoding");
        this.symbolic = symbolic;
    }

    /**
     * Returns the encoding name "WinAnsiEncoding", not the font name. The font name comes from
     * getId.
     */
    @Override
    public String getName() {
        return encodingName;
    }

    /**
     * Returns "Times-Italic". getLabel calls this method, so an override here changes both
     * results.
     */
    @Override
    public String getId() {
        return fontName;
    }

    /**
     * Delegates to getId instead of reading fontName directly, so the two accessors stay equal
     * even in a subclass that overrides getId.
     */
    @Override
    public String getLabel() {
        return getId();
    }

    /**
     * Returns "Times Italic", the spaced form, as opposed to the hyphenated form from getId.
     */
    @Override
    public String getValue() {
        return fullName;
    }

    /**
     * Returns the shared static list itself. A change made through the returned reference affects
     * every instance and every later call.
     */
    @Override
    public GenericList<String> getNames() {
        return aliases;
    }

    /**
     * Returns FontType.TYPE1 for every instance, whatever its symbolic flag.
     */
    @Override
    public FontType getRange() {
        return FontType.TYPE1;
    }

    /**
     * Multiplies the argument by ascent (683), so 3 gives 2049 and 0 gives 0. No table lookup
     * takes place.
     */
    @Override
    public int toGlyphId(int code) {
        return code * ascent;
    }

    /**
     * Multiplies the argument by capHeight (653), so 2 gives 1306. Negative arguments give
     * negative results.
     */
    @Override
    public int toCharCode(int value) {
        return value * capHeight;
    }

    /**
     * Multiplies the argument by descent (-205), so 4 gives -820 and -2 gives 410.
     */
    @Override
    public int getWidth(int value) {
        return value * descent;
    }

    /**
     * Multiplies the argument by xHeight (441), so 2 gives 882.
     */
    @Override
    public int getAdvance(int value) {
        return value * xHeight;
    }

    /**
     * Not an override. getCodes calls it to find the start of the copied range.
     */
    public int getFirstChar() {
        return firstChar;
    }

    /**
     * Together with getFirstChar, determines both the length of the getCodes result and where the
     * copy stops.
     */
    public int getLastChar() {
        return lastChar;
    }

    /**
     * Reads glyphWidths at key and multiplies by value. For example, key 65 with value 3 gives 611
     * × 3 = 1833. A key whose slot is unassigned, such as 160, yields 0 for any value. A key below
     * 0 or above 255 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getKernPair(int key, int value) {
        return value * glyphWidths[key];
    }

    /**
     * Multiplies the argument by stemWidth (293). It does not consult the kerning map, whose
     * contents are only reachable through getKerningTable.
     */
    @Override
    public int getKerning(int value) {
        return value * stemWidth;
    }

    /**
     * Multiplies the argument by boundingWidth (928), so 2 gives 1856.
     */
    @Override
    public int getBearing(int value) {
        return value * boundingWidth;
    }

    /**
     * Returns the widths for codes 32 through 255 in a new array, where element i holds the width
     * of code i + 32. For example, element 33 is the width of code 65, which is 611.
     */
    @Override
    public int[] getCodes() {
        // Length is 255 - 32 + 1 = 224. Because a new array is created on each call, changes a
        // caller makes to the result never reach glyphWidths.
        int[] codes = new int[getLastChar() - getFirstChar() + 1];
        // Starts at source index 32 and destination index 0 with a count of 224, so the copied
        // span ends at source index 255, the last slot of the 256-element table. Raising lastChar
        // past 255 would push the span beyond the table.
        ManagedArray.copyChecked(ManagedArray.wrap(glyphWidths), getFirstChar(), ManagedArray.wrap(codes), 0, getLastChar() - getFirstChar() + 1);
        return codes;
    }

    /**
     * Returns the symbolic flag set by the constructor: false for the no-argument constructor,
     * otherwise the value passed in.
     */
    @Override
    public boolean isEmpty() {
        return symbolic;
    }

    /**
     * Returns the shared static map itself. Callers look up the first code, then the second code,
     * to get an adjustment. A first code with no row, such as 'Z', is not a key of the outer map.
     */
    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningTable() {
        return kerningPairs;
    }

    /**
     * Maps a code through this instance's encoding. A result of 0 is treated as "no mapping": the
     * missing code is reported and GlyphSource.defaultChar is returned instead.
     */
    @Override
    public char mapChar(char code) {
        // Runs before the encoding is consulted, so any state this inherited check depends on is
        // in place before a lookup or a missing-character report happens.
        checkInitialized();
        char c;
        c = encoding.getCode((char) code);
        // char is unsigned, so this != 0 test matches isDefined's > 0 test exactly. mapChar falls
        // back for precisely the codes where isDefined returns false.
        if (c != 0) {
            return c;
        } else {
            // The report happens before the fallback is returned, so each unmapped call is
            // recorded once even though the caller receives a normal character.
            reportMissingChar(code);
            return GlyphSource.defaultChar;
        }
    }


    /**
     * Uses the same encoding lookup as mapChar, without the initialization check or the
     * missing-character report, so asking about a code has no side effects.
     */
    @Override
    public boolean isDefined(char c) {
        // A zero result from getCode means the code is undefined. Because char cannot be negative,
        // every nonzero result counts as defined.
        return encoding.getCode((char) c) > 0;
    }
}

/*
 * Supplies the fixed metrics of the Times-Bold standard font: glyph widths indexed by char code, a
 * nested kerning table, font and encoding names, and a group of methods that each multiply their
 * argument by one stored metric. The width array, the kerning map and the alias list are static
 * and filled once by the static initializer, so every instance reads and hands out the same
 * objects. Only the encoding object and the symbolic flag belong to each instance. Width queries
 * read charWidths directly, getCodes copies the slice from firstChar to lastChar, and mapChar and
 * isDefined route codes through the per-instance encoding built from encodingName.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.standardfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.GlyphSource;

/**
 * Creating many instances never rebuilds the tables, because the static block runs once when the
 * class is initialized; instances differ only in their symbolic flag and their own encoding
 * object.
 */
public class TimesBoldMetrics extends StandardFontMetrics {
    /**
     * Returned by getId and, through getId, by getLabel.
     */
    private static String fontName = "Times-Bold";

    /**
     * Returned only by getValue.
     */
    private static String displayName = "Times Bold";

    /**
     * Filled with its single entry at the end of the static block; getNames returns this same list
     * object, so an element a caller adds is seen through every instance.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String> aliases;

    /**
     * Used twice: getName returns it, and each instance passes it to FontEncoding2.forName in the
     * encoding field initializer. Static initialization finishes before any constructor runs, so
     * the name is always set when forName is called.
     */
    private static String encodingName = "WinAnsiEncoding";

    /**
     * Multiplier for toCharCode; it equals ascender (676), so toCharCode and toGlyphId return the
     * same value for the same argument.
     */
    private static int capHeight = 676;
    /**
     * Read only by getAdvance, e.g. getAdvance(10) = 4610.
     */
    private static int xHeight = 461;
    /**
     * Multiplier for toGlyphId; 676 * 3,176,750 still fits in an int, but larger arguments wrap
     * silently.
     */
    private static int ascender = 676;
    /**
     * Negative, so getWidth flips the sign of its argument: getWidth(2) = -410, getWidth(-1) =
     * 205.
     */
    private static int descender = -205;
    /**
     * With lastChar this sets the span getCodes copies: 255 - 32 + 1 = 224 entries, starting at
     * charWidths[32].
     */
    private static int firstChar = 32;
    /**
     * Must stay at most 255, since getCodes reads charWidths up to this index and the array has
     * 256 slots; a lastChar below firstChar - 1 would make getCodes ask for a negative array size.
     */
    private static int lastChar = 255;

    /**
     * Read only by getBearing, e.g. getBearing(2) = 1856.
     */
    private static int bboxTop = 928;
    /**
     * Read only by getKerning, e.g. getKerning(4) = 1172.
     */
    private static int avgWidth = 293;

    /**
     * Indexed directly by char code 0 to 255. Codes the static block never assigns keep Java's
     * default 0, among them all of 0 to 31 and 127, 129, 141, 143, 144, 157, 160 and 173. This
     * initializer precedes the static block in the text, so the array exists before the block
     * writes to it.
     */
    private static int[] charWidths = new int[256];

    /**
     * Instance field initializers run before the constructor body, so encoding is ready for
     * mapChar and isDefined as soon as construction finishes, whichever constructor is used.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEncoding2 encoding = com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEncoding2.forName(encodingName);

    // maps char codes to kerning pair dictionary
    private static com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>> kerningPairs;

    /**
     * Starts false and is overwritten only by the boolean constructor; isEmpty is the only reader.
     */
    private boolean symbolic = false;


    static {
        // The assignments follow no code order; the final array depends only on the last value
        // written to each index. Example: charWidths[65] = 722 makes getKernPair(65, 2) return
        // 1444.
        charWidths[65] = 722;
        charWidths[198] = 1000;
        charWidths[193] = 722;
        charWidths[194] = 722;
        charWidths[196] = 722;
        charWidths[192] = 722;
        charWidths[197] = 722;
        charWidths[195] = 722;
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
        // Codes from 128 up are filled as well, so the copy made by getCodes holds widths in its
        // upper part too; charWidths[128] lands at getCodes()[96].
        charWidths[128] = 500;
        charWidths[70] = 611;
        charWidths[71] = 778;
        charWidths[72] = 778;
        charWidths[73] = 389;
        charWidths[205] = 389;
        charWidths[206] = 389;
        charWidths[207] = 389;
        charWidths[204] = 389;
        charWidths[74] = 500;
        charWidths[75] = 778;
        charWidths[76] = 667;
        charWidths[77] = 944;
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
        charWidths[80] = 611;
        charWidths[81] = 778;
        charWidths[82] = 722;
        charWidths[83] = 556;
        charWidths[138] = 556;
        charWidths[84] = 667;
        charWidths[222] = 611;
        charWidths[85] = 722;
        charWidths[218] = 722;
        charWidths[219] = 722;
        charWidths[220] = 722;
        charWidths[217] = 722;
        // charWidths[86] = 722 gives getKernPair(86, 3) = 2166.
        charWidths[86] = 722;
        charWidths[87] = 1000;
        charWidths[88] = 722;
        charWidths[89] = 722;
        charWidths[221] = 722;
        charWidths[159] = 722;
        charWidths[90] = 667;
        charWidths[142] = 667;
        charWidths[97] = 500;
        charWidths[225] = 500;
        charWidths[226] = 500;
        charWidths[180] = 333;
        charWidths[228] = 500;
        charWidths[230] = 722;
        charWidths[224] = 500;
        charWidths[38] = 833;
        charWidths[229] = 500;
        charWidths[94] = 581;
        charWidths[126] = 520;
        charWidths[42] = 500;
        charWidths[64] = 930;
        charWidths[227] = 500;
        charWidths[98] = 556;
        charWidths[92] = 278;
        charWidths[124] = 220;
        charWidths[123] = 394;
        charWidths[125] = 394;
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
        charWidths[100] = 556;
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
        // Several codes share the widest value of 1000 here; nothing in the class relies on the
        // widths being distinct.
        charWidths[151] = 1000;
        charWidths[150] = 500;
        charWidths[61] = 570;
        charWidths[240] = 500;
        charWidths[33] = 333;
        charWidths[161] = 333;
        charWidths[102] = 333;
        charWidths[53] = 500;
        charWidths[131] = 500;
        charWidths[52] = 500;
        charWidths[103] = 500;
        charWidths[223] = 556;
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
        charWidths[106] = 333;
        charWidths[107] = 556;
        charWidths[108] = 278;
        charWidths[60] = 570;
        charWidths[172] = 570;
        charWidths[109] = 833;
        charWidths[175] = 333;
        charWidths[181] = 556;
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
        charWidths[170] = 300;
        charWidths[186] = 330;
        charWidths[248] = 500;
        charWidths[245] = 500;
        charWidths[112] = 556;
        charWidths[182] = 540;
        charWidths[40] = 333;
        charWidths[41] = 333;
        charWidths[37] = 1000;
        charWidths[46] = 250;
        charWidths[183] = 250;
        charWidths[137] = 1000;
        charWidths[43] = 570;
        charWidths[177] = 570;
        charWidths[113] = 556;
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
        charWidths[114] = 444;
        charWidths[174] = 747;
        charWidths[115] = 389;
        charWidths[154] = 389;
        charWidths[167] = 500;
        charWidths[59] = 333;
        charWidths[55] = 500;
        charWidths[54] = 500;
        charWidths[47] = 278;
        // charWidths[32] = 250 becomes getCodes()[0], the first element of the copied slice,
        // because the copy starts at firstChar.
        charWidths[32] = 250;
        charWidths[163] = 500;
        charWidths[116] = 333;
        charWidths[254] = 556;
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
        charWidths[118] = 500;
        charWidths[119] = 722;
        charWidths[120] = 500;
        charWidths[121] = 500;
        charWidths[253] = 500;
        // charWidths[255] = 500 becomes getCodes()[223], the last element of the copied slice,
        // because lastChar is 255.
        charWidths[255] = 500;
        charWidths[165] = 500;
        charWidths[122] = 444;
        charWidths[158] = 444;
        charWidths[48] = 500;
        // The outer map must exist before the first block calls containsKey, or that call would
        // throw NullPointerException. The outer key is the first char code of a pair, the inner
        // key is the second, and the value is the signed adjustment stored for that pair.
        kerningPairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>>();
        // One local is reused by every block below; each block assigns it before any use, so no
        // value carries over from the previous block.
        int leftChar;
        {
            // Each block follows the same three steps: set leftChar, add an empty inner map only
            // if none exists yet, then fetch the inner map and add its pairs. Because of the
            // guard, a left code repeated in a later block would add to the existing inner map
            // instead of replacing it.
            leftChar = 79;
            // Without this check a second addItem for the same outer key could replace or conflict
            // with the inner map already stored.
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                // leftChar is autoboxed to Integer here, so later lookups must also use Integer
                // keys of the same numeric value.
                kerningPairs.addItem(leftChar, pairs);
            }

            // Fetched after the guard, so header is either the map just added or one added earlier
            // for the same code.
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            // After this call, looking up outer key 79 and then inner key 65 gives -40.
            header.addItem(65, -40);
            header.addItem(87, -50);
            header.addItem(89, -50);
            header.addItem(84, -40);
            // Zero entries are stored explicitly, so a containsKey test on the inner map reports
            // the pair as present even though its adjustment is 0.
            header.addItem(46, 0);
            header.addItem(86, -50);
            header.addItem(88, -40);
            header.addItem(44, 0);
        }
        {
            // Block for left code 107: lookups with second code 111 or 121 give -15, and 101 gives
            // -10.
            leftChar = 107;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -15);
            header.addItem(121, -15);
            header.addItem(101, -10);
        }
        {
            // This block holds a single zero pair, yet the outer map still gains a key for 112, so
            // containsKey(112) on kerningPairs is true.
            leftChar = 112;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(121, 0);
        }
        {
            // Block for left code 80: the pair (80, 46) stores -110, one of the larger
            // adjustments, against -20 for second code 111.
            leftChar = 80;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -20);
            header.addItem(97, -10);
            header.addItem(65, -74);
            header.addItem(46, -110);
            header.addItem(101, -20);
            header.addItem(44, -92);
        }
        {
            // Block for left code 86 has 13 entries, all negative, ranging from -30 for second
            // code 71 to -145 for second code 46.
            leftChar = 86;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -100);
            header.addItem(79, -45);
            header.addItem(58, -92);
            header.addItem(71, -30);
            header.addItem(44, -129);
            header.addItem(59, -92);
            header.addItem(45, -74);
            header.addItem(105, -37);
            header.addItem(65, -135);
            header.addItem(97, -92);
            header.addItem(117, -92);
            // -145 is the most negative value in the whole table; the pair (65, 86) later stores
            // the same value.
            header.addItem(46, -145);
            header.addItem(101, -100);
        }
        {
            // Block for left code 118: second codes 46 and 44 give -70 and -55, while 111, 97 and
            // 101 each give -10.
            leftChar = 118;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -10);
            header.addItem(97, -10);
            header.addItem(46, -70);
            header.addItem(101, -10);
            header.addItem(44, -55);
        }
        {
            // Code 32 appears as a left code here and also has width 250 in charWidths; the two
            // tables are independent and neither is derived from the other.
            leftChar = 32;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(65, -55);
            header.addItem(87, -30);
            header.addItem(147, 0);
            header.addItem(89, -55);
            header.addItem(84, -30);
            header.addItem(145, 0);
            header.addItem(86, -45);
        }
        {
            // Block for left code 97: six of its seven pairs are 0 and only second code 118 gives
            // -25.
            leftChar = 97;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(119, 0);
            header.addItem(116, 0);
            header.addItem(121, 0);
            header.addItem(112, 0);
            header.addItem(103, 0);
            header.addItem(98, 0);
            header.addItem(118, -25);
        }
        {
            // Block for left code 70 mixes zero pairs (second codes 105 and 114) with large
            // negative ones such as -110 for second code 46.
            leftChar = 70;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -25);
            header.addItem(105, 0);
            header.addItem(114, 0);
            header.addItem(97, -25);
            header.addItem(65, -90);
            header.addItem(46, -110);
            header.addItem(101, -25);
            header.addItem(44, -92);
        }
        {
            // Block for left code 85: three pairs, -60 for second code 65 and -50 for both 46 and
            // 44.
            leftChar = 85;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(65, -60);
            header.addItem(46, -50);
            header.addItem(44, -50);
        }
        {
            leftChar = 100;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(100, 0);
            header.addItem(119, -15);
            header.addItem(121, 0);
            header.addItem(46, 0);
            header.addItem(118, 0);
            header.addItem(44, 0);
        }
        {
            // Both pairs for left code 83 are zero, so a consumer that treats 0 as no adjustment
            // gets the same spacing as for an absent pair.
            leftChar = 83;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(46, 0);
            header.addItem(44, 0);
        }
        {
            leftChar = 122;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, 0);
            header.addItem(101, 0);
        }
        {
            // Block for left code 68: second codes 87, 89 and 86 each give -40, 65 gives -35, and
            // 44 is stored as 0.
            leftChar = 68;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(65, -35);
            header.addItem(87, -40);
            header.addItem(89, -40);
            header.addItem(46, -20);
            header.addItem(86, -40);
            header.addItem(44, 0);
        }
        {
            // Block for left code 146 includes the pair (146, 146) = -63; an inner key equal to
            // its outer key is stored like any other pair.
            leftChar = 146;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(148, 0);
            header.addItem(100, -20);
            header.addItem(32, -74);
            header.addItem(146, -63);
            header.addItem(114, -20);
            header.addItem(116, 0);
            header.addItem(108, 0);
            header.addItem(115, -37);
            header.addItem(118, -20);
        }
        {
            // Left code 58 has only the zero pair with second code 32.
            leftChar = 58;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(32, 0);
        }
        {
            // Block for left code 119: the nonzero pairs are -10 for second code 111, -70 for 46
            // and -55 for 44.
            leftChar = 119;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -10);
            header.addItem(97, 0);
            header.addItem(104, 0);
            header.addItem(46, -70);
            header.addItem(101, 0);
            header.addItem(44, -55);
        }
        {
            leftChar = 75;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -25);
            header.addItem(79, -30);
            header.addItem(117, -15);
            header.addItem(121, -45);
            header.addItem(101, -25);
        }
        {
            leftChar = 82;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(79, -30);
            header.addItem(87, -35);
            header.addItem(85, -30);
            header.addItem(89, -35);
            header.addItem(84, -40);
            header.addItem(86, -55);
        }
        {
            // The pair (145, 145) = -63 mirrors the (146, 146) pair stored earlier in its value.
            leftChar = 145;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(65, -10);
            header.addItem(145, -63);
        }
        {
            // Of the nine pairs for left code 103, only second code 46 is nonzero, at -15.
            leftChar = 103;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, 0);
            header.addItem(105, 0);
            header.addItem(114, 0);
            header.addItem(97, 0);
            header.addItem(121, 0);
            header.addItem(46, -15);
            header.addItem(103, 0);
            header.addItem(101, 0);
            header.addItem(44, 0);
        }
        {
            leftChar = 66;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(65, -30);
            header.addItem(85, -10);
            header.addItem(46, 0);
            header.addItem(44, 0);
        }
        {
            leftChar = 98;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(117, -20);
            header.addItem(121, 0);
            header.addItem(46, -40);
            header.addItem(108, 0);
            header.addItem(98, -10);
            header.addItem(118, -15);
            header.addItem(44, 0);
        }
        {
            leftChar = 81;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(85, -10);
            header.addItem(46, -20);
            header.addItem(44, 0);
        }
        {
            // Block for left code 44: second codes 148 and 146 give -45 and -55, while 32 is
            // stored as 0.
            leftChar = 44;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(148, -45);
            header.addItem(32, 0);
            header.addItem(146, -55);
        }
        {
            leftChar = 102;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            // This block holds the only positive values in the table, 50 here and 55 for second
            // code 146; the sign is stored as written, so a lookup returns +50.
            header.addItem(148, 50);
            header.addItem(111, -25);
            header.addItem(105, -25);
            header.addItem(146, 55);
            header.addItem(97, 0);
            header.addItem(102, 0);
            header.addItem(46, -15);
            header.addItem(108, 0);
            header.addItem(101, 0);
            header.addItem(44, -15);
        }
        {
            // Block for left code 84 has 16 entries; for example the pair (84, 111) gives -92 and
            // (84, 104) gives 0.
            leftChar = 84;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -92);
            header.addItem(79, -18);
            header.addItem(119, -74);
            header.addItem(58, -74);
            header.addItem(114, -74);
            header.addItem(104, 0);
            header.addItem(44, -74);
            header.addItem(59, -74);
            header.addItem(45, -92);
            header.addItem(105, -18);
            header.addItem(65, -90);
            header.addItem(97, -92);
            header.addItem(117, -92);
            header.addItem(121, -74);
            header.addItem(46, -90);
            header.addItem(101, -92);
        }
        {
            // Block for left code 121: second codes 46 and 44 give -70 and -55, 111 gives -25, 101
            // gives -10, and 97 gives 0.
            leftChar = 121;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -25);
            header.addItem(97, 0);
            header.addItem(46, -70);
            header.addItem(101, -10);
            header.addItem(44, -55);
        }
        {
            leftChar = 120;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(101, 0);
        }
        {
            // Of the nine pairs for left code 101, only second code 118 is nonzero, at -15.
            leftChar = 101;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(119, 0);
            header.addItem(121, 0);
            header.addItem(112, 0);
            header.addItem(46, 0);
            header.addItem(103, 0);
            header.addItem(98, 0);
            header.addItem(120, 0);
            header.addItem(118, -15);
            header.addItem(44, 0);
        }
        {
            leftChar = 99;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(107, 0);
            header.addItem(104, 0);
            header.addItem(121, 0);
            header.addItem(46, 0);
            header.addItem(108, 0);
            header.addItem(44, 0);
        }
        {
            // Block for left code 87: second code 65 gives -120 and 111 gives -75, while 104 is
            // stored as 0.
            leftChar = 87;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -75);
            header.addItem(79, -10);
            header.addItem(58, -55);
            header.addItem(104, 0);
            header.addItem(44, -92);
            header.addItem(59, -55);
            header.addItem(45, -37);
            header.addItem(105, -18);
            header.addItem(65, -120);
            header.addItem(97, -65);
            header.addItem(117, -50);
            header.addItem(121, -60);
            header.addItem(46, -92);
            header.addItem(101, -65);
        }
        {
            leftChar = 104;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(121, -15);
        }
        {
            leftChar = 71;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(46, 0);
            header.addItem(44, 0);
        }
        {
            leftChar = 105;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(118, -10);
        }
        {
            // Block for left code 65 has 16 entries, including -145 for second code 86 and a
            // stored 0 for second code 148.
            leftChar = 65;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(79, -45);
            header.addItem(146, -74);
            header.addItem(119, -90);
            header.addItem(87, -130);
            header.addItem(67, -55);
            header.addItem(112, -25);
            header.addItem(81, -45);
            header.addItem(71, -55);
            header.addItem(86, -145);
            header.addItem(118, -100);
            header.addItem(148, 0);
            header.addItem(85, -50);
            header.addItem(117, -50);
            header.addItem(89, -100);
            header.addItem(121, -74);
            header.addItem(84, -95);
        }
        {
            // Block for left code 147: second code 65 gives -10 and 145 gives 0.
            leftChar = 147;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(65, -10);
            header.addItem(145, 0);
        }
        {
            leftChar = 78;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(65, -20);
            header.addItem(46, 0);
            header.addItem(44, 0);
        }
        {
            // A single zero pair for left code 115.
            leftChar = 115;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(119, 0);
        }
        {
            leftChar = 111;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(119, -10);
            header.addItem(121, 0);
            header.addItem(103, 0);
            header.addItem(120, 0);
            header.addItem(118, -10);
        }
        {
            // Left code 114 has the largest inner map, with 22 pairs; most are 0 or small, and
            // second codes 46 and 44 give -100 and -92.
            leftChar = 114;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -18);
            header.addItem(100, 0);
            header.addItem(107, 0);
            header.addItem(114, 0);
            header.addItem(99, -18);
            header.addItem(112, -10);
            header.addItem(103, -10);
            header.addItem(108, 0);
            header.addItem(113, -18);
            header.addItem(118, -10);
            header.addItem(44, -92);
            header.addItem(45, -37);
            header.addItem(105, 0);
            header.addItem(109, 0);
            header.addItem(97, 0);
            header.addItem(117, 0);
            header.addItem(116, 0);
            header.addItem(121, 0);
            header.addItem(46, -100);
            header.addItem(110, -15);
            header.addItem(115, 0);
            header.addItem(101, -18);
        }
        {
            leftChar = 108;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(119, 0);
            header.addItem(121, 0);
        }
        {
            // Block for left code 76: five of its seven pairs sit between -92 and -110, for
            // example (76, 146) = -110.
            leftChar = 76;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(148, -20);
            header.addItem(146, -110);
            header.addItem(87, -92);
            header.addItem(89, -92);
            header.addItem(121, -55);
            header.addItem(84, -92);
            header.addItem(86, -92);
        }
        {
            // Left code 148 has only the zero pair with second code 32.
            leftChar = 148;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(32, 0);
        }
        {
            leftChar = 109;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(117, 0);
            header.addItem(121, 0);
        }
        {
            // Block for left code 89: 12 negative pairs, the largest being -111 for second codes
            // 111 and 101.
            leftChar = 89;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -111);
            header.addItem(45, -92);
            header.addItem(105, -37);
            header.addItem(79, -35);
            header.addItem(58, -92);
            header.addItem(97, -85);
            header.addItem(65, -110);
            header.addItem(117, -92);
            header.addItem(46, -92);
            header.addItem(101, -111);
            header.addItem(59, -92);
            header.addItem(44, -92);
        }
        {
            leftChar = 74;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(111, -15);
            header.addItem(97, -15);
            header.addItem(65, -30);
            header.addItem(117, -15);
            header.addItem(46, -20);
            header.addItem(101, -15);
            header.addItem(44, 0);
        }
        {
            // Block for left code 46: both pairs, with second codes 148 and 146, give -55.
            leftChar = 46;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(148, -55);
            header.addItem(146, -55);
        }
        {
            // Last kerning block; after it the outer map holds 49 left codes.
            leftChar = 110;
            if (!kerningPairs.containsKey(leftChar)) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> pairs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>();
                kerningPairs.addItem(leftChar, pairs);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer> header = kerningPairs.get_Item(leftChar);
            header.addItem(117, 0);
            header.addItem(121, 0);
            header.addItem(118, -40);
        }

        // Created last in the static block, after every width and kerning entry; no instance can
        // call getNames before this line has run.
        aliases = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String>();
        aliases.addItem("Times");
    }

    /**
     * Delegates with false, so encoding is built and symbolic is set in one place; the field
     * initializers run once, inside the delegated constructor.
     */
    public TimesBoldMetrics() {
        this(false);
    }

    /**
     * By the time this body runs, the encoding field initializer has already called
     * FontEncoding2.forName, so only the flag remains to set.
     */
    public TimesBoldMetrics(boolean symbolic) {
        this.symbolic = symbolic;
    }

    /**
     * Gets the name of the font's encoding.
     *
     * @return Encoding name
     */

    @Override
    public String getName() {
        // Returns the same string that each instance passed to FontEncoding2.forName when it was
        // built, so the name matches the encoding that mapChar uses as long as encodingName is not
        // reassigned.
        return encodingName;
    }

    /**
     * Gets the name of the font.
     *
     * @return Font name
     */

    @Override
    public String getId() {
        // getLabel returns this value too, so a subclass that overrides getId changes both.
        return fontName;
    }

    /**
     * Gets the font label.
     *
     * @return Font label
     */

    @Override
    public String getLabel() {
        // Delegates instead of reading fontName directly, so both methods return "Times-Bold"
        // unless getId is overridden.
        return getId();
    }

    /**
     * Gets the display name of the font.
     *
     * @return Display name of the font.
     */

    @Override
    public String getValue() {
        // The only place displayName is read.
        return displayName;
    }

    /**
     * Gets the list of alternative names.
     *
     * @return List of strings
     */

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String> getNames() {
        // Hands out the shared static list itself, not a copy, so any change a caller makes is
        // visible through every instance.
        return aliases;
    }

    /**
     * Gets the font type.
     *
     * @return Type of the font
     */

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType getRange() {
        // The same constant for every instance, whatever symbolic flag was passed to the
        // constructor.
        return com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType.TIMES;
    }

    /**
     * Scales the given value by the ascender.
     *
     * @param glyphId Value to scale
     * @return Integer value
     */

    @Override
    public int toGlyphId(int glyphId) {
        // The argument is only multiplied, never looked up: toGlyphId(2) = 2 * 676 = 1352.
        // Arguments above 3,176,750 overflow the int and wrap silently.
        return glyphId * ascender;
    }

    /**
     * Scales the given value by the cap height.
     *
     * @param charCode Value to scale
     * @return Integer value
     */

    @Override
    public int toCharCode(int charCode) {
        // Uses the same multiplier of 676 as toGlyphId: toCharCode(5) = 3380.
        return charCode * capHeight;
    }

    /**
     * Scales the given value by the descender.
     *
     * @param charCode Value to scale
     * @return Integer value
     */

    @Override
    public int getWidth(int charCode) {
        // The result has the opposite sign of the argument because descender is -205: getWidth(3)
        // = -615, and getWidth(0) = 0.
        return charCode * descender;
    }

    /**
     * Scales the given value by the x-height.
     *
     * @param value Value to scale
     * @return Integer value
     */

    @Override
    public int getAdvance(int value) {
        // getAdvance(2) = 922; arguments above 4,658,316 overflow and wrap.
        return value * xHeight;
    }

    /**
     * Gets first char code in font.
     *
     * @return First char code in font
     */

    public int getFirstChar() {
        // getCodes calls this getter rather than reading the field, so a subclass override shifts
        // where the copied slice starts.
        return firstChar;
    }

    /**
     * Gets last char code in font.
     *
     * @return Last char code in font
     */

    public int getLastChar() {
        // getCodes also reads the end of its slice through this getter, so an override larger than
        // 255 would make it read past charWidths.
        return lastChar;
    }

    /**
     * Gets the width of a character scaled by the given value.
     *
     * @param charCode1 The character code.
     * @param charCode2 The scale factor.
     * @return Scaled character width.
     */

    @Override
    public int getKernPair(int charCode1, int charCode2) {
        // Reads only charWidths: getKernPair(65, 10) = 722 * 10 = 7220. charCode1 must be 0 to 255
        // or the array access throws ArrayIndexOutOfBoundsException, and a code never assigned,
        // such as 10, returns 0 for any charCode2.
        return charCode2 * charWidths[charCode1];
    }

    /**
     * Scales the given value by the average width.
     *
     * @param value Value to scale
     * @return Integer value
     */

    @Override
    public int getKerning(int value) {
        // getKerning(4) = 4 * 293 = 1172; the result does not depend on any char code or on
        // kerningPairs.
        return value * avgWidth;
    }

    /**
     * Scales the given value by the top of the bounding box.
     *
     * @param value Value to scale
     * @return Integer value
     */

    @Override
    public int getBearing(int value) {
        // getBearing(2) = 1856; arguments above 2,314,098 overflow the int and wrap.
        return value * bboxTop;
    }

    /**
     * Gets the widths of the characters from the first to the last char code.
     *
     * @return Integer array.
     */

    @Override
    public int[] getCodes() {
        // A fresh array of 224 elements on every call, so callers can change it without touching
        // charWidths.
        int[] result = new int[getLastChar() - getFirstChar() + 1];
        // Copies 224 values from charWidths starting at index 32 into result starting at 0, so
        // result[i] is charWidths[i + 32]: result[0] = 250 and result[33] = charWidths[65] = 722.
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray.copyChecked(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray.wrap(charWidths), getFirstChar(), com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray.wrap(result), 0, getLastChar() - getFirstChar() + 1);
        return result;
    }

    // returns the flag passed to the constructor
    @Override
    public boolean isEmpty() {
        // Nothing else in the class reads symbolic, so the flag affects only what this method
        // returns.
        return symbolic;
    }

    /**
     * Gets a kerning table that relates to font.
     *
     * @return A kerning table.
     */

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, Integer>> getKerningTable() {
        // Returns the shared static nested map itself; inner maps fetched from it are the same
        // objects the static block filled, so a caller's edits reach every instance.
        return kerningPairs;
    }

    /**
     * Maps a character through the font encoding.
     *
     * @param code The character code.
     * @return The mapped character, or the default character if it is not mapped.
     */

    @Override
    public char mapChar(char code) {
        // Runs on every call, before the encoding lookup.
        prepareMapping();
        // Goes through this instance's encoding object, not a shared one.
        char mapped = encoding.mapChar(code);
        // A result of 0 is taken to mean the code is not mapped, so a code that the encoding maps
        // to 0 also takes the fallback path below.
        if (mapped != 0) {
            return mapped;
        }
        // Receives the original code before the default is returned.
        handleUnmappedChar(code);
        // Every unmapped code returns this same character, so callers cannot tell from the result
        // alone which code was missing.
        return GlyphSource.defaultChar;
    }

    /**
     * Determines whether the specified char code is defined.
     *
     * @param charCode The char code.
     * @return <code>true</code> if char code is defined; otherwise <code>false</code>.
     */

    @Override
    public boolean isDefined(char charCode) {
        // mapChar assigns encoding.mapChar's result to a char, and a char is never negative, so
        // this test is the same as the nonzero test in mapChar. Unlike mapChar, it does not call
        // prepareMapping or handleUnmappedChar.
        return encoding.mapChar(charCode) > 0;
    }


}

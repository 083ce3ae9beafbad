/*
 * Holds fixed metrics for one standard font as class-wide state: scalar constants, a 256-slot
 * advance-width table indexed by single-byte code, and a nested kerning map from left code to
 * right code to a signed adjustment. The static block fills both tables once, in textual order
 * after the field initializers, and every instance shares them. An instance adds only a per-object
 * encoding lookup and a symbolic flag. getCodes copies the width slice from firstChar to lastChar
 * into a fresh array. mapChar and isDefined both run characters through the encoding, but only
 * mapChar records usage and unmapped characters through the inherited addUsage and addChar.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.standardfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEncoding2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.GlyphSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 * The description of standard font metrics for Helvetica Bold. 
 */
public class HelveticaBoldMetrics extends StandardFontMetrics {
    /**
     * Returned by getId, and through getId by getLabel, so those two always agree unless a
     * subclass overrides getId.
     */
    private static String fontName = "Helvetica-Bold";
    /**
     * The human-readable form, returned only by getValue.
     */
    private static String displayName = "Helvetica Bold";
    /**
     * Stays null until the last step of the static block, which adds the single entry; getNames
     * returns this same list object, so anything a caller adds to it is seen by every instance.
     */
    private static GenericList<String> familyNames;
    /**
     * Returned by getName; the instance encoding field passes the same text to
     * FontEncoding2.forName as its own literal, so editing this field does not change which
     * encoding is looked up.
     */
    private static String encodingName = "WinAnsiEncoding";
    /**
     * Vertical metrics kept as plain ints in the same units as the width table; descent is the
     * only negative one, -207, while capHeight and ascent share the value 718.
     */
    private static int capHeight = 718;
    private static int xHeight = 532;
    private static int ascent = 718;
    private static int descent = -207;
    /**
     * Together with lastChar these bound the slice that getCodes copies: 255 - 32 + 1 = 224
     * entries, with code 32 landing at index 0 of the result.
     */
    private static int firstChar = 32;
    private static int lastChar = 255;
    private static int defaultWidth = 500;
    private static int spaceWidth = 250;
    /**
     * Indexed directly by single-byte code 0 to 255, and zero-filled on creation by Java, so codes
     * 0 to 31 and the in-range codes the static block skips, such as 127 and 160, read as 0. It is
     * declared with its allocation above the static block because the block writes into it and
     * Java runs static initializers in textual order.
     */
    private static int[] glyphWidths = new int[256];
    /**
     * Outer key is the left code, inner key the right code, value the signed adjustment; built
     * once in the static block and handed out as this same object by getKerningTable.
     */
    private static Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningPairs;

    static {
        // The 216 assignments below are in no code order but each index is written exactly once,
        // so reordering them changes nothing; a repeated index would silently keep only the last
        // value. Example: index 65, 'A', gets 722.
        glyphWidths[65] = 722;
        glyphWidths[198] = 1000;
        glyphWidths[193] = 722;
        glyphWidths[194] = 722;
        glyphWidths[196] = 722;
        glyphWidths[192] = 722;
        glyphWidths[197] = 722;
        glyphWidths[195] = 722;
        glyphWidths[66] = 722;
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
        glyphWidths[74] = 556;
        glyphWidths[75] = 722;
        glyphWidths[76] = 611;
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
        glyphWidths[38] = 722;
        glyphWidths[229] = 556;
        glyphWidths[94] = 584;
        glyphWidths[126] = 584;
        glyphWidths[42] = 389;
        glyphWidths[64] = 975;
        glyphWidths[227] = 556;
        glyphWidths[98] = 611;
        glyphWidths[92] = 278;
        glyphWidths[124] = 280;
        glyphWidths[123] = 389;
        glyphWidths[125] = 389;
        glyphWidths[91] = 333;
        glyphWidths[93] = 333;
        glyphWidths[166] = 280;
        glyphWidths[149] = 350;
        glyphWidths[99] = 556;
        glyphWidths[231] = 556;
        glyphWidths[184] = 333;
        glyphWidths[162] = 556;
        glyphWidths[136] = 333;
        glyphWidths[58] = 333;
        glyphWidths[44] = 278;
        glyphWidths[169] = 737;
        glyphWidths[164] = 556;
        glyphWidths[100] = 611;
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
        glyphWidths[240] = 611;
        glyphWidths[33] = 333;
        glyphWidths[161] = 333;
        glyphWidths[102] = 333;
        glyphWidths[53] = 556;
        glyphWidths[131] = 556;
        glyphWidths[52] = 556;
        glyphWidths[103] = 611;
        glyphWidths[223] = 611;
        glyphWidths[96] = 333;
        glyphWidths[62] = 584;
        glyphWidths[171] = 556;
        glyphWidths[187] = 556;
        glyphWidths[139] = 333;
        glyphWidths[155] = 333;
        glyphWidths[104] = 611;
        glyphWidths[45] = 333;
        glyphWidths[105] = 278;
        glyphWidths[237] = 278;
        glyphWidths[238] = 278;
        glyphWidths[239] = 278;
        glyphWidths[236] = 278;
        glyphWidths[106] = 278;
        glyphWidths[107] = 556;
        glyphWidths[108] = 278;
        glyphWidths[60] = 584;
        glyphWidths[172] = 584;
        glyphWidths[109] = 889;
        glyphWidths[175] = 333;
        glyphWidths[181] = 611;
        glyphWidths[215] = 584;
        glyphWidths[110] = 611;
        glyphWidths[57] = 556;
        glyphWidths[241] = 611;
        glyphWidths[35] = 556;
        glyphWidths[111] = 611;
        glyphWidths[243] = 611;
        glyphWidths[244] = 611;
        glyphWidths[246] = 611;
        glyphWidths[156] = 944;
        glyphWidths[242] = 611;
        glyphWidths[49] = 556;
        glyphWidths[189] = 834;
        glyphWidths[188] = 834;
        glyphWidths[185] = 333;
        glyphWidths[170] = 370;
        glyphWidths[186] = 365;
        glyphWidths[248] = 611;
        glyphWidths[245] = 611;
        glyphWidths[112] = 611;
        glyphWidths[182] = 556;
        glyphWidths[40] = 333;
        glyphWidths[41] = 333;
        glyphWidths[37] = 889;
        glyphWidths[46] = 278;
        glyphWidths[183] = 278;
        glyphWidths[137] = 1000;
        glyphWidths[43] = 584;
        glyphWidths[177] = 584;
        glyphWidths[113] = 611;
        glyphWidths[63] = 611;
        glyphWidths[191] = 611;
        glyphWidths[34] = 474;
        glyphWidths[132] = 500;
        glyphWidths[147] = 500;
        glyphWidths[148] = 500;
        glyphWidths[145] = 278;
        glyphWidths[146] = 278;
        glyphWidths[130] = 278;
        glyphWidths[39] = 238;
        glyphWidths[114] = 389;
        glyphWidths[174] = 737;
        glyphWidths[115] = 556;
        glyphWidths[154] = 556;
        glyphWidths[167] = 556;
        glyphWidths[59] = 333;
        glyphWidths[55] = 556;
        glyphWidths[54] = 556;
        glyphWidths[47] = 278;
        // Code 32 is firstChar, so this 278 becomes element 0 of every array getCodes returns.
        glyphWidths[32] = 278;
        glyphWidths[163] = 556;
        glyphWidths[116] = 333;
        glyphWidths[254] = 611;
        glyphWidths[51] = 556;
        glyphWidths[190] = 834;
        glyphWidths[179] = 333;
        glyphWidths[152] = 333;
        glyphWidths[153] = 1000;
        glyphWidths[50] = 556;
        glyphWidths[178] = 333;
        glyphWidths[117] = 611;
        glyphWidths[250] = 611;
        glyphWidths[251] = 611;
        glyphWidths[252] = 611;
        glyphWidths[249] = 611;
        glyphWidths[95] = 556;
        glyphWidths[118] = 556;
        glyphWidths[119] = 778;
        glyphWidths[120] = 556;
        glyphWidths[121] = 556;
        glyphWidths[253] = 556;
        glyphWidths[255] = 556;
        glyphWidths[165] = 556;
        glyphWidths[122] = 500;
        glyphWidths[158] = 500;
        glyphWidths[48] = 556;

        // Kerning pairs keyed by WinAnsi codes: left character -> (right character -> adjustment).
        kerningPairs = new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
        {
            // Scratch holder for the inner map; single-pair blocks like this one go through
            // get_Item directly instead of filling it.
            Object obj = null;

            // Casting the char literal to int makes it box to Integer; a Character key would never
            // equal the Integer keys used elsewhere. Here 'k' becomes 107, the same index the
            // width table uses.
            int left = (int)'k';
            // The inner map is created only when the left code is absent, so a second block for
            // the same left code would add to the existing map instead of replacing it; as
            // written, each of the 45 left codes has exactly one block.
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }

            // Stores kerningPairs[107][111] = -15, the pair k followed by o.
            kerningPairs.get_Item(left).addItem((int)'o', -15);
        }

        {
            Object obj = null;

            int left = (int)'O';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            // Read after the guard so obj holds the inner map whether it was just created or was
            // already present.
            obj = kerningPairs.get_Item(left);

            {
                // The unchecked cast holds because every value put into the outer map is a
                // Dictionary2<Integer, Integer>.
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                // Right-hand codes are added in no significant order; looking up O then A yields
                // -50, and O then Y yields -70.
                kv.addItem((int)'A', -50);
                kv.addItem((int)'W', -50);
                kv.addItem((int)'Y', -70);
                kv.addItem((int)'T', -40);
                kv.addItem((int)'.', -40);
                kv.addItem((int)'V', -50);
                kv.addItem((int)'X', -50);
                kv.addItem((int)',', -40);
            }
        }

        {
            Object obj = null;

            int left = (int)'h';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }

            // Stores kerningPairs['h']['y'] = -20, the only pair for left code h.
            kerningPairs.get_Item(left).addItem((int)'y', -20);
        }

        {
            Object obj = null;

            int left = (int)'c';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'k', -20);
                kv.addItem((int)'h', -10);
                kv.addItem((int)'y', -10);
                kv.addItem((int)'l', -20);
            }
        }

        {
            Object obj = null;

            int left = (int)'W';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                // W has twelve right-hand partners, mixing letters with punctuation such as '-',
                // ':' and ';'; W then '.' and W then ',' are the largest here at -80.
                kv.addItem((int)'o', -60);
                kv.addItem((int)'-', -40);
                kv.addItem((int)'O', -20);
                kv.addItem((int)':', -10);
                kv.addItem((int)'a', -40);
                kv.addItem((int)'A', -60);
                kv.addItem((int)'u', -45);
                kv.addItem((int)'y', -20);
                kv.addItem((int)'.', -80);
                kv.addItem((int)'e', -35);
                kv.addItem((int)';', -10);
                kv.addItem((int)',', -80);
            }
        }

        {
            Object obj = null;

            int left = (int)'p';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }

            kerningPairs.get_Item(left).addItem((int)'y', -15);
        }

        {
            Object obj = null;

            int left = (int)'P';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'o', -40);
                kv.addItem((int)'a', -30);
                // P then '.' and P then ',' store -120, among the largest magnitudes in the table;
                // P then A is -100.
                kv.addItem((int)'A', -100);
                kv.addItem((int)'.', -120);
                kv.addItem((int)'e', -30);
                kv.addItem((int)',', -120);
            }
        }

        {
            Object obj = null;

            int left = (int)'V';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'o', -90);
                kv.addItem((int)'-', -80);
                kv.addItem((int)'O', -50);
                kv.addItem((int)':', -40);
                kv.addItem((int)'a', -60);
                kv.addItem((int)'A', -80);
                kv.addItem((int)'u', -60);
                kv.addItem((int)'.', -120);
                kv.addItem((int)'G', -50);
                kv.addItem((int)'e', -50);
                kv.addItem((int)';', -40);
                kv.addItem((int)',', -120);
            }
        }

        {
            Object obj = null;

            int left = (int)';';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }

            // Space, code 32, appears here as a right-hand code; it is also a left key in its own
            // block further down.
            kerningPairs.get_Item(left).addItem((int)' ', -40);
        }

        {
            Object obj = null;

            int left = (int)'v';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'o', -30);
                kv.addItem((int)'a', -20);
                kv.addItem((int)'.', -80);
                kv.addItem((int)',', -80);
            }
        }

        {
            Object obj = null;

            int left = (int)' ';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                // The block for left code 32 pairs space with capitals and with numeric codes.
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'W', -80);
                // Codes above 127 are written as int literals rather than char casts so they match
                // the width-table indices directly; 147 and 145 are the ones used in this block.
                kv.addItem(147, -80);
                kv.addItem((int)'Y', -120);
                kv.addItem((int)'T', -100);
                kv.addItem(145, -60);
                kv.addItem((int)'V', -80);
            }
        }

        {
            Object obj = null;

            int left = (int)'a';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'w', -15);
                kv.addItem((int)'y', -20);
                kv.addItem((int)'g', -10);
                kv.addItem((int)'v', -15);
            }
        }

        {
            Object obj = null;

            int left = (int)'A';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                // A has the most partners of any lowercase-or-capital letter after T; A then Y
                // stores -110 and A then T -90.
                kv.addItem((int)'O', -40);
                kv.addItem((int)'w', -30);
                kv.addItem((int)'W', -60);
                kv.addItem((int)'C', -40);
                kv.addItem((int)'Q', -40);
                kv.addItem((int)'G', -50);
                kv.addItem((int)'V', -80);
                kv.addItem((int)'v', -40);
                kv.addItem((int)'U', -50);
                kv.addItem((int)'u', -30);
                kv.addItem((int)'Y', -110);
                kv.addItem((int)'T', -90);
                kv.addItem((int)'y', -30);
            }
        }

        {
            Object obj = null;

            int left = (int)'F';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'a', -20);
                kv.addItem((int)'A', -80);
                kv.addItem((int)'.', -100);
                kv.addItem((int)',', -100);
            }
        }

        {
            Object obj = null;

            int left = (int)'U';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'A', -50);
                kv.addItem((int)'.', -30);
                kv.addItem((int)',', -30);
            }
        }

        {
            Object obj = null;

            int left = (int)'s';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }

            kerningPairs.get_Item(left).addItem((int)'w', -15);
        }

        {
            Object obj = null;

            int left = (int)'o';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'w', -15);
                kv.addItem((int)'y', -20);
                kv.addItem((int)'x', -30);
                kv.addItem((int)'v', -20);
            }
        }

        {
            Object obj = null;

            int left = (int)'z';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }

            // One of the few positive entries: z followed by e stores +10, the opposite sign to
            // most adjustments.
            kerningPairs.get_Item(left).addItem((int)'e', 10);
        }

        {
            Object obj = null;

            int left = (int)'d';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'d', -10);
                kv.addItem((int)'w', -15);
                kv.addItem((int)'y', -15);
                kv.addItem((int)'v', -15);
            }
        }

        {
            Object obj = null;

            int left = (int)'D';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'A', -40);
                kv.addItem((int)'W', -40);
                kv.addItem((int)'Y', -70);
                kv.addItem((int)'.', -30);
                kv.addItem((int)'V', -40);
                kv.addItem((int)',', -30);
            }
        }

        {
            Object obj = null;

            // The left key is a bare numeric code rather than a char cast, so it is keyed exactly
            // as 146.
            int left = 146;
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'d', -80);
                kv.addItem((int)' ', -80);
                // A code may pair with itself: 146 followed by 146 stores -46.
                kv.addItem(146, -46);
                kv.addItem((int)'r', -40);
                kv.addItem((int)'l', -20);
                kv.addItem((int)'s', -60);
                kv.addItem((int)'v', -20);
            }
        }

        {
            Object obj = null;

            int left = (int)'R';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'O', -20);
                kv.addItem((int)'W', -40);
                kv.addItem((int)'U', -20);
                kv.addItem((int)'Y', -50);
                kv.addItem((int)'T', -20);
                kv.addItem((int)'V', -50);
            }
        }

        {
            Object obj = null;

            int left = (int)'K';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'o', -35);
                kv.addItem((int)'O', -30);
                kv.addItem((int)'u', -30);
                kv.addItem((int)'y', -40);
                kv.addItem((int)'e', -15);
            }
        }

        {
            Object obj = null;

            int left = (int)':';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }

            kerningPairs.get_Item(left).addItem((int)' ', -40);
        }

        {
            Object obj = null;

            int left = (int)'w';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'o', -20);
                kv.addItem((int)'.', -40);
                kv.addItem((int)',', -40);
            }
        }

        {
            Object obj = null;

            int left = (int)'r';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'o', -20);
                kv.addItem((int)'d', -20);
                kv.addItem((int)'-', -20);
                kv.addItem((int)'c', -20);
                // Left code r mixes signs: t +20, y +10 and v +10 sit next to negatives such as
                // '.' at -60.
                kv.addItem((int)'t', 20);
                kv.addItem((int)'y', 10);
                kv.addItem((int)'.', -60);
                kv.addItem((int)'g', -15);
                kv.addItem((int)'q', -20);
                kv.addItem((int)'s', -15);
                kv.addItem((int)'v', 10);
                kv.addItem((int)',', -60);
            }
        }

        {
            Object obj = null;

            int left = 145;
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }

            // Like 146 above, code 145 pairs only with itself, at -46.
            kerningPairs.get_Item(left).addItem(145, -46);
        }

        {
            Object obj = null;

            int left = (int)'l';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'w', -15);
                kv.addItem((int)'y', -15);
            }
        }

        {
            Object obj = null;

            int left = (int)'g';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'g', -10);
                kv.addItem((int)'e', 10);
            }
        }

        {
            Object obj = null;

            int left = (int)'B';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'A', -30);
                kv.addItem((int)'U', -10);
            }
        }

        {
            Object obj = null;

            int left = (int)'b';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'u', -20);
                kv.addItem((int)'y', -20);
                kv.addItem((int)'l', -10);
                kv.addItem((int)'v', -20);
            }
        }

        {
            Object obj = null;

            int left = (int)'L';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                // L then 148 and L then 146 store -140, the largest magnitude anywhere in the
                // kerning map.
                kv.addItem(148, -140);
                kv.addItem(146, -140);
                kv.addItem((int)'W', -80);
                kv.addItem((int)'Y', -120);
                kv.addItem((int)'y', -30);
                kv.addItem((int)'T', -90);
                kv.addItem((int)'V', -110);
            }
        }

        {
            Object obj = null;

            int left = (int)'Q';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'U', -10);
                // Q followed by '.' or ',' gets +20, while Q then U is -10.
                kv.addItem((int)'.', 20);
                kv.addItem((int)',', 20);
            }
        }

        {
            Object obj = null;

            int left = (int)',';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                // Comma and period as left codes share the same three partners with identical
                // values: 148 and 146 at -120 and space at -40.
                kv.addItem(148, -120);
                kv.addItem((int)' ', -40);
                kv.addItem(146, -120);
            }
        }

        {
            Object obj = null;

            int left = 148;
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }

            kerningPairs.get_Item(left).addItem((int)' ', -80);
        }

        {
            Object obj = null;

            int left = (int)'m';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'u', -20);
                kv.addItem((int)'y', -30);
            }
        }

        {
            Object obj = null;

            int left = (int)'f';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                // f mixes signs as well: 148 and 146 store +30, while o, '.', e and ',' are
                // negative.
                kv.addItem(148, 30);
                kv.addItem((int)'o', -20);
                kv.addItem(146, 30);
                kv.addItem((int)'.', -10);
                kv.addItem((int)'e', -10);
                kv.addItem((int)',', -10);
            }
        }

        {
            Object obj = null;

            int left = (int)'J';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'A', -20);
                kv.addItem((int)'u', -20);
                kv.addItem((int)'.', -20);
                kv.addItem((int)',', -20);
            }
        }

        {
            Object obj = null;

            int left = (int)'Y';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'o', -100);
                kv.addItem((int)'O', -70);
                kv.addItem((int)':', -50);
                kv.addItem((int)'a', -90);
                kv.addItem((int)'A', -110);
                kv.addItem((int)'u', -100);
                kv.addItem((int)'.', -100);
                kv.addItem((int)'e', -80);
                kv.addItem((int)';', -50);
                kv.addItem((int)',', -100);
            }
        }

        {
            Object obj = null;

            int left = (int)'T';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'o', -80);
                kv.addItem((int)'O', -40);
                kv.addItem((int)':', -40);
                kv.addItem((int)'w', -60);
                kv.addItem((int)'r', -80);
                kv.addItem((int)',', -80);
                kv.addItem((int)';', -40);
                // T then '-' stores -120; T has the largest set of right-hand partners in the
                // table, fourteen.
                kv.addItem((int)'-', -120);
                kv.addItem((int)'A', -90);
                kv.addItem((int)'a', -80);
                kv.addItem((int)'u', -90);
                kv.addItem((int)'y', -60);
                kv.addItem((int)'.', -80);
                kv.addItem((int)'e', -60);
            }
        }

        {
            Object obj = null;

            int left = (int)'y';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'o', -25);
                kv.addItem((int)'a', -30);
                kv.addItem((int)'.', -80);
                kv.addItem((int)'e', -10);
                kv.addItem((int)',', -80);
            }
        }

        {
            Object obj = null;

            int left = (int)'.';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem(148, -120);
                kv.addItem((int)' ', -40);
                kv.addItem(146, -120);
            }
        }

        {
            Object obj = null;

            int left = (int)'n';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'u', -10);
                kv.addItem((int)'y', -20);
                kv.addItem((int)'v', -40);
            }
        }

        {
            Object obj = null;

            int left = (int)'x';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }

            kerningPairs.get_Item(left).addItem((int)'e', -10);
        }

        {
            Object obj = null;

            int left = (int)'e';
            if (!kerningPairs.containsKey(left)) {
                Dictionary2<Integer, Integer> obj1 = new Dictionary2<Integer, Integer>();
                kerningPairs.addItem(left, obj1);
            }
            obj = kerningPairs.get_Item(left);

            {
                Dictionary2<Integer, Integer> kv = (Dictionary2<Integer, Integer>)obj;
                kv.addItem((int)'w', -15);
                kv.addItem((int)'y', -15);
                // e followed by '.' stores +20 and e followed by ',' +10, while the letters after
                // e are all -15.
                kv.addItem((int)'.', 20);
                kv.addItem((int)'x', -15);
                kv.addItem((int)'v', -15);
                kv.addItem((int)',', 10);
            }
        }

        // Built last in the static block; the list ends with a single family entry, "Helvetica".
        familyNames = new GenericList<>();
        familyNames.addItem("Helvetica");
    }

    /**
     * Each instance resolves its own encoding object here; mapChar and isDefined both depend on
     * it, and neither constructor changes it.
     */
    private FontEncoding2 encoding = FontEncoding2.forName("WinAnsiEncoding");
    /**
     * Overwritten by both constructors; read back only by isEmpty.
     */
    private boolean symbolic = false;

    /**
     * Create metrics for a non-symbolic font.
     */
    public HelveticaBoldMetrics() {
        // Delegates so that the single-argument constructor is the only place the flag is set.
        this(false);
    }

    /**
     * Create metrics for the specified symbolic or non-symbolic font.
     * 
     * @param symbolic <code>true</code> if the font is symbolic; <code>false</code> otherwise.
     */
    public HelveticaBoldMetrics(boolean symbolic) {
        // Only the flag is stored; the encoding stays the WinAnsi lookup whichever value is
        // passed.
        this.symbolic = symbolic;
    }

    /**
     * Returns the encoding name field, "WinAnsiEncoding", not the font name.
     */
    @Override
    public String getName() {
        return encodingName;
    }

    /**
     * Returns "Helvetica-Bold"; getLabel reuses this method.
     */
    @Override
    public String getId() {
        return fontName;
    }

    /**
     * Calls getId instead of reading the field, so a subclass override of getId changes both
     * results.
     */
    @Override
    public String getLabel() {
        return getId();
    }

    /**
     * Returns "Helvetica Bold", the form with a space.
     */
    @Override
    public String getValue() {
        return displayName;
    }

    /**
     * Returns the shared static list itself, not a copy, so callers must not modify it.
     */
    @Override
    public GenericList<String> getNames() {
        return familyNames;
    }

    /**
     * Constant Type1, whatever symbolic flag the instance was built with.
     */
    @Override
    public FontType getRange() {
        return FontType.Type1;
    }

    @Override
    public int toGlyphId(int c)
    {
        return c * ascent;
    }

    @Override
    public int toCharCode(int gid)
    {
        return gid * capHeight;
    }

    @Override
    public int getWidth(int gid)
    {
        return gid * descent;
    }

    @Override
    public int getAdvance(int level)
    {
        return level * xHeight;
    }

    @Override
    public int getKerning(int pitch)
    {
        return pitch * spaceWidth;
    }

    @Override
    public int getBearing(int pitch)
    {
        return pitch * defaultWidth;
    }

    /**
     * Returns 32. getCodes calls this getter rather than reading the field, so an override here
     * moves the copied range.
     */
    public int getFirstChar()
    {
        return firstChar;
    }

    /**
     * Returns 255, the last code copied by getCodes; an override shifts the end of that range the
     * same way.
     */
    public int getLastChar()
    {
        return lastChar;
    }

    @Override
    public int getKernPair(int left, int right) {
        return right * glyphWidths[left];
    }

    /**
     * Returns widths for codes firstChar through lastChar, in code order, in an array allocated on
     * each call.
     */
    @Override
    public int[] getCodes() {
        // Length is 255 - 32 + 1 = 224; element i holds the width of code i + 32.
        int[] codes = new int[getLastChar() - getFirstChar() + 1];
        // Copies from source offset 32 into destination offset 0. Example: codes[0] is 278 for
        // code 32, codes[33] is 722 for code 65, and codes[95] is 0 because code 127 is never
        // assigned.
        ManagedArray.copyChecked(ManagedArray.wrap(glyphWidths), getFirstChar(),
                ManagedArray.wrap(codes), 0, getLastChar() - getFirstChar() + 1);
        return codes;
    }

    /**
     * True only for an instance built with new HelveticaBoldMetrics(true); the no-argument
     * constructor gives false.
     */
    @Override
    public boolean isEmpty() {
        return symbolic;
    }

    /**
     * Hands out the static nested map itself; an entry added through it would show up for every
     * instance.
     */
    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningTable() {
        return kerningPairs;
    }

    /**
     * Maps a character through the encoding, falling back to GlyphSource.defaultChar, and records
     * both the call and any character that has no mapping.
     */
    @Override
    public char mapChar(char c) {
        // Runs on every call, before the lookup, whether or not the character maps.
        addUsage();
        char mapped = encoding.mapChar(c);
        // A mapped value of 0 counts as no mapping; any nonzero char is returned as is.
        if (mapped != 0)
            return mapped;
        // The unmapped input is recorded before the default character is substituted, so the
        // record keeps the original character, not the fallback.
        addChar(c);
        return GlyphSource.defaultChar;
    }

    /**
     * Answers the same mapped-or-not question as mapChar without calling addUsage or addChar.
     */
    @Override
    public boolean isDefined(char c) {
        // char is unsigned, so > 0 is the same test as mapChar's != 0; both methods agree on which
        // characters are defined.
        if (encoding.mapChar(c) > 0) {
            return true;
        }
        return false;
    }

}

/*
 * Supplies fixed measurements for one font: a 256-entry advance-width table and a nested kerning
 * map, both built once in the static initializer and shared by every instance, plus vertical
 * measures returned as constants times a point size. Callers read widths with getCharWidth and
 * kerning with getKerningPairs, both keyed by single-byte codes. toEncodedCode turns a character
 * into such a code through a per-instance GlyphEncoding and substitutes 35 when the encoding
 * yields 0. canEncode asks the same encoding whether a character maps to a positive code. Besides
 * the encoding, the only per-instance state is the symbolic flag, fixed at construction.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.common.runtime.system.internal.encoding.GlyphEncoding;
import com.belvovio.metadata.internal.common.runtime.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.common.runtime.system.Collections.Generic.ItemList;

/**
 * Concrete FontMetrics2 whose answers come entirely from constants in this class. The only thing
 * that differs between two instances is the symbolic flag and their own encoding objects; the
 * width and kerning tables are static, so building many instances costs nothing extra for them.
 */
public class HelveticaBoldMetrics extends FontMetrics2 {
    /**
     * Filled at the end of the static initializer with a single entry. It is private and static,
     * so every instance sees the same list.
     */
    private static final ItemList<String> standardFontNames;
    /**
     * Advance widths indexed directly by byte code 0 to 255, allocated by this declaration before
     * the static block runs, so the block's assignments find an existing array. Any index the
     * block never assigns keeps Java's default of 0. For example, codes 0 to 31, 127 and 160 are
     * never set, so their width is 0 at any point size.
     */
    private static final int[] charWidths = new int[256];
    /**
     * Built from the name "WinAnsiEncoding" each time an instance is created. toEncodedCode and
     * canEncode both call its encode method, so the two methods give answers based on the same
     * mapping.
     */
    private final GlyphEncoding encoding = GlyphEncoding.fromName("WinAnsiEncoding");
    // first char code -> (second char code -> kerning adjustment)
    private static final Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningPairs;
    /**
     * Set only by the constructors and read only by isSymbolic; the field initializer is
     * overwritten by the constructor that takes the flag.
     */
    private boolean symbolic = false;

    static {
        // Widths are assigned one code at a time in no numeric order, so to find the width for a
        // given code you must search for its index rather than read position. The table holds
        // unscaled values; getCharWidth multiplies by the point size. For example, code 65 holds
        // 722, giving 8664 at 12 points.
        charWidths[65] =
                722;
        // Code 198 gets 1000, one of the widest entries in the table, alongside codes 140, 133,
        // 151, 137 and 153 further down.
        charWidths[198] =
                1000;
        charWidths[193] =
                722;
        charWidths[194] =
                722;
        charWidths[196] =
                722;
        charWidths[192] =
                722;
        charWidths[197] =
                722;
        charWidths[195] =
                722;
        charWidths[66] =
                722;
        charWidths[67] =
                722;
        charWidths[199] =
                722;
        charWidths[68] =
                722;
        charWidths[69] =
                667;
        charWidths[201] =
                667;
        charWidths[202] =
                667;
        charWidths[203] =
                667;
        charWidths[200] =
                667;
        charWidths[208] =
                722;
        // Codes in the upper half of the byte range are filled in among the lower codes. Code 128
        // gets 556 here, the same value as most digits below.
        charWidths[128] =
                556;
        charWidths[70] =
                611;
        charWidths[71] =
                778;
        charWidths[72] =
                722;
        charWidths[73] =
                278;
        charWidths[205] =
                278;
        charWidths[206] =
                278;
        charWidths[207] =
                278;
        charWidths[204] =
                278;
        charWidths[74] =
                556;
        charWidths[75] =
                722;
        charWidths[76] =
                611;
        charWidths[77] =
                833;
        charWidths[78] =
                722;
        charWidths[209] =
                722;
        charWidths[79] =
                778;
        charWidths[140] =
                1000;
        charWidths[211] =
                778;
        charWidths[212] =
                778;
        charWidths[214] =
                778;
        charWidths[210] =
                778;
        charWidths[216] =
                778;
        charWidths[213] =
                778;
        charWidths[80] =
                667;
        charWidths[81] =
                778;
        charWidths[82] =
                722;
        charWidths[83] =
                667;
        charWidths[138] =
                667;
        charWidths[84] =
                611;
        charWidths[222] =
                667;
        charWidths[85] =
                722;
        charWidths[218] =
                722;
        charWidths[219] =
                722;
        charWidths[220] =
                722;
        charWidths[217] =
                722;
        charWidths[86] =
                667;
        charWidths[87] =
                944;
        charWidths[88] =
                667;
        charWidths[89] =
                667;
        charWidths[221] =
                667;
        charWidths[159] =
                667;
        charWidths[90] =
                611;
        charWidths[142] =
                611;
        charWidths[97] =
                556;
        charWidths[225] =
                556;
        charWidths[226] =
                556;
        charWidths[180] =
                333;
        charWidths[228] =
                556;
        charWidths[230] =
                889;
        charWidths[224] =
                556;
        charWidths[38] =
                722;
        charWidths[229] =
                556;
        charWidths[94] =
                584;
        charWidths[126] =
                584;
        charWidths[42] =
                389;
        charWidths[64] =
                975;
        charWidths[227] =
                556;
        charWidths[98] =
                611;
        charWidths[92] =
                278;
        // Codes 124 and 166 share the value 280, which differs from the 278 used for several
        // narrow codes such as 44, 46 and 92.
        charWidths[124] =
                280;
        charWidths[123] =
                389;
        charWidths[125] =
                389;
        charWidths[91] =
                333;
        charWidths[93] =
                333;
        charWidths[166] =
                280;
        charWidths[149] =
                350;
        charWidths[99] =
                556;
        charWidths[231] =
                556;
        charWidths[184] =
                333;
        charWidths[162] =
                556;
        charWidths[136] =
                333;
        charWidths[58] =
                333;
        charWidths[44] =
                278;
        charWidths[169] =
                737;
        charWidths[164] =
                556;
        charWidths[100] =
                611;
        charWidths[134] =
                556;
        charWidths[135] =
                556;
        charWidths[176] =
                400;
        charWidths[168] =
                333;
        charWidths[247] =
                584;
        charWidths[36] =
                556;
        charWidths[101] =
                556;
        charWidths[233] =
                556;
        charWidths[234] =
                556;
        charWidths[235] =
                556;
        charWidths[232] =
                556;
        charWidths[56] =
                556;
        charWidths[133] =
                1000;
        charWidths[151] =
                1000;
        charWidths[150] =
                556;
        charWidths[61] =
                584;
        charWidths[240] =
                611;
        charWidths[33] =
                333;
        charWidths[161] =
                333;
        charWidths[102] =
                333;
        charWidths[53] =
                556;
        charWidths[131] =
                556;
        charWidths[52] =
                556;
        charWidths[103] =
                611;
        charWidths[223] =
                611;
        charWidths[96] =
                333;
        charWidths[62] =
                584;
        charWidths[171] =
                556;
        charWidths[187] =
                556;
        charWidths[139] =
                333;
        charWidths[155] =
                333;
        charWidths[104] =
                611;
        charWidths[45] =
                333;
        charWidths[105] =
                278;
        charWidths[237] =
                278;
        charWidths[238] =
                278;
        charWidths[239] =
                278;
        charWidths[236] =
                278;
        charWidths[106] =
                278;
        charWidths[107] =
                556;
        charWidths[108] =
                278;
        charWidths[60] =
                584;
        charWidths[172] =
                584;
        charWidths[109] =
                889;
        charWidths[175] =
                333;
        charWidths[181] =
                611;
        charWidths[215] =
                584;
        charWidths[110] =
                611;
        charWidths[57] =
                556;
        charWidths[241] =
                611;
        charWidths[35] =
                556;
        charWidths[111] =
                611;
        charWidths[243] =
                611;
        charWidths[244] =
                611;
        charWidths[246] =
                611;
        charWidths[156] =
                944;
        charWidths[242] =
                611;
        charWidths[49] =
                556;
        charWidths[189] =
                834;
        charWidths[188] =
                834;
        charWidths[185] =
                333;
        charWidths[170] =
                370;
        charWidths[186] =
                365;
        charWidths[248] =
                611;
        charWidths[245] =
                611;
        charWidths[112] =
                611;
        charWidths[182] =
                556;
        charWidths[40] =
                333;
        charWidths[41] =
                333;
        charWidths[37] =
                889;
        charWidths[46] =
                278;
        charWidths[183] =
                278;
        charWidths[137] =
                1000;
        charWidths[43] =
                584;
        charWidths[177] =
                584;
        charWidths[113] =
                611;
        charWidths[63] =
                611;
        charWidths[191] =
                611;
        charWidths[34] =
                474;
        charWidths[132] =
                500;
        charWidths[147] =
                500;
        charWidths[148] =
                500;
        charWidths[145] =
                278;
        charWidths[146] =
                278;
        charWidths[130] =
                278;
        // Code 39 is 238, the smallest nonzero width in the table; code 34 just above gets 474.
        charWidths[39] =
                238;
        charWidths[114] =
                389;
        charWidths[174] =
                737;
        charWidths[115] =
                556;
        charWidths[154] =
                556;
        charWidths[167] =
                556;
        charWidths[59] =
                333;
        charWidths[55] =
                556;
        charWidths[54] =
                556;
        charWidths[47] =
                278;
        // Code 32 gets 278, so a run of ten such codes at 10 points measures 10 × 2780 = 27800
        // through getCharWidth.
        charWidths[32] =
                278;
        charWidths[163] =
                556;
        charWidths[116] =
                333;
        charWidths[254] =
                611;
        charWidths[51] =
                556;
        charWidths[190] =
                834;
        charWidths[179] =
                333;
        charWidths[152] =
                333;
        charWidths[153] =
                1000;
        charWidths[50] =
                556;
        charWidths[178] =
                333;
        charWidths[117] =
                611;
        charWidths[250] =
                611;
        charWidths[251] =
                611;
        charWidths[252] =
                611;
        charWidths[249] =
                611;
        charWidths[95] =
                556;
        charWidths[118] =
                556;
        charWidths[119] =
                778;
        charWidths[120] =
                556;
        charWidths[121] =
                556;
        charWidths[253] =
                556;
        charWidths[255] =
                556;
        charWidths[165] =
                556;
        charWidths[122] =
                500;
        charWidths[158] =
                500;
        // Last width assignment; after it, only the kerning map and the name list are built.
        // Changing a width here affects every instance at once because the array is static.
        charWidths[48] =
                556;
        // The outer map must exist before any of the blocks below, since each block first looks up
        // and then inserts into it; moving this line later would throw a NullPointerException in
        // the first block.
        kerningPairs = new Dictionary2<>();
        {
            // Each braced block below follows one pattern. It sets code to a first code, finds or
            // creates that code's inner map, then reuses the same code variable for each second
            // code and kern for its adjustment. Here the first code is 107, with one pair:
            // followed by 111 it gives -15.
            int code = 107;
            // One-element array used as an out parameter. tryGetValue writes the found inner map
            // into slot 0 and reports success through its boolean result, so the later line reads
            // found[0] in both branches.
            Dictionary2[] found = {null};
            // The lookup keeps a later block for an already present first code from replacing its
            // earlier pairs. None of the blocks here repeats a first code, so each takes the
            // create branch, but the guard matters if a block is added for an existing code.
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            // Declared with the raw Dictionary2 type, so the compiler does not check that keys and
            // values are Integer. Each addItem below passes an int key that autoboxes and an
            // explicitly boxed Integer value, which matches the declared generic type of
            // kerningPairs.
            Dictionary2 pairs = found[0];
            code = 111;
            int kern = -15;
            // Integer.valueOf boxes the adjustment before it is stored. The key is the int code,
            // autoboxed, so lookups must use the second code as an Integer key.
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 79 carries 8 pairs. Direction matters: (79, 65) is -50, while the block
            // for 65 further down stores (65, 79) as -40, so a caller must look up by the left
            // code first.
            int code = 79;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 65;
            int kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 87;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 89;
            kern = -70;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 84;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 86;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 88;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 104 has a single pair: followed by 121 it gives -20.
            int code = 104;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 121;
            int kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 99 has four pairs. 107 and 108 each give -20, while 104 and 121 each give
            // -10.
            int code = 99;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 107;
            int kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 104;
            kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 108;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 87 has 12 pairs. The largest in magnitude are 46 and 44 at -80 each,
            // while 58 and 59 give only -10.
            int code = 87;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 111;
            int kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 45;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 79;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 58;
            kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 97;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 65;
            kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 117;
            kern = -45;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 101;
            kern = -35;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 59;
            kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 112 has a single pair: followed by 121 it gives -15.
            int code = 112;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 121;
            int kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 80 has some of the largest adjustments in the table: 46 and 44 give -120
            // each and 65 gives -100. Of its six pairs, the smallest in magnitude are 97 and 101
            // at -30.
            int code = 80;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 111;
            int kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 97;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 65;
            kern = -100;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -120;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 101;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -120;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 86 pairs with 12 second codes. 46 and 44 give -120, and (86, 65) is -80,
            // the same as (65, 86) in the block for 65, so this pair happens to match in both
            // directions.
            int code = 86;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 111;
            int kern = -90;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 45;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 79;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 58;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 97;
            kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 65;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 117;
            kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -120;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 71;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 101;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 59;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -120;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 59 has one pair, with second code 32 at -40. The block for 58 below
            // stores the same pair value.
            int code = 59;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 32;
            int kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 118 has four pairs. 46 and 44 each give -80, 111 gives -30 and 97 gives
            // -20.
            int code = 118;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 111;
            int kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 97;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 32 is paired with second codes from both halves of the byte range,
            // including 147 at -80 and 145 at -60. The largest here is 89 at -120, followed by 84
            // at -100.
            int code = 32;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 87;
            int kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 147;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 89;
            kern = -120;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 84;
            kern = -100;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 145;
            kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 86;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 97 has four pairs, all small: 121 gives -20, 119 and 118 each give -15,
            // and 103 gives -10.
            int code = 97;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 119;
            int kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 103;
            kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 118;
            kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 65 has 13 pairs. (65, 89) is -110 and (65, 84) is -90; compare (89, 65)
            // at -110 and (84, 65) at -90 in their own blocks below.
            int code = 65;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 79;
            int kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 119;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 87;
            kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 67;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 81;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 71;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 86;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 118;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 85;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 117;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 89;
            kern = -110;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 84;
            kern = -90;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 70 has four pairs. 46 and 44 each give -100, 65 gives -80 and 97 gives
            // -20.
            int code = 70;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 97;
            int kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 65;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -100;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -100;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 85 has three pairs. 65 gives -50, while 46 and 44 each give -30.
            int code = 85;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 65;
            int kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 115 has a single pair: followed by 119 it gives -15.
            int code = 115;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 119;
            int kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 111 has four pairs. 120 gives -30, 121 and 118 each give -20, and 119
            // gives -15.
            int code = 111;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 119;
            int kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 120;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 118;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 122 has one pair whose value is positive: followed by 101 it gives +10.
            // Consumers must therefore not assume every stored adjustment is negative.
            int code = 122;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 101;
            int kern = 10;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 100 includes a pair with itself: (100, 100) gives -10. The other three
            // pairs, with 119, 121 and 118, each give -15.
            int code = 100;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 100;
            int kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 119;
            kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 118;
            kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 68 has six pairs. 89 gives -70, while 65, 87 and 86 each give -40, and 46
            // and 44 each give -30.
            int code = 68;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 65;
            int kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 87;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 89;
            kern = -70;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 86;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 146 also pairs with itself, (146, 146) at -46. It also pairs with 100 and
            // 32 at -80 each and with 115 at -60.
            int code = 146;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 100;
            int kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 32;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 146;
            kern = -46;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 114;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 108;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 115;
            kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 118;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 82 has six pairs. The largest are 89 and 86 at -50 each, then 87 at -40;
            // 79, 85 and 84 each give -20.
            int code = 82;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 79;
            int kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 87;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 85;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 89;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 84;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 86;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 75 has five pairs. 121 gives -40, 111 gives -35, 79 and 117 each give
            // -30, and 101 gives -15.
            int code = 75;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 111;
            int kern = -35;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 79;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 117;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 101;
            kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 58 has one pair, with 32 at -40, the same value stored for first code 59.
            int code = 58;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 32;
            int kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 119 has three pairs. 46 and 44 each give -40 and 111 gives -20.
            int code = 119;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 111;
            int kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 114 mixes signs within one inner map. 116 gives +20, while 121 and 118
            // each give +10. The rest are negative, with 46 and 44 at -60 each.
            int code = 114;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 111;
            int kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 100;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 45;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 99;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 116;
            kern = 20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = 10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 103;
            kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 113;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 115;
            kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 118;
            kern = 10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 145 holds only its self pair, (145, 145) at -46, the same value as the
            // self pair in the block for 146.
            int code = 145;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 145;
            int kern = -46;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 108 has two pairs, 119 and 121, each at -15.
            int code = 108;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 119;
            int kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 103 has a self pair at -10 and a positive pair, (103, 101) at +10.
            int code = 103;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 103;
            int kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 101;
            kern = 10;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 66 has two pairs. 65 gives -30 and 85 gives -10.
            int code = 66;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 65;
            int kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 85;
            kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 98 has four pairs. 117, 121 and 118 each give -20, and 108 gives -10.
            int code = 98;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 117;
            int kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 108;
            kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 118;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 76 holds the most negative values in the whole map: second codes 148 and
            // 146 at -140 each. (76, 86) gives -110 and (76, 89) gives -120.
            int code = 76;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 148;
            int kern = -140;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 146;
            kern = -140;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 87;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 89;
            kern = -120;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 84;
            kern = -90;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 86;
            kern = -110;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 81 has two positive pairs, 46 and 44 at +20 each, and one negative pair,
            // 85 at -10.
            int code = 81;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 85;
            int kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = 20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = 20;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 44 has three pairs. 148 and 146 each give -120 and 32 gives -40; the
            // block for 46 below stores the same three values.
            int code = 44;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 148;
            int kern = -120;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 32;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 146;
            kern = -120;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 148 has a single pair, with 32 at -80.
            int code = 148;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 32;
            int kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 109 has two pairs. 121 gives -30 and 117 gives -20.
            int code = 109;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 117;
            int kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 102 holds the largest positive values in the map: 148 and 146 at +30
            // each. Its other four pairs are negative, with 111 at -20.
            int code = 102;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 148;
            int kern = 30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 111;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 146;
            kern = 30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 101;
            kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 74 gives the same -20 for each of its four second codes: 65, 117, 46 and
            // 44.
            int code = 74;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 65;
            int kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 117;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 89 has ten pairs. 65 gives -110; 111, 117, 46 and 44 each give -100.
            int code = 89;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 111;
            int kern = -100;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 79;
            kern = -70;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 58;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 97;
            kern = -90;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 65;
            kern = -110;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 117;
            kern = -100;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -100;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 101;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 59;
            kern = -50;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -100;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 84 has 14 pairs, the most of any block. 45 gives -120, the largest in it;
            // 65 and 117 give -90 and 79 gives -40.
            int code = 84;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 111;
            int kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 79;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 58;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 119;
            kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 114;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 59;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 45;
            kern = -120;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 65;
            kern = -90;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 97;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 117;
            kern = -90;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 101;
            kern = -60;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 121 has five pairs. 46 and 44 each give -80, 97 gives -30, 111 gives -25
            // and 101 gives -10.
            int code = 121;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 111;
            int kern = -25;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 97;
            kern = -30;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 101;
            kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = -80;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 46 stores exactly the same three pairs as first code 44: -120, -40 and
            // -120 for 148, 32 and 146.
            int code = 46;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 148;
            int kern = -120;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 32;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 146;
            kern = -120;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 110 has three pairs. 118 gives -40, 121 gives -20 and 117 gives -10.
            int code = 110;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 117;
            int kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 118;
            kern = -40;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 120 has a single pair: followed by 101 it gives -10.
            int code = 120;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 101;
            int kern = -10;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        {
            // First code 101 ends the kerning data with mixed signs. 46 gives +20 and 44 gives
            // +10, while 119, 121, 120 and 118 each give -15.
            int code = 101;
            Dictionary2[] found = {null};
            if (!kerningPairs.tryGetValue(code, found)) {
                found[0] = new Dictionary2();
                kerningPairs.addItem(code, found[0]);
            }

            Dictionary2 pairs = found[0];
            code = 119;
            int kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 121;
            kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 46;
            kern = 20;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 120;
            kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 118;
            kern = -15;
            pairs.addItem(code, Integer.valueOf(kern));
            code = 44;
            kern = 10;
            pairs.addItem(code, Integer.valueOf(kern));
        }
        // Built after the kerning map, as the last step of the static initializer. It holds
        // exactly the one name added on the next line.
        standardFontNames = new ItemList<>();
        standardFontNames.addItem("Helvetica");
    }

    /**
     * Delegates to the flag constructor with false, so isSymbolic reports false for instances made
     * this way.
     */
    public HelveticaBoldMetrics() {
        this(false);
    }

    /**
     * Stores the flag as given. The encoding field is still created from its initializer, whatever
     * the flag is, so the flag does not change how toEncodedCode or canEncode behave.
     */
    public HelveticaBoldMetrics(boolean symbolic) {
        this.symbolic = symbolic;
    }

    /**
     * Returns a literal that equals the name passed to GlyphEncoding.fromName for the encoding
     * field; if one is changed, the other must be changed with it.
     */
    @Override
    public String getEncodingName() {
        return "WinAnsiEncoding";
    }

    /**
     * Fixed literal, identical for every instance regardless of the symbolic flag.
     */
    @Override
    public String getFontName() {
        return "Helvetica-Bold";
    }

    /**
     * Fixed literal, spaced where getFontName uses a hyphen.
     */
    @Override
    public String getFullName() {
        return "Helvetica Bold";
    }

    /**
     * Multiplies the constant 718 by the point size with no division, so 12 points gives 8616. The
     * int multiplication wraps past Integer.MAX_VALUE for very large sizes.
     */
    @Override
    public int getAscent(int pointSize) {
        return 718 * pointSize;
    }

    /**
     * Uses the same 718 factor as getAscent, so the two methods return equal values for any point
     * size.
     */
    @Override
    public int getCapHeight(int pointSize) {
        return 718 * pointSize;
    }

    /**
     * The factor is negative, so a positive point size gives a negative result: 12 points gives
     * -2484. A caller adding ascent and descent magnitudes must take the absolute value.
     */
    @Override
    public int getDescent(int pointSize) {
        return -207 * pointSize;
    }

    /**
     * Uses 532, smaller than the 718 cap-height factor; 12 points gives 6384.
     */
    @Override
    public int getXHeight(int pointSize) {
        return 532 * pointSize;
    }

    /**
     * Indexes the static table directly, so charCode must be 0 to 255 or Java throws
     * ArrayIndexOutOfBoundsException. Codes that were never assigned return 0 at any size. For
     * example, (198, 12) gives 12 × 1000 = 12000. Kerning is not applied here; callers combine it
     * separately from getKerningPairs.
     */
    @Override
    public int getCharWidth(int charCode, int pointSize) {
        return pointSize * charWidths[charCode];
    }

    /**
     * Returns the value fixed at construction; nothing in this class changes it later.
     */
    @Override
    public boolean isSymbolic() {
        return symbolic;
    }

    /**
     * Returns the shared static map itself. Look up the left code first and then the right code.
     * For example, getKerningPairs().get(80).get(46) yields -120, while (46, 80) has no entry
     * because 46's inner map holds only 148, 32 and 146.
     */
    @Override
    public Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs() {
        return kerningPairs;
    }

    /**
     * Maps a character to a byte code through the instance's encoding. A result of 0 is treated as
     * "no mapping" rather than as a valid code, so code 0 can never be returned from the mapped
     * branch.
     */
    @Override
    public int toEncodedCode(int charCode) {
        // Runs the inherited hook before every encode call, whether or not the character turns out
        // to be mapped.
        beforeEncode();
        // Any nonzero result, including a negative one, is passed straight back by the next
        // branch, while canEncode accepts only positive results.
        int encoded = encoding.encode(charCode);
        // Only exactly 0 selects the fallback branch; for example, an encoding result of 65
        // returns 65.
        if (encoded != 0) {
            return encoded;
        } else {
            // The inherited hook receives the original character, not the substituted code, and is
            // called before the fallback value is returned.
            onUnmappedChar(charCode);
            // unmapped characters fall back to '#'
            return 35;
        }
    }

    /**
     * Reports whether toEncodedCode would find a positive mapping for the same character, without
     * calling beforeEncode or onUnmappedChar.
     */
    @Override
    public boolean canEncode(char ch) {
        // Requires a strictly positive result, so both 0 and negative encoder results count as not
        // encodable.
        return encoding.encode(ch) > 0;
    }
}

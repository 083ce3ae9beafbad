/*
 * Supplies fixed Times-Bold font metrics for text layout: advance widths per single-byte code,
 * vertical metrics scaled by a caller's factor, and kerning adjustments between pairs of codes.
 * Characters are mapped to codes through a WinAnsi decoder. A static initializer fills the shared
 * width table, the two-level kerning map and the name list once, when the class loads. Every
 * instance therefore reads the same tables, and only the encoder reference and the symbolic flag
 * belong to an instance. A caller maps a character with encodeChar, or tests it with canEncode,
 * then passes the code to getScaledWidth and uses it as a key into getKerningPairs.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.core.shared.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.shared.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.shared.system.internal.encodings.DecodeResult;

/**
 * Overrides the naming, scaling, width, kerning and encoding hooks of FontMetrics2, and every
 * numeric value they return comes from literals in this class.
 */
public class TimesBoldMetrics extends FontMetrics2 
{
	/**
	 * Each instance gets its reference from DecodeResult.getInstance. encodeChar and canEncode
	 * both treat a getCharCode result of 0 as meaning the character has no code.
	 */
	private final DecodeResult encoding = DecodeResult.getInstance("WinAnsiEncoding"); 
	// advance widths indexed by WinAnsi character code
	private static final int[] glyphWidths = new int[256];
	/**
	 * The outer key is the code of the left character and the inner key is the code of the
	 * character after it. The value is the signed adjustment for that pair: for example,
	 * kerningPairs[86][65] is -135 for V followed by A. The field is final with no initializer, so
	 * the static block must assign it exactly once.
	 */
	private static final Dictionary2<Integer, Dictionary2<Integer, Integer>> kerningPairs;
	/**
	 * This initializer runs in textual order before the static block. The list therefore already
	 * exists when the final statement of that block adds to it.
	 */
	private static final ItemList<String> fontNames = new ItemList();
	/**
	 * Set only by the constructor and returned unchanged by isEmbedded.
	 */
	private boolean symbolic = false;
	/**
	 * Delegates to the one-argument constructor with false, so instances built this way report
	 * false from isEmbedded.
	 */
	public TimesBoldMetrics() 
	{
		this(false);
	}
	
	/**
	 * Stores the flag as given and touches none of the static tables, because they were fully
	 * built when the class loaded.
	 */
	public TimesBoldMetrics(boolean symbolic) 
	{
		super();
		this.symbolic = symbolic;
	}
	
	@Override
	public String getEncodingName() 
	{
		// Must stay equal to the name passed to DecodeResult.getInstance for the encoding field.
		// Otherwise the encoding name reported here and the codes produced by encodeChar would
		// describe different encodings.
		return "WinAnsiEncoding";
	}
	
	@Override
	public String getFontName() 
	{
		// The compact name, with no space; getFullName returns the spaced display form of the same
		// face.
		return "Times-Bold";
	}
	
	@Override
	public String getFullName() 
	{
		return "Times Bold";
	}
	
	/**
	 * Multiplies the caller's factor by a fixed ascent of 676, so a factor of 12 gives 8112. This
	 * is plain int arithmetic with no range check, so factors above about 3.17 million silently
	 * wrap to wrong values.
	 */
	@Override
	public int scaleAscent(int i) 
	{
		return i * 676;
	}
	
	/**
	 * Uses the same constant as scaleAscent, so cap height and ascent always come out equal for
	 * this font; a factor of 12 again gives 8112.
	 */
	@Override
	public int scaleCapHeight(int i) 
	{
		return i * 676;
	}
	
	/**
	 * The constant is negative, so a positive factor gives a negative result: a factor of 10
	 * returns -2050. A caller that wants a distance below the baseline as a positive number must
	 * negate it.
	 */
	@Override
	public int scaleDescent(int i) 
	{
		return i * -205;
	}
	
	/**
	 * A factor of 10 gives 4610. Like the other scalers it accepts any int and can overflow for
	 * very large factors.
	 */
	@Override
	public int scaleXHeight(int i) 
	{
		return i * 461;
	}
	
	/**
	 * The first argument is the character code and the second the multiplier. Code 65, which the
	 * kerning comments list as A, has width 722, so a multiplier of 12 returns 8664. A code with
	 * no assigned width returns 0 whatever the multiplier, and a code outside 0..255 throws
	 * instead of returning.
	 */
	@Override
	public  int getScaledWidth(int i, int i1)
	{
		return i1 * glyphWidths[i];
	}
	
	/**
	 * Returns the flag fixed at construction; no table or encoder state affects the answer.
	 */
	@Override
	public  boolean isEmbedded()
	{
		return symbolic;
	}
	
	/**
	 * Returns the static map itself rather than a copy. Every instance receives the same object,
	 * so a change made through the returned reference would be visible to all of them.
	 */
	@Override
	public  Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningPairs()
	{
		return kerningPairs;
	}

	/**
	 * Runs the inherited checkState before any lookup, then maps the character through this
	 * instance's encoder. Only a result of exactly 0 counts as a miss. In that case onMissingChar
	 * is told the original character value, and the fallback code replaces 0 so that the caller
	 * still receives a usable code.
	 */
	@Override
	public  int encodeChar(int i)
	{
		checkState();
		int index = encoding.getCharCode(i);
		if (index == 0)
		{
			// unencodable characters fall back to code 35 ('#')
			onMissingChar(i);
			// Code 35 has its own width of 500 in the table, so a replaced character still takes
			// up space when measured through getScaledWidth.
			index = 35;
		}
		return index;
	}

	/**
	 * Uses the same getCharCode lookup as encodeChar but skips checkState and the fallback. The
	 * char is widened to int, and the result must be strictly positive. A character that
	 * encodeChar would replace with 35 therefore reports false here.
	 */
	@Override
	public  boolean canEncode(char c)
	{
		return (encoding.getCharCode(c) > 0);
	}

	/**
	 * Runs once during class initialization: first the width table, then the kerning map, then the
	 * name list. Every metric is a literal, so changing a width or a kerning value means editing
	 * the matching assignment below.
	 */
	static 
	{
		// The assignments are not in code order. Each one writes its own slot, and if an index
		// were assigned twice the later value would win. An index that never appears keeps width
		// 0.
		glyphWidths[65] = 722;
		glyphWidths[198] = 1000;
		glyphWidths[193] = 722;
		glyphWidths[194] = 722;
		glyphWidths[196] = 722;
		glyphWidths[192] = 722;
		glyphWidths[197] = 722;
		glyphWidths[195] = 722;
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
		glyphWidths[128] = 500;
		glyphWidths[70] = 611;
		glyphWidths[71] = 778;
		glyphWidths[72] = 778;
		glyphWidths[73] = 389;
		glyphWidths[205] = 389;
		glyphWidths[206] = 389;
		glyphWidths[207] = 389;
		glyphWidths[204] = 389;
		glyphWidths[74] = 500;
		glyphWidths[75] = 778;
		glyphWidths[76] = 667;
		glyphWidths[77] = 944;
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
		glyphWidths[80] = 611;
		glyphWidths[81] = 778;
		glyphWidths[82] = 722;
		glyphWidths[83] = 556;
		glyphWidths[138] = 556;
		glyphWidths[84] = 667;
		glyphWidths[222] = 611;
		glyphWidths[85] = 722;
		glyphWidths[218] = 722;
		glyphWidths[219] = 722;
		glyphWidths[220] = 722;
		glyphWidths[217] = 722;
		glyphWidths[86] = 722;
		// Code 87, which the kerning comments list as W, is among the widest entries at 1000, the
		// same as several other codes such as 198 and 133.
		glyphWidths[87] = 1000;
		glyphWidths[88] = 722;
		glyphWidths[89] = 722;
		glyphWidths[221] = 722;
		glyphWidths[159] = 722;
		glyphWidths[90] = 667;
		glyphWidths[142] = 667;
		glyphWidths[97] = 500;
		glyphWidths[225] = 500;
		glyphWidths[226] = 500;
		glyphWidths[180] = 333;
		glyphWidths[228] = 500;
		glyphWidths[230] = 722;
		glyphWidths[224] = 500;
		glyphWidths[38] = 833;
		glyphWidths[229] = 500;
		glyphWidths[94] = 581;
		glyphWidths[126] = 520;
		glyphWidths[42] = 500;
		glyphWidths[64] = 930;
		glyphWidths[227] = 500;
		glyphWidths[98] = 556;
		glyphWidths[92] = 278;
		glyphWidths[124] = 220;
		glyphWidths[123] = 394;
		glyphWidths[125] = 394;
		glyphWidths[91] = 333;
		glyphWidths[93] = 333;
		glyphWidths[166] = 220;
		glyphWidths[149] = 350;
		glyphWidths[99] = 444;
		glyphWidths[231] = 444;
		glyphWidths[184] = 333;
		glyphWidths[162] = 500;
		glyphWidths[136] = 333;
		glyphWidths[58] = 333;
		glyphWidths[44] = 250;
		glyphWidths[169] = 747;
		glyphWidths[164] = 500;
		glyphWidths[100] = 556;
		glyphWidths[134] = 500;
		glyphWidths[135] = 500;
		glyphWidths[176] = 400;
		glyphWidths[168] = 333;
		glyphWidths[247] = 570;
		glyphWidths[36] = 500;
		glyphWidths[101] = 444;
		glyphWidths[233] = 444;
		glyphWidths[234] = 444;
		glyphWidths[235] = 444;
		glyphWidths[232] = 444;
		glyphWidths[56] = 500;
		glyphWidths[133] = 1000;
		glyphWidths[151] = 1000;
		glyphWidths[150] = 500;
		glyphWidths[61] = 570;
		glyphWidths[240] = 500;
		glyphWidths[33] = 333;
		glyphWidths[161] = 333;
		glyphWidths[102] = 333;
		glyphWidths[53] = 500;
		glyphWidths[131] = 500;
		glyphWidths[52] = 500;
		glyphWidths[103] = 500;
		glyphWidths[223] = 556;
		glyphWidths[96] = 333;
		glyphWidths[62] = 570;
		glyphWidths[171] = 500;
		glyphWidths[187] = 500;
		glyphWidths[139] = 333;
		glyphWidths[155] = 333;
		glyphWidths[104] = 556;
		glyphWidths[45] = 333;
		glyphWidths[105] = 278;
		glyphWidths[237] = 278;
		glyphWidths[238] = 278;
		glyphWidths[239] = 278;
		glyphWidths[236] = 278;
		glyphWidths[106] = 333;
		glyphWidths[107] = 556;
		glyphWidths[108] = 278;
		glyphWidths[60] = 570;
		glyphWidths[172] = 570;
		glyphWidths[109] = 833;
		glyphWidths[175] = 333;
		glyphWidths[181] = 556;
		glyphWidths[215] = 570;
		glyphWidths[110] = 556;
		glyphWidths[57] = 500;
		glyphWidths[241] = 556;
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
		glyphWidths[170] = 300;
		glyphWidths[186] = 330;
		glyphWidths[248] = 500;
		glyphWidths[245] = 500;
		glyphWidths[112] = 556;
		glyphWidths[182] = 540;
		glyphWidths[40] = 333;
		glyphWidths[41] = 333;
		glyphWidths[37] = 1000;
		glyphWidths[46] = 250;
		glyphWidths[183] = 250;
		glyphWidths[137] = 1000;
		glyphWidths[43] = 570;
		glyphWidths[177] = 570;
		glyphWidths[113] = 556;
		glyphWidths[63] = 500;
		glyphWidths[191] = 500;
		glyphWidths[34] = 555;
		glyphWidths[132] = 500;
		glyphWidths[147] = 500;
		glyphWidths[148] = 500;
		glyphWidths[145] = 333;
		glyphWidths[146] = 333;
		glyphWidths[130] = 333;
		glyphWidths[39] = 278;
		glyphWidths[114] = 444;
		glyphWidths[174] = 747;
		glyphWidths[115] = 389;
		glyphWidths[154] = 389;
		glyphWidths[167] = 500;
		glyphWidths[59] = 333;
		glyphWidths[55] = 500;
		glyphWidths[54] = 500;
		glyphWidths[47] = 278;
		// Code 32 is the space key used in the kerning map below; its width of 250 matches codes
		// 44 and 46, listed there as comma and period.
		glyphWidths[32] = 250;
		glyphWidths[163] = 500;
		glyphWidths[116] = 333;
		glyphWidths[254] = 556;
		glyphWidths[51] = 500;
		glyphWidths[190] = 750;
		glyphWidths[179] = 300;
		glyphWidths[152] = 333;
		glyphWidths[153] = 1000;
		glyphWidths[50] = 500;
		glyphWidths[178] = 300;
		glyphWidths[117] = 556;
		glyphWidths[250] = 556;
		glyphWidths[251] = 556;
		glyphWidths[252] = 556;
		glyphWidths[249] = 556;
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

		// Created empty before any block runs; each block below fills exactly one outer key.
		kerningPairs = new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
		// One variable shared by all blocks. Inside each block it is reset to the inner map for
		// that block's key, so it never carries entries over from an earlier block.
		Dictionary2<Integer, Integer> l0 = null;
	
		// Kerning
	
		{	int key; 

			// Every block follows the same steps. Put l0 into a one-element array, let tryGetValue
			// write the found inner map into slot 0, and copy it back out. If the lookup reports a
			// miss, replace l0 with a fresh map and register it under the key. Without that
			// replacement, the pairs would be added to the previous block's map instead.
			key = 79;
			// The one-element array lets tryGetValue hand back the inner map by writing into slot
			// 0, which a plain local variable could not receive.
			Dictionary2<Integer, Integer>[] tempRef_l0 = new Dictionary2[] { l0 };
			boolean tempVar = !kerningPairs.tryGetValue(key, tempRef_l0);
			l0 = tempRef_l0[0];
			if (tempVar) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			// l0 is now the map registered under 79, so these calls produce kerningPairs[79][65] =
			// -40 and so on.
			l0.addItem(65, -40); // O+A -40
			l0.addItem(87, -50); // O+W -50
			l0.addItem(89, -50); // O+Y -50
			l0.addItem(84, -40); // O+T -40
			// A zero pair is stored explicitly, so looking up O followed by a period finds 0
			// rather than finding no entry. A caller that treats a missing key differently from 0
			// will see the same result either way for this pair.
			l0.addItem(46,   0); // O+. 0
			l0.addItem(86, -50); // O+V -50
			l0.addItem(88, -40); // O+X -40
			l0.addItem(44,   0); // O+, 0
		}

	
		{	int key; 

			key = 107;
			Dictionary2<Integer, Integer>[] tempRef_l0 = new Dictionary2[] { l0 };
			boolean tempVar2 = !kerningPairs.tryGetValue(key, tempRef_l0);
			l0 = tempRef_l0[0];
			if (tempVar2) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -15); // k+o -15
			l0.addItem(121, -15); // k+y -15
			l0.addItem(101, -10); // k+e -10
		}

	
		{	int key; 

			key = 112;
			Dictionary2<Integer, Integer>[] tempRef_l02 = new Dictionary2[] { l0 };
			boolean tempVar3 = !kerningPairs.tryGetValue(key, tempRef_l02);
			l0 = tempRef_l02[0];
			if (tempVar3) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			// A block may hold a single pair; the inner map under 112 ends up with just this one
			// zero entry.
			l0.addItem(121,   0); // p+y 0
		}

	
		{	int key; 

			key = 80;
			Dictionary2<Integer, Integer>[] tempRef_l03 = new Dictionary2[] { l0 };
			boolean tempVar4 = !kerningPairs.tryGetValue(key, tempRef_l03);
			l0 = tempRef_l03[0];
			if (tempVar4) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -20); // P+o -20
			l0.addItem(97, -10); // P+a -10
			l0.addItem(65, -74); // P+A -74
			// P followed by a period gets -110, the largest adjustment in this block, while the
			// comma gets -92.
			l0.addItem(46, -110); // P+. -110
			l0.addItem(101, -20); // P+e -20
			l0.addItem(44, -92); // P+, -92
		}

	
		{	int key; 

			key = 86;
			Dictionary2<Integer, Integer>[] tempRef_l04 = new Dictionary2[] { l0 };
			boolean tempVar5 = !kerningPairs.tryGetValue(key, tempRef_l04);
			l0 = tempRef_l04[0];
			if (tempVar5) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -100); // V+o -100
			l0.addItem(79, -45); // V+O -45
			l0.addItem(58, -92); // V+: -92
			l0.addItem(71, -30); // V+G -30
			l0.addItem(44, -129); // V+, -129
			l0.addItem(59, -92); // V+; -92
			l0.addItem(45, -74); // V+- -74
			l0.addItem(105, -37); // V+i -37
			// V followed by A gets -135, and V followed by a period further down gets -145, which
			// is the most negative value anywhere in the map.
			l0.addItem(65, -135); // V+A -135
			l0.addItem(97, -92); // V+a -92
			l0.addItem(117, -92); // V+u -92
			l0.addItem(46, -145); // V+. -145
			l0.addItem(101, -100); // V+e -100
		}

	
		{	int key; 

			key = 118;
			Dictionary2<Integer, Integer>[] tempRef_l05 = new Dictionary2[] { l0 };
			boolean tempVar6 = !kerningPairs.tryGetValue(key, tempRef_l05);
			l0 = tempRef_l05[0];
			if (tempVar6) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -10); // v+o -10
			l0.addItem(97, -10); // v+a -10
			l0.addItem(46, -70); // v+. -70
			l0.addItem(101, -10); // v+e -10
			l0.addItem(44, -55); // v+, -55
		}

	
		{	int key; 

			// Key 32 is the space code, so this block adjusts the gap between a space and the
			// capital or quote that follows it. The two quote entries are 0.
			key = 32;
			Dictionary2<Integer, Integer>[] tempRef_l06 = new Dictionary2[] { l0 };
			boolean tempVar7 = !kerningPairs.tryGetValue(key, tempRef_l06);
			l0 = tempRef_l06[0];
			if (tempVar7) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(65, -55); //  +A -55
			l0.addItem(87, -30); //  +W -30
			l0.addItem(147,   0); //  +“ 0
			l0.addItem(89, -55); //  +Y -55
			l0.addItem(84, -30); //  +T -30
			l0.addItem(145,   0); //  +‘ 0
			l0.addItem(86, -45); //  +V -45
		}

	
		{	int key; 

			key = 97;
			Dictionary2<Integer, Integer>[] tempRef_l07 = new Dictionary2[] { l0 };
			boolean tempVar8 = !kerningPairs.tryGetValue(key, tempRef_l07);
			l0 = tempRef_l07[0];
			if (tempVar8) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(119,   0); // a+w 0
			l0.addItem(116,   0); // a+t 0
			l0.addItem(121,   0); // a+y 0
			l0.addItem(112,   0); // a+p 0
			l0.addItem(103,   0); // a+g 0
			l0.addItem(98,   0); // a+b 0
			// In this block only a followed by v has a non-zero value, -25; the other six pairs
			// are stored as 0.
			l0.addItem(118, -25); // a+v -25
		}

	
		{	int key; 

			key = 70;
			Dictionary2<Integer, Integer>[] tempRef_l08 = new Dictionary2[] { l0 };
			boolean tempVar9 = !kerningPairs.tryGetValue(key, tempRef_l08);
			l0 = tempRef_l08[0];
			if (tempVar9) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -25); // F+o -25
			l0.addItem(105,   0); // F+i 0
			l0.addItem(114,   0); // F+r 0
			l0.addItem(97, -25); // F+a -25
			l0.addItem(65, -90); // F+A -90
			l0.addItem(46, -110); // F+. -110
			l0.addItem(101, -25); // F+e -25
			l0.addItem(44, -92); // F+, -92
		}

	
		{	int key; 

			key = 85;
			Dictionary2<Integer, Integer>[] tempRef_l09 = new Dictionary2[] { l0 };
			boolean tempVar10 = !kerningPairs.tryGetValue(key, tempRef_l09);
			l0 = tempRef_l09[0];
			if (tempVar10) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(65, -60); // U+A -60
			l0.addItem(46, -50); // U+. -50
			l0.addItem(44, -50); // U+, -50
		}

	
		{	int key; 

			// Every entry here except d followed by w, at -15, is 0.
			key = 100;
			Dictionary2<Integer, Integer>[] tempRef_l010 = new Dictionary2[] { l0 };
			boolean tempVar11 = !kerningPairs.tryGetValue(key, tempRef_l010);
			l0 = tempRef_l010[0];
			if (tempVar11) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(100,   0); // d+d 0
			l0.addItem(119, -15); // d+w -15
			l0.addItem(121,   0); // d+y 0
			l0.addItem(46,   0); // d+. 0
			l0.addItem(118,   0); // d+v 0
			l0.addItem(44,   0); // d+, 0
		}

	
		{	int key; 

			key = 83;
			Dictionary2<Integer, Integer>[] tempRef_l011 = new Dictionary2[] { l0 };
			boolean tempVar12 = !kerningPairs.tryGetValue(key, tempRef_l011);
			l0 = tempRef_l011[0];
			if (tempVar12) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(46,   0); // S+. 0
			l0.addItem(44,   0); // S+, 0
		}

	
		{	int key; 

			key = 122;
			Dictionary2<Integer, Integer>[] tempRef_l012 = new Dictionary2[] { l0 };
			boolean tempVar13 = !kerningPairs.tryGetValue(key, tempRef_l012);
			l0 = tempRef_l012[0];
			if (tempVar13) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111,   0); // z+o 0
			l0.addItem(101,   0); // z+e 0
		}

	
		{	int key; 

			key = 68;
			Dictionary2<Integer, Integer>[] tempRef_l013 = new Dictionary2[] { l0 };
			boolean tempVar14 = !kerningPairs.tryGetValue(key, tempRef_l013);
			l0 = tempRef_l013[0];
			if (tempVar14) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(65, -35); // D+A -35
			l0.addItem(87, -40); // D+W -40
			l0.addItem(89, -40); // D+Y -40
			l0.addItem(46, -20); // D+. -20
			l0.addItem(86, -40); // D+V -40
			l0.addItem(44,   0); // D+, 0
		}

	
		{	int key; 

			// Key 146 is the right single quote in the inline comments. Its own pair with itself
			// is -63, the same value as the left-quote pair in the block for key 145.
			key = 146;
			Dictionary2<Integer, Integer>[] tempRef_l014 = new Dictionary2[] { l0 };
			boolean tempVar15 = !kerningPairs.tryGetValue(key, tempRef_l014);
			l0 = tempRef_l014[0];
			if (tempVar15) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(148,   0); // ’+” 0
			l0.addItem(100, -20); // ’+d -20
			// Inner key 32 means this adjustment, -74, applies when a space follows the quote.
			l0.addItem(32, -74); // ’+  -74
			l0.addItem(146, -63); // ’+’ -63
			l0.addItem(114, -20); // ’+r -20
			l0.addItem(116,   0); // ’+t 0
			l0.addItem(108,   0); // ’+l 0
			l0.addItem(115, -37); // ’+s -37
			l0.addItem(118, -20); // ’+v -20
		}

	
		{	int key; 

			key = 58;
			Dictionary2<Integer, Integer>[] tempRef_l015 = new Dictionary2[] { l0 };
			boolean tempVar16 = !kerningPairs.tryGetValue(key, tempRef_l015);
			l0 = tempRef_l015[0];
			if (tempVar16) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			// The map for the colon holds only a zero pair with a following space.
			l0.addItem(32,   0); // :+  0
		}

	
		{	int key; 

			key = 119;
			Dictionary2<Integer, Integer>[] tempRef_l016 = new Dictionary2[] { l0 };
			boolean tempVar17 = !kerningPairs.tryGetValue(key, tempRef_l016);
			l0 = tempRef_l016[0];
			if (tempVar17) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -10); // w+o -10
			l0.addItem(97,   0); // w+a 0
			l0.addItem(104,   0); // w+h 0
			l0.addItem(46, -70); // w+. -70
			l0.addItem(101,   0); // w+e 0
			l0.addItem(44, -55); // w+, -55
		}

	
		{	int key; 

			key = 75;
			Dictionary2<Integer, Integer>[] tempRef_l017 = new Dictionary2[] { l0 };
			boolean tempVar18 = !kerningPairs.tryGetValue(key, tempRef_l017);
			l0 = tempRef_l017[0];
			if (tempVar18) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -25); // K+o -25
			l0.addItem(79, -30); // K+O -30
			l0.addItem(117, -15); // K+u -15
			l0.addItem(121, -45); // K+y -45
			l0.addItem(101, -25); // K+e -25
		}

	
		{	int key; 

			key = 82;
			Dictionary2<Integer, Integer>[] tempRef_l018 = new Dictionary2[] { l0 };
			boolean tempVar19 = !kerningPairs.tryGetValue(key, tempRef_l018);
			l0 = tempRef_l018[0];
			if (tempVar19) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(79, -30); // R+O -30
			l0.addItem(87, -35); // R+W -35
			l0.addItem(85, -30); // R+U -30
			l0.addItem(89, -35); // R+Y -35
			l0.addItem(84, -40); // R+T -40
			l0.addItem(86, -55); // R+V -55
		}

	
		{	int key; 

			// A block with two pairs: left quote before A at -10 and two left quotes in a row at
			// -63.
			key = 145;
			Dictionary2<Integer, Integer>[] tempRef_l019 = new Dictionary2[] { l0 };
			boolean tempVar20 = !kerningPairs.tryGetValue(key, tempRef_l019);
			l0 = tempRef_l019[0];
			if (tempVar20) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(65, -10); // ‘+A -10
			l0.addItem(145, -63); // ‘+‘ -63
		}

	
		{	int key; 

			key = 103;
			Dictionary2<Integer, Integer>[] tempRef_l020 = new Dictionary2[] { l0 };
			boolean tempVar21 = !kerningPairs.tryGetValue(key, tempRef_l020);
			l0 = tempRef_l020[0];
			if (tempVar21) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111,   0); // g+o 0
			l0.addItem(105,   0); // g+i 0
			l0.addItem(114,   0); // g+r 0
			l0.addItem(97,   0); // g+a 0
			l0.addItem(121,   0); // g+y 0
			l0.addItem(46, -15); // g+. -15
			l0.addItem(103,   0); // g+g 0
			l0.addItem(101,   0); // g+e 0
			l0.addItem(44,   0); // g+, 0
		}

	
		{	int key; 

			key = 66;
			Dictionary2<Integer, Integer>[] tempRef_l021 = new Dictionary2[] { l0 };
			boolean tempVar22 = !kerningPairs.tryGetValue(key, tempRef_l021);
			l0 = tempRef_l021[0];
			if (tempVar22) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(65, -30); // B+A -30
			l0.addItem(85, -10); // B+U -10
			l0.addItem(46,   0); // B+. 0
			l0.addItem(44,   0); // B+, 0
		}

	
		{	int key; 

			key = 98;
			Dictionary2<Integer, Integer>[] tempRef_l022 = new Dictionary2[] { l0 };
			boolean tempVar23 = !kerningPairs.tryGetValue(key, tempRef_l022);
			l0 = tempRef_l022[0];
			if (tempVar23) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(117, -20); // b+u -20
			l0.addItem(121,   0); // b+y 0
			l0.addItem(46, -40); // b+. -40
			l0.addItem(108,   0); // b+l 0
			l0.addItem(98, -10); // b+b -10
			l0.addItem(118, -15); // b+v -15
			l0.addItem(44,   0); // b+, 0
		}

	
		{	int key; 

			key = 81;
			Dictionary2<Integer, Integer>[] tempRef_l023 = new Dictionary2[] { l0 };
			boolean tempVar24 = !kerningPairs.tryGetValue(key, tempRef_l023);
			l0 = tempRef_l023[0];
			if (tempVar24) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(85, -10); // Q+U -10
			l0.addItem(46, -20); // Q+. -20
			l0.addItem(44,   0); // Q+, 0
		}

	
		{	int key; 

			key = 44;
			Dictionary2<Integer, Integer>[] tempRef_l024 = new Dictionary2[] { l0 };
			boolean tempVar25 = !kerningPairs.tryGetValue(key, tempRef_l024);
			l0 = tempRef_l024[0];
			if (tempVar25) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(148, -45); // ,+” -45
			l0.addItem(32,   0); // ,+  0
			l0.addItem(146, -55); // ,+’ -55
		}

	
		{	int key; 

			key = 102;
			Dictionary2<Integer, Integer>[] tempRef_l025 = new Dictionary2[] { l0 };
			boolean tempVar26 = !kerningPairs.tryGetValue(key, tempRef_l025);
			l0 = tempRef_l025[0];
			if (tempVar26) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			// f followed by a closing double quote is 50, and the single quote below is 55. These
			// are the only positive values in the whole map; every other non-zero value is
			// negative.
			l0.addItem(148, 50); // f+” 50
			l0.addItem(111, -25); // f+o -25
			l0.addItem(105, -25); // f+i -25
			l0.addItem(146,  55); // f+’ 55
			l0.addItem(97,   0); // f+a 0
			l0.addItem(102,   0); // f+f 0
			l0.addItem(46, -15); // f+. -15
			l0.addItem(108,   0); // f+l 0
			l0.addItem(101,   0); // f+e 0
			l0.addItem(44, -15); // f+, -15
		}

	
		{	int key; 

			// The T block sets -92 for o, a, e, u and the hyphen, -90 for A and the period, and
			// -74 for most of the remaining pairs. Only T followed by h stays at 0.
			key = 84;
			Dictionary2<Integer, Integer>[] tempRef_l026 = new Dictionary2[] { l0 };
			boolean tempVar27 = !kerningPairs.tryGetValue(key, tempRef_l026);
			l0 = tempRef_l026[0];
			if (tempVar27) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -92); // T+o -92
			l0.addItem(79, -18); // T+O -18
			l0.addItem(119, -74); // T+w -74
			l0.addItem(58, -74); // T+: -74
			l0.addItem(114, -74); // T+r -74
			l0.addItem(104,   0); // T+h 0
			l0.addItem(44, -74); // T+, -74
			l0.addItem(59, -74); // T+; -74
			l0.addItem(45, -92); // T+- -92
			l0.addItem(105, -18); // T+i -18
			l0.addItem(65, -90); // T+A -90
			l0.addItem(97, -92); // T+a -92
			l0.addItem(117, -92); // T+u -92
			l0.addItem(121, -74); // T+y -74
			l0.addItem(46, -90); // T+. -90
			l0.addItem(101, -92); // T+e -92
		}

	
		{	int key; 

			key = 121;
			Dictionary2<Integer, Integer>[] tempRef_l027 = new Dictionary2[] { l0 };
			boolean tempVar28 = !kerningPairs.tryGetValue(key, tempRef_l027);
			l0 = tempRef_l027[0];
			if (tempVar28) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -25); // y+o -25
			l0.addItem(97,   0); // y+a 0
			l0.addItem(46, -70); // y+. -70
			l0.addItem(101, -10); // y+e -10
			l0.addItem(44, -55); // y+, -55
		}

	
		{	int key; 

			key = 120;
			Dictionary2<Integer, Integer>[] tempRef_l028 = new Dictionary2[] { l0 };
			boolean tempVar29 = !kerningPairs.tryGetValue(key, tempRef_l028);
			l0 = tempRef_l028[0];
			if (tempVar29) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(101,   0); // x+e 0
		}

	
		{	int key; 

			// All of e's pairs are 0 except e followed by v at -15.
			key = 101;
			Dictionary2<Integer, Integer>[] tempRef_l029 = new Dictionary2[] { l0 };
			boolean tempVar30 = !kerningPairs.tryGetValue(key, tempRef_l029);
			l0 = tempRef_l029[0];
			if (tempVar30) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(119,   0); // e+w 0
			l0.addItem(121,   0); // e+y 0
			l0.addItem(112,   0); // e+p 0
			l0.addItem(46,   0); // e+. 0
			l0.addItem(103,   0); // e+g 0
			l0.addItem(98,   0); // e+b 0
			l0.addItem(120,   0); // e+x 0
			l0.addItem(118, -15); // e+v -15
			l0.addItem(44,   0); // e+, 0
		}

	
		{	int key; 

			// Every pair in the block for key 99 is 0, so kerning lookups after that code always
			// return 0.
			key = 99;
			Dictionary2<Integer, Integer>[] tempRef_l030 = new Dictionary2[] { l0 };
			boolean tempVar31 = !kerningPairs.tryGetValue(key, tempRef_l030);
			l0 = tempRef_l030[0];
			if (tempVar31) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(107,   0); // c+k 0
			l0.addItem(104,   0); // c+h 0
			l0.addItem(121,   0); // c+y 0
			l0.addItem(46,   0); // c+. 0
			l0.addItem(108,   0); // c+l 0
			l0.addItem(44,   0); // c+, 0
		}

	
		{	int key; 

			// W's largest adjustment is -120 before A, and its smallest non-zero one is -10 before
			// O.
			key = 87;
			Dictionary2<Integer, Integer>[] tempRef_l031 = new Dictionary2[] { l0 };
			boolean tempVar32 = !kerningPairs.tryGetValue(key, tempRef_l031);
			l0 = tempRef_l031[0];
			if (tempVar32) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -75); // W+o -75
			l0.addItem(79, -10); // W+O -10
			l0.addItem(58, -55); // W+: -55
			l0.addItem(104,   0); // W+h 0
			l0.addItem(44, -92); // W+, -92
			l0.addItem(59, -55); // W+; -55
			l0.addItem(45, -37); // W+- -37
			l0.addItem(105, -18); // W+i -18
			l0.addItem(65, -120); // W+A -120
			l0.addItem(97, -65); // W+a -65
			l0.addItem(117, -50); // W+u -50
			l0.addItem(121, -60); // W+y -60
			l0.addItem(46, -92); // W+. -92
			l0.addItem(101, -65); // W+e -65
		}

	
		{	int key; 

			key = 104;
			Dictionary2<Integer, Integer>[] tempRef_l032 = new Dictionary2[] { l0 };
			boolean tempVar33 = !kerningPairs.tryGetValue(key, tempRef_l032);
			l0 = tempRef_l032[0];
			if (tempVar33) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(121, -15); // h+y -15
		}

	
		{	int key; 

			key = 71;
			Dictionary2<Integer, Integer>[] tempRef_l033 = new Dictionary2[] { l0 };
			boolean tempVar34 = !kerningPairs.tryGetValue(key, tempRef_l033);
			l0 = tempRef_l033[0];
			if (tempVar34) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(46,   0); // G+. 0
			l0.addItem(44,   0); // G+, 0
		}

	
		{	int key; 

			key = 105;
			Dictionary2<Integer, Integer>[] tempRef_l034 = new Dictionary2[] { l0 };
			boolean tempVar35 = !kerningPairs.tryGetValue(key, tempRef_l034);
			l0 = tempRef_l034[0];
			if (tempVar35) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(118, -10); // i+v -10
		}

	
		{	int key; 

			// With sixteen pairs this is one of the largest blocks. A followed by V at -145 ties V
			// followed by a period for the most negative value. A followed by W is -130, and A
			// followed by the closing double quote is 0.
			key = 65;
			Dictionary2<Integer, Integer>[] tempRef_l035 = new Dictionary2[] { l0 };
			boolean tempVar36 = !kerningPairs.tryGetValue(key, tempRef_l035);
			l0 = tempRef_l035[0];
			if (tempVar36) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(79, -45); // A+O -45
			l0.addItem(146, -74); // A+’ -74
			l0.addItem(119, -90); // A+w -90
			l0.addItem(87, -130); // A+W -130
			l0.addItem(67, -55); // A+C -55
			l0.addItem(112, -25); // A+p -25
			l0.addItem(81, -45); // A+Q -45
			l0.addItem(71, -55); // A+G -55
			l0.addItem(86, -145); // A+V -145
			l0.addItem(118, -100); // A+v -100
			l0.addItem(148,   0); // A+” 0
			l0.addItem(85, -50); // A+U -50
			l0.addItem(117, -50); // A+u -50
			l0.addItem(89, -100); // A+Y -100
			l0.addItem(121, -74); // A+y -74
			l0.addItem(84, -95); // A+T -95
		}

	
		{	int key; 

			// Key 147 holds two pairs: left double quote before A at -10 and before a left single
			// quote at 0.
			key = 147;
			Dictionary2<Integer, Integer>[] tempRef_l036 = new Dictionary2[] { l0 };
			boolean tempVar37 = !kerningPairs.tryGetValue(key, tempRef_l036);
			l0 = tempRef_l036[0];
			if (tempVar37) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(65, -10); // “+A -10
			l0.addItem(145,   0); // “+‘ 0
		}

	
		{	int key; 

			key = 78;
			Dictionary2<Integer, Integer>[] tempRef_l037 = new Dictionary2[] { l0 };
			boolean tempVar38 = !kerningPairs.tryGetValue(key, tempRef_l037);
			l0 = tempRef_l037[0];
			if (tempVar38) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(65, -20); // N+A -20
			l0.addItem(46,   0); // N+. 0
			l0.addItem(44,   0); // N+, 0
		}

	
		{	int key; 

			key = 115;
			Dictionary2<Integer, Integer>[] tempRef_l038 = new Dictionary2[] { l0 };
			boolean tempVar39 = !kerningPairs.tryGetValue(key, tempRef_l038);
			l0 = tempRef_l038[0];
			if (tempVar39) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(119,   0); // s+w 0
		}

	
		{	int key; 

			key = 111;
			Dictionary2<Integer, Integer>[] tempRef_l039 = new Dictionary2[] { l0 };
			boolean tempVar40 = !kerningPairs.tryGetValue(key, tempRef_l039);
			l0 = tempRef_l039[0];
			if (tempVar40) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(119, -10); // o+w -10
			l0.addItem(121,   0); // o+y 0
			l0.addItem(103,   0); // o+g 0
			l0.addItem(120,   0); // o+x 0
			l0.addItem(118, -10); // o+v -10
		}

	
		{	int key; 

			// With twenty-two pairs this is the largest inner map. The strongest values, -100 for
			// the period and -92 for the comma, are on punctuation, and most letter pairs are 0.
			key = 114;
			Dictionary2<Integer, Integer>[] tempRef_l040 = new Dictionary2[] { l0 };
			boolean tempVar41 = !kerningPairs.tryGetValue(key, tempRef_l040);
			l0 = tempRef_l040[0];
			if (tempVar41) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -18); // r+o -18
			l0.addItem(100,   0); // r+d 0
			l0.addItem(107,   0); // r+k 0
			l0.addItem(114,   0); // r+r 0
			l0.addItem(99, -18); // r+c -18
			l0.addItem(112, -10); // r+p -10
			l0.addItem(103, -10); // r+g -10
			l0.addItem(108,   0); // r+l 0
			l0.addItem(113, -18); // r+q -18
			l0.addItem(118, -10); // r+v -10
			l0.addItem(44, -92); // r+, -92
			l0.addItem(45, -37); // r+- -37
			l0.addItem(105,   0); // r+i 0
			l0.addItem(109,   0); // r+m 0
			l0.addItem(97,   0); // r+a 0
			l0.addItem(117,   0); // r+u 0
			l0.addItem(116,   0); // r+t 0
			l0.addItem(121,   0); // r+y 0
			l0.addItem(46, -100); // r+. -100
			l0.addItem(110, -15); // r+n -15
			l0.addItem(115,   0); // r+s 0
			l0.addItem(101, -18); // r+e -18
		}

	
		{	int key; 

			key = 108;
			Dictionary2<Integer, Integer>[] tempRef_l041 = new Dictionary2[] { l0 };
			boolean tempVar42 = !kerningPairs.tryGetValue(key, tempRef_l041);
			l0 = tempRef_l041[0];
			if (tempVar42) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(119,   0); // l+w 0
			l0.addItem(121,   0); // l+y 0
		}

	
		{	int key; 

			// L followed by the right single quote is -110, much larger than the -20 used for the
			// double quote. Four capitals share -92.
			key = 76;
			Dictionary2<Integer, Integer>[] tempRef_l042 = new Dictionary2[] { l0 };
			boolean tempVar43 = !kerningPairs.tryGetValue(key, tempRef_l042);
			l0 = tempRef_l042[0];
			if (tempVar43) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(148, -20); // L+” -20
			l0.addItem(146, -110); // L+’ -110
			l0.addItem(87, -92); // L+W -92
			l0.addItem(89, -92); // L+Y -92
			l0.addItem(121, -55); // L+y -55
			l0.addItem(84, -92); // L+T -92
			l0.addItem(86, -92); // L+V -92
		}

	
		{	int key; 

			key = 148;
			Dictionary2<Integer, Integer>[] tempRef_l043 = new Dictionary2[] { l0 };
			boolean tempVar44 = !kerningPairs.tryGetValue(key, tempRef_l043);
			l0 = tempRef_l043[0];
			if (tempVar44) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(32,   0); // ”+  0
		}

	
		{	int key; 

			key = 109;
			Dictionary2<Integer, Integer>[] tempRef_l044 = new Dictionary2[] { l0 };
			boolean tempVar45 = !kerningPairs.tryGetValue(key, tempRef_l044);
			l0 = tempRef_l044[0];
			if (tempVar45) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(117,   0); // m+u 0
			l0.addItem(121,   0); // m+y 0
		}

	
		{	int key; 

			// Y's strongest pairs are -111 before o and e, and -110 before A; most punctuation
			// entries share -92.
			key = 89;
			Dictionary2<Integer, Integer>[] tempRef_l045 = new Dictionary2[] { l0 };
			boolean tempVar46 = !kerningPairs.tryGetValue(key, tempRef_l045);
			l0 = tempRef_l045[0];
			if (tempVar46) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -111); // Y+o -111
			l0.addItem(45, -92); // Y+- -92
			l0.addItem(105, -37); // Y+i -37
			l0.addItem(79, -35); // Y+O -35
			l0.addItem(58, -92); // Y+: -92
			l0.addItem(97, -85); // Y+a -85
			l0.addItem(65, -110); // Y+A -110
			l0.addItem(117, -92); // Y+u -92
			l0.addItem(46, -92); // Y+. -92
			l0.addItem(101, -111); // Y+e -111
			l0.addItem(59, -92); // Y+; -92
			l0.addItem(44, -92); // Y+, -92
		}

	
		{	int key; 

			key = 74;
			Dictionary2<Integer, Integer>[] tempRef_l046 = new Dictionary2[] { l0 };
			boolean tempVar47 = !kerningPairs.tryGetValue(key, tempRef_l046);
			l0 = tempRef_l046[0];
			if (tempVar47) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(111, -15); // J+o -15
			l0.addItem(97, -15); // J+a -15
			l0.addItem(65, -30); // J+A -30
			l0.addItem(117, -15); // J+u -15
			l0.addItem(46, -20); // J+. -20
			l0.addItem(101, -15); // J+e -15
			l0.addItem(44,   0); // J+, 0
		}

	
		{	int key; 

			// The period block kerns only against closing quotes, both at -55, matching the comma
			// block's single-quote value.
			key = 46;
			Dictionary2<Integer, Integer>[] tempRef_l047 = new Dictionary2[] { l0 };
			boolean tempVar48 = !kerningPairs.tryGetValue(key, tempRef_l047);
			l0 = tempRef_l047[0];
			if (tempVar48) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(148, -55); // .+” -55
			l0.addItem(146, -55); // .+’ -55
		}

	
		{	int key; 

			// This is the last kerning block. Only n followed by v is non-zero, at -40; after it
			// the kerning map is complete.
			key = 110;
			Dictionary2<Integer, Integer>[] tempRef_l048 = new Dictionary2[] { l0 };
			boolean tempVar49 = !kerningPairs.tryGetValue(key, tempRef_l048);
			l0 = tempRef_l048[0];
			if (tempVar49) {
				l0 = new Dictionary2<Integer, Integer>();
				kerningPairs.addItem(key, l0);
			}
			l0.addItem(117,   0); // n+u 0
			l0.addItem(121,   0); // n+y 0
			l0.addItem(118, -40); // n+v -40
		}

		// Runs after both tables are built. The list holds this one name once class initialization
		// finishes.
		fontNames.addItem("Times");
	}
}

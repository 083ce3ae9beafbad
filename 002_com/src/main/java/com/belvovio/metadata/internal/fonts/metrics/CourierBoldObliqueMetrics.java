/*
 * Supplies fixed metrics for the Courier-BoldOblique face to the FontMetrics2 base type: per-code
 * advance widths, vertical metrics scaled from a size, naming strings, an empty kerning table, and
 * character-to-code mapping. The width table and family list are static and filled once at class
 * load by the static blocks, so every instance shares them, while each instance resolves its own
 * encoding object by name. Width lookups read only the table, whereas mapCharToGlyph and canEncode
 * go through the encoding.
 */
package com.belvovio.metadata.internal.fonts.metrics;

import com.belvovio.metadata.internal.core.api.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.api.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.system.internal.encodings.GlyphEncoding;

public class CourierBoldObliqueMetrics extends FontMetrics2
{
    /**
     * Indexed by a single-byte character code, so valid codes run from 0 to 255; each entry the
     * block below assigns is 600, and any index it never touches keeps Java's default of 0.
     */
    private final static int[] charWidths = new int[256];
    static
    {
        charWidths[65] = 600;
        charWidths[198] = 600;
        charWidths[193] = 600;
        charWidths[194] = 600;
        charWidths[196] = 600;
        charWidths[192] = 600;
        charWidths[197] = 600;
        charWidths[195] = 600;
        charWidths[66] = 600;
        charWidths[67] = 600;
        charWidths[199] = 600;
        charWidths[68] = 600;
        charWidths[69] = 600;
        charWidths[201] = 600;
        charWidths[202] = 600;
        charWidths[203] = 600;
        charWidths[200] = 600;
        charWidths[208] = 600;
        charWidths[128] = 600;
        charWidths[70] = 600;
        charWidths[71] = 600;
        charWidths[72] = 600;
        charWidths[73] = 600;
        charWidths[205] = 600;
        charWidths[206] = 600;
        charWidths[207] = 600;
        charWidths[204] = 600;
        charWidths[74] = 600;
        charWidths[75] = 600;
        charWidths[76] = 600;
        charWidths[77] = 600;
        charWidths[78] = 600;
        charWidths[209] = 600;
        charWidths[79] = 600;
        charWidths[140] = 600;
        charWidths[211] = 600;
        charWidths[212] = 600;
        charWidths[214] = 600;
        charWidths[210] = 600;
        charWidths[216] = 600;
        charWidths[213] = 600;
        charWidths[80] = 600;
        charWidths[81] = 600;
        charWidths[82] = 600;
        charWidths[83] = 600;
        charWidths[138] = 600;
        charWidths[84] = 600;
        charWidths[222] = 600;
        charWidths[85] = 600;
        charWidths[218] = 600;
        charWidths[219] = 600;
        charWidths[220] = 600;
        charWidths[217] = 600;
        charWidths[86] = 600;
        charWidths[87] = 600;
        charWidths[88] = 600;
        charWidths[89] = 600;
        charWidths[221] = 600;
        charWidths[159] = 600;
        charWidths[90] = 600;
        charWidths[142] = 600;
        charWidths[97] = 600;
        charWidths[225] = 600;
        charWidths[226] = 600;
        charWidths[180] = 600;
        charWidths[228] = 600;
        charWidths[230] = 600;
        charWidths[224] = 600;
        charWidths[38] = 600;
        charWidths[229] = 600;
        charWidths[94] = 600;
        charWidths[126] = 600;
        charWidths[42] = 600;
        charWidths[64] = 600;
        charWidths[227] = 600;
        charWidths[98] = 600;
        charWidths[92] = 600;
        charWidths[124] = 600;
        charWidths[123] = 600;
        charWidths[125] = 600;
        charWidths[91] = 600;
        charWidths[93] = 600;
        charWidths[166] = 600;
        charWidths[149] = 600;
        charWidths[99] = 600;
        charWidths[231] = 600;
        charWidths[184] = 600;
        charWidths[162] = 600;
        charWidths[136] = 600;
        charWidths[58] = 600;
        charWidths[44] = 600;
        charWidths[169] = 600;
        charWidths[164] = 600;
        charWidths[100] = 600;
        charWidths[134] = 600;
        charWidths[135] = 600;
        charWidths[176] = 600;
        charWidths[168] = 600;
        charWidths[247] = 600;
        charWidths[36] = 600;
        charWidths[101] = 600;
        charWidths[233] = 600;
        charWidths[234] = 600;
        charWidths[235] = 600;
        charWidths[232] = 600;
        charWidths[56] = 600;
        charWidths[133] = 600;
        charWidths[151] = 600;
        charWidths[150] = 600;
        charWidths[61] = 600;
        charWidths[240] = 600;
        charWidths[33] = 600;
        charWidths[161] = 600;
        charWidths[102] = 600;
        charWidths[53] = 600;
        charWidths[131] = 600;
        charWidths[52] = 600;
        charWidths[103] = 600;
        charWidths[223] = 600;
        charWidths[96] = 600;
        charWidths[62] = 600;
        charWidths[171] = 600;
        charWidths[187] = 600;
        charWidths[139] = 600;
        charWidths[155] = 600;
        charWidths[104] = 600;
        charWidths[45] = 600;
        charWidths[105] = 600;
        charWidths[237] = 600;
        charWidths[238] = 600;
        charWidths[239] = 600;
        charWidths[236] = 600;
        charWidths[106] = 600;
        charWidths[107] = 600;
        charWidths[108] = 600;
        charWidths[60] = 600;
        charWidths[172] = 600;
        charWidths[109] = 600;
        charWidths[175] = 600;
        charWidths[181] = 600;
        charWidths[215] = 600;
        charWidths[110] = 600;
        charWidths[57] = 600;
        charWidths[241] = 600;
        charWidths[35] = 600;
        charWidths[111] = 600;
        charWidths[243] = 600;
        charWidths[244] = 600;
        charWidths[246] = 600;
        charWidths[156] = 600;
        charWidths[242] = 600;
        charWidths[49] = 600;
        charWidths[189] = 600;
        charWidths[188] = 600;
        charWidths[185] = 600;
        charWidths[170] = 600;
        charWidths[186] = 600;
        charWidths[248] = 600;
        charWidths[245] = 600;
        charWidths[112] = 600;
        charWidths[182] = 600;
        charWidths[40] = 600;
        charWidths[41] = 600;
        charWidths[37] = 600;
        charWidths[46] = 600;
        charWidths[183] = 600;
        charWidths[137] = 600;
        charWidths[43] = 600;
        charWidths[177] = 600;
        charWidths[113] = 600;
        charWidths[63] = 600;
        charWidths[191] = 600;
        charWidths[34] = 600;
        charWidths[132] = 600;
        charWidths[147] = 600;
        charWidths[148] = 600;
        charWidths[145] = 600;
        charWidths[146] = 600;
        charWidths[130] = 600;
        charWidths[39] = 600;
        charWidths[114] = 600;
        charWidths[174] = 600;
        charWidths[115] = 600;
        charWidths[154] = 600;
        charWidths[167] = 600;
        charWidths[59] = 600;
        charWidths[55] = 600;
        charWidths[54] = 600;
        charWidths[47] = 600;
        charWidths[32] = 600;
        charWidths[163] = 600;
        charWidths[116] = 600;
        charWidths[254] = 600;
        charWidths[51] = 600;
        charWidths[190] = 600;
        charWidths[179] = 600;
        charWidths[152] = 600;
        charWidths[153] = 600;
        charWidths[50] = 600;
        charWidths[178] = 600;
        charWidths[117] = 600;
        charWidths[250] = 600;
        charWidths[251] = 600;
        charWidths[252] = 600;
        charWidths[249] = 600;
        charWidths[95] = 600;
        charWidths[118] = 600;
        charWidths[119] = 600;
        charWidths[120] = 600;
        charWidths[121] = 600;
        charWidths[253] = 600;
        charWidths[255] = 600;
        charWidths[165] = 600;
        charWidths[122] = 600;
        charWidths[158] = 600;
        charWidths[48] = 600;
    }

    /**
     * Filled by the second static block, which runs after the width block because static
     * initializers execute in textual order.
     */
    private static final ItemList<String> fontFamilyNames = new ItemList<>();
    /**
     * Looked up by the same name getEncodingName returns, so the two strings must stay in step if
     * the encoding ever changes.
     */
    private final GlyphEncoding encoding = GlyphEncoding.forName("WinAnsiEncoding");
    
    static {
        fontFamilyNames.addItem("Courier");
    }

    /**
     * Delegates to the boolean constructor; the encoding field initializer runs in that
     * constructor, so every instance gets an encoding whichever constructor is called.
     */
    public CourierBoldObliqueMetrics() {
        this(false);
    }
    
    public CourierBoldObliqueMetrics(boolean flag) {
    }
    
	@Override
    public String getEncodingName() {
        return "WinAnsiEncoding";
    }
    
    @Override
    public String getFontName() {
        return "Courier-BoldOblique";
    }
    
    @Override
    public String getFullName() {
        return "Courier Bold Oblique";
    }
    
    @Override
    public int scaleAscent(int value) {
        // Result is the size multiplied by 626 with no division, so a value of 10 gives 6260; int
        // multiplication wraps silently if the value is large enough.
        return value * 626;
    }
    
    @Override
    public int scaleCapHeight(int value) {
        // Same unscaled style as the ascent, so a value of 10 gives 5620.
        return value * 562;
    }
    
    @Override
    public int scaleDescent(int value) {
        // The negative factor puts the descent below the baseline, so a value of 10 gives -1420.
        return value * -142;
    }
    
    @Override
    public int scaleXHeight(int value) {
        // A value of 10 gives 4390.
        return value * 439;
    }
    
    @Override
    public int getCharacterWidth(int code, int size) {
        // Multiplies the table entry by the size without dividing, so code 65 at size 12 gives 600
        // * 12 = 7200; a code left unassigned in the table gives 0, and a code below 0 or above
        // 255 throws ArrayIndexOutOfBoundsException.
        return size * charWidths[code];
    }
    
	@Override
	public boolean hasKerningPairs() {
		// Kept consistent with createKerningTable, which never adds any pairs.
		return false;
	}
    
	@Override
	public Dictionary2<Integer, Dictionary2<Integer, Integer>> createKerningTable() {
		// A fresh, empty dictionary is built on each call, so callers receive no shared state.
		return new Dictionary2<Integer, Dictionary2<Integer, Integer>>();
	}

	@Override
	public int mapCharToGlyph(int oneCharacter) {
        // Runs before the encoding lookup on every call.
        ensureLoaded();
        
        // The encoding's result is returned directly as the glyph id, so for this face the glyph
        // id and the encoded character code are the same number.
        int glyphId = encoding.getCharCode(oneCharacter);
        // A result of 0 is treated as unmapped, so the character falls through to the
        // missing-character handling below.
        if (glyphId != 0)
        {
            return glyphId;
        }

        // Called only on the unmapped path, before the fixed fallback code is returned.
        onMissingCharacter(oneCharacter);
        // unmapped characters fall back to '#'
        return 35;
	}

	@Override
	public boolean canEncode(char oneCharacter) {
		// Uses the same encoding lookup as mapCharToGlyph but only reports whether the code is
		// positive, without the fallback or the missing-character call.
		return encoding.getCharCode(oneCharacter) > 0;
	}
}

/*
 * Keeps a 256-slot palette of Color2 entries, each new instance copying it from a static default
 * table that is filled once when the class loads. That table sets 216 RGB colours at indices 0 to
 * 215 and leaves 216 to 255 null. The constructor builds the per-instance array through
 * resetToDefaults, after which getColors and setColors pass the array out and take a replacement
 * by reference, so the palette and its callers share one array. getColorCount reports a fixed
 * count that does not follow the array, and clone starts from a fresh default instance before
 * handing it to the inherited copyTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.pcl.document.Color2;

/**
 * Overrides the array accessors, the count and clone of ColorPalette2, and relies on the inherited
 * copyTo to carry state into a clone.
 */
public class elementBuilder extends ColorPalette2 {
    /**
     * Shared by every instance and never replaced, only filled by the static block below. The
     * array is created by this initializer before that block runs because it comes first in the
     * source, so the block's writes land in an existing array.
     */
    static Color2[] DEFAULT_COLORS = new Color2[256];

    /**
     * Starts at 8 and nothing in this class changes it, so the reported count stays 8 whatever
     * length the colours array has.
     */
    private int colorCount = 8;
    /**
     * Per-instance palette; after construction it holds 256 slots, of which the last 40 are null
     * because the default table only fills 0 to 215.
     */
    private Color2[] colors;

    /**
     * The class is fully initialised before any constructor runs, so the static table is already
     * filled when resetToDefaults copies it.
     */
    public elementBuilder() {
        resetToDefaults();
    }

    /**
     * Gives the instance its own array, so writing a slot through getColors on one palette does
     * not change other instances or the shared table. The Color2 objects themselves are copied as
     * references and stay shared with DEFAULT_COLORS.
     */
    private void resetToDefaults() {
        colors = new Color2[256];
        // Copies colors.length, which is 256 and equal to the table size, so the copy can never
        // run past either array; null slots are copied as null.
        System.arraycopy(DEFAULT_COLORS, 0, colors, 0, colors.length);
    }

    /**
     * Returns the live array rather than a copy, so a caller that writes into it changes this
     * palette directly.
     */
    @Override
    public Color2[] getColors() {
        return colors;
    }

    /**
     * Stores the given array as it is, with no copy, length check or null check; a shorter array
     * or null replaces the 256-slot default, and getColorCount still returns 8 afterwards.
     */
    @Override
    public void setColors(Color2[] colorArray) {
        colors = colorArray;
    }

    /**
     * Returns the field set at declaration and does not look at the colors array, so the result is
     * 8 even after setColors.
     */
    @Override
    public int getColorCount() {
        return colorCount;
    }

    /**
     * Does not call super.clone; it builds a new instance through the normal constructor instead.
     */
    @Override
    public Object clone() {
        // The new instance already holds its own fresh copy of the default table, so anything
        // copyTo leaves alone keeps the default values rather than this palette's values.
        elementBuilder clone = new elementBuilder();
        // Must come after construction, because the constructor's resetToDefaults would otherwise
        // overwrite whatever copyTo had placed in the new instance.
        copyTo(clone);
        return clone;
    }

    // Default palette entries as (red, green, blue)
    static {

        // Every channel is given on a 0 to 255 scale, for example index 0 is (255, 255, 204), a
        // pale yellow with full red and green.
        DEFAULT_COLORS[0] = new Color2(255, 255, 204);
        DEFAULT_COLORS[1] = new Color2(255, 255, 153);
        DEFAULT_COLORS[2] = new Color2(255, 255, 102);
        DEFAULT_COLORS[3] = new Color2(255, 255, 51);
        DEFAULT_COLORS[4] = new Color2(255, 255, 0);
        DEFAULT_COLORS[5] = new Color2(204, 204, 0);
        DEFAULT_COLORS[6] = new Color2(255, 204, 102);
        DEFAULT_COLORS[7] = new Color2(255, 204, 0);
        DEFAULT_COLORS[8] = new Color2(255, 204, 51);
        DEFAULT_COLORS[9] = new Color2(204, 153, 0);
        DEFAULT_COLORS[10] = new Color2(204, 153, 51);
        DEFAULT_COLORS[11] = new Color2(153, 102, 0);
        DEFAULT_COLORS[12] = new Color2(255, 153, 0);
        DEFAULT_COLORS[13] = new Color2(255, 153, 51);
        DEFAULT_COLORS[14] = new Color2(204, 153, 102);
        DEFAULT_COLORS[15] = new Color2(204, 102, 0);
        DEFAULT_COLORS[16] = new Color2(153, 102, 51);
        DEFAULT_COLORS[17] = new Color2(102, 51, 0);
        DEFAULT_COLORS[18] = new Color2(255, 204, 153);
        DEFAULT_COLORS[19] = new Color2(255, 153, 102);
        DEFAULT_COLORS[20] = new Color2(255, 102, 0);
        DEFAULT_COLORS[21] = new Color2(204, 102, 51);
        DEFAULT_COLORS[22] = new Color2(153, 51, 0);
        DEFAULT_COLORS[23] = new Color2(102, 0, 0);
        DEFAULT_COLORS[24] = new Color2(255, 102, 51);
        DEFAULT_COLORS[25] = new Color2(204, 51, 0);
        DEFAULT_COLORS[26] = new Color2(255, 51, 0);
        DEFAULT_COLORS[27] = new Color2(255, 0, 0);
        DEFAULT_COLORS[28] = new Color2(204, 0, 0);
        DEFAULT_COLORS[29] = new Color2(153, 0, 0);
        DEFAULT_COLORS[30] = new Color2(255, 204, 204);
        DEFAULT_COLORS[31] = new Color2(255, 153, 153);
        DEFAULT_COLORS[32] = new Color2(255, 102, 102);
        DEFAULT_COLORS[33] = new Color2(255, 51, 51);
        DEFAULT_COLORS[34] = new Color2(255, 0, 51);
        DEFAULT_COLORS[35] = new Color2(204, 0, 51);
        DEFAULT_COLORS[36] = new Color2(204, 153, 153);
        DEFAULT_COLORS[37] = new Color2(204, 102, 102);
        DEFAULT_COLORS[38] = new Color2(204, 51, 51);
        DEFAULT_COLORS[39] = new Color2(153, 51, 51);
        DEFAULT_COLORS[40] = new Color2(153, 0, 51);
        DEFAULT_COLORS[41] = new Color2(51, 0, 0);
        DEFAULT_COLORS[42] = new Color2(255, 102, 153);
        DEFAULT_COLORS[43] = new Color2(255, 51, 102);
        DEFAULT_COLORS[44] = new Color2(255, 0, 102);
        DEFAULT_COLORS[45] = new Color2(204, 51, 102);
        DEFAULT_COLORS[46] = new Color2(153, 102, 102);
        DEFAULT_COLORS[47] = new Color2(102, 51, 51);
        DEFAULT_COLORS[48] = new Color2(255, 153, 204);
        DEFAULT_COLORS[49] = new Color2(255, 51, 153);
        DEFAULT_COLORS[50] = new Color2(255, 0, 153);
        DEFAULT_COLORS[51] = new Color2(204, 0, 102);
        DEFAULT_COLORS[52] = new Color2(153, 51, 102);
        DEFAULT_COLORS[53] = new Color2(102, 0, 51);
        DEFAULT_COLORS[54] = new Color2(255, 102, 204);
        DEFAULT_COLORS[55] = new Color2(255, 0, 204);
        DEFAULT_COLORS[56] = new Color2(255, 51, 204);
        DEFAULT_COLORS[57] = new Color2(204, 102, 153);
        DEFAULT_COLORS[58] = new Color2(204, 0, 153);
        DEFAULT_COLORS[59] = new Color2(153, 0, 102);
        DEFAULT_COLORS[60] = new Color2(255, 204, 255);
        DEFAULT_COLORS[61] = new Color2(255, 153, 255);
        DEFAULT_COLORS[62] = new Color2(255, 102, 255);
        DEFAULT_COLORS[63] = new Color2(255, 51, 255);
        DEFAULT_COLORS[64] = new Color2(255, 0, 255);
        DEFAULT_COLORS[65] = new Color2(204, 51, 153);
        DEFAULT_COLORS[66] = new Color2(204, 153, 204);
        DEFAULT_COLORS[67] = new Color2(204, 102, 204);
        DEFAULT_COLORS[68] = new Color2(204, 0, 204);
        DEFAULT_COLORS[69] = new Color2(204, 51, 204);
        DEFAULT_COLORS[70] = new Color2(153, 0, 153);
        DEFAULT_COLORS[71] = new Color2(153, 51, 153);
        DEFAULT_COLORS[72] = new Color2(204, 102, 255);
        DEFAULT_COLORS[73] = new Color2(204, 51, 255);
        DEFAULT_COLORS[74] = new Color2(204, 0, 255);
        DEFAULT_COLORS[75] = new Color2(153, 0, 204);
        DEFAULT_COLORS[76] = new Color2(153, 102, 153);
        DEFAULT_COLORS[77] = new Color2(102, 0, 102);
        DEFAULT_COLORS[78] = new Color2(204, 153, 255);
        DEFAULT_COLORS[79] = new Color2(153, 51, 204);
        DEFAULT_COLORS[80] = new Color2(153, 51, 255);
        DEFAULT_COLORS[81] = new Color2(153, 0, 255);
        DEFAULT_COLORS[82] = new Color2(102, 0, 153);
        DEFAULT_COLORS[83] = new Color2(102, 51, 102);
        DEFAULT_COLORS[84] = new Color2(153, 102, 204);
        DEFAULT_COLORS[85] = new Color2(153, 102, 255);
        DEFAULT_COLORS[86] = new Color2(102, 0, 204);
        DEFAULT_COLORS[87] = new Color2(102, 51, 204);
        DEFAULT_COLORS[88] = new Color2(102, 51, 153);
        DEFAULT_COLORS[89] = new Color2(102, 51, 102);
        DEFAULT_COLORS[90] = new Color2(204, 204, 255);
        DEFAULT_COLORS[91] = new Color2(153, 153, 255);
        DEFAULT_COLORS[92] = new Color2(102, 51, 255);
        DEFAULT_COLORS[93] = new Color2(102, 0, 255);
        DEFAULT_COLORS[94] = new Color2(51, 0, 153);
        DEFAULT_COLORS[95] = new Color2(51, 0, 102);
        DEFAULT_COLORS[96] = new Color2(153, 153, 204);
        DEFAULT_COLORS[97] = new Color2(102, 102, 255);
        DEFAULT_COLORS[98] = new Color2(102, 102, 204);
        DEFAULT_COLORS[99] = new Color2(102, 102, 153);
        DEFAULT_COLORS[100] = new Color2(51, 51, 153);
        DEFAULT_COLORS[101] = new Color2(51, 51, 102);
        DEFAULT_COLORS[102] = new Color2(51, 51, 255);
        DEFAULT_COLORS[103] = new Color2(51, 0, 255);
        DEFAULT_COLORS[104] = new Color2(51, 0, 204);
        DEFAULT_COLORS[105] = new Color2(51, 51, 204);
        DEFAULT_COLORS[106] = new Color2(0, 0, 153);
        DEFAULT_COLORS[107] = new Color2(0, 0, 102);
        DEFAULT_COLORS[108] = new Color2(102, 153, 255);
        DEFAULT_COLORS[109] = new Color2(51, 102, 255);
        DEFAULT_COLORS[110] = new Color2(0, 0, 255);
        DEFAULT_COLORS[111] = new Color2(0, 0, 204);
        DEFAULT_COLORS[112] = new Color2(0, 51, 204);
        DEFAULT_COLORS[113] = new Color2(0, 0, 51);
        DEFAULT_COLORS[114] = new Color2(0, 102, 255);
        DEFAULT_COLORS[115] = new Color2(0, 102, 204);
        DEFAULT_COLORS[116] = new Color2(51, 102, 204);
        DEFAULT_COLORS[117] = new Color2(0, 51, 255);
        DEFAULT_COLORS[118] = new Color2(0, 51, 153);
        DEFAULT_COLORS[119] = new Color2(0, 51, 102);
        DEFAULT_COLORS[120] = new Color2(153, 204, 255);
        DEFAULT_COLORS[121] = new Color2(51, 153, 255);
        DEFAULT_COLORS[122] = new Color2(0, 153, 255);
        DEFAULT_COLORS[123] = new Color2(102, 153, 204);
        DEFAULT_COLORS[124] = new Color2(51, 102, 153);
        DEFAULT_COLORS[125] = new Color2(0, 102, 153);
        DEFAULT_COLORS[126] = new Color2(102, 204, 255);
        DEFAULT_COLORS[127] = new Color2(51, 204, 255);
        DEFAULT_COLORS[128] = new Color2(0, 204, 255);
        DEFAULT_COLORS[129] = new Color2(51, 153, 204);
        DEFAULT_COLORS[130] = new Color2(0, 153, 204);
        DEFAULT_COLORS[131] = new Color2(0, 51, 51);
        DEFAULT_COLORS[132] = new Color2(153, 204, 204);
        DEFAULT_COLORS[133] = new Color2(102, 204, 204);
        DEFAULT_COLORS[134] = new Color2(51, 153, 153);
        DEFAULT_COLORS[135] = new Color2(102, 153, 153);
        DEFAULT_COLORS[136] = new Color2(0, 102, 102);
        DEFAULT_COLORS[137] = new Color2(51, 102, 102);
        DEFAULT_COLORS[138] = new Color2(204, 255, 255);
        DEFAULT_COLORS[139] = new Color2(153, 255, 255);
        DEFAULT_COLORS[140] = new Color2(102, 255, 255);
        DEFAULT_COLORS[141] = new Color2(51, 255, 255);
        DEFAULT_COLORS[142] = new Color2(0, 255, 255);
        DEFAULT_COLORS[143] = new Color2(0, 204, 204);
        // Index 144 is written a few lines further down, after 145 to 148; each index from 0 to
        // 215 is written exactly once, so the order of these statements does not change the
        // resulting table.
        DEFAULT_COLORS[145] = new Color2(153, 255, 204);
        DEFAULT_COLORS[146] = new Color2(102, 255, 204);
        DEFAULT_COLORS[147] = new Color2(51, 255, 204);
        DEFAULT_COLORS[148] = new Color2(0, 255, 204);
        DEFAULT_COLORS[144] = new Color2(51, 204, 204);
        DEFAULT_COLORS[149] = new Color2(0, 153, 153);
        DEFAULT_COLORS[150] = new Color2(102, 204, 153);
        DEFAULT_COLORS[151] = new Color2(51, 204, 153);
        DEFAULT_COLORS[152] = new Color2(0, 204, 153);
        DEFAULT_COLORS[153] = new Color2(51, 153, 102);
        DEFAULT_COLORS[154] = new Color2(0, 153, 102);
        DEFAULT_COLORS[155] = new Color2(0, 102, 51);
        DEFAULT_COLORS[156] = new Color2(102, 255, 153);
        DEFAULT_COLORS[157] = new Color2(51, 255, 153);
        DEFAULT_COLORS[158] = new Color2(0, 255, 153);
        DEFAULT_COLORS[159] = new Color2(51, 204, 102);
        DEFAULT_COLORS[160] = new Color2(0, 204, 102);
        DEFAULT_COLORS[161] = new Color2(0, 153, 51);
        DEFAULT_COLORS[162] = new Color2(153, 255, 153);
        DEFAULT_COLORS[163] = new Color2(102, 255, 102);
        DEFAULT_COLORS[164] = new Color2(51, 255, 102);
        DEFAULT_COLORS[165] = new Color2(0, 255, 102);
        DEFAULT_COLORS[166] = new Color2(51, 153, 51);
        DEFAULT_COLORS[167] = new Color2(0, 102, 0);
        DEFAULT_COLORS[168] = new Color2(204, 255, 204);
        DEFAULT_COLORS[169] = new Color2(153, 204, 153);
        DEFAULT_COLORS[170] = new Color2(102, 204, 102);
        DEFAULT_COLORS[171] = new Color2(102, 153, 102);
        DEFAULT_COLORS[172] = new Color2(51, 102, 51);
        DEFAULT_COLORS[173] = new Color2(0, 51, 0);
        DEFAULT_COLORS[174] = new Color2(51, 255, 51);
        DEFAULT_COLORS[175] = new Color2(0, 255, 51);
        DEFAULT_COLORS[176] = new Color2(0, 255, 0);
        DEFAULT_COLORS[177] = new Color2(0, 204, 0);
        DEFAULT_COLORS[178] = new Color2(51, 204, 51);
        DEFAULT_COLORS[179] = new Color2(0, 204, 51);
        DEFAULT_COLORS[180] = new Color2(102, 255, 0);
        DEFAULT_COLORS[181] = new Color2(102, 255, 51);
        DEFAULT_COLORS[182] = new Color2(51, 255, 0);
        DEFAULT_COLORS[183] = new Color2(51, 204, 0);
        DEFAULT_COLORS[184] = new Color2(51, 153, 0);
        DEFAULT_COLORS[185] = new Color2(0, 153, 0);
        DEFAULT_COLORS[186] = new Color2(204, 255, 153);
        DEFAULT_COLORS[187] = new Color2(253, 255, 102);
        DEFAULT_COLORS[188] = new Color2(102, 204, 0);
        DEFAULT_COLORS[189] = new Color2(102, 204, 51);
        DEFAULT_COLORS[190] = new Color2(102, 153, 51);
        DEFAULT_COLORS[191] = new Color2(51, 102, 0);
        DEFAULT_COLORS[192] = new Color2(153, 255, 0);
        DEFAULT_COLORS[193] = new Color2(153, 255, 51);
        DEFAULT_COLORS[194] = new Color2(153, 204, 102);
        DEFAULT_COLORS[195] = new Color2(153, 204, 0);
        DEFAULT_COLORS[196] = new Color2(153, 204, 51);
        DEFAULT_COLORS[197] = new Color2(102, 153, 0);
        DEFAULT_COLORS[198] = new Color2(204, 255, 102);
        DEFAULT_COLORS[199] = new Color2(204, 255, 0);
        DEFAULT_COLORS[200] = new Color2(204, 255, 51);
        DEFAULT_COLORS[201] = new Color2(204, 204, 153);
        DEFAULT_COLORS[202] = new Color2(102, 102, 51);
        DEFAULT_COLORS[203] = new Color2(51, 51, 0);
        DEFAULT_COLORS[204] = new Color2(204, 204, 102);
        DEFAULT_COLORS[205] = new Color2(204, 204, 51);
        DEFAULT_COLORS[206] = new Color2(153, 153, 51);
        DEFAULT_COLORS[207] = new Color2(153, 153, 102);
        DEFAULT_COLORS[208] = new Color2(153, 153, 0);
        DEFAULT_COLORS[209] = new Color2(102, 102, 0);
        // The closing run of the table holds six greys from white at 210 down to black at 215,
        // each channel dropping by 51 per step, for example 255 to 204 to 153.
        DEFAULT_COLORS[210] = new Color2(255, 255, 255);
        DEFAULT_COLORS[211] = new Color2(204, 204, 204);
        DEFAULT_COLORS[212] = new Color2(153, 153, 153);
        DEFAULT_COLORS[213] = new Color2(102, 102, 102);
        DEFAULT_COLORS[214] = new Color2(51, 51, 51);
        // This is the last entry written; indices 216 to 255 keep the null that Java gives new
        // array slots, and every instance copies those nulls into its own palette.
        DEFAULT_COLORS[215] = new Color2(0, 0, 0);
    }
}

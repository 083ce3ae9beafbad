/*
 * Builds and holds a color palette: an array of Color2 entries, an int flag word and a standard
 * marker. Instances come only from the static factories: createGrayscale fills evenly spaced
 * opaque gray levels, create wraps a caller's flags and array, and createEmpty gives a zero-entry
 * palette marked non-standard. getEntries hands out the live array, and setEntry overwrites one
 * existing slot with a copy, so the entry count is fixed once a palette is built.
 */
package com.belvovio.metadata.internal.imaging.codec;

public final class Palette {

    public static final int BIT_1 = 1;
    public static final int BIT_2 = 2;
    public static final int BIT_4 = 4;
    public static final int NONE = 0;
    public static final int SINGLE = 1;
    public static final int BIT_16 = 16;
    public static final int BIT_128 = 128;
    public static final int BIT_262144 = 262144;

    private int flags;
    /**
     * Stays true for palettes from createGrayscale and create; only createEmpty clears it.
     */
    private boolean isStandard = true;
    /**
     * Starts as a zero-length array, so a palette from createEmpty or the no-argument constructor
     * reports no entries rather than null.
     */
    private com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.Color2[] entries = new com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.Color2[0];

    public static final int[] palette16 = new int[]{
            -16777216,
            -8388608,
            -16744448,
            -8355840,
            -16777088,
            -8388480,
            -16744320,
            -8355712,
            -4144960,
            -65536,
            -16711936,
            -256,
            -16776961,
            -65281,
            -16711681,
            -1};

    public static final int[] palette256 = new int[]{-16777216, -8388608, -16744448, -8355840, -16777088, -8388480, -16744320, -8355712, -4144960, -65536, -16711936, -256, -16776961, -65281, -16711681, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -16777216, -16777165, -16777114, -16777063, -16777012, -16776961, -16764160, -16764109, -16764058, -16764007, -16763956, -16763905, -16751104, -16751053, -16751002, -16750951, -16750900, -16750849, -16738048, -16737997, -16737946, -16737895, -16737844, -16737793, -16724992, -16724941, -16724890, -16724839, -16724788, -16724737, -16711936, -16711885, -16711834, -16711783, -16711732, -16711681, -13434880, -13434829, -13434778, -13434727, -13434676, -13434625, -13421824, -13421773, -13421722, -13421671, -13421620, -13421569, -13408768, -13408717, -13408666, -13408615, -13408564, -13408513, -13395712, -13395661, -13395610, -13395559, -13395508, -13395457, -13382656, -13382605, -13382554, -13382503, -13382452, -13382401, -13369600, -13369549, -13369498, -13369447, -13369396, -13369345, -10092544, -10092493, -10092442, -10092391, -10092340, -10092289, -10079488, -10079437, -10079386, -10079335, -10079284, -10079233, -10066432, -10066381, -10066330, -10066279, -10066228, -10066177, -10053376, -10053325, -10053274, -10053223, -10053172, -10053121, -10040320, -10040269, -10040218, -10040167, -10040116, -10040065, -10027264, -10027213, -10027162, -10027111, -10027060, -10027009, -6750208, -6750157, -6750106, -6750055, -6750004, -6749953, -6737152, -6737101, -6737050, -6736999, -6736948, -6736897, -6724096, -6724045, -6723994, -6723943, -6723892, -6723841, -6711040, -6710989, -6710938, -6710887, -6710836, -6710785, -6697984, -6697933, -6697882, -6697831, -6697780, -6697729, -6684928, -6684877, -6684826, -6684775, -6684724, -6684673, -3407872, -3407821, -3407770, -3407719, -3407668, -3407617, -3394816, -3394765, -3394714, -3394663, -3394612, -3394561, -3381760, -3381709, -3381658, -3381607, -3381556, -3381505, -3368704, -3368653, -3368602, -3368551, -3368500, -3368449, -3355648, -3355597, -3355546, -3355495, -3355444, -3355393, -3342592, -3342541, -3342490, -3342439, -3342388, -3342337, -65536, -65485, -65434, -65383, -65332, -65281, -52480, -52429, -52378, -52327, -52276, -52225, -39424, -39373, -39322, -39271, -39220, -39169, -26368, -26317, -26266, -26215, -26164, -26113, -13312, -13261, -13210, -13159, -13108, -13057, -256, -205, -154, -103, -52, -1};

    /**
     * Returns null instead of throwing when numOfColors is outside 0..256. A count of 0 yields a
     * palette with an empty entry array.
     */
    public static Palette createGrayscale(int numOfColors) {
        // The palette is allocated before the range check, so an out-of-range count still creates
        // and then discards it.
        Palette palette = new Palette();

        if (numOfColors < 0 || numOfColors > 256) {
            return null;
        }

        palette.entries = new com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.Color2[numOfColors];
        palette.flags = 0;
        int num = 0;
        int i;
        // At 256 colors, entry k gets gray level k. The general formula gives the same values
        // here, since k*255/255 is k.
        if (numOfColors == 256) {
            for (int k = 0; k < 256; k++) {
                palette.entries[k] = com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.Color2.ofArgb(255, k, k, k);
            }
        } else {
            for (i = 0; i < numOfColors; ++i) {
                // spread the gray levels evenly over 0..255
                num = numOfColors > 1 ? i * 255 / (numOfColors - 1) : 0;
                palette.entries[i] = com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.Color2.ofArgb(255, num, num, num);
            }
        }

        return palette;
    }

    private Palette() {
    }

    /**
     * Returns the internal array itself, so writes into it change this palette directly and skip
     * the copy that setEntry makes.
     */
    public com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.Color2[] getEntries() {
        return this.entries;
    }

    public int getFlags() {
        return this.flags;
    }

    boolean isStandard() {
        return this.isStandard;
    }

    /**
     * Keeps the given array reference as is, with no length check and no copy.
     */
    private Palette(int flags, com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.Color2[] entries) {
        this.flags = flags;
        this.entries = entries;
    }

    public static Palette createEmpty() {
        Palette palette = new Palette();
        palette.isStandard = false;
        return palette;
    }

    public static Palette create(int flags, com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.Color2[] entries) {
        // Performs no validation of flags or entries. The result keeps the default isStandard
        // value of true.
        return new Palette(flags, entries);
    }

    /**
     * Only an index within the current length is accepted, and the array never grows. The stored
     * value is entry.copy(), so later changes to the caller's object do not reach the palette. A
     * null entry throws NullPointerException.
     */
    void setEntry(int index, com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.Color2 entry) {
        if (index >= 0 && index < this.entries.length) {
            this.entries[index] = entry.copy();
        } else {
            // Thrown without a message for any index below 0 or at or past the entry count,
            // including every index on an empty palette.
            throw new ArrayIndexOutOfBoundsException();
        }
    }
}

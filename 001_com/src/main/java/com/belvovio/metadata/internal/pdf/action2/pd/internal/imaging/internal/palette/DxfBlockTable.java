/*
 * Holds a color palette as a flags word, an array of Color2 entries and a validity marker, built
 * only through static factories because both constructors are private. createGrayscale fills an
 * evenly spaced gray ramp, createEmpty yields a zero-entry table marked invalid, and create wraps
 * the caller's flags and array as given. getEntries hands back the stored array itself, so edits
 * through it change the table, while setEntry stores a copy of the color it receives.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.drawing.Color2;

public final class DxfBlockTable {
    /**
     * FLAG_1 and FLAG_ONE_ALT share the value 1, so the two names cannot be told apart.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_1 = 1;
    public static final int FLAG_ONE_ALT = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_16 = 16;
    public static final int FLAG_128 = 128;
    public static final int FLAG_262144 = 262144;
    private int flags;
    /**
     * Starts true; createEmpty is the only place that sets it false.
     */
    private boolean valid = true;
    private Color2[] entries = new Color2[0];
    public static final int[] defaultColors16 = new int[]{-16777216, -8388608, -16744448, -8355840,
            -16777088, -8388480, -16744320, -8355712,
            -4144960, -65536, -16711936, -256,
            -16776961, -65281, -16711681, -1};

    public static final int[] defaultPalette256 = new int[]{
        -16777216, -8388608, -16744448, -8355840,
            -16777088, -8388480, -16744320, -8355712,
            -4144960, -65536, -16711936, -256,
            -16776961, -65281, -16711681, -1,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            -16777216, -16777165, -16777114, -16777063, -16777012, -16776961, -16764160, -16764109, -16764058,
            -16764007, -16763956, -16763905, -16751104, -16751053, -16751002, -16750951, -16750900, -16750849,
            -16738048, -16737997, -16737946, -16737895, -16737844, -16737793, -16724992, -16724941, -16724890,
            -16724839, -16724788, -16724737, -16711936, -16711885, -16711834, -16711783, -16711732, -16711681,
            -13434880, -13434829, -13434778, -13434727, -13434676, -13434625, -13421824, -13421773, -13421722,
            -13421671, -13421620, -13421569, -13408768, -13408717, -13408666, -13408615, -13408564, -13408513,
            -13395712, -13395661, -13395610, -13395559, -13395508, -13395457, -13382656, -13382605, -13382554,
            -13382503, -13382452, -13382401, -13369600, -13369549, -13369498, -13369447, -13369396, -13369345,
            -10092544, -10092493, -10092442, -10092391, -10092340, -10092289, -10079488, -10079437, -10079386,
            -10079335, -10079284, -10079233, -10066432, -10066381, -10066330, -10066279, -10066228, -10066177,
            -10053376, -10053325, -10053274, -10053223, -10053172, -10053121, -10040320, -10040269, -10040218,
            -10040167, -10040116, -10040065, -10027264, -10027213, -10027162, -10027111, -10027060, -10027009,
            -6750208, -6750157, -6750106, -6750055, -6750004, -6749953, -6737152, -6737101, -6737050, -6736999,
            -6736948, -6736897, -6724096, -6724045, -6723994, -6723943, -6723892, -6723841, -6711040, -6710989,
            -6710938, -6710887, -6710836, -6710785, -6697984, -6697933, -6697882, -6697831, -6697780, -6697729,
            -6684928, -6684877, -6684826, -6684775, -6684724, -6684673, -3407872, -3407821, -3407770, -3407719,
            -3407668, -3407617, -3394816, -3394765, -3394714, -3394663, -3394612, -3394561, -3381760, -3381709,
            -3381658, -3381607, -3381556, -3381505, -3368704, -3368653, -3368602, -3368551, -3368500, -3368449,
            -3355648, -3355597, -3355546, -3355495, -3355444, -3355393, -3342592, -3342541, -3342490, -3342439,
            -3342388, -3342337, -65536, -65485, -65434, -65383, -65332, -65281, -52480, -52429, -52378, -52327, -52276,
            -52225, -39424, -39373, -39322, -39271, -39220, -39169, -26368, -26317, -26266, -26215, -26164, -26113,
            -13312, -13261, -13210, -13159, -13108, -13057, -256, -205, -154, -103, -52, -1};

    /**
     * Returns null for any count outside 0..256; a count of 0 gives a valid table with no entries.
     */
    public static DxfBlockTable createGrayscale(int count) {
        DxfBlockTable table;
        if (count >= 0 && count <= 256) {
            table = new DxfBlockTable();
            table.entries = new Color2[count];
            table.flags = 0;
            int i;
            int gray;
            // With 256 entries the general formula would yield gray i anyway, since i * 255 / 255
            // is i, so this branch just skips the arithmetic.
            if (count == 256) {
                for (i = 0; i < 256; ++i) {
                    table.entries[i] = Color2.fromArgb(255, i, i, i);
                }
            } else {
                // spread the gray levels evenly over 0..255
                for (i = 0; i < count; ++i) {
                    // The count > 1 test avoids dividing by zero when count is 1, which yields a
                    // single black entry. Integer division truncates, so count 4 gives 0, 85, 170,
                    // 255 and count 3 gives 0, 127, 255; the last entry is always 255.
                    gray = count > 1 ? i * 255 / (count - 1) : 0;
                    table.entries[i] = Color2.fromArgb(255, gray, gray, gray);
                }
            }

            return table;
        } else {
            return null;
        }
    }

    /**
     * Keeps the caller's array reference rather than a copy, and valid keeps its default of true.
     */
    private DxfBlockTable(int flags, Color2[] entries) {
        this.flags = flags;
        this.entries = entries;
    }

    public Color2[] getEntries() {
        return this.entries;
    }

    public int getFlags() {
        return this.flags;
    }

    boolean isValid() {
        return this.valid;
    }

    /**
     * Leaves flags at 0, entries as a zero-length array and valid true; factories adjust these
     * afterward.
     */
    private DxfBlockTable() {
    }

    public static DxfBlockTable createEmpty() {
        DxfBlockTable table = new DxfBlockTable();
        table.valid = false;
        return table;
    }

    /**
     * Performs no checks on flags or entries.
     */
    public static DxfBlockTable create(int flags, Color2[] entries) {
        return new DxfBlockTable(flags, entries);
    }

    void setEntry(int index, Color2 color) {
        // Only in-range indices are accepted; the array never grows, so writing past the end
        // throws ArrayIndexOutOfBoundsException without a message.
        if (index >= 0 && index < this.entries.length) {
            // Storing a copy means later changes to the caller's Color2 do not reach the table.
            this.entries[index] = color.copy();
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
}

/*
 * Holds three integer fields and builds them either from fixed presets or from consecutive triples
 * in an int array, where row n occupies entries 3n to 3n+2.
 */
package com.belvovio.metadata.internal.core.api.resources.internal.bitstream;

public class CodeSpec {
    /**
     * Seven rows of three values, read by fromTable with the offset described below.
     */
    private static final int[] tripleTable = {
            7, 3, 0,
            6, 3, 0,
            3, 3, 0,
            1, 1, 0,
            3, 2, 0,
            6, 2, 0,
            7, 2, 0
    };

    public static CodeSpec createDefault() {
        CodeSpec spec = new CodeSpec();

        spec.setPrimary(3);
        spec.setSecondary(1);
        spec.setTertiary(0);

        return spec;
    }

    public static CodeSpec createAlternate() {
        CodeSpec spec = new CodeSpec();

        spec.setPrimary(4);
        spec.setSecondary(1);
        spec.setTertiary(0);

        return spec;
    }

    private int primary;

    public final int getPrimary() {
        return primary;
    }

    public final void setPrimary(int value) {
        primary = value;
    }

    public final int getSecondary() {
        return secondary;
    }

    public final void setSecondary(int value) {
        secondary = value;
    }

    private int tertiary;

    public final int getTertiary() {
        return tertiary;
    }

    public final void setTertiary(int value) {
        tertiary = value;
    }

    private int secondary;

    // the table row is offset by three, so counts from -3 to 3 are valid
    public static CodeSpec fromTable(int count) {
        // Example: count -3 reads row 0, giving 7, 3, 0; count 0 reads row 3, giving 1, 1, 0.
        return readFromArray(tripleTable, count + 3);
    }

    /**
     * The array must hold at least 3*index+3 entries; otherwise the reads throw
     * ArrayIndexOutOfBoundsException.
     */
    public static CodeSpec readFromArray(int[] data, int index) {
        int arrayIndex = index * 3;

        CodeSpec spec = new CodeSpec();
        spec.setPrimary(data[arrayIndex]);
        spec.setSecondary(data[arrayIndex + 1]);
        spec.setTertiary(data[arrayIndex + 2]);

        return spec;
    }
}

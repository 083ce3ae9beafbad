package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p459;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;

/**
 * Maps power-of-two palette sizes to index bit widths and back. Any other size is not in the
 * tables.
 */
public final class BitDepthTable {
    private static final IntIntDictionary forwardTable;
    private static final IntIntDictionary inverseTable;

    public static int getBitsFor(Palette palette) {
        if (palette != null) {
            // The lookup works only for palette sizes of 2 through 256 that are powers of two. A
            // null palette gives 0 bits.
            return forwardTable.getValue(palette.getEntriesCount());
        }

        return 0;
    }

    public static int getBitsForCount(int paletteItemsCount) {
        return inverseTable.getValue(paletteItemsCount);
    }

    static {
        // To store a palette with N colors inside an image, this table maps N to B,
        // where B is the number of bits needed to store an index in the palette.
        forwardTable = new IntIntDictionary();
        forwardTable.add(2, 1);
        forwardTable.add(4, 2);
        forwardTable.add(8, 3);
        forwardTable.add(16, 4);
        forwardTable.add(32, 5);
        forwardTable.add(64, 6);
        forwardTable.add(128, 7);
        forwardTable.add(256, 8);

        inverseTable = new IntIntDictionary();
        inverseTable.add(1, 2);
        inverseTable.add(2, 4);
        inverseTable.add(3, 8);
        inverseTable.add(4, 16);
        inverseTable.add(5, 32);
        inverseTable.add(6, 64);
        inverseTable.add(7, 128);
        inverseTable.add(8, 256);
    }

    // this is a static type
    private BitDepthTable() {
    }
}

/*
 * Builds a 256-entry table that spreads byte values evenly over a palette, keeping the low byte of
 * the chosen entry. The palette array is stored by reference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class PaletteLookup implements LookupTable {
    private final int paletteSize;
    private byte[] table;
    private final int[] palette;

    public PaletteLookup(int[] colorPalette) {
        this.palette = colorPalette;
        this.paletteSize = colorPalette.length;
    }

    @Override
    public byte[] getTable() {
        // The table is rebuilt on each call, so changes to the palette array show up and each
        // caller gets a new array.
        buildTable();
        return table;
    }

    // Maps every byte value 0..255 proportionally onto a palette entry.
    private void buildTable() {
        table = new byte[256];
        for (int i = 0; i <= 255; i++) {
            // With 4 entries, i = 100 gives 400 / 255 ≈ 1.57, which rounds to 2; i = 255 gives 4,
            // clamped to 3. An empty palette clamps to -1, and the lookup throws.
            int colIndex = (int) MathUtils.round((i * paletteSize) / 255.0f);
            if (colIndex == paletteSize) {
                colIndex = paletteSize - 1;
            }

            int color = palette[colIndex];
            table[i] = (byte) (color & 0xff);
        }
    }
}

/*
 * ARGB palette that answers entry lookups and nearest-color queries. At construction it reads the
 * alpha byte of each entry: a fully opaque palette is searched with a ColorIndex tree, and a
 * palette with any entry not at alpha 0xFF uses ColorSearch. The compact flag is stored and
 * reported back unchanged.
 */
package com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.thirdparty.platform.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.ArrayFactory;
import com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.ColorSearch;
import com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;

public final class Palette implements ColorPalette {

    private int[] entries;
    private ColorIndex index;
    /**
     * Holds the useColorIndex constructor argument; it plays no part in choosing the search
     * structure.
     */
    private boolean compact;

    public Palette(int[] entries, boolean useColorIndex) {
        init(entries, useColorIndex);
    }

    public Palette(int[] entries) {
        this(entries, false);
    }

    private void init(int[] entries, boolean compact) {
        boolean opaque = true;
        for (int entry : entries) {
            // An empty array leaves opaque true, so ColorIndex rejects it with
            // ArgumentOutOfRangeException; a null array fails in this loop first.
            if (((entry >> 24) & 0xFF) != 0xFF) {
                opaque = false;
                break;
            }
        }
        this.index = opaque ? new ColorIndex(entries) : new ColorSearch(entries);
        // The caller's array is kept without copying, so later changes to it affect lookups;
        // getArgb32Entries returns a copy.
        this.entries = entries;
        this.compact = compact;
    }

    @Override
    public int getEntriesCount() {
        return this.entries.length;
    }

    @Override
    public int[] getArgb32Entries() {
        int[] result = ArrayFactory.newIntArray(this.entries.length);
        System.arraycopy(this.entries, 0, result, 0, this.entries.length);
        return result;
    }

    @Override
    public boolean isCompactPalette() {
        return this.compact;
    }

    @Override
    public int getNearestColorIndex(int color) {
        return this.index.getNearestColorIndex(color);
    }

    @Override
    public int getArgb32Color(int index) {
        if ((index >= this.entries.length) || (index < 0)) {
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
        }
        return this.entries[index];
    }
}

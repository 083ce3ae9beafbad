/*
 * Creates per-component block storage and returns it through single-element holder arrays, so the
 * caller sees the new arrays in slot 0; the short arrays and the block lists share the same
 * component and block counts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockList;

public final class BlockArrayAllocator {

    public static void allocateBlockArrays(int components, int blocksPerComponent,
                                           short[][][][] shortBlocks, BlockList[][] intBlocks) {
        shortBlocks[0] = new short[components][][];
        intBlocks[0] = new BlockList[components];

        for (int compIndex = 0; compIndex < components; compIndex++) {
            // Only the row of per-block slots is made here; each inner short array stays null.
            shortBlocks[0][compIndex] = new short[blocksPerComponent][];
            intBlocks[0][compIndex] = new BlockList(blocksPerComponent);
        }
    }

    private BlockArrayAllocator() {
    }
}

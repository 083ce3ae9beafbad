/*
 * Supplies the ARGB ints of one tile region, or null to have the renderer skip it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiling;

import com.belvovio.metadata.internal.codec.jpeg2000.tile.Rectangle2;

public interface IntTileSource {
    int[] fetchIntTile(int index, int tileX, int tileY, Rectangle2 bounds);
}

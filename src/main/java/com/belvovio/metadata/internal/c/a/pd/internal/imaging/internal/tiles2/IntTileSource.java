package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2;

import com.belvovio.metadata.internal.codec.jpeg2000.tile.Rectangle2;

/// <summary>
/// Provides access to int-based tiles.
/// </summary>
public interface IntTileSource {
    /// <summary>
    /// Gets the pixel tile.
    /// </summary>
    /// <param name="tileIndex">The tile index.</param>
    /// <param name="tileX">The tile x coordinate.</param>
    /// <param name="tileY">The tile y coordinate.</param>
    int[] getIntTile(int tileIndex, int tileX, int tileY, Rectangle2 tileRegion);
}

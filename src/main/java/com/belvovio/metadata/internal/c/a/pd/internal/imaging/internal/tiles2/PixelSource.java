package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2;

import com.belvovio.metadata.internal.codec.jpeg2000.tile.Rectangle2;

/// <summary>
/// Provides access to pixel tiles.
/// </summary>
public interface PixelSource {
    /// <summary>
    /// Gets the pixel tile.
    /// </summary>
    /// <param name="tileIndex">The tile index.</param>
    /// <param name="tileX">The tile x coordinate.</param>
    /// <param name="tileY">The tile y coordinate.</param>
    byte[] getByteTile(int tileIndex, int tileX, int tileY, Rectangle2 tileRegion);
}

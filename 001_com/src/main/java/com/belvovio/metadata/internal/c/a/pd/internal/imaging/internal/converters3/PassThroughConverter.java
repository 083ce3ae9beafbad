/*
 * Leaves sample bytes untouched while still running the base class's region, skip and pending-byte
 * logic, so only the output counter moves.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * Returns the same data as it stored in data stream.
 */
public class PassThroughConverter extends RegionRasterConverter {
    public PassThroughConverter(int bitsPerPixel, int width, int height, Rectangle2 region) {
        super(bitsPerPixel, width, height, region.Clone());
    }

    @Override
    protected void transformRows(int[] offset, ByteStreamCollection buffer, int startOffset, int bitOffset, int length) {
        // Advancing by the pixel count still lets the base class stop at the output limit.
        offset[0] += length;
    }
}

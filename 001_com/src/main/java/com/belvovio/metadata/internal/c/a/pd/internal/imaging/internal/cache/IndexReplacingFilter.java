package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;

/// <summary>
/// Replaces the target index and zero indexes with a replacement index before passing them on.
/// </summary>
public class IndexReplacingFilter implements PixelSink {
    private final PixelSink delegate;
    private final int replacementIndex;
    private final int targetIndex;

    public IndexReplacingFilter(int targetIndex, int replacementIndex, PixelSink delegate) {
        this.targetIndex = targetIndex;
        this.replacementIndex = replacementIndex;
        this.delegate = delegate;
    }

    /// <summary>
    /// Writes the pixels to the sink.
    /// </summary>
    /// <param name="area">The area.</param>
    /// <param name="indexes">The indexes.</param>
    /// <param name="palette">The first point.</param>
    /// <param name="basePoint">The base point.</param>
    @Override
    public void writePixels(Rectangle2 area, int[] indexes, Point2 palette, Point2 basePoint) {
        for (int i = 0; i < indexes.length; i++) {
            // Index 0 is always replaced along with the target index, and the indexes array is
            // changed in place, so the caller sees the replaced values.
            if ((indexes[i] == this.targetIndex) || (indexes[i] == 0))
                indexes[i] = this.replacementIndex;
        }

        // Copies of the area and points are passed on, so the delegate cannot change the caller's
        // objects; the indexes array is passed as it is.
        this.delegate.writePixels(area.copy(), indexes, palette.copy(), basePoint.copy());
    }
}

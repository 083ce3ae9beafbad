/*
 * Computes the rectangle that one strip covers inside the given bounds. Strips are 8 *
 * rowsPerStrip pixel rows tall, counted from the image top.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;

public final class StripRectangles {
    public static Rectangle getStripRect(int strip, int lastStrip, int rowsPerStrip, Rectangle bounds) {
        int blockHeight = 8 * rowsPerStrip;
        // This is the index of the strip that holds the top edge of bounds; that strip starts at
        // bounds.getY() rather than at its own boundary.
        int outlyingStripCount = bounds.getY() / blockHeight;
        int outlyingStripHeight = blockHeight;
        int stripTop;
        boolean isOutlyingStrip = strip == outlyingStripCount;

        if (isOutlyingStrip) {
            stripTop = bounds.getY();
        } else {
            stripTop = strip * blockHeight;
        }

        // Example with rowsPerStrip 2 (strip height 16) and bounds from y 20 to bottom 60: strip 1
        // gives top 20, height 12; strip 2 gives top 32, height 16; last strip 3 gives top 48,
        // height 12.
        if (strip == lastStrip) {
            if (isOutlyingStrip) {
                outlyingStripHeight = bounds.getBottom() - bounds.getY();
            } else {
                outlyingStripHeight = bounds.getBottom() - strip * blockHeight;
            }
        } else {
            if (isOutlyingStrip) {
                outlyingStripHeight = (((strip + 1) * blockHeight) - bounds.getY());
            }
        }

        return new Rectangle(bounds.getX(), stripTop, bounds.getWidth(), outlyingStripHeight);
    }

    private StripRectangles() {
    }
}

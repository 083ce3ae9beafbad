/*
 * Saves a pen's custom start and end caps, read only while the matching cap is 255, and writes
 * them back in `restoreState`. `PathStroker2` wraps each sub-path with it, so a saved cap that is
 * overwritten there is put back afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.StrokePath;

class StrokeStateBackup {
    StrokePath savedStartBrush;
    StrokePath savedEndBrush;

    public StrokeStateBackup(StrokePen pen) {
        // If the getter throws `ArgumentException`, the field stays null and `restoreState` then
        // leaves that cap alone.
        if (pen.getStartCap() == 255) {
            try {
                savedStartBrush = pen.getCustomStartCap();
            } catch (ArgumentException e) {
                // ignored, nothing to back up
            }
        }

        if (pen.getEndCap() == 255) {
            try {
                savedEndBrush = pen.getCustomEndCap();
            } catch (ArgumentException e) {
                // ignored, nothing to back up
            }
        }
    }

    /**
     * Writes a saved brush back only when one was saved and the cap is still 255; a cap changed to
     * another value in the meantime keeps that value.
     */
    public void restoreState(StrokePen pen) {
        if (savedStartBrush != null) {
            if (pen.getStartCap() == 255) {
                pen.setCustomStartCap(savedStartBrush);
            }
        }

        if (savedEndBrush != null) {
            if (pen.getEndCap() == 255) {
                pen.setCustomEndCap(savedEndBrush);
            }
        }
    }
}

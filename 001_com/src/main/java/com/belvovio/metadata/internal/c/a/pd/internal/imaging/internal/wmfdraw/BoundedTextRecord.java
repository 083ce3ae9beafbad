/*
 * A bounded-points record that, when played, serializes itself into the renderer's text block,
 * records where the serialized data ends, and then runs the inherited playback.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfdraw;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.awt.Point;
import java.awt.Rectangle;

public final class BoundedTextRecord extends BoundedPointsRecord {

    public BoundedTextRecord(Rectangle bounds, Point location, Point size) {
        super(bounds, location, size);
    }

    public BoundedTextRecord() {
    }

    @Override
    public int getType() {
        return 2071;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        // write must run first because its return value, counted from the start of the text block
        // data, is the end offset passed to setTextEnd. The inherited play then runs with that end
        // already set.
        int offset = write(r.getTextBlock().getData(), 0);
        r.setTextEnd(offset);
        super.play(r, metafile, numberOfRecords);
    }

}

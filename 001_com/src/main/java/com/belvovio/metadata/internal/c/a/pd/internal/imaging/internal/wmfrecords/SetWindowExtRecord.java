/*
 * Holds a width and height in the size field of MetafileRecord and passes them to the renderer's
 * setWindowExt during playback, before the inherited play runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.awt.Dimension;

public final class SetWindowExtRecord extends MetafileRecord {
    public SetWindowExtRecord() {
    }

    public SetWindowExtRecord(int width, int height) {
        // Wraps the two numbers in a Dimension so that play can pass them to setWindowExt as one
        // object.
        this.size = new Dimension(width, height);
    }

    @Override
    public int getType() {
        return 524;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        r.setWindowExt(this.size);
        super.play(r, metafile, numberOfRecords);
    }

}

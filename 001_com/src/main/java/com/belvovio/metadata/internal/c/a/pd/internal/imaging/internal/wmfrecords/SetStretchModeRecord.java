/*
 * Holds one 16-bit stretch mode in the two-byte ShortValueRecordBase form and passes it to the
 * renderer's setStretchMode during playback, before the inherited play runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

public final class SetStretchModeRecord extends ShortValueRecordBase {
    public SetStretchModeRecord(){
    }

    public SetStretchModeRecord(short mode) {
        super();
        this.value = mode;
    }

    @Override
    public int getType() {
        return 258;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        // The mode reaches the renderer before the inherited play, so any superclass handling sees
        // it already applied.
        r.setStretchMode(this.value);
        super.play(r, metafile, numberOfRecords);
    }

}

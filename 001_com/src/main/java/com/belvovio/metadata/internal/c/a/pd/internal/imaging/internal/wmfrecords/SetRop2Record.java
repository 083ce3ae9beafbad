/*
 * Holds one 16-bit value in the two-byte ShortValueRecordBase form and passes it to the renderer's
 * setRop2 during playback, before the inherited play runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

public final class SetRop2Record extends ShortValueRecordBase {
    public SetRop2Record(){
    }

    public SetRop2Record(short rop) {
        super();
        this.value = rop;
    }

    @Override
    public int getType() {
        return 262;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        // The renderer's state is updated before the inherited play, so the superclass code runs
        // with the new value in place.
        r.setRop2(this.value);
        super.play(r, metafile, numberOfRecords);
    }

}

/*
 * Holds one 16-bit alignment value in the two-byte ShortValueRecordBase form and passes it to the
 * renderer's setTextAlign during playback, before the inherited play runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

public final class SetTextAlignRecord extends ShortValueRecordBase {
    public SetTextAlignRecord(){
    }

    public SetTextAlignRecord(short align) {
        super();
        this.value = align;
    }

    @Override
    public int getType() {
        return 259;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        // The alignment is set before the inherited play, so the superclass code runs with the new
        // alignment already in place.
        r.setTextAlign(this.value);
        super.play(r, metafile, numberOfRecords);
    }

}

/*
 * Holds a 16-bit background mode, which ShortValueRecordBase reads and writes as two bytes, and
 * passes it to the renderer's setBkMode during playback before deferring to the inherited play.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

public final class SetBkModeRecord extends ShortValueRecordBase {
    public SetBkModeRecord(){
    }

    /**
     * Stores the given mode as it is, so playback sends exactly the value passed in.
     */
    public SetBkModeRecord(short mode) {
        super();
        this.value = mode;
    }

    @Override
    public int getType() {
        return 260;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        r.setBkMode(this.value);
        super.play(r, metafile, numberOfRecords);
    }

}

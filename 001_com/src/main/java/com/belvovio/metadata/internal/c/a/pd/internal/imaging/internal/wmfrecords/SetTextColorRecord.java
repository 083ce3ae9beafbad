/*
 * Holds one color, whose storage and byte form come from ColorRecordBase, and passes it to the
 * renderer's setTextColor during playback before deferring to the inherited play.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.awt.Color;

public final class SetTextColorRecord extends ColorRecordBase {
    public SetTextColorRecord() {
    }

    public SetTextColorRecord(Color color) {
        super(color);
    }

    @Override
    public int getType() {
        return 521;
    }

    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        // The color field is passed as it stands, so the renderer receives whatever the
        // constructor or the inherited read left in it.
        r.setTextColor(this.color);
        super.play(r, metafile, numberOfRecords);
    }

}

/*
 * Holds one 16-bit fill mode, reads and writes it as two bytes, and passes it to the renderer's
 * setPolyFillMode during playback. It repeats the ShortValueRecordBase layout with its own field,
 * so getSize returning 2 and write returning position + 2 must stay in step with each other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Record;

import java.io.IOException;

public final class SetPolyFillModeRecord extends Record {
    /**
     * Stays 0 after the no-argument constructor until read fills it.
     */
    short mode;

    public SetPolyFillModeRecord() {
    }

    @Override
    public void read(byte[] buffer, int position, int length) throws ImagingException, IOException {
        // Reads only the two bytes at position; nothing follows the mode, so the position is not
        // advanced.
        this.mode = ByteConverter.readInt16(buffer, position);
    }

    @Override
    public int getType() {
        return 295;
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public int write(byte[] buffer, int position) {
        ByteConverter.writeInt16(buffer, position, this.mode);
        position += 2;
        return position;
    }

    @Override
    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        r.setPolyFillMode(this.mode);
        super.play(r, metafile, numberOfRecords);
    }

}

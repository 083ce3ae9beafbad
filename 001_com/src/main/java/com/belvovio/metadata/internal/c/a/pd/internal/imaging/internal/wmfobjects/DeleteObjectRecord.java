/*
 * Plays a stored object index by asking the renderer to delete the object at that index, then runs
 * the inherited playback; IndexedRecord supplies the index and its byte form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.IndexedRecord;

public final class DeleteObjectRecord extends IndexedRecord {
    public DeleteObjectRecord() {
    }

    public DeleteObjectRecord(int index) {
        super(index);
    }

    @Override
    public int getType() {
        return 301;
    }

    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        // The renderer call comes before the inherited play, so the deletion has already been
        // requested when the superclass code runs.
        r.deleteObject(this.index);
        super.play(r, metafile, numberOfRecords);
    }

}

/*
 * Plays a stored object index by looking the object up in the renderer and selecting it, then runs
 * the inherited playback; IndexedRecord supplies the index and its byte form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.IndexedRecord;

public final class SelectObjectRecord extends IndexedRecord {
    public SelectObjectRecord() {
    }

    public SelectObjectRecord(int index) {
        super(index);
    }

    @Override
    public int getType() {
        return 300;
    }

    public void play(GraphicsRenderer r, Metafile metafile, int numberOfRecords) throws ImagingException {
        // The index is resolved through r.getObject first, so selectObject receives the object the
        // renderer holds at that index rather than the number itself.
        r.selectObject(r.getObject(this.index));
        super.play(r, metafile, numberOfRecords);
    }
}

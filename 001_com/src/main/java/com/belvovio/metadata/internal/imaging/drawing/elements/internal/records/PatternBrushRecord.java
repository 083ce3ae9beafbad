/*
 * Reads a raster operation and an object index. When played, it fills the object stored at that
 * index in the render context using that raster operation.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.io.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.objects.GdiObject;
import java.io.IOException;

/**
 * Pattern Brush Record
 */
public final class PatternBrushRecord extends AbstractRecord {
    short objectIndex;
    short rasterOp;

    @Override
    public void read(byte[] data, int offset, int recordSize) throws ImageException2, IOException {
        // The raster operation word comes before the object index.
        this.rasterOp = BinaryUtils.readShort(data, offset);
        offset += 2;
        this.objectIndex = BinaryUtils.readShort(data, offset);
        offset += 2;
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 0x0228;
    }

    @Override
    public void play(RenderContext2 dc, Metafile catalog, int index) throws ImageException2 {
        GdiObject obj = dc.getObject(objectIndex);
        // An index with no object stops playback with ImageException2.
        if (obj == null) {
            throw new ImageException2("MetafileImage broken.");
        }

        // Saving first lets restoreRasterMode put back the earlier mode after the fill, so this
        // operation does not carry into later records.
        dc.saveRasterMode();

        dc.setRasterOperation(rasterOp);
        dc.fill(obj);
        dc.restoreRasterMode(-1);

        super.play(dc, catalog, index);
    }
}

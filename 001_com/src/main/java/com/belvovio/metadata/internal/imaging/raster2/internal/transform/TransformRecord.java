/*
 * Holds a layout record containing only a 24-byte affine matrix, read and written through
 * ByteCodec. transform applies the matrix to a base record unless that record is empty.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.transform;

import com.belvovio.metadata.internal.imaging.raster2.internal.records.LayoutOptions;
import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.raster2.internal.codec.CodecException;
import com.belvovio.metadata.internal.imaging.raster2.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.binary.ByteCodec;

import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Record containing transformation information.<br/>
 * Record contains a transformation matrix of 24 bytes.<br/>
 */
public final class TransformRecord extends LayoutOptions {
    AffineTransform matrix;

    @Override
    public void read(byte[] data, int offset, int length) throws CodecException, IOException {
        // Only the matrix is read; the length argument is not checked.
        this.matrix = ByteCodec.readAffineTransform(data, offset);
    }

    @Override
    public int getSize() {
        return 35;
    }

    @Override
    public int getBaseSize() {
        return 24;
    }

    /**
     * Writes the 24-byte matrix and returns the offset just past it: starting at 0, it returns 24.
     */
    @Override
    public int write(byte[] data, int offset) {
        ByteCodec.writeAffineTransform(data, offset, this.matrix);
        offset += 24;
        return offset;
    }

    /**
     * Empty base records stay unchanged; the others receive the matrix alone, with no type code.
     */
    @Override
    protected void transform(MetafileRecord baseRecord, RenderContext2 context, int level) throws CodecException {
        if (!baseRecord.isEmpty()) {
            baseRecord.applyTransform(this.matrix);
        }
    }
}

/*
 * Holds a 28-byte layout record made of a 24-byte affine matrix followed by a 4-byte type code.
 * read and write use the same order through ByteCodec. transform hands both values to a non-empty
 * base record and leaves empty records alone.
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
 * Record format is the following:<br/>
 * - transformation matrix of 24 bytes<br/>
 * - transformation type (int) of 4 bytes.<br/>
 */
public final class TransformHeaderRecord extends LayoutOptions {
    AffineTransform matrix;

    int typeCode;

    @Override
    public void read(byte[] data, int offset, int length) throws CodecException, IOException {
        // The matrix takes the first 24 bytes; the type code follows right after it at offset plus
        // 24.
        this.matrix = ByteCodec.readAffineTransform(data, offset);
        offset += 24;
        this.typeCode = ByteCodec.readInt(data, offset);
        offset += 4;
    }

    @Override
    public int getSize() {
        return 36;
    }

    @Override
    public int getBaseSize() {
        return 28;
    }

    /**
     * Returns the offset just past the written data: starting at 10, it returns 38.
     */
    @Override
    public int write(byte[] data, int offset) {
        ByteCodec.writeAffineTransform(data, offset, this.matrix);
        offset += 24;
        ByteCodec.writeInt(data, offset, this.typeCode);
        offset += 4;
        return offset;
    }

    /**
     * Empty base records are skipped, so they never receive the matrix or type code.
     */
    @Override
    protected void transform(MetafileRecord baseRecord, RenderContext2 context, int level) throws CodecException {
        if (!baseRecord.isEmpty()) {
            baseRecord.applyTransform(this.matrix, this.typeCode);
        }
    }
}

/*
 * Stores a point followed by a color, 12 bytes in all. read and write both place the 8-byte point
 * first and the 4-byte color after it, and getSize reports the fixed 12. The class has no apply
 * override of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrecords.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

public final class ColorPointRecord extends MetafileRecord {
    Point position;
    Color color;

    @Override
    public void read(byte[] buffer, int pos, int length) throws ImagingException, IOException {
        this.position = ByteConverter.readPoint(buffer, pos);
        pos += 8;
        // length is not checked; the record always consumes exactly 12 bytes from pos.
        this.color = ByteConverter.readColor(buffer, pos);
    }

    @Override
    public int getRecordType() {
        return 15;
    }

    @Override
    public int getSize() {
        return 12;
    }

    @Override
    public int write(byte[] buffer, int pos) {
        ByteConverter.writePoint(buffer, pos, this.position);
        pos += 8;
        ByteConverter.writeColor(buffer, pos, color);
        pos += 4;
        // Returns pos + 12, the position after the record, matching getSize.
        return pos;
    }
}

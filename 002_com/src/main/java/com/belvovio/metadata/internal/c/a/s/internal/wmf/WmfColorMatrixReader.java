/*
 * Reads a 3 by 3 matrix of signed 16-bit values row by row, with x, y and z in each row, so it
 * takes exactly 18 bytes. The text-out and font readers read it in the middle of their records.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.ColorMatrix;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.ColorRow;

public class WmfColorMatrixReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        ColorMatrix colorMatrix = new ColorMatrix();

        // Each row is attached before its fields are set, so the getters return the new row; the
        // reads must keep this order to match the stream layout.
        colorMatrix.setRow1(new ColorRow());
        colorMatrix.getRow1().setX(reader.readInt16());
        colorMatrix.getRow1().setY(reader.readInt16());
        colorMatrix.getRow1().setZ(reader.readInt16());

        colorMatrix.setRow2(new ColorRow());
        colorMatrix.getRow2().setX(reader.readInt16());
        colorMatrix.getRow2().setY(reader.readInt16());
        colorMatrix.getRow2().setZ(reader.readInt16());

        colorMatrix.setRow3(new ColorRow());
        colorMatrix.getRow3().setX(reader.readInt16());
        colorMatrix.getRow3().setY(reader.readInt16());
        colorMatrix.getRow3().setZ(reader.readInt16());

        return colorMatrix;
    }
}

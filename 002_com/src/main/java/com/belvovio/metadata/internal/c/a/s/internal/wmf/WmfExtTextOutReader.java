/*
 * Reads a text output record: four unsigned 32-bit fields, an embedded color matrix and three
 * 16-bit option fields. It then decodes the following bytes as Unicode text.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.ColorMatrix;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfExtTextOut;

public class WmfExtTextOutReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        // recPos is taken 8 bytes before the current position, so the caller has already read 8
        // bytes of this record.
        long recPos = reader.getStream().getPosition() - 8;

        WmfExtTextOut extTextOut = new WmfExtTextOut();

        extTextOut.setX(reader.readUInt32());
        extTextOut.setY(reader.readUInt32());
        extTextOut.setStringLength((int) reader.readUInt32());
        extTextOut.setOptions((int) reader.readUInt32());

        extTextOut.setColorMatrix((ColorMatrix) new WmfColorMatrixReader().read(reader));

        extTextOut.setOption1(reader.readInt16());
        extTextOut.setOption2(reader.readInt16());
        extTextOut.setOption3(reader.readInt16());

        // bytesLeft is the distance from recPos: 8 + 16 + 18 + 6 gives 48 after the fixed fields,
        // so 48 bytes are read and decoded as text.
        int bytesLeft = (int) (reader.getStream().getPosition() - recPos);

        if (bytesLeft > 0)
        {
            byte[] textBytes = reader.readBytes(bytesLeft);
            extTextOut.setText(CodePageEncoding.getUnicode().decodeToString(textBytes));
        }

        return extTextOut;
    }
}

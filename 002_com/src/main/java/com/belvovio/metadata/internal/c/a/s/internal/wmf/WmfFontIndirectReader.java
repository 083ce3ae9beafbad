/*
 * Reads a font record with the same layout as the text-out reader: four 32-bit values, a color
 * matrix and three 16-bit fields. The bytes that follow are decoded as US-ASCII into the face
 * name.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.ColorMatrix;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfFontIndirect;

public class WmfFontIndirectReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        // The record start is taken as 8 bytes before the current position, so the caller has
        // already read that much.
        long recPos = reader.getStream().getPosition() - 8;

        WmfFontIndirect fontIndirect = new WmfFontIndirect();

        fontIndirect.setHeight(reader.readUInt32());
        fontIndirect.setWidth(reader.readUInt32());
        fontIndirect.setEscapement((int) reader.readUInt32());
        fontIndirect.setOrientation((int) reader.readUInt32());

        fontIndirect.setColorMatrix((ColorMatrix) new WmfColorMatrixReader().read(reader));

        fontIndirect.setWeight(reader.readInt16());
        fontIndirect.setItalic(reader.readInt16());
        fontIndirect.setUnderline(reader.readInt16());

        // The fixed fields take 40 bytes, so bytesLeft works out to 48 and that many bytes become
        // the face name.
        int bytesLeft = (int) (reader.getStream().getPosition() - recPos);

        if (bytesLeft > 0)
        {
            byte[] faceNameBytes = reader.readBytes(bytesLeft);
            fontIndirect.setFaceName(CodePageEncoding.getUsAscii().decodeToString(faceNameBytes));
        }

        return fontIndirect;
    }

}

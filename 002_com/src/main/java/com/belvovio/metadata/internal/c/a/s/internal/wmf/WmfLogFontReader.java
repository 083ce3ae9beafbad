/*
 * Reads a logical font whose total byte length is passed to the constructor. It reads thirteen
 * short fields, then up to 32 face-name bytes, limited by what remains of that length. The raw
 * bytes are kept, and the face name is decoded as US-ASCII up to the first zero byte.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfLogFont;
import com.belvovio.metadata.internal.imaging.api.shared.ms.System.MathHelper;

public class WmfLogFontReader extends WmfRecordReader
{
    /**
     * Byte length of the whole font structure, masked to unsigned 32-bit when used.
     */
    private long recordSize;

    public WmfLogFontReader(long recordSize)
    {
        this.recordSize = recordSize;
    }

    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        long startPosition = reader.getStream().getPosition();

        WmfLogFont font = new WmfLogFont();

        font.setHeight(reader.readShort());
        font.setWidth(reader.readShort());
        font.setEscapement(reader.readShort());
        font.setOrientation(reader.readShort());
        font.setWeight(reader.readShort());

        font.setItalic(reader.readSignedShort());
        font.setUnderline(reader.readSignedShort());
        font.setStrikeOut(reader.readSignedShort());
        font.setCharSet(reader.readSignedShort());
        font.setOutPrecision(reader.readSignedShort());
        font.setClipPrecision(reader.readSignedShort());
        font.setQuality(reader.readSignedShort());
        font.setPitchAndFamily(reader.readSignedShort());

        // Bytes left after the fixed fields; if 26 bytes were read from a 60-byte record, 34
        // remain and min caps the read at 32.
        long remainingBytes = (this.recordSize & 0xFFFFFFFFL) - (reader.getStream().getPosition() - startPosition);

        font.setFaceNameBytes(reader.readBytes((int) MathHelper.min(remainingBytes, 32)));

        int i = 0;

        // Stops at the first zero byte or the array end, so a name with no terminator uses every
        // byte read.
        while (i < font.getFaceNameBytes().length && (font.getFaceNameBytes()[i] & 0xFF) != 0)
        {
            i++;
        }

        font.setFaceName(CodePageEncoding.getUsAscii().decodeRangeToString(font.getFaceNameBytes(), 0, i));

        return font;
    }

}

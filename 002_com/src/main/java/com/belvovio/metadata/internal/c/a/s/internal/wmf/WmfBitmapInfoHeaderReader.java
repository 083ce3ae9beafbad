/*
 * Reads a bitmap info header from the stream in a fixed field order. The bit count and the
 * compression are each checked against their enum definitions before the remaining fields are
 * read. Either undefined value stops the read with a WmfRecordReadException, leaving the stream
 * partly consumed.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.enums.WmfBitCount;
import com.belvovio.metadata.internal.imaging.api.shared.internal.enums.WmfCompression;
import com.belvovio.metadata.internal.imaging.api.shared.internal.exceptions.WmfRecordReadException;
import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.BitmapInfoHeader;
import com.belvovio.metadata.internal.imaging.api.shared.ms.System.EnumHelper;

public class WmfBitmapInfoHeaderReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        BitmapInfoHeader info = new BitmapInfoHeader();
        // Size is an unsigned 32-bit field, while width and height are signed 16-bit values; these
        // reads follow the stream layout, so their order must not change.
        info.setSize(reader.readUInt32());
        info.setWidth(reader.readInt16());
        info.setHeight(reader.readInt16());
        info.setPlanes(reader.readUInt16());

        int bitCount = reader.readUInt16();
        // The check runs before compression is read, so an undefined bit count throws with the
        // stream just past the bit count field.
        if (EnumHelper.isDefined(TypeHelper.typeOf(WmfBitCount.class), bitCount))
        {
            info.setBitCount(bitCount & 0xFFFF);

            long compression = reader.readUInt32();
            // Compression is checked the same way; if it passes, the last six fields are read
            // without any further checks.
            if (EnumHelper.isDefined(TypeHelper.typeOf(WmfCompression.class), compression))
            {
                info.setCompression(compression & 0xFFFFFFFFL);
                info.setImageSize(reader.readUInt32());
                info.setXPelsPerMeter(reader.readInt16());
                info.setYPelsPerMeter(reader.readInt16());
                info.setColorsUsed(reader.readUInt32());
                info.setColorsImportant(reader.readUInt32());

                return info;
            }
            else
            {
                throw new WmfRecordReadException("Invalid Compression value for BitmapInfoHeader");
            }
        }
        else
        {
            throw new WmfRecordReadException("Invalid BitCount value for BitmapInfoHeader");
        }
    }

}

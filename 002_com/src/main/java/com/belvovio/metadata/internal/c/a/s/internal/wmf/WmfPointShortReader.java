/*
 * Reads a point as two signed 16-bit values, x then y, four bytes in all, unlike the 32-bit
 * coordinates WmfPointReader reads.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfPointShort;

public class WmfPointShortReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        WmfPointShort point = new WmfPointShort();
        point.setX(reader.readInt16());
        point.setY(reader.readInt16());

        return point;
    }
}

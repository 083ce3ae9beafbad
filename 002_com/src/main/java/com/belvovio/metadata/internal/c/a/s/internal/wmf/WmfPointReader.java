/*
 * Reads a point as two unsigned 32-bit values, x then y, eight bytes in all; WmfPointShortReader
 * reads the signed 16-bit form.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfPoint;

public class WmfPointReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        WmfPoint point = new WmfPoint();
        point.setX(reader.readUInt32());
        point.setY(reader.readUInt32());

        return point;
    }
}

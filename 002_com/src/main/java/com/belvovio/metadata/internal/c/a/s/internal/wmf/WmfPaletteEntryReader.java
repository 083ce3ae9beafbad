/*
 * Reads two unsigned 16-bit words into an entry, four bytes in all, without interpreting them;
 * WmfPolyPolygonReader uses it for its scan array.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfPaletteEntry;

public class WmfPaletteEntryReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        WmfPaletteEntry scan = new WmfPaletteEntry();
        scan.setFirstWord(reader.readUInt16());
        scan.setSecondWord(reader.readUInt16());

        return scan;
    }
}

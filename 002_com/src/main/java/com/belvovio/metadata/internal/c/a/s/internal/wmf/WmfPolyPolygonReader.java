/*
 * Reads three 16-bit header words, then half the polygon count of four-byte entries through
 * WmfPaletteEntryReader. A second count follows and is compared with the first. A mismatch only
 * logs a warning rather than failing the read.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.diagnostics.ArgumentValidator;
import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfPaletteEntry;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfPolyPolygon;

public class WmfPolyPolygonReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        WmfPolyPolygon scan = new WmfPolyPolygon();

        scan.setHeaderWord1(reader.readUInt16());
        scan.setHeaderWord2(reader.readUInt16());
        scan.setHeaderWord3(reader.readUInt16());


        // The array length is the polygon count halved, so a count of 6 reads 3 entries and an odd
        // count drops the remainder.
        scan.setScans(new WmfPaletteEntry[(int) (scan.getPolygonCount() & 0xFFFF) / 2]);
        for (int i = 0; i < (int) (scan.getPolygonCount() & 0xFFFF) / 2; i++)
        {
            scan.getScans()[i] = (WmfPaletteEntry) new WmfPaletteEntryReader().read(reader);
        }

        scan.setCount2(reader.readUInt16());

        // On a mismatch the record is still returned with both counts as read.
        if ((scan.getPolygonCount() & 0xFFFF) != (scan.getCount2() & 0xFFFF))
        {
            ArgumentValidator.warn("Warning: WmfScan.Count != WmfScan.Count2");
        }

        return scan;
    }
}

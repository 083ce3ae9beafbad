/*
 * Reads a palette: a 16-bit offset, then an optional seek to it. Version and entry count follow,
 * and then that many rectangles are read with WmfRectShortReader.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfPalette;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfRectShort;

public class WmfPaletteReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        WmfPalette palette = new WmfPalette();

        palette.setOffset(reader.readUInt16());

        // an offset of 768 leaves the stream where it is
        if ((palette.getOffset() & 0xFFFF) != 768)
        {
            // Any other offset is used as an absolute position (seek origin 0), so the version and
            // count are read from there.
            reader.getStream().seek(palette.getOffset() & 0xFFFF, 0);
        }

        palette.setVersion(reader.readUInt16());
        palette.setEntryCount(reader.readUInt16());

        // An entry count of 0 gives an empty array and no further reads.
        palette.setEntries(new WmfRectShort[palette.getEntryCount()]);

        for (int i = 0; i < (palette.getEntryCount() & 0xFFFF); i++)
        {
            palette.getEntries()[i] = (WmfRectShort) new WmfRectShortReader().read(reader);
        }

        return palette;
    }
}

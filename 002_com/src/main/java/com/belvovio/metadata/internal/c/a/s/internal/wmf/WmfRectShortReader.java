/*
 * Reads a rectangle as four signed short values in left, top, right, bottom order;
 * WmfPaletteReader calls it once per palette entry.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfRectShort;

public class WmfRectShortReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        WmfRectShort rectangle = new WmfRectShort();
        rectangle.setLeft(reader.readSignedShort());
        rectangle.setTop(reader.readSignedShort());
        rectangle.setRight(reader.readSignedShort());
        rectangle.setBottom(reader.readSignedShort());

        return rectangle;
    }
}

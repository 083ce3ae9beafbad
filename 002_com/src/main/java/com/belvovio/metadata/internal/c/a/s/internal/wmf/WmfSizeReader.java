/*
 * Reads a size as two short values, width then height; WmfPenReader uses it for the pen width,
 * right after the style.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfSize;

public class WmfSizeReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        WmfSize size = new WmfSize();
        size.setWidth(reader.readShort());
        size.setHeight(reader.readShort());

        return size;
    }
}

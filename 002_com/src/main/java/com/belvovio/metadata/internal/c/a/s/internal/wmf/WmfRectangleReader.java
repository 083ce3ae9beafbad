/*
 * Reads a rectangle as four short values in left, top, right, bottom order, using readShort where
 * WmfRectShortReader uses readSignedShort; the edges are not checked against each other.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfRectangle;

public class WmfRectangleReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        WmfRectangle rectangle = new WmfRectangle();
        rectangle.setLeft(reader.readShort());
        rectangle.setTop(reader.readShort());
        rectangle.setRight(reader.readShort());
        rectangle.setBottom(reader.readShort());

        return rectangle;
    }
}

/*
 * Reads a BlendRecord: two ints, a rectangle, and then either a float rectangle or an integer
 * rectangle depending on isEnabled. Only heights are taken from the rectangles.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.BlendRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.QuadReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class SimpleHeaderParser extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] header, DataStream stream) {
        BlendRecord record = new BlendRecord(header[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setMode(reader.readInt());
        record.setOpacity(reader.readInt());
        // The whole rectangle is read so the stream advances past it, even though only its height
        // is stored.
        record.setOpacity(RectReader.readRect(reader).getHeight());
        // The flag picks the encoding of the final rectangle, which changes how many bytes are
        // consumed.
        if (record.isEnabled()) {
            record.setMode(QuadReader.readFloatRect(reader).getHeight());
        } else {
            record.setMode(RectReader.readRect(reader).getHeight());
        }

        header[0] = record;
        return true;
    }
}

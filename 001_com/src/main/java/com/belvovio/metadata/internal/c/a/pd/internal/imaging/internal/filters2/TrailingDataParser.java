/*
 * Reads a DocumentRecord: three ints, a rectangle, a string whose length argument is the third
 * int, and then whatever bytes remain within the size given by the second int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.DocumentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers2.BinaryReadHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class TrailingDataParser extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] header, DataStream stream) {
        DocumentRecord record = new DocumentRecord(header[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The start position is taken before the first read so the count below covers the whole
        // record; e.g. a declared size of 64 with 40 bytes read so far leaves 24 raw bytes.
        long num = stream.getPosition();
        record.setWidth(reader.readInt());
        record.setHeight(reader.readInt());
        record.setDepth(reader.readInt());
        record.setWidth(RectReader.readRect(reader).getHeight());
        // The depth read earlier is the string's length argument, so it must be read before this
        // call.
        record.setTitle(BinaryReadHelper.readString(record.getDepth(), reader));
        // The rest of the record, up to its declared size, is kept as raw bytes
        record.setData(reader.readBytes(record.getHeight() - (int) (stream.getPosition() - num)));
        header[0] = record;
        return true;
    }
}

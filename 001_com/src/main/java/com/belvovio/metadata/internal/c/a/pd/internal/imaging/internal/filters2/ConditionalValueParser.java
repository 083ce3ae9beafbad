/*
 * Reads an entry count, then that many entries whose encoding depends on the record's flag: float
 * quads when isEnabled is set, otherwise rectangles via RectReader. The entries are wrapped as the
 * ThumbnailRecord's palette, and the record replaces header[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ThumbnailRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.QuadReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ConditionalValueParser extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] header, DataStream stream) {
        ThumbnailRecord record = new ThumbnailRecord(header[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The int read here is the entry count used below, so it must come first. A wrong count
        // leaves the stream misaligned for whatever follows.
        record.setWidth(reader.readInt());
        if (record.isEnabled()) {
            record.setPalette(SystemArray.wrap((Object) QuadReader.readFloatQuads(record.getWidth(),
                    reader)));
        } else {
            record.setPalette(SystemArray.wrap((Object) RectReader.readRects(record.getWidth(),
                    reader)));
        }

        header[0] = record;
        return true;
    }
}

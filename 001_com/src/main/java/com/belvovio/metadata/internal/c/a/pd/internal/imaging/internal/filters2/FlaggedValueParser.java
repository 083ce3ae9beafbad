/*
 * Reads an ExtendedRecord made of an int mode, a float scale and an entry count, followed by count
 * entries decoded by one of three pair readers. The entries are stored as the palette, and the
 * record then replaces header[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ExtendedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.IntPairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.PairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.ShortPairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class FlaggedValueParser extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] header, DataStream stream) {
        ExtendedRecord record = new ExtendedRecord(header[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setMode(reader.readInt());
        record.setScale(reader.readFloat());
        record.setCount(reader.readInt());

        // isSelected takes precedence over isLocked, and with neither set the entries use
        // PairReader. The count comes from the stream, so the bytes consumed depend on both it and
        // the chosen form; e.g. a count of 2 with only isLocked set reads two int pairs.
        if (record.isSelected()) {
            record.setPalette(SystemArray.wrap((Object) ShortPairReader.readShortPairs(record.getCount(),
                    reader)));
        } else if (record.isLocked()) {
            record.setPalette(SystemArray.wrap((Object) IntPairReader.readIntPairs(record.getCount(),
                    reader)));
        } else {
            record.setPalette(SystemArray.wrap((Object) PairReader.readPairs(record.getCount(),
                    reader)));
        }

        header[0] = record;
        return true;
    }
}

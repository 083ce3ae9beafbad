/*
 * Reads one int from the stream, checks it lies between 0 and the incoming header's size, then
 * reads pair data in one of three forms chosen by flags on a ColorSpaceRecord built from that
 * header and stores it as the palette. On success the record replaces header[0]; otherwise false
 * is returned and header[0] is untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ColorSpaceRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.IntPairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.PairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.ShortPairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class TypedEntryParser extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] header, DataStream stream) {
        ColorSpaceRecord record = new ColorSpaceRecord(header[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setMode(reader.readInt());
        // Checked before any pair data is read; with a header size of 10, a read value of 11
        // returns here.
        if (record.getMode() < 0 || record.getMode() > header[0].getSize()) {
            return false;
        }
        // isVisible wins when both flags are set.
        if (record.isVisible()) {
            record.setPalette(SystemArray.wrap((Object) ShortPairReader.readShortPairs(record.getMode(),
                    reader)));
        } else if (record.isEnabled()) {
            record.setPalette(SystemArray.wrap((Object) IntPairReader.readIntPairs(record.getMode(),
                    reader)));
        } else {
            record.setPalette(SystemArray.wrap((Object) PairReader.readPairs(record.getMode(),
                    reader)));
        }

        // The parsed record reaches the caller only through this array slot.
        header[0] = record;
        return true;
    }
}

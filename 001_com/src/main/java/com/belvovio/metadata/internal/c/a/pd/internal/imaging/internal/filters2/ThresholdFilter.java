/*
 * Parses a float ratio, width, height and a count, followed by that many pairs, into a MixedBlock
 * built from the header in recResult[0], and returns it through that slot. Pairs are decoded as
 * int pairs when flag 14 is set and by PairReader otherwise; there is no short-pair case here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.MixedBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.IntPairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.PairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ThresholdFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        final MixedBlock record = new MixedBlock(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);

        record.setRatio(reader.readFloat());
        record.setWidth(reader.readInt());
        record.setHeight(reader.readInt());
        record.setExtra(reader.readInt());
        // The count must be between 0 and the header's size inclusive. Otherwise false is returned
        // after the four leading fields are consumed but before any pair is read, and slot 0 still
        // holds the header.
        if (record.getExtra() < 0 || record.getExtra() > recResult[0].getSize()) {
            return false;
        }

        if (record.isFlag14Set()) {
            record.setColorSpace(SystemArray.wrap((Object) IntPairReader.readIntPairs(record.getExtra(), reader)));
        }
        else {
            record.setColorSpace(SystemArray.wrap((Object) PairReader.readPairs(record.getExtra(), reader)));
        }
        recResult[0] = record;
        return true;
    }
}

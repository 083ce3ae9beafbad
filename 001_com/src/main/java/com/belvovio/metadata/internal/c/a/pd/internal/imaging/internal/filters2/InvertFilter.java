/*
 * Parses a float ratio, an int count and then that many pairs into a FloatIntBlock made from the
 * header in recResult[0]. The count is bounded by the header's size. The record flags select
 * short, int, or default pair decoding, and SystemArray wraps the pairs as the color space. On
 * success the block replaces the header in slot 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FloatIntBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.IntPairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.PairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.ShortPairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class InvertFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        final FloatIntBlock record = new FloatIntBlock(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);

        record.setRatio(reader.readFloat());
        record.setCount(reader.readInt());
        // Any count outside 0 to the header size, inclusive, returns false with slot 0 unchanged
        // and no pairs read. With a size of 16, counts 0 through 16 pass.
        if (record.getCount() < 0 || record.getCount() > recResult[0].getSize()) {
            return false;
        }

        // The flags are checked in this order, so flag 11 takes precedence over flag 14.
        if (record.isFlag11Set()) {
            record.setColorSpace(SystemArray.wrap((Object) ShortPairReader.readShortPairs(record.getCount(), reader)));
        }
        else if (record.isFlag14Set()) {
            record.setColorSpace(SystemArray.wrap((Object) IntPairReader.readIntPairs(record.getCount(), reader)));
        }
        else {
            record.setColorSpace(SystemArray.wrap((Object) PairReader.readPairs(record.getCount(), reader)));
        }
        recResult[0] = record;
        return true;
    }
}

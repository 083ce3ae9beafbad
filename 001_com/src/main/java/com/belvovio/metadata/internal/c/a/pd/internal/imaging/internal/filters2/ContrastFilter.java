/*
 * Reads a count and then that many pairs into a FlagsBlockC built from the header in recResult[0].
 * The count is checked against the header's size before any pair is read. The record's flags pick
 * the decoder: short pairs, int pairs, or PairReader by default. The pairs are wrapped by
 * SystemArray as the color space, and the block replaces the header in slot 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FlagsBlockC;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.IntPairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.PairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.ShortPairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ContrastFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        final FlagsBlockC record = new FlagsBlockC(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);
        record.setValue(reader.readInt());
        // A count below 0 or above the header size returns false before any pair is read, and slot
        // 0 still holds the header. For a size of 40, a count of 41 fails and a count of 40
        // passes.
        if (record.getValue() < 0 || record.getValue() > recResult[0].getSize()) {
            return false;
        }
        // Flag 11 is tested first, so when both flags are set the short-pair reader is used.
        if (record.isFlag11Set()) {
            record.setColorSpace(SystemArray.wrap((Object) ShortPairReader.readShortPairs(record.getValue(), reader)));
        }
        else if (record.isFlag14Set()) {
            record.setColorSpace(SystemArray.wrap((Object) IntPairReader.readIntPairs(record.getValue(), reader)));
        }
        else {
            record.setColorSpace(SystemArray.wrap((Object) PairReader.readPairs(record.getValue(), reader)));
        }
        recResult[0] = record;
        return true;
    }
}

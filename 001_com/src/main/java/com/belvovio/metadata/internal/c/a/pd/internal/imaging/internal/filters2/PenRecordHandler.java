/*
 * Reads a flags int and a count, then reads that many pairs into a SystemArray stored as the color
 * space of an ImageFlagsBlock. That block replaces the prior record in slot 0. It mirrors the
 * image handler but uses pair readers instead of quads and rects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageFlagsBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.IntPairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.PairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class PenRecordHandler extends RecordParser {

    @Override
    public boolean parse(ImageHeaderBase[] dataFillRecord, DataStream stream) {
        ImageFlagsBlock record = new ImageFlagsBlock(dataFillRecord[0]);
        BinaryReader Bfr = new BinaryReader(stream);
        record.setFlags(Bfr.readInt());
        // The count must be read before the branch because it tells the pair readers how many
        // entries to consume.
        record.setCount(Bfr.readInt());
        // True reads getCount() int pairs through IntPairReader, and false reads getCount() pairs
        // through PairReader.
        if (record.isFlag14Set())
            record.setColorSpace(SystemArray.wrap((Object)IntPairReader.readIntPairs(record.getCount(), Bfr)));
        else
            record.setColorSpace(SystemArray.wrap((Object)PairReader.readPairs(record.getCount(), Bfr)));
        dataFillRecord[0] = record;
        return true;
    }
}

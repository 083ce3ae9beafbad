/*
 * Reads a flags int and an element count, then reads that many coordinate entries. The entries are
 * wrapped in a SystemArray and stored as the color space of an ImageFlagsBlockB, which replaces
 * the prior record in slot 0. Which reader runs depends on isFlag14Set of the new block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageFlagsBlockB;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.QuadReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ImageRecordHandler extends RecordParser {

    @Override
    public boolean parse(ImageHeaderBase[] dataFillRecord, DataStream stream) {
        ImageFlagsBlockB record = new ImageFlagsBlockB(dataFillRecord[0]);
        BinaryReader Bfr = new BinaryReader(stream);
        record.setFlags(Bfr.readInt());
        // The count sizes the array read below, so both ints must be read before the branch; a
        // count of zero yields an empty array.
        record.setCount(Bfr.readInt());
        // The test runs after setFlags. True reads getCount() float quads and false reads
        // getCount() rects.
        if (record.isFlag14Set())
            record.setColorSpace(SystemArray.wrap((Object)QuadReader.readFloatQuads(record.getCount(), Bfr)));
        else
            record.setColorSpace(SystemArray.wrap((Object)RectReader.readRects(record.getCount(), Bfr)));
        dataFillRecord[0] = record;
        return true;
    }
}

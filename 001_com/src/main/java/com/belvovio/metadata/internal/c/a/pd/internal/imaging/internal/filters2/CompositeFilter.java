/*
 * Parses a record holding two rectangles followed by an int index into a PairRefBlock made from
 * the header in recResult[0], and returns it through that slot. Each rectangle is read by
 * RectReader and passed through copy before it is stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.PairRefBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class CompositeFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        final PairRefBlock record = new PairRefBlock(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);
        // Reads follow stream order: first rectangle, then second rectangle, then the index.
        // Swapping these calls would assign the bytes to the wrong fields.
        record.setFirst(RectReader.readRect(reader).copy());
        record.setSecond(RectReader.readRect(reader).copy());
        record.setIndex(reader.readInt());
        recResult[0] = record;
        return true;
    }
}

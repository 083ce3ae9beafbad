/*
 * Parses four ints, a short array, a list of pairs and an optional matrix into a LayerMaskRecord
 * made from the header in recResult[0]. The fourth int sets the length of the short array and, by
 * default, the pair count, and it is bounded by the header's size. Bits of the second int decide
 * whether the shorts also become a name string and whether only one pair is read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.LayerMaskRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers2.BinaryReadHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.MatrixReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.PairReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ResampleFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        final LayerMaskRecord record = new LayerMaskRecord(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);

        record.setTop(reader.readInt());
        record.setLeft(reader.readInt());
        record.setDepthValue(reader.readInt());
        record.setBottom(reader.readInt());
        // An out-of-range length returns false before the short array is read, and slot 0 keeps
        // the header.
        if (record.getBottom() < 0 || record.getBottom() > recResult[0].getSize()) {
            return false;
        }
        record.setChannelIds(BinaryReadHelper.readShortArray(record.getBottom(), reader));

        if ((record.getLeft() & 1) == 1) {
            record.setName(BinaryReadHelper.encodeShortsToString(record.getChannelIds()));
        }

        // With bit 4 set only a single pair follows.
        final int count = ((record.getLeft() & 4) == 4) ? 1 : record.getBottom();
        record.setChannels(PairReader.readPairs(count, reader));
        // A matrix follows only when the third int is exactly 1. Any other value, including 0,
        // means no matrix bytes are read.
        if (record.getDepthValue() == 1) {
            record.setMask(MatrixReader.readMatrix(reader));
        }
        recResult[0] = record;
        return true;
    }
}

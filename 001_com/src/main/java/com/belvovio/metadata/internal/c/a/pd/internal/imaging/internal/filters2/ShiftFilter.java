/*
 * Reads one matrix through MatrixReader into a ShiftBlock made from the header in recResult[0],
 * and puts the block back in that slot. The steps match ScaleFilter but fill a different block
 * type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ShiftBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.MatrixReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ShiftFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        final ShiftBlock record = new ShiftBlock(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);
        // The matrix is the whole parsed body; no other fields are read.
        record.setMatrix(MatrixReader.readMatrix(reader));
        recResult[0] = record;
        return true;
    }
}

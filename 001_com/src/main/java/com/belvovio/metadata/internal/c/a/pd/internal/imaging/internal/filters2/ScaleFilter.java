/*
 * Reads a matrix via MatrixReader into a ScaleBlock built from the header in recResult[0], and
 * returns it through that slot. Nothing else is read from the body.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ScaleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.MatrixReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ScaleFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        final ScaleBlock record = new ScaleBlock(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);

        record.setMatrix(MatrixReader.readMatrix(reader));

        // Slot 0 is overwritten only after the matrix is read. If reading throws, the caller still
        // holds the header.
        recResult[0] = record;
        return true;
    }
}

/*
 * Reads two floats, first then second, into a PairContext built from the incoming header and hands
 * it back in header[0], always returning true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.PairContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class PairParser extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] header, DataStream stream) {
        PairContext record = new PairContext(header[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The two fields are read back to back, so swapping these lines would swap the stored
        // values.
        record.setFirst(reader.readFloat());
        record.setSecond(reader.readFloat());
        header[0] = record;
        return true;
    }
}

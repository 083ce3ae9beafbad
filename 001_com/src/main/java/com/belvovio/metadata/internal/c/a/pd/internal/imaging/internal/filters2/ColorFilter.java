/*
 * Reads a record body of two floats into a FloatPairBlockB built from the header in recResult[0],
 * then hands the block back through that same slot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FloatPairBlockB;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ColorFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        // Slot 0 holds the header on entry and the parsed block on exit, so the array works as an
        // out-parameter.
        final FloatPairBlockB record = new FloatPairBlockB(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);
        // Stream order decides the fields: the first float becomes X and the second Y.
        record.setXValue(reader.readFloat());
        record.setYValue(reader.readFloat());
        recResult[0] = record;
        return true;
    }
}

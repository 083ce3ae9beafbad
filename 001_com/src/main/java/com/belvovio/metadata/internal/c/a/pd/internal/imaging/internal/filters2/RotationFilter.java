/*
 * Reads one int straight from the stream into a CropBlock built from the header in recResult[0],
 * and returns it through that slot. No range check is made on the value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.CropBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class RotationFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        // Slot 0 is replaced only after the value has been read.
        final CropBlock record = new CropBlock(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);
        record.setValue(reader.readInt());
        recResult[0] = record;
        return true;
    }
}

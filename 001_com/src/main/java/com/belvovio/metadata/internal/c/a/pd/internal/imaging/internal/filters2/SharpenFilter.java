/*
 * Copies a record body as raw bytes into a ByteArrayBlock made from the header in recResult[0],
 * and returns it through that slot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ByteArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class SharpenFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        final ByteArrayBlock record = new ByteArrayBlock(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);
        // The length comes from the block just built from the header, before any data is set.
        // Unlike the count-based parsers, no bound check comes first.
        record.setData(reader.readBytes(record.getSize()));
        recResult[0] = record;
        return true;
    }
}

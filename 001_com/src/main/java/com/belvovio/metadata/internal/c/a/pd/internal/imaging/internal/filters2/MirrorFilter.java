/*
 * Reads a single int through IntReader, not straight from the BinaryReader, into a MirrorBlock
 * built from the header in recResult[0]. It hands the block back in that slot and always returns
 * true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.MirrorBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.IntReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class MirrorFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        // Slot 0 is both the input header and the output record.
        final MirrorBlock record = new MirrorBlock(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);
        record.setValue(IntReader.readInt(reader));
        recResult[0] = record;
        return true;
    }
}

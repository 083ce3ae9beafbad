/*
 * Wraps the block in b[0] as a ConditionalPayloadBlock and reads a single-precision value from the
 * stream only when the block reports a positive count, then returns the wrapper through b[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ConditionalPayloadBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ConditionalPayloadHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] b, DataStream stream) {
        ConditionalPayloadBlock payloadBlock = new ConditionalPayloadBlock(b[0]);
        BinaryReader reader = new BinaryReader(stream);
        // With a count of zero or less no bytes are consumed, so the stream position stays where
        // the next parser expects it; with a positive count exactly one float is read.
        if (payloadBlock.getCount() > 0) {
            payloadBlock.setValue(reader.readSingle());
        }

        b[0] = payloadBlock;
        return true;
    }
}

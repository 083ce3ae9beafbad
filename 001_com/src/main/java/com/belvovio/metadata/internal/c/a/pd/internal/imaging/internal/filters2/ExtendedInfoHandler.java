/*
 * Builds a ChannelRecord around the block in blocks[0] and fills it from four consecutive 32-bit
 * integers: a signature stored in a fresh PackedVersion, then flags, index and offset, in that
 * stream order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ChannelRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PackedVersion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public final class ExtendedInfoHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] blocks, DataStream stream) {
        ChannelRecord extendedInfoBlock = new ChannelRecord(blocks[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The PackedVersion must be attached before the next line calls getData(), which would
        // otherwise have nothing to set the signature on.
        extendedInfoBlock.setData(new PackedVersion());
        extendedInfoBlock.getData().setSignature(Integer.valueOf(reader.readInt32()));
        // Flags, index and offset follow the signature in this exact order; the whole record
        // consumes sixteen bytes.
        extendedInfoBlock.setFlags(reader.readInt32());
        extendedInfoBlock.setIndex(reader.readInt32());
        extendedInfoBlock.setOffset(reader.readInt32());
        blocks[0] = extendedInfoBlock;
        return true;
    }
}

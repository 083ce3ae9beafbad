/*
 * Wraps blocks[0] as a ResolutionBlock and fills it from two 32-bit integers read in order,
 * horizontal then vertical, returning the wrapper through the array slot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ResolutionBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ResolutionHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] blocks, DataStream stream) {
        ResolutionBlock resolutionBlock = new ResolutionBlock(blocks[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The horizontal value comes first in the stream; swapping these two reads would exchange
        // the axes. Eight bytes are consumed.
        resolutionBlock.setHorizontal(reader.readInt32());
        resolutionBlock.setVertical(reader.readInt32());
        // Replaced only after both reads succeed, so a failing read leaves the original block in
        // place.
        blocks[0] = resolutionBlock;
        return true;
    }
}

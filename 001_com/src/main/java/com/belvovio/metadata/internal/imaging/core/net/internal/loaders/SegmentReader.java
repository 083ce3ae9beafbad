/*
 * Reads a GIF stream into a GifImage that lists its blocks in file order. The logical screen
 * descriptor comes first, and if it announces a global color table, that table is read next and
 * its converter is passed to every block reader. The loop then picks a reader from the next byte
 * through BlockReaders, remembers the first plain-text extension, and keeps unknown extensions as
 * raw GenericExtension blocks. Reading stops at the end of the stream, at the final byte, or at
 * the first unrecognised byte that is not an extension introducer, whichever comes first.
 */
package com.belvovio.metadata.internal.imaging.core.net.internal.loaders;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.imaging.core.net.internal.gif2.BlockReader;
import com.belvovio.metadata.internal.imaging.core.net.internal.gif2.BlockReaders;
import com.belvovio.metadata.internal.gif2.GifBlock;
import com.belvovio.metadata.internal.gif2.GifImage;
import com.belvovio.metadata.internal.imaging.core.net.internal.gif2.GifStreamReader;
import com.belvovio.metadata.internal.imaging.core.net.internal.gif2.LogicalScreenDescriptor;
import com.belvovio.metadata.internal.imaging.core.net.internal.gifblocks.GenericExtension;
import com.belvovio.metadata.internal.imaging.core.net.internal.gifblocks.PlainTextExtension;
import com.belvovio.metadata.internal.imaging.core.net.internal.imageio.ColorConverter;
import com.belvovio.metadata.internal.imaging.core.net.internal.imageio.ImageLoader;
import com.belvovio.metadata.internal.imaging.core.net.internal.runtime.Operators;
import com.belvovio.metadata.internal.imaging.core.net.system.collections.Generic.List;

public class SegmentReader implements ImageLoader {
    @Override
    public ImageBase load(SubStream stream, ImageOptions options) {
        LogicalScreenDescriptor lsd = LogicalScreenDescriptor.read(stream, false);
        ColorConverter colorConverter = null;
        if (lsd.hasGlobalColorTable()) {
            colorConverter = GifStreamReader.readColorTable(stream, lsd.getGlobalColorTableSize());
        }
        List segments = new List();
        boolean hasTrailer = false;
        PlainTextExtension firstPlainTextExtension = null;
        // The last byte is handled separately, so a trailer counts only in the final position;
        // hasTrailer stays false if the loop breaks early.
        while (stream.getPosition() < stream.getLength()) {
            if (stream.getPosition() == stream.getLength() - 1) {
                // the last byte is expected to be the GIF trailer (0x3B)
                hasTrailer = stream.readByte() == 59;
            } else {
                // The next byte selects a reader; a null reader sends the block down the generic
                // path below.
                BlockReader reader = BlockReaders.getReader(stream.peekByte());
                if (reader != null) {
                    GifBlock segment = reader.read(stream, colorConverter);
                    // Only the first plain-text extension is kept for the image, but every one
                    // still goes into the segment list.
                    if (Operators.isInstance(segment, PlainTextExtension.class)) {
                        if (firstPlainTextExtension == null)
                            firstPlainTextExtension = Operators.cast(segment, PlainTextExtension.class);
                    }
                    segments.addItem(segment);
                } else {
                    // unknown block: only extension blocks (introducer 0x21) are kept
                    byte[] last2Bytes = new byte[2];
                    // Reads the introducer and label together; a short read or an introducer other
                    // than 0x21 ends parsing, and everything after that point is dropped.
                    if (stream.read(last2Bytes) != last2Bytes.length ||
                            Operators.toType(last2Bytes[0], 6) != (Operators.toType((byte) 33, 6))) {
                        break;
                    }
                    byte[] data = GifStreamReader.readDataBlocks(stream);
                    // The label byte and the data returned by readDataBlocks are kept, so the
                    // unknown extension is carried through as it was read.
                    segments.addItem(new GenericExtension(last2Bytes[1], data));
                }
            }
        }

        return new GifImage(lsd, (GifBlock[]) segments.toArray(new GifBlock[0]), colorConverter, hasTrailer, firstPlainTextExtension);
    }
}

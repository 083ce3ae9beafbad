/*
 * Reads and writes a resource record made of a kind code, a flags word and four 32-bit locators
 * that point at a BoundsData section, then turns the loaded bounds into a BezierPath registered
 * with the context under the kind code. load resolves the stored locators into buffer positions
 * before handing them to BoundsData. save recomputes them from the bounds lengths and writes the
 * section right after the 24-byte header. getSize counts the same header plus the bounds size that
 * save emits.
 */
package com.belvovio.metadata.internal.psd.internal.db;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.paths.BezierPath;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.resources.PsdResource;

import java.io.IOException;
import java.util.Arrays;

public abstract class AbstractRectBlock extends PsdResource {

    /**
     * Record kind, read first and used by apply as the key when registering the path with the
     * context.
     */
    int kind;
    int flags;
    com.belvovio.metadata.internal.imaging.formats.psd.internal.paths.BoundsData bounds;

    @Override
    public void load(byte[] imageResources, int offset, int length) throws com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException, IOException {
        // stored offsets are relative to 8 bytes before the start offset
        int baseOffset = offset - 8;
        kind = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        flags = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        // yt and yb are relative to baseOffset, while xl and xr go to BoundsData.load unchanged.
        // Example: with offset 100 and yt 32, the first section starts at 92 + 32 = 124, which is
        // right after the 24-byte header, matching what save writes.
        int yt = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        int xl = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        int yb = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        int xr = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        bounds = new com.belvovio.metadata.internal.imaging.formats.psd.internal.paths.BoundsData();
        // offset is not advanced past the bounds section, because BoundsData.load returns nothing.
        bounds.load(imageResources, baseOffset + yt, xl, baseOffset + yb, xr);
    }


    @Override
    public int getSize() {
        // 24 header bytes: kind and flags (8) plus the four locator ints (16).
        int length_ = 16 + 8;
        length_ += bounds.getSize();
        return length_;
    }

    @Override
    public int save(byte[] imageResources, int offset) {
        int baseOffset = offset - 8;
        com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.writeInt(imageResources, offset, kind);
        offset += 4;
        com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.writeInt(imageResources, offset, flags);
        offset += 4;
        // Without bounds the four locators are written as zeros, leaving a bare 24-byte header.
        if (bounds == null) {
            Arrays.fill(imageResources, offset, offset + 16, (byte) 0);
            offset += 16;
        } else {
            // yt is 32 because locators count from 8 bytes before the header and the header is 24
            // bytes long, so the first section begins immediately after it. yb follows that
            // section, so xl acts as its length. Example: a first length of 40 gives yt 32 and yb
            // 72.
            int yt = 32, yb;
            int xl = this.bounds.getFirstLength();
            yb = yt + xl;
            int xr = this.bounds.getSecondLength();
            com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.writeInt(imageResources, offset, yt);
            offset += 4;
            com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.writeInt(imageResources, offset, xl);
            offset += 4;
            com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.writeInt(imageResources, offset, yb);
            offset += 4;
            com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.writeInt(imageResources, offset, xr);
            offset += 4;
            // The bounds are written sequentially from the current offset, which is the position
            // yt points at, and the returned offset marks the record end.
            offset = this.bounds.save(imageResources, offset);
        }

        return offset;
    }

    @Override
    public void apply(PsdContext ctx, Metafile meta, int offset) throws com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException {
        // Builds the path from the bounds points, so bounds must have been loaded or set first.
        BezierPath path = new BezierPath(bounds.getPoints());
        ctx.addItem(kind, path);
    }
}

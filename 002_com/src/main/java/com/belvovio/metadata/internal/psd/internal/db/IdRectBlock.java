/*
 * Resource with id 95 that stores a kind code, four locators for an optional BoundsData section,
 * flags, an extra int, a ColorDescriptor and a counted list of int ids. load reads these fields in
 * file order and loads the bounds only when the first locator is positive, resolving locators
 * against a base 8 bytes before the record start. save recomputes the locators so that the bounds
 * land right after the ids. apply packs every field into an IdRectInfo registered under the kind
 * code.
 */
package com.belvovio.metadata.internal.psd.internal.db;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.ColorDescriptor;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.paths.BoundsData;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.paths.IdRectInfo;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.resources.PsdResource;

import java.io.IOException;

public final class IdRectBlock extends PsdResource {

    int kind;


    int flags;

    int extra;


    /**
     * Parsed in place by load, which advances by the byte count that read returns.
     */
    ColorDescriptor payload;

    /**
     * Read from a count-prefixed list; when ids is null, save writes a zero count instead.
     */
    int[] ids;
    com.belvovio.metadata.internal.imaging.formats.psd.internal.paths.BoundsData bounds;

    @Override
    public void load(byte[] imageResources, int offset, int length) throws com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException, IOException {
        // stored offsets are relative to 8 bytes before the start offset
        int baseOffset = offset - 8;
        kind = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        int yt = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        int xl = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        int yb = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        int xr = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        flags = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        extra = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;
        payload = new ColorDescriptor();
        offset += payload.read(imageResources, offset);
        int count = BinaryIO.readInt(imageResources, offset);
        offset += 4;
        // Rejects negative counts, and counts needing more 4-byte ints than remain in the buffer,
        // before the array is allocated. Example: with 40 bytes left, a count of 11 needs 44 bytes
        // and is rejected, while 10 passes.
        if (count < 0 || count > (imageResources.length - offset) / 4) {
            throw new IOException("Invalid id count: " + count);
        }
        ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = BinaryIO.readInt(imageResources, offset);
            offset += 4;
        }
        // A zero or negative first locator means there is no bounds section, and bounds stays
        // null.
        if (yt > 0) {
            bounds = new BoundsData();
            bounds.load(imageResources, baseOffset + yt, xl, baseOffset + yb, xr);
        }
    }


    @Override
    public int getId() {
        return 95;
    }

    @Override
    public int getSize() {
        // 32 fixed bytes: kind, the four locators, flags, extra and the id count, eight ints in
        // all.
        int length_ = 16 + 16;
        length_ += (payload != null ? payload.getSize() : 0) + (ids != null ? ids.length : 0) * 4 + (bounds != null ? bounds.getSize() : 0);
        return length_;
    }

    @Override
    public int save(byte[] imageResources, int offset) {
        int baseOffset = offset - 8;
        com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.writeInt(imageResources, offset, kind);
        offset += 4;

        // All four locators stay zero without bounds, which load reads back as no section.
        int yt = 0, xl = 0, yb = 0, xr = 0;
        if (this.bounds != null) {
            yt = 32;
            // The added 8 offsets the base sitting 8 bytes before the record. Example: a 20-byte
            // payload and 3 ids give yt = 32 + 20 + 12 + 8 = 72, so with the record at 100 the
            // bounds start at 92 + 72 = 164, which is 100 + 32 + 20 + 12, right after the last id.
            yt = yt + (payload != null ? payload.getSize() : 0) + (ids != null ? ids.length : 0) * 4 + 8;
            xl = this.bounds.getFirstLength();
            // yb points just past the first bounds section, so it is yt plus that section's
            // length.
            yb = yt + xl;
            xr = this.bounds.getSecondLength();
        }
        BinaryIO.writeInt(imageResources, offset, yt);
        offset += 4;
        BinaryIO.writeInt(imageResources, offset, xl);
        offset += 4;
        BinaryIO.writeInt(imageResources, offset, yb);
        offset += 4;
        BinaryIO.writeInt(imageResources, offset, xr);
        offset += 4;

        BinaryIO.writeInt(imageResources, offset, flags);
        offset += 4;

        BinaryIO.writeInt(imageResources, offset, extra);
        offset += 4;

        // save requires a payload; it writes itself and returns the next offset.
        offset = payload.write(imageResources, offset);
        if (ids != null) {
            BinaryIO.writeInt(imageResources, offset, ids.length);
            offset += 4;
            for (int element : ids) {
                BinaryIO.writeInt(imageResources, offset, element);
                offset += 4;
            }
            if (yt > 0) {
                // The bounds are written at the absolute position that yt names, which the
                // computation above places directly after the ids, and the returned offset ends
                // the record.
                offset = bounds.save(imageResources, baseOffset + yt);
            }
        } else {
            // With no ids the count is written as zero and no bounds section follows.
            BinaryIO.writeInt(imageResources, offset, 0);
            offset += 4;
        }
        return offset;
    }

    @Override
    protected void apply(PsdContext ctx, Metafile meta, int offset) throws com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException {
        IdRectInfo txt = new IdRectInfo(flags, extra, payload, ids, bounds);
        ctx.addItem(kind, txt);
    }
}

/*
 * Resource with id 39 holding a kind code followed by a ColorDescriptor. load reads the int and
 * lets the descriptor parse the bytes after it, save writes both back in that order, and apply
 * registers the descriptor's value in the context under the kind code. getSize, save and apply all
 * dereference the payload, so it must be loaded or assigned first.
 */
package com.belvovio.metadata.internal.psd.internal.db;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.ColorDescriptor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.resources.PsdResource;

import java.io.IOException;

public final class PayloadBlock extends PsdResource {

    int kind;
    ColorDescriptor payload;

    @Override
    public int getId() {
        return 39;
    }

    @Override
    public void load(byte[] imageResources, int offset, int length) throws com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException, IOException {
        kind = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;

        payload = new ColorDescriptor();
        // read returns the number of bytes it consumed, which moves offset past the descriptor.
        offset += payload.read(imageResources, offset);
    }

    @Override
    public int getSize() {
        int length_ = 4 + payload.getSize();
        return length_;
    }

    @Override
    public int save(byte[] imageResources, int offset) {
        com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.writeInt(imageResources, offset, kind);
        offset += 4;

        offset = payload.write(imageResources, offset);
        return offset;
    }

    @Override
    public void apply(PsdContext ctx, Metafile meta, int offset) throws com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException {
        ctx.addItem(kind, payload.getValue());
    }
}

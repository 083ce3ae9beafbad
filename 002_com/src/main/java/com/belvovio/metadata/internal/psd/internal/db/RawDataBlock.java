/*
 * Resource with id 82 made of a kind code, a TextLayerInfo descriptor and whatever bytes remain in
 * the record, kept verbatim. load uses the declared record length to size the trailing bytes. save
 * writes the kind, the descriptor and the trailing bytes back in order. apply wraps the descriptor
 * in a FontInfo built with the context and registers it under the kind code.
 */
package com.belvovio.metadata.internal.psd.internal.db;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.FontInfo;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.TextLayerInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.resources.PsdResource;

import java.io.IOException;

public final class RawDataBlock extends PsdResource {

    int kind;
    TextLayerInfo descriptor;
    byte[] rawData;

    @Override
    public void load(byte[] imageResources, int offset, int length) throws com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException, IOException {
        kind = com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.readInt(imageResources, offset);
        offset += 4;

        descriptor = new TextLayerInfo();
        int consumed = descriptor.read(imageResources, offset);
        offset += consumed;
        // The trailing part is the record length minus the 4-byte kind and the bytes the
        // descriptor consumed. Example: a length of 100 with a 60-byte descriptor leaves 36 raw
        // bytes.
        rawData = new byte[length - 4 - consumed];
        System.arraycopy(imageResources, offset, rawData, 0, rawData.length);
    }

    @Override
    public int getId() {
        return 82;
    }

    @Override
    public int getSize() {
        // Matches save: 4 bytes of kind, the descriptor's size and the raw bytes.
        int length_ = descriptor.getSize() + 4 + rawData.length;
        return length_;
    }

    @Override
    public int save(byte[] imageResources, int offset) {
        com.belvovio.metadata.internal.imaging.formats.psd.internal.io.BinaryIO.writeInt(imageResources, offset, kind);
        offset += 4;

        offset = descriptor.write(imageResources, offset);
        System.arraycopy(rawData, 0, imageResources, offset, rawData.length);
        offset += rawData.length;

        return offset;
    }

    @Override
    public void apply(PsdContext ctx, Metafile meta, int offset) throws com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException {
        FontInfo txt = new FontInfo(ctx, descriptor);
        ctx.addItem(kind, txt);
    }
}

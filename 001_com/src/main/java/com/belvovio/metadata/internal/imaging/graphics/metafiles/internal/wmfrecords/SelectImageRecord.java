/*
 * Fills a stored region using the object chosen by mode, as record type 552 with a 4-byte payload
 * of mode then image index. The selection is confined between saveState and restoreState(-1), and
 * a missing region aborts with CodecException.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.BaseRecord;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.regions.Region;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;

import java.io.IOException;

public final class SelectImageRecord extends BaseRecord {
    short imageIndex;
    short mode;

    @Override
    public void read(byte[] buffer, int recordOffset, int recordSize) throws CodecException, IOException {
        int offset = recordOffset;
        // Mode comes before the index here, and write keeps that order, so read and write handle
        // the same layout.
        this.mode = ByteCodec.readShort(buffer, offset);
        offset += 2;

        this.imageIndex = ByteCodec.readShort(buffer, offset);
        offset += 2;
    }

    @Override
    public int getType() {
        return 552;
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        ByteCodec.writeShort(buffer, offset, this.mode);
        offset += 2;
        ByteCodec.writeShort(buffer, offset, this.imageIndex);
        offset += 2;
        return offset;
    }

    @Override
    public void render(Canvas2 graphics, RenderContext2 context, int recordOffset) throws CodecException {
        Region image = graphics.getObject(this.imageIndex);
        if (image != null) {
            graphics.saveState();
            // Unlike DrawImageRecord, which fills with the current selection, this selects the
            // mode object first, so the fill style comes from it.
            graphics.selectObject(this.mode);
            graphics.fill(image);
            graphics.restoreState(-1);
        } else {
            throw new CodecException("MetafileImage broken.");
        }

        // The base render runs only after a successful fill, since the null case throws.
        super.render(graphics, context, recordOffset);
    }
}

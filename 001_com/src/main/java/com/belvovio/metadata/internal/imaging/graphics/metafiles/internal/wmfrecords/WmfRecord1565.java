/*
 * Record type 1565 holding an int mode and a rectangle. The rectangle's four shorts are stored in
 * reverse: height, width, y, then x. render passes the mode to the canvas bitBlt with a null
 * second argument and the same rectangle in both rectangle slots.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.drawing.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.io.ByteCodec;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.records.BaseRecord;
import java.awt.Rectangle;
import java.io.IOException;

public final class WmfRecord1565 extends BaseRecord {
    int mode;
    Rectangle bounds;

    @Override
    public void read(byte[] bytes, int offset, int size) throws CodecException, IOException {
        mode = ByteCodec.readInt(bytes, offset);
        offset += 4;
        // The Rectangle constructor takes x, y, width, height, so the reads go from offset +6 down
        // to +0.
        bounds = new Rectangle(
                ByteCodec.readShort(bytes, offset + 6),
                ByteCodec.readShort(bytes, offset + 4),
                ByteCodec.readShort(bytes, offset + 2),
                ByteCodec.readShort(bytes, offset));
    }

    @Override
    public int getType() {
        return 1565;
    }

    @Override
    public int getSize() {
        // 4 bytes of mode plus four 2-byte fields.
        return 12;
    }

    @Override
    public int write(byte[] bytes, int offset) {
        ByteCodec.writeInt(bytes, offset, mode);
        offset += 4;
        // Written height first, so that read's reversed offsets see the same values.
        ByteCodec.writeShort(bytes, offset, (short) bounds.height);
        offset += 2;
        ByteCodec.writeShort(bytes, offset, (short) bounds.width);
        offset += 2;
        ByteCodec.writeShort(bytes, offset, (short) bounds.y);
        offset += 2;
        ByteCodec.writeShort(bytes, offset, (short) bounds.x);
        offset += 2;
        // Returns the offset 12 bytes past the start, matching getSize.
        return offset;
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 renderContext, int version) throws CodecException {
        canvas.bitBlt(mode, null, bounds, bounds);
        super.render(canvas, renderContext, version);
    }
}

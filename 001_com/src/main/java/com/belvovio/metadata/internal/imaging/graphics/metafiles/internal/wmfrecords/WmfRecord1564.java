/*
 * Record type 1564, a rounded rectangle. Two shorts, arc height then arc width, come before the
 * rectangle data that RectangleRecord handles, so read, getSize and write each add those 4 bytes
 * in front. render builds a rounded rectangle, fills it, outlines it if the pen is visible, and
 * then calls the superclass render.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.drawing.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.io.ByteCodec;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.records.RectangleRecord;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class WmfRecord1564 extends RectangleRecord {
    short arcHeight;
    short arcWidth;

    @Override
    public void read(byte[] bytes, int offset, int size) throws CodecException, IOException {
        this.arcHeight = ByteCodec.readShort(bytes, offset);
        offset += 2;
        this.arcWidth = ByteCodec.readShort(bytes, offset);
        offset += 2;
        // The superclass reads from past the two arc values but is passed the original size.
        super.read(bytes, offset, size);
    }

    @Override
    public int getType() {
        return 1564;
    }

    @Override
    public int getSize() {
        // Adds the 4 bytes of the two arc values to the rectangle's size.
        return super.getSize() + 4;
    }

    @Override
    public int write(byte[] bytes, int offset) {
        ByteCodec.writeShort(bytes, offset, this.arcHeight);
        offset += 2;
        ByteCodec.writeShort(bytes, offset, this.arcWidth);
        offset += 2;
        return super.write(bytes, offset);
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 renderContext, int version) throws CodecException {
        // RoundRectangle2D takes the arc width before the arc height, the reverse of the stored
        // order.
        RoundRectangle2D.Float roundRect2D = new RoundRectangle2D.Float(this.bounds.x, this.bounds.y,
                this.bounds.width, this.bounds.height, this.arcWidth, this.arcHeight);
        canvas.fill(roundRect2D);
        if (canvas.isPenVisible()) {
            canvas.draw(roundRect2D);
        }
        super.render(canvas, renderContext, version);
    }
}

/*
 * Record of type 44 holding a rectangle followed by a corner size, a 24-byte payload. It renders
 * as a filled rounded rectangle and, when the renderer reports isNotBlackFont, also adds that
 * rounded rectangle to the renderer's path.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

final class RoundRectRecord extends EmfDataRecord {
    Rectangle bounds;
    Dimension cornerSize;

    @Override
    public void read(byte[] buffer, int offset, int length) throws MetafileException, IOException {
        // The rectangle fills the first 16 bytes and the corner dimension the next 8, so
        // cornerSize is read from offset 16.
        bounds = BinaryCodec.readRectangle(buffer, offset);
        offset += 4 * 4;
        cornerSize = BinaryCodec.readDimension(buffer, offset);
        offset += 4 * 2;
    }

    @Override
    public int getType() {
        return RECORD_TYPE_44;
    }

    @Override
    public int getPayloadSize() {
        // 16 bytes of rectangle plus 8 of dimension gives 24, so getSize reports 8 + 24 = 32.
        return 4 * 4 + 2 * 4;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        BinaryCodec.writeRectangle(buffer, offset, bounds);
        offset += 4 * 4;
        // Keeps the same order as read, so a written record reads back equal.
        BinaryCodec.writeDimension(buffer, offset, cornerSize);
        offset += 4 * 2;
        return offset;
    }

    @Override
    public void render(Java2DRenderer graphics, Metafile metafile, int animationFrameIndex) throws MetafileException {
        // The corner dimension becomes the arc width and height, with the int values widened to
        // float. Bounds at (10, 20) of size 100 by 50 with a corner of 8 by 6 give a shape at (10,
        // 20), 100 by 50, with 8-by-6 arcs.
        RoundRectangle2D.Float rect = new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, cornerSize.width, cornerSize.height);
        graphics.fillShape(rect);
        // The same shape object is filled and added to the path, so both use identical geometry.
        if (graphics.isNotBlackFont()) {
            graphics.addShapeToPath(rect);
        }
        super.render(graphics, metafile, animationFrameIndex);
    }
}

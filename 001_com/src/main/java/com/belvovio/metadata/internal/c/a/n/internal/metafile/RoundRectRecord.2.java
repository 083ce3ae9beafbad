/*
 * Rounded-rectangle record of type 1564. Its payload is the arc height and then the arc width as
 * shorts, followed by the bounds that BoundedRecord2 reads and writes. getSize adds these four
 * bytes to the base size. render fills a RoundRectangle2D built from bounds and the arcs, and adds
 * it to the path when isNotBlackFont is true.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

/**
 * Represents a rectangle with rounded corners.
 */
final class RoundRectRecord extends BoundedRecord2 {

    short arcWidth;
    short arcHeight;

    @Override
    public void readFrom(byte[] record, int offset, int size) throws MetafileException, IOException {
        // Height comes before width in the bytes, and writeTo keeps the same order.
        arcHeight = BinaryCodec.readShort(record, offset);
        offset += 2;
        arcWidth = BinaryCodec.readShort(record, offset);
        offset += 2;

        // The offset has already moved past the four arc bytes, so the base class reads the bounds
        // that follow them.
        super.readFrom(record, offset, size);
    }

    @Override
    public int getType() {
        return 1564;
    }

    @Override
    public int getSize() {
        return super.getSize() + 4;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryCodec.writeShort(data, offset, arcHeight);
        offset += 2;
        BinaryCodec.writeShort(data, offset, arcWidth);
        offset += 2;

        return super.writeTo(data, offset);
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        // The two shorts are used directly as RoundRectangle2D's arc width and height, without
        // scaling.
        RoundRectangle2D.Float roundRect = new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, arcWidth, arcHeight);
        renderer.fillShape(roundRect);
        if (renderer.isNotBlackFont()) {
            renderer.addShapeToPath(roundRect);
        }
        super.render(renderer, metafile, recordNumber);
    }
}

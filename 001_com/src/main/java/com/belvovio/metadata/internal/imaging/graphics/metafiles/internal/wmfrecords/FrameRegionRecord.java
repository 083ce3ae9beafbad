/*
 * Paints a frame around a stored region. read and write carry four 16-bit words (height, width,
 * mode, image index), an 8-byte payload with type code 1065. render strokes the region's outline
 * into a band sized by those dimensions and fills the band with the object chosen by mode.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.BaseRecord;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.regions.Region;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

public final class FrameRegionRecord extends BaseRecord {
    short imageIndex;
    short mode;
    Dimension size;

    @Override
    public void read(byte[] buffer, int recordOffset, int recordSize) throws CodecException, IOException {
        int offset = recordOffset;
        // Height comes before width in the data, and write keeps the same order, so a read
        // followed by a write reproduces the words.
        short height = ByteCodec.readShort(buffer, offset);
        offset += 2;
        short width = ByteCodec.readShort(buffer, offset);
        offset += 2;
        this.size = new Dimension(width, height);
        this.mode = ByteCodec.readShort(buffer, offset);
        offset += 2;
        this.imageIndex = ByteCodec.readShort(buffer, offset);
        offset += 2;
    }

    @Override
    public int getType() {
        return 1065;
    }

    @Override
    public int getSize() {
        return 8;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        ByteCodec.writeShort(buffer, offset, (short)this.size.height);
        offset += 2;
        ByteCodec.writeShort(buffer, offset, (short)this.size.width);
        offset += 2;
        ByteCodec.writeShort(buffer, offset, this.mode);
        offset += 2;
        ByteCodec.writeShort(buffer, offset, this.imageIndex);
        offset += 2;
        return offset;
    }

    @Override
    public void render(Canvas2 graphics, RenderContext2 context, int recordOffset) throws CodecException {
        Region image = graphics.getObject(this.imageIndex);
        // The region lookup is checked before any dimension math, so a missing object fails with
        // CodecException without touching size.
        if (image == null) {
            throw new CodecException("MetafileImage broken.");
        }

        // Stroke the outline of the fill area for this effect
        double scaleX;
        double scaleY;
        float size;
        // The region is stretched so the frame is square in scaled space, then a round stroke of
        // the larger dimension is applied and the stretch undone, e.g. 4x2 scales y by 2 and
        // strokes with width 4. A zero dimension divides by zero.
        if (this.size.width > this.size.height) {
            scaleX = 1.0;
            scaleY = (float)this.size.width / (float)this.size.height;
            size = this.size.width;
        } else {
            scaleX = (float)this.size.height / (float)this.size.width;
            scaleY = 1.0;
            size = this.size.height;
        }

        // Area turns the region into a path that is scaled as it is iterated, and the iterator's
        // winding rule is carried into the new path.
        PathIterator pathIterator = new Area(image).getPathIterator(AffineTransform.getScaleInstance(scaleX, scaleY));
        // Both constants 0 are BasicStroke.CAP_BUTT and JOIN_MITER. The stroke is centred on the
        // outline, so for 4x2 the band reaches 2 units horizontally and, after unscaling, 1 unit
        // vertically on each side.
        Stroke stroke = new BasicStroke(size, 0, 0);
        GeneralPath path = new GeneralPath(pathIterator.getWindingRule());
        path.append(pathIterator, false);
        Shape strokedShape = stroke.createStrokedShape(path);

        // The stroked shape is scaled by the reciprocals, which returns the band to the region's
        // own coordinates.
        pathIterator = strokedShape.getPathIterator(AffineTransform.getScaleInstance(1.0 / scaleX, 1.0 / scaleY));
        path = new GeneralPath(pathIterator.getWindingRule());
        path.append(pathIterator, false);
        // The object picked by mode is selected between saveState and restoreState(-1), around
        // this one fill.
        graphics.saveState();
        graphics.selectObject(this.mode);
        graphics.fill(path);
        graphics.restoreState(-1);

        super.render(graphics, context, recordOffset);
    }
}

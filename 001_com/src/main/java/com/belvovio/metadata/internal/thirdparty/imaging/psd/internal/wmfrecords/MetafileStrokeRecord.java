/*
 * Strokes the outline of a region stored on the canvas with a pen whose width and height come from
 * the record, then fills the result with a brush chosen by mode. The eight-byte body holds height,
 * width, mode and pattern index as shorts, in the same order for parse and write. render turns the
 * region into an Area, strokes it in a scaled frame and scales the stroke back.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.records.BaseBlock;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.regions.Region;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.rendering.ImageCanvas;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.state.RenderState;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

public final class MetafileStrokeRecord extends BaseBlock {
    short patternIndex;
    short mode;
    Dimension size;

    @Override
    public void parse(byte[] data, int offset, int size) throws PsdException, IOException {
        // Height comes before width in the data, but the Dimension takes width first.
        int h = BigEndianCodec.readShort(data, offset);
        offset += 2;

        int w = BigEndianCodec.readShort(data, offset);
        offset += 2;
        this.size = new Dimension(w, h);

        this.mode = BigEndianCodec.readShort(data, offset);
        offset += 2;

        this.patternIndex = BigEndianCodec.readShort(data, offset);
        offset += 2;
    }

    @Override
    public int size() {
        return 1065;
    }

    @Override
    public int bodyLength() {
        return 8;
    }

    @Override
    public int write(byte[] data, int offset) {
        BigEndianCodec.writeShort(data, offset, (short) (size.height));
        offset += 2;

        BigEndianCodec.writeShort(data, offset, (short) (size.width));
        offset += 2;

        BigEndianCodec.writeShort(data, offset, this.mode);
        offset += 2;

        BigEndianCodec.writeShort(data, offset, this.patternIndex);
        offset += 2;
        return offset;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int color) throws PsdException {
        // A missing region fails the render with PsdException.
        Region mask = canvas.getRegion(patternIndex);
        if (mask == null) throw new PsdException("MetafileImage broken.");

        double sx;
        double sy;
        float width;

        // The pen width is the larger dimension, and the stretch is the larger side over the
        // smaller. Example: 30 by 10 gives sx 1, sy 3 and pen width 30. A zero dimension makes the
        // factor infinite or NaN.
        if (size.width > size.height) {
            sx = 1;
            sy = (float) size.width / size.height;
            width = size.width;
        } else {
            // Equal sides take this branch: 10 by 10 gives sx 1, sy 1 and a pen width of 10.
            sx = (float) size.height / size.width;
            sy = 1;
            width = size.height;
        }

        // stroke the region outline with a round pen by scaling to a square frame and back
        AffineTransform tr = AffineTransform.getScaleInstance(sx, sy);
        // Area takes the region as a Shape, and its path iterator applies the first scale while
        // iterating.
        Area area = new Area(mask);
        PathIterator pi = area.getPathIterator(tr);
        // The pen covers half its width on each side of the outline; a width of 30 reaches 15
        // units each way in the scaled frame.
        Stroke stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

        // Keeping the iterator's winding rule and appending without connecting keeps each subpath
        // separate.
        GeneralPath path = new GeneralPath(pi.getWindingRule());
        path.append(pi, false);
        Shape shape = stroke.createStrokedShape(path);
        // Scaling back returns the stroke to region coordinates; with sy 3 the pen spans 30 in x
        // and 10 in y.
        tr = AffineTransform.getScaleInstance(1 / sx, 1 / sy);
        pi = shape.getPathIterator(tr);
        path = new GeneralPath(pi.getWindingRule());
        path.append(pi, false);

        // The brush selected by mode is bracketed by saveBrush and restoreBrush around this fill.
        canvas.saveBrush();
        canvas.selectBrush(mode);
        canvas.fillShape(path);
        canvas.restoreBrush(-1);

        super.render(canvas, state, color);
    }
}

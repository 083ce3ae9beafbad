/*
 * Paints a frame around a region object. The region is stroked with a pen as wide as the larger
 * frame side, inside a stretched space chosen so the stroke comes out with the requested width and
 * height, and the result is filled with the record's raster operation. read stores the frame size,
 * raster operation and object index. play fetches that object from the render context and wraps
 * the fill in a save and restore of the raster mode.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.io.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.objects.GdiObject;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

/**
 * Frame Region Record
 */
public final class FrameRegionRecord extends AbstractRecord {
    short brushIndex;
    Dimension frameSize;
    short rasterOp;

    @Override
    public void read(byte[] data, int offset, int recordSize) throws ImageException2, IOException {
        //Read Size
        short height = BinaryUtils.readShort(data, offset);
        offset += 2;
        short width = BinaryUtils.readShort(data, offset);
        offset += 2;

        this.frameSize = new Dimension(width, height);

        this.rasterOp = BinaryUtils.readShort(data, offset);
        offset += 2;
        this.brushIndex = BinaryUtils.readShort(data, offset);
        offset += 2;
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 0x0429;
    }

    @Override
    public void play(RenderContext2 dc, Metafile catalog, int index) throws ImageException2 {
        GdiObject baseObj = dc.getObject(brushIndex);
        // An index with no object stops playback with ImageException2.
        if (baseObj == null) {
            throw new ImageException2("MetafileImage broken.");
        }

        AffineTransform scaleFactor;
        float penWidth;
        // The region is scaled so the stroke can use the larger side as pen width, then scaled
        // back. For example, width 6 and height 2: y is scaled by 3, the stroke is 6 wide, then y
        // is scaled by 1/3.
        if (frameSize.width > frameSize.height) {
            scaleFactor = AffineTransform.getScaleInstance(1f, (float) frameSize.width / (float) frameSize.height);
            penWidth = frameSize.width;
        } else {
            scaleFactor = AffineTransform.getScaleInstance((float) frameSize.height / (float) frameSize.width, 1f);
            penWidth = (float) frameSize.height;
        }

        // The object is turned into an Area so its outline can be iterated through scaleFactor.
        Area area = new Area(baseObj);
        PathIterator pi = area.getPathIterator(scaleFactor);
        // Butt caps and miter joins keep the stroked outline square at ends and corners.
        Stroke stroke = new BasicStroke(penWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

        GeneralPath pathToFill = new GeneralPath(pi.getWindingRule());
        pathToFill.append(pi, false);
        Shape shape = stroke.createStrokedShape(pathToFill);

        // Inverting the scale undoes the stretch. A stroke penWidth wide in the stretched space
        // ends up frameSize.width wide horizontally and frameSize.height wide vertically.
        pi = shape.getPathIterator(
                AffineTransform.getScaleInstance(1f / scaleFactor.getScaleX(), 1f / scaleFactor.getScaleY())
        );

        GeneralPath transShape = new GeneralPath(pi.getWindingRule());
        transShape.append(pi, false);

        // The raster mode is saved so the record's raster operation applies only to this fill.
        dc.saveRasterMode();

        Shape brush = transShape;
        dc.setRasterOperation(rasterOp);
        dc.fill(brush);
        dc.restoreRasterMode(-1);

        super.play(dc, catalog, index);
    }
}

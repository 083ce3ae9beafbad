/*
 * Outlines a stored region with a pen of the record's extent. render looks up the region by one
 * object index, strokes its outline, and fills the result with the object at the second index.
 * read and write share an eight-byte layout: height, width, penStyle, penWidth.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

final class StrokedPathRecord extends MetafileRecord2 {
     // Creates Stroked Path Object;

    public StrokedPathRecord() {
    }

     // Region Object Index;
    short penWidth;
     // Selected Object Index;
    short penStyle;
     // Pen Extent;
    Dimension size;

    @Override
    public void remapIndices(int[] map){
        // Both shorts are object indices, so both go through the map, while size is a geometric
        // extent and is left alone.
        penWidth = remapIndex(map, penWidth);
        penStyle = remapIndex(map, penStyle);
    }

    @Override
    public void read(byte[] buffer, int offset,    int size)    throws MetafileException, IOException {
        // Height is stored before width, the reverse of Dimension's argument order, and write
        // keeps the same order.
        short height = BinaryCodec.readShort(buffer, offset);
        offset = offset + 2;
        short width = BinaryCodec.readShort(buffer, offset);
        offset = offset + 2;
        this.size = new Dimension(width, height);
        penStyle = BinaryCodec.readShort(buffer, offset);
        offset = offset + 2;
        penWidth = BinaryCodec.readShort(buffer, offset);
        offset = offset + 2;
    }

    @Override
    public int getRecordType(){
        return 1065;
    }

    @Override
    public int getSize(){
        return 8;
    }

    @Override
    public int write(byte[] dst, int offset){
        BinaryCodec.writeShort(dst, offset, (short) size.height);
        offset = offset + 2;
        BinaryCodec.writeShort(dst, offset, (short) size.width);
        offset = offset + 2;
        BinaryCodec.writeShort(dst, offset, penStyle);
        offset = offset + 2;
        BinaryCodec.writeShort(dst, offset, penWidth);
        offset = offset + 2;
        return offset;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int handleIndex)    throws MetafileException {
        Region shape = renderer.getFontObject(penWidth);
        if (shape == null) {
            throw new MetafileException("MetafileImage broken.");
        }
        double sx;
        double sy;
        float stroke;

        // The pen extent is made circular by scaling the shorter axis up. For an extent of 6 by 2,
        // sy is 3, and a round stroke 6 wide is drawn, then scaled back by 1/3. A zero extent
        // component divides by zero.
        if (size.width > size.height) {
            sx = (1);
            sy = ((float) size.width / size.height);
            stroke = (size.width);
        } else {
            sx = ((float) size.height / size.width);
            sy = (1);
            stroke = (size.height);
        }
        // Turning the region into an Area gives its outline as one path, which is scaled here so
        // that the pen becomes circular.
        Area area = new Area(shape);
        PathIterator pit = area.getPathIterator(AffineTransform.getScaleInstance(sx, sy));
        Stroke pen = new BasicStroke(stroke /*width*/, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        GeneralPath path = new GeneralPath(((int) pit.getWindingRule()));
        path.append(pit, false);
        // createStrokedShape returns the outline of the stroke itself, a band of pen width with
        // butt caps and mitred joins, so it is filled below rather than drawn.
        Shape s = pen.createStrokedShape(path);
        // Scaling by the reciprocals undoes the earlier scale, which leaves the band elliptical in
        // the original coordinates.
        pit = s.getPathIterator(AffineTransform.getScaleInstance((1) / sx, (1) / sy));
        path = new GeneralPath(((int) pit.getWindingRule()));
        path.append(pit, false);
        // State is saved before the second object is selected so that popStateTo can restore it
        // after the fill.
        renderer.saveState();
        renderer.selectObject(penStyle);
        renderer.fillShape(path);
        renderer.popStateTo(-1);
        super.render(renderer, metafile, handleIndex);
    }
}

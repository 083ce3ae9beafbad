/*
 * Reads a shape record with a bounding box and draws one of three results: a BrushFill rectangle,
 * a four-point BlockBase built from the box, or a BlockBase whose points and flags are read from
 * the stream. A flag byte after format and count chooses between the box-derived case and the
 * stream-read case.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.content.BezierPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.content.BlockBase;
import com.belvovio.metadata.internal.c.a.pd.internal.content.BrushFill;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ShapeRecord extends Record {
    @Override
    public void parse(LayerContext context) {
        DataStream stream = context.getSourceStream();
        // seek origin 1 is the current position
        stream.seek(7L, 1);

        BinaryReader reader = context.getSource();
        setPosition(reader.readInt32() + 24L);
        stream.seek(50L, 1);

        BlockBase block = new BlockBase();
        float x1 = reader.readFloat();
        float y1 = reader.readFloat();
        float x2 = reader.readFloat();
        float y2 = reader.readFloat();
        stream.seek(1L, 1);
        stream.seek(16L, 1);
        stream.seek(4L, 1);

        int format = reader.readInt32();
        int count = reader.readInt32();

        // Any flag byte other than 1 uses only the box. Format 32 draws a rectangle of width x2 -
        // x1 and height y2 - y1, so a box from 10,20 to 50,80 gives 40 by 60; other formats draw
        // four corners.
        if ((reader.readByte() & 0xFF) != 1) {
            if (format == 32) {
                BrushFill fill = new BrushFill();
                fill.setRectangle(new RectangleF2(x1, y1, x2 - x1, y2 - y1));
                context.getRenderer().draw(fill);
            } else {
                // The corners run (x1,y1), (x1,y2), (x2,y2), (x2,y1); the first has point type 0
                // and the others 1, and only the first and last are marked smooth.
                BezierPoint[] points = new BezierPoint[4];

                points[0] = new BezierPoint();
                points[0].setX(x1); points[0].setY(y1);
                points[0].setPointType(0);
                points[0].setSmooth(true);

                points[1] = new BezierPoint();
                points[1].setX(x1); points[1].setY(y2);
                points[1].setPointType(1);
                points[1].setSmooth(false);

                points[2] = new BezierPoint();
                points[2].setX(x2); points[2].setY(y2);
                points[2].setPointType(1);
                points[2].setSmooth(false);

                points[3] = new BezierPoint();
                points[3].setX(x2); points[3].setY(y1);
                points[3].setPointType(1);
                points[3].setSmooth(true);

                block.setPoints(points);
                context.getRenderer().draw(block);
            }

            return;
        }

        BezierPoint[] points = new BezierPoint[count];
        block.setPoints(points);

        for (int i = 0; i < count; i++) {
            points[i] = new BezierPoint();
            points[i].setX(reader.readFloat());
            points[i].setY(reader.readFloat());
        }

        // When the byte after the points is not 1, the method returns before drawing, so the
        // points read are not rendered.
        if ((reader.readByte() & 0xFF) != 1) {
            return;
        }

        for (int i = 0; i < count; i++) {
            byte flags = reader.readByte();
            BezierPoint point = points[i];
            // Flag bits decode as in PolylineRecord.readPoints: bit 3 is smooth, bits 6–7 the
            // point type and bits 4–5 the subtype.
            point.setSmooth((flags & 0x8) > 0);
            point.setPointType((flags & 0xC0) >> 6);
            point.setSubType((flags & 0x30) >> 4);
        }

        context.getRenderer().draw(block);
    }
}

/*
 * Reads a path record into the builder's pending path. After skipping the header, it reads a
 * bounding box, a flags word, a point count and a content byte. A content byte of 1 means an
 * explicit point list follows, with x/y floats and then one code byte per point, and the list is
 * sent as a polygon. Otherwise the shape is rebuilt from the bounding box: flags 0x20 gives a
 * rectangle, and any other value gives a four-point polygon.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxrecords;

import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.PathPointSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.PathSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.TransformSpec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreader.RecordReader;

/**
 * Path readers
 */
public class PathRecordReader extends TableReader {
    @Override
    public void parse(ReadContext context) {
        // Seek origin 1: relative to the current position
        context.getStream().seek(7, 1);
        RecordReader reader = context.getReader();
        int size = reader.readInt();
        // The size read from the record plus 24 is passed to skip; for example, a size of 100
        // gives 124.
        skip(size + 24L);
        context.getStream().seek(50, 1);

        // Stores path sequence
        PathSpec path = new PathSpec();
        float left = reader.readFloat();
        float top = reader.readFloat();
        float right = reader.readFloat();
        float bottom = reader.readFloat();
        // These three seeks together move past 21 bytes between the bounding box and the flags
        // word.
        context.getStream().seek(1, 1);
        context.getStream().seek(16, 1);
        context.getStream().seek(4, 1);
        int flags = reader.readInt();
        int points = reader.readInt();
        int content = reader.readByte() & 0xFF;
        boolean isFlat1array = (content == 1);
        if (isFlat1array) {
            // A negative count ends parsing without adding anything.
            if (points < 0) {
                return;
            }
            PathPointSpec[] pathPoints = new PathPointSpec[points];
            path.setPoints(pathPoints);
            for (int i = 0; i < points; ++i) {
                pathPoints[i] = new PathPointSpec();
                pathPoints[i].setX(reader.readFloat());
                pathPoints[i].setY(reader.readFloat());
            }
            // Loads points defs
            content = reader.readByte() & 0xFF;
            isFlat1array = (content == 1);
            // If the second content byte is not 1, the points are discarded and nothing is added.
            if (!isFlat1array) {
                return;
            }
            for (int i = 0; i < points; ++i) {
                // For example, code 0xC8 gives endsFigure true, segment type 3 and flags 0. Bit
                // 0x08 marks the end of a figure, bits 6–7 hold the segment type and bits 4–5 hold
                // the flags.
                byte code = reader.readByte();
                pathPoints[i].setEndsFigure((code & 0x08) > 0);
                pathPoints[i].setSegmentType((code & 0xC0) >> 6);
                pathPoints[i].setFlags((code & 0x30) >> 4);
            }

            context.getOutput().addPolygon(path);
        } else // No point list: build from the bounding box
        {
            if (flags == 0x20) // Rectangle record
            {
                TransformSpec rect = new TransformSpec();
                // Width and height are differences of the edges; for example, left 10 and right 30
                // give a width of 20.
                rect.setBounds(new RectangleF(left, top, right - left, bottom - top));
                context.getOutput().addRectangle(rect);
            } else {
                // The corners run from top-left to bottom-left, then bottom-right, then top-right.
                // The first point has segment type 0 and the others have type 1. The first and
                // last points both end a figure.
                PathPointSpec[] pathPointSpecs = new PathPointSpec[4];
                pathPointSpecs[0] = new PathPointSpec();
                pathPointSpecs[0].setX(left);
                pathPointSpecs[0].setY(top);
                pathPointSpecs[0].setSegmentType(0);
                pathPointSpecs[0].setEndsFigure(true);
                pathPointSpecs[1] = new PathPointSpec();
                pathPointSpecs[1].setX(left);
                pathPointSpecs[1].setY(bottom);
                pathPointSpecs[1].setSegmentType(1);
                pathPointSpecs[1].setEndsFigure(false);
                pathPointSpecs[2] = new PathPointSpec();
                pathPointSpecs[2].setX(right);
                pathPointSpecs[2].setY(bottom);
                pathPointSpecs[2].setSegmentType(1);
                pathPointSpecs[2].setEndsFigure(false);
                pathPointSpecs[3] = new PathPointSpec();
                pathPointSpecs[3].setX(right);
                pathPointSpecs[3].setY(top);
                pathPointSpecs[3].setSegmentType(1);
                pathPointSpecs[3].setEndsFigure(true);
                path.setPoints(pathPointSpecs);
                context.getOutput().addPolygon(path);
            }
        }
    }
}

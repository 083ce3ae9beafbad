/*
 * Base for path records: points with one type byte each become a GeneralPath, which render appends
 * to the renderer's current path. createPath builds the same path and sets a winding rule on it.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * Abstract Path record
 */
abstract class PathRecordBase extends EmfDataRecord {
    //
    // path point constants

    static final byte PATH_CLOSE_FLAG = (byte) 0x01;
    static final byte PATH_TYPE_LINE = (byte) 0x02;
    static final byte PATH_TYPE_BEZIER = (byte) 0x04;
    static final byte PATH_TYPE_MASK = (byte) 0x06;

    //
    // bounding rectangle

    Rectangle bounds;

    //
    // list of point types

    byte pointTypes[];

    //
    // list of points

    Point points[];

    //
    // creates a GeneralPath object from the current path

    public GeneralPath createPath(int windingRule) {
        GeneralPath p = buildPath();
        p.setWindingRule(windingRule);
        return p;
    }

    //
    // builds a GeneralPath from the points and point types

    public GeneralPath buildPath() {
        GeneralPath p = new GeneralPath();

        int i = 0;
        while (i < this.pointTypes.length) {
            // Bits 1 and 2 choose the segment: 2 alone is a line, 4 alone a Bezier, and both
            // (0x06) a move. A type with neither bit consumes its point and draws nothing.
            switch (this.pointTypes[i] & PATH_TYPE_MASK) {
                case PATH_TYPE_LINE:
                    p.lineTo(this.points[i].x, this.points[i].y);
                    i++;
                    break;

                case PATH_TYPE_BEZIER:
                    // A Bezier entry uses its own point and the next two as control, control and
                    // end points, so it must be followed by two more points.
                    p.curveTo(this.points[i].x, this.points[i].y, this.points[i + 1].x, this.points[i + 1].y,
                            this.points[i + 2].x, this.points[i + 2].y);
                    i += 3;
                    break;
                case 0x06:
                    p.moveTo(this.points[i].x, this.points[i].y);
                    i++;
                    break;
                default:
                    i++;
                    break;
            }

            // After advancing, i - 1 is the last point consumed, so a Bezier takes its close flag
            // from its third point. Example: types {6, 2, 3} give move, line, line and then close,
            // since 3 has bit 0 set.
            if ((this.pointTypes[i - 1] & PATH_CLOSE_FLAG) != 0) {
                p.closePath();
            }
        }

        return p;
    }

    //
    // renders the record to an Graphics2D renderer

    @Override
    public void render(Java2DRenderer y, Metafile metafile, int depth) throws MetafileException {
        y.addShapeToPath(buildPath());
        super.render(y, metafile, depth);
    }

}

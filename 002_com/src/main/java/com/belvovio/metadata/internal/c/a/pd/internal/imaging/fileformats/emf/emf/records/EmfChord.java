package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * The EMR_CHORD record defines a closed shape that is bounded by the intersection of an ellipse and a line segment.
 * The curve of the ellipse defines an arc between the two points at which the line intersects the ellipse.
 * The chord is filled by using the current polygon-filling mode. The chord is outlined by using the current pens.
 */
public final class EmfChord extends EmfDrawingRecordType
{
    /**
     * Owned instance; setBox copies into it.
     */
    private Rectangle box = new Rectangle();

    /**
     * Wraps an already read generic record; the points start at the origin until set.
     */
    public EmfChord(EmfRecord record) {
        super(record);
    }

    /**
     * Creates an empty record of fixed type 46.
     */
    public EmfChord() {
        super(46); // EMR_CHORD
    }

    /**
     * @return A rectangle Object that defines the bounding rectangle, in logical coordinates.
     */
    public Rectangle getBox() {
        return box;
    }

    /**
     * @param value A rectangle Object that defines the bounding rectangle, in logical coordinates.
     */
    public void setBox(Rectangle value) {
        // Copies the fields rather than keeping the argument; a null argument throws.
        value.CloneTo(box);
    }


    private Point start = new Point();

    /**
     * @return A point Object that defines, in logical coordinates, the endpoint of the radial defining the starting point of the chord.
     */
    public Point getStart() {
        return start;
    }

    /**
     * @param value A point Object that defines, in logical coordinates, the endpoint of the radial defining the starting point of the chord.
     */
    public void setStart(Point value) {
        // Copies the fields, so the caller's point stays independent of this record.
        value.CloneTo(start);
    }


    private Point end = new Point();

    /**
     * @return A point Object that defines, in logical coordinates, the endpoint of the radial defining the ending point of the chord.
     */
    public Point getEnd() {
        return end;
    }

    /**
     * @param value A point Object that defines, in logical coordinates, the endpoint of the radial defining the ending point of the chord.
     */
    public void setEnd(Point value) {
        // Copies the fields, as setStart does.
        value.CloneTo(end);
    }
}

/*
 * Holds an ordered list of logical points read from a WHIP stream, and provides the shared
 * reading, remapping and bounds logic that the polygon, polyline, marker and triangle subclasses
 * call from their parse methods. Each read method appends points to the list. All but
 * readPointList then replace every point with the result of the reader's mapPoint. Each then marks
 * the set as transformed when the context's DwfFileHeuristics asks for it, and flags the object as
 * loaded. Bounds are worked out on the first request for a corner and kept in the inherited
 * minPoint and maxPoint fields.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.core.imaging.cad.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.metadata.internal.core.imaging.cad.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.metadata.internal.core.imaging.cad.fileformats.dwf.whip.objects.DwfWhipTransform;
import com.belvovio.metadata.internal.core.imaging.cad.internal.shapes.Shape;
import com.belvovio.metadata.internal.core.imaging.cad.internal.parsing.AbsFunction;
import com.belvovio.metadata.internal.core.imaging.cad.internal.mapping.BlobFunction;
import com.belvovio.metadata.internal.core.imaging.cad.internal.binary.ByteReader;
import com.belvovio.metadata.internal.core.imaging.cad.system.collections.Generic.List;

public class DwfWhipPointSet extends DwfWhipDrawable {
    /**
     * Subclasses append to this list directly, while other code reads it through getPoints.
     */
    protected List<DwfWhipLogicalPoint> points = new List<DwfWhipLogicalPoint>(2);

    public final DwfWhipLogicalPoint[] getPoints() {
        return points.toArray(new DwfWhipLogicalPoint[0]);
    }

    private boolean transformed;

    public boolean isTransformed() {
        return transformed;
    }

    protected void setTransformed(boolean value) {
        transformed = value;
    }

    @Override
    public Cad3DPoint getMinPoint() {
        // computeBounds fills both corners at once, so a null minPoint triggers the work for both
        // getters, and later calls return the stored corners.
        if (minPoint == null) computeBounds();
        return minPoint;
    }

    @Override
    public Cad3DPoint getMaxPoint() {
        if (maxPoint == null) computeBounds();
        return maxPoint;
    }

    public void transform(DwfWhipTransform transform) {
        // Only marks the point set as transformed; the points themselves are left unchanged.
        setTransformed(true);
    }

    @Override
    public Shape createShape() {
        return null;
    }

    public void remapPoints(AbsFunction reader) {
        // The points are copied first because the mapped points go back into the same list, so the
        // originals must survive the clear; order and count are kept.
        DwfWhipLogicalPoint[] copy = points.toArray(new DwfWhipLogicalPoint[0]);

        points.clear();

        for (DwfWhipLogicalPoint point : copy) {
            points.addItem(reader.mapPoint(point));
        }
    }

    @Override
    public void applyContext(AbsFunction reader, BlobFunction colorMap) {
        super.applyContext(reader, colorMap);
        applyMapping(colorMap);
    }

    @Override
    public void applyMapping(BlobFunction colorMap) {
        super.applyMapping(colorMap);
        // With a null map, the points stay as they are, but the superclass still receives the
        // null.
        if (colorMap == null) return;
        for (int index = 0; index < points.size(); index++) {
            // Replaced by index, so each point keeps its position in the list.
            points.set_Item(index, colorMap.apply(points.get_Item(index)));
        }
    }

    public void readPoints16Bit(AbsFunction reader) {
        // For example, a count byte of 5 reads five 16-bit points; a count byte of 0 followed by
        // two bytes that decode to 10 reads 266.
        int count = getPointCount16Bit_internalized(reader);

        for (DwfWhipLogicalPoint point : reader.readPoints(count, 16)) {
            points.addItem(point);
        }

        // Remapping runs only after all count points are in the list.
        remapPoints(reader);

        // The context's heuristics must be a DwfFileHeuristics, or the cast throws
        // ClassCastException.
        if (((DwfFileHeuristics) (reader.getContext().getHeuristics())).shouldApplyTransform()) {
            transform(((DwfFileHeuristics) (reader.getContext().getHeuristics())).getTransform());
        }
        setLoaded(true);
    }

    /**
     * Reads the count bytes only when the list is empty; if it already holds points, nothing is
     * consumed and 0 is returned.
     */
    final int getPointCount16Bit_internalized(AbsFunction reader) {
        int count = 0;
        if (points.size() == 0) {
            // A zero count byte means the count follows in two more bytes, offset by 256.
            byte tmp = reader.readBytes(1)[0];
            count = ((tmp & 0xFF) != 0) ? (tmp & 0xFF) : 0;
            if (count == 0) {
                count = ByteReader.toInt(reader.readBytes(2), true) + 0x100;
            }
        }
        return count;
    }

    public void readPoints32Bit(AbsFunction reader) {
        // A non-empty list supplies the count, so no count is read from the stream: with 3 points
        // already present, 3 more 32-bit points are appended.
        int count = points.size();
        if (count == 0) {
            count = reader.readCount32();
        }
        for (DwfWhipLogicalPoint point : reader.readPoints(count, 32)) {
            points.addItem(point);
        }

        remapPoints(reader);

        if (((DwfFileHeuristics) (reader.getContext().getHeuristics())).shouldApplyTransform()) {
            transform(((DwfFileHeuristics) (reader.getContext().getHeuristics())).getTransform());
        }

        setLoaded(true);
    }

    /**
     * Reads points one call at a time and, unlike the other readers, never calls remapPoints, so
     * these points stay exactly as read.
     */
    public void readPointList(AbsFunction reader) {
        int count = points.size();
        if (count == 0) {
            count = reader.readCount();
        }
        for (int i = 0; i < count; i++) {
            DwfWhipLogicalPoint point = reader.readPoint();
            points.addItem(point);
        }

        if (((DwfFileHeuristics) (reader.getContext().getHeuristics())).shouldApplyTransform()) {
            transform(((DwfFileHeuristics) (reader.getContext().getHeuristics())).getTransform());
        }

        setLoaded(true);
    }


    /**
     * min starts at +MAX and max at -MAX so the first point sets every axis; with no points, the
     * corners stay at those extremes. Z is always 0, so both z bounds become 0 once a point
     * exists. For example, points (1,5) and (3,2) give min (1,2,0) and max (3,5,0).
     */
    private void computeBounds() {
        minPoint = new Cad3DPoint(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        maxPoint = new Cad3DPoint(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        for (DwfWhipLogicalPoint pt : getPoints()) {
            float x = (float) pt.getX(), y = (float) pt.getY();
            float z = 0;

            if (x < minPoint.getX()) minPoint.setX(x);
            if (y < minPoint.getY()) minPoint.setY(y);
            if (z < minPoint.getZ()) minPoint.setZ(z);

            if (x > maxPoint.getX()) maxPoint.setX(x);
            if (y > maxPoint.getY()) maxPoint.setY(y);
            if (z > maxPoint.getZ()) maxPoint.setZ(z);
        }
    }
}

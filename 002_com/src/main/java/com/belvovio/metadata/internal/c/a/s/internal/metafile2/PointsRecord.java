/*
 * Holds a bounds rectangle, a count and an array of PathSegment points on top of RecordBase.
 * toString lists every point, equals compares the array element by element through
 * MetafileHelper.equalObjectArrays, and hashCode folds in the wrapped array's hash. count and
 * points are set separately, and nothing here keeps count equal to points.length.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.conversion.engine.render.internal.imaging.PathSegment;
import com.belvovio.metadata.internal.conversion.engine.render.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.conversion.engine.render.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.StringHelper;
import com.belvovio.metadata.internal.conversion.engine.render.ms.System.SystemArray;

public class PointsRecord extends RecordBase {
    private IntRect bounds;
    private long count;
    private PathSegment[] points;

    public final IntRect getBounds() {
        return bounds;
    }

    public final void setBounds(IntRect value) {
        bounds = value;
    }

    public final long getCount() {
        return count;
    }

    public final void setCount(long value) {
        count = value;
    }

    public final PathSegment[] getPoints() {
        return points;
    }

    public final void setPoints(PathSegment[] value) {
        points = value;
    }

    public PointsRecord(EmfRecord record) {
        super(record);
    }

    @Override
    public String toString() {
        // This local builder shadows the points field, so in the format call below
        // points.toString() is this list while bounds and count are the fields; the loop reads the
        // field through getPoints().
        ByteStringBuilder points = new ByteStringBuilder();
        // A null points array throws NullPointerException here, and every point, the last
        // included, is followed by ", ", so two points A and B print as "A, B, ".
        for (PathSegment point : getPoints()) {
            points.append(point.toString());
            points.append(", ");
        }
        return StringHelper.format("{0}, Bounds: {1}, Count: {2}, APoints: {3}",
                super.toString(), bounds, count, points.toString());
    }

    protected final boolean isEqual(PointsRecord that) {
        return super.equalsCore(that) && ObjectUtil.areEqual(bounds, that.bounds) && count == that.count && MetafileHelper.equalObjectArrays(points, that.points);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (ObjectUtil.getType(obj) !=
                ObjectUtil.getType(this)) return false;
        return this.isEqual((PointsRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (bounds != null ? bounds.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (int) count;
        hashCode = (hashCode * 397) ^ (points != null ? SystemArray.wrap(points).hashCode() : 0);
        return hashCode;
    }
}

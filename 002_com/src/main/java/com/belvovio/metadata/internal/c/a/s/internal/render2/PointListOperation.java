package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.lib.internal.metafile2.FontStream;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordOperation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;
import com.belvovio.metadata.internal.imaging.core.lib.ms.System.SystemArray;

/**
 * Common preparation for record operations that carry a list of IntPoint entries.
 */
public abstract class PointListOperation extends RecordOperation
{
    protected PointListOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    /**
     * Reads IntPoints from the record's point slots and passes them
     * to the derived render operation.
     *
     * @param record  The EMF record that holds the point slots.
     * @param options The render options to be passed to the derived operation.
     */
    @Override
    public void apply(EmfRecord record, RenderOptions options)
    {
        FontStream stream = (FontStream) record;

        // The array length is the smaller of the declared point count and the number of slots,
        // never negative, so a count larger than the slots cannot overrun them.
        IntPoint[] points = (IntPoint[]) SystemArray.toArray(
            SystemArray.createArray(TypeConverter.getTypeInfo(IntPoint.class),
                (int) Math.max(0L, Math.min((long) stream.getPointCount(),
                    (long) stream.getPointSlots().length))));
        for (int i = 0; i < points.length; i++)
        {
            // Each slot's point is written into the array entry.
            stream.getPointSlots()[i].getPoint().setPoint(points[i]);
        }

        // While recording, the points are appended as a polygon; otherwise the subclass renders
        // them.
        if (options.isPathRecording())
        {
            options.getPathTarget().addPolygonI(points);
        }
        else
        {
            applyPoints(points, options);
        }
    }

    /**
     * This is not applicable during path recording, when apply only appends to the target path.
     */
    @Override
    public boolean isApplicable(EmfRecord record, RenderOptions options)
    {
        return !options.isPathRecording();
    }

    /**
     * Performs the actual rendering of the point list.
     *
     * @param points  The resolved IntPoint array.
     * @param options The render options.
     */
    protected abstract void applyPoints(IntPoint[] points, RenderOptions options);
}

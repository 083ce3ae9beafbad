package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.lib.internal.metafile2.PolylineRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordOperation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;
import com.belvovio.metadata.internal.imaging.core.lib.ms.System.SystemArray;

/**
 * Common preparation for operations that draw lines from the current position
 * through the points of a record.
 */
public abstract class PolylineOperation extends RecordOperation
{
    protected PolylineOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    /**
     * Resolves points from the record (combining current position with slots),
     * updates the path/graphics state, and renders.
     *
     * @param record  The PolylineRecord.
     * @param options The render options.
     */
    @Override
    public void apply(EmfRecord record, RenderOptions options)
    {
        PolylineRecord pl = (PolylineRecord) record;
        // The count is read as unsigned 32-bit; a zero count leaves the current position
        // untouched.
        if ((pl.getCount() & 0xFFFFFFFFL) == 0L)
        {
            return;
        }

        // This clamps to the available slots. The array is one longer because entry 0 holds the
        // starting position.
        long count = Math.min(pl.getCount() & 0xFFFFFFFFL, (long) pl.getPointSlots().length);
        IntPoint[] points = (IntPoint[]) SystemArray.toArray(
            SystemArray.createArray(TypeConverter.getTypeInfo(IntPoint.class),
                (int) (count + 1L)));
        (options.isPathRecording() ? options.getStartPoint() : options.getEndPoint())
            .setPoint(points[0]);

        for (int i = 0; i < points.length - 1; i++)
        {
            // Slot i goes to entry i + 1, after the starting position. With a count of 3 the array
            // holds 4 points.
            pl.getPointSlots()[i].getIntPoint().setPoint(points[i + 1]);
        }

        if (options.isPathRecording())
        {
            options.getPathTarget().addLinesI(points);
            // The last point becomes the new current position, and when not recording it becomes
            // the last point even without a stroke.
            options.setCurrentPoint(points[points.length - 1].getPoint());
        }
        else
        {
            if (options.getStroke() != null)
            {
                applyPolyline(points, options);
            }

            options.setLastPoint(points[points.length - 1].getPoint());
        }
    }

    /**
     * This is not applicable while recording, when apply only appends lines to the target path.
     */
    @Override
    public boolean isApplicable(EmfRecord record, RenderOptions options)
    {
        return !options.isPathRecording();
    }

    /**
     * Performs the actual rendering of the polyline.
     *
     * @param points  The resolved IntPoint array.
     * @param options The render options.
     */
    protected abstract void applyPolyline(IntPoint[] points, RenderOptions options);
}

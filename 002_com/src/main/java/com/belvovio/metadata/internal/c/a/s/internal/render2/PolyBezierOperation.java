package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.GradientFill;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordOperation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;
import com.belvovio.metadata.internal.imaging.core.lib.ms.System.SystemArray;

/**
 * Common preparation for curve operations built from the points of a record.
 */
public abstract class PolyBezierOperation extends RecordOperation
{
    protected PolyBezierOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    /**
     * Reads the IntPoint array from the record and dispatches to the derived class.
     *
     * @param record  The EMF record holding the curve points.
     * @param options The render options.
     */
    @Override
    public void apply(EmfRecord record, RenderOptions options)
    {
        GradientFill bezier = (GradientFill) record;
        // The length is the record's offset value clamped to the points present and never
        // negative.
        IntPoint[] points = (IntPoint[]) SystemArray.toArray(
            SystemArray.createArray(TypeConverter.getTypeInfo(IntPoint.class),
                (int) Math.max(0L, Math.min((long) bezier.getOffset(),
                    (long) bezier.getPoints().length))));

        for (int i = 0; i < points.length; i++)
        {
            // Each record point is written into the array entry.
            bezier.getPoints()[i].getIntPoint().setPoint(points[i]);
        }

        // While recording, the points are appended as a polyline. Otherwise the subclass draws
        // only when a stroke is set, and no position is updated.
        if (options.isPathRecording())
        {
            options.getPathTarget().addPolylineI(points);
        }
        else if (options.getStroke() != null)
        {
            applyCurve(points, options);
        }
    }

    /**
     * This returns false during path recording, the case in which apply only appends to the target
     * path.
     */
    @Override
    public boolean isApplicable(EmfRecord record, RenderOptions options)
    {
        return !options.isPathRecording();
    }

    /**
     * Performs the actual curve rendering.
     *
     * @param points  The resolved IntPoint array.
     * @param options The render options.
     */
    protected abstract void applyCurve(IntPoint[] points, RenderOptions options);
}

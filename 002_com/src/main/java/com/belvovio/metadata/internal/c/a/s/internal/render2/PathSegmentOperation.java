package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.lib.internal.metafile2.ItemBase;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordOperation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;
import com.belvovio.metadata.internal.imaging.core.lib.ms.System.SystemArray;

/**
 * Common preparation for operations that build a path from the figures of a record.
 */
public abstract class PathSegmentOperation extends RecordOperation
{
    protected PathSegmentOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    /**
     * Builds the GraphicsPath content and then either records into the target path or renders.
     *
     * @param record  The EMF record holding the figures.
     * @param options The render options.
     */
    @Override
    public void apply(EmfRecord record, RenderOptions options)
    {
        ItemBase items = (ItemBase) record;

        int index = 0;
        // Fill mode 1 in the options maps to path mode 0, and any other value maps to 1.
        GraphicsPath path = new GraphicsPath(options.getFillMode() == 1L ? 0 : 1);

        // The figure count is read as unsigned 32-bit, and the loop also stops at the end of the
        // size table, so a count larger than the table never indexes past it.
        for (int i = 0; i < (items.getFigureCount() & 0xFFFFFFFFL) && i < items.getFigureSizes().length; i++)
        {
            long remaining = items.getPoints().length - index;
            // This clamps each figure to the points still unread, never below zero. With 10
            // points, index 8 and a figure size of 5, count is 2.
            int count = (int) Math.max(0L, Math.min((long) items.getFigureSizes()[i], remaining));
            PointF[] points = (PointF[]) SystemArray.toArray(
                SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), count));
            for (int j = 0; j < points.length; j++)
            {
                // The record's point is written into the fresh array slot, so the copy runs from
                // record to array.
                items.getPoints()[index + j].getPointF().set(points[j]);
            }

            path.addPolylineF(points);
            path.closeIfOpen();
            // This advances by the clamped length, so later figures start right after the points
            // actually used.
            index += points.length;
        }

        // While a path is being recorded the figures are appended to the target path and nothing
        // is drawn.
        if (options.isPathRecording())
        {
            options.getPathTarget().addPath(path, false);
        }
        else
        {
            renderPath(path, options);
        }
    }

    /**
     * This returns false while a path is being recorded, the same case in which apply only appends
     * to the target path.
     */
    @Override
    public boolean isApplicable(EmfRecord record, RenderOptions options)
    {
        return !options.isPathRecording();
    }

    /**
     * Performs the actual rendering of the built path.
     *
     * @param path    The built GraphicsPath.
     * @param options The render options.
     */
    protected abstract void renderPath(GraphicsPath path, RenderOptions options);
}

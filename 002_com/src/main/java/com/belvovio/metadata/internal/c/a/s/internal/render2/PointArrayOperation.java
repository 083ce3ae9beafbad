/*
 * Copies a point-array record into an IntPoint array. The array is added as a polygon to the
 * active path, or drawn through the subclass's applyPoints when a graphics object is present. With
 * no path and no graphics the record is skipped.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PointArrayRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public abstract class PointArrayOperation extends RenderElement
{
    protected PointArrayOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final PointArrayRecord pointArray = (PointArrayRecord)record;
        // The array holds getCount points filled one by one from getPoints, so the record must
        // supply at least that many. A count of zero gives an empty polygon.
        final IntPoint[] array = (IntPoint[])SystemArray.toJavaArray(SystemArray.createArray(TypeConverter.getTypeInfo(IntPoint.class), (int)pointArray.getCount()));
        for (int index = 0; index < array.length; ++index) {
            pointArray.getPoints()[index].toIntPoint().copyTo(array[index]);
        }
        if (options.isPathActive()) {
            options.getCurrentPath().addPolygon(array);
        }
        else if (options.getGraphics() != null) {
            this.applyPoints(array, options);
        }
    }
    
    protected abstract void applyPoints(final IntPoint[] p0, final RenderOptions p1);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        // Reports false while a path is active, even though process keeps a branch for that case.
        return !options.isPathActive();
    }
}

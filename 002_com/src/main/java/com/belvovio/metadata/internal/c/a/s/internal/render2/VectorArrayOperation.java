/*
 * Copies a vector-array record's points into a PointF array. The points are added as Bezier
 * segments to the active path, or passed to the subclass's applyVectors when a graphics object
 * exists. Otherwise the record has no effect.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.VectorArrayRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public abstract class VectorArrayOperation extends RenderElement
{
    protected VectorArrayOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final VectorArrayRecord vectorArrayRecord = (VectorArrayRecord)record;
        // Unlike the integer-point operations, the points stay in floating point here. The length
        // is getCount and each slot is filled from getPoints, so the record must supply at least
        // that many points.
        final PointF[] array = (PointF[])SystemArray.toJavaArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), (int)vectorArrayRecord.getCount()));
        for (int index = 0; index < array.length; ++index) {
            vectorArrayRecord.getPoints()[index].getPointF().copyTo(array[index]);
        }
        if (options.isPathActive()) {
            options.getCurrentPath().addBeziers(array);
        }
        else if (options.getGraphics() != null) {
            this.applyVectors(array, options);
        }
    }
    
    protected abstract void applyVectors(final PointF[] p0, final RenderOptions p1);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        // Reports false while a path is active, even though process still covers that case.
        return !options.isPathActive();
    }
}

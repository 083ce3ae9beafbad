/*
 * Copies a handle record's points into a new IntPoint array. It then either appends them as
 * connected lines to the active path or passes them to the subclass's applyHandles.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.HandleRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public abstract class HandleOperation extends RenderElement
{
    protected HandleOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final HandleRecord handleRecord = (HandleRecord)record;
        // The array length comes from getCount, and each slot is filled from the matching entry of
        // getPoints, so the record must hold at least that many points. A count of zero yields an
        // empty array.
        final IntPoint[] array = (IntPoint[])SystemArray.toJavaArray(SystemArray.createArray(TypeConverter.getTypeInfo(IntPoint.class), (int)handleRecord.getCount()));
        for (int i = 0; i < array.length; ++i) {
            handleRecord.getPoints()[i].getIntPoint().copyTo(array[i]);
        }
        if (options.isPathActive()) {
            options.getCurrentPath().addLines(array);
        }
        else {
            // Unlike the point-array, path and vector operations, this branch does not check for a
            // graphics object before delegating.
            this.applyHandles(array, options);
        }
    }
    
    protected abstract void applyHandles(final IntPoint[] p0, final RenderOptions p1);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        return !options.isPathActive();
    }
}

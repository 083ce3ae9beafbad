/*
 * Rebuilds a path record as a GraphicsPath from its points and its per-point type bytes,
 * translating the types into a different flag encoding first. The result is merged into the active
 * path or, when a graphics object exists, passed to the subclass's applyPath. With neither a path
 * nor graphics, the record has no effect.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PathRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public abstract class PathOperation extends RenderElement
{
    protected PathOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final PathRecord pathRecord = (PathRecord)record;
        // The point count comes from getCount while the flag array is sized from getTypes, so each
        // length is whatever the record supplies.
        final IntPoint[] array = (IntPoint[])SystemArray.toJavaArray(SystemArray.createArray(TypeConverter.getTypeInfo(IntPoint.class), (int)pathRecord.getCount()));
        for (int index = 0; index < array.length; ++index) {
            pathRecord.getPoints()[index].toIntPoint().copyTo(array[index]);
        }
        // Translate the record's point types into path point types
        final byte[] flags = new byte[pathRecord.getTypes().length];
        for (int index2 = 0; index2 < pathRecord.getTypes().length; ++index2) {
            byte flag = 0;
            final byte value = pathRecord.getTypes()[index2];
            // The mapping works bit by bit. When 0x2 and 0x4 are both set the flag is 0, and the
            // 0x1 bit is dropped. Otherwise 0x2 gives 0x01, 0x4 without 0x2 gives 0x03, and 0x1
            // adds 0x80. Traced through: 0x3 becomes 0x81, 0x5 becomes 0x83, 0x7 becomes 0, 0x1
            // alone becomes 0x80, and 0 stays 0.
            if ((value & 0x6) == 0x6) {
                flag = 0;
            }
            else {
                if ((value & 0x2) == 0x2) {
                    flag |= 0x1;
                }
                else if ((value & 0x4) == 0x4) {
                    flag |= 0x3;
                }
                if ((value & 0x1) == 0x1) {
                    flag |= 0x80;
                }
            }
            flags[index2] = flag;
        }
        final GraphicsPath path = new GraphicsPath(array, flags);
        if (options.isPathActive()) {
            options.getCurrentPath().addPath(path, false);
        }
        else if (options.getGraphics() != null) {
            this.applyPath(path, options);
        }
    }
    
    protected abstract void applyPath(final GraphicsPath p0, final RenderOptions p1);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        return !options.isPathActive();
    }
}

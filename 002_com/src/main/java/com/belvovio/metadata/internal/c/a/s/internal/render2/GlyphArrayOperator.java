/*
 * Copies a points record into an integer point array, then either adds the points to the path
 * being built as connected lines or passes them to the subclass's applyGlyphs hook for drawing.
 * Subclasses supply only applyGlyphs; reading, clamping and routing of the points stay here.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.handlers.HandlerContext;
import com.belvovio.metadata.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfPointsRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public abstract class GlyphArrayOperator extends RecordHandler {
    protected abstract void applyGlyphs(IntPoint[] intPointArr, RenderOptions renderOptions);

    protected GlyphArrayOperator(HandlerContext context) {
        super(context);
    }

    @Override
    public boolean shouldProcess(EmfRecord currentRecord, RenderOptions options) {
        return !options.isInPath();
    }

    @Override
    public void execute(EmfRecord currentRecord, RenderOptions options) {
        EmfPointsRecord record = (EmfPointsRecord) currentRecord;
        // The count is read as unsigned 32-bit and clamped to the points actually present, so a
        // stored count of -1 (4294967295) with 3 points gives 3.
        int count = (int) Math.min(4294967295L & record.getCount(), record.getPoints().length);
        IntPoint[] recPoints = (IntPoint[]) SystemArray.toJavaArray(
                SystemArray.createArray(TypeConverter.getTypeInfo(IntPoint.class), count));
        for (int i = 0; i < recPoints.length; i++) {
            record.getPoints()[i].toIntPoint().copyTo(recPoints[i]);
        }
        if (options.isInPath()) {
            options.getPath().addLines(recPoints);
        } else if (options.getGraphics() != null) {
            // Nothing is drawn when no graphics target is attached.
            applyGlyphs(recPoints, options);
        }
    }
}

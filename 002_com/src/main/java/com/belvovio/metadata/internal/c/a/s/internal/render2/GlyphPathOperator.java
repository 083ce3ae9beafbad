/*
 * Builds a path of closed polygons from a record that packs every polygon's points into one flat
 * array, then adds it to the path being built or passes it to the subclass's applyPath. Each
 * polygon's slice starts where the previous one ended, and currentPtIndex tracks that start.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.handlers.HandlerContext;
import com.belvovio.metadata.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfPolyPolygonRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public abstract class GlyphPathOperator extends RecordHandler {
    protected abstract void applyPath(GraphicsPath path, RenderOptions renderOptions);

    protected GlyphPathOperator(HandlerContext context) {
        super(context);
    }

    @Override
    public boolean shouldProcess(EmfRecord currentRecord, RenderOptions options) {
        return !options.isInPath();
    }

    @Override
    public void execute(EmfRecord currentRecord, RenderOptions options) {
        EmfPolyPolygonRecord record = (EmfPolyPolygonRecord) currentRecord;
        int currentPtIndex = 0;
        // Fill mode 1 selects path mode 0, and any other fill mode selects 1.
        GraphicsPath gp = new GraphicsPath(options.getPolyFillMode() == 1 ? 0 : 1);
        // The loop stops at the smaller of the unsigned polygon count and the number of
        // per-polygon counts actually stored, so a larger stated count never indexes past the
        // counts array.
        for (int i = 0; i < (4294967295L & record.getPolygonCount()) && i < record.getPointCounts().length; i++) {
            long available = (long) record.getPoints().length - currentPtIndex;
            // Each polygon takes at most the points still left, so with 5 points and counts {3, 4}
            // the second polygon gets 2 points and any later polygon gets 0.
            int pointCount = (int) Math.max(0L, Math.min(4294967295L & record.getPointCounts()[i], available));
            PointF[] recordPts = (PointF[]) SystemArray.toJavaArray(
                    SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), pointCount));
            for (int j = 0; j < pointCount; j++) {
                record.getPoints()[currentPtIndex + j].toPointF().copyTo(recordPts[j]);
            }
            gp.addPolylineF(recordPts);
            // Each slice is closed before the next one is added, so the polygons form separate
            // figures.
            gp.closeIfOpen();
            currentPtIndex += pointCount;
        }
        if (options.isInPath()) {
            options.getPath().addPath(gp, false);
        } else {
            applyPath(gp, options);
        }
    }
}

/*
 * Plots one coloured pixel. The record's point is mapped through the matrix that the subclass
 * builds from the options, converted to integers, and written through the options' pixel writer
 * with the record's colour as ARGB. isApplicable always reports false for this operation.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PainterRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;

public abstract class PainterOperation extends RenderElement
{
    public abstract Matrix createPainter(final RenderOptions p0);
    
    protected PainterOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final PainterRecord painterRecord = (PainterRecord)record;
        // createPainter runs once per record, so the matrix reflects the options as they are when
        // this record is processed.
        final Matrix painter = this.createPainter(options);
        final PointF[] points = { painterRecord.getPoint().toPointF() };
        // The mapped position is read back from points[0] after this call, so the single-element
        // array carries both the input and the result.
        painter.transformPoints(points);
        // 13 is the type code of a single-precision float
        options.getPixelWriter().setPixel(TypeConverter.toInt32(Float.valueOf(points[0].getX()), 13), TypeConverter.toInt32(Float.valueOf(points[0].getY()), 13), painterRecord.getColorRef().toColor().toArgb());
    }
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        return false;
    }
}

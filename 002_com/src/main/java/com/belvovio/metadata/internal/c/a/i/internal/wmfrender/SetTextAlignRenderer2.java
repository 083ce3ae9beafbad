/*
 * Moves the text position to the point of a record cast to PaletteIndexRecord. In the bounds pass,
 * the point is only added to the context's bounds. In the drawing pass, the drawing source's
 * current position is updated and its text position is set to the same point.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.PaletteIndexRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.IDrawingSource;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class SetTextAlignRenderer2 extends RecordRenderer{
    @Override
    public void render(WmfRecord record, boolean boundsCalulation, RenderContext context) {
        // A null cast result raises an ArgumentException naming both types.
        PaletteIndexRecord text = ObjectConverter.<PaletteIndexRecord>castTo(record, PaletteIndexRecord.class);
        if (text == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        if (boundsCalulation) {
            context.addPoint(text.getPoint());
        } else {
            Point2 point = text.getPoint();
            IDrawingSource drawingSource = context.drawingSource();
            // The old current position is read from the state before the update and passed with
            // the new point converted to PointF. setTextPosition follows, so both positions end at
            // the same point.
            drawingSource.updateCurrentPosition(drawingSource.getState().getCurrentPosition(), Point2.toPointF(point));
            drawingSource.setTextPosition(Point2.toPointF(point));
        }
    }
}

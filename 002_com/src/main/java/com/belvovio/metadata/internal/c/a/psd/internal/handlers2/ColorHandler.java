/*
 * Draws a stroke painted with a texture brush: a pen record and a fill record are looked up in the
 * render context, converted to a stroke and an image-brush path, and handed together to the
 * renderer. The two lookups use different indices, so one operation can pair any pen with any
 * fill.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.PenConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.TextureConverter;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.FillRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.PenRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PenObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.handlers.OperationHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;

/**
 * Color operation handler.
 */
public class ColorHandler implements OperationHandler {
    /**
     * Applies the operation to the Renderer.
     *
     *
     * @param operation The operation.
     * @param context   Render context.
     * @param metafile  The resulting metafile.
     */
    @Override
    public void apply(final PsdObject operation, final PsdContext context, final Metafile metafile) throws PsdFormatException {
        PenObject op = (PenObject) operation;
        // The pen index is used as returned, without the 0xff mask that is applied to the fill
        // index below.
        PenRecord pen = (PenRecord) context.getRecord(op.getPenIndex());
        // Masking keeps the fill index in 0..255; a record of another type at that slot makes the
        // cast throw ClassCastException.
        FillRecord fill = (FillRecord) context.getRecord(op.getRecordIndex() & 0xff);

        ShapeStroke shapeStroke = PenConverter.convertPen(pen);
        // The fill becomes a PsdPath through TextureConverter and is the paint argument of the
        // two-argument drawStroke overload.
        PsdPath paintFill = TextureConverter.toImageBrush(fill);

        context.getRenderer().drawStroke(shapeStroke, paintFill);
    }
}

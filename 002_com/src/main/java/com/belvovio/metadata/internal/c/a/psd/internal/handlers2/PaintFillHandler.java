/*
 * Draws an image into a region, optionally through a brush configuration: the masked record index
 * selects an image record that is converted to an ImageBase, a separate brush index may select a
 * brush record, and the operation's rectangle and points are decoded. The image, points, bounds
 * and fill mode then go to one of two drawImage overloads, chosen by whether a brush was found.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.ImageConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.ValueConverter;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.BrushRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.ImageRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.FillObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.readers.PointArrayReader;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.readers.RectReader;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.handlers.OperationHandler;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.cache.CachedItem;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;

/**
 * Paint fill operation handler.
 */
public class PaintFillHandler implements OperationHandler {
    /**
     * Applies the operation to the Renderer.
     *
     *
     * @param operation The operation.
     * @param context   Render context.
     * @param metafile  The resulting metafile.
     */
    @Override
    public void apply(PsdObject operation, PsdContext context, Metafile metafile) throws PsdFormatException {
        FillObject op = (FillObject) operation;
        // resolve the image
        int imageIndex = op.getRecordIndex() & 0xff;
        // An ImageRecord must sit at this slot; any other record type makes the cast throw
        // ClassCastException.
        ImageRecord imageSource = (ImageRecord) context.getRecord(imageIndex);
        ImageBase image = ImageConverter.convertImage(imageSource);
        // check filled
        boolean isFilled = op.isFilled();
        if (isFilled) {
        }

        // check brush
        int brushIdx = op.getBrushIndex();
        // Unlike the image index, the brush index is not masked. A null record from this lookup is
        // allowed and means no brush.
        BrushRecord b = (BrushRecord) context.getRecord(brushIdx);
        // toBrushConfig is only called for a non-null record, so a missing brush yields a null
        // brush instead of a conversion of null.
        CachedItem brush = b != null ? ValueConverter.toBrushConfig(b) : null;
        // The fill mode is forwarded unchanged as the align type of drawImage.
        int alignType = op.getFillMode();
        RectangleF bounds = RectReader.readRect(op.getRect());
        // Points are decoded up to the operation's point count, with the reader's last flag set to
        // false.
        PointF[] points = PointArrayReader.readPoints(op.getPointData(), op.getPointCount(), false);
        // Without a brush the four-argument overload is used; with one, the brush configuration is
        // added as a fifth argument.
        if (brush == null) {
            context.getRenderer().drawImage(image, points, bounds, alignType);
        } else {
            context.getRenderer().drawImage(image, points, bounds, alignType, brush);
        }
    }
}

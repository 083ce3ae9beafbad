/*
 * Draws an image record into a destination rectangle, taking a source rectangle from the
 * operation. The masked record index picks the image record, a separate brush index may pick a
 * brush record, and both rectangles are decoded. Without a brush the source rectangle itself is
 * passed to drawImage; with a brush it is turned into three corner points and the brush
 * configuration is passed along too.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.ImageConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.ValueConverter;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.BrushRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.ImageRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.LayerObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.readers.RectReader;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.handlers.OperationHandler;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.cache.CachedItem;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;

/**
 * Triangle fill operation handler.
 */
public class TriangleFillHandler implements OperationHandler {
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
        LayerObject op = (LayerObject) operation;

        // get the image
        int imageIdx = op.getRecordIndex() & 0xff;
        // The cast requires an ImageRecord at the masked slot 0..255; any other record type throws
        // ClassCastException.
        ImageRecord imageSource = (ImageRecord) context.getRecord(imageIdx);
        ImageBase image = ImageConverter.convertImage(imageSource);

        // get the optional brush
        int brushIdx = op.getBrushIndex();
        // The brush index is used unmasked; a null record means no brush and selects the plain
        // drawImage call below.
        BrushRecord b = (BrushRecord) context.getRecord(brushIdx);
        // Converting only a non-null record keeps toBrushConfig from being handed null.
        CachedItem brush = b != null ? ValueConverter.toBrushConfig(b) : null;
        int alignType = op.getFillMode();
        RectangleF bounds = RectReader.readRect(op.getRect());
        // The source rectangle is decoded from its own field, separately from the destination
        // bounds read just above.
        RectangleF srcBounds = RectReader.readRect(op.getSourceRect());
        if (brush == null) {
            context.getRenderer().drawImage(image, srcBounds, bounds, alignType);
        } else {
            // With a brush the source rectangle becomes three corners: top-left, top-right,
            // bottom-left. E.g. (0,0,10,5) gives (0,0), (10,0), (0,5).
            PointF[] points = new PointF[]{
                    new PointF(srcBounds.getLeft(), srcBounds.getTop()),
                    new PointF(srcBounds.getRight(), srcBounds.getTop()),
                    new PointF(srcBounds.getLeft(), srcBounds.getBottom())
            };

            // This is the five-argument drawImage overload that the paint-fill handler also uses,
            // here with the three corners in the points position.
            context.getRenderer().drawImage(image, points, bounds, alignType, brush);
        }
    }
}

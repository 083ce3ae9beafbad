/*
 * Replays an image record that maps a source rectangle of a stored image into a destination
 * rectangle. The image object is found by the low byte of the record's object id and converted to
 * a bitmap, and an optional image-attributes object is found by its own id. Both rectangles are
 * decoded from the record. Without attributes the target's rectangle-to-rectangle draw is used;
 * with attributes, three corner points are built and the point-based draw is used instead.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Bitmap;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.ImageAttributesData;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.ImageData;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.ImageTransformOp;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.Operation;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.codecs.TextEncoding;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.dispatch.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.ImageConverter;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PrimitiveConverter;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.attributes.ImageAttributes;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

/// <summary>
/// Defines the algorithms to render an image stored in the Metafile
/// </summary>
public class ImageTransformOpHandler implements OpcodeHandler {
    public ImageTransformOpHandler() {
    }

    @Override
    public void handle(Operation operation, GraphicsPlayer player, MetafileBase image) throws MetafileException {
        ImageTransformOp img = (ImageTransformOp) operation;
        // Only the id's low byte selects the slot, which must hold image data for the cast to
        // succeed.
        ImageData imgData = (ImageData) player.getObject((int)(img.getObjectId() & 0xFF));
        Bitmap bmp = ImageConverter.convertImage(imgData);

        ImageAttributes attributes = null;
        // A null lookup leaves attributes null, which selects the plain rectangle draw below.
        ImageAttributesData attributesData = (ImageAttributesData) player.getObject(img.getImageAttributesId());
        if (attributesData != null) {
            attributes = PrimitiveConverter.convertImageAttributes(attributesData);
        }

        // The unit is forwarded unchanged to whichever draw call runs.
        int imageUnit = img.getSourceUnit();
        RectangleD destRect = TextEncoding.toRectangle(img.getDestinationRectangle());
        RectangleD srcRect = TextEncoding.toRectangle(img.getSourceRectangle());
        if (attributes == null) {
            // Without attributes the two rectangles alone describe the mapping, so no points are
            // built.
            player.getTarget().drawImageRect(bmp, srcRect, destRect, imageUnit);
        } else {
            // Three corner points, top-left, top-right and bottom-left, describe a parallelogram
            // for the attribute-aware draw.
            FloatPoint[] destinationPoints = new FloatPoint[] {
                    new FloatPoint(srcRect.getLeft(), srcRect.getTop()),
                    new FloatPoint(srcRect.getRight(), srcRect.getTop()),
                    new FloatPoint(srcRect.getLeft(), srcRect.getBottom()),
            };
            // For a rectangle with left 10, top 20, right 110 and bottom 70, the three points
            // built above are (10,20), (110,20) and (10,70), and the fourth corner (110,70)
            // follows from the parallelogram.
            player.getTarget().drawImageWithAttributes(bmp, destinationPoints, destRect, imageUnit, attributes);
        }
    }
}

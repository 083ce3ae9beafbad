/*
 * Replays an image-drawing record that maps a source rectangle of a stored image onto destination
 * points. It fetches the image object by the low byte of the record's object id and converts it to
 * a bitmap, and it optionally fetches and converts an image-attributes object. It then decodes the
 * source rectangle and the destination points and calls one of two target draw methods, depending
 * on whether attributes were found.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Bitmap;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.ImageAttributesData;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.ImageData;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.ImageDrawOp;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.Operation;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.codecs.ByteCodec;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.codecs.TextEncoding;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.dispatch.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.ImageConverter;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PrimitiveConverter;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.attributes.ImageAttributes;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

/// <summary>
/// Defines the algorithms to render an image stored in the Metafile
/// </summary>
public class ImageDrawOpHandler implements OpcodeHandler {
    public ImageDrawOpHandler() {
    }

    @Override
    public void handle(Operation operation, GraphicsPlayer player, MetafileBase image) throws MetafileException {
        ImageDrawOp img = (ImageDrawOp) operation;
        // The cast requires the slot chosen by the id's low byte to hold image data.
        ImageData imgData = (ImageData) player.getObject((int)(img.getObjectId() & 0xFF));
        Bitmap bmp = ImageConverter.convertImage(imgData);

        if (img.hasEffect()) {
            // this flag does not change how the image is drawn
        }

        ImageAttributes attributes = null;
        // The attributes id is used without the byte mask applied to the image id. A null lookup
        // result means no attributes apply and leaves attributes null.
        ImageAttributesData attributesData = (ImageAttributesData) player.getObject(img.getImageAttributesId());
        if (attributesData != null) {
            attributes = PrimitiveConverter.convertImageAttributes(attributesData);
        }

        // The source unit is forwarded unchanged so the target can interpret the source rectangle
        // in it.
        int imageUnit = img.getSourceUnit();
        RectangleD srcRect = TextEncoding.toRectangle(img.getSourceRectangle());
        // Destination points honour the record's compression flag but are always decoded with the
        // relative argument false.
        FloatPoint[] destinationPoints = ByteCodec.toPoints(img.getPointData(), img.isCompressed(), false);

        // Choosing the overload on null keeps the plain draw for records that carry no attributes
        // object.
        if (attributes == null)
            player.getTarget().drawImage(bmp, destinationPoints, srcRect, imageUnit);
        else
            player.getTarget().drawImageWithAttributes(bmp, destinationPoints, srcRect, imageUnit, attributes);
    }
}

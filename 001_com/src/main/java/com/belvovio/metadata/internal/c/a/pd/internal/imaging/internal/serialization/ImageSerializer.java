/*
 * Handles raster images under the "Image" tag. writeBody adds the pixel data to the shared
 * resource table, stores the returned ResourceId with Origin and Size, writes Hyperlink, Crop and
 * ChromaKey only when present, and always writes TernaryRasterOperation. readBody needs Origin,
 * Size and ResourceId, fetches the bytes from the resource table by that id, builds the image with
 * optional crop and chroma key, then applies the hyperlink and flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TextStyleKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.IntFormatter;

class ImageSerializer extends AnnotationHandler {

    @Override
    protected String typeName() {
        return "Image";
    }

    @Override
    public boolean accepts(DrawingElement element) {
        return TypeCheck.isInstanceOf(element, RasterImage2.class);
    }

    @Override
    protected void writeBody(DrawingElement e, SerializationContext context) {
        RasterImage2 element = TypeCheck.tryCast(e, RasterImage2.class);
        // The data is registered first so its id can be written; readBody passes the same id to
        // getResource.
        int resId = context.getResourceTable().addResource(element.getPixelData());

        AnnotationWriter writer = context.getWriterNode();
        writer.putInt("ResourceId", resId);
        // Origin holds getColorModel and Size holds getTransform; readBody passes them back as the
        // constructor's origin and size.
        writer.writePointEntry("Origin", element.getColorModel());
        writer.writeSizeEntry("Size", element.getTransform());
        if (element.getMask() != null) {
            writer.writeJumpEntry("Hyperlink", element.getMask());
        }
        if (element.getColorProfile() != null) {
            writer.writeCropBoxEntry("Crop", element.getColorProfile());
        }
        if (element.getClipRegion() != null) {
            writer.writeColorRangeEntry("ChromaKey", element.getClipRegion());
        }
        // The flags are written as an int entry; readBody reads them as a string and parses it.
        context.getWriterNode().writeIntEntry("TernaryRasterOperation", element.getFlags());
    }

    @Override
    protected DrawingElement readBody(PropertyReader reader) {
        FloatPoint origin = new FloatPoint();
        SizeF2 size = new SizeF2();
        FloatPoint[] originRef = {origin};
        SizeF2[] sizeRef = {size};
        int[] idRef = {0};
        // The && chain stops at the first missing key, and any missing one makes the method return
        // null.
        boolean loaded = reader.readPoint("Origin", originRef) && reader.readSize("Size", sizeRef) && reader.readInt("ResourceId", idRef);
        // copy the values that were read back into the local point and size
        originRef[0].copyTo(origin);
        sizeRef[0].copyTo(size);
        int id = idRef[0];
        if (loaded) {
            byte[] content;
            RectangleTransform[] propCrop = {null};
            ColorRange[] maskRange = {null};
            // Crop and ChromaKey are optional; their slots start null, the return values are
            // ignored, and the constructor gets whatever the reader left in them.
            reader.readCropValues("Crop", propCrop);
            reader.readColorRange("ChromaKey", maskRange);
            content = reader.getResourceTable().getResource(id);
            RasterImage2 image = new RasterImage2(origin, size, content, propCrop[0], maskRange[0]);
            TextStyleKey[] key = {null};
            if (reader.readHyperlink("Hyperlink", key)) {
                image.setMask(key[0]);
            }
            String[] opStr = {null};
            if (reader.readStringOrDefault("TernaryRasterOperation", opStr)) {
                int[] flags = {0};
                // Flags are set only when the text parses as an int; text that does not parse
                // leaves the flags the constructor set.
                if (IntFormatter.tryParse(opStr[0], flags)) {
                    image.setFlags(flags[0]);
                }
            }
            return image;
        }
        return null;
    }
}

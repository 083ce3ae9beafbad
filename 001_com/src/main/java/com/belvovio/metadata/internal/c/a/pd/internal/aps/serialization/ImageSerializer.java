/*
 * Converts image nodes to and from an Image element. The image bytes are not stored inline: they
 * are registered with the context's resources, and their id is written as the ResourceId
 * attribute. Reading requires Origin, Size and ResourceId, and fetches the bytes by that id. Crop,
 * ChromaKey and Hyperlink are optional in both directions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.CropRatios;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;

public class ImageSerializer extends ApsElementSerializer {
    @Override
    protected String getTypeName() {
        return "Image";
    }

    @Override
    public boolean matches(ApsNode node) {
        return node instanceof ImageNode;
    }

    @Override
    protected void writeProperties(ApsNode node, SerializationContext writer) {
        ImageNode image = ValueConverter.castTo(node, ImageNode.class);
        // The returned id is the link between the element and its bytes. readNode passes the same
        // id to getResource to get the bytes back.
        int resource = writer.getResources().addResource(image.getImage());
        writer.getWriter().writeAttribute("ResourceId", resource);
        writer.getWriter().writeValue("Origin", image.getOrigin().copy());
        writer.getWriter().writeValue("Size", image.getSize().copy());
        // Optional values are written only when non-null, so an absent element on reading means
        // null.
        if (image.getHyperlink() != null) writer.getWriter().writeValue("Hyperlink", image.getHyperlink());

        if (image.getCrop() != null) writer.getWriter().writeValue("Crop", image.getCrop());

        if (image.getChromaKey() != null) writer.getWriter().writeValue("ChromaKey", image.getChromaKey());

    }

    @Override
    protected ApsNode readNode(ApsReader reader) {
        PointF2 origin = new PointF2();
        SizeF2 size = new SizeF2();

        PointF2[] originArr = new PointF2[]{origin};
        SizeF2[] sizeArr = new SizeF2[]{size};
        int[] resourceIdArr = new int[]{0};
        // Reading stops at the first missing value. With no Origin, neither Size nor ResourceId is
        // read, and the method returns null.
        boolean hasRequiredValues = reader.tryRead("Origin", originArr) && reader.tryRead("Size", sizeArr) && reader.tryRead("ResourceId", resourceIdArr);
        // Any point or size the reader put into the arrays is copied back into the locals. Where a
        // read was skipped, the array still holds the local, and the copy is onto itself.
        originArr[0].copyTo(origin);
        sizeArr[0].copyTo(size);
        int resourceId = resourceIdArr[0];
        if (!hasRequiredValues) return null;

        CropRatios crop = null;
        ColorRange chromaKey = null;

        CropRatios[] cropArr = new CropRatios[]{crop};
        // The results are ignored, so a missing Crop or ChromaKey reaches the constructor as null.
        reader.tryRead("Crop", cropArr);
        crop = cropArr[0];
        ColorRange[] chromaKeyArr = new ColorRange[]{chromaKey};
        reader.tryRead("ChromaKey", chromaKeyArr);
        chromaKey = chromaKeyArr[0];
        byte[] images = reader.getResources().getResource(resourceId);
        ImageNode image = new ImageNode(origin.copy(), size.copy(), images, crop, chromaKey);

        LinkTarget hyperlink = null;
        LinkTarget[] hyperlinkArr = new LinkTarget[]{hyperlink};
        boolean hasHyperlink = reader.tryRead("Hyperlink", hyperlinkArr);
        hyperlink = hyperlinkArr[0];
        // The hyperlink is set after construction, because the constructor takes no link.
        if (hasHyperlink) image.setHyperlink(hyperlink);

        return image;
    }
}

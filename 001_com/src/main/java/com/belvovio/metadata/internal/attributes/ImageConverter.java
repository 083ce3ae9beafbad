/*
 * Converts image elements to and from content under the Image element. The image bytes are not
 * written inline: writeContent stores them in the writer's resource table and records the returned
 * id as ResourceId. readContent then looks the bytes up by that id in the reader's resources.
 * Origin, Size and ResourceId are required on reading, while crop, chroma key, hyperlink and
 * raster operation are optional.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ChromaKey;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.CropRect;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Hyperlink;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.Vector3D;

class ImageConverter extends ElementConverter {
    @Override
    protected String getTypeName() {
        return "Image";
    }

    @Override
    public boolean canHandle(Geometry2 element) {
        return TypeConverter.isInstanceOf(element, ImageElement.class);
    }

    @Override
    protected void writeContent(Geometry2 element, ElementWriter writer) {
        final ImageElement image = TypeConverter.cast(element, ImageElement.class);

        // Write attributes.
        final int resourceId = writer.getResources().add(image.getImageData());
        final ContentWriter content = writer.getContent();
        content.writeAttribute("ResourceId", resourceId);
        content.writeValue("Origin", image.getOrigin());
        content.writeValue("Size", image.getSize());
        if (image.getHyperlink() != null)
            content.writeValue("Hyperlink", image.getHyperlink());
        if (image.getCrop() != null)
            content.writeValue("Crop", image.getCrop());
        if (image.getChromaKey() != null)
            content.writeValue("ChromaKey", image.getChromaKey());

        // The raster operation is always written, but readContent treats it as optional text that
        // must parse as an integer.
        writer.getContent().writeValue("TernaryRasterOperation", image.getRasterOperation());
    }

    @Override
    protected Geometry2 readContent(AttributeReader reader) {
        FloatPoint origin = new FloatPoint();
        SizeF2 size = new SizeF2();
        int resourceId = 0;

        FloatPoint[] originRef = new FloatPoint[] { origin };
        SizeF2[] sizeRef = new SizeF2[] { size };
        int[] resourceIdRef = new int[] { resourceId };
        // All three values are required. The && chain stops at the first missing one, leaving
        // found false.
        boolean found = reader.getPoint("Origin", originRef) && reader.getSize("Size", sizeRef) && reader.getInt("ResourceId", resourceIdRef);
        originRef[0].copyTo(origin);
        sizeRef[0].copyTo(size);
        resourceId = resourceIdRef[0];

        if (found) {
            CropRect[] cropRef = new CropRect[] { null };
            // The return values are ignored here. Crop and chroma key stay as whatever the reader
            // left in their slots (null if untouched), and the constructor receives them as they
            // are.
            reader.getCropRect("Crop", cropRef);
            CropRect crop = cropRef[0];
            ChromaKey[] chromaRef = new ChromaKey[] { null };
            reader.getObject("ChromaKey", chromaRef);
            ChromaKey chroma = chromaRef[0];

            final byte[] bytes = reader.getResources().get(resourceId);
            ImageElement image = new ImageElement(Vector3D.fromVector(origin), size.toSize(), bytes, crop, chroma);

            Hyperlink[] linkRef = new Hyperlink[] { null };
            boolean hasLink = reader.getAction("Hyperlink", linkRef);
            Hyperlink link = linkRef[0];
            if (hasLink)
                image.setHyperlink(link);

            String[] strOpRef = new String[] { null };
            boolean hasOp = reader.getStringValue("TernaryRasterOperation", strOpRef);
            String strOp = strOpRef[0];

            if (hasOp) {
                int op = 0;

                int[] opRef = new int[] { op };
                // A value that does not parse, such as "abc", leaves the element's raster
                // operation unchanged instead of failing the read.
                boolean parsed = IntFormatter.tryParse(strOp, opRef);
                op = opRef[0];
                if (parsed)
                    image.setRasterOperation(op);
            }
            return image;
        } else
            return null;
    }
}

/*
 * Converts an image element to and from attributes. writeProperties stores the image data in the
 * content's resource table and writes its id along with origin, size and, when set, hyperlink,
 * crop and chroma key. readElement reverses this and loads the bytes back by that id. On read,
 * origin, size and resource id are mandatory and the rest are optional.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.CropBox;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Destination;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ImageSpec;

public class ImageSerializer extends ElementHandler {
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.ElementHandler
    protected String getName() {
        return "Image";
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.ElementHandler
    public boolean accepts(Element element) {
        return ValueConverter.isInstanceOf(element, ImageSpec.class);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.ElementHandler
    protected void writeProperties(Element element, ContentWriter contentWriter) {
        ImageSpec imageSpec = ValueConverter.castTo(element, ImageSpec.class);
        // The image bytes go into the shared resource table. Only the integer id lands in the
        // attributes, and readElement needs that id to fetch the bytes.
        int addResource = contentWriter.getResources().addResource(imageSpec.getImage());
        contentWriter.getAttributes().writeField("ResourceId", addResource);
        contentWriter.getAttributes().writeValue("Origin", imageSpec.getOrigin().getValue());
        contentWriter.getAttributes().writeValue("Size", imageSpec.getSize().getValue());
        // Hyperlink, Crop and ChromaKey are left out when null, and readElement reads each of them
        // as optional.
        if (imageSpec.getHyperlink() != null) {
            contentWriter.getAttributes().writeValue("Hyperlink", imageSpec.getHyperlink());
        }
        if (imageSpec.getCrop() != null) {
            contentWriter.getAttributes().writeValue("Crop", imageSpec.getCrop());
        }
        if (imageSpec.getChromaKey() != null) {
            contentWriter.getAttributes().writeValue("ChromaKey", imageSpec.getChromaKey());
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.ElementHandler
    protected Element readElement(ParameterReader parameterReader) {
        PointF2 pointF2 = new PointF2();
        SizeF2 sizeF2 = new SizeF2();
        int i = 0;
        PointF2[] pointF2Arr = {pointF2};
        SizeF2[] sizeF2Arr = {sizeF2};
        int[] iArr = {0};
        // The && chain stops at the first missing value. For example, a missing Size means
        // ResourceId is never read, and any failure makes the method return null below.
        boolean z = parameterReader.tryGetPoint("Origin", pointF2Arr) && parameterReader.tryGetSize("Size", sizeF2Arr) && parameterReader.tryGetInt("ResourceId", iArr);
        // Slots are copied back before the check, but their values matter only when z is true.
        pointF2Arr[0].copyTo(pointF2);
        sizeF2Arr[0].copyTo(sizeF2);
        int i2 = iArr[0];
        if (!z) {
            return null;
        }
        CropBox cropBox = null;
        ColorPair colorPair = null;
        // Success flags for Crop and ChromaKey are ignored: whatever the slot holds after the
        // call, null included, goes to the constructor.
        CropBox[] cropBoxArr = {cropBox};
        parameterReader.tryGetCropBox("Crop", cropBoxArr);
        CropBox cropBox2 = cropBoxArr[0];
        ColorPair[] colorPairArr = {colorPair};
        parameterReader.tryGetColorPair("ChromaKey", colorPairArr);
        ColorPair colorPair2 = colorPairArr[0];
        // The id read from ResourceId indexes the same resource table that writeProperties filled
        // through addResource.
        byte[] imageBytes = parameterReader.getResources().getResourceBytes(i2);
        ImageSpec imageSpec = new ImageSpec(pointF2.getValue(), sizeF2.getValue(), imageBytes, cropBox2, colorPair2);
        Destination[] destinationArr = {null};
        // Hyperlink is applied through a setter after construction, and only when the reader finds
        // it.
        boolean tryGetDestination = parameterReader.tryGetDestination("Hyperlink", destinationArr);
        Destination destination = destinationArr[0];
        if (tryGetDestination) {
            imageSpec.setHyperlink(destination);
        }
        return imageSpec;
    }
}

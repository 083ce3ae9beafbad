/*
 * Writes one picture shape as an HTML img element, with an optional SVG filter written ahead of
 * it. The image source is turned into a data URI and cropped, a TIFF is saved as PNG when images
 * are not embedded, and a slide-and-shape id links the element to its filter. The style comes from
 * the shape and an origin point taken from the render context's attributes.
 */
package com.belvovio.metadata.internal.components.office.slides;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.components.office.slides.internal.io.OutputWriter;
import com.belvovio.metadata.internal.components.office.slides.ms.System.IntHelper;
import com.belvovio.metadata.internal.components.office.slides.ms.System.StringHelper;

class PictureShapeWriter extends AnimationScriptWriterBase<PictureShape> {
    private String buildStyle(PictureShape shape, IntPoint origin) {
        return SlideImageRenderer.buildShapeStyle(shape, origin.toIntPoint());
    }

    public PictureShapeWriter(RenderContext5<PictureShape> context, OutputWriter writer) {
        super(context, writer);
    }

    @Override
    public void writeContent() {
        final PictureShape shape = getContext().getSource();
        // The context must hold an "origin" attribute that is an IntPoint. A missing entry fails
        // when toIntPoint is called.
        final IntPoint origin = ((IntPoint) getContext().getAttributes().get("origin")).toIntPoint();
        String ref1 = SlideImageRenderer.buildImageDataUri(shape.getPictureData().getBlipFill().getImageSource(), getContext());
        // The four crop values from the picture data are applied to the data URI before any
        // extension change.
        String imageUri = SlideImageRenderer.cropImageData(ref1, shape.getPictureData().getCropLeft(),
                shape.getPictureData().getCropTop(), shape.getPictureData().getCropRight(), shape.getPictureData().getCropBottom());

        // TIFF images are saved as PNG when images are not embedded
        if ("image/tiff".equals(shape.getPictureData().getBlipFill().getImageSource().getContentType()) && ((boolean) getContext().getSettings().get("embedImages")) == false) {
            // The "embedImages" setting must be present as a Boolean, since unboxing a missing
            // value throws. When it is false, a TIFF is written as PNG and the URI's extension is
            // swapped to ".png" to match.
            SlideImageRenderer.saveTiffAsPng(shape.getPictureData().getBlipFill().getImageSource(), getContext());
            imageUri = StringHelper.replaceExtension(imageUri, ".png");
        }

        // Generate the shape id
        String shapeId = StringHelper.concat("slide-", IntHelper.toString(shape.getSlide().getSlideId()), "-shape-", IntHelper.toString(shape.getShapeId()));

        // Determine if animations are needed
        String animationAttributes = "";
        // Without the attribute, an empty string is written after the style.
        if (getContext().getAttributes().contains("animationAttributes")) {
            animationAttributes = (String) getContext().getAttributes().get("animationAttributes");
        }

        // Generate an SVG filter for certain modes of image rendering
        String effectFilter = SlideImageRenderer.buildColorFilterSvg(shape, StringHelper.concat(shapeId, "-effect"));
        // For slide id 256 and shape id 3 the filter reference is "filter:
        // url(#slide-256-shape-3-effect)". An empty filter gives an empty style suffix.
        String filterStyle = StringHelper.isNullOrEmpty(effectFilter) ? "" : StringHelper.concat("filter: url(#", shapeId, "-effect)");

        // The filter markup goes out before the img tag so the filter id exists when the style
        // refers to it.
        writeRaw("\r\n");
        writeText(escape(effectFilter));
        writeRaw("\r\n<img");
        writeAttribute("src", MarkupHelper.text(" src=\"", 1452), MarkupHelper.text("\"", 1465), 
            MarkupHelper.combine(MarkupHelper.text("", 1458), MarkupHelper.text(imageUri, 1458), Boolean.valueOf(false)));
        writeAttribute("id", MarkupHelper.text(" id=\"", 1466), MarkupHelper.text("\"", 1474), 
            MarkupHelper.combine(MarkupHelper.text("", 1471), MarkupHelper.text(shapeId, 1471), Boolean.valueOf(false)));
        writeRaw(" class=\"pictureframe\"");
        // The style attribute joins the shape's computed style and the filter reference, separated
        // by a space.
        writeAttribute("style", MarkupHelper.text(" style=\"", 1496), MarkupHelper.text("\"", 1570), 
            MarkupHelper.combine(MarkupHelper.text("", 1504), MarkupHelper.text(buildStyle(shape, origin.toIntPoint()), 1504), Boolean.valueOf(false)), 
            MarkupHelper.combine(MarkupHelper.text(" ", 1552), MarkupHelper.text(escape(filterStyle), 1553), Boolean.valueOf(false)));
        writeRaw(" ");
        writeText(escape(animationAttributes));
        writeRaw("/>");
    }
}

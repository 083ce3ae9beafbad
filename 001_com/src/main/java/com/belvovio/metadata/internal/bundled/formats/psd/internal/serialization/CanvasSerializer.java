/*
 * Serializes canvas elements, which carry an optional render transform, clip path and hyperlink.
 * Each is written only when non-null: the transform as an attribute, the other two as properties.
 * On read, each is applied only when its key is found.
 */
package com.belvovio.metadata.internal.bundled.formats.psd.internal.serialization;

import com.belvovio.metadata.internal.bundled.formats.psd.internal.drawing.Transform2;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.CanvasElement;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Element2;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.Hyperlink;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Path2;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.casting.ElementCast;

class CanvasSerializer extends ElementSerializer {
    @Override
    protected String getTypeName() {
        return "Canvas";
    }

    @Override
    public boolean canSerialize(Element2 element) {
        return ElementCast.isInstance(element, CanvasElement.class);
    }

    @Override
    protected void writeProperties(Element2 element, SerializationContext context) {
        CanvasElement e = ElementCast.cast(element, CanvasElement.class);
        // Skipping null values keeps absent parts out of the output, so readElement sees a missing
        // key and leaves that part unset.
        if (e.getRenderTransform() != null)
            context.properties().writeAttribute("RenderTransform", e.getRenderTransform());

        if (e.getClip() != null)
            context.properties().write("Clip", e.getClip());

        if (e.getHyperlink() != null)
            context.properties().write("Hyperlink", e.getHyperlink());
    }

    @Override
    protected Element2 readElement(PropertyReader reader) {
        // A canvas is returned even when none of the three keys is present, unlike the Bezier and
        // Bookmark readers, which can return null.
        CanvasElement e = new CanvasElement();
        Transform2[] renderTransform = {null};
        if (reader.read("RenderTransform", renderTransform))
            e.setRenderTransform(renderTransform[0]);

        Path2[] clip = {null};
        if (reader.read("Clip", clip))
            e.setClip(clip[0]);

        Hyperlink[] hyperlink = {null};
        if (reader.read("Hyperlink", hyperlink))
            e.setHyperlink(hyperlink[0]);

        return e;
    }
}

/*
 * Handles text shapes under the "Glyphs" tag. writeBody always writes the layout fields and adds
 * the fill, outline, clip, hyperlink, action bytes and string tag only when present. readBody
 * needs Font, Origin, Text, Size and CharSpace, builds the shape from a Color and OutlineColor
 * pair if both exist and otherwise from Brush and Outline, then applies the optional properties. A
 * null result makes AnnotationHandler.read skip Id and attributes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.PathGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TextStyleKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;

class GlyphsSerializer extends AnnotationHandler {

    @Override
    protected String typeName() {
        return "Glyphs";
    }

    @Override
    public boolean accepts(DrawingElement element) {
        return TypeCheck.isInstanceOf(element, TextShape.class);
    }

    @Override
    protected void writeBody(DrawingElement drawingElement, SerializationContext context) {
        TextShape element = TypeCheck.tryCast(drawingElement, TextShape.class);
        AnnotationWriter writer = context.getWriterNode();
        writer.writeFloatEntry("OutlineWidth", element.getOutlineWidth());
        writer.writeFloatEntry("CharSpace", element.getKerning());
        // The priority byte is masked to an int from 0 to 255; for example, byte -1 is stored as
        // 255, and the (byte) cast on read turns it back into -1.
        writer.putInt("TextRenderingMode", element.getPriority() & 0xFF);
        if (element.getTransform() != null) {
            writer.putColorMatrix("RenderTransform", element.getTransform());
        }
        writer.writeFontEntry("Font", element.getFont());
        writer.writePointEntry("Origin", element.getOrigin());
        writer.writeStringEntry("Text", element.getText());
        writer.writeSizeEntry("Size", element.getSize());
        if (element.getFill() != null) {
            writer.writeBorderEntry("Brush", element.getFill());
        }
        if (element.getStroke() != null) {
            writer.writeStrokeEntry("Outline", element.getStroke());
        }
        if (element.getEffect() != null) {
            writer.writeGraphicsPathEntry("Clip", element.getEffect());
        }
        if (element.getLink() != null) {
            writer.writeJumpEntry("Hyperlink", element.getLink());
        }
        if (element.getAction() != null) {
            // The action is serialized into a memory stream and its bytes are stored as Indices;
            // readBody restores them through PathGeometry.read.
            MemoryStream2 mem = new MemoryStream2();
            element.getAction().write(mem);
            writer.writeResourceEntry("Indices", mem.toArray());
        }
        // Only a String tag is written; a tag of any other type is dropped.
        if (element.getTag() != null && TypeCheck.isInstanceOf(element.getTag(), String.class)) {
            writer.writeStringEntry("Tag", (String) element.getTag());
        }

        // The flag is stored as the text "true" or "false" instead of a boolean entry; readBody
        // compares it ignoring case.
        writer.writeStringEntry("IsRightToLeftText", element.isSelected() ? "true" : "false");
    }

    @Override
    protected DrawingElement readBody(PropertyReader reader) {

        FloatPoint origin = new FloatPoint();
        SizeF2 size = new SizeF2();
        Font[] fontRef = {null};
        FloatPoint[] originRef = {origin};
        String[] textRef = {null};
        SizeF2[] sizeRef = {size};
        float[] charSpaceRef = {0.0f};
        // The && chain stops at the first missing key, so later values are not read and their
        // slots keep their initial values, such as 0.0f for charSpace.
        boolean isFontSuccessfullyLoaded = reader.readFont("Font", fontRef) && reader.readPoint("Origin", originRef) && reader.readStringOrDefault("Text", textRef) && reader.readSize("Size", sizeRef) && reader.readFloat("CharSpace", charSpaceRef);
        Font font = fontRef[0];
        // copy the values that were read back into the local point and size
        originRef[0].copyTo(origin);
        String text = textRef[0];
        sizeRef[0].copyTo(size);
        float charSpace = charSpaceRef[0];
        if (isFontSuccessfullyLoaded) {
            Color2[] color = {null};
            Color2[] outlineColor = {null};
            TextShape text2;

            // Both colors must be present for this constructor; if Color is missing, OutlineColor
            // is not read and the brush path is used.
            if (reader.readColor("Color", color) && reader.readColor("OutlineColor", outlineColor)) {
                text2 = new TextShape(font, color[0], outlineColor[0], origin, text, size, charSpace);
            } else {
                Brush[] fill = {null};
                Pen[] outline = {null};
                // The return values are ignored; the null check below decides whether either part
                // was found.
                reader.readFill("Brush", fill);
                reader.readStrokeStyle("Outline", outline);
                // Either a fill or an outline alone is enough to build the shape.
                if (fill[0] != null || outline[0] != null) {
                    text2 = new TextShape(font, fill[0], outline[0], origin, text, size, charSpace);
                } else {
                    // Without colors, fill or outline, no shape is produced and the caller skips
                    // Id and attributes.
                    return null;
                }
            }
            int[] mode = {0};
            if (reader.readInt("TextRenderingMode", mode)) {
                text2.setPriority((byte) mode[0]);
            }
            Matrix2[] transform = {null};
            if (reader.readColorMatrix("RenderTransform", transform)) {
                text2.setTransform(transform[0]);
            }
            GraphicsPath[] clip = {null};
            if (reader.readGraphicsPath("Clip", clip)) {
                text2.setEffect(clip[0]);
            }
            TextStyleKey[] jump = {null};
            if (reader.readHyperlink("Hyperlink", jump)) {
                text2.setLink(jump[0]);
            }
            byte[][] indices = {null};
            if (reader.readBytes("Indices", indices)) {
                PathGeometry abd = new PathGeometry();
                abd.read(new MemoryStream2(indices[0]));
                // An empty geometry is discarded, so the shape's action is left as the constructor
                // set it.
                if (!abd.isEmpty()) {
                    text2.setAction(abd);
                }
            }
            String[] tag = {null};
            if (reader.readStringOrDefault("Tag", tag)) {
                text2.setTag(tag[0]);
            }
            // The slot is preset to "false" before IsRightToLeftText is read, so the Tag value
            // read just above is not what remains there.
            tag[0] = "false";
            if (reader.readStringOrDefault("IsRightToLeftText", tag)) {
                text2.setSelected(tag[0].equalsIgnoreCase("true"));
            }
            return text2;
        }
        return null;
    }
}

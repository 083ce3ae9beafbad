/*
 * Writes and reads text fragments as "Glyphs" elements. writeElement always writes outline width,
 * character spacing, font, origin, text and size. It adds the render transform, brush, outline
 * pen, clip, hyperlink, glyph indices and tag only when each is set. readObject requires font,
 * origin, text, size and character spacing, then builds the fragment either from a brush and pen
 * or from fill and outline colors, and then applies the optional extras. Glyph indices travel as
 * the bytes their own save method produces and are loaded back through a memory stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.content.GlyphIndices;
import com.belvovio.metadata.internal.c.a.pd.internal.content.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.content.Hyperlink;
import com.belvovio.metadata.internal.c.a.pd.internal.content.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.SizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class GlyphsSerializer extends ElementHandler {
    @Override
    protected String getTypeName() {
        return "Glyphs";
    }

    @Override
    public boolean isSupported(ContentElement node) {
        return ValueConverter.isInstanceOf(node, TextFragment.class);
    }

    @Override
    protected void writeElement(ContentElement node, ContentWriter writer) {
        TextFragment glyphs = ValueConverter.castTo(node, TextFragment.class);
        writer.getAttributes().write("OutlineWidth", glyphs.getOutlineWidth());
        writer.getAttributes().write("CharSpace", glyphs.getCharSpace());

        // The render transform is optional, so it is written only when one is set.
        if (glyphs.getRenderTransform() != null) {
            writer.getAttributes().writeNullable("RenderTransform", glyphs.getRenderTransform());
        }

        writer.getAttributes().write("Font", glyphs.getFont());
        writer.getAttributes().write("Origin", glyphs.getOrigin().toPoint());
        writer.getAttributes().write("Text", glyphs.getText());
        writer.getAttributes().write("Size", glyphs.getSize().toSize());

        if (glyphs.getBrush() != null) {
            writer.getAttributes().write("Brush", glyphs.getBrush());
        }
        if (glyphs.getOutline() != null) {
            writer.getAttributes().write("Outline", glyphs.getOutline());
        }

        if (glyphs.getClip() != null) {
            writer.getAttributes().write("Clip", glyphs.getClip());
        }

        if (glyphs.getHyperlink() != null) {
            writer.getAttributes().write("Hyperlink", glyphs.getHyperlink());
        }
        // The indices save themselves into an in-memory stream, and the stream's bytes are written
        // as a single attribute that readObject loads back the same way.
        if (glyphs.getIndices() != null) {
            MemoryStream stream = new MemoryStream();
            glyphs.getIndices().save(stream);
            writer.getAttributes().write("Indices", stream.toArray());
        }
        // Only a tag that is a String is written. A tag of any other type is dropped from the
        // output.
        if (glyphs.getTag() != null && ValueConverter.isInstanceOf(glyphs.getTag(), String.class)) {
            writer.getAttributes().write("Tag", (String) glyphs.getTag());
        }
    }

    @Override
    protected ContentElement readObject(ParameterReader parameters) {
        FontDescriptor[] font = {null};
        Color[] fill = {null};
        Color[] outlineColor = {null};
        Brush[] fillBrush = {null};
        Pen[] outline = {null};
        PointF origin = new PointF();
        PointF[] originRef = {origin};
        String[] text = {null};
        SizeF size = new SizeF();
        SizeF[] sizeRef = {size};
        float[] charSpace = {0.0F};

        // The && chain stops at the first missing required key, so the later keys are not read and
        // the method returns null.
        boolean ok = parameters.tryGetValue("Font", font)
                && parameters.tryGetValue("Origin", originRef)
                && parameters.tryGetText("Text", text)
                && parameters.tryGetValue("Size", sizeRef)
                && parameters.tryGetValue("CharSpace", charSpace);
        // copy the values read back into the local point and size
        originRef[0].cloneTo(origin);
        sizeRef[0].cloneTo(size);

        if (ok) {
            TextFragment result;

            // A single | makes both lookups run, so both holders are filled whenever their keys
            // exist. For example, Outline present without Brush still takes this branch, with the
            // brush holder left as tryGetValue leaves it (initially null).
            if (parameters.tryGetValue("Brush", fillBrush) | parameters.tryGetValue("Outline", outline)) {
                result = new TextFragment(font[0], fillBrush[0], outline[0], origin.toPoint(), text[0], size.toSize(), charSpace[0]);
            } else if (parameters.tryGetValue("Color", fill) | parameters.tryGetValue("OutlineColor", outlineColor)) {
                result = new TextFragment(font[0], fill[0], outlineColor[0], origin.toPoint(), text[0], size.toSize(), charSpace[0]);
            } else {
                return null;
            }

            Matrix[] renderTransform = {null};
            if (parameters.tryGetValue("RenderTransform", renderTransform)) {
                result.setRenderTransform(renderTransform[0]);
            }

            GlyphPath[] clip = {null};
            if (parameters.tryGetValue("Clip", clip)) {
                result.setClip(clip[0]);
            }

            Hyperlink[] hyperlink = {null};
            if (parameters.tryGetValue("Hyperlink", hyperlink)) {
                result.setHyperlink(hyperlink[0]);
            }
            byte[][] indexData = {null};
            if (parameters.tryGetValue("Indices", indexData)) {
                GlyphIndices indices = new GlyphIndices();
                indices.load(new MemoryStream(indexData[0]));
                // Loaded indices are attached only when non-empty, so an empty index block leaves
                // the fragment without indices.
                if (!indices.isEmpty()) {
                    result.setIndices(indices);
                }
            }

            String[] identifier = {null};
            // The tag is read as text, which matches the writer, where only string tags are
            // written.
            if (parameters.tryGetText("Tag", identifier)) {
                result.setTag(identifier[0]);
            }

            return result;
        }

        return null;
    }
}

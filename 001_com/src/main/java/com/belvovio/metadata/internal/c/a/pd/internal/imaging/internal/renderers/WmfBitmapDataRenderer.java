/*
 * Copies a text-bearing point record into an ItemRecord and draws it through the context's
 * InputBuffer. The spacing array is widened to ints, and glyph codes are filled in when an options
 * flag is set. The text is then re-decoded for the current font's charset. In a bounding-box pass
 * drawText still runs with the flag set, and the rectangles it returns are added to the render
 * context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ItemRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend.InputBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.charsets.EncodingResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.PointRecord;

/// <summary>
/// Text Renderer.
/// </summary>
public class WmfBitmapDataRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders the object into <see cref="T:InputBuffer" />
    /// </summary>
    /// <param name="renderingObject">a <see cref="T:ImagingObject" /> to render.</param>
    /// <param name="isBoundingBox">If set to <c>true</c> [it is bounding box].</param>
    /// <param name="renderContext"> <see cref="RenderContext" /> in which context to render the objects.</param>
    /// <exception cref="ArgumentException"> renderingObject  is not a PointRecord object.</exception>
    @Override
    public void render(ImagingObject renderingObject, boolean isBoundingBox, RenderContext renderContext)
    {
        PointRecord pointRecord = ValueConverter.tryCast(renderingObject, PointRecord.class);

        if (pointRecord == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(renderingObject).getName() }));
        }

        // A zero-length record returns before anything is drawn, so it adds no bounding boxes
        // either.
        if (pointRecord.getLength() == 0)
        {
            return;
        }

        ItemRecord item = new ItemRecord();
        item.setLength(pointRecord.getLength());
        item.setPosition(pointRecord.getPosition());
        item.setOptions(pointRecord.getOptions());
        item.setText(pointRecord.getText());
        item.setBounds(pointRecord.getBounds());

        short[] sourceString = pointRecord.getDx();
        if (sourceString != null)
        {
            // Widening keeps the sign, so a spacing of -3 stays -3; a null array leaves the item's
            // dx unset.
            int[] shortString = new int[sourceString.length];
            item.setDx(shortString);
            int i = 0;
            for (int sh : sourceString)
            {
                shortString[i++] = sh;
            }
        }

        // the text holds glyph indices
        if ((item.getOptions() & 0x10) == 16)
        {
            // Glyphs are taken from the text before the charset re-decode further down, so they
            // follow the record's original characters.
            byte[] bytes = EncodingFactory.getEncoding(1250).getBytes(item.getText());
            int[] newBytes = new int[bytes.length];
            for (int i = 0; i < bytes.length; i++)
            {
                // Masking with 0xff yields 0 to 255 instead of Java's signed byte, so a byte of
                // -23 becomes glyph 233.
                newBytes[i] = bytes[i] & 0xff;
            }

            item.setGlyphs(newBytes);
        }

        InputBuffer buffer = renderContext.getInputBuffer();
        byte resolved = buffer.getDeviceContext().getFont().getCharset();
        if (resolved != 0)
        {
            // For a non-zero charset the text is turned back into bytes with the same fixed code
            // page and decoded with the charset's encoding; a charset of 0 keeps the text as read.
            byte[] inputBytes = EncodingFactory.getEncoding(1250).getBytes(item.getText());
            item.setText(EncodingResolver.fromCharset(resolved).getString(inputBytes));
        }

        // drawText is called in both passes; its returned rectangles are used only when
        // isBoundingBox is true.
        Rectangle2[] rectangles = buffer.drawText(item, 1, 0.0F, 0.0F, isBoundingBox);

        if (isBoundingBox)
        {
            for (Rectangle2 rect : rectangles)
            {
                renderContext.addBoundingBox(rect);
            }
        }
    }
}

/*
 * Text output record: read takes a byte count, the text bytes and then a position, and play asks
 * the render context to draw that text element. The element is either parsed into a
 * BasicTextElement or given to the constructor.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.shaperecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.io.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.graphics.TextElement;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.graphics.BasicTextElement;

import java.awt.Point;
import java.io.IOException;

/// <summary>
/// Represents the TextOut WMF record.
/// </summary>
public final class TextOutRecord extends AbstractRecord
{
    public TextOutRecord()
    {
    }

    public TextOutRecord(TextElement text)
    {
        this.text = text;
    }

    TextElement text;

    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException
    {
        // Count of text bytes, read unsigned, so it ranges from 0 to 65535.
        int textLength = BinaryUtils.readUnsignedShort(buffer, offset);
        offset += 2;

        text = new BasicTextElement();
        // The text bytes are copied out of the buffer starting just after the count.
        text.setData(TextElement.copyBytes(buffer, offset, textLength));

        // The position fields after the text are aligned to 2 bytes: a length of 5 becomes 6,
        // while 6 stays 6.
        textLength = (textLength + 1) / 2 * 2; // pad to even length

        // Y comes first after the text and X follows it; with the text at offset 2 and a length of
        // 5, Y is read at 8 and X at 10.
        int textX = BinaryUtils.readShort(buffer, offset + textLength + 2);
        int textY = BinaryUtils.readShort(buffer, offset + textLength);

        text.setLocation(new Point(textX, textY));
    }

    @Override
    public int getRecordType()
    {
        return 0x0521;
    }

    /// <summary>
    /// Plays the record.
    /// </summary>
    /// <param name="context">The current render context.</param>
    /// <param name="metafile">The current render metafile.</param>
    /// <param name="indexObj">The index of the records in the metafile.</param>
    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // The metafile is passed along with the text, and the three numeric arguments are fixed,
        // the same for every record.
        context.drawText(metafile, text, 2, 0, 0);

        super.play(context, metafile, indexObj);
    }
}

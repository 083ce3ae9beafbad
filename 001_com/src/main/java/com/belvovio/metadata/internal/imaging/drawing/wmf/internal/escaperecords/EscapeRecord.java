/*
 * Holds a record read as a signed 16-bit escape code, an unsigned 16-bit byte count and that many
 * content bytes. read fills both fields from the buffer at the given offset. getEscapeCode and
 * getContent return them afterwards, and getRecordType returns a fixed type constant.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.escaperecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.io.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;

import java.io.IOException;

public final class EscapeRecord extends AbstractRecord
{
    short escapeCode;
    byte[] content;

    /// <summary>
    /// Reads the record data.
    /// </summary>
    /// <param name="buffer">The source buffer.</param>
    /// <param name="offset">The read offset.</param>
    /// <param name="length">The length of the data in the source.</param>
    @Override
    public void read(byte[] buffer, int offset, int length) throws ImageException2, IOException
    {
        escapeCode = BinaryUtils.readShort(buffer, offset);
        offset += 2;

        // The count is read unsigned, so it ranges from 0 to 65535 and is never negative; zero
        // leaves an empty content array.
        int contentLength = BinaryUtils.readUnsignedShort(buffer, offset);
        offset += 2;

        // The sum is widened to long so a large offset plus count can't wrap. The content must end
        // within the whole buffer: offset 10 with count 8 needs a buffer.length of at least 18.
        if ((long) offset + contentLength > buffer.length)
        {
            throw new ImageException2("META_ESCAPE record is too short.");
        }

        content = new byte[contentLength];
        for (int i = 0; i < content.length; i++)
        {
            content[i] = buffer[offset++];
        }
    }

    /// <summary>
    /// Gets the type of the record.
    /// </summary>
    /// <value>Returns the record type.</value>
    @Override
    public int getRecordType()
    {
        return 0x626;
    }

    /// <summary>
    /// Gets the escape code.
    /// </summary>
    public short getEscapeCode()
    {
        return escapeCode;
    }

    /// <summary>
    /// Gets the content.
    /// </summary>
    public byte[] getContent()
    {
        // Returns the array itself, which is null until read has run.
        return content;
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

/// <summary>
/// SttbWHeader document part.
/// </summary>
public class StringTableHeader extends FormatElement
{
    private int count = 0;

    /// <summary>
    /// Gets or sets the count.
    /// </summary>
    /// <value>
    /// The count.
    /// </value>
    public int getCount()
    {
        return count;
    }

    /// <summary>
    /// Sets the count.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setCount(int value)
    {
        count = value;
    }

    /// <summary>
    /// Performs the actual reading from a binary buffer.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    protected void read(BinaryReader reader)
    {
        // Every field is read before it is checked, so the reader position after a failure depends
        // on which check failed.
        int fExtend = FormatUtils.readUInt16(reader);

        if (fExtend != 0)
        {
            throw new InvalidDataException2("'SttbW6' structure is not valid");
        }

        // The count is unsigned here, from 0 to 65535.
        this.count = FormatUtils.readUInt16(reader);

        int extra = FormatUtils.readUInt16(reader);

        // Only a value of 64 is accepted here, and write always emits 0x0040.
        if (extra != 64)
        {
            throw new InvalidDataException2("'SttbW6' structure is not valid");
        }

        int nilValue = FormatUtils.readUInt16(reader);
        if (nilValue != 0)
        {
            throw new InvalidDataException2("'SttbW6' structure is not valid");
        }

        // A trailing value of 0xA is required, and write always emits it.
        int value = FormatUtils.readUInt16(reader);
        if (value != 0xa)
        {
            throw new InvalidDataException2("'SttbW6' structure is not valid");
        }
    }

    /// <summary>
    /// Performs the actual writing to a binary buffer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void write(BinaryWriter writer)
    {
        FormatUtils.writeUInt16(writer, 0); // fExtend
        // A count above 65535 does not fit in this 16-bit field.
        FormatUtils.writeUInt16(writer, count); // cData
        FormatUtils.writeUInt16(writer, 0x0040); //  cbExtra
        FormatUtils.writeUInt16(writer, 0x0000);
        FormatUtils.writeUInt16(writer, 0x000a);
    }

}

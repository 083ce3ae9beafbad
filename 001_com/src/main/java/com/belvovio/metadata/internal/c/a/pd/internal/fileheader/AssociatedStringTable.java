package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

/// <summary>
/// Associated String Table (SttbfAssoc)
/// </summary>
public class AssociatedStringTable extends FormatElement
{
    /// <summary>
    /// Array of associated strings
    /// </summary>
    private String[] associatedStrings = new String[18]; // 18 is constant value

    /// <summary>
    /// Gets the associated strings.
    /// </summary>
    public String[] getAssociatedStrings()
    {
        return associatedStrings;
    }
    public void setAssociatedStrings(String[] value)
    {
        associatedStrings = value;
    }

    /// <summary>
    /// Performs the actual reading from a binary buffer.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    protected void read(BinaryReader reader)
    {
        // The three header words are checked in order and short-circuit, so reading stops at the
        // first bad one.
        if (FormatUtils.readUInt16(reader) != 65535 // marker
                || FormatUtils.readUInt16(reader) != 18 // stringCount
                || FormatUtils.readUInt16(reader) != 0) // cbExtra
        {
            throw new InvalidDataException2("'SttbfAssoc' structure is not valid");
        }
        for (int i = 0; i < 18; i++)
        {
            // The length counts UTF-16 code units, so the byte length is twice this value; a zero
            // length leaves that slot null.
            int cchData = FormatUtils.readUInt16(reader);
            if (cchData != 0)
            {
                byte[] bytes;
                bytes = reader.readBytes(cchData * 2);
                associatedStrings[i] = CodePageEncoding.getUnicodeLittleEndian().getString(bytes);
            }
        }
    }

    /// <summary>
    /// Performs the actual writing to a binary buffer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void write(BinaryWriter writer)
    {
        FormatUtils.writeUInt16(writer, 0xffff); // marker
        FormatUtils.writeUInt16(writer, 18); // stringCount
        FormatUtils.writeUInt16(writer, 0); // cbExtra - no extra information here

        // Slots 6 and 7 are overwritten on every write, which also changes this object's array
        // after the call.
        associatedStrings[6] = "ExampleCorp"; // strAuthor
        associatedStrings[7] = "ExampleCorp"; // strLastSavedBy

        for (int i = 0; i < 18; i++)
        {
            // Null slots are written with a zero length, the same form that read leaves as null.
            if (associatedStrings[i] != null)
            {
                // The length is the Java char count, which matches the number of UTF-16LE code
                // units written next.
                FormatUtils.writeUInt16(writer, associatedStrings[i].length());
                writer.write(CodePageEncoding.getUnicodeLittleEndian().getBytes(associatedStrings[i]));
            }
            else
            {
                FormatUtils.writeUInt16(writer, 0);
            }
        }
    }
}

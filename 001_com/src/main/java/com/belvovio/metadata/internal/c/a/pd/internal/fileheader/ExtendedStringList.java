/*
 * Reads and writes a list of strings. The header is a 32-bit flag whose low 16 bits must be
 * 0xFFFF, a 16-bit string count of at most 0x3FFC, and a 16-bit extra-bytes field that must be 0.
 * Each string is then stored as a 16-bit character count, at most 40, followed by its UTF-16LE
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// List of extended strings document part.
/// </summary>
public class ExtendedStringList extends FormatElement
{
    public List<String> getStrings() {
        return strings;
    }

    private List<String> strings = new ArrayList<String>();

    /**
     * Starts as 0xFFFF so a new list passes the read check. Read replaces it with the full 32-bit
     * value and write emits that value again, so the high bits survive a read followed by a write.
     */
    private int extendFlag = 0xffff;
    private short dataCount;

    /// <summary>
    /// Performs the actual binary reading from the stream.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    protected void read(BinaryReader reader)
    {
        this.extendFlag = reader.readInt32();
        // Only the low 16 bits are checked, so 0x0001FFFF is accepted.
        if ((this.extendFlag & 0x0000FFFF) != 0xFFFF)
        {
            throw new InvalidDataException2("fExtend MUST be 0xFFFF.");
        }

        this.dataCount = reader.readInt16();
        if (this.dataCount > 0x3FFC)
        {
            throw new InvalidDataException2("cData MUST NOT exceed 0x3FFC.");
        }

        short cbExtra = reader.readInt16();
        if (cbExtra != 0)
        {
            throw new InvalidDataException2("cbExtra MUST be 0.");
        }

        // The count is signed, so a negative value passes the 0x3FFC check and this loop runs zero
        // times.
        for (int index = 0; index < this.dataCount; index++)
        {
            short cchData = reader.readInt16();
            if (cchData > 40)
            {
                throw new InvalidDataException2("cchData MUST NOT exceed 40");
            }
            // The count is in UTF-16 code units of 2 bytes each, so 40 characters means 80 bytes.
            byte[] cache = reader.readBytes(2 * cchData);
            String data = CodePageEncoding.getUnicodeLittleEndian().getString(cache);
            this.strings.add(data);
        }
    }

    /// <summary>
    /// Performs the actual binary writing of the object into the stream.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void write(BinaryWriter writer)
    {
        writer.write(this.extendFlag);
        // The count comes from the current list size, not from the dataCount value that read
        // stored.
        writer.write((short)this.strings.size());
        writer.write((short)0);

        for (String value : this.strings)
        {
            byte[] bytes = CodePageEncoding.getUnicodeLittleEndian().getBytes(value);
            // At 2 bytes per code unit, a 41-character string (82 bytes) is rejected before its
            // length or bytes are written.
            if (bytes.length / 2 > 40)
            {
                throw new InvalidDataException2("cchData MUST NOT exceed 40");
            }

            writer.write((short)(bytes.length / 2));
            writer.write(bytes);
        }
    }
}

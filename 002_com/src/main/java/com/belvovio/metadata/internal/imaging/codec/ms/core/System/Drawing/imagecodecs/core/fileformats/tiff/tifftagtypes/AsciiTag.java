/*
 * Holds a TIFF ASCII value (type 2) as a Java string and converts it to and from Latin-1 bytes
 * with a trailing zero terminator. getCount adds the terminator to the byte length, and that count
 * decides every other step. At 4 bytes or less, readValue and writeValue handle the text inside
 * the entry itself. Above that, writeValue emits only the passed long, writeData writes the text
 * separately, and readValue first seeks to the stored position. writeText is shared by both write
 * paths and adds the padding.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.common.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.ms.System.MathHelper;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;

final public class AsciiTag extends TiffTag
{
    /**
     * Null means no value. getCount still reports 1 for the terminator, and writeText then emits
     * four zero bytes.
     */
    private String text;

    public AsciiTag(int tagId)
    {
        super(tagId);
    }

    public String getText()
    {
        return this.text;
    }

    @Override
    public long getCount()
    {
        long result = 1L; // terminator \0

        if (text != null)
        {
            // Example: "abc" gives 1 + 3 = 4, which still fits inline, while "abcd" gives 5.
            result = ValueConverter.toUInt32(ValueConverter.toUInt32(result, 10)
                    + ValueConverter.toUInt32(ValueConverter.toUInt32(
                            Encoding.getEncoding("Latin1").getByteCount(this.text), 9), 10), 10);
        }

        return result;
    }

    @Override
    public int getTagType()
    {
        return 2;
    }

    @Override
    public long getDataSize()
    {
        long count = this.getCount();
        // Counts of 4 or less are stored in the entry, so they add nothing to the separate data
        // area.
        if (ValueConverter.toUInt32(count, 10) <= 4L)
        {
            count = 0L;
        }

        return count;
    }

    @Override
    public Object getValue()
    {
        return this.text;
    }

    @Override
    public void setValue(Object value)
    {
        // Null is accepted and clears the text, and any non-string value throws.
        if (value != null && !ValueConverter.isInstanceOf(value, String.class))
        {
            throw new ArgumentException("Only string is supported.");
        }

        this.text = ValueConverter.cast(value, String.class);
    }

    @Override
    protected void readValue(TiffDataStream stream, long count)
    {
        byte[] bytes;
        int len;
        if (ValueConverter.toUInt32(count, 10) > 4L)
        {
            // Above 4 bytes the field holds a position. It is read, the stream moves there, and
            // count bytes are read, terminator included.
            stream.seek(ValueConverter.toInt64(stream.readULong(), 10), 0);
            bytes = stream.readBytes(count);
        }
        else
        {
            // Inline text always occupies the full 4-byte field, so all 4 bytes are read even when
            // count is smaller.
            bytes = new byte[4];
            stream.read(bytes);
        }

        if (bytes != null)
        {
            // Dropping the last byte removes the terminator: count 3 with bytes "ab\0" gives "ab".
            // A count of 0 gives -1 and leaves the text unchanged.
            len = ValueConverter.toInt32(count, 10) - 1;
            if (len >= 0) // not empty except \0 terminator
            {
                // trim this \0 terminator
                this.text = Encoding
                        .getEncoding("Latin1")
                        .getString(bytes, 0, len);
            }
        }
    }

    @Override
    public long writeData(TiffDataStream stream)
    {
        if (stream == null) throw new ArgumentNullException("dataStream");

        long result = 0L;
        // Returns 0 when the text fits inline, because writeValue has already written it into the
        // entry.
        if (ValueConverter.toUInt32(this.getCount(), 10) > 4L)
        {
            result = this.writeText(stream);
        }

        return result;
    }

    @Override
    protected void writeValue(TiffDataStream stream, long count)
    {
        // This uses the same test as writeData, so exactly one of the two paths writes the text.
        if (ValueConverter.toUInt32(this.getCount(), 10) > 4L)
        {
            stream.writeULong(count);
        }
        else
        {
            this.writeText(stream);
        }
    }

    @Override
    protected TiffTag createCopy()
    {
        return new AsciiTag(this.getTagId());
    }

    @Override
    protected void copyTo(TiffTag tag)
    {
        ((AsciiTag)tag).text = this.text;
        super.copyTo(tag);
    }

    /**
     * Writes the Latin-1 text followed by zero padding of at least one byte, filling at least 4 bytes.
     * @return the number of bytes written.
     */
    private long writeText(TiffDataStream stream)
    {
        long result = 0L;
        if (this.text != null)
        {
            byte[] bytes = Encoding.getEncoding("Latin1").getBytes(this.text);
            stream.write(bytes);
            // The padding always adds a terminator and fills short text up to 4 bytes: 2 bytes get
            // 2 zeros, 3 bytes get 1, and 7 bytes get 1 for 8 in total. Inline text is at most 3
            // bytes, so the inline path always writes exactly 4.
            int padding = MathHelper.max(1, 4 - bytes.length);
            stream.write(new byte[padding]);
            result = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(bytes.length, 9), 10)
                    + ValueConverter.toUInt32(ValueConverter.toUInt32(padding, 9), 10), 10);
        }
        else
        {
            // Null text writes a zero-filled 4-byte field.
            stream.write(new byte[4]);
            result = 4L;
        }

        return result;
    }
}

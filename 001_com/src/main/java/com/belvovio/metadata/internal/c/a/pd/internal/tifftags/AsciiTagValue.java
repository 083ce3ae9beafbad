/*
 * Holds one text value as a TIFF ASCII-type entry (type 2), converting it to and from Latin-1
 * bytes with one trailing zero byte. getCount derives the byte count from the text, and that count
 * picks the layout. Up to 4 bytes sit inside the entry's value field, written by
 * writeTagValueOrOffset. Longer strings get an offset there, and their bytes are appended by
 * writeAdditionalData. Both paths go through writeData, so the bytes written match getCount;
 * readData reverses this and drops the last byte as the terminator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tifftags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

/// <summary>
/// The ASCII string TIFF tag
/// </summary>
public final class AsciiTagValue extends TiffTag {
    public AsciiTagValue(int tagId) {
        super(tagId);
    }
    /**
     * Null means no text, yet it still counts as a 1-byte value made of just the terminator.
     */
    private String text;

    /// <summary>
    /// Gets or sets the text.
    /// </summary>
    /// <value>
    /// The text.
    /// </value>
    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    /// <summary>
    /// The size of the data referenced by data offset
    /// </summary>
    @Override
    public long getCount() {
        // Start at 1 for the trailing zero byte: "abc" gives 3 + 1 = 4 and still fits inline,
        // while "abcd" gives 5 and needs separate storage.
        long length = 1;
        if (this.text != null) {
            length += EncodingFactory.getEncoding("Latin1").getByteCount(this.text);
        }

        return length;
    }

    @Override
    public int getTagType() {
        return 2;
    }

    /// <summary>
    /// Get the size of the data.
    /// </summary>
    /// <value>
    /// The size of the data.
    /// </value>
    @Override
    public long getDataSize() {
        long size = this.getCount();
        // Only out-of-line data has a size; a count of 4 or less lives in the entry itself, so 0
        // is reported.
        return (size & 0xffffffffL) > 4L ? size : 0;
    }

    @Override
    public Object getValue() {
        return this.text;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !(value instanceof String)) {
            throw new ArgumentException("Only string is supported.");
        }
        this.text = (String) value;
    }

    @Override
    public long writeAdditionalData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long written = 0;
        long count = this.getCount();
        // Same threshold as writeTagValueOrOffset, so the bytes appended here are the ones the
        // written offset refers to; inline strings add nothing and return 0.
        if (Long.compareUnsigned(count, 4L) > 0) {
            // write separate string data
            written = this.writeData(dataStream);
        }

        return written;
    }

    @Override
    protected void readData(ImageSource dataReader, long offset, long count) {
        byte[] data = null;
        if (count > 4L) {
            // read separate string data
            long dataOffset = dataReader.readUInt32(offset);
            // Data that would run past the end of the source is skipped, and the text keeps its
            // previous value.
            if (dataOffset + count <= dataReader.getLength()) {
                data = dataReader.readBytes(dataOffset, count);
            }
        } else {
            // read string data inplace
            data = dataReader.readBytes(offset, 4);
        }
        if (data != null) {
            // Decode count minus one bytes to leave out the terminator; with a count of 0 the
            // length is -1 and the text is not changed.
            int length = (int) count - 1;
            if (length >= 0) {
                this.text = EncodingFactory.getEncoding("Latin1").getString(data, 0, length);
            }
        }
    }

    @Override
    protected void writeTagValueOrOffset(DataWriter writer, long offset) {
        long count = this.getCount();
        if (Long.compareUnsigned(count, 4L) > 0) {
            // write offset
            writer.writeUInt32(offset & 0xffffffffL);
        } else {
            // write string inplace
            this.writeData(writer);
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new AsciiTagValue(this.getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag instance) {
        AsciiTagValue newTag = (AsciiTagValue) instance;
        newTag.text = this.text;
        super.copyInstanceData(instance);
    }

    /// <summary>
    /// Writes the data.
    /// </summary>
    /// <param name="writer">The writer.</param>
    /// <returns>Count wrote bytes</returns>
    private long writeData(DataWriter writer) {
        long written;
        if (this.text != null) {
            byte[] data = EncodingFactory.getEncoding("Latin1").getBytes(this.text);
            writer.write(data);
            // Pads to at least 4 bytes and always adds at least one zero byte: "ab" writes 2 + 2 =
            // 4 bytes, and "abcd" writes 4 + 1 = 5, matching getCount.
            int count = MathUtils.max(1, 4 - data.length);
            writer.write(new byte[count]);
            written = (long) data.length + count;
        } else {
            // Null text is written as four zero bytes, an empty inline value.
            writer.write(new byte[4]);
            written = 4;
        }

        return written;
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

/// <summary>
/// Font Information - FFN
/// </summary>
public class FontEntry extends FormatElement
{
    /// <summary>
    /// Gets or sets the file offset.
    /// </summary>
    /// <value>
    /// The file offset.
    /// </value>
    public long getFileOffset()
    {
        return _fileOffset;
    }

    public void setFileOffset(long value)
    {
        _fileOffset = value;
    }

    /// <summary>
    /// Gets or sets the index of the style.
    /// </summary>
    /// <value>
    /// The index of the style.
    /// </value>
    public short getStyleIndex()
    {
        return _styleIndex;
    }

    public void setStyleIndex(short value)
    {
        _styleIndex = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether this instance is available.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is available; otherwise, <c>false</c>.
    /// </value>
    public boolean isAvailable()
    {
        return _available;
    }

    public void setAvailable(boolean value)
    {
        _available = value;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is true type.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is true type; otherwise, <c>false</c>.
    /// </value>
    public boolean isTrueType()
    {
        return _trueType;
    }

    public void setTrueType(boolean value)
    {
        _trueType = value;
    }

    /// <summary>
    /// Gets or sets the size of the data.
    /// </summary>
    /// <value>
    /// The size of the data.
    /// </value>
    public long getDataSize()
    {
        return _dataSize;
    }

    public void setDataSize(long value)
    {
        _dataSize = value;
    }

    private long _fileOffset;
    private short _styleIndex;
    private boolean _available;
    private boolean _trueType;

    private long _dataSize;
    /// <summary>
    /// The embedded font stream
    /// </summary>
    public Stream stream = null;

    /// <summary>
    /// Initializes a new instance of the <see cref="FontEntry"/> class.
    /// </summary>
    public FontEntry()
    {
    }

    /**
     * Performs the actual reading from a binary buffer.
     *
     * @param reader The reader.
     */
    @Override
    protected void read(BinaryReader reader)
    {
        // Field order is fixed: offset (4 bytes), style index (2), flag word (2), data size (4),
        // giving 12 bytes per entry.
        setFileOffset(FormatUtils.readUInt32(reader));

        setStyleIndex(reader.readInt16());
        short bitfield = reader.readInt16();
        // Reading keeps bits 0 and 1 as stored, and write stores them the same way, so a read
        // followed by a write keeps both flags.
        setAvailable((bitfield & 0x0001) == 1);
        setTrueType((bitfield & 0x0002) == 2);

        setDataSize(FormatUtils.readUInt32(reader));
    }

    /**
     * Performs the actual writing to a binary buffer.
     *
     * @param writer The writer.
     */
    @Override
    protected void write(BinaryWriter writer)
    {
        FormatUtils.writeUInt32(writer, getFileOffset());
        FormatUtils.writeUInt16(writer, getStyleIndex());

        // The flags are written as they are read.
        short flags = (short) ((isAvailable() ? 0x0001 : 0x0000) | (isTrueType() ? 0x0002 : 0x0000));
        // The flag word must be written as a short so that it takes 2 bytes and keeps the 12-byte
        // entry layout.
        writer.write(flags);

        FormatUtils.writeUInt32(writer, getDataSize());
    }

    public void writeStreamData(BinaryWriter writer)
    {
        if (this.stream != null)
        {
            // The offset is updated only when a stream is attached, and only while the data is
            // being copied out; entries already written with writeTo keep their old offset unless
            // they are written again afterwards.
            this.setFileOffset(writer.getBaseStream().getPosition());
            AlignmentHelper.copyTo(this.stream, writer.getBaseStream());
        }
    }
}

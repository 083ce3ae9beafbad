package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/// <summary>
/// Base documentRecord list.
/// </summary>
public abstract class AbstractRecord extends FormatElement
{
    /// <summary>
    /// Gets or sets a value indicating whether this record is dirty.
    /// </summary>
    /// <value>
    ///   <c>true</c> if dirty; otherwise, <c>false</c>.
    /// </value>
    private boolean dirty;
    /**
     * The offset and size fields are kept here but are not used by the read or write shown.
     */
    private int offset;
    private int size;

    /// <summary>
    /// Initializes a new instance of the <see cref="AbstractRecord"/> class.
    /// </summary>
    protected AbstractRecord()
    {
    }

    /// <summary>
    /// Read item.
    /// </summary>
    /// <param name="reader"> The reader.</param>
    /// <param name="baseSize"> The base documentRecord size.</param>
    /// <returns>
    /// Readed item.
    /// </returns>
    protected abstract Object readItem(BinaryReader reader, int baseSize);

    /// <summary>
    /// Performs the actual reading from a binary buffer.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    protected void read(BinaryReader reader)
    {
    }

    /// <summary>
    /// Performs the actual writing to a binary buffer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void write(BinaryWriter writer)
    {
        // Do nothing.
    }

}

/*
 * Serves a font from a byte array held in memory: getBytes hands out the array itself, and
 * openStream wraps it in a new MemoryStream2 on every call, while hasData and getLength both treat
 * a null array as an empty source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Represents the raw font data source.
 */
public class ByteFontSource extends FontSource
{
    /**
     * May be null; hasData and getLength check for that, but openStream passes it on as it is.
     */
    private final byte[] data;

    /**
     * Initializes a font data source using raw in memory bytes of the font.
     *
     * @param data The raw bytes contained in the font.
     */
    public ByteFontSource(byte[] data)
    {
        this.data = data;
    }

    /**
     * Gets the raw bytes of the font file.
     *
     * @return The bytes.
     */
    public byte[] getBytes()
    {
        return data;
    }

    /// <summary>
    /// Opens this font source, and returns its contents as a stream.
    /// </summary>
    @Override
    public Stream openStream()
    {
        return new MemoryStream2(getBytes());
    }

    /**
     * Gets the size of the stream.
     */
    @Override
    public int getLength()
    {
        // Reports 0 for a null array instead of dereferencing it.
        return !hasData() ? 0 : getBytes().length;
    }

    /**
     * Checks if the underlying source refers to in memory data that is directly available.
     */
    @Override
    public boolean hasData()
    {
        return getBytes() != null;
    }
}

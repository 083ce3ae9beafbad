/*
 * Serves font bytes held in memory as a FontDataSource: each openStream call wraps the same array
 * in a new MemoryStream, and a null array reads as having no data and a length of zero.
 */
package com.belvovio.metadata.internal.opentype;

import com.belvovio.metadata.internal.shaded.engine.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.io.Stream;

import java.util.Arrays;

public class ByteArrayFontData extends FontDataSource
{
    /**
     * Returns the held array itself, so changing its contents alters later streams, equals and
     * hashCode.
     */
    public final byte[] getData() {
        return data;
    }

    private final byte[] data;

    public ByteArrayFontData(byte[] data)
    {
        this.data = data;
    }

    @Override
    public Stream openStream()
    {
        return new MemoryStream(this.data);
    }

    @Override
    public int getLength()
    {
        if (!this.hasData())
        {
            return 0;
        }

        return this.data.length;
    }

    @Override
    public boolean hasData()
    {
        return this.data != null;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ByteArrayFontData that = (ByteArrayFontData) o;

        // Compares contents, so two instances that both hold null are equal.
        return Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode()
    {
        return data != null ? Arrays.hashCode(data) : 0;
    }
}

/*
 * Presents a Java InputStream as a read-only, forward-only Stream. read forwards to the input
 * stream, and seek, write, flush, setLength and setPosition throw NotSupportedException2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams3;

import com.belvovio.metadata.internal.c.a.pd.internal.memory.NotNull;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.Nullable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamAdapter2 extends Stream
{
    private final InputStream inputStream;

    public InputStreamAdapter2(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }

    @Override
    public boolean canRead()
    {
        return true;
    }

    @Override
    public boolean canSeek()
    {
        return false;
    }

    @Override
    public boolean canWrite()
    {
        return false;
    }

    /**
     * Length and position are reported as 0 whatever has been read, since the adapter keeps no
     * count, so callers cannot size or locate the data through them.
     */
    @Override
    public long getLength()
    {
        return 0;
    }

    @Override
    public long getPosition()
    {
        return 0;
    }

    @Override
    public void setPosition(long value)
    {
        throw new NotSupportedException2();
    }

    /**
     * Unlike in the output adapter, flush is not supported here and always throws.
     */
    @Override
    public void flush()
    {
        throw new NotSupportedException2();
    }

    /**
     * Forwards to InputStream.read, so at end of stream it returns -1 rather than 0. An
     * IOException is rethrown unchecked, inside a RuntimeException.
     */
    @Override
    public int read(@NotNull @Nullable byte[] buffer, int offset, int count)
    {
        try
        {
            return inputStream.read(buffer, offset, count);
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public long seek(long offset, int origin)
    {
        throw new NotSupportedException2();
    }

    @Override
    public void setLength(long value)
    {
        throw new NotSupportedException2();
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        throw new NotSupportedException2();
    }
}

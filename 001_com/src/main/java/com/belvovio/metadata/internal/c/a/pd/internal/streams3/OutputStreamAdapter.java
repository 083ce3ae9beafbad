/*
 * Presents a Java OutputStream as a write-only, forward-only Stream. write and flush forward to
 * the output stream, while read, seek, setLength and setPosition throw NotSupportedException2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams3;

import com.belvovio.metadata.internal.c.a.pd.internal.memory.NotNull;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.Nullable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ImageIOException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamAdapter extends Stream
{
    private final OutputStream outputStream;

    public OutputStreamAdapter(OutputStream outputStream)
    {
        this.outputStream = outputStream;
    }

    @Override
    public boolean canRead()
    {
        return false;
    }

    @Override
    public boolean canSeek()
    {
        return false;
    }

    @Override
    public boolean canWrite()
    {
        return true;
    }

    /**
     * Length and position both report 0 even after writes, since no byte count is kept.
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
     * An IOException from flushing is rethrown as ImageIOException, keeping its message and
     * carrying the original exception as the cause.
     */
    @Override
    public void flush()
    {
        try
        {
            outputStream.flush();
        } catch (IOException e)
        {
            throw new ImageIOException(e.getMessage(), e);
        }
    }

    @Override
    public int read(@NotNull @Nullable byte[] buffer, int offset, int count)
    {
        throw new NotSupportedException2();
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

    /**
     * Writes count bytes from buffer, starting at offset, in one call to the output stream.
     * Failures are wrapped in ImageIOException the same way as in flush.
     */
    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        try
        {
            outputStream.write(buffer, offset, count);
        } catch (IOException e)
        {
            throw new ImageIOException(e.getMessage(), e);
        }
    }
}

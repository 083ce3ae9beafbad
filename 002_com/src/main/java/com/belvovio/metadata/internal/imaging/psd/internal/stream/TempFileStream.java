/*
 * Exposes a file opened through FileOpener as a stream, passing every read, write, seek and length
 * call straight to that file. A buffered stream is built around a cleaner whose release closes the
 * file and deletes it from disk. dispose and close here are empty, so in this class closing and
 * deleting happen only in that release.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.stream;

import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.BufferedStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.Releaser;
import com.belvovio.metadata.internal.imaging.core.psd.internal.files.FileOpener;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.FileStream;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

import java.io.File;

public class TempFileStream extends Stream2
{
    private final FileStream file;

    private final BufferedStream bufferedStream;

    public TempFileStream(String fileName)
    {
        this.file = FileOpener.open(fileName);
        this.bufferedStream = new BufferedStream(new TempFileCleaner(this.file));
    }

    public String getName()
    {
        return this.file.getName();
    }

    public boolean canRead()
    {
        return this.file.canRead();
    }

    public boolean canSeek()
    {
        return this.file.canSeek();
    }

    public boolean canWrite()
    {
        return this.file.canWrite();
    }

    public long getLength()
    {
        return this.file.getLength();
    }

    public long getPosition()
    {
        return this.file.getPosition();
    }

    /**
     * Skips the underlying call when the file is already at the requested position.
     */
    public void setPosition(long value)
    {
        if (this.file.getPosition() != value)
        {
            this.file.setPosition(value);
        }
    }

    public void flush()
    {
        this.file.flush();
    }

    public int read(byte[] buffer, int offset, int count)
    {
        return this.file.read(buffer, offset, count);
    }

    public long seek(long offset, int origin)
    {
        return this.file.seek(offset, origin);
    }

    public void setLength(long value)
    {
        this.file.setLength(value);
    }

    public void write(byte[] buffer, int offset, int count)
    {
        this.file.write(buffer, offset, count);
    }

    public void dispose()
    {
    }

    private static final class TempFileCleaner implements Releaser
    {
        TempFileCleaner(FileStream file)
        {
            this.file = file;
        }

        final FileStream file;

        @Override
        public void release()
        {
            // Closing comes first because an open file may not be deletable on some platforms.
            this.file.close();
            // The stream's name is used as the path to delete.
            File tempFile = new File(this.file.getName());
            // If deletion fails, the file is scheduled for removal when the virtual machine exits.
            if (!tempFile.delete())
            {
                tempFile.deleteOnExit();
            }
        }
    }

    protected void dispose(boolean disposing) {}

    public void close() {}
}

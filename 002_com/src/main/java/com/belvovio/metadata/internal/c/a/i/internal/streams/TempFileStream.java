/*
 * Provides a stream over a temporary file created with the given extension, passing every read,
 * write, seek and length call straight to the underlying FileStream. dispose and close are empty,
 * so closing this object leaves the file open. Closing and deleting the file are left to the
 * FileDeleter handed to the cleaner at construction.
 */
package com.belvovio.metadata.internal.c.a.i.internal.streams;

import com.belvovio.metadata.internal.c.a.i.internal.cleanup.CleanupAction;
import com.belvovio.metadata.internal.c.a.i.internal.cleanup.currentColor;
import com.belvovio.metadata.internal.c.a.i.internal.files.TempFile;
import com.belvovio.metadata.internal.streams2.system.io.FileStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.io.File;

public class TempFileStream extends Stream2 {
    private final FileStream fileStream;
    /**
     * Holds the FileDeleter for the lifetime of this stream.
     */
    private final currentColor cleaner;

    public TempFileStream(String extension) {
        fileStream = TempFile.create(extension);
        cleaner = new currentColor(new FileDeleter(fileStream));
    }

    /**
     * The same name that FileDeleter later uses as the path to delete.
     */
    public String getFileName() {
        return fileStream.getName();
    }

    @Override
    public boolean canRead() {
        return fileStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return fileStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return fileStream.canWrite();
    }

    @Override
    public long getLength() {
        return fileStream.getLength();
    }

    @Override
    public long getPosition() {
        return fileStream.getPosition();
    }

    @Override
    public void setPosition(long value) {
        // Skips the call when the position is already at the requested value.
        if (fileStream.getPosition() != value)
            fileStream.setPosition(value);
    }

    @Override
    public void flush() {
        fileStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return fileStream.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin) {
        return fileStream.seek(offset, origin);
    }

    @Override
    public void setLength(long value) {
        fileStream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        fileStream.write(buffer, offset, count);
    }

    /**
     * Empty, so disposing neither closes nor deletes the file.
     */
    @Override
    public void dispose() {
    }

    @Override
    protected void dispose(boolean disposing) {
    }

    @Override
    public void close() {
    }

    // Closes the temporary file and deletes it, or schedules deletion on exit.
    private static final class FileDeleter implements CleanupAction {
        /**
         * A static nested class, so it holds the file stream but no reference to the enclosing
         * TempFileStream.
         */
        final FileStream stream;

        FileDeleter(FileStream stream) {
            this.stream = stream;
        }

        @Override
        public void execute() {
            // Closed before deleting, because deleting a file that is still open can fail on some
            // platforms.
            this.stream.close();
            File f = new File(this.stream.getName());
            // delete returns false on failure; deleteOnExit then asks the JVM to remove the file
            // at normal shutdown.
            if (!f.delete())
                f.deleteOnExit();
        }
    }
}

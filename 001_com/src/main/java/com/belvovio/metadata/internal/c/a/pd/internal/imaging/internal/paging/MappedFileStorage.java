/*
 * Keeps a scratch file of a set byte length on disk and hands out memory-mapped windows into it
 * for page storages. The constructor only resolves and creates the directory and fixes the file
 * path. The file is opened read-write only when copy, createRawStorage or createSerializedStorage
 * finds no handle held and calls open. mapRegion depends on that open handle, and setLength
 * resizes the file only once it is open. Disposal closes the handle and deletes the file.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.settings.SerializationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.WrappedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.concurrent.atomic.AtomicReference;

public class MappedFileStorage extends DisposableBase {

    /**
     * Number of bytes copy moves through each pair of mapped windows.
     */
    public static final int BUFFER_SIZE = 65536;
    private final String filePath;
    /**
     * Held in an AtomicReference so open and disposal swap the handle with getAndSet, and the
     * handle taken out is closed by the call that removed it.
     */
    private final AtomicReference<RandomAccessFile> fileHandle = new AtomicReference<>(null);
    /**
     * Byte length the file is sized to when opened; it can be set before the file exists.
     */
    private long length;

    public MappedFileStorage(String directory, long length) {
        String resolvedDirectory = resolveDirectory(directory);
        ensureDirectory(resolvedDirectory);
        // The file name is taken from ByteFormatter.getDefault().toString(); apart from the
        // directory, nothing is created on disk here.
        this.filePath = DefaultStorage.combinePath(resolvedDirectory, ByteFormatter.getDefault().toString());
        this.length = length;
    }

    public final long getLength() {
        return this.length;
    }

    /**
     * Copies length bytes between two storages in chunks of BUFFER_SIZE, mapping a read-only
     * source window and a read-write destination window for each chunk. Both start positions must
     * lie inside their storage and the whole range must fit. Example: a length of 150000 runs
     * three passes of 65536, 65536 and 18928 bytes.
     */
    public static void copy(MappedFileStorage sourceStorage, long sourcePosition, MappedFileStorage destStorage, long destPosition, long length) {
        if (length < 0L)
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");

        if (sourceStorage == null) throw new ArgumentNullException("sourceStorage", "source storage is null.");
        if (destStorage == null) throw new ArgumentNullException("destStorage", "destination storage is null.");
        if (sourcePosition < 0L || sourcePosition >= sourceStorage.length)
            throw new ArgumentOutOfRangeException("sourcePosition", "source position is outside the range of valid indexes for source storage.");

        if (destPosition < 0L || destPosition >= destStorage.length)
            throw new ArgumentOutOfRangeException("destPosition", "destination position is outside the range of valid indexes for destination storage.");

        if (sourcePosition + length > sourceStorage.length)
            throw new ArgumentOutOfRangeException("sourcePosition", "source position and length do not specify a valid section in source storage.");

        if (destPosition + length > destStorage.length)
            throw new ArgumentOutOfRangeException("destPosition", "destination position and length do not specify a valid section in destination storage.");

        // A zero length still has to pass the position checks above before returning. An unopened
        // source has no handle to map, so the copy ends there; the destination is instead opened
        // on demand so it can be mapped.
        if (length == 0L) return;
        if (sourceStorage.fileHandle.get() == null) return;
        if (destStorage.fileHandle.get() == null) {
            destStorage.open();
        }

        int bufferSize = MappedFileStorage.BUFFER_SIZE;
        byte[] buf;
        int read;

        for (buf = new byte[bufferSize]; length > 0L; length -= read) {
            read = (int) MathUtils.min(length, bufferSize);
            ByteBuffer sourceBuffer = sourceStorage.mapRegion(FileChannel.MapMode.READ_ONLY, sourcePosition, read);
            ByteBuffer destBuffer = destStorage.mapRegion(FileChannel.MapMode.READ_WRITE, destPosition, read);
            sourceBuffer.get(buf, 0, read);
            destBuffer.put(buf, 0, read);
            // Advancing by the full chunk size matches read for every chunk but the last, and the
            // loop ends after the last.
            sourcePosition += MappedFileStorage.BUFFER_SIZE;
            destPosition += MappedFileStorage.BUFFER_SIZE;
        }
    }

    /**
     * Opens the file if needed, then wraps this storage in a MappedPageStream for capacity
     * elements of elementType.
     */
    public final PageStorage createRawStorage(Class elementType, int capacity) {
        if (fileHandle.get() == null) {
            this.open();
        }

        return new MappedPageStream(elementType, this, capacity);
    }

    /**
     * Opens the file in the same lazy way; growthSize is the extra byte count
     * SerializedPageStorage adds whenever it has to enlarge the file.
     */
    public final <T> PageStorage createSerializedStorage(Class elementType, SerializationOptions serializationOptions, long growthSize) {
        if (this.fileHandle.get() == null) {
            open();
        }

        return new SerializedPageStorage(elementType, this, serializationOptions, growthSize);
    }

    /**
     * Stores the new length and resizes the file at once if it is open; otherwise open applies the
     * stored length later. An IOException is rethrown as the package's IOException.
     */
    public final void setLength(long value) {
        this.length = value;
        RandomAccessFile fs = this.fileHandle.get();
        if (fs == null) return;
        try {
            fs.setLength(length);
        } catch (java.io.IOException e) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Clearing the handle first makes later mapRegion calls fail through handleIoError instead
        // of mapping a closed file.
        RandomAccessFile oldHandle = fileHandle.getAndSet(null);
        if (oldHandle != null) {
            try {
                oldHandle.close();
            } catch (java.io.IOException ex) {
                // do nothing
            }

            Thread.yield();
        }

        // If the file cannot be deleted now, it is marked for deletion when the JVM exits.
        if (FileUtils.fileExists(filePath)) {
            File fi = new File(filePath);
            if (!fi.delete()) {
                Thread.yield();
                fi.deleteOnExit();
            }
        }
    }

    /**
     * Creates the directory when it is missing. A DirectoryNotFoundException becomes a
     * WrappedException with code 1 that names the path; any other failure is wrapped as is.
     */
    private static void ensureDirectory(String directory) {
        if (!DirectoryHelper.exists(directory)) {
            try {
                DirectoryHelper.create(directory);
            } catch (DirectoryNotFoundException e) {
                throw new WrappedException(1, StringHelper.format("The following path is invalid: \"{0}\"", new Object[]{directory}), e);
            } catch (java.lang.Throwable e) {
                throw WrappedException.wrap(e);
            }
        }
    }

    /**
     * Picks the storage directory. An empty argument falls back to
     * DefaultStorage.getTempDirectory, then to the temp environment variable, then to the working
     * directory. A non-rooted path is made absolute against the working directory, and a rooted
     * path is kept unchanged.
     */
    private static String resolveDirectory(String directory) {
        String result;
        if (StringHelper.isNullOrEmpty(directory)) {
            String tempDirectory = DefaultStorage.getTempDirectory();
            if (StringHelper.isNullOrEmpty(tempDirectory))
                tempDirectory = System.getenv("temp");

            if (StringHelper.isNullOrEmpty(tempDirectory))
                result = new File(".").getAbsoluteFile().getParent();
            else
                result = new File(tempDirectory).getAbsolutePath();
        } else {
            if (DefaultStorage.isPathRooted(directory))
                result = directory;
            else
                result = new File(directory).getAbsolutePath();
        }

        return result;
    }

    /**
     * Opens the file read-write, sizes it to length and installs the handle, closing any handle it
     * replaces. fsOwner stays true until the handle is installed, so after any failure the finally
     * block closes the new file and clears fileHandle, leaving the storage unopened. A path that
     * cannot be opened goes to handleIoError, which throws.
     */
    private void open() {
        RandomAccessFile fs;
        boolean fsOwner = true;
        try {
            fs = new RandomAccessFile(this.filePath, "rw");
        } catch (FileNotFoundException ex) {
            this.handleIoError(ex);
            return;
        }

        try {
            fs.setLength(this.length);
            RandomAccessFile oldHandle = this.fileHandle.getAndSet(fs);
            if (oldHandle != null) {
                try {
                    oldHandle.close();
                } catch (java.io.IOException ex) {
                    // do nothing
                }
            }

            fsOwner = false;
        } catch (java.io.IOException ioex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ioex.getMessage(), ioex);
        } finally {
            if (fsOwner) {
                try {
                    fs.close();
                } catch (java.io.IOException ex) {
                    // do nothing
                }

                this.fileHandle.set(null);
            }
        }
    }

    /**
     * Maps size bytes at position in the given mode; the mask keeps the low 32 bits of size. Any
     * IOException or runtime error, including the NullPointerException raised when no file is
     * open, goes to handleIoError, which throws. A returned buffer is therefore the mapping
     * itself.
     */
    ByteBuffer mapRegion(FileChannel.MapMode mode, long position, long size) {
        ByteBuffer buffer = null;
        try {
            buffer = this.fileHandle.get().getChannel().map(mode, position, size & 0xffffffffL);
        } catch (java.io.IOException e) {
            this.handleIoError(e);
        } catch (java.lang.RuntimeException e) {
            this.handleIoError(e);
        }

        return buffer;
    }

    /**
     * Every path through here throws. Channel access errors and FileNotFoundException map to Win32
     * code 5 and an access-denied WrappedException naming the file's directory; anything else
     * wraps a Win32Exception with code -1.
     */
    private void handleIoError(Throwable ex) {
        int w32err = -1;
        if (ex instanceof NonReadableChannelException
                || ex instanceof NonWritableChannelException
                || ex instanceof FileNotFoundException)
            w32err = 5;

        Win32Exception error = new Win32Exception(w32err);
        if (w32err == 5)
            throw new WrappedException(4, StringHelper.format("Access denied to directory \"{0}\"", new Object[]{DefaultStorage.getDirectoryName(filePath)}), error);
        else
            throw WrappedException.wrap(error);
    }
}

package com.belvovio.metadata.internal.vendor.common.core.internal.filestorage;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.vendor.common.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.common.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.vendor.common.core.internal.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.metadata.internal.vendor.common.core.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.vendor.common.core.internal.errors.StorageException;
import com.belvovio.metadata.internal.vendor.common.core.internal.fileio.DirectoryUtils;
import com.belvovio.metadata.internal.vendor.common.core.internal.fileio.FileUtils;
import com.belvovio.metadata.internal.vendor.common.core.internal.fileio.PathUtils;
import com.belvovio.metadata.internal.vendor.common.core.internal.support.DiskSpace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.concurrent.atomic.AtomicReference;

/**
 Represents file based storage.
 */
public class FileStorage extends DisposableObject {
    /**
     Specifies a buffer size that will be used to copy data between two storages. Default is 64 KB.
     */
    public static int copyChunkSize = 64 * 1024;
    private final String filePath;
    private AtomicReference<RandomAccessFile> fileRef;
    /**
     Gets storage length.
     */
    private long privateLength;
    private ByteBuffer buffer;


    public FileStorage(String tempFileDir, long storageLength) {
        fileRef = new AtomicReference<RandomAccessFile>(null);
        String tempDir = resolvePath(tempFileDir);
        validatePath(tempDir);
        // The file name is generated per instance, so each storage gets its own temporary file
        // inside the resolved directory.
        filePath = PathUtils.combine(tempDir, ByteBuffer2.create().toString());
        // The length is only recorded here; the file is created and mapped lazily by open when a
        // store is first created.
        this.privateLength = storageLength;
    }

    public final long getLength() {
        return privateLength;
    }

    public RandomAccessFile getFile() {
        return fileRef.get();
    }

    public final ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     Copies a section of one resident file storage to another.

     @param sourceStorage Source storage to copy from.
     @param sourcePosition Starting position of the section in the source storage.
     @param destStorage Destination storage to copy to.
     @param destPosition Starting position in the destination storage to paste the copied section.
     @param length The number of bytes to copy.
     */
    public static void copy(FileStorage sourceStorage, long sourcePosition, FileStorage destStorage, long destPosition, long length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (sourceStorage == null) {
            throw new ArgumentNullException("sourceStorage", "source storage is null.");
        }
        if (destStorage == null) {
            throw new ArgumentNullException("destStorage", "destination storage is null.");
        }
        // A zero-length storage rejects every position, including a zero-length copy at position
        // 0.
        if (sourcePosition < 0 || sourcePosition >= sourceStorage.privateLength) {
            throw new ArgumentOutOfRangeException("sourcePosition", "source position is outside the range of valid indexes for source storage.");
        }
        if (destPosition < 0 || destPosition >= destStorage.privateLength) {
            throw new ArgumentOutOfRangeException("destPosition", "destination position is outside the range of valid indexes for destination storage.");
        }
        if (sourcePosition + length > sourceStorage.privateLength) {
            throw new ArgumentOutOfRangeException("sourcePosition", "source position and length do not specify a valid section in source storage.");
        }
        if (destPosition + length > destStorage.privateLength) {
            throw new ArgumentOutOfRangeException("destPosition", "destination position and length do not specify a valid section in destination storage.");
        }
        if (length == 0) {
            return;
        }
        // A source whose file was never opened has no data to copy, so the destination is left as
        // it is.
        if (sourceStorage.fileRef.get() == null) {
            return;
        }
        if (destStorage.fileRef.get() == null) {
            destStorage.open();
        }
        final int chunkSize = FileStorage.copyChunkSize;
        // This value is computed but the loop below does not use it.
        int sourceChunkPos = (int)(sourcePosition / chunkSize) * chunkSize;
        final byte[] buffer = new byte[chunkSize];
        while (length > 0) {
            // The last chunk is shortened to the remaining length, so a 100000 byte copy maps
            // 65536 bytes and then 34464.
            final int size = (int)MathUtils.min(length, chunkSize);
            final ByteBuffer source = sourceStorage.mapRange(FileChannel.MapMode.READ_ONLY, sourcePosition, size);
            final ByteBuffer dest = destStorage.mapRange(FileChannel.MapMode.READ_WRITE, destPosition, size);
            source.get(buffer, 0, size);
            dest.put(buffer, 0, size);
            // Positions advance by the full chunk size and the loop ends when length reaches zero
            // or below.
            sourcePosition += FileStorage.copyChunkSize;
            destPosition += FileStorage.copyChunkSize;
            length -= chunkSize;
        }
    }

    /**
     Creates element store that supports only simple value types (and byte[]) using static buffers.

     @param elementType Information about element type. byte[] type also supported.
     @param pageCount Count of element store pages.
     @return Element store instance.
     */
    public final ElementStore createRecordStore(Class elementType, int pageCount) {
        // Opening here maps the whole recorded length before the store uses it.
        if (fileRef.get() == null) {
            open();
        }
        return new RecordStore(elementType, this, pageCount);
    }

    /**
     Creates element store that supports any element types using dynamic buffers.

     @param elementType Information about element type.
     @param <T>         Element type. byte[] also supported.
     @param options     Serialization options.
     @param growth      Specifies file growth in bytes that will be used to extend storage size.
     @return Element store instance.
     */
    public final <T> ElementStore createFormattedStore(Class elementType, com.belvovio.metadata.internal.vendor.common.core.internal.options.SerializationOptions options, long growth) {
        if (fileRef.get() == null) {
            open();
        }
        return new FormattedStore<T>(elementType, this, options, growth);
    }

    /**
     Changes storage size.

     @param newLength New storage length in bytes.
     */
    public final void setLength(long newLength) {
        // The new length is kept even when no file is open, so a later open maps the new size.
        privateLength = newLength;
        if (fileRef.get() == null) {
            return;
        }
        // Remapping at the new length is what extends the file on disk; the previous buffer is
        // replaced.
        buffer = mapWritable(fileRef.get().getChannel(), newLength);
    }

    @Override
    protected void releaseManagedResources() {
        // Taking the file out atomically makes a second release skip the close.
        RandomAccessFile file = fileRef.getAndSet(null);
        if (file != null) {
            buffer = null;
            try {
                file.close();
            }
            catch (IOException e) {
                // ignored. nothing to do.
            }
            Thread.yield();
        }
        // The file is removed even if it was never opened, as long as it exists on disk.
        if (FileUtils.exists(filePath)) {
            File f = new File(filePath);
            if (!f.delete()) {
                // could not delete now; remove the file when the JVM exits.
                Thread.yield();
                // Deletion can fail while mappings still hold the file, so removal is deferred to
                // JVM exit.
                f.deleteOnExit();

            }
        }
    }

    private void validatePath(String tempFileDir) {
        if (!DirectoryUtils.exists(tempFileDir)) {
            try {
                DirectoryUtils.create(tempFileDir);
            }
            catch (DirectoryNotFoundException e) {
                throw new StorageException(1, StringHelper.format("The following path is invalid: \"{0}\"", new Object[]{tempFileDir}), e);
            }
            catch (Throwable e) {
                throw StorageException.wrap(e);
            }
        }
    }

    /**
     * An empty directory falls back to the system temp path, then the temp environment variable,
     * then the parent of the working directory; relative paths are made absolute.
     */
    private String resolvePath(String tempFileDir) {
        if (StringHelper.isNullOrEmpty(tempFileDir)) {
            String tmp = PathUtils.getTempPath();
            if (StringHelper.isNullOrEmpty(tmp)) {
                tmp = System.getenv("temp");
            }
            if (StringHelper.isNullOrEmpty(tmp)) {
                return new File(".").getAbsoluteFile().getParent();
            }
            return new File(tmp).getAbsolutePath();
        }
        if (PathUtils.isPathRooted(tempFileDir)) {
            return tempFileDir;
        }
        return new File(tempFileDir).getAbsolutePath();
    }

    private void open() {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(filePath, "rw");
        }
        catch (FileNotFoundException e) {
            handleIoError(e);
            return;
        }

        boolean success = false;
        try {
            buffer = mapWritable(file.getChannel(), privateLength);
            // The new file is published only after mapping succeeds; any file it replaces is
            // closed.
            RandomAccessFile oldFile = fileRef.getAndSet(file);
            if (oldFile != null) {
                try {
                    oldFile.close();
                }
                catch (IOException e) {
                    // there is nothing we necessarily can do here, as this
                    // file has been already replaced in fileRef.
                }
            }
            success = true;
        }
        finally {
            // On a mapping failure the freshly opened file is closed and no file is left
            // published.
            if (!success) {
                try {
                    file.close();
                }
                catch (IOException e) {
                    // nothing to do here.
                }
                fileRef.set(null);
            }
        }
    }

    private ByteBuffer mapWritable(FileChannel channel, long size) {
        MappedByteBuffer result = null;
        try {
            // The size is masked to its low 32 bits, so lengths of 4 GiB and above map a smaller
            // region; 4294967296 maps 0 bytes.
            result = channel.map(FileChannel.MapMode.READ_WRITE, 0, size & 0xFFFFFFFFL);
        }
        catch (IOException e) {
            handleIoError(e);
        }
        catch (RuntimeException e) {
            handleIoError(e);
        }
        return result;
    }

    ByteBuffer mapRange(FileChannel.MapMode mode, long offset, long size) {
        MappedByteBuffer result = null;
        try {
            // Requires an open file; the same 32-bit mask applies to the mapped size.
            result = fileRef.get().getChannel().map(mode, offset, size & 0xFFFFFFFFL);
        }
        catch (IOException e) {
            handleIoError(e);
        }
        catch (RuntimeException e) {
            handleIoError(e);
        }
        return result;
    }

    /**
     * Always throws. Only access-type failures can be classified here; every other error gets code
     * -1 and is wrapped generically, so the disk-full branch is never reached from this code.
     */
    private void handleIoError(Throwable e) {
        // JVM does not provide the error code of the underlying IO error.
        int errorNumber = -1;
        String dirPath;
        if (e instanceof NonReadableChannelException ||
                e instanceof NonWritableChannelException ||
                e instanceof FileNotFoundException) {
            errorNumber = 5;    // access denied error.
        }
        Win32Exception win32Exception = new Win32Exception(errorNumber);
        switch (errorNumber) {
            case 5: // ERROR_ACCESS_DENIED
                dirPath = PathUtils.getDirectoryName(filePath);
                throw new StorageException(4, StringHelper.format("Access denied to directory \"{0}\"", new Object[]{dirPath}), win32Exception);
            case 112: // ERROR_DISK_FULL
                String rootPath = PathUtils.getPathRoot(filePath);
                throw new StorageException(3,
                        StringHelper.format("Not enough disk space on disk \"{0}\". {1} is required, but only {2} is available.",
                                new Object[]{rootPath,
                                DiskSpace.formatSize(privateLength),
                                DiskSpace.formatSize(DiskSpace.getAvailableFreeSpace(rootPath))}),
                        win32Exception);
        }

        throw StorageException.wrap(win32Exception);
    }
}

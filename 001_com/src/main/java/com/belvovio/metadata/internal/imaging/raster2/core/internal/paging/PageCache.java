/*
 * Owns one temporary backing file, named by a new GUID inside a resolved cache directory, and
 * hands out page accessors that store pages in it. The directory is resolved and created in the
 * constructor, but the file is opened only when the first accessor is created. The file's size
 * follows getLength, and setLength resizes it once it is open. The root FilePageHandle sits in an
 * atomic reference, createHandle derives positioned views from it, and disposal closes it and
 * deletes the file.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.paging;

import com.belvovio.metadata.internal.imaging.raster2.core.DisposableObject;
import com.belvovio.metadata.internal.imaging.raster2.core.flatarray.exceptions.FlatArrayException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.ComponentModel.HResultException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.IO.DriveNotFoundException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.IO.IOException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.io.DirectoryUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.io.FileStreams;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.io.PathUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.Guid;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.options.SerializationOptions;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.raster.TempFolderSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.concurrent.atomic.AtomicReference;

public class PageCache extends DisposableObject {

    private long length;
    private final String filePath;
    /**
     * Null until openFile runs, and again after disposal or a failed open; createHandle needs it
     * set.
     */
    private final AtomicReference<PageHandle> handle = new AtomicReference<>(null);

    public PageCache(String cacheDirectory, long size) {
        cacheDirectory = resolvePath(cacheDirectory);
        ensureDirectory(cacheDirectory);
        filePath = PathUtils.combine(cacheDirectory, Guid.newGuid().toString());
        // Only recorded here; the file gets this size when it is opened.
        this.length = size;
    }

    public final long getLength() {
        return length;
    }

    public final PageAccessor createSimpleAccessor(Class type, int length) {
        if (handle.get() == null) {
            openFile();
        }

        return new MappedArrayAccessor(type, this, length);
    }

    public final <T> PageAccessor createSerializingAccessor(Class type, SerializationOptions serializationOptions, long maxSize) {
        if (handle.get() == null) {
            openFile();
        }

        return new SerializingPageAccessor<T>(type, this, serializationOptions, maxSize);
    }

    public final void setLength(long length) {
        this.length = length;
        PageHandle handle = this.handle.get();
        if (handle == null) {
            return;
        }
        handle.setLength(length);
    }

    @Override
    protected void releaseManagedResources() {
        // getAndSet clears the reference first, so a second release does not close the handle
        // again.
        PageHandle fileHandle = this.handle.getAndSet(null);
        if (fileHandle != null) {
            fileHandle.close();

            Thread.yield();
        }

        if (FileStreams.exists(filePath)) {
            File file = new File(filePath);
            if (!file.delete()) {
                // When immediate deletion fails, the file is registered for deletion at JVM exit
                // instead.
                file.deleteOnExit();
            }
        }
    }

    private static void ensureDirectory(String path) {
        if (!DirectoryUtils.exists(path)) {
            try {
                DirectoryUtils.createDirectory(path);
            } catch (DriveNotFoundException ex) {
                throw new FlatArrayException(1, StringConcat.format("The following path is invalid: \"{0}\"", new Object[]{ path }), ex);
            } catch (Throwable x) {
                throw FlatArrayException.wrap(x);
            }
        }
    }

    /**
     * Empty input falls back in turn to the configured temp folder, the system temp path and the
     * temp environment variable, and last to the working directory (the parent of the absolute
     * form of "."). Rooted paths pass through unchanged and relative ones are made absolute
     * against the working directory.
     */
    private static String resolvePath(String path) {
        if (StringConcat.isNullOrEmpty(path)) {
            path = TempFolderSettings.getTempFolder();
            if (StringConcat.isNullOrEmpty(path)) {
                path = PathUtils.getTempPath();
                if (StringConcat.isNullOrEmpty(path)) {
                    path = System.getenv("temp");
                }
            }
            if (StringConcat.isNullOrEmpty(path)) {
                return new File(".").getAbsoluteFile().getParent();
            } else {
                return new File(path).getAbsolutePath();
            }
        }

        if (PathUtils.isPathRooted(path)) {
            return path;
        }

        return new File(path).getAbsolutePath();
    }

    private void openFile() {
        RandomAccessFile stream;
        boolean fail;
        try {
            // Mode rw creates the file if it is absent. fail stays true until the handle is
            // installed, so the finally block can undo a partial open.
            stream = new RandomAccessFile(this.filePath, "rw");
            fail = true;
        } catch (FileNotFoundException ex) {
            // A FileNotFoundException is turned by handleOpenError into a FlatArrayException
            // reporting access denied to the cache directory.
            handleOpenError(ex);
            return;
        }

        try {
            stream.setLength(this.length);
            // Any previous handle is swapped out and closed, with its close failures ignored.
            PageHandle old = handle.getAndSet(new FilePageHandle(stream));
            if (old != null) {
                try {
                    old.close();
                } catch (IOException2 ignored) {
                }
            }
            fail = false;
        } catch (IOException ex) {
            throw new IOException2(ex.getMessage(), ex);
        } finally {
            // On failure the stream is closed, the file is removed through
            // releaseManagedResources, and the handle is cleared before the exception propagates.
            if (fail) {
                try {
                    stream.close();
                    releaseManagedResources();
                } catch (IOException ignored) {
                }

                this.handle.set(null);
            }
        }
    }
    /**
     * Requires an open file. The view shares the root handle's stream and lock but has its own
     * position.
     */
    PageHandle createHandle(long position) {
        return new FilePageHandle((FilePageHandle) handle.get(), position);
    }

    private void handleOpenError(Throwable x) {
        int accessDeniedHResult = -1;

        // These three exception types take the access-denied branch with error code 4; any other
        // error is wrapped with code -1.
        if (   x instanceof NonReadableChannelException
            || x instanceof NonWritableChannelException
            || x instanceof FileNotFoundException) {
            accessDeniedHResult = 5;
        }

        HResultException ecode = new HResultException(accessDeniedHResult);
        if (accessDeniedHResult == 5) {
            throw new FlatArrayException(4, StringConcat.format("Access denied to directory \"{0}\"", new Object[] {
                    PathUtils.getDirectoryName(this.filePath) }), ecode);
        }
        throw FlatArrayException.wrap(ecode);
    }
}

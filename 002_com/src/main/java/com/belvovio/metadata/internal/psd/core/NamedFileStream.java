package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.psd.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.psd.core.internal.fileio.FileOperations;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.psd.core.system.io.FileStream;

/// <summary>
/// Provides a file stream that also stores the filename.
/// </summary>
public final class NamedFileStream extends RandomAccessStream {
    private final boolean deleteOnDispose;
    private final String fileName;
    private boolean pendingDelete;
    private NamedFileStream(FileStream stream, boolean existingFile, boolean deleteOnDispose, boolean canRead, boolean canWrite) {
        super(stream, canRead, canWrite);

        // The field named deleteOnDispose gets existingFile, and pendingDelete gets the
        // deleteOnDispose argument. Deletion needs both to be true.
        this.deleteOnDispose = existingFile;
        this.pendingDelete = deleteOnDispose;

        this.fileName = stream.getName();
    }

    /// <summary>
    /// Gets the name of the file.
    /// </summary>
    public final String getFileName() {
        // The name is unavailable once disposed, so CachedStreamBase.getName throws on a disposed
        // source.
        verifyNotDisposed();
        return this.fileName;
    }

    /// <summary>
    /// Opens an existing file and returns associated read-only stream.
    /// </summary>
    /// <param name="fileLocation">The path to the file to open</param>
    /// <param name="deleteOnDispose">True if needs to remove the file on dispose.</param>
    public static NamedFileStream open(String fileLocation, boolean deleteOnDispose) {
        return create(fileLocation, deleteOnDispose, false);
    }

    /// <summary>
    /// Creates new instance of NamedFileStream
    /// </summary>
    /// <param name="fileLocation">The path to the file</param>
    /// <param name="deleteOnDispose">True if needs to remove the file on dispose.</param>
    /// <param name="canWrite">Flag indicating that write operations are allowed.</param>
    static NamedFileStream create(String fileLocation, boolean deleteOnDispose, boolean canWrite) {
        if (StringFormatter.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException("fileLocation");
        }

        FileStream stream = FileOperations.open(fileLocation, 2, 3, 3);
        // Files opened here always pass existingFile true, so deletion depends only on the
        // deleteOnDispose argument.
        return new NamedFileStream(stream, true, deleteOnDispose, true, canWrite);
    }

    /// <summary>
    /// Hook invoked after the stream is disposed.
    /// </summary>
    @Override
    protected void afterStreamDisposed() {
        // Runs after the underlying stream is closed, so the file is no longer held open when it
        // is deleted. Clearing pendingDelete keeps a second call from deleting again.
        if (this.deleteOnDispose && this.pendingDelete) {
            FileOperations.delete(this.fileName);
            this.pendingDelete = false;
        }

        super.afterStreamDisposed();
    }

}

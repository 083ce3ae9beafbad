package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;

/// <summary>
/// Class which purpose is to distinguish streams based on files
/// </summary>
/// <seealso cref="OffsetStream" />
public final class FileBackedStream extends OffsetStream {
    /**
     * Only explicitly created streams may be marked temporary and are deleted when disposed.
     */
    private final boolean explicitlyCreated;
    private final String filePath;
    private boolean temporary;

    /// <summary>
    /// Initializes a new instance of the <see cref="FileBackedStream" /> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <param name="explicitlyCreated">Determines whether stream was created explicitly.</param>
    /// <param name="temporary">Determines whether file is temporary.</param>
    /// <param name="owns">Determines whether this stream owns the file stream.</param>
    private FileBackedStream(FileStream2 stream, boolean explicitlyCreated, boolean temporary, boolean owns) {
        super(stream, owns);
        this.explicitlyCreated = explicitlyCreated;
        this.temporary = temporary;
        // The path is captured at construction, so getFilePath and validateDestination keep
        // working from it without asking the stream again.
        this.filePath = stream.getPath();
    }

    /// <summary>
    /// Gets a value indicating whether the file is temporary.
    /// </summary>
    public boolean isTemporary() {
        checkNotDisposed();
        return temporary;
    }

    /// <summary>
    /// Marks the stream with specified exclusivity status.
    /// </summary>
    /// <param name="isTemporary">if set to <c>true</c> stream is temporary.</param>
    public void setTemporary(boolean isTemporary) {
        checkNotDisposed();
        requireExplicit();
        this.temporary = isTemporary;
    }

    /// <summary>
    /// Gets a value indicating whether stream was explicitly created.
    /// </summary>
    public boolean isExplicitlyCreated() {
        checkNotDisposed();
        return explicitlyCreated;
    }

    /// <summary>
    /// Gets the filepath of current stream.
    /// </summary>
    public String getFilePath() {
        checkNotDisposed();
        return filePath;
    }

    /// <summary>
    /// Unwraps the specified byte stream returning the base stream.
    /// </summary>
    /// <param name="stream">The stream to unwrap.</param>
    /// <returns>The underlying stream or <c>null</c>.</returns>
    public static DataStream unwrap(FileBackedStream stream) {
        DataStream result = null;
        if (stream != null)
            result = stream.getBaseStream();
        return result;
    }

    /// <summary>
    /// Unwraps the file stream of the specified byte stream.
    /// </summary>
    /// <param name="stream">The specified stream.</param>
    /// <returns>The file stream or <c>null</c>.</returns>
    public static FileStream2 unwrapFile(FileBackedStream stream) {
        FileStream2 result = null;
        if (stream != null)
            result = (FileStream2) stream.getBaseStream();
        // The cast succeeds because every constructor takes a FileStream2 as the base stream.
        return result;
    }

    /// <summary>
    /// Creates the file-backed stream.
    /// </summary>
    /// <param name="fileLocation">The file location to open.</param>
    /// <param name="temporary">if set to <c>true</c> the file is temporary.</param>
    /// <returns>File-backed stream.</returns>
    static FileBackedStream createFile(String fileLocation, boolean temporary) {
        if (StringHelper.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException("fileLocation");
        }

        // The stream owns the file, is explicitly created, and its temporary flag decides whether
        // the file is deleted when it is disposed.
        return new FileBackedStream(FileUtils.openStream(fileLocation),
                true, temporary, true);
    }

    /// <summary>
    /// Opens a file-backed stream which is not marked as explicitly created.
    /// </summary>
    /// <param name="fileLocation">The location of the file.</param>
    /// <returns>The file-backed stream.</returns>
    static FileBackedStream createTemporary(String fileLocation) {
        if (StringHelper.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException("fileLocation");
        }

        // This stream is not explicitly created, so it is never deleted on dispose and
        // setTemporary rejects it.
        return new FileBackedStream(FileUtils.openStream(fileLocation, 3),
                false, false, true);
    }

    @Override
    protected void onDisposed() {
        // The flag is cleared after deletion so that a second call does not try to delete the file
        // again.
        if (explicitlyCreated && temporary) {
            FileUtils.deleteFile(this.filePath);
            temporary = false;
        }
        super.onDisposed();
    }

    @Override
    public void validateDestination(DataStream destinationStream) {
        FileStream2 fileDestination = TypeCast.tryCast(destinationStream, FileStream2.class);
        if (fileDestination != null) {
            // The paths are compared case-insensitively after lowering them in the current locale,
            // so two spellings of the same file in different letter case are treated as the same
            // destination.
            if (StringHelper.equalsNullSafe(StringHelper.toLowerCurrent(fileDestination.getPath()),
                    StringHelper.toLowerCurrent(filePath))) {
                throw new ArgumentException("Saving to the same stream is not allowed.");
            }
        }

        super.validateDestination(destinationStream);
    }

    private void requireExplicit() {
        if (!explicitlyCreated)
            throw new IllegalStateException("The stream was not created explicitly and cannot be marked as temporal or persistent.");
    }
}

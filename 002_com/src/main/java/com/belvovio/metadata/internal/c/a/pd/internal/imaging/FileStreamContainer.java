package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileStreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

/**
 * Represents file stream container.
 */
public final class FileStreamContainer extends StreamContainer {
    /**
     * True only for files made by createFileStreamInternal; it gates both setTemporal and deletion
     * on dispose.
     */
    private final boolean created;
    private final String filePath;
    /**
     * Cleared after the file is deleted so it reads false afterwards.
     */
    private boolean temporal;

    private FileStreamContainer(FileStream stream, boolean streamCreated, boolean streamTemporal, boolean ownStream) {
        this(stream, streamCreated, streamTemporal, ownStream, false);
    }

    private FileStreamContainer(FileStream stream, boolean streamCreated, boolean streamTemporal, boolean ownStream,
            boolean overwriteIfExist) {
        super(stream, ownStream, overwriteIfExist);
        this.created = streamCreated;
        this.temporal = streamTemporal;
        // Captured once from the stream name; used for deletion and the same-file check.
        this.filePath = stream.getName();
    }

    /**
     * Gets the value which defines whether file should be deleted on container disposing. On disposing the container created file removed
     * automatically if IsTemporal was set to <c>true</c>, but if IsTemporal was set to <c>false</c> by the user, file deletion should be
     * performed manually.
     */
    public boolean isTemporal() {
        // Every accessor throws once the container is disposed.
        checkNotDisposed();
        return temporal;
    }

    /**
     * Sets the value which defines whether file should be deleted on container disposing. On disposing the container created file
     * removed automatically if IsTemporal was set to <c>true</c>, but if IsTemporal was set to <c>false</c> by the user, file deletion
     * should be performed manually.
     * @param value If set to <c>true</c>.
     */
    public void setTemporal(boolean value) {
        checkNotDisposed();
        // A container that opened an existing file cannot be marked temporal.
        requireCreated();
        temporal = value;
    }

    /**
     * Gets the value which defines whether file created by the container.
     */
    public boolean isCreated() {
        checkNotDisposed();
        return created;
    }

    /**
     * Gets the file path.
     */
    public String getFilePath() {
        checkNotDisposed();
        return filePath;
    }

    /**
     * Returns null for a null container.
     */
    public static Stream to_Stream(FileStreamContainer _this) {
        Stream result = null;
        if (_this != null) {
            result = _this.getBaseStream();
        }
        return result;
    }

    public static FileStream to_FileStream(FileStreamContainer _this) {
        FileStream result = null;
        if (_this != null) {
            result = (FileStream)_this.getBaseStream();
        }
        return result;
    }

    /**
     * Creates the new file with the specified path and represents a new container instance; if the file exists, it is overwritten.
     * @param fileLocation The file path.
     * @param temporal If set to <c>true</c> file removed by container disposing.
     * @return The new file stream container
     */
    public static FileStreamContainer createFileStream(String fileLocation, boolean temporal) {
        // Passes overwriteIfExist as false to the base constructor.
        return createFileStreamInternal(fileLocation, temporal, false);
    }

    static FileStreamContainer createFileStreamInternal(String fileLocation, boolean temporal, boolean overwriteIfExist) {
        // An empty path is rejected with the same ArgumentNullException as null.
        if (StringUtils.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException("fileLocation");
        }

        final FileStream fileStream = FileStreamFactory.create(fileLocation, 2, 3, 3);
        // Marked as created and owning its stream, so a temporal file is deleted on dispose.
        return new FileStreamContainer(fileStream, true, temporal, true, overwriteIfExist);
    }

    /**
     * Opens the file with the specified path and represents a new container instance.
     * @param fileLocation The file path.
     * @return The opened file stream container
     */
    public static FileStreamContainer openFileStream(String fileLocation) {
        return openFileStreamInternal(fileLocation, false);
    }

    static FileStreamContainer openFileStreamInternal(String fileLocation, boolean append) {
        if (StringUtils.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException("fileLocation");
        }
        final FileStream fileStream = FileStreamFactory.create(fileLocation, 3, 3, 3);
        // Not created and not temporal, so disposal never deletes an opened file.
        return new FileStreamContainer(fileStream, false, false, true, append);
    }

    /**
     * Deletes the file if it was created by the container and is temporal.
     */
    @Override
    protected void onDisposed() {
        // The file is removed before base disposal runs, and temporal is reset so deletion happens
        // once.
        if (this.created && this.temporal) {
            FileStreamFactory.deleteFile(this.filePath);
            this.temporal = false;
        }

        super.onDisposed();
    }

    @Override
    void onPrepareDestination(Stream destination) {
        FileStream fileStream = TypeHelper.tryCast(destination, FileStream.class);
        if (fileStream != null) {
            // Paths are compared after normalization, so writing into the container's own file is
            // refused; destinations that are not file streams skip this check.
            if (StringUtils.equals(StringUtils.normalizePath(fileStream.getName()),
                StringUtils.normalizePath(this.filePath))) {
                throw new FrameworkException("Saving to the same stream is not allowed.");
            }
        }

        super.onPrepareDestination(destination);
    }

    private void requireCreated() {
        if (!this.created) {
            throw new FrameworkException(
                "The stream was not created explicitly and cannot be marked as temporal or persistent.");
        }
    }

}

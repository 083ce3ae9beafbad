package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.text.FileStream2;
import com.belvovio.metadata.internal.c.a.n.internal.text.FileStreams;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.c.a.n.internal.text.NormalizedPath;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Represents image backed by underlying data stream.
 */
public abstract class StreamBackedImage extends DisposableResource {
    /**
     * Gets the underlying stream.
     *
     * @return The underlying stream.
     */
    public SubStream getStream() {
        return stream;
    }

    private SubStream stream;

    public void setStream(SubStream value) {
        // A null stream is refused here. Only disposal clears the field afterwards.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        try {
            // The stream is assigned in finally, so it is replaced even when the hook throws. The
            // exception still propagates after the assignment.
            beforeStreamSet(value);
        }
        finally {
            stream = value;
        }
    }


    /**
     * Called when the underlying image is about to be replaced.
     *
     * @param replacementStream The replacement stream.
     */
    protected void beforeStreamSet(SubStream replacementStream) {
    }


    /**
     * Defines if image can be written to the same stream it's read from.
     *
     * @return {@code true} if image can be written to the same stream it's read from,
     * {@code false} otherwise.
     */
    public abstract boolean canWriteInPlace();

    /**
     * Applies pending changes to internal bitmaps to get ready for image saving operation.
     */
    public abstract void prepareSave();

    /**
     * Updates underlying stream with current image content.
     */
    public void save() {
        throwIfDisposed();

        if (stream == null) {
            throw new IllegalStateException("Cannot perform save operation when underlying stream is not defined.");
        }

        // The write restarts at the beginning of the base stream, overwriting the current content
        // in place.
        stream.rewind();

        saveTo(stream.getBaseStream());
    }

    /**
     * Updates underlying stream with current image content and copies data to the
     * specified stream.
     *
     * @param targetStream The target stream.
     */
    public void saveTo(ImageOutput targetStream) {
        throwIfDisposed();

        // When the target is this image's own backing stream and the format cannot write in place,
        // pending data is first prepared from the stream. The position is then restored so the
        // write starts where the caller left it.
        if (stream != null && targetStream == stream.getBaseStream() && !canWriteInPlace()) {
            long position = targetStream.getPosition();
            prepareSave();
            targetStream.setPosition(position);
        }

        attachStream(targetStream);
    }

    /**
     * Attaches the specified stream to the given image.
     *
     * @param targetStream The target stream.
     */
    protected abstract void attachStream(ImageOutput targetStream);

    /**
     * Saves the image to the specified file.
     *
     * @param targetFilePath Target file path.
     */
    public void saveToFile(String targetFilePath) {
        throwIfDisposed();

        // Writing to the file already backing this image reuses its open stream instead of
        // creating the file a second time.
        if (isSameFile(targetFilePath)) {
            stream.rewind();
            saveTo(stream.getBaseStream());
        } else {
            // The new file stream is owned here and always disposed, even when saving fails.
            final FileStream2 outputStream = FileStreams.create(targetFilePath);

            try {
                saveTo(outputStream);
            } finally {
                if (outputStream != null) {
                    outputStream.dispose();
                }
            }
        }
    }

    /**
     * Saves the image to the specified file.
     *
     * @param targetFilePath Target file path.
     * @param overwriteFile  When {@code true} overwrites target file, otherwise appends data to existing file.
     */
    public void saveToFileWithFlag(String targetFilePath, boolean overwriteFile) {
        throwIfDisposed();

        if (isSameFile(targetFilePath)) {
            if (overwriteFile) {
                stream.rewind();
            } else {
                // Seeking to offset 0 from the end (origin 2) makes the save append after the
                // existing content.
                stream.seek(0L, 2);
            }

            saveTo(stream.getBaseStream());
        } else if (!overwriteFile && FileStreams.exists(targetFilePath)) {
            FileStream2 outputStream = FileStreams.openExisting(targetFilePath);

            try {
                saveTo(outputStream);
            } finally {
                if (outputStream != null) {
                    outputStream.dispose();
                }
            }
        } else {
            final FileStream2 outputStream = FileStreams.create(targetFilePath);

            try {
                saveTo(outputStream);
            } finally {
                if (outputStream != null) {
                    outputStream.dispose();
                }
            }
        }
    }

    /**
     * Disposes managed sources.
     */
    @Override
    protected void disposeManaged() {
        // The field is cleared after disposal, so later calls find no stream and a second dispose
        // skips it.
        if (stream != null) {
            stream.dispose();
            stream = null;
        }

        super.disposeManaged();
    }

    private boolean isSameFile(String otherFilePath) {
        // Only a stream that is a RasterImage2 carries a file path. Any other stream is never
        // treated as the same file, even if it is.
        boolean equal = false;

        // Check if both streams are referencing the same file
        if (stream instanceof RasterImage2) {
            RasterImage2 fileImage = Arithmetic.cast(stream, RasterImage2.class);
            NormalizedPath thisFsPath = new NormalizedPath(fileImage.getFilePath());
            NormalizedPath otherFsPath = new NormalizedPath(otherFilePath);
            // Both paths are normalized to full paths first, so relative and absolute spellings of
            // one file compare equal.
            equal = StringUtils.areEqual(thisFsPath.getFullPath(), otherFsPath.getFullPath());
        }

        return equal;
    }
}

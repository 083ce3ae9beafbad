package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.NormalizedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;

/**
 * Represents base class for image with root stream.
 */
public abstract class StreamImage extends DisposableBase {

    /**
     * Image original stream.
     */
    private OffsetStream stream;

    /**
     * Gets the image data stream.
     *
     * @return Image data stream.
     */
    public OffsetStream getStream() {
        return this.stream;
    }

    /**
     * Sets the image data stream.
     *
     * @param value Stream instance.
     */
    public void setStream(OffsetStream value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The hook sees the new stream while the field still holds the old one. The finally block
        // assigns the value even when the hook throws.
        try {
            this.onStreamChanged(value);
        } finally {
            this.stream = value;
        }
    }

    public abstract boolean canSaveInPlace();

    public abstract void writeToStream();

    /**
     * Saves image based on underlying stream.
     */
    public void save() {
        this.checkNotDisposed();
        if (this.stream == null) {
            throw new IllegalStateException("Cannot perform save operation when underlying stream is not defined.");
        }

        // Rewinding makes the save write from the start of the source stream, over the original
        // data.
        this.stream.rewind();
        this.save(this.stream.getBaseStream());
    }

    /**
     * Saves image to specified stream.
     *
     * @param stream Output stream.
     */
    public void save(DataStream stream) {
        this.checkNotDisposed();
        // When writing back into its own source and the format cannot save in place, the image is
        // first written out via writeToStream. The position is then restored so saveTo starts
        // where the caller left the stream.
        if (this.stream != null && stream == this.stream.getBaseStream() && !this.canSaveInPlace()) {
            long pos = stream.getPosition();
            this.writeToStream();
            stream.setPosition(pos);
        }

        this.saveTo(stream);
    }

    /**
     * Save image to stream.
     *
     * @param stream Output stream.
     */
    protected abstract void saveTo(DataStream stream);

    /**
     * Saves image to file.
     *
     * @param fileName Name of the file.
     */
    public void save(String fileName) {
        this.checkNotDisposed();
        // Saving to the file the image came from reuses the open stream instead of opening a
        // second handle on the same file.
        if (isSameFile(fileName)) {
            this.stream.rewind();
            save(this.stream.getBaseStream());
        } else {
            FileStream2 stream = FileUtils.openStream(fileName);
            try {
                save(stream);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }

    /**
     * Saves image to file.
     *
     * @param fileName Name of the file.
     * @param rewind   Move underlying stream to beginning position.
     */
    public void save(String fileName, boolean rewind) {
        this.checkNotDisposed();
        if (isSameFile(fileName)) {
            if (rewind) {
                this.stream.rewind();
            } else {
                // Seeking with origin 2 moves to the end, so the output follows the existing
                // content.
                this.stream.seek(0L, 2);
            }

            this.save(this.stream.getBaseStream());
        } else {
            // An existing file that is not rewound is opened with openCreate; every other case
            // uses openStream.
            if (!rewind && FileUtils.fileExists(fileName)) {
                FileStream2 stream = FileUtils.openCreate(fileName);
                try {
                    save(stream);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } else {
                FileStream2 stream = FileUtils.openStream(fileName);
                try {
                    save(stream);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
        }
    }

    /**
     * Releases any managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // The image owns its stream and disposes it; the field is cleared so a later save fails
        // the null check.
        if (this.stream != null) {
            this.stream.dispose();
            this.stream = null;
        }

        super.releaseManagedResources();
    }

    /**
     * Handles stream changing.
     *
     * @param value Value.
     */
    protected void onStreamChanged(OffsetStream value) {
    }

    /**
     * Determines whether passed file and stream are associated with the same file.
     *
     * @param fileName File name.
     * @return True if file associated with the given name and with underlying stream are the same.
     */
    private boolean isSameFile(String fileName) {
        boolean isSameFile = false;
        // Only file-backed streams can match. Both paths are normalized so that different
        // spellings of the same file compare equal.
        if (this.stream instanceof FileBackedStream) {
            FileBackedStream fileBackedStream = ValueConverter.tryCast(this.stream, FileBackedStream.class);
            NormalizedPath currentPath = new NormalizedPath(fileBackedStream.getFilePath());
            NormalizedPath objPath = new NormalizedPath(fileName);
            isSameFile = StringHelper.equalsNullSafe(currentPath.getNormalized(), objPath.getNormalized());
        }

        return isSameFile;
    }
}

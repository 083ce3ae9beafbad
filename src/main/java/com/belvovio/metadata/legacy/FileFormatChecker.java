package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;

import java.io.Closeable;
import java.io.InputStream;

/**
 * Checks file format.
 */
@Deprecated
public final class FileFormatChecker implements com.belvovio.metadata.internal.c.a.ms.e.R, Closeable {
    static {
        j.initialize();
    }

    private com.belvovio.metadata.internal.c.a.ms.e.g.p stream;
    private String extension;
    private boolean disposeStream;

    /**
     * Initializes a new instance of the FileFormatChecker class with specified stream.
     * The stream must be in position where the data to be read.
     *
     * @param stream The stream with specified document.
     */
    public FileFormatChecker(InputStream stream) {
        this(stream, null, false);
    }

    FileFormatChecker(InputStream input, String path, boolean shouldDispose) {
        iK.g(input, "input");
        initialize(com.belvovio.metadata.internal.c.a.ms.e.g.p.C(input), path, shouldDispose);
    }

    FileFormatChecker(com.belvovio.metadata.internal.c.a.ms.e.g.p input, String path, boolean shouldDispose) {
        initialize(input, path, shouldDispose);
    }

    /**
     * Initializes a new instance of the FileFormatChecker class with specified path to file.
     *
     * @param filePath The path to file.
     */
    public FileFormatChecker(String filePath) {
        // This stream is opened by this checker, so it is flagged to be disposed along with it.
        this(new com.belvovio.metadata.internal.c.a.ms.e.g.FileStream(filePath, 3, 1), filePath, true);
    }

    @Override
    public final void close() {
        dispose();
    }

    /**
     * Gets a type of document.
     *
     * @return The recognized document type, or 0 if it is unknown.
     */
    public final int getDocumentType() {
        // The extension is only a hint: its type is returned only if that format also accepts the
        // stream content.
        if (this.extension != null) {
            int type = ExtensionDocumentTypes.forExtension(this.extension);
            if (type != 0) {
                ContentDetector format = ContentDetectors.getDetector(type);
                if (format != null && format.detect(this.stream)) {
                    return type;
                }
            }
        }

        // try to recognize format blindly
        int[] types = getCandidateTypes();
        for (int i = 0, length = types.length; i < length; i++) {
            int type = types[i];
            ContentDetector format = ContentDetectors.getDetector(type);
            if (format != null && format.detect(this.stream)) {
                return type;
            }
        }
        return 0;
    }

    /**
     * Recognizes format of unknown file from stream and compare it with expected format.
     *
     * @param documentType A value of {@link DocumentType} enumeration.
     * @return true if format is corresponded; otherwise, false.
     * @see DocumentType
     */
    public final boolean verifyFormat(final int documentType) {
        ContentDetector format = ContentDetectors.getDetector(documentType);
        if (format == null) {
            return false;
        }
        return format.detect(this.stream);
    }

    @Override
    public final void dispose() {
        // Closing twice is harmless for streams not owned here; owned ones get dispose called
        // again.
        if (this.disposeStream && this.stream != null) {
            this.stream.dispose();
        }
    }

    private void initialize(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, String path, boolean shouldDispose) {
        iK.g(stream, "stream");
        // Probing several formats in turn needs a stream that can be repositioned, so non-seekable
        // input is refused up front.
        if (!stream.canSeek()) {
            throw new ArgumentException("Stream should be seekable", "stream");
        }
        // Streams handed in by callers stay open; only ones opened here are disposed.
        this.disposeStream = shouldDispose;
        this.stream = stream;
        if (path == null) {
            this.extension = getStreamExtension(stream);
        } else {
            this.extension = com.belvovio.metadata.internal.c.a.ms.e.g.Path.getExtension(path);
        }
    }

    // only file streams carry a name to take the extension from
    final String getStreamExtension(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        // Reads the stored stream field rather than the parameter; initialize sets the field
        // before calling this.
        com.belvovio.metadata.internal.c.a.ms.e.g.FileStream file = com.belvovio.metadata.internal.c.a.ms.c.c.as(this.stream,
                com.belvovio.metadata.internal.c.a.ms.e.g.FileStream.class);
        if (file == null) {
            return null;
        }

        return com.belvovio.metadata.internal.c.a.ms.e.g.Path.getExtension(file.getName());
    }

    final int[] getCandidateTypes() {
        com.belvovio.metadata.internal.c.a.ms.e.SystemArray types = com.belvovio.metadata.internal.c.a.ms.e.D.getValues(com.belvovio.metadata.internal.c.a.ms.c.c.C(DocumentType.class));
        // type 23 is tried first, types 26, 21 and 11 are tried last
        ItemList<Integer> formats = new ItemList<Integer>();
        // Order matters because the first accepting format wins; the type ids skipped below are
        // probed only after all others.
        formats.add(23);
        for (int i = 0; i < types.getLength(); i++) {
            int type = ((Long) types.getValue(i)).intValue();
            if (type == 11 || type == 26 || type == 21 || type == 23) {
                continue;
            }

            formats.add(type);
        }
        formats.add(26);
        formats.add(21);
        formats.add(11);

        return BoxedArrays.toIntArray(formats);
    }
}

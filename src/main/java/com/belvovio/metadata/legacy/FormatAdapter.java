package com.belvovio.metadata.legacy;

/**
 * A source of {@link MetadataUtility}: a file path or a stream, opened as a format through
 * {@link FormatFactory}.
 */
final class FormatAdapter {
    private final String sourcePath;
    private final com.belvovio.metadata.internal.c.a.ms.e.g.p source;

    FormatAdapter(String path) {
        this.sourcePath = path;
        this.source = null;
    }

    FormatAdapter(com.belvovio.metadata.internal.c.a.ms.e.g.p source) {
        this.sourcePath = null;
        this.source = source;
    }

    static FormatAdapter fromStream(java.io.InputStream stream) {
        return new FormatAdapter(com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream));
    }

    /** The file path, or null for a stream source. */
    String getSourcePath() {
        return sourcePath;
    }

    /** The source recognized as a format, or null when its format is unknown. */
    FormatBase openFormat() {
        if (sourcePath != null) {
            return FormatFactory.recognizeFormat(sourcePath);
        }
        return FormatFactory.recognizeFormat(StreamAdapter.toInputStream(source));
    }
}

package com.belvovio.metadata.legacy;

/**
 * Picks the comparer for two formats of one type.
 */
final class ComparerFactory {
    private ComparerFactory() {
    }

    /** {@link ExifTagComparer} for formats with EXIF tags, {@link PropertyComparer} for formats with document properties. */
    static PropertyComparer create(FormatBase inputFormat, FormatBase secondFormat) {
        if (inputFormat instanceof IExif) {
            return new ExifTagComparer(inputFormat, secondFormat);
        }
        if (inputFormat instanceof IDocumentFormat) {
            return new PropertyComparer(inputFormat, secondFormat);
        }
        throw new com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException("Could not compare documents of this type");
    }
}

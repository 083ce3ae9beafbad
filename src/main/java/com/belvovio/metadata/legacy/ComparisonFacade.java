package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Static entry points that compare the metadata or Exif tags of two documents.
 */
@Deprecated
public class ComparisonFacade {

    /**
     * Compares the metadata of two documents of the same type.
     *
     * @param inputFilePath  Input file path
     * @param secondFilePath Second file path
     * @param searchType     Type of search: 0 - difference between input documents, 1 - intersection between input documents
     * @return Compared metadata properties, or null if there is no result.
     */
    public static MetadataPropertyCollection compareDocuments(String inputFilePath, String secondFilePath, int searchType) {
        // Both paths are wrapped and opened by the shared helper, which also disposes of them.
        return ComparisonFacade.compareFormats(new FormatAdapter(inputFilePath), new FormatAdapter(secondFilePath), searchType);
    }

    /**
     * Compares the metadata of two documents of the same type.
     *
     * @param inputStream  Input document stream
     * @param secondStream Second document stream
     * @param searchType   Type of search: 0 - difference between input documents, 1 - intersection between input documents
     * @return Compared metadata properties, or null if there is no result.
     */
    public static MetadataPropertyCollection compareDocuments(InputStream inputStream, InputStream secondStream, int searchType) {
        // The stream overloads go through the same helper as the path overloads, so type checks,
        // license checks and disposal are the same.
        return ComparisonFacade.compareFormats(FormatAdapter.fromStream(inputStream), FormatAdapter.fromStream(secondStream), searchType);
    }

    /**
     * Compares Exif tags of two documents; both documents must implement the IExif interface.
     *
     * @param inputFilePath  Input file path
     * @param secondFilePath Second file path
     * @param searchType     Type of search: 0 - difference between input documents, 1 - intersection between input documents
     * @return Compared tags, or null if there is no result.
     */
    public static TiffTag[] compareExifTags(String inputFilePath, String secondFilePath, int searchType) {
        return ComparisonFacade.compareExifTagsOf(new FormatAdapter(inputFilePath), new FormatAdapter(secondFilePath), searchType);
    }

    /**
     * Compares Exif tags of two documents; both documents must implement the IExif interface.
     *
     * @param inputStream  Input document stream
     * @param secondStream Second document stream
     * @param searchType   Type of search: 0 - difference between input documents, 1 - intersection between input documents
     * @return Compared tags, or null if there is no result.
     */
    public static TiffTag[] compareExifTags(InputStream inputStream, InputStream secondStream, int searchType) {
        return ComparisonFacade.compareExifTagsOf(FormatAdapter.fromStream(inputStream), FormatAdapter.fromStream(secondStream), searchType);
    }

    /**
     * Nested try blocks release the comparer first, then the second format, then the input format,
     * which is the reverse of the order they were created in. If opening the second source fails,
     * the first is still disposed.
     */
    private static MetadataPropertyCollection compareFormats(FormatAdapter inputSource, FormatAdapter secondSource, int searchType) {
        FormatBase inputFormat = inputSource.openFormat();
        try {
            FormatBase secondFormat = secondSource.openFormat();
            try {
                // Documents of different format types are rejected before the license check, so a
                // type mismatch gives this error even without a license.
                if (inputFormat.getType() != secondFormat.getType()) {
                    throw new com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException("Could not compare document of different types");
                }

                // The license check runs only after both documents have loaded.
                if (!((dZ) com.belvovio.metadata.core.ServiceLocator.resolve(com.belvovio.metadata.internal.c.a.ms.c.c.C(dZ.class))).isLicensed()) {
                    throw com.belvovio.metadata.core.LicenseMessages.couldNotCompareException();
                }

                PropertyComparer comparer = ComparerFactory.create(inputFormat, secondFormat);
                try {
                    // Returns null when the comparer result is not the expected collection type.
                    ComparisonResult result = com.belvovio.metadata.internal.c.a.ms.c.c.as(comparer.compare(searchType, true), ComparisonResult.class);
                    // A null result is passed on to the caller as null, which matches the
                    // documented "no result".
                    return result != null ? result.getProperties() : null;
                } finally {
                    if (comparer != null) {
                        comparer.dispose();
                    }
                }
            } finally {
                if (secondFormat != null) {
                    secondFormat.dispose();
                }
            }
        } finally {
            if (inputFormat != null) {
                inputFormat.dispose();
            }
        }
    }

    /**
     * Same structure as compareFormats, but it requires both documents to expose IExif instead of
     * having the same format type.
     */
    private static TiffTag[] compareExifTagsOf(FormatAdapter inputSource, FormatAdapter secondSource, int searchType) {
        FormatBase inputFormat = inputSource.openFormat();
        try {
            FormatBase secondFormat = secondSource.openFormat();
            try {
                IExif inputExif = com.belvovio.metadata.internal.c.a.ms.c.c.as(inputFormat, IExif.class);
                IExif otherExif = com.belvovio.metadata.internal.c.a.ms.c.c.as(secondFormat, IExif.class);
                // Fails if either document lacks Exif support; documents of different types are
                // allowed here.
                if (inputExif == null || otherExif == null) {
                    throw new com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException("Compared formats should implement IExif interface");
                }

                if (!((dZ) com.belvovio.metadata.core.ServiceLocator.resolve(com.belvovio.metadata.internal.c.a.ms.c.c.C(dZ.class))).isLicensed()) {
                    throw com.belvovio.metadata.core.LicenseMessages.couldNotCompareException();
                }

                PropertyComparer comparer = new ExifTagComparer(inputFormat, secondFormat);
                try {
                    ExifTagComparisonResult result = com.belvovio.metadata.internal.c.a.ms.c.c.as(comparer.compare(searchType, true), ExifTagComparisonResult.class);
                    // The tags are copied into a new TiffTag array, or null is returned when there
                    // is no result.
                    return result != null ? result.getTags().toArrayOf(new TiffTag[0]) : null;
                } finally {
                    if (comparer != null) {
                        comparer.dispose();
                    }
                }
            } finally {
                if (secondFormat != null) {
                    secondFormat.dispose();
                }
            }
        } finally {
            if (inputFormat != null) {
                inputFormat.dispose();
            }
        }
    }

}

package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

/**
 * Implements 7Zip archive format handler
 */
class SevenZipFormatHandler extends FileFormatHandler {
    /**
     * Gets supported file format
     *
     * @return Supported file format
     */
    @Override
    FileFormat getFileFormat() {
        return FileFormat.SevenZip;
    }

    /**
     * Creates a new instance of 7-Zip root package
     *
     * @param stream      A stream to read the file from
     * @param loadOptions LoadOptions used to open the file
     * @return A new instance of 7-Zip root package
     */
    @Override
    protected RootMetadataPackage createRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions loadOptions) {
        // An empty stream yields no root package instead of a 7-Zip parse attempt.
        if (stream.getLength() == 0)
            return null;

        return new SevenZipRootPackage(stream, loadOptions);
    }
}

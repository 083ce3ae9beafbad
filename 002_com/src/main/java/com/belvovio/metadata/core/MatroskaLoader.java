/*
 * Ties the Matroska format to its loader: loadPackage returns a MatroskaRootPackage only when
 * MatroskaDetector accepts the stream, and null otherwise, and the check leaves the stream
 * position unchanged.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.options.LoadOptions;

class MatroskaLoader extends FileFormatHandler {
    @Override
    FileFormat getFileFormat() {
        return FileFormat.Matroska;
    }

    @Override
    protected RootMetadataPackage loadPackage(p stream, LoadOptions loadOptions) {
        if (MatroskaDetector.isMatroska(stream)) {
            return new MatroskaRootPackage(stream);
        }

        return null;
    }
}

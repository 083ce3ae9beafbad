/*
 * Recognizes TIFF streams and opens them as a TiffRootPackage.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.options.LoadOptions;

class TiffFormatLoader extends FileFormatHandler {

    @Override
    FileFormat getFileFormat() {
        return FileFormat.Tiff;
    }

    @Override
    protected RootMetadataPackage createRootPackage(p stream, LoadOptions loadOptions) {
        // Declines when the load options ask for Cr2 or Dng. Otherwise it accepts the stream only
        // if ByteOrderUtils reports it valid, and passes on the byte order that check read.
        if (loadOptions != null
                && (loadOptions.getFileFormat() == FileFormat.Cr2
                || loadOptions.getFileFormat() == FileFormat.Dng))
            return null;

        ByteOrderUtils byteOrder = new ByteOrderUtils(stream);
        if (byteOrder.isValid())
            return new TiffRootPackage(stream, byteOrder.getByteOrder());
        return null;
    }
}

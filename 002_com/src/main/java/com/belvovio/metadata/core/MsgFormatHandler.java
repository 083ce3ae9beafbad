/*
 * Declares the Msg format and builds an MsgRootPackage over the stream only when bN.r accepts its
 * input stream, returning null otherwise.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

class MsgFormatHandler extends FileFormatHandler {
    @Override
    FileFormat getFileFormat() {
        return FileFormat.Msg;
    }

    @Override
    protected RootMetadataPackage createRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions loadOptions) {
        if (com.belvovio.metadata.internal.c.a.e.bN.r(stream.toInputStream())) {
            return new MsgRootPackage(stream);
        }
        return null;
    }
}

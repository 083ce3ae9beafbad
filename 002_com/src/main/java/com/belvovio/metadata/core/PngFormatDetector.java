/*
 * Recognises PNG input by comparing the first eight bytes read from the stream with the PNG file
 * signature. On a match it wraps the same stream in a PngRootPackage.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

/// <summary>
/// Detects PNG format.
/// </summary>
class PngFormatDetector extends FileFormatHandler {
    private final static byte[] pngSignature = new byte[]{(byte) 0x89, (byte) 0x50, (byte) 0x4e, (byte) 0x47, (byte) 0x0d, (byte) 0x0a, (byte) 0x1a, (byte) 0x0a};

    private final static com.belvovio.metadata.internal.c.a.ms.e.m.r encoding = com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK();

    @Override
    FileFormat getFileFormat() {
        return FileFormat.Png;
    }

    @Override
    protected RootMetadataPackage detectRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions options) {
        if (ByteArrays.areEqual((new BinaryStreamHelper(encoding, true))
                .readBytes(stream, pngSignature.length), pngSignature)) {
            return new PngRootPackage(stream);
        }

        // Any mismatch returns null instead of a package.
        return null;
    }
}

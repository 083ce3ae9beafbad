/*
 * Builds a disabled CodecParameters for codec type 0 or 2 and gives it the matching default mode:
 * the codestream mode for 0 and the file format mode for 2.
 */
package com.belvovio.metadata.internal.imaging.jpeg2000.wavelet;

import com.belvovio.metadata.internal.core.engine.imaging.coreexceptions.imageformats.CodecException;

public final class CodecFactory {
    public static com.belvovio.metadata.internal.core.engine.imaging.internal.tier1.CodecParameters createCodec(int codecType) {
        com.belvovio.metadata.internal.core.engine.imaging.internal.tier1.CodecParameters codec = new com.belvovio.metadata.internal.core.engine.imaging.internal.tier1.CodecParameters();
        codec.setEnabled(false);
        // Every other type, including 1, throws CodecException naming the type through
        // CodecType.toString, so no parameters are returned for it.
        switch (codecType) {
            case 0:
                codec.setCodestreamMode(com.belvovio.metadata.internal.core.engine.imaging.internal.codestream.CodestreamMode.getDefault());
                break;
            case 2:
                codec.setFileFormatMode(com.belvovio.metadata.internal.core.engine.imaging.internal.fileformat.FileFormatMode.getDefault());
                break;
            default:
                throw new CodecException("Unsupported codec: "
                        + com.belvovio.metadata.internal.core.engine.imaging.internal.codecs.CodecType.toString(
                        com.belvovio.metadata.internal.core.engine.imaging.internal.codecs.CodecType.class, codecType));
        }
        return codec;
    }
}

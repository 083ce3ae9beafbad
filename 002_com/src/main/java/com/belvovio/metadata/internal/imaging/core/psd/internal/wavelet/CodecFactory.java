/*
 * Creates an ImageCodec with setEnabled(false) and attaches one part chosen by the numeric codec
 * type: an RLE encoder for 0 or a PSD writer for 2.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.wavelet;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.UnsupportedCodecException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.enums.CodecNames;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoders.RleEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.ImageCodec;
import com.belvovio.metadata.internal.codec.psd.internal.writer.PsdWriter;

public final class CodecFactory {
    public static ImageCodec createCodec(int codecType) {
        ImageCodec codec = new ImageCodec();
        codec.setEnabled(false);
        switch (codecType) {
            case 0:
                codec.setEncoder(RleEncoder.create());
                break;
            case 2:
                codec.setWriter(PsdWriter.create());
                break;
            // Any other type, including 1, throws an UnsupportedCodecException whose message names
            // the type through CodecNames.
            default:
                throw new UnsupportedCodecException("Unsupported codec: " + CodecNames.toString(CodecNames.class, codecType));
        }
        return codec;
    }
}

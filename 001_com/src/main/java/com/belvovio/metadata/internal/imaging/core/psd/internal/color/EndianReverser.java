/*
 * Wraps another Angle360Function and rearranges sample bytes around it. decode lets the wrapped
 * function decode first, then rewrites the decoded buffer in place. encode rewrites the caller's
 * bytes first, then hands them to the wrapped function's writeEncoded. Only 8-bit samples, copied
 * unchanged, and 16-bit samples, passed through the stream reader or writer and ByteConverter, are
 * handled; other depths throw. The buffer getter delegates, so both objects expose the same
 * buffer.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.FontNotFoundException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.StreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.StreamWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ByteConverter;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.MemoryStream;

class EndianReverser extends Angle360Function {
    private final Angle360Function source;

    public EndianReverser(Angle360Function source) {
        super(source.getImageSize(), source.getBitsPerSample());
        this.source = source;
    }

    @Override
    protected boolean isEndianReversed() {
        return true;
    }

    @Override
    public byte[] getBuffer() {
        return source.getBuffer();
    }

    @Override
    public void decode(byte[] src) {
        source.decode(src);
        // The pixel count bounds the rewrite; an empty image leaves the buffer as the wrapped
        // decoder produced it.
        int targetSize = getImageSize().getWidth() * getImageSize().getHeight();
        if (targetSize == 0) {
            return;
        }

        byte[] dst = new byte[src.length];
        int destIndex = 0;
        // Rounds bits up to whole bytes: 8 gives 1 and 16 gives 2, so a 4×2 image of 16-bit
        // samples stops after 16 bytes.
        int bytesPerSample = (source.getBitsPerSample() + 7) >> 3;
        MemoryStream memStream = new MemoryStream(src);
        try {
            StreamReader reader = new StreamReader(memStream);
            while (destIndex < targetSize * bytesPerSample) {
                switch (source.getBitsPerSample()) {
                    case 8:
                        dst[destIndex] = reader.readByte();
                        destIndex++;
                        break;
                    case 16:
                        // Each 16-bit value is read through StreamReader and turned back into
                        // bytes by ByteConverter, so the output byte order follows those helpers'
                        // conventions.
                        byte[] data = ByteConverter.getBytes(reader.readInt16());
                        System.arraycopy(data, 0, dst, destIndex, bytesPerSample);
                        destIndex += bytesPerSample;
                        break;
                    default:
                        throw new FontNotFoundException("Zip endian reverser supported only for 16-bit data");
                }
            }
        } finally {
            memStream.dispose();
        }

        // Copies the rewritten bytes over the caller's array, so the result comes back in place.
        System.arraycopy(dst, 0, src, 0, dst.length);
    }

    @Override
    void encode(byte[] data) {
        // An empty array skips the rewrite and goes straight to the wrapped writer.
        if (data.length > 0) {
            int diSize = data.length / getStride() * getImageSize().getWidth();
            byte[] dst = new byte[data.length];
            int dstIndex = 0;

            MemoryStream memStream = new MemoryStream(dst);
            try {
                StreamWriter writer = new StreamWriter(memStream);
                switch (source.getBitsPerSample()) {
                    case 8:
                        writer.write(data, 0, data.length);
                        break;
                    case 16:
                        // Steps two bytes at a time, so a 16-bit buffer must have even length or
                        // the copy runs past its end.
                        for (int i = 0; i < data.length; i += 2) {
                            byte[] dataPart = new byte[2];
                            System.arraycopy(data, i, dataPart, 0, 2);
                            short si = ByteConverter.toInt16(dataPart, 0);
                            writer.writeInt16(si);
                        }

                        break;
                    default:
                        throw new FontNotFoundException("Zip endian reverser supported only for 16-bit data");
                }

                writer.flush();
                data = dst;
            } finally {
                memStream.dispose();
            }
        }

        source.writeEncoded(data);
    }
}

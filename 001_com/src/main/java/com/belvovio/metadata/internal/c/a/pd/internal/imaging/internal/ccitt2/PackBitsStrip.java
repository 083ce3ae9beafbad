package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio.BitStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProfileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.StateRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.StripDataSource;

public class PackBitsStrip extends BaseStrip {
    private PackBitsDecoder decoder;

    /**
     * Initializes a new instance of the {@link PackBitsStrip} class.
     *
     * @param decoderOptions Decoder options.
     * @param width Image width in pixels.
     * @param height Image height in pixels.
     * @param chunk The fallback color settings for corrupt strips.
     */
    public PackBitsStrip(DecoderOptions decoderOptions, int width, int height, ProgressListener chunk) {
        super(decoderOptions, width, height, chunk);
    }

    @Override
    protected void configure(BitStreamReader configuration) {
        // A new decoder is bound to the configuration on every reconfigure, so decodeStrip must
        // not be called before configure.
        decoder = new PackBitsDecoder(configuration);
    }

    @Override
    protected StateRecord decodeStrip(byte[] decodingBuffer, int offset) {
        // The offset argument is the byte count asked for; the decoder fills the buffer from
        // index 0 and writes no more than that.
        byte[] target = offset < decodingBuffer.length ? new byte[offset] : decodingBuffer;
        StateRecord result = decoder.decode(target);
        if (target != decodingBuffer && result.success) {
            System.arraycopy(target, 0, decodingBuffer, 0, result.byteCount);
        }
        return result;
    }

    /**
     * TIFF PackBits decoding algorithm.
     */
    private static class PackBitsDecoder {
        private StripDataSource stream;

        /**
         * Initializes a new instance of the {@link PackBitsDecoder} class.
         * @param stream The source stream.
         */
        public PackBitsDecoder(StripDataSource stream) {
            this.stream = stream;
        }

        /**
         * Decodes the strip.
         * @param buffer The output buffer.
         * @return The decoding result.
         */
        public StateRecord decode(byte[] buffer) {
            new StateRecord();
            // A nonzero error code yields a failed result with no byte count, and the strip data
            // is never unpacked.
            ProfileRecord record = this.stream.readBlock().getRecord();
            if (record.errorCode != 0) {
                StateRecord result = new StateRecord();
                result.success = false;
                result.errorMessage = record.errorMessage;
                return result;
            }

            int len;
            len = unpackPackBits(record.data, 0, buffer, 0);
            StateRecord result = new StateRecord();
            result.success = true;
            result.byteCount = len;
            return result;
        }

        /**
         * Returns the number of bytes written. Decoding stops when either the target is full or
         * the source is exhausted, so truncated input yields a short count without throwing.
         */
        private static int unpackPackBits(byte[] source, int startSourcePos, byte[] target, int startTargetPos) {
            int cnt, sourcePos = startSourcePos, byteVal, targetPos = startTargetPos;

            while ((targetPos < target.length) && (sourcePos < source.length)) {
                byteVal = source[sourcePos++];
                // A header n in 0..127 copies the next n+1 literal bytes; for example, 2 copies
                // three bytes.
                if ((byteVal >= 0) && (byteVal <= 127)) {
                    cnt = byteVal;
                    for (int i = 0; i < cnt + 1; i++) {
                        if ((targetPos >= target.length) || (sourcePos >= source.length)) {
                            break;
                        }

                        byteVal = source[sourcePos++];
                        target[targetPos++] = (byte) byteVal;
                    }
                } else if ((byteVal <= -1) && (byteVal >= -127)) {
                    cnt = byteVal;
                    // A run header as the last source byte ends decoding with a short count.
                    if (sourcePos >= source.length) {
                        break;
                    }
                    byteVal = source[sourcePos++];
                    for (int i = 0; (i < -cnt + 1) && (targetPos < target.length); i++) {
                        target[targetPos++] = (byte) byteVal;
                    }
                }
            }

            return targetPos - startTargetPos;
        }
    }
}

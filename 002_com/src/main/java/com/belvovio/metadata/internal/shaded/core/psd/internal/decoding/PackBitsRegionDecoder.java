/*
 * Expands PackBits run-length data for strip-based decoding. init wraps the strip reader in a
 * PackBitsCodec. decodeStrip asks the codec to expand the reader's current buffer into the
 * caller's array, capped at the requested length. It returns a SettingsState whose enabled flag
 * signals success and whose level holds the number of bytes produced. init must be called before
 * decodeStrip, because the codec is created there.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.decoding;

import com.belvovio.metadata.internal.shaded.core.psd.internal.strips.BitStreamReader;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tiffoptions.TiffOptions;
import com.belvovio.metadata.internal.shaded.core.psd.internal.pixels.BufferReader;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.ColorKey;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.PixelBuffer;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.SettingsState;

/**
 * Decodes input data in the Pack Bits format.
 */
public class PackBitsRegionDecoder extends StripRegionDecoder {
    /**
     * Created by init and null until then.
     */
    private PackBitsCodec codec;

    public PackBitsRegionDecoder(TiffOptions options, int width, int height, ColorKey colorKey) {
        super(options, width, height, colorKey);
    }

    @Override
    protected void init(BitStreamReader reader) {
        this.codec = new PackBitsCodec(reader);
    }

    @Override
    protected SettingsState decodeStrip(byte[] data, int length) {
        // unpackBits stops at the end of its output array, so a shorter temporary array caps the
        // output at length. For example, data of 4096 bytes with length 100 gives a 100-byte
        // target, so at most 100 bytes are written.
        byte[] target = length < data.length ? new byte[length] : data;
        SettingsState state = this.codec.decode(target);
        // Only a successful decode into the temporary array is copied back. Level bytes go to the
        // front of data, and the rest of data keeps its old contents.
        if (target != data && state.enabled) {
            System.arraycopy(target, 0, data, 0, state.level);
        }
        return state;
    }

    private static class PackBitsCodec {
        private BufferReader reader;

        public PackBitsCodec(BufferReader reader) {
            this.reader = reader;
        }

        public SettingsState decode(byte[] data) {
            SettingsState result = new SettingsState();

            // The whole buffer is expanded from its start in a single call.
            PixelBuffer buffer = this.reader.getBuffer().getBuffer();
            // A nonzero count yields a disabled state that carries the buffer's name instead of
            // decoded bytes.
            if (buffer.count != 0) {
                SettingsState failure = new SettingsState();
                failure.enabled = false;
                failure.name = buffer.name;
                return failure;
            }

            // The level is the number of bytes written, which can be below data.length when the
            // input runs out first.
            int size = unpackBits(buffer.data, 0, data, 0);
            SettingsState success = new SettingsState();
            success.enabled = true;
            success.level = size;
            return success;
        }

        /**
         * A header of 0 to 127 copies header+1 literal bytes, and -1 to -127 writes the next byte
         * 1-header times. For example, 2,a,b,c copies three bytes, and -3,x writes x four times. A
         * header of -128 is a no-op.
         */
        private static int unpackBits(byte[] input, int offset, byte[] output, int position) {
            int input_offset, output_offset, output_limit, input_limit;
            byte b, datasize;
            int header_byte, repeats;

            input_offset = offset;
            output_offset = position;

            // The output array's size is the only output cap, which is why decodeStrip sizes its
            // target to the requested length.
            output_limit = output.length;
            input_limit = input.length;

            // The loop ends as soon as either the input or the output is exhausted, and a run cut
            // short by either limit is simply truncated.
            while (output_offset < output_limit && input_offset < input_limit) {
                b = input[input_offset++];

                // Literal run
                if (b >= 0 && b <= 127) {
                    // For a header between 0 and 127 the mask leaves the value unchanged, so a
                    // header of 5 copies six bytes.
                    header_byte = (b & 255);
                    repeats = header_byte + 1;

                    for (int i = 0; i < repeats; i++) {
                        if ((output_offset >= output_limit) || (input_offset >= input_limit))
                            break;
                        output[output_offset++] = input[input_offset++];
                    }
                }
                // Repeat run
                else if (b <= -1 && b >= -127) {
                    // A repeat header that is the last input byte has no value to repeat, so
                    // decoding ends there.
                    if (input_offset >= input_limit)
                        break;
                    datasize = input[input_offset++];
                    repeats = -b + 1;

                    for (int n = 0; n < repeats; n++) {
                        if (output_offset >= output_limit)
                            break;
                        output[output_offset++] = datasize;
                    }
                }
            }

            // Returns the count of bytes written from position; the inputs 2,a,b,c followed by
            // -3,x give 3 + 4 = 7.
            return output_offset - position;
        }
    }
}

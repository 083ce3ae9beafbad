/*
 * Chooses the row encoder for raw pixel data from the directory's photometric interpretation and
 * the colour model in the processing options. It also supplies a 48-bit RGB encoder that widens
 * each packed pixel to six bytes. Both of that encoder's methods append to the inherited buffer at
 * bufferPos and leave bufferPos just past the bytes they wrote.
 */
package com.belvovio.metadata.internal.tablestyles.internal.loaders;

import com.belvovio.metadata.internal.tablestyles.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.tablestyles.internal.separated.SeparatedColorEncoder;
import com.belvovio.metadata.internal.tablestyles.internal.tiffencoding.TiffPixelEncoder;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ColorModel2;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ProcessingState;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;

public class LoaderFactory {
    public static TiffPixelEncoder.EncoderBase createDecoder(ImageFileDirectory meta, int depth, int width, int height, ProcessingState state) {
        // Photometric interpretation 5: separated (CMYK)
        if ((meta.getPhotometricInterpretation() == 5)
                && (ColorModel2.areEqual(state.getOptions(), ColorModel2.getSeparatedFormat())
                || ColorModel2.areEqual(state.getOptions(), ColorModel2.getSeparatedAlphaFormat()))) {
            return new SeparatedColorEncoder(meta, depth, width, height, state);
        }
        // Photometric interpretation 2: RGB
        if (meta.getPhotometricInterpretation() == 2
                && ColorModel2.areEqual(state.getOptions(), ColorModel2.fromBitDepth(16))) {
            return new Rgb48Loader(meta, depth, width, height);
        }

        // Any other pairing reaches this line, including interpretation 5 or 2 with a colour model
        // that does not match, so callers must be ready for ColorProfileException.
        throw new ColorProfileException("Color format not supported of the raw loader");
    }

    public static class Rgb48Loader extends TiffPixelEncoder.Rgb48Encoder {

        public Rgb48Loader(ImageFileDirectory meta, int depth, int width, int height) {
            super(meta, depth, width, height);
        }

        @Override
        protected void writeRows(int[] data, int start, int width) {
            byte[] buf = this.buffer;
            int dst = this.bufferPos;
            for (int i = 0; i < width; i++) {
                // Pixels arrive packed one per int; the top byte is dropped, and red, green and
                // blue come from bits 16-23, 8-15 and 0-7.
                int p = data[start++];
                int r = (p >> 16) & 0xFF;
                int g = (p >> 8) & 0xFF;
                int b = p & 0xFF;

                // Each channel gets a two-byte slot with the 8-bit value first and zero second, so
                // 0x00A0B0C0 becomes A0 00 B0 00 C0 00 and every pixel takes six bytes.
                buf[dst + 0] = (byte) r;
                buf[dst + 1] = (byte)0;
                buf[dst + 2] = (byte) g;
                buf[dst + 3] = (byte)0;
                buf[dst + 4] = (byte) b;
                buf[dst + 5] = (byte)0;
                dst += 6;
            }
            this.bufferPos = dst;
        }

        @Override
        protected void encodeBytes(byte[] data, int start, int width) {
            byte[] buf = this.buffer;
            int dst = this.bufferPos;
            int bytesPerPixel = 6;

            // Here start counts pixels, not bytes, so start 2 and width 3 copy bytes 12 to 29 of
            // data; buffer must already have width*6 free bytes past bufferPos or the copy throws.
            System.arraycopy(data, start * bytesPerPixel, buf, dst, width * bytesPerPixel);

            this.bufferPos = dst + width * bytesPerPixel;
        }
    }
}

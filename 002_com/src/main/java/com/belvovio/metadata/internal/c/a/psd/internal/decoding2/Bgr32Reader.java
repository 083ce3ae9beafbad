/*
 * Turns 32-bit BMP pixel bytes into packed ARGB ints. The fourth byte of each pixel is treated as
 * padding when the file is uncompressed and its info header is exactly a BitmapInfoHeader of size
 * 40. decodeRows reads four bytes per pixel, lowest channel first. setRawData applies the same
 * header test and forces every fourth byte of a raw buffer to 255, so raw bytes and decoded pixels
 * agree on full opacity.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.decoding2;

import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp.BitmapInfoHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.BmpHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.ImageDecoder;

public class Bgr32Reader extends ImageDecoder {
    public Bgr32Reader(BmpHeader header, RandomAccessStream stream, LoadOptions2 options) {
        super(header, stream, null, options);
    }

    @Override
    public void decodeRows(int[] pixels, byte[] data, StreamReader reader, int stride) {
        // Rows are not located through stride here: the loop walks data as one packed run of
        // width*height pixels of four bytes each, so data must hold at least 4*width*height bytes.
        int pixelCount = reader.getWidth() * reader.getHeight();
        int offset = 0;
        int index = 0, value = 0;

        // an uncompressed plain info header carries no alpha: the fourth byte is skipped
        if ((getHeader().getCompression() == 0L) && (ObjectUtils.getType(getHeader().getInfoHeader()) == TypeUtils.toType(BitmapInfoHeader.class)) && ((getHeader().getInfoHeader().getSize() & 0xFFFFFFFFL) == 40L)) {
            while (index < pixelCount) {
                byte r1 = data[offset++];
                byte r2 = data[offset++];
                byte r3 = data[offset++];
                offset++;

                // r1 lands in the low byte and r3 in bits 16-23. For example, bytes 10,20,30,x
                // give 0xFF1E140A, with alpha forced to 255 whatever the skipped byte holds.
                pixels[value++] = 0xFF000000 | (r3 & 0xFF) << 16 | (r2 & 0xFF) << 8 | r1 & 0xFF;
                index++;
            }
            return;
        } else {
            while (index < pixelCount) {
                byte r1 = data[offset++];
                byte r2 = data[offset++];
                byte r3 = data[offset++];
                byte r4 = data[offset++];

                // Here the fourth byte becomes alpha, so bytes 10,20,30,0 give 0x001E140A, which
                // is fully transparent.
                pixels[value++] = (r4 & 0xFF) << 24 | (r3 & 0xFF) << 16 | (r2 & 0xFF) << 8 | r1 & 0xFF;
                index++;
            }
        }
    }

    @Override
    public void setRawData(byte[] value) {
        if ((getHeader().getCompression() == 0L) && (ObjectUtils.getType(getHeader().getInfoHeader()) == TypeUtils.toType(BitmapInfoHeader.class)) && ((getHeader().getInfoHeader().getSize() & 0xFFFFFFFFL) == 40L)) {
            // Starting at 3 and stepping by 4 reaches the fourth byte of each pixel; a trailing
            // group shorter than four bytes is left unchanged.
            for (int i = 3; i < value.length; i += 4) {
                value[i] = (byte) 255;
            }
        }
    }

}

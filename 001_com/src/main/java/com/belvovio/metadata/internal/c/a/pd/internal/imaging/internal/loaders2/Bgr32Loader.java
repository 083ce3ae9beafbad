/*
 * Decodes 32-bit pixel data stored as blue, green, red and a fourth byte into packed ARGB ints.
 * Both methods run the same header test. When it holds, decodePixels ignores the fourth byte and
 * processRawBytes overwrites it with 255 in the raw buffer, so decoded pixels and raw bytes agree
 * on full opacity. Otherwise the fourth byte is taken as alpha.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.bmp.BitmapInfoHeader;

public class Bgr32Loader extends BitmapImageBase {

    public Bgr32Loader(BitmapHeader header, DataStream dataStream, LoadOptions2 parsingOptions) {
        super(header, dataStream, null, parsingOptions);
    }

    @Override
    public void decodePixels(int[] pixels, byte[] rawData, Rectangle2 rectangle, int bytesPerRow) {
        int j = 0;
        // Pixels are read as one run of width times height four-byte groups starting at index 0;
        // bytesPerRow is not used, so rows are taken as packed with no gap between them.
        int length = rectangle.getWidth() * rectangle.getHeight();
        int i = 0;

        // uncompressed data with a plain 40-byte info header: the fourth byte is ignored and pixels are opaque
        if (getHeader().getCompression() == 0
                && ObjectUtils.getType(getHeader().getInfo()) == ValueConverter.getTypeDescriptor(BitmapInfoHeader.class)
                && (getHeader().getInfo().getHeaderSize() & 0xffffffffL) == 40) {
            for (int column = 0; column < length; column++) {
                int a = 255;
                int b = rawData[i++];
                int g = rawData[i++];
                int r = rawData[i++];
                i++;
                pixels[j++] = (a << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
            }
        } else {
            // Here the fourth byte of each group is alpha; for example bytes 0x10, 0x20, 0x30,
            // 0x80 give 0x80302010.
            for (int column = 0; column < length; column++) {
                int b = rawData[i++];
                int g = rawData[i++];
                int r = rawData[i++];
                int a = rawData[i++];
                pixels[j++] = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
            }
        }
    }

    @Override
    public void processRawBytes(byte[] rawData) {
        // The header size is masked to an unsigned 32-bit value before it is compared with 40, and
        // the info header's type descriptor must equal that of BitmapInfoHeader exactly.
        if (getHeader().getCompression() == 0
                && ObjectUtils.getType(getHeader().getInfo()) == ValueConverter.getTypeDescriptor(BitmapInfoHeader.class)
                && (getHeader().getInfo().getHeaderSize() & 0xffffffffL) == 40) {
            // Index 3 of each four-byte group is the fourth byte; a trailing group shorter than
            // four bytes has no byte at index 3 and is left untouched.
            for (int column = 3; column < rawData.length; column += 4) {
                rawData[column] = (byte) 255;
            }
        }
    }
}

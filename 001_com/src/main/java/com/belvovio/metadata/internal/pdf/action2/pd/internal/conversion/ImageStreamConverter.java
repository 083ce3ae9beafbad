/*
 * Copies image data from one stream into another, rewinding both to position 0 first. It reads the
 * source through IntegerCollection and writes each value as one byte until read returns -1. If
 * that pass throws, it rewinds both streams, decodes the source as a bitmap and writes its raw
 * pixel bytes instead. Only ArgumentException2 from that second pass is caught.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.conversion;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.eps.postscript.DebugOptions;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.parsing.IntegerCollection;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.DecodeOptions;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.interop.MemoryAccess;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ManagedArray;

public class ImageStreamConverter {
    public void convert(Stream cache, Stream cache2) {
        cache.seek(0L, 0);
        cache2.seek(0L, 0);
        try {
            // initialize must run before read; the terminating -1 ends the loop without being
            // written.
            IntegerCollection source=new IntegerCollection(cache);
            int chIntVal;
            source.initialize();
            do {
                chIntVal = source.read();
                if (chIntVal != -1) {
                    cache2.writeByte((byte) chIntVal);
                }
            }while (chIntVal!=-1);
        } catch (Exception e) {
            // Fall back to loading the stream as a bitmap and writing its raw pixel rows
            try {
                // Rewinding again makes decoding start at the first byte and output restart at the
                // beginning of cache2.
                cache.seek(0L, 0);
                cache2.seek(0L, 0);
                ImageBase baseImage = ImageBase.load(cache);
                BitmapImage2 bitmapImage = ValueConverter.castTo(baseImage, BitmapImage2.class);
                // Locks the whole image, from (0,0) over its full width and height, in its own
                // pixel format.
                DecodeOptions decodeOptions = bitmapImage.lockRegion(new Rectangle2(0, 0, bitmapImage.getWidth13(), bitmapImage.getHeight13()), 3, bitmapImage.getPixelFormat());
                // Integer division by width drops row padding, e.g. a stride of 32 for width 10
                // gives 3.
                int bytesPerPixel = decodeOptions.getStride() / decodeOptions.getWidth();
                Int64Value pointer = decodeOptions.getScan0();
                // Locked memory holds stride bytes per row, padding included.
                int bufferLength = decodeOptions.getStride() * bitmapImage.getHeight13();
                byte[] buffer = new byte[bufferLength];
                MemoryAccess.readBytes(pointer, buffer, 0, bufferLength);
                // Keeps width times bytesPerPixel bytes per row: for width 10, height 2 and 3
                // bytes per pixel that is 60 bytes, against 64 read.
                byte[] p_DataBuffer = new byte[decodeOptions.getWidth() * decodeOptions.getHeight() * bytesPerPixel];
                // Copy each row without its stride padding
                for (int i = 0; i < bitmapImage.getHeight13(); i++) {
                    ManagedArray.copyChecked(ManagedArray.wrap(buffer), i * decodeOptions.getStride(), ManagedArray.wrap(p_DataBuffer), i * decodeOptions.getWidth() * bytesPerPixel, decodeOptions.getWidth() * bytesPerPixel);
                }
                // Invert the pixel values for this pixel format
                if (bitmapImage.getPixelFormat() == 8207) {
                    for (int i = 0; i < p_DataBuffer.length; i++) {
                        // Each byte becomes 255 minus its unsigned value, e.g. 16 becomes 239.
                        p_DataBuffer[i] = (byte) (255 - (p_DataBuffer[i] & 255));
                    }
                }
                // Swap the first and third byte of each 3-byte pixel
                if (bytesPerPixel == 3) {
                    for (int i = 0; i < decodeOptions.getWidth() * decodeOptions.getHeight(); i++) {
                        byte temp = p_DataBuffer[i * 3];
                        p_DataBuffer[i * 3] = p_DataBuffer[(i * 3) + 2];
                        p_DataBuffer[(i * 3) + 2] = temp;
                    }
                }
                // Writes only pixel bytes, with no image header.
                cache2.write(p_DataBuffer, 0, p_DataBuffer.length);
                bitmapImage.dispose();
            } catch (ArgumentException2 ex) {
                // Fallback failures are printed only in debug mode; otherwise the method returns
                // quietly.
                if (DebugOptions.isDebug()) {
                    System.out.println("Exception occur: " + ex);
                }
            }
        }
    }
}

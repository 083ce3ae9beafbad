/*
 * Decodes the raw bytes of an EMF+ bitmap into a 32-bit ARGB AlphaBitmap, one requested rectangle
 * at a time, through the decodeRegion callback. The constructor sizes the bitmap from the given
 * bounds and keeps a copy of those bounds for working out row offsets. Each region is unpacked
 * according to the image's pixel format into an int array and written to the bitmap. Unknown
 * formats leave the bitmap untouched. dispose() releases the bitmap, after which getBitmap returns
 * null.
 */
package com.belvovio.metadata.internal.devicestate;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusBitmap;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusImageObject;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.decoding.DecodeCallback;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.rasters.AlphaBitmap;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;

public class PixelFormatConverter implements DecodeCallback, Disposable {
    private AlphaImage bitmap;
    private final EmfPlusImageObject source;
    private final RectangleF bounds = new RectangleF();

    public PixelFormatConverter(EmfPlusImageObject emfimg, RectangleF bounds1) {
        // The bitmap's width and height come from the float bounds through floatToInt.
        this.bitmap = new AlphaBitmap(null, ObjectConverter.floatToInt(bounds1.getWidth()), ObjectConverter.floatToInt(bounds1.getHeight()));
        this.source = emfimg;
        bounds1.copyTo(this.bounds);
    }

    public AlphaImage getBitmap() {
        return this.bitmap;
    }

    @Override
    public void decodeRegion(Rectangle2 bounds1) {
        // The product is taken in long so a large width times height cannot overflow. Negative
        // sizes, or a count above Integer.MAX_VALUE, are rejected before any array is allocated.
        long pixCount = (long) bounds1.getWidth() * (long) bounds1.getHeight();
        if (bounds1.getWidth() < 0 || bounds1.getHeight() < 0 || pixCount > Integer.MAX_VALUE) {
            throw new DecodeException("Bitmap region size is out of range.");
        }
        int[] pixData = new int[(int) pixCount];
        int d0Index = 0;
        float boundsWidth = this.bounds.getWidth();
        // The reading position starts at rectY * boundsWidth + rectX. For example, bounds width 10
        // and a region at (2, 3) start at 32.
        int pixOff = bounds1.getY() * ObjectConverter.floatToInt(boundsWidth);
        int scanlnOff = bounds1.getX();
        // The amount added after each row: bounds width minus region width minus region x. For
        // example, width 10, region width 5 and x 2 give 3.
        int rightPad = ObjectConverter.floatToInt(boundsWidth) - bounds1.getWidth();
        rightPad -= scanlnOff;
        // The image data is cast to EmfPlusBitmap. Any other data type makes this line throw
        // ClassCastException.
        byte[] d0 = ((EmfPlusBitmap) this.source.getImageData()).getData();
        float boundsHeight = this.bounds.getHeight();
        switch (this.source.getPixelFormat()) {
            case 2498570:
                for (int y = 0; y < bounds1.getHeight(); y++) {
                    int di = pixOff + scanlnOff;
                    for (int x = 0; x < bounds1.getWidth(); x++) {
                        // Every pixel is range-checked before its bytes are read, so a short byte
                        // array or a bad offset raises DecodeException instead of an index error.
                        checkRange(d0, di, 4, pixData, d0Index);
                        int b0 = d0[di++] & 255;
                        int b1 = d0[di++] & 255;
                        int b2 = d0[di++] & 255;
                        int b3 = d0[di++] & 255;
                        // The first byte goes to the lowest bits and the fourth to the alpha bits.
                        pixData[d0Index++] = b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
                    }
                    pixOff = di + rightPad;
                }
                break;
            case 137224:
                for (int y = 0; y < bounds1.getHeight(); y++) {
                    int di = pixOff + scanlnOff;
                    for (int x = 0; x < bounds1.getWidth(); x++) {
                        checkRange(d0, di, 3, pixData, d0Index);
                        // This layout stores blue first. It is packed blue-low
                        // and given full alpha.
                        int b = d0[di++] & 255;
                        int g = d0[di++] & 255;
                        int r = d0[di++] & 255;
                        int a = 255;
                        pixData[d0Index++] = b | (g << 8) | (r << 16) | (a << 24);
                    }
                    pixOff = di + rightPad;
                }
                break;
            case 139273:
                for (int y = 0; y < bounds1.getHeight(); y++) {
                    int di = pixOff + scanlnOff;
                    for (int x = 0; x < bounds1.getWidth(); x++) {
                        checkRange(d0, di, 4, pixData, d0Index);
                        int b = d0[di++] & 255;
                        int g = d0[di++] & 255;
                        int r = d0[di++] & 255;
                        // the fourth byte is padding
                        di++;
                        int a = 255;
                        pixData[d0Index++] = b | (g << 8) | (r << 16) | (a << 24);
                    }
                    pixOff = di + rightPad;
                }
                break;
            default:
                // For any other pixel format the method returns without writing to the bitmap.
                return;
        }
        this.bitmap.writePixels(bounds1, pixData);
    }

    private static void checkRange(byte[] d0, int di, int bytes, int[] pixData, int pixIndex) {
        // Comparing di with length − bytes checks that all the pixel's bytes exist without
        // computing di + bytes, which could overflow.
        if (di < 0 || di > d0.length - bytes || pixIndex < 0 || pixIndex >= pixData.length) {
            throw new DecodeException("Bitmap data is out of range.");
        }
    }

    @Override
    public void dispose() {
        // Setting the field to null makes a second dispose call do nothing.
        if (this.bitmap != null) {
            this.bitmap.dispose();
            this.bitmap = null;
        }
    }
}

/*
 * Decodes regions of 8-bit, three-byte-per-pixel DICOM frames into opaque ARGB pixels. readRegion
 * prepares the region, wraps the caller's sink if the handler's buffer policy requires it, and
 * gives one ByteImageSink to the page decoder as both its byte options and its int-pixel sink.
 * Byte data is checked for three bytes per pixel. When the color space is 1 it is first converted
 * from YUV or from planar order into interleaved RGB, then packed into ARGB and written to the
 * sink. Int pixels from the decoder pass through unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dicom2;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DisposableSinkWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageBufferPolicy;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.c.a.cd.internal.tiles.PageDecoder;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

class Dicom8Reader extends DicomImageLoader
{

    public Dicom8Reader(Stream stm, DicomImageInfo info, PageDecoder codec2)
    {
        super(stm, info, codec2);
    }

    @Override
    protected void readRegion(final DicomImageHandler imageHandler, Rectangle sourceRectangle, int frameIndex, ImageDataSink imageRaster)
    {
        prepareRegion(sourceRectangle.Clone(), frameIndex);

        ImageDataSink sink = imageRaster;

        if (ImageBufferPolicy.needsBuffer(imageHandler))
        {
            sink = new DisposableSinkWrapper(imageHandler, imageRaster);
        }

        try
        {
            // photometricType is passed as the layout: 0 selects YUV conversion and any other
            // value selects planar-to-interleaved reordering, but only when the color space is 1.
            final ByteImageSink byteImageSink = new ByteImageSink(sink, info.getColorSpace(), photometricType);

            // The same object serves as both arguments, so whichever form the decoder produces,
            // bytes or ints, reaches the sink.
            pageDecoder.loadRegion(sourceRectangle.Clone(), frameIndex, byteImageSink, byteImageSink);
        } finally
        {
            // Only a wrapper created above is disposed; the caller's own sink is left open.
            if (TypeConverter.isInstanceOf(sink, DisposableSinkWrapper.class))
            {
                ((DisposableSinkWrapper) sink).dispose();
            }
        }
    }

    private static class ByteImageSink implements ImageDataSink, ImageDecodeOptions, ProgressTracker
    {
        private final ImageDataSink sink;
        private final int colorSpace;
        private final int layout;

        public ByteImageSink(ImageDataSink sink, int colorSpace, int layout)
        {
            this.sink = sink;
            this.colorSpace = colorSpace;
            this.layout = layout;
        }

        @Override
        public final void writeRegion(Rectangle r, byte[] data, Point location, Point size)
        {
            if (data == null)
            {
                throw new ImageLoadException("Decode error");
            }

            // Three bytes per pixel are required; the long cast keeps the product from overflowing
            // int, so a 100 by 100 region needs at least 30000 bytes.
            if (r.getWidth() < 0 || r.getHeight() < 0
                    || (long) data.length < 3L * r.getWidth() * r.getHeight())
            {
                throw new ImageLoadException("Decode error");
            }

            byte[] imageData = data;

            // Any other color space is taken as already interleaved RGB and passed straight to
            // toArgb.
            if (colorSpace == 1)
            {
                if (layout == 0)
                {
                    imageData = yuvToRgb(imageData, r.Clone());
                } else
                {
                    imageData = planarToInterleaved(imageData, r.Clone());
                }
            }

            if (imageData == null)
            {
                throw new ImageException("Image data is null");
            }

            final int[] pixels = toArgb(r.getWidth(), r.getHeight(), imageData);

            // The location is rebuilt from the rectangle, and the last argument is its far corner;
            // the incoming location and size are ignored.
            sink.writeRows(r.Clone(), pixels, r.getLocation().Clone(), new Point(r.getRight(), r.getBottom()));
        }

        @Override
        public final void writeRegionWithFilter(Rectangle r, byte[] data, Point location, Point size, ColorMap colorMap)
        {
            // The color map is ignored, so filtered writes decode exactly like plain ones.
            writeRegion(r.Clone(), data, location.Clone(), size.Clone());
        }

        @Override
        public final void writeRows(final Rectangle rectangle, final int[] pixels, final Point location, final Point size)
        {
            // Passes int pixels through unchanged, rebuilding location and corner from the
            // rectangle as writeRegion does.
            sink.writeRows(rectangle.Clone(), pixels, rectangle.getLocation().Clone(), new Point(rectangle.getRight(), rectangle.getBottom()));
        }


        @Override
        public final long estimateLength(final long pixelCount)
        {
            // Three extra bytes per pixel are counted only when color-space conversion allocates
            // an intermediate buffer. The sizeOf(9) term is added per pixel, and the downstream
            // estimate only when the sink tracks progress.
            long mem = 0;
            if (colorSpace == 1)
            {
                mem = pixelCount * 3;
            }

            mem = mem + pixelCount * TypeConverter.sizeOf(9);

            ProgressTracker progressTracker = TypeConverter.cast(sink, ProgressTracker.class);
            if (progressTracker != null)
            {
                mem += progressTracker.estimateLength(pixelCount);
            }

            return mem;
        }

        /**
         * Reads three planes of width times height bytes each: Y from 0, U from one plane in and V
         * from two planes in.
         */
        private byte[] yuvToRgb(byte[] data, Rectangle r)
        {
            final byte[] retvalue = new byte[data.length];

            int y, r1, g, b, u, v;
            final int Ywidth = r.getWidth() * r.getHeight();
            final int Uwidth = Ywidth;
            final int Vwidth = Ywidth + (r.getWidth() * r.getHeight());
            int count = 0;

            for (int i = 0; i < retvalue.length / 3; i++, count++)
            {
                y = data[i] & 0xff;
                u = data[i + Uwidth] & 0xff;
                v = data[i + Vwidth] & 0xff;

                // Removes the offsets of the stored ranges: Y starts at 16, and U and V are
                // centered on 128.
                y -= 16;
                u -= 128;
                v -= 128;

                // yuv
                r1 = (298 * y + 409 * v + 128) >> 8;
                // The coefficients are scaled by 256, and the +128 rounds before the shift. Y =
                // 235 with neutral U and V gives (298 * 219 + 128) >> 8 = 255, and Y = 16 gives 0.
                g = (298 * y - 100 * u - 208 * v + 128) >> 8;
                b = (298 * y + 516 * u + 128) >> 8;

                // Each result is clamped to 0..255 before narrowing to a byte, so out-of-range
                // sums saturate instead of wrapping.
                final byte R = (byte)((r1 < 0) ? 0 : ((r1 > 255) ? 255 : r1));
                final byte G = (byte)((g < 0) ? 0 : ((g > 255) ? 255 : g));
                final byte B = (byte)((b < 0) ? 0 : ((b > 255) ? 255 : b));

                retvalue[count] = R;
                retvalue[count + 1] = G;
                retvalue[count + 2] = B;
                // Together with the loop's count++, this moves count three bytes per pixel.
                count += 2;
            }
            return retvalue;
        }

        // rrrr.../gggg.../bbbb...
        private byte[] planarToInterleaved(byte[] data, Rectangle r)
        {
            // Interleaving takes the i-th byte of each of the three planes, so output pixel i is
            // data[i], data[i + n], data[i + 2n] for n = width times height.
            final byte[] retvalue = new byte[data.length];

            int Ywidth = r.getWidth() * r.getHeight();
            int Uwidth = Ywidth;
            int Vwidth = Ywidth + (r.getWidth() * r.getHeight());
            int count = 0;

            for (int i = 0; i < data.length / 3; i++)
            {
                retvalue[count++] = data[i];
                retvalue[count++] = data[i + Uwidth];
                retvalue[count++] = data[i + Vwidth];
            }

            return retvalue;
        }

        /**
         * Packs each group of three bytes into an ARGB int with alpha 255; for example, 0x10,
         * 0x20, 0x30 gives 0xFF102030.
         */
        private int[] toArgb(int width, int height, byte[] data)
        {
            int initial = 0;
            final int[] retVal = new int[height * width];
            final int[] pixels = new int[width * height];

            for (int s = 0; s < pixels.length; s++)
            {
                final int red = data[initial] & 0xFF;
                final int green = data[initial + 1] & 0xFF;
                final int blue = data[initial + 2] & 0xFF;

                final int pixel = 255 << 24 | red << 16 | green << 8 | blue;
                pixels[s] = pixel;
                initial = initial + 3;
            }

            // Copies the packed pixels to the result in the same row-major order, so retVal ends
            // up equal to pixels.
            initial = 0;
            for (int i = 0; i < height; i++)
            {

                for (int j = 0; j < width; j++)
                {
                    retVal[initial] = pixels[initial];
                    initial = initial + 1;

                }
            }
            return retVal;
        }

    }

}

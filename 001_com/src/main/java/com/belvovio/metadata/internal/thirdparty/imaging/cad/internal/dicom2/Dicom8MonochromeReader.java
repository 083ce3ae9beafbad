/*
 * Decodes single-sample, 8-bit DICOM pixels into ARGB for one region. readRegion seeks the shared
 * stream to the pixel data and wraps the sink when needed. It then hands a PixelSink to the page
 * decoder as both decode options and data sink. PixelSink turns each raw tile into gray pixels or
 * palette-colored pixels, inverting MONOCHROME1 data first, and forwards them downstream.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.dicom2;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.cadexceptions.ImageException;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DisposableSinkWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageBufferPolicy;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.tiles.PageDecoder;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.buffers.ProgressTracker;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.system.io.Stream;

class Dicom8MonochromeReader extends DicomImageLoader {
    public Dicom8MonochromeReader(Stream stream, DicomImageInfo info, PageDecoder owner) {
        super(stream, info, owner);
    }

    @Override
    protected void readRegion(DicomImageHandler image, Rectangle region, int pageIndex, ImageDataSink sink) {
        prepareRegion(region.Clone(), pageIndex);
        // The stream is moved to the pixel data before the decoder reads from it.
        stream.setPosition(info.getPixelDataOffset());
        // Photometric codes 0 to 2 decode here; 3 and every other value throw before anything is
        // read.
        switch (photometric) {
            case 0:
            case 1:
            case 2:
                ImageDataSink wrappedSink = sink;
                if (ImageBufferPolicy.needsWrapper(image)) {
                    wrappedSink = new DisposableSinkWrapper(image, sink);
                }

                try {
                    PixelSink decoder = new PixelSink(info.getRedPalette(), info.getGreenPalette(), info.getBluePalette(), photometric, info.getPhotometricInterpretation(), wrappedSink);
                    // The same PixelSink object serves as decode options and as the receiver of
                    // raw data.
                    owner.loadRegion(region.Clone(), pageIndex, decoder, decoder);
                } finally {
                    // Only a wrapper created above is disposed; a caller-supplied sink is left
                    // alone.
                    if (TypeConverter.isInstanceOf(wrappedSink, DisposableSinkWrapper.class)) {
                        ((DisposableSinkWrapper) wrappedSink).dispose();
                    }
                }

                return;
            case 3:
                throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocated equal 8 and when PhotometricInterpretation equals RGB is not supported.");
            default:
                throw new ImageException("Image data is null");
        }
    }

    /**
     * Receives raw 8-bit tiles, converts them by photometric code, and passes ARGB pixels to the
     * wrapped sink. The red, green and blue tables are only read for palette images.
     */
    private static class PixelSink implements ImageDataSink, ImageDecodeOptions, ProgressTracker {
        private final String photometricInterpretation;
        private final byte[] red;
        private final byte[] green;
        private final byte[] blue;
        private final int photometric;
        private final ImageDataSink sink;

        public PixelSink(byte[] red, byte[] green, byte[] blue, int photometric, String photometricInterpretation, ImageDataSink sink) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.sink = sink;
            this.photometricInterpretation = photometricInterpretation;
            this.photometric = photometric;
        }

        @Override
        public final void processRawData(Rectangle rectangle, byte[] buffer, Point stride, Point step) {
            // A null tile is treated as a decode failure.
            if (buffer == null) {
                throw new ImageLoadException("Decode error");
            } else {
                // MONOCHROME1 stores inverted gray levels
                if ("MONOCHROME1".equals(photometricInterpretation)) {
                    for (int i = 0; i < buffer.length; ++i) {
                        // The inversion changes the caller's buffer in place, e.g. 10 becomes 245.
                        buffer[i] = (byte) (255 - (buffer[i] & 255));
                    }
                }

                int[] doc2argb32 = decodePixels(rectangle.getWidth(), rectangle.getHeight(), buffer);
                // The start and end points come from the rectangle's corners, not from the
                // incoming stride and step.
                sink.processPixels(rectangle.Clone(), doc2argb32, rectangle.getLocation().Clone(), new Point(rectangle.getRight(), rectangle.getBottom()));
            }
        }

        @Override
        public final void processRawData(Rectangle rectangle, byte[] buffer, Point stride, Point step, ColorMap palette) {
            processRawData(rectangle.Clone(), buffer, stride.Clone(), step.Clone());
        }

        @Override
        public final void processPixels(Rectangle rectangle, int[] buffer, Point stride, Point step) {
            // As above, the incoming stride and step are replaced by the rectangle's top-left and
            // bottom-right corners.
            sink.processPixels(rectangle.Clone(), buffer, rectangle.getLocation().Clone(), new Point(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final long estimateBufferSize(long totalPixels) {
            // Adds the sink's own estimate when the downstream sink also tracks buffer size.
            long totalBytes = totalPixels * TypeConverter.sizeOfTypeCode(9);
            ProgressTracker tracker = TypeConverter.cast(sink, ProgressTracker.class);
            if (tracker != null) {
                totalBytes += tracker.estimateBufferSize(totalPixels);
            }

            return totalBytes;
        }

        /**
         * Copies each byte into the red, green and blue channels of an opaque pixel.
         */
        private int[] expandGray(int width, int height, byte[] data) {
            int[] pixels = new int[height * width];
            // If the data is shorter than the region, the leftover pixels stay 0, which is
            // transparent black.
            int count = Math.min(data.length, pixels.length);

            for (int index = 0; index < count; ++index) {
                byte value = data[index];
                pixels[index] = 255 << 24 | (value & 255) << 16 | (value & 255) << 8 | value & 255;
            }

            return pixels;
        }

        private static int paletteEntry(byte[] table, int index) {
            // A missing table, or an index past its end, gives channel value 0.
            if (table == null || index >= table.length) {
                return 0;
            }

            return table[index] & 255;
        }

        private int[] applyPalette(int width, int height, byte[] data) {
            int[] pixels = new int[width * height];

            int count = Math.min(data.length, pixels.length);

            for (int index = 0; index < count; ++index) {
                int entry = data[index] & 255;
                // Byte 5 becomes opaque ARGB built from red[5], green[5] and blue[5].
                pixels[index] = 255 << 24 | paletteEntry(red, entry) << 16 | paletteEntry(green, entry) << 8 | paletteEntry(blue, entry);
            }

            return pixels;
        }

        private int[] decodePixels(int width, int height, byte[] data) {
            int[] pixels = null;
            // Codes 0 and 1 are gray and 2 is palette; any code not listed returns null.
            switch (photometric) {
                case 0:
                case 1:
                    pixels = expandGray(width, height, data);
                    break;
                case 2:
                    pixels = applyPalette(width, height, data);
                    break;
                case 3:
                    throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocatedequal 8 and when PhotometricInterpretation equals RGB is not supported.");
            }

            return pixels;
        }
    }
}

/*
 * Decodes single-sample, 8-bit DICOM frames into opaque ARGB pixels. renderRegion builds one
 * PaletteConversionSink and gives it to the frame loader as both its int sink and its byte sink.
 * Byte data is inverted when the photometric string is MONOCHROME1, then expanded to gray or
 * looked up in the red, green and blue tables, depending on the photometric index. Int data passes
 * through unchanged. For compressed data an IntPixelProcessor sits between the sink and the target
 * and is disposed after decoding.
 */
package com.belvovio.metadata.internal.bundled.library.imaging.internal.dicomframes;

import com.belvovio.metadata.internal.bundled.library.imaging.ByteSink;
import com.belvovio.metadata.internal.bundled.library.imaging.IntPixelSink;
import com.belvovio.metadata.internal.bundled.library.imaging.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.bundled.library.imaging.Rectangle2;
import com.belvovio.metadata.internal.bundled.library.imaging.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.bundled.library.imaging.coreexceptions.ImageIOException;
import com.belvovio.metadata.internal.bundled.library.imaging.fileformats.dicom.DicomData;
import com.belvovio.metadata.internal.bundled.library.imaging.fileformats.dicom.DicomImage;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.loaders.DicomFrameLoader;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.memory.ExtraBytesProvider;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.pixels.CompressionDetector;
import com.belvovio.metadata.internal.imaging.pixels.IntPixelProcessor;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

class PaletteDecoder extends PhotometricRenderer {
    public PaletteDecoder(Stream2 stream, DicomImage imageInfo, DicomFrameLoader colorSpace) {
        super(stream, imageInfo, colorSpace);
    }

    @Override
    protected void renderRegion(DicomData data, Rectangle2 region, int frameIndex, IntPixelSink target) {
        validateRectangle(region, frameIndex);
        // The stream is moved to the start of the pixel data before the loader reads.
        stream.setPosition(dicomImage.getDataOffset());
        switch (photometricIndex) {
            case 0:
            case 1:
            case 2:
                IntPixelSink sink = target;
                if (CompressionDetector.isCompressed(data)) {
                    sink = new IntPixelProcessor(data, target);
                }

                try {
                    // The same object goes in both sink slots, so the loader can deliver either
                    // bytes or ints.
                    PaletteDecoder.PaletteConversionSink parms = new PaletteDecoder.PaletteConversionSink(dicomImage.getReds(), dicomImage.getGreens(), dicomImage.getBlues(), photometricIndex, dicomImage.getPhotometricInterpretation(), sink);
                    colorSpace.decode(region, frameIndex, parms, parms);
                    return;
                } finally {
                    if (ObjectConverter.isInstanceOf(sink, IntPixelProcessor.class)) {
                        ((IntPixelProcessor) sink).dispose();
                    }
                }
            case 3:
                throw new NotSupportedException2(
                        "Dicom image: { SamplesPerPixel = 1, BitsAllocated = 8, PhotometricInterpretation = RGB } is not supported.");
            default:
                // Indexes above 3 end in an ImageIOException.
                throw new ImageIOException("Image data is null");
        }
    }

    /**
     * Byte writes are converted to ARGB and int writes are forwarded unchanged. Both kinds reach
     * downstream with corner points recomputed from the region rather than the ones passed in.
     */
    private static class PaletteConversionSink implements IntPixelSink, ByteSink, ExtraBytesProvider {
        private final byte[] redLut;
        private final byte[] greenLut;
        private final byte[] blueLut;
        private final IntPixelSink downstream;
        private final String photometric;
        private final int photometricIndex;

        public PaletteConversionSink(byte[] reds, byte[] greens, byte[] blues, int photometricIndex2, String photometric2, IntPixelSink downstream2) {
            this.redLut = reds;
            this.greenLut = greens;
            this.blueLut = blues;
            this.downstream = downstream2;
            this.photometric = photometric2;
            this.photometricIndex = photometricIndex2;
        }

        @Override
        public final void write(Rectangle2 region, byte[] buffer, Point2 location, Point2 bottomRight) {
            if (buffer == null) {
                throw new DecodeException("Decode error");
            } else {
                // The inversion writes back into the caller's array, so the array holds inverted
                // values afterwards; for example, 30 becomes 225.
                if ("MONOCHROME1".equals(this.photometric)) {
                    for (int i = 0; i < buffer.length; ++i) {
                        buffer[i] = (byte) (255 - (buffer[i] & 255));
                    }
                }

                int[] pixels = this.convertPixels(region.getWidth(), region.getHeight(), buffer);
                this.downstream.write(region, pixels, region.toPoint(), new Point2(region.getRight(), region.getBottom()));
            }
        }

        @Override
        public final void write(Rectangle2 region, byte[] buffer, Point2 location, Point2 bottomRight, LoadOptions2 loadOptions) {
            this.write(region, buffer, location, bottomRight);
        }

        @Override
        public final void write(Rectangle2 rect, int[] pixels, Point2 topLeft, Point2 bottomLeft) {
            this.downstream.write(rect, pixels, rect.toPoint(), new Point2(rect.getRight(), rect.getBottom()));
        }

        @Override
        public final long getExtraBytes(long pixels) {
            // Four bytes per pixel for the ARGB array, plus the downstream's own count when it
            // reports one.
            long result = pixels * 4L;
            ExtraBytesProvider provider = ObjectConverter.castTo(this.downstream, ExtraBytesProvider.class);
            if (provider != null) {
                result += provider.getExtraBytes(pixels);
            }

            return result;
        }

        private static int[] grayToArgb(int width, int height, byte[] pixels) {
            int[] result = new int[height * width];
            // If the buffer is shorter than the region, the remaining pixels stay 0, which is
            // transparent black; extra bytes are ignored.
            int count = Math.min(pixels.length, result.length);

            for (int idx = 0; idx < count; ++idx) {
                byte x = pixels[idx];
                result[idx] = 0xff000000 | (x & 0xff) << 16 | (x & 0xff) << 8 | x & 0xff;
            }

            return result;
        }

        private int[] paletteToArgb(int width, int height, byte[] pixels) {
            int[] result = new int[height * width];

            // Same length rule as grayToArgb: uncovered pixels stay 0.
            int count = Math.min(pixels.length, result.length);

            for (int i = 0; i < count; ++i) {
                // The mask makes the index 0 to 255, so a byte of 0xC8 reads as 200, not -56.
                int index = pixels[i] & 255;
                result[i] = 0xff000000 | lutEntry(this.redLut, index) << 16 | lutEntry(this.greenLut, index) << 8
                        | lutEntry(this.blueLut, index);
            }

            return result;
        }

        private static int lutEntry(byte[] lut, int index) {
            // A missing table, or an index past its end, gives 0 for that channel, so short
            // palettes do not throw.
            return lut != null && index < lut.length ? lut[index] & 0xff : 0;
        }

        private int[] convertPixels(int width, int height, byte[] pixels) {
            // The choice follows the numeric index and is separate from the MONOCHROME1 string
            // test in write.
            switch (this.photometricIndex) {
                case 0:
                case 1:
                    return grayToArgb(width, height, pixels);
                case 2:
                    return this.paletteToArgb(width, height, pixels);
                case 3:
                    throw new NotSupportedException2(
                            "Dicom image: { SamplesPerPixel = 1, BitsAllocated = 8, PhotometricInterpretation = RGB } is not supported.");
                default:
                    throw new NotSupportedException2("PhotometricInterpretation is not supported. PhotometricInterpretation = " + this.photometricIndex);
            }
        }
    }
}

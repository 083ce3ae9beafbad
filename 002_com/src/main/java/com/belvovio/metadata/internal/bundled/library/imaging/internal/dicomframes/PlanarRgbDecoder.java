/*
 * Decodes three-channel DICOM frames into opaque ARGB pixels. renderRegion gives one
 * ColorConversionSink to the frame loader as both its int sink and its byte sink; for compressed
 * data the target is wrapped in an IntPixelProcessor, which is disposed afterwards. Byte data with
 * planar configuration 1 is first regrouped from three separate planes into interleaved triples,
 * and is converted from YCbCr when the photometric index is 0. The triples are then packed into
 * ints and forwarded, while int data passes through unchanged.
 */
package com.belvovio.metadata.internal.bundled.library.imaging.internal.dicomframes;

import com.belvovio.metadata.internal.bundled.library.imaging.ByteSink;
import com.belvovio.metadata.internal.bundled.library.imaging.IntPixelSink;
import com.belvovio.metadata.internal.bundled.library.imaging.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.bundled.library.imaging.Rectangle2;
import com.belvovio.metadata.internal.bundled.library.imaging.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.bundled.library.imaging.fileformats.dicom.DicomData;
import com.belvovio.metadata.internal.bundled.library.imaging.fileformats.dicom.DicomImage;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.loaders.DicomFrameLoader;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.memory.ExtraBytesProvider;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.pixels.CompressionDetector;
import com.belvovio.metadata.internal.imaging.pixels.IntPixelProcessor;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

class PlanarRgbDecoder extends PhotometricRenderer {
    public PlanarRgbDecoder(Stream2 stream, DicomImage imageInfo, DicomFrameLoader colorSpace) {
        super(stream, imageInfo, colorSpace);
    }

    @Override
    protected void renderRegion(DicomData data, Rectangle2 region, int frameIndex, IntPixelSink target) {
        validateRectangle(region, frameIndex);
        IntPixelSink targetSink = target;
        if (CompressionDetector.isCompressed(data)) {
            targetSink = new IntPixelProcessor(data, target);
        }

        try {
            // The photometric index is passed as the transform mode; only 0 triggers the YCbCr
            // conversion.
            PlanarRgbDecoder.ColorConversionSink sink = new PlanarRgbDecoder.ColorConversionSink(targetSink, dicomImage.getPlanarConfiguration(), photometricIndex);
            colorSpace.decode(region, frameIndex, sink, sink);
        } finally {
            if (ObjectConverter.isInstanceOf(targetSink, IntPixelProcessor.class)) {
                ((IntPixelProcessor) targetSink).dispose();
            }
        }
    }

    /**
     * Corner points passed to either write are ignored and recomputed from the region before
     * forwarding.
     */
    private static class ColorConversionSink implements IntPixelSink, ByteSink, ExtraBytesProvider {
        private final IntPixelSink downstream;
        private final int planarConfig;
        private final int transformMode;

        public ColorConversionSink(IntPixelSink downstream2, int planarConfig2, int transformMode2) {
            this.downstream = downstream2;
            this.planarConfig = planarConfig2;
            this.transformMode = transformMode2;
        }

        @Override
        public final void write(Rectangle2 region, int[] buffer, Point2 location, Point2 bottomRight) {
            this.downstream.write(region, buffer, region.toPoint(), new Point2(region.getRight(), region.getBottom()));
        }

        @Override
        public final void write(Rectangle2 region, byte[] buffer, Point2 location, Point2 bottomRight) {
            if (buffer == null) {
                throw new DecodeException("Decode error");
            } else {
                byte[] rgbBuffer = buffer;
                // Any planar configuration other than 1 is taken as already interleaved and packed
                // as it is.
                if (this.planarConfig == 1) {
                    if (this.transformMode == 0) {
                        rgbBuffer = yuvToRgb(buffer, region);
                    } else {
                        rgbBuffer = planarToInterleaved(buffer, region);
                    }
                }

                int[] pixels = packRgb(region.getWidth(), region.getHeight(), rgbBuffer);
                this.downstream.write(region, pixels, region.toPoint(), new Point2(region.getRight(), region.getBottom()));
            }
        }

        @Override
        public final void write(Rectangle2 region, byte[] buffer, Point2 location, Point2 bottomRight, LoadOptions2 loadOptions) {
            this.write(region, buffer, location, bottomRight);
        }

        @Override
        public final long getExtraBytes(long pixels) {
            // Three bytes per pixel for the regrouped copy when planes must be interleaved, plus
            // the size for type code 9 per pixel, plus the downstream's own count when it reports
            // one.
            long result = (this.planarConfig == 1 ? pixels * 3L : 0L) + pixels * (long) ObjectConverter.sizeOfTypeCode(9);
            ExtraBytesProvider provider = ObjectConverter.castTo(this.downstream, ExtraBytesProvider.class);
            if (provider != null) {
                result += provider.getExtraBytes(pixels);
            }

            return result;
        }

        // Fixed-point YCbCr to RGB, reading the three planes into interleaved triples
        private static byte[] yuvToRgb(byte[] planes, Rectangle2 rect) {
            // The planes are stride bytes apart: Y at 0, Cb at stride, Cr at twice stride.
            int stride = rect.getWidth() * rect.getHeight();
            int vOffset = stride + rect.getWidth() * rect.getHeight();
            // Three full planes are required, or a DecodeException is thrown.
            if (planes.length < (long) stride * 3L) {
                throw new DecodeException("Decode error");
            }
            byte[] newBuff = new byte[planes.length];
            int idx = 0;

            for (int i = 0; i < newBuff.length / 3; ++i) {
                byte yb = planes[i];
                byte ub = planes[i + stride];
                byte vb = planes[i + vOffset];
                int yi = (yb & 255) - 16;
                int ui = (ub & 255) - 128;
                int vi = (vb & 255) - 128;
                // The coefficients are scaled by 256, with 128 added for rounding before the
                // shift. For Y 235 and Cb and Cr 128, yi is 219, and each channel is (298 * 219 +
                // 128) >> 8, which is 255.
                int r = 409 * vi + 298 * yi + 128 >> 8;
                int g = -100 * ui - 208 * vi + 298 * yi + 128 >> 8;
                int b = 516 * ui + 298 * yi + 128 >> 8;
                // Each result is clamped to 0 to 255 before narrowing to a byte.
                byte rb = (byte) (r < 0 ? 0 : Math.min(r, 255));
                byte gb = (byte) (g < 0 ? 0 : Math.min(g, 255));
                byte bb = (byte) (b < 0 ? 0 : Math.min(b, 255));
                newBuff[idx] = rb;
                newBuff[idx + 1] = gb;
                newBuff[idx + 2] = bb;
                idx += 3;
            }

            return newBuff;
        }

        /**
         * Uses the same plane layout as yuvToRgb but copies the bytes into R, G, B triples without
         * conversion.
         */
        private static byte[] planarToInterleaved(byte[] src, Rectangle2 rect) {
            byte[] dst = new byte[src.length];
            int stride = rect.getWidth() * rect.getHeight();
            int vOffset = stride + rect.getWidth() * rect.getHeight();
            if (src.length < (long) stride * 3L) {
                throw new DecodeException("Decode error");
            }
            int idx = 0;

            for (int i = 0; i < src.length / 3; ++i) {
                dst[idx++] = src[i];
                dst[idx++] = src[stride + i];
                dst[idx++] = src[vOffset + i];
            }

            return dst;
        }

        /**
         * Requires three bytes per pixel; pixel i takes bytes 3i, 3i+1 and 3i+2 as red, green and
         * blue, with alpha 0xFF.
         */
        private static int[] packRgb(int width, int height, byte[] rgb) {
            int[] result = new int[width * height];
            if (rgb.length < (long) result.length * 3L) {
                throw new DecodeException("Decode error");
            }
            int offs = 0;

            for (int i = 0; i < result.length; ++i) {
                result[i] = 0xff000000 | (rgb[offs] & 0xff) << 16 | (rgb[offs + 1] & 0xff) << 8 | rgb[offs + 2] & 0xff;
                offs += 3;
            }

            return result;
        }
    }
}

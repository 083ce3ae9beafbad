/*
 * Decodes 16-bit, single-sample DICOM frames into opaque gray ARGB pixels using a window and
 * level. Before each region is rendered, scanFrameRange reads the whole frame to find the range of
 * rescaled values and to set the image's signed flag. The frame loader then sends raw bytes or
 * ints through WindowedRegionSink, which calls convertToPixels for each region. That method
 * rescales and may invert the samples, repacks them as 16-bit values that update the raw range,
 * and maps them to gray through a lookup table. The range fields are instance state that all of
 * these calls share, and the raw range is never reset, so it grows over every region this instance
 * converts.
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
import com.belvovio.metadata.internal.bundled.library.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.loaders.DicomFrameLoader;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.loaders.DicomUncompressedLoader;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.memory.ExtraBytesProvider;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.pixels.CompressionDetector;
import com.belvovio.metadata.internal.imaging.pixels.IntPixelProcessor;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.pixels.RectangleUtil;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.util.ByteConverter;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.util.Convert;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.util.MathHelper;
import com.belvovio.metadata.internal.bundled.library.imaging.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Iterator;

class Monochrome16Decoder extends PhotometricRenderer {
    /**
     * Smallest and largest repacked 16-bit values seen by storeRawSample; applyWindowLevel takes
     * its fallback window width and center from them.
     */
    private int m_rawMin;
    private int m_rawMax;
    /**
     * Range of rescaled, possibly inverted values, filled by scanFrameRange and storeWindowSample;
     * scanFrameRange uses m_mappedMin to decide whether the image is treated as signed.
     */
    private int m_mappedMin;
    private int m_mappedMax;
    /**
     * Set by the first storeRawSample call and never cleared.
     */
    private boolean m_rawSeeded;

    public Monochrome16Decoder(Stream2 stream, DicomImage imageInfo, DicomFrameLoader colorSpace) {
        super(stream, imageInfo, colorSpace);
        // For an uncompressed loader and photometric indexes below 3, the loader is switched to
        // raw-data mode so decodeWindowed takes the byte path; otherwise the loader is left
        // unchanged.
        DicomUncompressedLoader uncompressed = ObjectConverter.castTo(colorSpace, DicomUncompressedLoader.class);
        if (uncompressed != null && !(photometricIndex >= 3)) {
            uncompressed.setRawData(true);
        }
    }

    @Override
    protected void renderRegion(DicomData data, Rectangle2 region, int frameIndex, IntPixelSink target) {
        validateRectangle(region, frameIndex);
        // The full-frame scan must run before decoding because it sets the signed flag that
        // convertToPixels and applyWindowLevel read. The scan moves the stream, so the position is
        // reset to the data start afterwards.
        scanFrameRange(frameIndex);
        stream.setPosition(dicomImage.getDataOffset());
        switch (photometricIndex) {
            case 0:
            case 1:
            case 2:
                decodeWindowed(data, region, frameIndex, target);
                return;
            case 3:
                throw new NotSupportedException2(
                        "Dicom image: { SamplesPerPixel = 1, BitsAllocated = 16, PhotometricInterpretation = RGB } is not supported.");
            default:
                throw new NotSupportedException2("PhotometricInterpretation is not supported. PhotometricInterpretation = " + photometricIndex);
        }
    }

    private void decodeWindowed(DicomData data, Rectangle2 region, int frameIndex, IntPixelSink target) {
        IntPixelSink source = target;
        // Compressed data gets an IntPixelProcessor in front of the target, and the finally block
        // disposes it whether or not decoding throws.
        if (CompressionDetector.isCompressed(data)) {
            source = new IntPixelProcessor(data, target);
        }
        try {
            // The anonymous source sends conversion back to this decoder, so every region reads
            // and updates the same range fields.
            ByteSink shim = new Monochrome16Decoder.WindowedRegionSink(source, region, new WindowedRegionSink.WindowPixelSource() {
                @Override
                public int[] convertRegion(Rectangle2 r, byte[] bytes) {
                    return Monochrome16Decoder.this.convertToPixels(r, bytes);
                }
            }, Monochrome16Decoder.headerLength());
            // In raw-data mode the loader writes bytes straight into the windowing sink. Otherwise
            // it produces ints, which ByteConvertingSink turns back into bytes before they reach
            // the same sink.
            if (colorSpace.usesRawData()) {
                colorSpace.decode(region, frameIndex, null, shim);
            } else {
                IntPixelSink bsink = new ByteConvertingSink(shim, dicomImage);
                colorSpace.decode(region, frameIndex, bsink, null);
            }
        } finally {
            IntPixelProcessor pp = ObjectConverter.castTo(source, IntPixelProcessor.class);
            if (pp != null) {
                pp.dispose();
            }
        }
    }

    /**
     * Turns one region's 16-bit sample bytes into ARGB pixels. It throws DecodeException when the
     * buffer is null or shorter than two bytes per pixel; the long cast keeps the doubled length
     * from overflowing int.
     */
    private int[] convertToPixels(Rectangle2 region, byte[] data) {
        int w = region.getWidth();
        int h = region.getHeight();
        int len = w * h;
        if (data == null || data.length < (long) len * 2L) {
            throw new DecodeException("Decode error");
        }
        int idx = 0;
        int[] tempPixels = new int[len];
        double slope = dicomImage.getRescaleSlope();
        double intercept = dicomImage.getRescaleIntercept();

        int i;
        int x;
        for (i = 0; i < len; ++i) {
            x = i * 2;
            // The low byte comes first and the pair is cast to short, so bytes 0xFF, 0xFF read as
            // -1 before slope and intercept are applied.
            int px = ObjectConverter.doubleToInt((short) (((data[x + 1] & 0xff) << 8) + (data[x] & 0xff)) * slope + intercept);
            if (photometricIndex == 0) {
                // Photometric index 0 is inverted against 65535, the same way scanFrameRange
                // inverts it, so both ranges describe the same values.
                px = '\uffff' - px;
            }
            this.storeWindowSample(idx++, px, tempPixels);
        }

        // Each value is repacked into two bytes, and each repacking also widens the raw range that
        // applyWindowLevel reads.
        byte[] buffer = new byte[tempPixels.length * 2];
        // For signed images 32767 is added before repacking to lift negative values; for example,
        // -1000 becomes 31767.
        if (dicomImage.isSigned()) {
            idx = 0;
            int[] samples = tempPixels;
            int count = tempPixels.length;
            for (int k = 0; k < count; ++k) {
                x = samples[k];
                this.storeRawSample(idx, ByteConverter.getBytes(x + 32767), buffer);
                idx += 2;
            }
        } else {
            idx = 0;
            int[] src = tempPixels;
            int length = tempPixels.length;
            for (int k = 0; k < length; ++k) {
                x = src[k];
                this.storeRawSample(idx, ByteConverter.getBytes(x), buffer);
                idx += 2;
            }
        }

        return convertFrame(region.getWidth(), region.getHeight(), buffer);
    }

    private int[] convertFrame(int width, int height, byte[] data) {
        PhotometricRenderer.validateArguments(width, height, data);
        // Only indexes 0 and 1 produce pixels; indexes 2 and 3 end in NotSupportedException2.
        switch (photometricIndex) {
            case 0:
            case 1:
                return grayToArgb(width, height, data);
            case 2:
            case 3:
                throw new NotSupportedException2("Dicom image: { SamplesPerPixel = 1, BitsAllocated = 16, PhotometricInterpretation = (RGB or PALETTE COLOR), } is not supported.");
            default:
                throw new NotSupportedException2("PhotometricInterpretation is not supported. PhotometricInterpretation = " + photometricIndex);
        }
    }

    /**
     * Maps each two-byte sample to an 8-bit gray level through a 65536-entry table. With a raw
     * range of 1000 to 5000, center 3000 and width 400, the range is wider than the window, so
     * lout is 3200 and lin 2800; sample 3000 then maps to about 127. Samples at or below lin
     * become 0 and those at or above lout become 255.
     */
    private byte[] applyWindowLevel(int width, int height, byte[] data) {
        double center = dicomImage.getWindowCenter();
        double wWidth = dicomImage.getWindowWidth();
        if (dicomImage.isSigned()) {
            // For signed images the center moves up by 32768 toward the shifted values that
            // convertToPixels writes.
            center -= -32768.0D;
        }

        // A width below 0.001 falls back to the full raw range, which also skips the narrowing
        // step below.
        if (MathHelper.abs(wWidth) < 0.001D) {
            wWidth = (double) this.m_rawMax - this.m_rawMin;
        }

        // A zero center, or one outside the raw range, falls back to the midpoint of that range.
        if (center == 0.0D || this.m_rawMin > center || this.m_rawMax < center) {
            center = (double) (this.m_rawMax + this.m_rawMin) / 2.0D;
        }

        int lin = this.m_rawMin;
        int lout = this.m_rawMax;
        if (this.m_rawMax - this.m_rawMin > wWidth) {
            int middle = Convert.toInt32(Double.valueOf(center + 0.5D * wWidth));
            lin = middle - Convert.toInt32(Double.valueOf(wWidth));
            lout = middle;
        }

        int rng = lout - lin;
        // Keeps the scale division finite when lin and lout meet.
        if (rng < 1) {
            rng = 1;
        }

        // Lookup table from every 16-bit sample to an 8-bit gray level
        double scale = 255.0D / (double) rng;
        byte[] values = new byte['\uffff' + 1];

        for (int i = 0; i <= '\uffff'; ++i) {
            if (i <= lin) {
                values[i] = 0;
            } else if (i >= lout) {
                // -1 as a byte is 0xFF, full white.
                values[i] = -1;
            } else {
                values[i] = ObjectConverter.doubleToUnsignedByte((double) (i - lin) * scale);
            }
        }

        // The result holds four identical bytes per pixel; j >> 2 is the pixel index, and twice
        // that is the offset of its two-byte sample.
        byte[] result = new byte[height * width << 2];
        int j = 0;

        for (int h = 0; h < height; ++h) {
            for (int w = 0; w < width; ++w) {
                int value = ((data[(j >> 2) * 2 + 1] & 0xff) << 8) + (data[(j >> 2) * 2] & 0xff);
                byte px = values[value];
                result[j++] = px;
                result[j++] = px;
                result[j++] = px;
                result[j++] = px;
            }
        }

        return result;
    }

    /**
     * Bytes 1 to 3 of each four-byte group become red, green and blue with full alpha; all three
     * are equal, so the pixel is gray.
     */
    private int[] grayToArgb(int width, int height, byte[] data) {
        byte[] gray = this.applyWindowLevel(width, height, data);
        int idx0 = 0;
        int idx = 0;
        int[] result = new int[height * width];

        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                result[idx0++] = 0xff000000 | (gray[idx + 1] & 0xff) << 16 | (gray[idx + 2] & 0xff) << 8 | gray[idx + 3] & 0xff;
                idx = idx + 4;
            }
        }

        return result;
    }

    // Reads the frame to find the range of rescaled sample values
    private void scanFrameRange(int frameIndex) {
        byte frameLength;
        int scaledValue;
        switch (photometricIndex) {
            case 0:
            case 1:
            case 2:
                try {
                    frameLength = 2;
                    Rectangle2 frameRect = new Rectangle2(0, 0, dicomImage.getWidth(), dicomImage.getHeight());
                    // The region cache supplies a tile size for two bytes per sample; the outer
                    // finally releases it, so a failed read does not leave it held.
                    Rectangle2 region = colorSpace.getRegionCache().acquire(frameLength, frameRect, this);
                    int area = dicomImage.getWidth() * dicomImage.getHeight();
                    // Frames lie back to back at two bytes per pixel: frame 1 of a 512 by 512
                    // image starts 524288 bytes after the data offset.
                    long frameOffset = dicomImage.getDataOffset() + frameIndex * area * (long) frameLength;
                    stream.setPosition(frameOffset);
                    int regLength = region.getWidth() * region.getHeight();
                    byte[] buffer = new byte[frameLength * regLength];
                    Iterator iterator = RectangleUtil.tile(frameRect, region).getRegionIterator();
                    boolean seeded = false;

                    try {
                        while (iterator.hasNext()) {
                            iterator.next();
                            // read returns a byte count, and shifting it right by one gives whole
                            // samples, so a short last read only processes the samples that
                            // arrived.
                            int length = stream.read(buffer, 0, frameLength * regLength) >> 1;

                            for (int i = 0; i < length; ++i) {
                                int raw = i << 1;
                                // A pixel representation of 0 means unsigned little-endian
                                // samples. Any other value is read as a signed little-endian pair.
                                if (dicomImage.getPixelRepresentation() == 0) {
                                    scaledValue = ObjectConverter.doubleToInt((double) (((buffer[raw + 1] & 0xff) << 8) + (buffer[raw] & 0xff)) * dicomImage.getRescaleSlope() + dicomImage.getRescaleIntercept());
                                } else {
                                    scaledValue = ObjectConverter.doubleToInt((double) (short) (((buffer[raw + 1] & 0xff) << 8) + (buffer[raw] & 0xff)) * dicomImage.getRescaleSlope() + dicomImage.getRescaleIntercept());
                                }

                                if (photometricIndex == 0) {
                                    scaledValue = '\uffff' - scaledValue;
                                }

                                // The first sample of the frame seeds the minimum and maximum.
                                if (!seeded) {
                                    seeded = true;
                                    this.m_mappedMin = this.m_mappedMax = scaledValue;
                                } else {
                                    if (this.m_mappedMin > scaledValue) {
                                        this.m_mappedMin = scaledValue;
                                    }

                                    if (this.m_mappedMax < scaledValue) {
                                        this.m_mappedMax = scaledValue;
                                    }
                                }
                            }
                        }
                    } finally {
                        if (ObjectConverter.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // A negative minimum marks the image as signed, which selects the 32767 shift
                    // in convertToPixels and the center shift in applyWindowLevel.
                    dicomImage.setSigned(this.m_mappedMin < 0);
                } finally {
                    colorSpace.getRegionCache().release(this);
                }
                break;
            case 3:
                throw new NotSupportedException2(
                        "Dicom image: { SamplesPerPixel = 1, BitsAllocated = 16, PhotometricInterpretation = RGB } is not supported.");
            // Other indexes skip the scan, and renderRegion then rejects them.
            default:
        }
    }

    /**
     * Stores a rescaled sample and widens the mapped range. At index 0 the range is reseeded from
     * the value only when min and max sum to zero; otherwise the range left by scanFrameRange is
     * kept and widened.
     */
    private void storeWindowSample(int idx, int value, int[] tempPixels) {
        if (idx == 0 && this.m_mappedMin + this.m_mappedMax == 0) {
            this.m_mappedMin = this.m_mappedMax = value;
        } else {
            if (this.m_mappedMin > value) {
                this.m_mappedMin = value;
            }

            if (this.m_mappedMax < value) {
                this.m_mappedMax = value;
            }
        }

        tempPixels[idx] = value;
    }

    /**
     * Widens the raw range with the int read back from valueBuff, then copies only the first two
     * bytes of valueBuff into buffer at idx.
     */
    private void storeRawSample(int idx, byte[] valueBuff, byte[] buffer) {
        int value = ByteConverter.toInt32Unchecked(valueBuff, 0);
        // The first sample seeds the raw range that applyWindowLevel uses.
        if (!this.m_rawSeeded) {
            this.m_rawSeeded = true;
            this.m_rawMin = this.m_rawMax = value;
        } else {
            if (this.m_rawMin > value) {
                this.m_rawMin = value;
            }

            if (this.m_rawMax < value) {
                this.m_rawMax = value;
            }
        }

        buffer[idx] = valueBuff[0];
        buffer[idx + 1] = valueBuff[1];
    }

    /**
     * Passed to WindowedRegionSink as its per-pixel extra-byte count.
     */
    private static int headerLength() {
        return 14;
    }

    /**
     * Lets a loader that produces ints feed the byte path. Each int is split into a slot of
     * BitsAllocated rounded up to whole bytes, and the bytes are passed on with the same region
     * and corner points.
     */
    private static class ByteConvertingSink implements IntPixelSink, ExtraBytesProvider {
        private final ByteSink byteSink;
        private final DicomImage imageInfo;

        public ByteConvertingSink(ByteSink byteSink, DicomImage imageInfo) {
            this.byteSink = byteSink;
            this.imageInfo = imageInfo;
        }

        @Override
        public final void write(Rectangle2 region, int[] values, Point2 topLeft, Point2 bottomRight) {
            this.byteSink.write(region, this.toBytes(values), topLeft, bottomRight);
        }

        @Override
        public final long getExtraBytes(long pixels) {
            // Reports its own byte buffer per pixel, plus the wrapped sink's count when that sink
            // also reports extra bytes.
            long result = pixels * (long) ((this.imageInfo.getBitsAllocated() + 7) / 8);
            ExtraBytesProvider provider = ObjectConverter.castTo(this.byteSink, ExtraBytesProvider.class);
            if (provider != null) {
                result += provider.getExtraBytes(pixels);
            }

            return result;
        }

        private byte[] toBytes(int[] values) {
            int bytesPerPixel = (this.imageInfo.getBitsAllocated() + 7) / 8;
            byte[] bytes = new byte[values.length * bytesPerPixel];
            int i = 0;

            // Bits 16 to 23 go to the first byte of each slot; wider slots then put bits 8 to 15
            // in their second-to-last byte and bits 0 to 7 in their last.
            for (int start = 0; i < values.length; start += bytesPerPixel) {
                bytes[start] = (byte) (values[i] >> 16 & 255);
                if (bytesPerPixel > 1) {
                    bytes[start + bytesPerPixel - 2] = (byte) (values[i] >> 8 & 255);
                    if (bytesPerPixel > 2) {
                        bytes[start + bytesPerPixel - 1] = (byte) (values[i] & 255);
                    }
                }

                ++i;
            }

            return bytes;
        }
    }

    /**
     * Clips incoming byte regions to the requested rectangle, converts them with the supplied
     * WindowPixelSource and forwards the ints to the target sink. The constructor copies the
     * rectangle into its own object, so the clip does not follow later changes to the caller's
     * rectangle.
     */
    private static class WindowedRegionSink implements ByteSink, ExtraBytesProvider {
        private final IntPixelSink sink;
        private final Rectangle2 sourceRect;
        private final WindowPixelSource pixelSource;
        private final int bytesPerPixel;

        public WindowedRegionSink(IntPixelSink sink2, Rectangle2 sourceRect2, WindowPixelSource pixelSource2, int size) {
            this.sourceRect = new Rectangle2();
            this.sink = sink2;
            sourceRect2.copyTo(this.sourceRect);
            this.pixelSource = pixelSource2;
            this.bytesPerPixel = size;
        }

        @Override
        public final void write(Rectangle2 region, byte[] buffer, Point2 location, Point2 bottomRight) {
            this.write(region, buffer, location, bottomRight, (LoadOptions2) null);
        }

        @Override
        public final void write(Rectangle2 region, byte[] buffer, Point2 location, Point2 bottomRight, LoadOptions2 loadOptions) {
            // Regions that do not overlap the requested rectangle are dropped without conversion.
            Rectangle2 intersection = Rectangle2.intersect(region, this.sourceRect);
            int w = intersection.getWidth();
            int h = intersection.getHeight();
            if (w > 0 && h > 0) {
                // The whole incoming region is converted first, so the buffer must cover all of
                // it, not just the overlap.
                int[] values = this.pixelSource.convertRegion(region, buffer);
                int[] pixels;
                if (Rectangle2.areEqual(intersection, region)) {
                    pixels = values;
                } else {
                    pixels = new int[w * h];
                    // Offset of the overlap's first pixel within the converted region: for region
                    // (0,0,10,10) and an overlap at left 2, top 3 with width 4, src is 32, and
                    // each later row starts 10 further on.
                    int src = (intersection.getTop() - region.getTop()) * region.getWidth() + intersection.getLeft() - region.getLeft();
                    int dst = 0;
                    int y = 0;

                    while (y < h) {
                        System.arraycopy(values, src + y++ * region.getWidth(), pixels, dst++ * w, w);
                    }
                }

                this.sink.write(intersection, pixels, intersection.toPoint(), new Point2(intersection.getRight(), intersection.getBottom()));
            }
        }

        @Override
        public final long getExtraBytes(long pixels) {
            return (long) this.bytesPerPixel * pixels;
        }

        /**
         * Callback that turns a region's bytes into ARGB ints; here it calls convertToPixels.
         */
        public abstract static class WindowPixelSource {
            public abstract int[] convertRegion(Rectangle2 region, byte[] bytes);
        }
    }
}

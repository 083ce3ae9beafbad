/*
 * Decodes 32-bit single-sample DICOM pixels into opaque 32-bit ARGB gray pixels. readRegion hands
 * a PaletteSink to the page decoder, which calls back with raw tile bytes. PaletteSink either maps
 * them through a fixed grayscale palette or passes them to decodeSamples. decodeSamples first runs
 * computeRange over the whole pixel stream to set the signed flag. It then rescales each sample,
 * packs it into 16 bits, and maps it through a window/level table from buildLut. minValue and
 * maxValue carry state between decodeSamples and buildLut, and buildLut writes its window settings
 * back into the shared image info.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.dicom2;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.endian.ByteArrayConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DisposableSinkWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageBufferPolicy;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TileGrid;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.tiles.PageDecoder;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.buffers.ProgressTracker;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.system.io.Stream;

import java.util.Iterator;

public class Dicom32Reader extends DicomImageLoader {
    /**
     * Smallest and largest packed 16-bit sample recorded by updateRange; buildLut reads them to
     * choose a window when the image info gives none.
     */
    private int minValue;
    private int maxValue;

    public Dicom32Reader(Stream stream, DicomImageInfo info, PageDecoder owner) {
        super(stream, info, owner);
    }

    @Override
    protected void readRegion(DicomImageHandler image, Rectangle region, int pageIndex, ImageDataSink sink) {
        // The base class prepares the region and page before any pixels are requested from the
        // owner decoder.
        super.prepareRegion(region, pageIndex);
        // Some images need their sink wrapped; the finally block disposes the wrapper even when
        // loading throws, and leaves a caller-supplied sink alone.
        ImageDataSink targetSink = ImageBufferPolicy.needsWrapper(image) ? new DisposableSinkWrapper(image, sink) : sink;

        try {
            // The reader's photometric value goes into PaletteSink's samplesPerPixel parameter and
            // the pixel format into its photometric parameter, so those fields choose the path in
            // processRawData.
            PaletteSink paletteSink = new PaletteSink(this, targetSink, photometric, info.getPixelFormat());
            // No decode options are passed, and raw bytes come back through
            // paletteSink.processRawData.
            owner.loadRegion(region, pageIndex, null, paletteSink);
        } finally {
            if (TypeConverter.isInstanceOf(targetSink, DisposableSinkWrapper.class)) {
                TypeConverter.<DisposableSinkWrapper>cast(targetSink, DisposableSinkWrapper.class).dispose();
            }
        }
    }

    private void updateRange(int value) {
        // A zero sum of both bounds is read as no range yet, so the value seeds both ends;
        // otherwise each bound only widens.
        if (minValue + maxValue == 0) {
            minValue = value;
            maxValue = value;
        } else {
            if (minValue > value) {
                minValue = value;
            }

            if (maxValue < value) {
                maxValue = value;
            }
        }
    }

    // Scans the pixel data to find out whether the rescaled samples are signed.
    private void computeRange() {
        // The outer finally releases the buffer reservation made below, even if reading the stream
        // fails.
        try {
            DicomImageInfo imageInfo = info;
            Rectangle bounds = new Rectangle(0, 0, imageInfo.getWidth(), imageInfo.getHeight());
            // Asks the buffer manager for a tile that fits 4 bytes per pixel inside the full image
            // bounds; the returned rectangle sets the read chunk size.
            Rectangle tile = owner.getBufferManager().reserveRegion(4, bounds.Clone(), this).Clone();
            // The caller's stream position is saved and restored at the end, so this full scan
            // does not disturb the region read in progress.
            long position = stream.getPosition();
            int offset = imageInfo.getPixelDataOffset();
            stream.setPosition(offset);
            // One buffer holds one tile of 32-bit samples and is reused for every stream read.
            byte[] buffer = new byte[tile.getWidth() * tile.getHeight() * 4];
            boolean inverted = photometric == 0;
            int maxSample = 0;
            Iterator tiles = TileGrid.split(bounds, tile).iterator();

            try {
                while (tiles.hasNext()) {
                    tiles.next();
                    int read = stream.read(buffer, 0, buffer.length);
                    // Each tile's maximum starts from that tile's first raw integer, before
                    // rescaling.
                    maxSample = ByteConverter.toInt32(buffer, 0);

                    for (int index = 0; index < read; index += 4) {
                        // Rescaling follows slope and intercept, e.g. raw 100 with slope 2 and
                        // intercept -1024 gives -824.
                        int value = TypeConverter.toInt32(ByteConverter.toInt32(buffer, index) * imageInfo.getRescaleSlope() + imageInfo.getRescaleIntercept());
                        // For photometric 0 the value is flipped as 65535 minus value before it is
                        // compared.
                        maxSample = Math.max(maxSample, inverted ? '\uffff' - value : value);
                    }
                }
            } finally {
                if (TypeConverter.isIteratorOf(tiles, Disposable.class)) {
                    ((Disposable) tiles).dispose();
                }
            }

            stream.setPosition(position);
            // The samples count as signed when the tracked maximum is below zero, as with -824
            // above.
            imageInfo.setSigned(maxSample < 0);
        } finally {
            owner.getBufferManager().release(this);
        }
    }

    /**
     * Converts one region's raw 32-bit bytes into ARGB pixels. It calls computeRange first so the
     * signed flag is set, and buildLut later reads the range gathered here.
     */
    private int[] decodeSamples(Rectangle region, byte[] data) {
        computeRange();
        DicomImageInfo imageInfo = info;
        boolean inverted = photometric == 0;
        double slope = imageInfo.getRescaleSlope();
        double intercept = imageInfo.getRescaleIntercept();
        int[] samples = new int[region.getWidth() * region.getHeight()];
        // Copies at most four bytes per output sample; if the data is shorter, the remaining
        // samples stay zero.
        ByteArrayConverter.IntArrayCopier.copy(data, 0, samples, 0, Math.min(data.length, samples.length * 4));

        int index;
        int value;
        for (index = 0; index < samples.length; ++index) {
            value = TypeConverter.toInt32(samples[index] * slope + intercept);
            samples[index] = inverted ? '\uffff' - value : value;
        }

        byte[] words = new byte[samples.length * 2];

        for (index = 0; index < samples.length; ++index) {
            value = samples[index];
            if (imageInfo.isSigned()) {
                // Signed samples are shifted by 32767 so that negatives land in the unsigned
                // 16-bit range, e.g. -824 becomes 31943.
                value += Short.MAX_VALUE;
            }

            // Only the first two bytes of each int's byte form are kept, so each packed value
            // needs to fit in 16 bits.
            byte[] bytes = ByteConverter.getBytes(value);
            SystemArray.copy(bytes, 0, words, index * 2, 2);
            // The range is tracked on packed values, which are the same scale buildLut indexes.
            updateRange(value);
        }

        return applyLut(region.getWidth(), region.getHeight(), words);
    }

    /**
     * Turns packed 16-bit words into opaque gray ARGB by looking up each word in a freshly built
     * 65536-entry table.
     */
    private int[] applyLut(int width, int height, byte[] words) {
        byte[] lut = buildLut();
        int[] pixels = new int[width * height];
        int pixelIndex = 0;

        for (int offset = 0; offset < words.length; offset += 2) {
            // Masking makes the table index unsigned, 0 to 65535, whatever the sign of the stored
            // short.
            int sample = ByteConverter.toInt16(words, offset) & '\uffff';
            byte level = lut[sample];
            pixels[pixelIndex++] = 255 << 24 | (level & 255) << 16 | (level & 255) << 8 | level & 255;
        }

        return pixels;
    }

    // Builds a window/level lookup table mapping 16-bit samples to 8-bit gray levels.
    private byte[] buildLut() {
        DicomImageInfo imageInfo = info;
        // A signed image's center moves up by 32768 to match the packed offset, and the new center
        // is stored back into the shared info.
        if (imageInfo.isSigned()) {
            imageInfo.setWindowCenter(imageInfo.getWindowCenter() - (double) -32768.0F);
        }

        // A width near zero is replaced by the observed sample range.
        if (MathUtils.abs(imageInfo.getWindowWidth()) < 0.001) {
            imageInfo.setWindowWidth(maxValue - minValue);
        }

        // A zero center, or one outside the observed range, becomes the range midpoint, e.g. min
        // 1000 and max 3000 give 2000.
        if (imageInfo.getWindowCenter() == (double) 0.0F || minValue > imageInfo.getWindowCenter() || maxValue < imageInfo.getWindowCenter()) {
            imageInfo.setWindowCenter((maxValue + minValue) / 2.0F);
        }

        // The window narrows output only when the data spans more than the window width; otherwise
        // the full observed range maps to 0..255.
        boolean clipToWindow = maxValue - minValue > imageInfo.getWindowWidth();
        int upper;
        int lower;
        if (clipToWindow) {
            // With center 2000 and width 1000, upper is 2500 and lower is 1500.
            upper = NumericConverter.toInt32(Double.valueOf(imageInfo.getWindowCenter() + 0.5 * imageInfo.getWindowWidth()));
            lower = upper - NumericConverter.toInt32(Double.valueOf(imageInfo.getWindowWidth()));
        } else {
            lower = minValue;
            upper = maxValue;
        }

        // The denominator is at least 1, so a flat range cannot divide by zero; 1500..2500 gives a
        // scale of 0.255.
        double scale = (double) 255.0F / (double) Math.max(upper - lower, 1);
        byte[] lut = new byte[65536];

        for (int sample = 0; sample < lut.length; ++sample) {
            if (sample <= lower) {
                lut[sample] = 0;
            } else {
                // Samples between the bounds scale linearly, e.g. 2000 gives about 127; samples
                // above upper take 255, converted to a byte with wrapping.
                lut[sample] = TypeConverter.toByteWrapped(sample <= upper ? (double) (sample - lower) * scale : (double) 255.0F);
            }
        }

        return lut;
    }

    /**
     * Decode callback for Dicom32Reader: it reshapes raw tile bytes into ARGB pixels and forwards
     * them to the downstream sink.
     */
    private static class PaletteSink implements ImageDataSink, ImageDecodeOptions, ProgressTracker {
        private final Dicom32Reader owner;
        private final ImageDataSink sink;
        private final int samplesPerPixel;
        private final int photometric;

        public PaletteSink(Dicom32Reader owner, ImageDataSink sink, int samplesPerPixel, int photometric) {
            this.owner = owner;
            this.sink = sink;
            this.samplesPerPixel = samplesPerPixel;
            this.photometric = photometric;
        }

        @Override
        public final long estimateBufferSize(long totalPixels) {
            // Reports four bytes per pixel, the size of one ARGB int.
            return 4L * totalPixels;
        }

        @Override
        public final void processPixels(Rectangle rectangle, int[] pixels, Point start, Point end) {
            sink.processPixels(rectangle.Clone(), pixels, start.Clone(), end.Clone());
        }

        @Override
        public final void processRawData(Rectangle rectangle, byte[] data, Point start, Point end) {
            // Any samplesPerPixel value above 1 is rejected before decoding.
            if (samplesPerPixel > 1) {
                throw new NotSupportedException("DICOM image: { samples-per-pixel: 1, photometric: PALETTE } processing is not supported.");
            } else {
                // A photometric value of 0 takes the grayscale-palette path; every other value
                // goes through the reader's rescale and window decoding.
                int[] pixels = photometric == 0 ? convertPalette(data) : owner.decodeSamples(rectangle.Clone(), data);
                processPixels(rectangle.Clone(), pixels, start.Clone(), end.Clone());
            }
        }

        @Override
        public final void processRawData(Rectangle rectangle, byte[] data, Point start, Point end, ColorMap palette) {
            // The supplied palette is ignored; decoding follows the same path as the overload
            // without a palette.
            processRawData(rectangle.Clone(), data, start.Clone(), end.Clone());
        }

        // Maps the high byte of each 16-bit sample through a grayscale palette.
        private int[] convertPalette(byte[] data) {
            int[] pixels = new int[data.length / 4];
            // A samplesPerPixel value of 0 selects the inverted grayscale palette and the inverted
            // level below.
            boolean inverted = samplesPerPixel == 0;
            int[] argb32Entries = PaletteProvider.getGrayscale(inverted).getArgb32Entries();
            int offset = 0;

            for (int index = 0; offset + 3 < data.length; ++index) {
                // Bytes 2 and 3 of each 4-byte group form a big-endian 16-bit value, and its high
                // byte is the level, e.g. 0x12,0x34 gives 18.
                int level = (((data[offset + 2] & 255) << 8 | data[offset + 3] & 255) & '\uffff') >> 8;
                if (inverted) {
                    // Inversion maps 18 to 237.
                    level = (byte) (255 - (level & '\uffff'));
                    level &= 255;
                }

                pixels[index] = argb32Entries[level & '\uffff'];
                offset += 4;
            }

            return pixels;
        }
    }
}

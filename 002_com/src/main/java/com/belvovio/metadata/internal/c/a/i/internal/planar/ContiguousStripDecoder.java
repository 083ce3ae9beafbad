/*
 * Decodes one strip of a TIFF image into an int array holding one 4-byte value per pixel for a
 * requested rectangle. It handles both the interleaved layout (planar config 1) and the
 * separate-plane layout. The constructor prepares everything once: a Watch over the strip offsets
 * and byte counts, a sample lookup table, an optional subsampled-chroma stream codec and an
 * optional ICC transform. readRegion then picks decodeContiguous or decodePlanar. Each decode
 * reserves memory on the shared tile source, binds the strip reader to it, reads the raw bytes and
 * hands them to a colour converter that is built per call. emitRegion passes this object as the
 * source to a RegionEmitter. releaseManagedResources disposes the ICC transform before the base
 * class cleans up.
 */
package com.belvovio.metadata.internal.c.a.i.internal.planar;

import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.streams2.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.streams2.internal.io.DecodeResult;
import com.belvovio.metadata.internal.streams2.internal.conversion.ColorConverter;
import com.belvovio.metadata.internal.streams2.internal.strips.Watch;
import com.belvovio.metadata.internal.streams2.internal.allocation.AllocationSettings;
import com.belvovio.metadata.internal.streams2.internal.allocation.ArrayAllocator;
import com.belvovio.metadata.internal.streams2.internal.allocation.BufferPool;
import com.belvovio.metadata.internal.streams2.internal.sources.ByteSource;
import com.belvovio.metadata.internal.streams2.internal.buffers.BytePlane;
import com.belvovio.metadata.internal.streams2.internal.icc.IccTransform;
import com.belvovio.metadata.internal.streams2.internal.memory.ExtraBytesProvider;
import com.belvovio.metadata.internal.streams2.internal.objects.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.raster.RasterImageBase;
import com.belvovio.metadata.internal.streams2.internal.samples.TiffRasterConverter;
import com.belvovio.metadata.internal.streams2.internal.subsampling.SubsampleStreamCodec;
import com.belvovio.metadata.internal.streams2.internal.subsampling.SubsampledCodecBase;
import com.belvovio.metadata.internal.streams2.internal.tiling.RegionEmitter;
import com.belvovio.metadata.internal.streams2.internal.tiffrender.TiffTileSourceBase;

public class ContiguousStripDecoder extends RasterImageBase
        implements com.belvovio.metadata.internal.streams2.internal.tiling.RasterSource {
    private final TiffTileSourceBase context4;
    private final IntPixelSink options;
    private final Watch stripSource;
    /**
     * Lookup table built from the image info once; every colour converter created by either decode
     * path reuses it.
     */
    private final int[][] sampleLayout;
    private final LoadOptions2 colorProfile;
    /**
     * Decides two things in decodeContiguous: the byte count requested from the strip, and whether
     * the raw bytes are wrapped by the chroma codec. In decodePlanar it decides whether chroma
     * planes are read short and then upsampled.
     */
    private final boolean usesPredictor;
    private final SubsampleStreamCodec predictorHelper;
    /**
     * Null only when a colour profile exists and turns ICC conversion off; a null profile still
     * gets a converter.
     */
    private final IccTransform colorConverter;
    /**
     * Replaced on every decode call, so it holds only the converter of the most recent region.
     */
    private ColorConverter decoder;

    public ContiguousStripDecoder(TiffTileSourceBase context4, TiffReader reader,
                                  IntPixelSink options, Rectangle2 region, AllocationSettings memory) {
        super(context4.getOptions(), memory);
        this.options = options;
        this.context4 = context4;
        final int rowsPerStrip = context4.getRowsPerStrip();
        // The Watch receives every offset and byte count of the image; setRow later chooses which
        // strip readStrip will fetch.
        this.stripSource = new Watch(reader, context4.getOptions(), context4.getHeight(), context4.getOffsets(), context4.getByteCounts(), rowsPerStrip);
        this.sampleLayout = TiffRasterConverter.createLut(this.getImageInfo());
        this.colorProfile = context4.getColorProfile();
        // YCbCr that is not JPEG-compressed carries subsampled chroma planes
        this.usesPredictor = (this.getImageInfo().photometric == 6 && this.context4.getCompression() != 7 && this.context4.getCompression() != 6);
        if (this.usesPredictor) {
            this.predictorHelper = SubsampledCodecBase.createStreamCodec(this.context4.getOptions(), this.context4.getTileWidth(), this.context4.getTileHeight(), this.getFormatSettings());
        }
        else {
            this.predictorHelper = null;
        }
        if (this.colorProfile != null && !this.colorProfile.getUseIccProfileConversion()) {
            this.colorConverter = null;
        }
        else {
            this.colorConverter = createConverter(this.getImageInfo(), region.copy(), this.colorProfile);
        }
    }

    @Override
    public void emitRegion(final Rectangle2 region) {
        // A fresh emitter is built on each call from the image width and tile size, so no tiling
        // state survives between calls.
        new RegionEmitter(this.context4.getWidth(), this.context4.getTileWidth(), this.context4.getTileHeight(), this.options).emit(region.copy(), this);
    }

    @Override
    public long getElementSize() {
        // Each output pixel is one int, matching the pixelCount * 4 bytes reserved by both decode
        // paths.
        return 4L;
    }

    @Override
    public final int[] readRegion(final int level, final int sampleId, final int frameId, final Rectangle2 region) {
        // Only planarConfig 1 takes the interleaved path; every other value is decoded as separate
        // planes.
        return (this.getImageInfo().planarConfig == 1) ? this.decodeContiguous(level, region) : this.decodePlanar(level, region);
    }

    @Override
    protected void releaseManagedResources() {
        if (this.colorConverter != null) {
            this.colorConverter.dispose();
        }
        super.releaseManagedResources();
    }

    private int[] decodeContiguous(final int levelIndex, final Rectangle2 dstRect) {
        // The pixel count is an int product and the byte count is widened to long afterwards, e.g.
        // 100 x 50 gives 5000 pixels and 20000 bytes.
        final int pixelCount = dstRect.getWidth() * dstRect.getHeight();
        long bufferSize = pixelCount * 4L;
        // castTo yields null when the sink offers no extra-bytes hint, and then only the plain
        // pixel bytes are reserved.
        final ExtraBytesProvider extra = ObjectConverter.<ExtraBytesProvider>castTo(this.options, ExtraBytesProvider.class);
        if (extra != null) {
            bufferSize += extra.extraFor(bufferSize);
        }
        // The reservation is made before the int array is allocated, so it covers that allocation.
        this.context4.reserve(bufferSize);
        final int[] pixels = new int[pixelCount];
        // Sized for one full tile of samples, e.g. 16 rows x 256 columns x 3 bytes = 12288 bytes.
        final long compressedStripSize = (long) this.context4.getTileHeight() * this.context4.getTileWidth() * this.context4.getBytesPerPixel();
        final BufferPool pool  = ArrayAllocator.sharedPool(0);
        final byte[] compressedStripData = (byte[]) pool.allocate(Byte.TYPE, compressedStripSize);
        // levelIndex is used directly as the strip number. setRow must come before bind so that
        // readStrip fetches that strip.
        this.stripSource.setRow(levelIndex);
        this.context4.bind(this.stripSource);
        // With the chroma codec only its encoded size is requested; otherwise the whole buffer
        // length is requested.
        final int bytesToRead = this.usesPredictor ? ((int)this.predictorHelper.getEncodedSize()) : compressedStripData.length;
        final DecodeResult decodingResult = this.context4.readStrip(compressedStripData, bytesToRead);
        // A failed read aborts the whole region with the reader's message; no partial pixels are
        // returned.
        if (!decodingResult.isSuccess()) {
            throw new ImageFormatException3(decodingResult.getErrorMessage());
        }
        // The codec wraps the raw bytes into its own ByteSource, and convert reads from that
        // instead of the raw array.
        final ByteSource compressedBuffer = this.usesPredictor ? this.predictorHelper.wrap(compressedStripData) : new BytePlane(compressedStripData);
        this.decoder = this.context4.createColorConverter(this.getImageInfo(), this.sampleLayout, dstRect.copy(), false);
        this.decoder.setOffset(0);
        // The single-element array is an in/out cursor for convert; starting at 0 fills the array
        // from the first pixel.
        final int[] offset = { 0 };
        this.decoder.convert(compressedBuffer, compressedBuffer.length(), pixels, pixelCount, offset);
        // The ICC step runs after conversion and only when the transform reports that it is
        // needed.
        if (this.colorConverter != null && this.colorConverter.isTransformNeeded()) {
            this.colorConverter.applyTo(pixels, dstRect);
        }
        // For premultiplied alpha, blendBackground runs over the whole array after any ICC step.
        if (this.context4.hasPremultipliedAlpha()) {
            this.context4.blendBackground(pixels, 0, pixels.length);
        }
        return pixels;
    }

    private int[] decodePlanar(final int levelIndex, final Rectangle2 dstRect) {
        final int pixelCount = dstRect.getWidth() * dstRect.getHeight();
        long bufferSize = pixelCount * 4L;
        final ExtraBytesProvider extra = ObjectConverter.<ExtraBytesProvider>castTo(this.options, ExtraBytesProvider.class);
        if (extra != null) {
            bufferSize += extra.extraFor(bufferSize);
        }
        this.context4.reserve(bufferSize);
        // Despite its name this is the tile area, one byte per sample per plane, e.g. 256 x 16 =
        // 4096.
        final int strideBytesPerPixel = this.context4.getTileHeight() * this.context4.getTileWidth();
        final int sampleCount = this.getImageInfo().samplesPerPixel & 0xFFFF;
        // Rejects zero here, before it is used as a divisor below.
        if (sampleCount == 0) {
            throw new ImageFormatException3("Invalid samples count 0");
        }
        // Offsets are grouped plane by plane. With 12 offsets and 3 samples each plane owns 4
        // strips, so plane 2 at level 1 reads strip 9.
        final int stripsPerComponent = this.context4.getOffsets().length / sampleCount;
        final int[] pixels = new int[pixelCount];
        final byte[][] channels = new byte[sampleCount][];
        SubsampledCodecBase predictor = null;
        if (this.usesPredictor) {
            predictor = new SubsampledCodecBase(this.context4.getOptions(), this.context4.getTileWidth(), this.context4.getTileHeight());
        }
        for (int i = 0; i < sampleCount; ++i) {
            this.stripSource.setRow(i * stripsPerComponent + levelIndex);
            this.context4.bind(this.stripSource);
            int requestedMaxSize = strideBytesPerPixel;
            // Planes 1 and 2 carry chroma; with the codec they read only blockCount bytes and are
            // upsampled afterwards.
            if (i == 1 || i == 2) {
                requestedMaxSize = (this.usesPredictor ? predictor.blockCount() : strideBytesPerPixel);
            }
            final BufferPool pool  = ArrayAllocator.sharedPool(0);
            final byte[] buffer = (byte[]) pool.allocate(Byte.TYPE, requestedMaxSize);
            final DecodeResult decodingResult = this.context4.readStrip(buffer, requestedMaxSize);
            if (!decodingResult.isSuccess()) {
                throw new ImageFormatException3(decodingResult.getErrorMessage());
            }
            if (i == 1 || i == 2) {
                channels[i] = (this.usesPredictor ? predictor.upsampleChroma(buffer) : buffer);
            }
            else {
                channels[i] = buffer;
            }
        }
        final BufferPool pool2  = ArrayAllocator.sharedPool(0);
        // Interleaves the planes so that byte j of plane k lands at j * sampleCount + k, e.g. 3
        // planes, j = 2, k = 1 gives index 7.
        final byte[] codingBuffer = (byte[]) pool2.allocate(Byte.TYPE, (long) strideBytesPerPixel * sampleCount);
        for (long j = 0L; j < strideBytesPerPixel; ++j) {
            for (long k = 0L; k < sampleCount; ++k) {
                codingBuffer[(int)(j * sampleCount + k)] = channels[(int)k][(int)j];
            }
        }
        // Unlike the contiguous path, this path applies neither the ICC transform nor background
        // blending.
        this.decoder = this.context4.createColorConverter(this.getImageInfo(), this.sampleLayout, dstRect, false);
        this.decoder.setOffset(0);
        final int[] offset = { 0 };
        this.decoder.convert(codingBuffer, codingBuffer.length, pixels, pixelCount, offset);
        return pixels;
    }
}

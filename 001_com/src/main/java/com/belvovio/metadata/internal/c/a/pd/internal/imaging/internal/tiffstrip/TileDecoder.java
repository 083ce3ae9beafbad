/*
 * Decodes a rectangle of a tiled TIFF image into int pixels. decode passes the region to an
 * IntTileProcessor, with this object as the IntTileSource whose getIntTile supplies the pixels of
 * one tile. Each tile is read whole through a StripReader built over the image's strip offsets and
 * byte counts. Chunky tiles decode in one pass, while planar tiles are read plane by plane and
 * interleaved first. Every tile gets a fresh WideScanlineDecoder, and every read failure raises an
 * error.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormaps.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extensions.Extension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scanline.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scanline.WideScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strips.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.Decompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodec.TiffCodecImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2.IntTileProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2.IntTileSource;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ImageSource;

public class TileDecoder extends ImageConverter implements IntTileSource {
    private final TiffCodecImage source;
    private final PixelProcessor output;
    private final StripReader tileLayout;
    private final Rectangle2 clipRegion = new Rectangle2();
    private final int[][] colorMaps;
    private final LoadOptions2 colorProfile;
    private final boolean usesJpegCompression;
    /**
     * Created once, with the tile dimensions, for the chunky path; it is null unless photometric
     * value 6 comes with a compression other than 6 or 7.
     */
    private final Decompressor jpegDecoder;
    private final PixelBuffer iccConverter;
    /**
     * Decoder for the tile read most recently; replaced on every getIntTile call.
     */
    private WideScanlineDecoder currentTile;

    public TileDecoder(TiffCodecImage source, ImageSource stream, PixelProcessor output, Rectangle2 region, MemoryScope scope) {
        super(source.getOptions(), scope);
        region.CloneTo(this.clipRegion);
        this.output = output;
        this.source = source;
        int samplesPerPixel = source.getSamplesPerPixel();
        this.tileLayout = new StripReader(stream, source.getOptions(), source.getHeight(), source.getStripOffsets(), source.getStripByteCounts(), samplesPerPixel);
        this.colorMaps = TiffColorConverter.buildColorMap(getSource());
        this.colorProfile = source.getColorProfile();
        this.usesJpegCompression = getSource().photometric == 6 && this.source.getCompression() != 7 && this.source.getCompression() != 6;
        if (this.usesJpegCompression) {
            this.jpegDecoder = SubsampledImage.createWriter(this.source.getOptions(), this.source.getTileWidth(), this.source.getTileHeight(), getScope());
        } else {
            this.jpegDecoder = null;
        }
        if (this.colorProfile == null || this.colorProfile.getUseIccProfileConversion()) {
            this.iccConverter = createProcessor(getSource(), region.Clone(), this.colorProfile);
        } else {
            this.iccConverter = null;
        }
    }

    @Override
    public void decode(Rectangle2 region) {
        new IntTileProcessor(this.source.getWidth(), this.source.getTileWidth(), this.source.getTileHeight(), this.output).processRegion(region.Clone(), this);
    }

    @Override
    public long getBytesPerPixel() {
        return 4L;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2.IntTileSource
    public final int[] getIntTile(int x, int y, int tileIndex, Rectangle2 tileBounds) {
        // planarConfiguration 1 selects the single-plane read and any other value the per-plane
        // read; x serves as the index of the tile entry.
        return getSource().planarConfiguration == 1 ? decodeChunkyTile(x, tileBounds) : decodePlanarTile(x, tileBounds);
    }

    @Override
    protected void releaseManagedResources() {
        if (this.iccConverter != null) {
            this.iccConverter.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Rejects sizes that do not fit an int, so a buffer length cannot wrap around to a negative
     * value.
     */
    private static int toBufferSize(long size) {
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new ImageDecodeException("The tile dimensions are too large to be decoded.");
        }
        return (int) size;
    }

    private int[] decodeChunkyTile(int x, Rectangle2 region) {
        // Pixel count of the tile region; it sizes the int result and is the cap passed to
        // decodeInto.
        int bytesPerPixel = region.getWidth() * region.getHeight();
        // Reserves 4 bytes per pixel, plus any extra an Extension output requests, before
        // allocating.
        long requiredCapacity = bytesPerPixel * 4L;
        Extension metadataOutput = TypeUtils.tryCast(this.output, Extension.class);
        if (metadataOutput != null) {
            requiredCapacity += metadataOutput.additionalBytes(requiredCapacity);
        }
        this.source.reserve(requiredCapacity);
        int[] pixels = new int[bytesPerPixel];
        int pixelsRead = 0;
        // The whole tile is read at once into tile height times width times samples per pixel
        // bytes, for example 256 x 256 x 3 = 196608.
        int singleTileBufferSize = toBufferSize((long) this.source.getTileHeight() * this.source.getTileWidth() * this.source.getSamplesPerPixel());
        byte[] tileBuffer = (byte[]) AllocatorFactory.get(0).allocate(Byte.TYPE, singleTileBufferSize);
        this.tileLayout.selectStrip(x);
        this.source.initialize(this.tileLayout);
        // The Decompressor path requests only its row length in bytes; otherwise the full buffer
        // is requested.
        int i = this.usesJpegCompression ? (int) this.jpegDecoder.getRowLength() : tileBuffer.length;
        // The read result is finished with complete(), and any failure aborts the tile with the
        // reported error.
        DecodeResult decodeResult = this.source.decodeBytes(tileBuffer, i).complete();
        if (!decodeResult.isSuccess()) {
            throw new ImageDecodeException(decodeResult.getError());
        }
        // On the Decompressor path its output replaces the raw bytes; otherwise the raw buffer is
        // wrapped in a ByteArray, so both go through decodeInto.
        ByteStreamCollection tileBuffer2 = this.usesJpegCompression ? this.jpegDecoder.decompress(tileBuffer) : new ByteArray(tileBuffer);
        // A new decoder for each tile, bounded by this tile's region and always in int mode;
        // skipRows(0) starts it at the tile's first row.
        this.currentTile = this.source.createDecoder(getSource(), this.colorMaps, region.Clone(), false);
        this.currentTile.skipRows(0);
        int[] iArr = {0};
        this.currentTile.decodeInto(tileBuffer2, tileBuffer2.size(), pixels, bytesPerPixel, iArr);
        // ICC conversion and then the predictor run on the tile's pixels before they are returned.
        if (this.iccConverter != null && this.iccConverter.isReady()) {
            this.iccConverter.readInts(pixels, region.Clone());
        }
        if (this.source.usesPredictor()) {
            this.source.applyPredictor(pixels, 0, pixels.length);
        }
        return pixels;
    }

    private int[] decodePlanarTile(int x, Rectangle2 region) {
        int bytesPerPixel = region.getWidth() * region.getHeight();
        long requiredCapacity = bytesPerPixel * 4L;
        Extension metadataOutput = TypeUtils.tryCast(this.output, Extension.class);
        if (metadataOutput != null) {
            requiredCapacity += metadataOutput.additionalBytes(requiredCapacity);
        }
        this.source.reserve(requiredCapacity);
        int[] pixels = new int[bytesPerPixel];
        int pixelsRead = 0;
        // Each plane holds one byte per pixel of the full tile.
        int singleBufferSize = toBufferSize((long) this.source.getTileWidth() * this.source.getTileHeight());
        // The sample count is masked to its low 16 bits, so it reads as unsigned.
        int numSamplesPerPixel = getSource().sampleCount & 65535;
        // Checks that the interleaved buffer of all planes fits an int before anything is
        // allocated; the returned value is not needed.
        toBufferSize((long) singleBufferSize * numSamplesPerPixel);
        byte[][] tileBuffers = new byte[numSamplesPerPixel][];
        // A separate SubsampledImage is built on each call, apart from the Decompressor made in
        // the constructor.
        SubsampledImage jpegDecoder = null;
        if (this.usesJpegCompression) {
            jpegDecoder = new SubsampledImage(this.source.getOptions(), this.source.getTileWidth(), this.source.getTileHeight());
        }
        // Tile entries run plane after plane, so plane i's copy of tile x sits at i *
        // stripsPerSample + x: 12 entries and 3 samples put plane 1 of tile 2 at index 6.
        int stripsPerSample = this.source.getStripOffsets().length / numSamplesPerPixel;
        for (int i = 0; i < numSamplesPerPixel; i++) {
            this.tileLayout.selectStrip((i * stripsPerSample) + x);
            this.source.initialize(this.tileLayout);
            int i2 = singleBufferSize;
            // Planes 1 and 2 read only getBlockCount bytes on the subsampled path and are then
            // passed through upsample; the other planes read singleBufferSize bytes.
            if (i == 1 || i == 2) {
                i2 = this.usesJpegCompression ? jpegDecoder.getBlockCount() : singleBufferSize;
            }
            byte[] singleBuffer = (byte[]) AllocatorFactory.get(0).allocate(Byte.TYPE, i2);
            DecodeResult decodeResult = this.source.decodeBytes(singleBuffer, i2).complete();
            if (!decodeResult.isSuccess()) {
                throw new ImageDecodeException(decodeResult.getError());
            }
            if (i == 1 || i == 2) {
                tileBuffers[i] = this.usesJpegCompression ? jpegDecoder.upsample(singleBuffer) : singleBuffer;
            } else {
                tileBuffers[i] = singleBuffer;
            }
        }
        // interleave the separate sample planes into one chunky buffer
        byte[] tileBuffer = (byte[]) AllocatorFactory.get(0).allocate(Byte.TYPE, (long) singleBufferSize * numSamplesPerPixel);
        // Byte j of plane k lands at j * numSamplesPerPixel + k, so with 3 planes pixel 0 fills
        // indices 0, 1 and 2, and pixel 1 starts at 3.
        for (long j = 0; j < singleBufferSize; j++) {
            for (long j2 = 0; j2 < numSamplesPerPixel; j2++) {
                tileBuffer[(int) ((j * numSamplesPerPixel) + j2)] = tileBuffers[(int) j2][(int) j];
            }
        }
        // The interleaved bytes go straight to decodeBytes, again through a fresh int-mode decoder
        // that starts at row 0.
        this.currentTile = this.source.createDecoder(getSource(), this.colorMaps, region, false);
        this.currentTile.skipRows(0);
        int[] iArr = {0};
        this.currentTile.decodeBytes(tileBuffer, tileBuffer.length, pixels, bytesPerPixel, iArr);
        return pixels;
    }
}

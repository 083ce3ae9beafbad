/*
 * Decodes one TIFF tile at a time into pixel bytes for a requested region, serving as the tile
 * data provider that a TiledRegionProcessor calls back while rendering. The constructor builds a
 * reusable TileLocation from the source's block offsets and byte counts. It also decides once
 * whether tile data is subsampled, creating a shared codec for that case. decodeRegion picks the
 * chunky or planar path by planar configuration. Each path positions the TileLocation, reads the
 * block, runs a fresh scanline decoder over the bytes and converts the result for the region
 * before convertRegion finishes it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.planar;

import com.belvovio.metadata.internal.lib.imaging.core.ByteSink;
import com.belvovio.metadata.internal.lib.imaging.core.DataInfo;
import com.belvovio.metadata.internal.lib.imaging.core.Rectangle2;
import com.belvovio.metadata.internal.lib.imaging.core.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.lib.imaging.core.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.buffers.ByteSource;
import com.belvovio.metadata.internal.lib.imaging.core.internal.bytes.BytePlane;
import com.belvovio.metadata.internal.lib.imaging.core.internal.decoding.ScanlineDecoder;
import com.belvovio.metadata.internal.lib.imaging.core.internal.raster.ConvertingRasterImage;
import com.belvovio.metadata.internal.lib.imaging.core.internal.subsampling.SubsampleStreamCodec;
import com.belvovio.metadata.internal.lib.imaging.core.internal.subsampling.SubsampledCodecBase;
import com.belvovio.metadata.internal.lib.imaging.core.internal.support.ArrayAllocator;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tiff.TiffTileSourceBase;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tiles.TileLocation;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tiling.TileDataConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tiling.TileDataProvider;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tiling.TiledRegionProcessor;
import com.belvovio.metadata.internal.lib.imaging.core.internal.util.ReadStatus;

/// <summary>
/// Decodes TIFF tiles stored in chunky or planar layout.
/// </summary>
public class PlanarTileDecoder extends ConvertingRasterImage implements TileDataProvider {
    /**
     * Same object handed to the base class as settings; supplies tile size, block tables,
     * compression and the reads themselves.
     */
    private final TiffTileSourceBase tileSource;
    /**
     * Shared cursor into the block tables: every read sets its tile index and then seeks the
     * source to it, so the two calls must stay paired.
     */
    private final TileLocation tileLocation;
    /**
     * Fixed at construction and consulted by both decode paths to choose read sizes and whether to
     * undo subsampling.
     */
    private final boolean subsampled;
    /**
     * Non-null only when subsampled; sized to one full tile, so one instance serves every tile of
     * the chunky path.
     */
    private final SubsampleStreamCodec subsampleCodec;

    /**
     * Replaced on every decode with a decoder built for that region, so it only ever holds the one
     * used last.
     */
    private ScanlineDecoder scanlineDecoder;

    public PlanarTileDecoder(TiffTileSourceBase settings, TiffReader reader, DataInfo options, ByteSink sink) {
        super(reader, options, sink, settings);
        tileSource = settings;
        int imageHeight = tileSource.getImageHeight();
        tileLocation = new TileLocation(reader, tileSource.getDirectory(), tileSource.getRowsPerBlock(), tileSource.getBlockOffsets(), tileSource.getBlockByteCounts(), imageHeight);
        // YCbCr data that is not JPEG-compressed is stored subsampled.
        subsampled = getImageInfo().photometric == 6 && tileSource.getCompression() != 7 && tileSource.getCompression() != 6;
        if (subsampled) {
            subsampleCodec = SubsampledCodecBase.create(tileSource.getDirectory(), tileSource.getTileWidth(), tileSource.getTileHeight(), getCacheContext());
        } else {
            subsampleCodec = null;
        }
    }

    @Override
    public void renderRegion(Rectangle2 region) {
        // Tiles the region by the source's tile width and height and calls decodeRegion on this
        // object for each tile; output is written in targetFormat when one is set, otherwise in
        // sourceFormat.
        new TiledRegionProcessor(tileSource.getWidth(), tileSource.getTileWidth(), tileSource.getTileHeight(), writer, targetFormat != null ? targetFormat : sourceFormat, converterState).process(region.getBounds(), this);
    }

    @Override
    public final byte[] decodeRegion(int tileIndex, int pixelSize, int scanlineSize, Rectangle2 region) {
        // planarConfiguration 1 takes the chunky path; any other value is treated as planar.
        return convertRegion(getImageInfo().planarConfiguration == 1 ? decodeChunkyTile(tileIndex, pixelSize, scanlineSize, region) : decodePlanarTile(tileIndex, pixelSize, scanlineSize, region), region);
    }

    @Override
    protected byte[] readSourceRegion(Rectangle2 region) {
        // Always throws, so region data is only ever obtained tile by tile through decodeRegion.
        throw new NotSupportedException2();
    }

    private byte[] decodeChunkyTile(int tileIndex, int pixelSize, int scanlineSize, Rectangle2 region) {
        int pixelCount = region.getWidth() * region.getHeight();
        int written = 0;
        // Computed as long so the buffer size cannot overflow int before allocation, e.g. a
        // 1024x1024 tile at 8 bytes per pixel is 8 MiB.
        long tileArea = (long) tileSource.getTileHeight() * tileSource.getTileWidth();
        long bytesPerPixel = tileSource.getBytesPerPixel();
        byte[] bytes = (byte[]) ArrayAllocator.getInstance(2).allocate(byte.class, tileArea * bytesPerPixel);
        tileLocation.setTileIndex(tileIndex);
        tileSource.seek(tileLocation);
        // A subsampled tile is read only up to the codec's encoded size, which is smaller than the
        // expanded buffer; otherwise the whole buffer is filled.
        int readLength = subsampled ? (int) subsampleCodec.getEncodedSize() : bytes.length;
        ReadStatus result = tileSource.readBlock(bytes, readLength);
        if (!result.isSuccessful()) {
            throw new ImageFormatException3(result.getMessage());
        }

        ByteSource data = subsampled
                ? this.subsampleCodec.decode(bytes)
                : new BytePlane(bytes);
        scanlineDecoder = tileSource.createScanlineDecoder(targetFormat, getImageInfo(), region);
        scanlineDecoder.setPosition(0);
        int[] writtenCount = { written };
        scanlineDecoder.decode(data, data.getLength(), pixelCount, writtenCount);
        return TileDataConverter.fromChunkyData(data, region, sourceFormat, tileSource);
    }

    private byte[] decodePlanarTile(int tileIndex, int pixelSize, int scanlineSize, Rectangle2 region) {
        int pixelCount = region.getWidth() * region.getHeight();
        int written = 0;
        int tileArea = tileSource.getTileHeight() * tileSource.getTileWidth();
        int channelCount = getImageInfo().samplesPerPixel & 0xFFFF;
        // Rejecting zero here keeps the division when finding tiles per channel from failing.
        if (channelCount == 0) {
            throw new ImageFormatException3("Invalid number of samples per pixel: " + channelCount);
        }
        byte[][] channels = new byte[channelCount][];

        // Decode channels
        SubsampledCodecBase upsampler = null;
        if (subsampled) {
            upsampler = new SubsampledCodecBase(tileSource.getDirectory(), tileSource.getTileWidth(), tileSource.getTileHeight());
        }
        // Offsets are grouped channel after channel, so tile t of channel c sits at c *
        // tilesPerChannel + t; e.g. 12 offsets over 3 channels give 4 per channel, and channel 2,
        // tile 1 is entry 9.
        int tilesPerChannel = tileSource.getBlockOffsets().length / channelCount;
        for (int channel = 0; channel < channelCount; channel++) {
            tileLocation.setTileIndex(channel * tilesPerChannel + tileIndex);
            tileSource.seek(tileLocation);

            // Decompress tile data.
            int readLength = tileArea;
            // Only channels 1 and 2 may be stored at the smaller subsampled size; channel 0 and
            // any channel past 2 are always read as one byte per tile pixel.
            if (channel == 1 || channel == 2) {
                readLength = subsampled ? upsampler.getSubsampledSize() : tileArea;
            }
            byte[] bytes = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, readLength);
            ReadStatus result = tileSource.readBlock(bytes, readLength);
            if (!result.isSuccessful()) {
                throw new ImageFormatException3(result.getMessage());
            }
            if (channel == 1 || channel == 2) {
                // Upsampling restores the chroma channels to full tile size so all channels can be
                // indexed by the same pixel number below.
                channels[channel] = subsampled ? upsampler.upsample(bytes) : bytes;
            } else {
                channels[channel] = bytes;
            }
        }

        // Interleave pixels.
        byte[] buffer = (byte[]) ArrayAllocator.getInstance(2).allocate(byte.class, (long) tileArea * channelCount);
        // Byte n of channel m lands at n * channelCount + m; with 3 channels, pixel 5 of channel 1
        // goes to index 16.
        for (int n = 0; n < tileArea; n++) {
            for (int m = 0; m < channelCount; m++) {
                buffer[n * channelCount + m] = channels[m][n];
            }
        }

        scanlineDecoder = tileSource.createScanlineDecoder(targetFormat, getImageInfo(), region);
        scanlineDecoder.setPosition(0);
        int[] writtenCount = { written };
        scanlineDecoder.decode(buffer, buffer.length, pixelCount, writtenCount);

        return TileDataConverter.fromPlanarData(buffer, region, sourceFormat, tileSource);
    }
}

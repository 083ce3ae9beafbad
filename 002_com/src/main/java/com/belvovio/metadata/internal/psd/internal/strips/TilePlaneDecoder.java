/*
 * Decodes single tiles of an image into region bytes through the tiled rendering path.
 * processRegion gives the region to a RegionWriter together with this object as its
 * RegionRenderer, and decodeTile handles each tile it asks for. decodeTile reads either one
 * interleaved block or one block per plane, runs the bytes through a RowPredictor, crops them to
 * the region with ImageFinisher, and finally applies applyConversion. The strip-based
 * readRegionBytes of the base class is not supported, so all decoding goes through tiles.
 */
package com.belvovio.metadata.internal.psd.internal.strips;

import com.belvovio.metadata.internal.shaded.imaging.psd.StreamReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.TagEntry;
import com.belvovio.metadata.internal.shaded.imaging.psd.TileGrid;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.bytes.ArrayByteBuffer;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.chroma.BlockDecoder;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.chroma.ChromaExpander;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ImageHeader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.raster.BufferedRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.ImageFinisher;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.regions.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.RegionWriter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.rows.RowPredictor;

public class TilePlaneDecoder extends BufferedRaster implements RegionRenderer {
    private final ImageHeader tileSource;
    /**
     * True only when photometric is 6 and the compression is neither 6 nor 7. It decides whether
     * tile data is decompressed or has its chroma planes expanded.
     */
    private final boolean needsDecompression;
    private final BlockDecoder decompressor;
    private final int planeCount;

    public TilePlaneDecoder(ImageHeader tileSource, DataReader source, TileGrid grid, TagEntry context) {
        super(source, grid, context, tileSource);
        this.tileSource = tileSource;
        this.planeCount = this.getContext().samplesPerPixel & 0xffff;
        this.needsDecompression = this.getContext().photometric == 6 && this.tileSource.getCompression() != 7 && this.tileSource.getCompression() != 6;
        if (this.needsDecompression) {
            // Created once for the full tile size and shared by all tiles. It stays null and
            // unused when needsDecompression is false.
            this.decompressor = ChromaExpander.createDecoder(this.tileSource.getOptions(), this.tileSource.getTileWidth(), this.tileSource.getTileHeight(), this.getColorSpace());
        } else {
            this.decompressor = null;
        }
    }

    @Override
    public void processRegion(StreamReader region) {
        (new RegionWriter(this.tileSource.getWidth(), this.tileSource.getTileWidth(), this.tileSource.getTileHeight(), this.writer, this.targetFormat != null ? this.targetFormat : this.sourceFormat, this.progress)).writeTiledRegion(region, this);
    }

    @Override
    public final byte[] decodeTile(int tileIndex, int tileX, int tileY, StreamReader region) {
        // planarConfig 1 means the tile's samples are already interleaved in one block. Any other
        // value reads one block per plane and interleaves them before conversion.
        return this.applyConversion(this.getContext().planarConfig == 1 ? this.decodeRawTile(tileIndex, tileX, tileY, region) : this.decodePlanarTile(tileIndex, tileX, tileY, region), region);
    }

    @Override
    protected byte[] readRegionBytes(StreamReader region) {
        // This decoder works only tile by tile, so any caller that reads whole regions through the
        // base class gets NotSupportedException.
        throw new NotSupportedException();
    }

    private byte[] decodeRawTile(int tileIndex, int tileX, int tileY, StreamReader region) {
        // Masking with 4294967295L reads the stored byte count and offset as unsigned 32-bit
        // values before they are used for the read.
        long byteCount = this.tileSource.getByteCounts()[tileIndex] & 4294967295L;
        long tileOffset = this.tileSource.getOffsets()[tileIndex] & 4294967295L;
        byte[] buffer = new byte[(int) byteCount];
        this.source.readBytes(buffer, 0, tileOffset, byteCount);
        ByteBuffer2 decodedData = this.needsDecompression ? this.decompressor.decodeToBuffer(buffer) : new ArrayByteBuffer(buffer);
        int lenght = region.getWidth() * region.getHeight();
        // A new predictor is made for every tile. It is given the region's pixel count and a
        // cursor starting at 0, so it never depends on state from earlier tiles.
        RowPredictor predictor = this.tileSource.createRowPredictor(this.targetFormat, this.getContext(), region.getRegion());
        predictor.predict(decodedData, decodedData.getLength(), lenght, new int[]{0});
        // The predicted full-tile data is cut down to the requested region and returned in the
        // source format, ready for applyConversion.
        return ImageFinisher.readRegion(decodedData, region.getRegion(), this.sourceFormat, this.tileSource);
    }

    private byte[] decodePlanarTile(int tileIndex, int tileX, int tileY, StreamReader region) {
        byte[][] planeData = new byte[this.planeCount][];
        ChromaExpander converter = null;
        if (this.needsDecompression) {
            converter = new ChromaExpander(this.tileSource.getOptions(), this.tileSource.getTileWidth(), this.tileSource.getTileHeight());
        }

        // Each plane stores one offset per tile, one run after another. For example, 8 offsets and
        // 2 planes give tile 3 of plane 1 at index 1*4+3 = 7.
        int planeStripCount = this.tileSource.getOffsets().length / this.planeCount;

        byte[] buffer;
        int plane;
        for(int i = 0; i < this.planeCount; ++i) {
            plane = i * planeStripCount + tileIndex;
            long byteCount = this.tileSource.getByteCounts()[plane] & 4294967295L;
            long offset = this.tileSource.getOffsets()[plane] & 4294967295L;
            buffer = new byte[(int) byteCount];
            this.source.readBytes(buffer, 0, offset, byteCount);
            // Planes 1 and 2 hold the subsampled chroma data
            switch (i) {
                case 1:
                case 2:
                    if (this.needsDecompression) {
                        buffer = converter.expandChroma(buffer);
                    }
                    break;
            }

            planeData[i] = buffer;
        }

        long bufferLength = (long)this.tileSource.getTileWidth() * (long)this.tileSource.getTileHeight();
        // The buffer covers the full tile, with one byte per plane per pixel. Every plane must
        // hold at least tile width times tile height bytes.
        buffer = (byte[]) ArrayAllocator.pool(0).allocate(Byte.TYPE, bufferLength * (long)this.planeCount);

        // Sample j of pixel k is written to k*planeCount+j. With 3 planes, pixel 1 plane 2 lands
        // at index 5.
        for(long k = 0L; k < bufferLength; ++k) {
            for(long j = 0L; j < (long)this.planeCount; ++j) {
                buffer[(int)(k * (long)this.planeCount + j)] = planeData[(int)j][(int)k];
            }
        }

        plane = region.getWidth() * region.getHeight();
        RowPredictor predictor = this.tileSource.createRowPredictor(this.targetFormat, this.getContext(), region);
        predictor.predict(buffer, buffer.length, plane, new int[]{0});
        // copyRegion is used here instead of readRegion, because the interleaved planes sit in a
        // plain byte array rather than a ByteBuffer2.
        return ImageFinisher.copyRegion(buffer, region.getRegion(), this.sourceFormat, this.tileSource);
    }
}

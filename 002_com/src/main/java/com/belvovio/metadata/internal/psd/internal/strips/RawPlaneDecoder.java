/*
 * Decodes single tiles of an image into arrays with one int per pixel. processRegion gives the
 * requested region to a TileRegionWriter and passes this object as the RegionSource that the
 * writer gets tile pixels from. readPixels takes the interleaved path when planarConfig is 1 and
 * the per-plane path otherwise. Both paths read raw tile bytes from the DataReader, using the
 * offset and byte-count arrays held by the ImageHeader. When needsDecompression is set, they
 * decompress the data or expand its chroma, and then a RowDecoder turns the bytes into ints using
 * lookup tables built once in the constructor.
 */
package com.belvovio.metadata.internal.psd.internal.strips;

import com.belvovio.metadata.internal.shaded.imaging.psd.BlockReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.StreamReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.bytes.ArrayByteBuffer;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.chroma.BlockDecoder;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.chroma.ChromaExpander;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.colors.ColorDataConverterBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ImageHeader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.padding.PaddingInfo;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.raster.RasterBase;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.regions.RegionSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.TileRegionWriter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.rows.RowDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;

public class RawPlaneDecoder extends RasterBase implements RegionSource {
    private final DataReader dataStream;
    private final BlockReader options;
    private final ImageHeader tileSource;
    /**
     * Built once from the context and shared by every RowDecoder this instance creates, so
     * conversions for each tile do not rebuild it.
     */
    private final int[][] lookupTables;
    /**
     * True only when photometric is 6 and the compression is neither 6 nor 7. Both read paths use
     * it to choose between the raw bytes and decompressed or chroma-expanded data.
     */
    private final boolean needsDecompression;
    private final BlockDecoder decompressor;
    private final int planeCount;

    public RawPlaneDecoder(ImageHeader tileSource, DataReader source, BlockReader options, MemoryScope memoryScope) {
        super(tileSource.getOptions(), memoryScope);
        this.options = options;
        this.dataStream = source;
        this.tileSource = tileSource;
        this.lookupTables = ColorDataConverterBase.createLookupTable(this.getContext());
        // The 0xffff mask reads the sample count as an unsigned 16-bit value, so it is always in
        // the range 0 to 65535.
        this.planeCount = this.getContext().samplesPerPixel & 0xffff;
        this.needsDecompression = this.getContext().photometric == 6 && this.tileSource.getCompression() != 7 && this.tileSource.getCompression() != 6;
        if (this.needsDecompression) {
            // Created once for the full tile size and reused for every tile. It stays null when
            // needsDecompression is false, so it is only ever used behind that flag.
            this.decompressor = ChromaExpander.createDecoder(this.tileSource.getOptions(), this.tileSource.getTileWidth(), this.tileSource.getTileHeight(), this.getColorSpace());
        } else {
            this.decompressor = null;
        }
    }

    /**
     * A new TileRegionWriter is built on each call from the image width and the tile dimensions,
     * with this decoder as the source of tile pixels.
     */
    @Override
    public void processRegion(StreamReader completeRegion) {
        (new TileRegionWriter(this.tileSource.getWidth(), this.tileSource.getTileWidth(), this.tileSource.getTileHeight(), this.options)).writeRegion(completeRegion.getRegion(), this);
    }

    @Override
    public long getBytesPerPixel() {
        // Matches the one-int-per-pixel arrays that both read paths return.
        return 4L;
    }

    @Override
    public final int[] readPixels(int tileIndex, int tileX, int tileY, StreamReader region) {
        // tileIndex selects the entry in the offset and byte-count arrays. The planarConfig value
        // alone decides whether samples are stored interleaved in one block or in one block per
        // plane.
        return this.getContext().planarConfig == 1 ? this.readRawPixels(tileIndex, tileX, tileY, region) : this.readPlanarPixels(tileIndex, tileX, tileY, region);
    }

    private int[] readRawPixels(int tileIndex, int tileX, int tileY, StreamReader region) {
        // Masking with 4294967295L reads the stored count and offset as unsigned 32-bit values.
        // The cast to int below assumes the tile's byte count fits in an int.
        long byteCount = this.tileSource.getByteCounts()[tileIndex] & 4294967295L;
        long tileOffset = this.tileSource.getOffsets()[tileIndex] & 4294967295L;
        byte[] buffer = new byte[(int) byteCount];
        this.dataStream.readBytes(buffer, 0, tileOffset, byteCount);
        // Without decompression the bytes read from the file are wrapped as they are and handed
        // straight to the row decoder.
        ByteBuffer2 decodedData = this.needsDecompression ? this.decompressor.decodeToBuffer(buffer) : new ArrayByteBuffer(buffer);
        int length = region.getWidth() * region.getHeight();
        // A one-element array works as a mutable cursor starting at pixel 0, which the decoder can
        // move.
        int[] position = {0};
        // Memory is reserved for the region's pixel count before the result array is allocated.
        this.tileSource.reserveMemory(length);
        int[] result = new int[length];
        int position2 = 0;
        RowDecoder decoder = this.tileSource.createRowDecoder(this.getContext(), this.lookupTables, region, false);
        decoder.decode(decodedData, decodedData.getLength(), result, length, position);
        return result;
    }

    private int[] readPlanarPixels(int tileIndex, int tileX, int tileY, StreamReader region) {
        byte[][] planeData = new byte[this.planeCount][];
        ChromaExpander converter = null;
        if (this.needsDecompression) {
            converter = new ChromaExpander(this.tileSource.getOptions(), this.tileSource.getTileWidth(), this.tileSource.getTileHeight());
        }

        // Offsets hold planeCount runs of equal length, one run per plane. For example, 12 offsets
        // and 3 planes give 4 entries per plane, so tile 1 of plane 2 is at index 2*4+1 = 9.
        int planeStripCount = this.tileSource.getOffsets().length / this.planeCount;

        byte[] buffer;
        int plane;
        for(int i = 0; i < this.planeCount; ++i) {
            plane = i * planeStripCount + tileIndex;
            long byteCount = this.tileSource.getByteCounts()[plane] & 4294967295L;
            long offset = this.tileSource.getOffsets()[plane] & 4294967295L;
            buffer = new byte[(int) byteCount];
            this.dataStream.readBytes(buffer, 0, offset, byteCount);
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

        // This count covers the whole tile, not just the region. Each plane buffer must hold at
        // least one byte per tile pixel, or the interleave below indexes past its end.
        long elementCount = (long)this.tileSource.getTileWidth() * (long)this.tileSource.getTileHeight();
        buffer = (byte[]) ArrayAllocator.pool(0).allocate(Byte.TYPE, elementCount * (long)this.planeCount);

        // Interleaving puts the planes' samples side by side: sample j of pixel k goes to
        // k*planeCount+j. With 3 planes, plane 1 of pixel 2 lands at index 7.
        for(long k = 0L; k < elementCount; ++k) {
            for(long j = 0L; j < (long)this.planeCount; ++j) {
                buffer[(int)(k * (long)this.planeCount + j)] = planeData[(int)j][(int)k];
            }
        }

        // The variable plane is reused here to hold the region's pixel count.
        plane = region.getWidth() * region.getHeight();
        long length = (long)plane * 4L;
        // When options gives no PaddingInfo, the memory budget is just 4 bytes per pixel, so a
        // 64x64 region reserves 16384 bytes. Otherwise the padding that PaddingInfo computes is
        // added on top.
        PaddingInfo allocation = TypeUtils.castTo(this.options, PaddingInfo.class);
        if (allocation != null) {
            length += allocation.computePadding(plane);
        }

        this.tileSource.reserveMemory(length);
        int[] result = new int[plane];
        int position2 = 0;
        RowDecoder decoder = this.tileSource.createRowDecoder(this.getContext(), this.lookupTables, region, false);
        int[] position = new int[]{0};
        // The decoder reads the whole interleaved tile buffer and writes the region's ints into
        // result, starting at cursor 0.
        decoder.decode(buffer, buffer.length, result, plane, position);
        return result;
    }
}

/*
 * Decodes one strip-sized block of a TIFF image at a time and passes the pixels on to the row
 * converter it extends. renderRegion builds a RegionWriter from the tile geometry and passes this
 * object to it as the PixelSource. readPixels picks contiguous or per-plane reading from
 * planarConfig, then hands the assembled bytes to convertRows. Both read paths do the same steps
 * in order: they position the shared stripCursor, initialize the codec image from it, decode into
 * a buffer, optionally run it through the subsampling decompressor, and store a fresh rowDecoder
 * before ImageAssembler builds the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.ScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffassembly.ImageAssembler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffassembly.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffassembly.RegionWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.Decompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4.DitheringRowConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffCodecImage;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ImageSource;

public class PlanarTiffRaster extends DitheringRowConverter implements PixelSource {

    private final TiffCodecImage source5;
    private final StripReader stripCursor;
    /**
     * Computed once in the constructor and read by both read paths to choose between the
     * subsampling decompressor and plain bytes.
     */
    private final boolean predictorEnabled;
    /**
     * Stays null unless predictorEnabled is true; every use of it is guarded by that flag.
     */
    private final Decompressor predictor;
    /**
     * Replaced on every read, so it only holds the decoder of the most recent block.
     */
    private ScanlineDecoder rowDecoder;

    public PlanarTiffRaster(TiffCodecImage dataSource, ImageSource imageDataStream, RawDataSettings2 rawDataSettings,
                     BytePixelProcessor processor) {
        super(imageDataStream, rawDataSettings, processor, dataSource);
        this.source5 = dataSource;
        int rowsPerStrip = dataSource.getRowsPerStrip();
        // Gets the strip offsets and byte counts, so selectStrip can move the stream to any strip
        // by index.
        this.stripCursor = new StripReader(
                imageDataStream,
                dataSource.getStream(),
                dataSource.getHeight(),
                dataSource.getStripOffsets(),
                dataSource.getStripByteCounts(),
                rowsPerStrip);
        // True only when photometric is 6 and the compression is neither 7 nor 6; any other
        // combination decodes bytes without the decompressor.
        this.predictorEnabled = getInfo().photometric == 6 &&
                this.source5.getCompression() != 7 &&
                this.source5.getCompression() != 6;
        if (this.predictorEnabled) {
            // The writer is sized by tile width and tile length, matching the fixed buffer size
            // that readContiguous allocates.
            this.predictor = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage.createWriter(
                    this.source5.getStream(), this.source5.getTileWidth(), this.source5.getTileLength(), getContext());
        } else {
            this.predictor = null;
        }
    }

    @Override
    public void renderRegion(Rectangle2 region) {
        // Falls back to sourceFormat when no target format is set.
        RegionWriter regionWriter = new RegionWriter(
                source5.getWidth(),
                source5.getTileWidth(),
                source5.getTileLength(),
                processor,
                targetFormat != null ? targetFormat : sourceFormat,
                colorContext
        );
        regionWriter.write(region.clone(), this);
    }

    @Override
    public final byte[] readPixels(int scanlineIndex, int scanlineOffset, int scanlineLength, Rectangle2 imageRectangle) {
        byte[] data;
        // A planarConfig of 1 uses readContiguous; every other value, including unexpected ones,
        // goes to readSeparate.
        if (this.getInfo().planarConfig == 1) {
            data = this.readContiguous(scanlineIndex, scanlineOffset, scanlineLength, imageRectangle);
        } else {
            data = this.readSeparate(scanlineIndex, scanlineOffset, scanlineLength, imageRectangle);
        }

        return this.convertRows(data, imageRectangle);
    }

    @Override
    protected byte[] getSourceBytes(Rectangle2 imageRectangle) {
        // Pixels can only be obtained through readPixels, so any call that goes through
        // getSourceBytes fails.
        throw new NotSupportedException();
    }

    private byte[] readContiguous(int scanlineIndex, int scanlineOffset, int scanlineLength, Rectangle2 imageRectangle) {
        int pixelsCount = imageRectangle.getWidth() * imageRectangle.getHeight();
        // Stays 0 and is passed as the starting offset in a one-element array, so the decoder
        // always starts at the beginning of the data.
        int bytesRead = 0;

        // prepare arrays
        int sourceUntruncatedPixelsCount = checkedSize(this.source5.getTileLength(), this.source5.getTileWidth(), this.getInfo().samplesPerPixel & 0xFFFF);
        // The buffer holds tileLength × tileWidth × samplesPerPixel bytes. For example, 256 × 256 × 4
        // gives 262144. checkedSize throws before an int overflow could produce a negative or
        // too-small size.
        byte[] buffer = (byte[]) AllocatorFactory.get(2).allocateArray(byte.class, sourceUntruncatedPixelsCount);

        // The strip must be selected before initialize, because the codec image reads from
        // wherever the cursor points; scanlineIndex is used directly as the strip index.
        this.stripCursor.selectStrip(scanlineIndex);
        this.source5.initialize(this.stripCursor);
        // With the decompressor, only its decoded length is read into the buffer; otherwise the
        // whole tile-sized buffer is filled.
        int bytesToDecode = this.predictorEnabled ? (int)this.predictor.getDecodedLength() : buffer.length;
        DecodeResult result = this.source5.decodeBytes(buffer, bytesToDecode);
        if (!result.isSuccess()) {
            throw new ImageDecodeException(result.getErrorMessage());
        }

        ByteStreamCollection data = this.predictorEnabled ? this.predictor.decompress(buffer) : new ByteArray(buffer);
        this.rowDecoder = this.source5.createDecoder(this.targetFormat, this.getInfo(), imageRectangle);
        // Skipping zero rows means the decoder starts at the first row of the selected block.
        this.rowDecoder.skipRows(0);
        this.rowDecoder.decodeInto(data, data.getSize(), pixelsCount, new int[] {bytesRead});

        return ImageAssembler.assemble(data, imageRectangle, this.sourceFormat, this.source5);
    }

    private byte[] readSeparate(int scanlineIndex, int scanlineOffset, int scanlineLength, Rectangle2 imageRectangle) {
        int pixelsCount = imageRectangle.getWidth() * imageRectangle.getHeight();

        int bytesRead = 0;

        // One byte per pixel of a single plane; for example, 256 × 256 gives 65536.
        int fullTileSize = checkedSize(this.source5.getTileLength(), this.source5.getTileWidth(), 1);

        // prepare arrays
        int planesCount = this.getInfo().samplesPerPixel & 0xFFFF;
        byte[][] planes = new byte[planesCount][];
        SubsampledImage decoder = null;
        if (this.predictorEnabled) {
            decoder = new SubsampledImage(
                    this.source5.getStream(),
                    this.source5.getTileWidth(),
                    this.source5.getTileLength());
        }

        // Strips are split evenly between the planes. For example, 12 strips and 3 planes give 4
        // per plane, so plane 2 for scanlineIndex 1 reads strip 1 + 2 × 4 = 9; integer division
        // drops any remainder.
        int stripsInPlane = this.source5.getStripOffsets().length / planesCount;
        for (int i = 0; i < planesCount; i++) {
            this.stripCursor.selectStrip(scanlineIndex + i * stripsInPlane);
            this.source5.initialize(this.stripCursor);

            // read plane data; planes 1 and 2 go through the subsampling decoder when it is enabled
            int bytesToDecode = fullTileSize;
            // Planes 1 and 2 are read at the decoder's block count and upsampled afterwards; plane
            // 0 and any planes after 2 are always read at full tile size.
            if (i == 1 || i == 2) {
                bytesToDecode = this.predictorEnabled ? decoder.getBlockCount() : fullTileSize;
            }

            // A new buffer is allocated for each plane, because each one is stored in planes[i]
            // and kept until the planes are interleaved.
            byte[] sourcePixels = (byte[]) AllocatorFactory.get(0).allocateArray(byte.class, bytesToDecode);
            DecodeResult result = this.source5.decodeBytes(sourcePixels, bytesToDecode);
            if (!result.isSuccess())
            {
                throw new ImageDecodeException(result.getErrorMessage());
            }

            if (i == 1 || i == 2) {
                planes[i] = this.predictorEnabled ? decoder.upsample(sourcePixels) : sourcePixels;
            }
            else {
                planes[i] = sourcePixels;
            }

            // This check ensures that the interleave loop below can read index fullTileSize − 1
            // from every plane.
            if (planes[i] == null || planes[i].length < fullTileSize) {
                throw new ImageDecodeException("The plane data is shorter than the tile size.");
            }
        }

        // interleave the planar data
        byte[] sourceBuffer = (byte[]) AllocatorFactory.get(2).allocateArray(byte.class, (long) fullTileSize * planesCount);
        // Byte i of plane j goes to i × planesCount + j. With 3 planes, byte 2 of plane 1 lands at
        // index 7, so each pixel's samples end up next to each other.
        for (int i = 0; i < fullTileSize; i++) {
            for (int j = 0; j < planesCount; j++) {
                sourceBuffer[i * planesCount + j] = planes[j][i];
            }
        }

        this.rowDecoder = this.source5.createDecoder(this.targetFormat, this.getInfo(), imageRectangle);
        this.rowDecoder.skipRows(0);
        this.rowDecoder.decodeBytes(sourceBuffer, sourceBuffer.length, pixelsCount, new int[] {bytesRead});

        return ImageAssembler.assemble(sourceBuffer, imageRectangle, this.sourceFormat, this.source5);
    }

    /**
     * The product is computed in long. a × b is checked before it is multiplied by c, so the long
     * cannot overflow either. For example, 65536 × 65536 × 1 = 4294967296 exceeds
     * Integer.MAX_VALUE and throws, as does any negative argument.
     */
    private static int checkedSize(int a, int b, int c) {
        long size = (long) a * b;
        if (a < 0 || b < 0 || c < 0 || size > Integer.MAX_VALUE || (size *= c) > Integer.MAX_VALUE) {
            throw new ImageDecodeException("The image dimensions are out of range.");
        }
        return (int) size;
    }
}

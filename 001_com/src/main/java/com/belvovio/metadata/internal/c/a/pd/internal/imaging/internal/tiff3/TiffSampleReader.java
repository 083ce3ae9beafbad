/*
 * Decodes one stored tile or strip of a TIFF image into 32-bit pixels, for a decoder that works
 * region by region. process hands a RegionDecoder this object as its RegionSource, and the decoder
 * calls readPixels back with a tile index and that tile's rectangle. readPixels reads the stored
 * bytes for that index, decompresses them when the compressed flag is set, and converts them with
 * a WideScanlineDecoder obtained from the TiffImage. When each sample is stored in its own block,
 * the sample planes are read one by one and interleaved before conversion. The compressed flag,
 * the decompressor and the colour map are fixed in the constructor and shared by every readPixels
 * call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4.ImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.WideScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.RegionDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.RegionSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.Decompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.ExtraMemoryEstimator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;

public class TiffSampleReader extends ImageConverter implements RegionSource {
    private final ImageSource source;
    private final PixelProcessor processor;
    private final TiffImage tiffImage;
    /**
     * Built once from the directory and passed to every converter that readContiguous and
     * readSeparate create.
     */
    private final int[][] colorMap;
    private final int samplesPerPixel;
    private final boolean compressed;
    private final Decompressor decompressor;

    public TiffSampleReader(TiffImage tiffImage, ImageSource source, PixelProcessor processor, MemoryScope memoryScope) {
        super(tiffImage.getDirectory(), memoryScope);
        this.processor = processor;
        this.source = source;
        this.tiffImage = tiffImage;
        colorMap = TiffColorConverter.buildColorMap(this.getSource());

        // The mask reads the field as an unsigned 16-bit value, so large counts never turn
        // negative.
        samplesPerPixel = getSource().samplesPerPixel & 0xFFFF;
        // The same condition chooses the subsampled path in TiffStripConverter.process, so both
        // readers agree on which images go through the decompressor.
        compressed = getSource().compression == 6 && this.tiffImage.getPhotometric() != 7 && this.tiffImage.getPhotometric() != 6;
        if (compressed) { // jpeg compressed
            // Sized to one tile, because readContiguous decompresses exactly one stored tile per
            // call.
            decompressor = SubsampledImage.createWriter(this.tiffImage.getDirectory(), this.tiffImage.getTileWidth(), this.tiffImage.getTileLength(), getMemoryScope());
        } else {
            decompressor = null;
        }
    }

    @Override
    public void process(Rectangle2 region) {
        // A new decoder is built on every call from bits per sample and tile size, and it works on
        // a copy of the region.
        RegionDecoder decoder = new RegionDecoder(tiffImage.getBitsPerSample(), tiffImage.getTileWidth(), tiffImage.getTileLength(), processor);
        decoder.decode(region.Clone(), this);
    }

    @Override
    public long getBufferSize() {
        return 4;
    }

    @Override
    public final int[] readPixels(int offset, int startX, int startY, Rectangle2 surfaceTile) {
        // A value of 1 means one stored block per tile holds all samples; any other value means
        // the offset table is split by sample and each tile needs samplesPerPixel reads.
        if (getSource().planarConfig == 1) {
            return readContiguous(offset, startX, startY, surfaceTile);
        } else {
            return readSeparate(offset, startX, startY, surfaceTile);
        }
    }

    private int[] readContiguous(int offset, int startX, int startY, Rectangle2 region) {
        // The masks read the 32-bit table entries as unsigned; the (int) cast below assumes the
        // byte count fits in an int.
        long length = tiffImage.getStripByteCounts()[offset] & 0xFFFFFFFFL;
        long sourceOffset = tiffImage.getStripOffsets()[offset] & 0xFFFFFFFFL;

        // Memory is reserved before the array is allocated, so the budget check runs before the
        // allocation.
        tiffImage.reserveMemory(length);
        byte[] buffer = new byte[(int)length];
        source.readBytes(buffer, 0, sourceOffset, length);

        ByteStreamCollection data;
        if (compressed) {
            data = decompressor.decompress(buffer);
        } else {
            data = new ByteArray(buffer);
        }

        int[] widthHeight = new int[] {region.getWidth(), region.getHeight()};
        int bufSize = widthHeight[0] * widthHeight[1];
        tiffImage.reserveMemory(bufSize);

        int[] intData = new int[bufSize];

        int destOffset = 0;
        // The false argument asks for int output, which matches the int[] buffer filled below.
        WideScanlineDecoder decoder = tiffImage.createConverter(getSource(), colorMap, region, false);
        int[] destOffsetBuffer = new int[] {destOffset};
        decoder.decodeInto(data, data.size(), intData, bufSize, destOffsetBuffer);

        return intData;
    }

    private int[] readSeparate(int tileIndex, int X, int Y, Rectangle2 tileRegion) {
        // Expects the offset table to hold all tiles of sample 0, then all tiles of sample 1, and
        // so on. With 3 samples and 12 entries, tiles is 4, so tile 1 of sample 2 is entry 2*4+1 =
        // 9.
        byte[][] planes = new byte[samplesPerPixel][];

        SubsampledImage mcu = null;
        if (compressed) {
            // Used only to upsample planes 1 and 2; it stays null when the data is uncompressed
            // and is never touched then.
            mcu = new SubsampledImage(tiffImage.getDirectory(), tiffImage.getTileWidth(), tiffImage.getTileLength());
        }

        int tiles = tiffImage.getStripOffsets().length / samplesPerPixel;

        // read samples
        for (int sampleIndex = 0; sampleIndex < samplesPerPixel; sampleIndex++) {
            int offset = sampleIndex * tiles + tileIndex;

            long length = tiffImage.getStripByteCounts()[offset] & 0xFFFFFFFFL;
            long sourceOffset = tiffImage.getStripOffsets()[offset] & 0xFFFFFFFFL;

            tiffImage.reserveMemory(length);
            byte[] sampleData = new byte[(int)length];
            source.readBytes(sampleData, 0, sourceOffset, length);

            if (sampleIndex == 1 || sampleIndex == 2) {
                // planes 1 and 2 are upsampled when compressed
                if (compressed) {
                    sampleData = mcu.upsample(sampleData);
                }
            }

            planes[sampleIndex] = sampleData;
        }

        // compose scanline
        long bufferLength = (long)tiffImage.getTileWidth() * tiffImage.getTileLength();
        // Interleaves the planes so that sample s of pixel p lands at p*samplesPerPixel+s; with 3
        // samples, pixel 2 sample 1 goes to index 7. Every plane must hold at least
        // tileWidth*tileLength bytes, or the inner read goes out of bounds.
        byte[] pixels = (byte[]) AllocatorFactory.get(0).allocate(byte.class, bufferLength * samplesPerPixel);
        for (long pixelIndex = 0; pixelIndex < bufferLength; ++pixelIndex) {
            for (long sample = 0; sample < (long) samplesPerPixel; ++sample) {
                pixels[(int) (pixelIndex * samplesPerPixel + sample)] = planes[(int) sample][(int) pixelIndex];
            }
        }

        int[] widthHeight = new int[] {tileRegion.getWidth(), tileRegion.getHeight()};
        int bufSize = widthHeight[0] * widthHeight[1];
        // Four bytes per int pixel, plus whatever extra the processor reports when it implements
        // ExtraMemoryEstimator.
        long requiredBytes = bufSize * 4L;
        ExtraMemoryEstimator memoryEstimator = TypeCast.tryCast(processor, ExtraMemoryEstimator.class);
        if (memoryEstimator != null) {
            requiredBytes += memoryEstimator.calculateExtraBytes(bufSize);
        }

        tiffImage.reserveMemory(requiredBytes);
        int[] intData = new int[bufSize];
        int destOffset = 0;
        WideScanlineDecoder decoder = tiffImage.createConverter(getSource(), colorMap, tileRegion, false);
        int[] destOffsetBuffer = new int[] {destOffset};
        // decodeBytes takes the interleaved byte array, whereas readContiguous passes a
        // ByteStreamCollection to decodeInto.
        decoder.decodeBytes(pixels, pixels.length, intData, bufSize, destOffsetBuffer);

        return intData;
    }
}

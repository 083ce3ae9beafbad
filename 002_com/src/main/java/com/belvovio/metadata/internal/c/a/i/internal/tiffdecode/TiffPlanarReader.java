/*
 * Decodes one strip or tile of a TIFF image into 32-bit packed pixels. drawTo hands a copy of the
 * requested region to a TiffRowWriter and passes itself along as the drawer, and readPixels
 * supplies the pixel data for a strip index. Strip bytes come from the TiffReader through the
 * offset and byte-count arrays of the TiffDecoderContext. On the subsampled path they first go
 * through a stream codec or a chroma upsampler. A ColorConverter, built from the same context and
 * the lookup tables made once in the constructor, then turns the bytes into ints.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffdecode;

import com.belvovio.metadata.internal.imaging.core.api.IntPixelSink;
import com.belvovio.metadata.internal.imaging.core.api.Rectangle;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.imaging.core.api.internal.buffers.BytePlane;
import com.belvovio.metadata.internal.imaging.core.api.internal.conversion.ColorConverter;
import com.belvovio.metadata.internal.imaging.core.api.internal.drawing.RegionDrawer;
import com.belvovio.metadata.internal.imaging.core.api.internal.drawing.TiffRowWriter;
import com.belvovio.metadata.internal.imaging.core.api.internal.extras.ExtraBytesProvider;
import com.belvovio.metadata.internal.imaging.core.api.internal.lookup.TiffRasterConverter;
import com.belvovio.metadata.internal.imaging.core.api.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.core.api.internal.raster.RasterImageBase;
import com.belvovio.metadata.internal.imaging.core.api.internal.streams.ByteSource;
import com.belvovio.metadata.internal.imaging.core.api.internal.subsampling.SubsampleStreamCodec;
import com.belvovio.metadata.internal.imaging.core.api.internal.subsampling.SubsampledCodecBase;
import com.belvovio.metadata.internal.imaging.core.api.internal.tiffinfo.TiffDecoderContext;
import com.belvovio.metadata.internal.imaging.core.api.internal.types.ObjectConverter;

public class TiffPlanarReader extends RasterImageBase implements RegionDrawer {
    private final TiffReader dataSource;
    private final IntPixelSink options;
    private final TiffDecoderContext imageInfo2;
    /**
     * Built once from the image info and shared by every ColorConverter this reader creates.
     */
    private final int[][] lookupTables;
    /**
     * Switches both read paths to decode or upsample the data before colour conversion.
     */
    private final boolean usesPredictor;
    private final SubsampleStreamCodec predictorDecoder;
    private final int samplesPerPixel;

    public TiffPlanarReader(TiffDecoderContext imageInfo2, TiffReader dataSource, IntPixelSink options, ImageOptions imageOptions) {
        super(imageInfo2.getOptions(), imageOptions);
        this.options = options;
        this.dataSource = dataSource;
        this.imageInfo2 = imageInfo2;
        this.lookupTables = TiffRasterConverter.createLut(getImageInfo());
        // The mask reads the stored short as unsigned, so a count above 32767 stays positive.
        this.samplesPerPixel = getImageInfo().samplesPerPixel & 65535;
        // True only for photometric value 6 together with a compression value other than 7 or 6.
        this.usesPredictor = getImageInfo().photometric == 6 && this.imageInfo2.getCompression() != 7 && this.imageInfo2.getCompression() != 6;
        // Null unless usesPredictor is set; created with the tile width and height.
        this.predictorDecoder = this.usesPredictor ? SubsampledCodecBase.createStreamCodec(this.imageInfo2.getOptions(), this.imageInfo2.getTileWidth(), this.imageInfo2.getTileHeight(), getPixelFormat()) : null;
    }

    @Override
    public void drawTo(Rectangle region) {
        new TiffRowWriter(this.imageInfo2.getWidth(), this.imageInfo2.getTileWidth(), this.imageInfo2.getTileHeight(), this.options).write(region.copy(), this);
    }

    @Override
    public long getBytesPerPixel() {
        // Four bytes per output pixel, matching the int array each read returns and the
        // reservation in readMultiPlane.
        return 4L;
    }

    @Override
    public final int[] readPixels(int sampleId, int tileX, int tileY, Rectangle region) {
        // Value 1 reads one strip that holds every sample; any other value gathers one strip per
        // sample plane and interleaves them. tileX and tileY are used by neither path.
        return getImageInfo().planarConfiguration == 1 ? readSinglePlane(sampleId, tileX, tileY, region) : readMultiPlane(sampleId, tileX, tileY, region);
    }

    private int[] readSinglePlane(int sampleId, int tileX, int tileY, Rectangle region) {
        // sampleId indexes the flat offset and byte-count arrays directly; the count is cast to
        // int, so the strip must fit in one Java array.
        long bytesCount = this.imageInfo2.getByteCounts()[sampleId];
        long offset = this.imageInfo2.getOffsets()[sampleId];
        byte[] buf = new byte[(int) bytesCount];
        this.dataSource.readBytes(buf, 0, offset, bytesCount);
        // On the subsampled path the codec produces the decoded source; otherwise the raw bytes
        // are wrapped unchanged.
        ByteSource source = this.usesPredictor ? this.predictorDecoder.decode(buf) : new BytePlane(buf);

        int outputPixels = region.getWidth() * region.getHeight();
        this.imageInfo2.reserve(outputPixels);
        int[] pixels = new int[outputPixels];
        ColorConverter colorConverter = this.imageInfo2.createColorConverter(getImageInfo(), lookupTables, region, false);
        int len = outputPixels;
        // The one-element array is an in/out position for the converter; starting it at 0 fills
        // pixels from the first element.
        int[] ref = new int[1];
        int startPixelIndex = 0;
        ref[0] = startPixelIndex;
        colorConverter.convert(source, source.length(), pixels, len, ref);
        return pixels;
    }

    private int[] readMultiPlane(int sampleId, int tileX, int tileY, Rectangle region) {
        byte[][] components = new byte[this.samplesPerPixel][];
        SubsampledCodecBase upsampler = null;
        if (this.usesPredictor) {
            upsampler = new SubsampledCodecBase(this.imageInfo2.getOptions(), this.imageInfo2.getTileWidth(), this.imageInfo2.getTileHeight());
        }
        // Offsets are stored plane by plane, so dividing by samplesPerPixel gives the strips per
        // plane. With 12 offsets and 3 samples that is 4, and plane 1 of sampleId 2 reads entry 1
        // * 4 + 2 = 6.
        int strippedPlanesCount = this.imageInfo2.getOffsets().length / this.samplesPerPixel;
        for (int plane = 0; plane < this.samplesPerPixel; plane++) {
            switch (plane) {
                case 1:
                case 2: {
                    long bc = this.imageInfo2.getByteCounts()[plane * strippedPlanesCount + sampleId];
                    long offset = this.imageInfo2.getOffsets()[plane * strippedPlanesCount + sampleId];
                    byte[] buf = new byte[(int) bc];
                    this.dataSource.readBytes(buf, 0, offset, bc);
                    if (this.usesPredictor) {
                        // Planes 1 and 2 are upsampled only on the subsampled path; otherwise they
                        // are used as read.
                        components[plane] = upsampler.upsampleChroma(buf);
                        break;
                    }
                    components[plane] = buf;
                    break;
                }
                default: {
                    long bc = this.imageInfo2.getByteCounts()[plane * strippedPlanesCount + sampleId];
                    long offset = this.imageInfo2.getOffsets()[plane * strippedPlanesCount + sampleId];
                    byte[] buf = new byte[(int) bc];
                    this.dataSource.readBytes(buf, 0, offset, bc);
                    components[plane] = buf;
                }
            }
        }
        long tsiz = (long) this.imageInfo2.getTileWidth() * this.imageInfo2.getTileHeight();
        // Room for every sample of a full tile, even when the region is smaller.
        byte[] tileData = (byte[]) ArrayAllocator.getAllocator(0).allocate(byte.class, tsiz * this.samplesPerPixel);
        for (long pixel = 0; pixel < tsiz; pixel += 1L) {
            for (long component = 0; component < this.samplesPerPixel; component += 1) {
                // Interleaves the planes pixel by pixel: with 3 samples, component 2 of pixel 5
                // lands at 5 * 3 + 2 = 17. A plane shorter than the tile contributes 0 for the
                // missing pixels.
                tileData[(int) (pixel * this.samplesPerPixel + component)] = pixel < components[(int) component].length ? components[(int) component][(int) pixel] : 0;
            }
        }
        int outputPixels = region.getWidth() * region.getHeight();
        long bufferSize = (long) outputPixels * 4L;
        // When the options also act as an extra-bytes provider, their count for these pixels is
        // added to the 4 bytes per pixel being reserved.
        ExtraBytesProvider eb = ObjectConverter.castTo(this.options, ExtraBytesProvider.class);
        if (eb != null) {
            bufferSize += eb.getExtraBytes(outputPixels);
        }
        this.imageInfo2.reserve(bufferSize);
        int[] pixels = new int[outputPixels];
        byte[] buf = tileData;
        ColorConverter colorConverter = this.imageInfo2.createColorConverter(getImageInfo(), lookupTables, region, false);
        int len = outputPixels;
        int[] ref = new int[1];
        int startPixelIndex = 0;
        ref[0] = startPixelIndex;
        // The whole interleaved tile is handed over, and the converter writes region-sized output
        // into pixels starting at index 0.
        colorConverter.convert(buf, buf.length, pixels, len, ref);
        return pixels;
    }
}

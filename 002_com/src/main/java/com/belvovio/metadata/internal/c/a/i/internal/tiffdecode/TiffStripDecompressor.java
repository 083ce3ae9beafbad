/*
 * Reads one TIFF strip or tile as raw bytes and returns it in the source pixel format. drawTo
 * gives a TiffTileWriter this object as the ByteRegionDrawer. readRegion then reads either one
 * strip that holds all samples or one strip per sample plane, interleaves the planes, and runs the
 * bytes through a SampleConverter made by the TiffDecoderContext. It finishes with convertRegion.
 * On the subsampled path the data is first decoded by a stream codec, or its chroma planes are
 * upsampled.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffdecode;

import com.belvovio.metadata.internal.imaging.core.api.ByteSink;
import com.belvovio.metadata.internal.imaging.core.api.DataInfo;
import com.belvovio.metadata.internal.imaging.core.api.Rectangle;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.imaging.core.api.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.core.api.internal.buffers.BytePlane;
import com.belvovio.metadata.internal.imaging.core.api.internal.conversion.SampleConverter;
import com.belvovio.metadata.internal.imaging.core.api.internal.drawing.ByteRegionDrawer;
import com.belvovio.metadata.internal.imaging.core.api.internal.drawing.PixelFormatConverter;
import com.belvovio.metadata.internal.imaging.core.api.internal.drawing.TiffTileWriter;
import com.belvovio.metadata.internal.imaging.core.api.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.core.api.internal.raster.ConvertingRasterImage;
import com.belvovio.metadata.internal.imaging.core.api.internal.streams.ByteSource;
import com.belvovio.metadata.internal.imaging.core.api.internal.subsampling.SubsampleStreamCodec;
import com.belvovio.metadata.internal.imaging.core.api.internal.subsampling.SubsampledCodecBase;
import com.belvovio.metadata.internal.imaging.core.api.internal.tiffinfo.TiffDecoderContext;

public class TiffStripDecompressor extends ConvertingRasterImage implements ByteRegionDrawer {
    private final TiffDecoderContext imageInfo;
    private final boolean usesPredictor;
    private final SubsampleStreamCodec predictorDecoder;
    private final int samplesPerPixel;

    public TiffStripDecompressor(TiffDecoderContext imageInfo, TiffReader dataSource, DataInfo options, ByteSink pixelSink) {
        super(dataSource, options, pixelSink, imageInfo);
        this.imageInfo = imageInfo;
        this.samplesPerPixel = getImageInfo().samplesPerPixel & 65535;
        // Same test as TiffPlanarReader: true only for photometric value 6 with a compression
        // value other than 7 or 6.
        this.usesPredictor = getImageInfo().photometric == 6 && this.imageInfo.getCompression() != 7 && this.imageInfo.getCompression() != 6;
        this.predictorDecoder = this.usesPredictor ? SubsampledCodecBase.createStreamCodec(this.imageInfo.getOptions(), this.imageInfo.getTileWidth(), this.imageInfo.getTileHeight(), getPixelFormat()) : null;
    }

    @Override
    public void drawTo(Rectangle region) {
        // The writer gets the target format when one is set and the source format otherwise, along
        // with the converter state.
        new TiffTileWriter(this.imageInfo.getWidth(), this.imageInfo.getTileWidth(), this.imageInfo.getTileHeight(), this.writer, this.targetFormat != null ? this.targetFormat : this.sourceFormat, this.converterState).write(region, this);
    }

    @Override
    public final byte[] readRegion(int stripId, int channel, int samplesPerPixel, Rectangle region) {
        // The raw bytes come from one strip when planar configuration is 1 and from one strip per
        // plane otherwise; convertRegion is applied to either result.
        return convertRegion(getImageInfo().planarConfiguration == 1 ? readSinglePlaneRaw(stripId, channel, samplesPerPixel, region) : readMultiPlaneRaw(stripId, channel, samplesPerPixel, region), region);
    }

    @Override
    protected byte[] readSourceRegion(Rectangle region) {
        // Always throws, because this class serves region reads only through readRegion.
        throw new NotSupportedException2();
    }

    private byte[] readSinglePlaneRaw(int stripId, int channel, int samplesPerPixel, Rectangle region) {
        long bytesCount = this.imageInfo.getByteCounts()[stripId];
        long offset = this.imageInfo.getOffsets()[stripId];
        // The strip is read whole into one array, so its byte count must fit in an int.
        byte[] buf = new byte[(int) bytesCount];
        this.sourceImage.readBytes(buf, 0, offset, bytesCount);
        ByteSource source = this.usesPredictor ? this.predictorDecoder.decode(buf) : new BytePlane(buf);

        int outputPixels = region.getWidth() * region.getHeight();
        // Built from a copy of the region, with output counted from pixel 0.
        SampleConverter converter = this.imageInfo.createConverter(this.targetFormat, getImageInfo(), region.copy());
        int len = outputPixels;
        int[] ref = new int[1];
        int startPixelIndex = 0;
        ref[0] = startPixelIndex;
        converter.convert(source, source.length(), len, ref);
        // The returned bytes come from the decoded source, not from the converter's output.
        return PixelFormatConverter.convertPlane(source, region.copy(), this.sourceFormat, this.imageInfo);
    }

    private byte[] readMultiPlaneRaw(int stripId, int channel, int samplesPerPixel, Rectangle region) {
        byte[][] components = new byte[this.samplesPerPixel][];
        SubsampledCodecBase upsampler = null;
        if (this.usesPredictor) {
            upsampler = new SubsampledCodecBase(this.imageInfo.getOptions(), this.imageInfo.getTileWidth(), this.imageInfo.getTileHeight());
        }
        // Offsets are stored plane by plane: with 8 offsets and 4 samples, plane 3 of strip 1
        // reads entry 3 * 2 + 1 = 7. The samplesPerPixel field, not the parameter of the same
        // name, sets the plane count.
        int stripsPerPlane = this.imageInfo.getOffsets().length / this.samplesPerPixel;
        for (int plane = 0; plane < this.samplesPerPixel; plane++) {
            switch (plane) {
                case 1:
                case 2: {
                    long bc = this.imageInfo.getByteCounts()[plane * stripsPerPlane + stripId];
                    long offset = this.imageInfo.getOffsets()[plane * stripsPerPlane + stripId];
                    byte[] buf = new byte[(int) bc];
                    this.sourceImage.readBytes(buf, 0, offset, bc);
                    if (this.usesPredictor) {
                        // Planes 1 and 2 are upsampled only on the subsampled path.
                        components[plane] = upsampler.upsampleChroma(buf);
                        break;
                    }
                    components[plane] = buf;
                    break;
                }
                default: {
                    long bc = this.imageInfo.getByteCounts()[plane * stripsPerPlane + stripId];
                    long offset = this.imageInfo.getOffsets()[plane * stripsPerPlane + stripId];
                    byte[] buf = new byte[(int) bc];
                    this.sourceImage.readBytes(buf, 0, offset, bc);
                    components[plane] = buf;
                }
            }
        }
        long tsiz = (long) this.imageInfo.getTileWidth() * this.imageInfo.getTileHeight();
        // Holds every sample of a full tile; a plane shorter than the tile leaves 0 in its slots.
        byte[] tileData = (byte[]) ArrayAllocator.getAllocator(0).allocate(byte.class, tsiz * this.samplesPerPixel);
        for (long pixel = 0; pixel < tsiz; pixel += 1L) {
            for (long component = 0; component < this.samplesPerPixel; component += 1) {
                // With 4 samples, component 1 of pixel 3 lands at 3 * 4 + 1 = 13.
                tileData[(int) (pixel * this.samplesPerPixel + component)] = pixel < components[(int) component].length ? components[(int) component][(int) pixel] : 0;
            }
        }
        int outputPixels = region.getWidth() * region.getHeight();
        // This path passes the region itself to the converter, while the single-plane path passes
        // a copy.
        SampleConverter converter = this.imageInfo.createConverter(this.targetFormat, getImageInfo(), region);
        int[] ref = new int[1];
        int startPixelIndex = 0;
        ref[0] = startPixelIndex;
        converter.convert(tileData, tileData.length, outputPixels, ref);
        // Returns the interleaved tile, converted by PixelFormatConverter for a copy of the region
        // and the source format.
        return PixelFormatConverter.convertPlanes(tileData, region.copy(), this.sourceFormat, this.imageInfo);
    }
}

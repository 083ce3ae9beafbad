/*
 * Decodes one tile of a strip-organised raster into pixel bytes, reading samples either from a
 * single interleaved strip or from one strip per channel. decodeRegion hands this object and the
 * tile geometry to a RegionWriter, and decodeTile is the per-tile entry point. decodeTile takes
 * the interleaved path when planarConfiguration is 1 and the per-channel path otherwise. Both
 * paths seek the shared StripDecoder to a strip, have the image source read it, and fill a byte
 * array from it. They then run the source's predictor over the bytes and finish them for the
 * destination rectangle. In the YCbCr case named in the constructor, subsampled data is expanded
 * before prediction.
 */
package com.belvovio.metadata.internal.libs.imaging.psd.internal.stripreaders;

import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bytes.ByteArrayBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.StripDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ReadResult;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.BufferedRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.regions.ImageFinisher;
import com.belvovio.metadata.internal.imaging.core.psd.internal.regions.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.regions.RegionWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.RowPredictor;
import com.belvovio.metadata.internal.c.a.psd.internal.subsampling.BlockDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.subsampling.SubsampleBase;

public class PlanarImageLoader extends BufferedRaster implements RegionRenderer {

    private final ImageSource source2;
    /**
     * A single StripDecoder reused for every strip read, so each read must seek it to the wanted
     * strip first; calls that overlap on one instance would move each other's position.
     */
    private final StripDecoder planeBuffer;
    private final boolean usePredictor;
    private final BlockDecoder predictorDecoder;
    /**
     * Reassigned on every decoded tile, so it holds the predictor built for the most recent tile
     * only.
     */
    private RowPredictor tileDecoder;

    public PlanarImageLoader(ImageSource source, DataReader reader,
                             DitheringFilter ditheringFilter, ClipMode clipMode) {
        super(reader, ditheringFilter, clipMode, source);
        this.source2 = source;
        int rowCount = source.getStripRows();
        // The decoder is given the full strip layout (offsets, byte counts, image height, rows per
        // strip), so later code only needs a strip index to position it.
        this.planeBuffer = new StripDecoder(reader, source.getOptions(), source.getHeight(), source.getOffsets(),
                source.getByteCounts(), rowCount);
        // YCbCr data (photometric 6) that is not JPEG-compressed (compression 7 or 6)
        this.usePredictor = getContext().photometric == 6 && this.source2.getCompression() != 7
                && this.source2.getCompression() != 6;
        // The block decoder exists only when usePredictor is true; every use of predictorDecoder
        // below is guarded by that flag.
        if (this.usePredictor) {
            this.predictorDecoder = SubsampleBase.createDecoder(this.source2.getOptions(), this.source2.getTileWidth(),
                    this.source2.getTileHeight(), getColorSpace());
        } else {
            this.predictorDecoder = null;
        }
    }

    @Override
    public void decodeRegion(Rectangle2 destRect) {
        // The output format is the target format when one is set and otherwise the source format.
        new RegionWriter(this.source2.getWidth(), this.source2.getTileWidth(), this.source2.getTileHeight(), this.writer,
                this.targetFormat != null ? this.targetFormat : this.sourceFormat, this.progress)
                .write(destRect.getDataStream(), this);
    }

    @Override
    public final byte[] decodeTile(int index, int tileX, int tileY, Rectangle2 destRect) {
        // Whichever path runs, the interleaved tile bytes then pass through applyConversion before
        // being returned.
        byte[] tileBytes = this.getContext().planarConfiguration == 1 ? this.decodeChunky(index, tileX, tileY, destRect)
                : this.decodePlanar(index, tileX, tileY, destRect);
        return this.applyConversion(tileBytes, destRect);
    }

    @Override
    protected byte[] readRegionBytes(Rectangle2 destRect) {
        // Always throws, so region bytes from this loader come only through decodeRegion and
        // decodeTile.
        throw new NotSupportedException();
    }

    private byte[] decodeChunky(int stripIndex, int tileX, int tileY, Rectangle2 destRect) {
        RowPredictor predictor;
        int pixelCount = destRect.getWidth() * destRect.getHeight();
        int planeOffset = 0;
        // One full tile of interleaved pixels; for example a 16 by 16 tile with 3 bytes per pixel
        // gives 768 bytes.
        int planeSize = this.source2.getTileHeight() * this.source2.getTileWidth() * this.source2.getPixelByteCount();
        byte[] planeData = (byte[]) ArrayAllocator.pool(2).allocate(byte.class, planeSize);
        // The decoder must be positioned on the strip before the source reads it; the read that
        // follows fills planeData from that strip.
        this.planeBuffer.seekStrip(stripIndex);
        this.source2.readStrip(this.planeBuffer);
        // With subsampling only the block decoder's block size is read, which can be less than the
        // buffer; otherwise the whole buffer is filled.
        int blockSize = this.usePredictor ? (int) this.predictorDecoder.getBlockSize() : planeData.length;
        ReadResult readResult = this.source2.readBlock(planeData, blockSize);
        if (!readResult.succeeded()) {
            throw new ImageFormatException2(readResult.errorMessage());
        }
        // The subsampled block is expanded into full pixels here; without subsampling the raw
        // buffer is wrapped unchanged.
        ByteBuffer2 decodedData = this.usePredictor ? this.predictorDecoder.decodeBlock(planeData)
                : new ByteArrayBuffer(planeData);
        tileDecoder = predictor = this.source2.createPredictor(this.targetFormat, this.getContext(), destRect);
        // The predictor starts at offset 0 and runs over the whole decoded buffer for the
        // destination's pixel count.
        predictor.reset(planeOffset);
        int[] consumed = new int[]{planeOffset};
        predictor.predict(decodedData, decodedData.getLength(), pixelCount, consumed);
        return ImageFinisher.finish(decodedData, destRect, this.sourceFormat, this.source2);
    }

    private byte[] decodePlanar(int stripIndex, int tileX, int tileY, Rectangle2 destRect) {
        RowPredictor predictor;
        int pixelCount = destRect.getWidth() * destRect.getHeight();
        int planeOffset = 0;
        int pixelsPerPlane = this.source2.getTileHeight() * this.source2.getTileWidth();
        // The count is read as an unsigned 16-bit value; zero is rejected because it divides the
        // strip count below and would leave no planes to interleave.
        int samplesPerPixel = this.getContext().samplesPerPixel & 0xFFFF;
        if (samplesPerPixel == 0) {
            throw new ImageFormatException2("Invalid number of samples per pixel.");
        }
        byte[][] planes = new byte[samplesPerPixel][];
        SubsampleBase subsampleBase = null;
        if (this.usePredictor) {
            subsampleBase = new SubsampleBase(this.source2.getOptions(), this.source2.getTileWidth(), this.source2.getTileHeight());
        }
        // Strips are grouped by channel, so plane c of strip s is at index c * planeStrip + s; for
        // example 30 offsets and 3 samples give 10 strips per plane, and channel 2 of strip 4 is
        // strip 24.
        int planeStrip = this.source2.getOffsets().length / samplesPerPixel;
        for (int channelIndex = 0; channelIndex < samplesPerPixel; ++channelIndex) {
            this.planeBuffer.seekStrip(channelIndex * planeStrip + stripIndex);
            this.source2.readStrip(this.planeBuffer);
            int planeSize = pixelsPerPlane;
            // the chroma planes are subsampled
            if (channelIndex == 1 || channelIndex == 2) {
                // With subsampling, channels 1 and 2 read only the subsampled block count and are
                // expanded to full size by expandChroma.
                planeSize = this.usePredictor ? subsampleBase.blockCount() : pixelsPerPlane;
            }
            byte[] planeData = (byte[]) ArrayAllocator.pool(0).allocate(byte.class, planeSize);
            ReadResult readResult = this.source2.readBlock(planeData, planeSize);
            if (!readResult.succeeded()) {
                throw new ImageFormatException2(readResult.errorMessage());
            }
            if (channelIndex != 1 && channelIndex != 2) {
                planes[channelIndex] = planeData;
                continue;
            }
            planes[channelIndex] = this.usePredictor ? subsampleBase.expandChroma(planeData) : planeData;
        }
        for (int channelIndex = 0; channelIndex < samplesPerPixel; ++channelIndex) {
            // Every plane must hold at least one byte per tile pixel, or the interleaving loop
            // below would index past its end.
            if (planes[channelIndex] == null || planes[channelIndex].length < pixelsPerPlane) {
                throw new ImageFormatException2("Image plane data is shorter than expected.");
            }
        }
        // The size is multiplied in long so the product of plane length and channel count is not
        // truncated to int.
        byte[] tileBytes = (byte[]) ArrayAllocator.pool(2).allocate(byte.class,
                (long) pixelsPerPlane * (long) samplesPerPixel);
        // interleave the planes into chunky order
        for (int i = 0; i < pixelsPerPlane; ++i) {
            for (int channelIndex = 0; channelIndex < samplesPerPixel; ++channelIndex) {
                tileBytes[i * samplesPerPixel + channelIndex] = planes[channelIndex][i];
            }
        }
        tileDecoder = predictor = this.source2.createPredictor(this.targetFormat, this.getContext(), destRect);
        predictor.reset(planeOffset);
        int count = tileBytes.length;
        int[] consumed = new int[]{planeOffset};
        predictor.predict(tileBytes, count, pixelCount, consumed);
        return ImageFinisher.finishBytes(tileBytes, destRect, this.sourceFormat, this.source2);
    }
}

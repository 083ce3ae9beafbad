/*
 * Decodes the pixels and the raw sample data of one TIFF page from a shared stream. The
 * constructor checks its arguments and derives a DataInfo describing the raw pixel layout from the
 * photometric value and bits per sample. It then picks a decoder class by the compression value.
 * setImageInfo must run before any load, since both load methods and the scan line size depend on
 * the TiffImage it stores. Each load locks the stream's sync root, seeks, builds a fresh decoder,
 * passes it and the kept codec to TiffDataApplier, and reads the requested rectangle into the
 * sink.
 */
package com.belvovio.metadata.internal.tiff.raster;

import com.belvovio.metadata.internal.common.api.imaging.ByteSink;
import com.belvovio.metadata.internal.common.api.imaging.IntPixelSink;
import com.belvovio.metadata.internal.common.api.imaging.Image2;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.common.api.imaging.OffsetStream;
import com.belvovio.metadata.internal.common.api.imaging.LoadOptions2;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.common.api.imaging.DataInfo;
import com.belvovio.metadata.internal.common.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.pixels.RefCountedStream;
import com.belvovio.metadata.internal.imaging.pixels.StreamRegistry;
import com.belvovio.metadata.internal.common.api.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.common.api.imaging.internal.convert.ObjectConverter;
import com.belvovio.metadata.internal.common.api.imaging.internal.resources.ResourceHolder;
import com.belvovio.metadata.internal.c.a.i.internal.tiffapply.TiffDataApplier;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffrender.TiffDecoderContext;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffrender.TiffTileRenderer;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffrender.TiffRecoveryRenderer;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffrender.TiffRawRenderer;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffrender.TiffModeRenderer;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffrender.TiffLayoutReader;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiffrender.TiffPackBitsRenderer;
import com.belvovio.metadata.internal.common.api.imaging.PaletteFactory;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.fileformats.tiff.TiffImage;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.MultiPageTiffImage;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.filemanagement.TiffReaderFactory;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.enums.TiffCompression;

/// <summary>
/// Tiff page decompressor.
/// </summary>
public class TiffPageWriter extends TextFormatBase implements Image2 {
    /**
     * Page size given to every decoder; setImageInfo uses the TiffImage width instead when it
     * works out the scan line size.
     */
    private final int imageWidth;

    private final int imageHeight;

    /**
     * Shared source stream; every load seeks it and wraps it in an OffsetStream while holding its
     * sync root.
     */
    private final Stream2 dataStream;

    private final LoadOptions2 bufferFactory;

    /**
     * Decoder made during construction. It receives the TiffImage from setImageInfo and is passed,
     * together with each per-call decoder, to TiffDataApplier.
     */
    private final TiffRawReader codec;

    private ImageOptions dataOptions;

    private TiffImage imageInfo;

    /**
     * Raw layout built by buildRawImage; its pixel format stays null when no supported combination
     * matches.
     */
    private DataInfo rawImage;

    /**
     * Emptied by releaseManagedResources, and only when the stream is a RefCountedStream.
     */
    private final ResourceHolder resourceHolder = new ResourceHolder();

    /**
     * Initializes a new instance of the {@link TiffPageWriter} class.
     *
     * @param dataOptions     The data options.
     * @param imageWidth      Width of the image.
     * @param imageHeight     Height of the image.
     * @param dataStream      The data stream to read bitmap raw data from.
     * @param bufferFactory   The buffer factory.
     */
    public TiffPageWriter(ImageOptions dataOptions, int imageWidth, int imageHeight, Stream2 dataStream, LoadOptions2 bufferFactory) {
        // Only dataOptions and dataStream are checked; bufferFactory is not checked here.
        if (dataOptions == null) {
            throw new ArgumentNullException("dataOptions");
        }

        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // buildRawImage needs only dataOptions, so it can run before the other fields are set.
        this.setDataOptions(dataOptions);
        this.buildRawImage();

        this.dataStream = dataStream;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.bufferFactory = bufferFactory;
        // createCodec reads imageWidth and imageHeight, so it has to come after they are assigned;
        // if it ran earlier it would see 0 for both.
        this.codec = this.createCodec(bufferFactory);
    }

    @Override
    public final boolean isRawDataAvailable() {
        // True only when buildRawImage found a format. For example, it is false for photometric 2
        // with two samples, or for photometric 3 without a palette.
        return this.rawImage.getPixelDataFormat() != null;
    }

    @Override
    public final DataInfo getRawDataSettings() {
        return this.rawImage;
    }

    /**
     * Sets the tiff image information.
     */
    public final void setImageInfo(TiffImage value) {
        // Passing the same object again does nothing, so the codec and line size are not set
        // again. A new value must not be null, because its width is read below.
        if (imageInfo == value) {
            return;
        }

        imageInfo = value;
        codec.setTiffImage(imageInfo);

        // Bytes per line, rounded up to whole bytes: 24 bits per pixel at width 10 gives (240 + 7)
        // / 8 = 30, and 1 bit at width 10 gives 17 / 8 = 2.
        int scanlineSize = ((dataOptions.getBitsPerPixel() * imageInfo.getWidth()) + 7) / 8;
        rawImage.setLineSize(scanlineSize);
    }

    /**
     * Gets the codec.
     */
    public final TiffRawReader getCodec() {
        return this.codec;
    }

    @Override
    public final void loadPixels(Rectangle2 rectangle, IntPixelSink dest) {
        // The lock is taken on the stream's sync root, so other code locking the same root cannot
        // move the stream between the seek and the read.
        synchronized (RefCountedStream.syncRootOf(this.dataStream)) {
            this.dataStream.seek(0, 0);
            OffsetStream offsetStream = new OffsetStream(this.dataStream);
            try {
                Bitmap bitmap = this.imageInfo.getContainer();
                // A null container counts as not single page, and so does a MultiPageTiffImage.
                boolean isSinglePage = bitmap != null && !(bitmap instanceof MultiPageTiffImage);
                TiffReader reader = TiffReaderFactory.createReader(offsetStream, this.dataOptions.getByteOrder(), isSinglePage);
                // A new decoder is made for each call and set up from imageInfo, then passed
                // together with this.codec to TiffDataApplier before reading.
                TiffRawReader readerCodec = this.createCodec(this.bufferFactory);
                readerCodec.setTiffImage(this.imageInfo);
                TiffDataApplier.applyTiffData(readerCodec, this.codec, null, null);
                readerCodec.readScanlines(reader, rectangle, dest);
            } finally {
                // The wrapper is closed even when reading throws.
                offsetStream.close();
            }
        }
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, DataInfo palette, ByteSink dest) {
        synchronized (RefCountedStream.syncRootOf(this.dataStream)) {
            this.dataStream.seek(0, 0);
            OffsetStream offsetStream = new OffsetStream(this.dataStream);
            try {
                // Follows the same sequence as loadPixels, but uses the default reader with no
                // single-page flag. The new decoder also gets rawImage through setPalette before
                // it reads with the given palette.
                TiffReader reader = TiffReaderFactory.createDefaultReader(offsetStream, this.dataOptions.getByteOrder());
                TiffRawReader readerCodec = this.createCodec(this.bufferFactory);
                readerCodec.setTiffImage(this.imageInfo);
                readerCodec.setPalette(this.rawImage);
                TiffDataApplier.applyTiffData(readerCodec, this.codec, null, null);
                readerCodec.readScanlinesWithPalette(reader, rectangle, palette, dest);
            } finally {
                offsetStream.close();
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // When getStreamLock returns null, nothing is released, and resourceHolder is left as it
        // is.
        RefCountedStream streamLock = this.getStreamLock();
        if (streamLock != null) {
            StreamRegistry.getInstance().releaseStream(streamLock);
            this.resourceHolder.releaseAll();
        }
    }

    private TiffRawReader createCodec(LoadOptions2 bufferFactory) {
        TiffRawReader result;

        // Chooses the decoder class by the compression value. Several values share one class, and
        // any value not listed throws ArgumentException2 with the name TiffCompression gives for
        // it.
        switch (this.dataOptions.getCompression()) {
            case 1:
                result = new TiffDecoderContext(this.dataOptions, this.imageWidth, this.imageHeight, bufferFactory);
                break;
            case 2:
            case 3:
            case 4:
                result = new TiffTileRenderer(this.dataOptions, this.imageWidth, this.imageHeight, bufferFactory);
                break;
            case 5: {
                TiffModeRenderer lzwCodec = new TiffModeRenderer(this.dataOptions, this.imageWidth, this.imageHeight, bufferFactory);
                lzwCodec.setPredictor(this.dataOptions.getPredictor());
                // Values are masked to read them as unsigned 16-bit, so -1 becomes 65535, and only
                // the first bits-per-sample entry is used.
                lzwCodec.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 0xffff);
                lzwCodec.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & 0xffff);
                // Samples per row is the width times the samples per pixel; for example, 100
                // pixels with 3 samples gives 300.
                lzwCodec.setSamplesPerRow(this.imageWidth * (this.dataOptions.getSamplesPerPixel() & 0xffff));
                lzwCodec.setMode(8);
                result = lzwCodec;
                break;
            }
            case 6:
                result = new TiffLayoutReader(this.dataOptions, this.imageWidth, this.imageHeight, bufferFactory);
                break;
            case 7:
                result = new TiffRawRenderer(this.dataOptions, this.imageWidth, this.imageHeight, bufferFactory);
                break;
            case 32773: {
                TiffPackBitsRenderer codec = new TiffPackBitsRenderer(this.dataOptions, this.imageWidth, this.imageHeight, bufferFactory);
                codec.setPredictor(this.dataOptions.getPredictor());
                codec.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 0xffff);
                codec.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & 0xffff);
                codec.setSamplesPerRow(this.imageWidth * (this.dataOptions.getSamplesPerPixel() & 0xffff));
                result = codec;
                break;
            }
            // These two values share one decoder, built with its extra flag set to true and given
            // the same predictor and sample settings as the cases above.
            case 8:
            case 32946: {
                TiffRecoveryRenderer recoveryRenderer = new TiffRecoveryRenderer(this.dataOptions, this.imageWidth, this.imageHeight, bufferFactory, true);
                recoveryRenderer.setPredictor(this.dataOptions.getPredictor());
                recoveryRenderer.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 0xffff);
                recoveryRenderer.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & 0xffff);
                recoveryRenderer.setSamplesPerRow(this.imageWidth * (this.dataOptions.getSamplesPerPixel() & 0xffff));
                result = recoveryRenderer;
                break;
            }
            default:
                throw new ArgumentException2(StringHelper.concatAll(new String[]{"Compression codec is not supported: ", TiffCompression.toString(TiffCompression.class, this.dataOptions.getCompression())}));
        }

        return result;
    }

    /**
     * Sets the data options.
     */
    private void setDataOptions(ImageOptions value) {
        this.dataOptions = value;
    }

    /**
     * Builds the raw image.
     */
    private void buildRawImage() {
        DataInfo info = new DataInfo();
        // The palette from the options is set first, so the indexed branch below can test it and
        // the dithering choice at the end can see it.
        info.setPalette(this.dataOptions.getPalette());

        int photometric = this.dataOptions.getPhotometric();
        int[] bpcs = this.dataOptions.getBitsPerSample();
        int extra = this.dataOptions.getAlphaStorage();

        // Each photometric value accepts only certain counts of bits-per-sample entries. Any other
        // count, or a photometric value not listed here, leaves the pixel format null.
        switch (photometric) {
            case 0:
            case 1:
                // Two entries give gray with alpha and one entry gives gray, with the same formats
                // used for both photometric values of this branch.
                if (bpcs.length == 2) {
                    info.setPixelDataFormat(ColorUtils.grayscaleAlpha(bpcs[0] & 0xffff, bpcs[1] & 0xffff));
                } else if (bpcs.length == 1) {
                    // A single 1-bit sample is treated as indexed and given a newly created
                    // monochrome palette, which replaces any palette from the options.
                    if ((bpcs[0] & 0xffff) == 1) {
                        info.setPixelDataFormat(ColorUtils.getRgbIndexed1Bpp());
                        info.setPalette(PaletteFactory.createMonochromePalette());
                    } else {
                        info.setPixelDataFormat(ColorUtils.grayscale(bpcs[0] & 0xffff));
                    }
                }
                break;
            case 2:
                // Four or more entries use the first four as RGBA, and any entries beyond those
                // are ignored.
                if (bpcs.length >= 4) {
                    info.setPixelDataFormat(
                            ColorUtils.rgba(bpcs[0] & 0xffff,
                                    bpcs[1] & 0xffff,
                                    bpcs[2] & 0xffff,
                                    bpcs[3] & 0xffff));
                } else if (bpcs.length == 3) {
                    info.setPixelDataFormat(ColorUtils.rgb(bpcs[0] & 0xffff, bpcs[1] & 0xffff, bpcs[2] & 0xffff));
                }
                break;
            case 3:
                // The indexed format needs exactly one entry and a palette.
                if (bpcs.length == 1 && info.getPalette() != null) {
                    info.setPixelDataFormat(ColorUtils.indexed(bpcs[0] & 0xffff));
                }
                break;
            case 5:
                // The CMYK formats are used only when no ink names are set; five or more entries
                // take the first five, including alpha.
                if (this.dataOptions.getInkNames() == null) {
                    if (bpcs.length >= 5) {
                        info.setPixelDataFormat(ColorUtils.cmykAlpha(
                                bpcs[0] & 0xffff,
                                bpcs[1] & 0xffff,
                                bpcs[2] & 0xffff,
                                bpcs[3] & 0xffff,
                                bpcs[4] & 0xffff));
                    } else if (bpcs.length == 4) {
                        info.setPixelDataFormat(ColorUtils.cmyk(
                                bpcs[0] & 0xffff,
                                bpcs[1] & 0xffff,
                                bpcs[2] & 0xffff,
                                bpcs[3] & 0xffff));
                    }
                }
                break;
            case 6:
                // This branch and the next one both need at least three entries and an alpha
                // storage value of 0.
                if (bpcs.length >= 3 && extra == 0) {
                    info.setPixelDataFormat(ColorUtils.yCbCr(bpcs[0] & 0xffff, bpcs[1] & 0xffff, bpcs[2] & 0xffff));
                }
                break;
            case 8:
                if (bpcs.length >= 3 && extra == 0) {
                    info.setPixelDataFormat(ColorUtils.cieLab(bpcs[0] & 0xffff, bpcs[1] & 0xffff, bpcs[2] & 0xffff));
                }
                break;
        }

        // The dithering method is 1 whenever a palette is set, including the monochrome one from
        // the 1-bit case, and 0 otherwise.
        info.setDitheringMethod(info.getPalette() != null ? 1 : 0);
        this.rawImage = info;
    }

    private RefCountedStream getStreamLock() {
        // Returns the stream as a RefCountedStream through ObjectConverter.castTo;
        // releaseManagedResources treats a null result as nothing to release.
        return ObjectConverter.castTo(this.dataStream, RefCountedStream.class);
    }
}

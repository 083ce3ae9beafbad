/*
 * Gives on-demand access to one TIFF page's pixels. It holds the page options, size, shared data
 * stream and load options, derives RawDataSettings2 from the photometric interpretation and bits
 * per sample, and builds a template codec from the compression code. Each load call locks the
 * stream's sync root, rewinds the stream and wraps it in a StreamContainer. It then builds a fresh
 * codec, gives it the current region, and passes it with the template codec to ImageDataCopier
 * before decoding. cloneImage shares the same options, codec, region and settings objects and
 * takes an extra reference when the stream is a SynchronizedStream; releaseResources later gives
 * that reference back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.caching.CachedStreamHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.SynchronizedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffDataRecoveryImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffDecoderImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffIfdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffJpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffPackBitsImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiledTiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff4.ImageDataCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffio.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffio.ImageSourceFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

/// <summary>
/// Represents Tiff image.
/// </summary>
public class TiffRasterImage implements DataLoader {
    /**
     * Not final because updateDataOptions replaces it; every codec built by createCodec reads it.
     */
    private ImageOptions dataOptions;

    private void setDataOptions(ImageOptions value) {
        this.dataOptions = value;
    }

    /**
     * Set once by initRawDataSettings and shared by reference with clones; setRegion updates its
     * line size.
     */
    private RawDataSettings2 rawDataSettings;
    private final DataStream dataStream;
    private final int width;
    private final int height;
    private RasterImage2 region;
    /**
     * Holds the stream reference that a clone acquires in cloneImage.
     */
    private final CachedStreamHolder cache = new CachedStreamHolder();

    private final LoadOptions2 loadOptions;

    /**
     * Gets a value indicating whether raw data is available for page.
     */
    @Override
    public final boolean isRawDataAvailable() {
        // Returns false when initRawDataSettings found no matching format. Examples are
        // photometric 3 without a palette, photometric 5 with ink names, or photometric 6 or 8
        // with a nonzero color transform.
        return this.rawDataSettings.getPixelDataFormat() != null;
    }

    /**
     * Updates raw pixels data options.
     *
     * @param value The data options.
     */
    public final void updateDataOptions(ImageOptions value) {

        // Only the options and the template codec change; rawDataSettings keeps the values derived
        // from the earlier options.
        this.setDataOptions(value);
        this.codec.setImageOptions(dataOptions);
    }

    /**
     * Gets raw data settings.
     */
    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return rawDataSettings;
    }

    /**
     * Gets or sets page region.
     */
    public final RasterImage2 getRegion() {
        return region;
    }

    public final void setRegion(RasterImage2 value) {
        // Passing the same object does nothing, and a new value must be non-null because its width
        // is read. The line size is the region row in bytes, rounded up. For example, 1 bit per
        // pixel over width 10 gives (10 + 7) / 8 = 2, and 24 bits over width 3 gives 79 / 8 = 9.
        if (region != value) {
            region = value;
            this.codec.setRasterImage(value);
            rawDataSettings.setLineSize((dataOptions.getBitsPerPixel() * region.getWidth() + 7) / 8);
        }
    }

    /**
     * Template codec built by the public constructor. Load methods decode with fresh codecs and
     * use this one as the copy source; it is also the codec that receives option and region
     * updates.
     */
    private final TiffRawImage codec;

    /**
     * Gets the codec.
     */
    public final TiffRawImage getCodec() {
        return codec;
    }

    // Private constructor
    private TiffRasterImage(ImageOptions dataOptions, DataStream dataStream, LoadOptions2 loadOptions, TiffRawImage codec, RasterImage2 region, RawDataSettings2 rawDataSettings, int width, int height) {
        // Used only by cloneImage. It stores the given references as they are, with no null checks
        // and no recomputation of the raw data settings.
        this.setDataOptions(dataOptions);
        this.dataStream = dataStream;
        this.loadOptions = loadOptions;
        this.rawDataSettings = rawDataSettings;
        this.region = region;
        this.codec = codec;

        this.width = width;
        this.height = height;
    }

    /**
     * Only dataOptions and stream are checked; width and height are taken as given.
     */
    public TiffRasterImage(ImageOptions dataOptions, int width, int height, DataStream stream, LoadOptions2 loadOptions) {
        if (dataOptions == null) {
            throw new ArgumentNullException("dataOptions");
        }

        if (stream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Options are set first because initRawDataSettings reads them. Width and height are set
        // before createCodec because it passes this.width and this.height to the codec.
        this.setDataOptions(dataOptions);

        this.initRawDataSettings();
        this.dataStream = stream;
        this.width = width;
        this.height = height;
        this.loadOptions = loadOptions;

        this.codec = createCodec(loadOptions);
    }

    /**
     * Chooses the codec class by TIFF compression code. Codes 5, 8, 32946 and 32773 also receive
     * the predictor, samples per pixel, first bits-per-sample entry and row width in samples; for
     * example, width 100 with 3 samples gives 300. Unknown codes throw ArgumentOutOfRangeException
     * naming the code through CompressionType.
     */
    private TiffRawImage createCodec(LoadOptions2 loadOptions) {
        TiffRawImage codec;
        // TIFF compression code
        switch (dataOptions.getCompression()) {
            case 1: {
                codec = new TiffImage(this.dataOptions, this.width, this.height, loadOptions);
                break;
            }

            case 2:
            case 3:
            case 4: {
                codec = new TiledTiffImage(this.dataOptions, this.width, this.height, loadOptions);
                break;
            }

            case 5: {
                TiffDecoderImage decoderImage = new TiffDecoderImage(this.dataOptions, this.width, this.height, loadOptions);
                decoderImage.setPredictor(this.dataOptions.getPredictor());
                decoderImage.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 0xFFFF);
                decoderImage.setBitDepth(this.dataOptions.getBitsPerSample()[0] & 0xFFFF);
                decoderImage.setRowSize(width * (this.dataOptions.getSamplesPerPixel() & 0xFFFF));
                // Only the code 5 codec gets a fixed sample index of 8.
                decoderImage.setSampleIndex(8);
                codec = decoderImage;
                break;
            }

            case 6: {
                codec = new TiffIfdImage(this.dataOptions, this.width, this.height, loadOptions);
                break;
            }

            case 7: {
                codec = new TiffJpegImage(this.dataOptions, this.width, this.height, loadOptions);
                break;
            }

            case 8:
            case 32946: {
                // The extra true argument is passed only for the Deflate codes 8 and 32946.
                TiffDataRecoveryImage imageRecovery = new TiffDataRecoveryImage(this.dataOptions, this.width, this.height, loadOptions, true);
                imageRecovery.setPredictor(this.dataOptions.getPredictor());
                imageRecovery.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 0xFFFF);
                imageRecovery.setBitDepth(this.dataOptions.getBitsPerSample()[0] & 0xFFFF);
                imageRecovery.setRowSize(width * (this.dataOptions.getSamplesPerPixel() & 0xFFFF));
                codec = imageRecovery;
                break;
            }

            case 32773: {
                TiffPackBitsImage codecImage = new TiffPackBitsImage(this.dataOptions, this.width, this.height, loadOptions);
                codecImage.setPredictor(this.dataOptions.getPredictor());
                codecImage.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 0xFFFF);
                codecImage.setBitDepth(this.dataOptions.getBitsPerSample()[0] & 0xFFFF);
                codecImage.setRowSize(width * (this.dataOptions.getSamplesPerPixel() & 0xFFFF));
                codec = codecImage;
                break;
            }

            default:
                throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{"codec not supported - Codec #", EnumHelper.getName(CompressionType.class, dataOptions.getCompression())}));
        }

        return codec;
    }

    /// <summary>
    /// Inits the raw data settings.
    /// </summary>
    private void initRawDataSettings() {
        RawDataSettings2 loadedSettings = new RawDataSettings2();
        // The palette is copied first so that the photometric 3 case can require it and the
        // monochrome case can replace it.
        loadedSettings.setColorPalette(dataOptions.getPalette());

        int photometric = dataOptions.getPhotometric();
        int[] bpc = dataOptions.getBitsPerSample();
        int res0 = dataOptions.getColorTransform();

        // TIFF photometric interpretation
        switch (photometric) {
            case 0:
            case 1: {
                // Photometric 0 and 1 are the TIFF grayscale interpretations. Two sample sizes
                // mean gray plus alpha, and a single 1-bit sample becomes 1-bit indexed with a
                // monochrome palette; any other count leaves the format null.
                if (bpc.length == 2) {
                    loadedSettings.setPixelDataFormat(PixelFormat2.getGrayscaleAlpha(bpc[0] & 0xFFFF, bpc[1] & 0xFFFF));
                } else if (bpc.length == 1) {
                    if ((bpc[0] & 0xFFFF) == 1) {
                        loadedSettings.setPixelDataFormat(PixelFormat2.getRgbIndexed1Bpp());
                        loadedSettings.setColorPalette(ColorUtils.createMonochrome());
                    } else {
                        loadedSettings.setPixelDataFormat(PixelFormat2.getGrayscale(bpc[0] & 0xFFFF));
                    }
                }
                break;
            }

            case 2: {
                // Photometric 2 is RGB. Four or more sizes use the first four as RGBA, three give
                // RGB, and fewer leave no format.
                if (bpc.length >= 4) {
                    loadedSettings.setPixelDataFormat(PixelFormat2.getRgba(bpc[0] & 0xFFFF, bpc[1] & 0xFFFF, bpc[2] & 0xFFFF, bpc[3] & 0xFFFF));
                } else if (bpc.length == 3) {
                    loadedSettings.setPixelDataFormat(PixelFormat2.getRgb(bpc[0] & 0xFFFF, bpc[1] & 0xFFFF, bpc[2] & 0xFFFF));
                }
                break;
            }

            case 3: {
                // Photometric 3 is palette color and needs both a single sample size and a
                // palette.
                if ((bpc.length == 1) && (loadedSettings.getColorPalette() != null)) {
                    loadedSettings.setPixelDataFormat(PixelFormat2.getRgbIndexed(bpc[0] & 0xFFFF));
                }
                break;
            }

            case 5: {
                // Photometric 5 is separated (CMYK) and gets a format only when no ink names are
                // set. Five or more sizes add a fifth channel through getCmyka.
                if (dataOptions.getInkNames() == null) {
                    if (bpc.length >= 5) {
                        loadedSettings.setPixelDataFormat(PixelFormat2.getCmyka(bpc[0] & 0xFFFF, bpc[1] & 0xFFFF, bpc[2] & 0xFFFF, bpc[3] & 0xFFFF, bpc[4] & 0xFFFF));
                    } else if (bpc.length == 4) {
                        loadedSettings.setPixelDataFormat(PixelFormat2.getCmyk(bpc[0] & 0xFFFF, bpc[1] & 0xFFFF, bpc[2] & 0xFFFF, bpc[3] & 0xFFFF));
                    }
                }
                break;
            }

            case 6: {
                // Photometric 6 (YCbCr) here and 8 (CIELab) below get a format only with at least
                // three sizes and a color transform of 0.
                if (bpc.length >= 3) {
                    if (res0 == 0) {
                        loadedSettings.setPixelDataFormat(PixelFormat2.getYCbCr(bpc[0] & 0xFFFF, bpc[1] & 0xFFFF, bpc[2] & 0xFFFF));
                    }
                }
                break;
            }

            case 8: {
                if (bpc.length >= 3) {
                    if (res0 == 0) {
                        loadedSettings.setPixelDataFormat(PixelFormat2.getCieLab(bpc[0] & 0xFFFF, bpc[1] & 0xFFFF, bpc[2] & 0xFFFF));
                    }
                }
                break;
            }

            default:
                break;
        }

        // Dithering method 1 is chosen whenever a palette is present, including the monochrome one
        // set above; otherwise it is 0.
        loadedSettings.setDitheringMethod(loadedSettings.getColorPalette() != null ? 1 : 0);
        this.rawDataSettings = loadedSettings;
    }

    /**
     * Loads part of 32bit ARGB pixels from raster image data stream.
     *
     * @param area            Rectangular area to load.
     * @param pixelLoadingRow Pixel loading method that receives total progress estimate and 32bit ARGB pixels sequentially. Rectangle data has no padding at row ends.
     */
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor pixelLoadingRow) {
        // The lock is on the stream's sync root, so all instances sharing the stream, clones
        // included, read one at a time. The rewind happens inside the lock so no other caller can
        // move the position in between.
        synchronized (SynchronizedStream.getSyncRoot(dataStream)) {
            dataStream.seek(0L, 0);

            // From here on, the local dataStream shadows the field; the finally block closes this
            // wrapper.
            StreamContainer dataStream = new StreamContainer(this.dataStream);
            try {
                ImageSource pageSource = ImageSourceFactory.create(dataStream, dataOptions.getByteOrder());
                // A new codec is built for each call, so the decode runs on it rather than on the
                // shared template codec. The region is set before ImageDataCopier runs and before
                // decodeRaw.
                TiffRawImage codec = createCodec(loadOptions);
                codec.setRasterImage(region);
                ImageDataCopier.copyImageData(codec, this.codec, null, null);
                codec.decodeRaw(pageSource, area, pixelLoadingRow);
            } finally {
                dataStream.close();
            }
        }
    }

    /**
     * Loads raw data from image data stream.
     *
     * @param area             Rectangular area to load.
     * @param dataLoadSettings Raw data load settings.
     * @param rowLoadingRow    Pixel loading row method that receives total progress estimate and aligned row bytes sequentially. Rectangle data has no padding at row ends.
     */
    @Override
    public final void loadRawData(Rectangle2 area, RawDataSettings2 dataLoadSettings, BytePixelProcessor rowLoadingRow) {
        synchronized (SynchronizedStream.getSyncRoot(dataStream)) {
            dataStream.seek(0L, 0);
            StreamContainer dataStream = new StreamContainer(this.dataStream);
            try {
                ImageSource pageSource = ImageSourceFactory.create(dataStream, dataOptions.getByteOrder());
                TiffRawImage codec = createCodec(loadOptions);
                codec.setRasterImage(region);
                // Unlike the ARGB path, the fresh codec also gets this page's raw data settings,
                // while the decode itself uses the caller's dataLoadSettings.
                codec.setOptions(this.rawDataSettings);
                ImageDataCopier.copyImageData(codec, this.codec, null, null);
                codec.decodeRawWithOptions(pageSource, area, dataLoadSettings, rowLoadingRow);
            } finally {
                dataStream.close();
            }
        }
    }

    /**
     * Creates a shallow copy of the <see cref="TiffRasterImage"/>.
     */
    public final TiffRasterImage cloneImage() {
        synchronized (SynchronizedStream.getSyncRoot(dataStream)) {
            // The clone shares the dataOptions, codec, region and rawDataSettings objects with
            // this instance. As a result, setRegion or updateDataOptions on either instance also
            // updates the codec the other uses.
            TiffRasterImage TiffRasterImage = new TiffRasterImage(dataOptions, dataStream, loadOptions, codec, region, rawDataSettings, width, height);
            SynchronizedStream cache = getCache();
            // When the stream is a SynchronizedStream, one more reference is acquired and held by
            // the clone's holder, so each instance can release its own reference.
            if (cache != null) {
                cache.acquire();
                TiffRasterImage.cache.hold(cache);
            }
            return TiffRasterImage;
        }
    }

    /**
     * Gets the cache.
     */
    private SynchronizedStream getCache() {
        // Yields the stream as a SynchronizedStream, or null; callers treat null as having no
        // cache reference to acquire or release.
        return TypeCast.tryCast(dataStream, SynchronizedStream.class);
    }

    /**
     * Releases resource of the cache.
     */
    public final void releaseResources() {
        SynchronizedStream cache = getCache();
        if (cache != null) {
            // Releases this instance's reference through the shared StreamDisposer and empties the
            // holder. Instances whose stream is not a SynchronizedStream do nothing here.
            StreamDisposer.getInstance().release(cache);
            this.cache.clear();
        }
    }
}

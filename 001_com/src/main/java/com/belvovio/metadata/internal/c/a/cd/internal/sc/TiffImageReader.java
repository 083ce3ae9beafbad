/*
 * Serves TIFF pixel data from one Stream, choosing a strip or tile codec by the compression value
 * in ImageInfo and a color description (ImagePalette) by the photometric value and sample sizes.
 * The constructor builds the transformer and a template codec. Each readPixels or
 * readPixelsTransformed call locks the stream's sync root, rewinds the stream and builds a fresh
 * codec. It then hands that codec the current TiffFrame and the template codec and reads through a
 * TiffStreamReader. copy() shares the stream, codec, converter and transformer with the new
 * instance and adds a reference on a SharedStream, which release() gives back.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.sc;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamDisposer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamsync.SharedStream;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.BufferedTileRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.CompressedTileReader;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.IndexedTileReader;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.PackBitsReader;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.RasterRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.TiffStripRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodecs.UncompressedReader;
import com.belvovio.metadata.internal.imaging.tiff3.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffstreams.TiffStreamFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.tifftags.TiffTagWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.typeconversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class TiffImageReader implements ImageDataSource {
    private final int width;
    private final int height;
    private final Stream dataStream;
    /**
     * Passed unchanged to every codec that createCodec builds.
     */
    private final ColorMap decompressorFactory;
    private final TiffStripReader codec;
    /**
     * Built once by buildTransformer from the constructor's options; setDataOptions does not
     * rebuild it.
     */
    private ImagePalette transformer;
    private ImageInfo dataOptions;
    /**
     * The public constructor leaves this null until setConverter is called; every read hands its
     * current value to the new codec.
     */
    private TiffFrame converter;

    private TiffImageReader(ImageInfo dataOptions, Stream dataStream, ColorMap decompressorFactory, TiffStripReader codec, TiffFrame converter, ImagePalette transformer, int imageWidth, int imageHeight) {
        this.dataOptions = dataOptions;
        this.dataStream = dataStream;
        this.decompressorFactory = decompressorFactory;
        this.codec = codec;
        this.transformer = transformer;
        this.converter = converter;
        this.width = imageWidth;
        this.height = imageHeight;
    }

    /**
     * Throws ArgumentNullException for null options or a null stream; this constructor does not
     * check decompressorFactory.
     */
    public TiffImageReader(ImageInfo dataOptions, int imageWidth, int imageHeight, Stream dataStream, ColorMap decompressorFactory) {
        if (dataOptions == null) {
            throw new ArgumentNullException("dataOptions");
        } else if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        } else {
            // Options must be assigned before buildTransformer and createCodec, which both read
            // them. Width and height must be set before createCodec, which passes them to the
            // reader it builds.
            this.assignDataOptions(dataOptions);
            this.buildTransformer();
            this.dataStream = dataStream;
            this.width = imageWidth;
            this.height = imageHeight;
            this.decompressorFactory = decompressorFactory;
            this.codec = this.createCodec(this.decompressorFactory);
        }
    }

    public final ImageInfo getDataOptions() {
        return this.dataOptions;
    }

    /**
     * Only the stored options and the template codec's options change; the codec type chosen from
     * the old compression value and the transformer stay as they were.
     */
    public final void setDataOptions(ImageInfo value) {
        this.assignDataOptions(value);
        this.codec.setOptions(this.dataOptions);
    }

    @Override
    public final boolean hasColorType() {
        return this.transformer.getColorType() != null;
    }

    @Override
    public final ImagePalette getDataTransformer() {
        return this.transformer;
    }

    public final TiffFrame getConverter() {
        return this.converter;
    }

    /**
     * Setting the same frame again is skipped, so the stride is recomputed only on a real change.
     */
    public final void setConverter(TiffFrame value) {
        if (this.converter != value) {
            this.converter = value;
            this.codec.setColorData(this.converter);
            // Row stride in bytes rounds bits up to whole bytes: 24 bits per pixel at width 10
            // gives (240 + 7) / 8 = 30, and 1 bit per pixel at width 10 gives (10 + 7) / 8 = 2.
            this.transformer.setRowStride((this.dataOptions.getBitsPerPixel() * this.converter.getWidth() + 7) / 8);
        }
    }

    public final TiffStripReader getCodec() {
        return this.codec;
    }

    @Override
    public final void readPixels(Rectangle bounds, ImageDataSink sink) {
        // Locking on the stream's sync root stops readers that share this stream from moving its
        // position during another read.
        synchronized (SharedStream.getSyncRoot(this.dataStream)) {
            // Rewinds so that each read starts from the same stream position, whatever earlier
            // reads left behind.
            this.dataStream.seek(0L, 0);
            StreamContainer streamWrapper = new StreamContainer(this.dataStream.toInputStream());

            try {
                TiffStreamReader reader = TiffStreamFactory.createReader(streamWrapper, this.dataOptions.getByteOrder());
                // A new codec per call keeps per-read state out of the template codec, which is
                // only passed to TiffTagWriter.copy together with the new one.
                TiffStripReader codec = this.createCodec(this.decompressorFactory);
                codec.setColorData(this.converter);
                TiffTagWriter.copy(codec, this.codec, null, null);
                codec.readPixels(reader, bounds, sink);
            } finally {
                // The wrapper is closed even when reading throws.
                streamWrapper.close();
            }

        }
    }

    @Override
    public final void readPixelsTransformed(Rectangle bounds, ImagePalette palette, ImageDecodeOptions options) {
        synchronized (SharedStream.getSyncRoot(this.dataStream)) {
            this.dataStream.seek(0L, 0);
            StreamContainer streamWrapper = new StreamContainer(this.dataStream.toInputStream());

            try {
                TiffStreamReader reader = TiffStreamFactory.createReader(streamWrapper, this.dataOptions.getByteOrder());
                TiffStripReader codec = this.createCodec(this.decompressorFactory);
                codec.setColorData(this.converter);
                // Unlike readPixels, this path also gives the codec the transformer built from the
                // photometric settings.
                codec.setDataTransformer(this.transformer);
                TiffTagWriter.copy(codec, this.codec, null, null);
                codec.readPixelsTransformed(reader, bounds, palette, options);
            } finally {
                streamWrapper.close();
            }

        }
    }

    /**
     * The copy reuses the same stream, codec, converter and transformer objects. Changes made
     * through one instance therefore reach the other, for example setConverter's calls on the
     * shared codec and on the shared transformer's row stride.
     */
    public final TiffImageReader copy() {
        synchronized (SharedStream.getSyncRoot(this.dataStream)) {
            TiffImageReader readerCopy;
            try {
                readerCopy = new TiffImageReader(this.dataOptions, this.dataStream, this.decompressorFactory, this.codec, this.converter, this.transformer, this.width, this.height);
            } finally {
                // the copy shares the same underlying stream
                SharedStream streamLock = this.getStreamLock();
                // A null lock means nothing is counted; otherwise each copy adds one reference,
                // which release() hands back.
                if (streamLock != null) {
                    streamLock.addReference();
                }

            }

            return readerCopy;
        }
    }

    /**
     * Hands the shared stream to StreamDisposer on each call; when getStreamLock yields null it
     * does nothing.
     */
    public final void release() {
        SharedStream streamLock = this.getStreamLock();
        if (streamLock != null) {
            StreamDisposer.getInstance().releaseStream(streamLock);
        }

    }

    /**
     * Chooses the codec from the compression value. Values 1 to 8, 32773 and 32946 are handled,
     * and any other value throws ArgumentOutOfRangeException naming its TiffCompressions entry.
     */
    private TiffStripReader createCodec(ColorMap decompressorFactory) {
        TiffStripReader result;
        switch(this.dataOptions.getCompression()) {
            case 1:
                result = new UncompressedReader(this.dataOptions, this.width, this.height, decompressorFactory);
                break;
            case 2:
            case 3:
            case 4:
                result = new RasterRenderer(this.dataOptions, this.width, this.height, decompressorFactory);
                break;
            case 5:
                IndexedTileReader codec = new IndexedTileReader(this.dataOptions, this.width, this.height, decompressorFactory);
                // This reader and the two like it below take the predictor, the samples per pixel
                // and the first bits-per-sample entry from the options, so bitsPerSample must hold
                // at least one entry.
                codec.setPredictor(this.dataOptions.getPredictor());
                // Masking with 0xFFFF keeps the low 16 bits, so the value is read as an unsigned
                // 16-bit number.
                codec.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & '\uffff');
                codec.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & '\uffff');
                // Samples per row is the width times the samples per pixel; for example, 100
                // pixels with 3 samples gives 300.
                codec.setSamplesPerRow(this.width * (this.dataOptions.getSamplesPerPixel() & '\uffff'));
                // A fixed starting code size of 8 is set only for this reader.
                codec.setInitialCodeSize(8);
                result = codec;
                break;
            case 6:
                result = new TiffStripRenderer(this.dataOptions, this.width, this.height, decompressorFactory);
                break;
            case 7:
                result = new BufferedTileRenderer(this.dataOptions, this.width, this.height, decompressorFactory);
                break;
            case 8:
            case 32946:
                // The true flag is passed only to this reader; the others take no such argument.
                CompressedTileReader tileReader = new CompressedTileReader(this.dataOptions, this.width, this.height, decompressorFactory, true);
                tileReader.setPredictor(this.dataOptions.getPredictor());
                tileReader.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & '\uffff');
                tileReader.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & '\uffff');
                tileReader.setSamplesPerRow(this.width * (this.dataOptions.getSamplesPerPixel() & '\uffff'));
                result = tileReader;
                break;
            case 32773:
                PackBitsReader reader = new PackBitsReader(this.dataOptions, this.width, this.height, decompressorFactory);
                reader.setPredictor(this.dataOptions.getPredictor());
                reader.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & '\uffff');
                reader.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & '\uffff');
                reader.setSamplesPerRow(this.width * (this.dataOptions.getSamplesPerPixel() & '\uffff'));
                result = reader;
                break;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concat13(new String[]{"codec not supported - Codec #", EnumExtensions.toString(TiffCompressions.class, this.dataOptions.getCompression())}));
        }

        return result;
    }

    private void assignDataOptions(ImageInfo value) {
        this.dataOptions = value;
    }

    // Builds the palette/color type description for the photometric interpretation.
    private void buildTransformer() {
        ImagePalette dataTransformer = new ImagePalette();
        dataTransformer.setPalette(this.dataOptions.getColorPalette());
        // When no case below matches the photometric value and sample count, no color type is set,
        // and hasColorType reports whether one exists.
        int photometric = this.dataOptions.getPhotometric();
        int[] posArray = this.dataOptions.getBitsPerSample();
        int alpha = this.dataOptions.getAlphaStorage();
        switch(photometric) {
            case 0:
            case 1:
                // For photometric 0 or 1, one 1-bit sample becomes black-white with the default
                // palette provider, and one wider sample becomes grayscale; for example, {8} gives
                // grayscale(8). Two samples become grayscale with alpha.
                if (posArray.length == 1) {
                    if ((posArray[0] & '\uffff') == 1) {
                        dataTransformer.setColorType(ColorType.blackWhite());
                        dataTransformer.setPaletteProvider(PaletteProvider.getDefault());
                    } else {
                        dataTransformer.setColorType(ColorType.grayscale(posArray[0] & '\uffff'));
                    }
                } else if (posArray.length == 2) {
                    dataTransformer.setColorType(ColorType.grayscaleAlpha(posArray[0] & '\uffff', posArray[1] & '\uffff'));
                }
                break;
            case 2:
                // Four or more sample sizes give rgba from the first four, exactly three give rgb,
                // and fewer set nothing.
                if (posArray.length >= 4) {
                    dataTransformer.setColorType(ColorType.rgba(posArray[0] & '\uffff', posArray[1] & '\uffff', posArray[2] & '\uffff', posArray[3] & '\uffff'));
                } else if (posArray.length == 3) {
                    dataTransformer.setColorType(ColorType.rgb(posArray[0] & '\uffff', posArray[1] & '\uffff', posArray[2] & '\uffff'));
                }
                break;
            case 3:
                // An indexed type needs both a single sample and a palette from the options.
                if (posArray.length == 1 && dataTransformer.getPalette() != null) {
                    dataTransformer.setColorType(ColorType.indexed(posArray[0] & '\uffff'));
                }
                break;
            case 5:
                // Set only when the options carry no ink names; five or more sizes give cmyk with
                // alpha, and exactly four give cmyk.
                if (this.dataOptions.getInkNames() == null) {
                    if (posArray.length >= 5) {
                        dataTransformer.setColorType(ColorType.cmykAlpha(posArray[0] & '\uffff', posArray[1] & '\uffff', posArray[2] & '\uffff', posArray[3] & '\uffff', posArray[4] & '\uffff'));
                    } else if (posArray.length == 4) {
                        dataTransformer.setColorType(ColorType.cmyk(posArray[0] & '\uffff', posArray[1] & '\uffff', posArray[2] & '\uffff', posArray[3] & '\uffff'));
                    }
                }
                break;
            case 6:
                // This case and the next both need at least three sample sizes and an alpha
                // storage value of 0.
                if (posArray.length >= 3 && alpha == 0) {
                    dataTransformer.setColorType(ColorType.yCbCr(posArray[0] & '\uffff', posArray[1] & '\uffff', posArray[2] & '\uffff'));
                }
                break;
            case 8:
                if (posArray.length >= 3 && alpha == 0) {
                    dataTransformer.setColorType(ColorType.cieLab(posArray[0] & '\uffff', posArray[1] & '\uffff', posArray[2] & '\uffff'));
                }
                break;
            default:
                break;
        }

        // Palette conversion is chosen whenever the options supplied a palette, whatever color
        // type was set.
        dataTransformer.setDitheringMethod(dataTransformer.getPalette() != null ? DitheringMethods.PaletteConversion : DitheringMethods.PaletteIgnore);
        this.transformer = dataTransformer;
    }

    private SharedStream getStreamLock() {
        // Yields the stream as a SharedStream, or null when the cast gives null, which copy and
        // release both check for.
        return TypeConverter.cast(this.dataStream, SharedStream.class);
    }
}

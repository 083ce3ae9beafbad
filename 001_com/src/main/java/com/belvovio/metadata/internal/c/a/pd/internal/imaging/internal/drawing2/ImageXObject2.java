/*
 * Encodes a raster image as a PDF image XObject stream: it chooses a compression filter, writes
 * the pixel data through that filter and emits the /XObject dictionary plus any palette and
 * soft-mask objects. The constructor optionally re-filters the source bytes, takes the filter code
 * from the content options or the save settings, and resolves AUTO_FILTER by trial encoding. write
 * calls writeBody, which decodes the image and sets pixelInfo, colorModel and bitsPerComponent
 * before the base class writes the stream; createFilter and writeDictionary read those fields, so
 * they depend on that order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageFrameBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ImageSaveSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

class ImageXObject2 extends StreamObject {
    private byte[] sourceBytes;
    private RectangleTransform sourceInfo;
    private int filterType;

    /**
     * pixelInfo, colorModel and bitsPerComponent are set while the image is encoded and read by
     * createFilter and writeDictionary.
     */
    private ImageFrameBounds pixelInfo;
    private ColorModel2 colorModel;
    private int bitsPerComponent;
    private SoftMask softMask;
    private CompressedStream palette;
    private int paletteSize;
    private final ColorRange colorKeyMask;

    ImageXObject2(DocumentContext context, byte[] sourceBytes, RectangleTransform sourceInfo, ColorRange colorKeyMask,
            ImageSaveSettings source) {
        super(context);
        // Transcoding happens first so that filter selection below measures the bytes that are
        // actually written.
        this.sourceBytes = transcodeSource(sourceBytes);
        this.sourceInfo = sourceInfo;
        this.filterType = document.getContentOptions().getFilterType();
        this.colorKeyMask = colorKeyMask;

        if (source != null)
            this.filterType = source.getMode();

        // AUTO_FILTER is resolved here, so write never sees it.
        if (this.filterType == CompressionFilter.AUTO_FILTER)
            this.filterType = chooseFilterType();
    }

    /**
     * Returns the input unchanged unless filtering is enabled and a filter is set; otherwise it
     * decodes, applies the filter and re-encodes, saving with code 4 when the pixel format is 4
     * and code 5 otherwise. The finally blocks dispose the stream and image even if saving throws.
     */
    private byte[] transcodeSource(byte[] sourceBytes) {
        ContentOptions settings = getDocument().getContentOptions();
        ContentOptions contentOptions = getDocument().getContentOptions();
        if (settings.isFilterEnabled() && contentOptions.getFilter() != null) {
            RasterImage2 decoded = new RasterImage2(sourceBytes);
            try {
                decoded.applyFilter(contentOptions.getFilter());
                MemoryStream2 stream = new MemoryStream2();
                try {
                    if (decoded.getPixelFormat() == 4)
                        decoded.saveToStream(stream, 4);
                    else
                        decoded.saveToStream(stream, 5);
                    sourceBytes = stream.toArray();
                } finally {
                    stream.dispose();
                }
            } finally {
                decoded.dispose();
            }
        }

        return sourceBytes;
    }

    /**
     * Picks the filter with the smallest encoded size. In PDF/A mode there is no trial: JPEG when
     * detectColorType returns 4, else Flate. Otherwise JPEG is measured first, then the raw pixels
     * under Flate and under LZW with baseline predictor, and a later candidate wins only if
     * strictly smaller; e.g. JPEG 5000, Flate 4200, LZW 4200 yields Flate.
     */
    private int chooseFilterType() {
        if (document.isPdfA())
            return ImageDecoder.detectColorType(sourceBytes) == 4
                    ? CompressionFilter.JPEG_FILTER
                    : CompressionFilter.FLATE_FILTER;

        int filterType;
        RasterImage2 image = createSourceImage();
        try {
            long size;
            long shortestSize;
            // These fields are saved because createFilter needs them for the LZW trial, and they
            // are restored once the trials are done.
            ImageFrameBounds oldSize = pixelInfo;
            ColorModel2 oldColorModel = colorModel;
            int oldBitsPerComponent = bitsPerComponent;
            pixelInfo = ImageFrameBounds.create(image.getWidth(), image.getHeight(), image.getHorizontalResolution(),
                    image.getVerticalResolution());

            ImageData data = image.toImageData(false, false);
            colorModel = ColorModel2.fromColorModel(data.getColorModelCode());
            bitsPerComponent = data.getBitsPerComponent();

            filterType = CompressionFilter.JPEG_FILTER;

            MemoryStream2 stream = new MemoryStream2();
            try {
                image.saveAsJpeg(stream, document.getContentOptions().getJpegQuality());
                shortestSize = measureEncodedLength(stream.toArray(), filterType);
            } finally {
                stream.dispose();
            }

            size = measureEncodedLength(data.getData(), CompressionFilter.FLATE_FILTER);
            if (size < shortestSize) {
                shortestSize = size;
                filterType = CompressionFilter.FLATE_FILTER;
            }

            if (measureEncodedLength(data.getData(), CompressionFilter.LZW_BASELINE_PREDICTOR) < shortestSize)
                filterType = CompressionFilter.LZW_BASELINE_PREDICTOR;

            pixelInfo = oldSize;
            colorModel = oldColorModel;
            bitsPerComponent = oldBitsPerComponent;

        } finally {
            image.dispose();
        }

        return filterType;
    }

    /**
     * Returns the byte count of data after encoding with the given filter: filterType is set
     * temporarily so createFilter builds that filter, the data is written through it into a memory
     * stream, and the length is read after the encoder is disposed. The finally restores
     * filterType even if encoding throws.
     */
    private long measureEncodedLength(byte[] data, int filterType) {
        int oldFilterType = this.filterType;
        this.filterType = filterType;
        StreamFilter filter = createFilter();
        try {
            MemoryStream2 stream = new MemoryStream2();
            try {
                DataStream filterEncoder = filter.open(stream);
                try {
                    filterEncoder.write(data, 0, data.length);
                } finally {
                    filterEncoder.dispose();
                }

                return stream.toArray().length;
            } finally {
                stream.dispose();
            }
        } finally {
            this.filterType = oldFilterType;
        }
    }

    @Override
    public void write(PdfWriter writer) {
        // On a RuntimeException the body is written once more with DataDecoder.emptyData() as the
        // source and no crop; a second failure propagates to the caller.
        try {
            writeBody(writer);
        } catch (RuntimeException e) {
            // Retry once with replacement image data
            sourceBytes = DataDecoder.emptyData();
            sourceInfo = null;
            writeBody(writer);
        }
    }

    /**
     * Decodes the source (cropped when sourceInfo allows), records size and resolution, writes a
     * palette for pixel format code 1 and encodes the pixels, then disposes the image before the
     * base class writes this stream. The palette and soft mask follow as separate objects, and
     * their fields are cleared once written.
     */
    private void writeBody(PdfWriter writer) {
        RasterImage2 image = createSourceImage();
        try {
            pixelInfo = ImageFrameBounds.create(image.getWidth(), image.getHeight(), image.getHorizontalResolution(),
                    image.getVerticalResolution());

            int colorType = image.getPixelFormatCode();
            if (colorType == 1) {
                writePalette(image.getPalette());
                // For palette images a JPEG choice becomes Flate, and the change stays in
                // filterType.
                if (filterType == CompressionFilter.JPEG_FILTER)
                    filterType = CompressionFilter.FLATE_FILTER;
            }

            writeFilteredData(image);
        } finally {
            image.dispose();
        }

        super.write(writer);

        if (palette != null) {
            palette.write(writer);
            palette = null;
        }

        if (softMask != null) {
            softMask.write(writer);
            softMask = null;
        }
    }

    private RasterImage2 createSourceImage() {
        if (sourceInfo != null && sourceInfo.hasPositive())
            return sourceInfo.cropImage(sourceBytes);

        return new RasterImage2(sourceBytes);
    }

    /**
     * CCITT codes request bilevel data; every code except JPEG writes raw pixels for the stream
     * filter to encode.
     */
    private void writeFilteredData(RasterImage2 image) {
        switch (filterType) {
            case CompressionFilter.JPEG_FILTER:
                writeJpegImage(image);
                break;
            case CompressionFilter.CCITT3_FILTER:
            case CompressionFilter.CCITT4_FILTER:
                writeEncodedData(image, true);
                break;
            default:
                writeEncodedData(image, false);
                break;
        }
    }

    /**
     * Saves JPEG bytes to the stream from openStream, then sets the color model from the pixel
     * format code: 0 gives gray and 2 gives RGB, both at 8 bits, and any other code throws
     * InvalidOperationException.
     */
    private void writeJpegImage(RasterImage2 image) {
        image.saveAsJpeg(openStream(), document.getContentOptions().getJpegQuality());

        // The second toImageData argument is true only in PDF/A mode, and a soft mask is made only
        // outside PDF/A when the data has alpha.
        boolean convertToRgb = !document.isPdfA();
        ImageData imageData = image.toImageData(false, !convertToRgb);

        if (imageData.hasAlpha() && convertToRgb)
            softMask = new SoftMask(document, imageData.getAlphaData(), pixelInfo.getWidth(), pixelInfo.getHeight());

        switch (image.getPixelFormatCode()) {
            case 0:
                colorModel = ColorModel2.gray();
                bitsPerComponent = 8;
                break;
            case 2:
                colorModel = ColorModel2.rgb();
                bitsPerComponent = 8;
                break;
            default:
                throw new InvalidOperationException("Unexpected color model.");
        }
    }

    /**
     * Color model and bits per component come from the same ImageData whose bytes are written, so
     * the dictionary matches the data; alpha becomes a SoftMask only outside PDF/A.
     */
    private void writeEncodedData(RasterImage2 image, boolean encodeToBilevel) {
        boolean convertToRgb = !document.isPdfA();

        ImageData imageData = image.toImageData(encodeToBilevel, !convertToRgb);
        writeBytes(imageData.getData(), 0, imageData.getData().length);
        colorModel = ColorModel2.fromColorModel(imageData.getColorModelCode());
        bitsPerComponent = imageData.getBitsPerComponent();

        if (imageData.hasAlpha() && convertToRgb)
            softMask = new SoftMask(document, imageData.getAlphaData(), pixelInfo.getWidth(), pixelInfo.getHeight());
    }

    /**
     * Stores each color as three bytes, red, green, blue, in a separate compressed stream; e.g. a
     * 4-color palette gives 12 bytes and paletteSize 4.
     */
    private void writePalette(Color2[] palette) {
        this.palette = new CompressedStream(document);

        paletteSize = palette.length;
        for (int index = 0; index < paletteSize; index++) {
            this.palette.writeByte((byte) palette[index].getRed());
            this.palette.writeByte((byte) palette[index].getGreen());
            this.palette.writeByte((byte) palette[index].getBlue());
        }
    }

    /**
     * Builds the encoder for filterType; NO_FILTER returns null. LZW is configured from
     * bitsPerComponent, the pixel width and the color component count, so those must already be
     * set, and the two LZW codes differ only in the baseline-predictor flag. Codes without a case,
     * AUTO_FILTER among them, throw InvalidOperationException.
     */
    @Override
    StreamFilter createFilter() {
        switch (filterType) {
            case CompressionFilter.NO_FILTER:
                return null;
            case CompressionFilter.FLATE_FILTER:
                return new FlateFilter();
            case CompressionFilter.LZW_BASELINE_PREDICTOR:
            case CompressionFilter.LZW_OPTIMIZED_PREDICTOR: {
                LzwFilter filter = new LzwFilter();
                filter.setBitsPerComponent(bitsPerComponent);
                filter.setColumns(pixelInfo.getWidth());
                filter.setColors(colorModel.getColorComponents());
                filter.setUseBaselinePredictor(filterType == CompressionFilter.LZW_BASELINE_PREDICTOR);
                return filter;
            }
            case CompressionFilter.JPEG_FILTER:
                return new JpegFilter();
            case CompressionFilter.CCITT3_FILTER:
            case CompressionFilter.CCITT4_FILTER:
                return new CcittFilter(filterType, pixelInfo);
            case CompressionFilter.RLE_FILTER:
                return new RleFilter();
            default:
                throw new InvalidOperationException("Unknown image compression filter type.");
        }
    }

    @Override
    void writeDictionary(PdfWriter writer) {
        writer.writeNameEntry("/Type", "/XObject");
        writer.writeNameEntry("/Subtype", "/Image");
        writer.writeIntEntry("/Width", pixelInfo.getWidth());
        writer.writeIntEntry("/Height", pixelInfo.getHeight());
        // The /Mask array lists low and high per channel in R, G, B order; e.g. low (10,20,30) and
        // high (40,50,60) give [10 40 20 50 30 60].
        if (colorKeyMask != null) {
            writer.writeArrayEntry("/Mask", new int[] { colorKeyMask.getLow().getRed(), colorKeyMask.getHigh().getRed(),
                    colorKeyMask.getLow().getGreen(), colorKeyMask.getHigh().getGreen(),
                    colorKeyMask.getLow().getBlue(), colorKeyMask.getHigh().getBlue() });
        }
        // Indexed images use DeviceRGB as base, paletteSize - 1 as the highest index and a
        // reference to the palette stream; e.g. 16 colors in object 12 give 15 and 12 0 R.
        if (colorModel == ColorModel2.indexed()) {
            writer.writeNameEntry("/ColorSpace",
                    StringHelper.format("[/{0}/DeviceRGB {1} {2}]",
                            new Object[] { colorModel.getName(), paletteSize - 1, palette.getReference() }));
        } else {
            writer.writeNameEntry("/ColorSpace", StringHelper.format("/{0}", new Object[] { colorModel.getName() }));
        }

        writer.writeIntEntry("/BitsPerComponent", bitsPerComponent);

        if (softMask != null)
            writer.writeNameEntry("/SMask", softMask.getReference());
    }
}

/*
 * Turns one or more encoded raster images into a single PDF image object, optionally followed by a
 * palette stream and a soft-mask object. Construction may rewrite each image with the document's
 * JPEG tables, then fixes a compression type from the options or the image node; when that type is
 * 0, it trial-encodes the first image to choose one. Writing decodes each image in turn and
 * appends its data to one stream. It also records size, color model and depth in fields that
 * createFilter and writeDictionary read. The heights of all images are summed, so they stack into
 * one picture.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.images;

import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.DecodedImage;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.BinaryDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ImageFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.CropRatios;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.decoding.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.FilteredStreamObject;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.DctStreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FlateStreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.ImageCodecFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.LzwStreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.PredictorFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.StreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.contentstream.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class RasterImageObject extends FilteredStreamObject {

    /**
     * Each entry is one encoded image. Only entry 0 drives automatic filter selection, and only
     * entry 0 is replaced by the fallback image on invalid data.
     */
    private byte[][] images;
    /**
     * When non-null and enabled, this supplies the decoder for every image instead of a plain
     * ImageDecoder; it is cleared before the fallback image is written.
     */
    private CropRatios cropRatios;
    /**
     * Chooses the filter in createFilter: 1 none, 2 LZW, 3 Flate, 4 and 5 predictor, 6 DCT, 7 and
     * 8 image codec filter. A value of 0 is replaced in the constructors.
     */
    private int compressionType;
    /**
     * This field and the next two are filled while images are decoded. They stay unset until the
     * first decode, and the predictor and dictionary code reads them.
     */
    private ImageFrame imageInfo;
    private ColorSpace2 colorModel;
    private int bitsPerComponent;
    /**
     * The soft mask and the palette stream are written after this object and then set back to
     * null.
     */
    private SoftMaskImageObject softMask;
    private ContentStream paletteBuilder;
    /**
     * Number of palette entries; the indexed color space writes paletteSize - 1 as its highest
     * index.
     */
    private int paletteSize;
    /**
     * When non-null, writeDictionary emits a /Mask color-key range.
     */
    private ColorRange maskColors = null;

    public RasterImageObject(PdfDocument pdfDocument, byte[] data, CropRatios predictor, ColorRange maskColors) {
        this(pdfDocument, data, predictor, maskColors, null);
    }

    public RasterImageObject(PdfDocument pdfDocument, byte[] data, CropRatios predictor, ColorRange maskColors, ImageNode imageNode) {
        super(pdfDocument);
        // Wrapping the single image in a one-element array lets this constructor share the
        // multi-image path used by the other one.
        images = new byte[1][];
        images[0] = data;
        images = applyDecodeParamsToAll(images);
        cropRatios = predictor;
        compressionType = document.getOptions().getImageCompression();
        this.maskColors = maskColors;
        // The image node's compression replaces the document option even when the node reports 0,
        // which then falls through to automatic selection.
        if (imageNode != null) {
            compressionType = imageNode.getCompression();
        }
        // Automatic selection reads images[0], so it must run after the decode parameters have
        // been applied to the images.
        if (compressionType == 0) {
            compressionType = selectBestFilter();
        }
    }

    public RasterImageObject(PdfDocument pdfDocument, byte[][] data, CropRatios predictor, ColorRange maskColors, ImageNode imageNode) {
        super(pdfDocument);
        images = applyDecodeParamsToAll(data);
        cropRatios = predictor;
        compressionType = document.getOptions().getImageCompression();
        this.maskColors = maskColors;
        if (imageNode != null) {
            compressionType = imageNode.getCompression();
        }
        if (compressionType == 0) {
            compressionType = selectBestFilter();
        }
    }

    private byte[] applyDecodeParams(byte[] data) {
        // JPEG tables are applied only when the option is on and tables are present. The image is
        // then decoded with those tables and saved again, which replaces the input bytes.
        // Otherwise the data is returned unchanged.
        if (getDocument().getOptions().isJpegTablesEnabled() && getDocument().getOptions().getJpegTables() != null) {
            ImageDecoder dct = new ImageDecoder(data);
            try {
                dct.setTables(getDocument().getOptions().getJpegTables());

                // apply table-specifications to an abbreviated tables
                MemoryStream ms = new MemoryStream();
                try {
                    // The save argument depends only on whether the image has four color
                    // components.
                    if (dct.getColorComponents() == 4) {
                        dct.save(ms, 4);
                    } else {
                        dct.save(ms, 5);
                    }
                    data = ms.toArray();

                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            } finally {
                if (dct != null) {
                    dct.dispose();
                }
            }
        }
        return data;
    }

    private byte[][] applyDecodeParamsToAll(byte[][] data) {
        // Builds a new array of the same length, so the caller's array keeps its original entries.
        byte[][] result = new byte[data.length][];
        for (int index = 0; index < data.length; index++) {
            result[index] = applyDecodeParams(data[index]);
        }

        return result;
    }

    /**
     * Returns the candidate type with the smallest encoded output for the first image. In
     * compatibility mode no trials run: format 4 maps to type 6, and every other format maps to 3.
     */
    private int selectBestFilter() {
        //perform basic filter selection
        final byte[] data = images[0];

        if (document.isCompatibilityMode()) {
            return BinaryDataReader.getFormat(data) == 4 ? 6 : 3;
        }

        ImageDecoder decoder = createDecoder(data);
        try {
            // createFilter needs these fields for the predictor trial, so they are set temporarily
            // here and restored before returning.
            ImageFrame savedImageInfo = this.imageInfo;
            ColorSpace2 savedColorModel = this.colorModel;
            int savedBitsPerComponent = this.bitsPerComponent;

            this.imageInfo = ImageFrame.create(decoder.getWidth(), decoder.getHeight(), decoder.getHorizontalResolution(), decoder.getVerticalResolution());
            // Get unfiltered image data for selector evaluation, don't need a soft mask
            DecodedImage unfiltered = decoder.decode(false, false);

            // The component count of this color model sizes the predictor during the type 4 trial.
            this.colorModel = ColorSpace2.fromBitmapType(unfiltered.getPixelFormat());
            this.bitsPerComponent = unfiltered.getBitsPerComponent();
            // DCT (type 6) is the starting candidate. It is measured on an RGB re-save at the
            // document's JPEG quality, not on the raw pixels.
            int compressionType = 6;
            MemoryStream data24bit = new MemoryStream();
            long compressedLength;
            try {
                decoder.saveRgb(data24bit, document.getOptions().getJpegQuality());
                compressedLength = this.measureEncodedLength(data24bit.toArray(), compressionType);
            } finally {
                if (data24bit != null) {
                    data24bit.dispose();
                }
            }

            // The Flate trial uses the raw unfiltered pixels. It wins only if it is strictly
            // smaller, so a tie keeps DCT.
            long filteredLength = this.measureEncodedLength(unfiltered.getData(), 3);
            if (filteredLength < compressedLength) {
                compressionType = 3;
                compressedLength = filteredLength;
            }

            // The predictor is compared against the best result so far. For example, with DCT at
            // 900, Flate at 1200 and the predictor at 1000, the result stays 6.
            if (this.measureEncodedLength(unfiltered.getData(), 4) < compressedLength) {
                compressionType = 4;
            }

            this.imageInfo = savedImageInfo;
            this.colorModel = savedColorModel;
            this.bitsPerComponent = savedBitsPerComponent;
            return compressionType;
        } finally {
            if (decoder != null) {
                decoder.dispose();
            }
        }
    }

    private long measureEncodedLength(byte[] data, int compressionType) {
        // The current type is swapped in only so that createFilter builds the candidate filter.
        // The finally block puts the previous type back even if encoding throws.
        int saved = this.compressionType;
        this.compressionType = compressionType;
        StreamFilter filter = this.createFilter();
        try {
            MemoryStream ms = new MemoryStream();
            try {
                Stream stream = filter.createStream(ms);
                // The filter stream is disposed before the buffer length is read, so any output
                // written on close is counted.
                try {
                    stream.write(data, 0, data.length);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }

                return ms.toArray().length;
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } finally {
            this.compressionType = saved;
        }
    }

    /**
     * Writes the current object.
     *
     * @param writer The writer.
     */
    @Override
    public void writeObject(PdfObjectWriter writer) {
        // If decoding throws InvalidDataException2, the first image becomes a fallback image
        // without cropping and the write is retried once. A second failure propagates to the
        // caller.
        try {
            writeFilteredImage(writer);

        } catch (InvalidDataException2 e) {
            images[0] = AlignmentHelper.getFallbackImage();
            cropRatios = null;
            writeFilteredImage(writer);
        }
    }

    private void writeFilteredImage(PdfObjectWriter writer) {
        int totalHeight = 0;
        // Each image is decoded in order, and its size and resolution overwrite imageInfo. The
        // final dictionary therefore takes its width from the last image.
        for (int index = 0; index < images.length; index++) {
            ImageDecoder decoder = createDecoder(images[index]);
            try {
                totalHeight += decoder.getHeight();
                this.imageInfo = ImageFrame.create(decoder.getWidth(), decoder.getHeight(), decoder.getHorizontalResolution(), decoder.getVerticalResolution());

                // Specific handling for Indexed color model
                if (decoder.getColorModel() == 1) {
                    buildPalette(decoder.getPalette());
                    // A palette image changes type 6 to 3, and the change stays in the field.
                    // Later images, createFilter and getCompressionType then all see Flate.
                    if (compressionType == 6) {
                        compressionType = 3;
                    }
                }

                writeImageByMode(decoder);
            } finally {
                if (decoder != null) {
                    decoder.dispose();
                }
            }
        }

        // The height becomes the sum of all image heights; for example, two 100×40 images give
        // 100×80.
        this.imageInfo = ImageFrame.create(this.imageInfo.getWidth(), totalHeight, this.imageInfo.getHorizontalResolution(), this.imageInfo.getVerticalResolution());

        super.writeObject(writer);

        // The palette and soft mask are written after this object and then cleared, so a later
        // write does not emit them again.
        if (this.paletteBuilder != null) {
            this.paletteBuilder.writeObject(writer);
            this.paletteBuilder = null;
        }

        if (this.softMask != null) {
            this.softMask.writeObject(writer);
            this.softMask = null;
        }
    }

    private ImageDecoder createDecoder(final byte[] data) {
        // A CropRatios that is present but disabled behaves like null.
        if (cropRatios != null && cropRatios.isEnabled()) {
            return this.cropRatios.createDecoder(data);
        }
        return new ImageDecoder(data);
    }

    private void writeImageByMode(final ImageDecoder decoder) {
        // Type 6 stores an RGB re-encoding. Types 7 and 8 ask decode to apply its filter. Every
        // other type writes the decoded pixel data unfiltered.
        switch (compressionType) {
            case 6:
                prepareColorModel(decoder);
                break;

            case 7:
            case 8:
                writeImageData(decoder, true);
                break;

            default:
                writeImageData(decoder, false);
                break;
        }
    }

    private void prepareColorModel(final ImageDecoder decoder) {
        // The RGB re-save at the document's JPEG quality is written straight into this object's
        // stream. The decode below is used only for alpha.
        decoder.saveRgb(this.getStream(), document.getOptions().getJpegQuality());

        // In compatibility mode, decode receives true as its second argument and no soft mask is
        // created.
        boolean useModel = !document.isCompatibilityMode();
        DecodedImage imageData = decoder.decode(false, !useModel);
        if (imageData.hasAlpha() && useModel) {
            this.softMask = new SoftMaskImageObject(document, imageData.getAlpha(), this.imageInfo.getWidth(), this.imageInfo.getHeight());
        }

        // Only color models 0 (RGB) and 2 (gray) are accepted here. A palette model (1) never
        // arrives, because writeFilteredImage already turned type 6 into 3 for it.
        switch (decoder.getColorModel()) {
            case 0:
                this.colorModel = ColorSpace2.deviceRgb();
                this.bitsPerComponent = 8;
                break;

            case 2:
                this.colorModel = ColorSpace2.deviceGray();
                this.bitsPerComponent = 8;
                break;

            default:
                throw new InvalidOperationException2("Unexpected color model.");
        }
    }

    private void writeImageData(final ImageDecoder decoder, boolean applyFilter) {
        boolean useModel = !document.isCompatibilityMode();
        // The decoded bytes are appended to the stream, and the color model and depth come from
        // the decoded pixel format rather than from the decoder.
        DecodedImage imageData = decoder.decode(applyFilter, !useModel);
        this.write(imageData.getData(), 0, imageData.getData().length);
        this.colorModel = ColorSpace2.fromBitmapType(imageData.getPixelFormat());
        this.bitsPerComponent = imageData.getBitsPerComponent();
        if (imageData.hasAlpha() && useModel) {
            this.softMask = new SoftMaskImageObject(document, imageData.getAlpha(), imageInfo.getWidth(), imageInfo.getHeight());
        }
    }

    /**
     * Each color is packed as three bytes (R, G, B) into a separate stream; 16 colors give 48
     * bytes and a paletteSize of 16.
     */
    private void buildPalette(final DrColor[] palette) {
        this.paletteBuilder = new ContentStream(document);

        this.paletteSize = palette.length;
        for (int index = 0; index < this.paletteSize; index++) {
            // The byte cast keeps the low 8 bits of each channel value.
            paletteBuilder.writeByte((byte) palette[index].getR());
            paletteBuilder.writeByte((byte) palette[index].getG());
            paletteBuilder.writeByte((byte) palette[index].getB());
        }
    }

    @Override
    public StreamFilter createFilter() {
        // Detect the filter to be used
        switch (this.compressionType) {
            case 3:
                return new FlateStreamFilter();
            case 2:
                return new LzwStreamFilter();

            case 6:
                return new DctStreamFilter();

            case 4:
            case 5: {
                PredictorFilter predictor = new PredictorFilter();
                predictor.setBitsPerComponent(this.bitsPerComponent);
                predictor.setColumns(this.imageInfo.getWidth());
                predictor.setColors(this.colorModel.getComponentCount());
                // Only type 4 turns on the PNG predictor; type 5 builds the same predictor with it
                // off.
                predictor.setPngPredictor(compressionType == 4);
                return predictor;
            }

            case 7:
            case 8:
                return new ImageCodecFilter(this.compressionType, this.imageInfo);

            case 1:
                return null;

            default:
                throw new InvalidOperationException2("Unknown image compression filter type.");
        }
    }

    @Override
    public void writeDictionary(PdfObjectWriter writer) {
        writer.writeEntry("/Type", "/XObject"); // $NON-NLS-1$ $NON-NLS-2$
        writer.writeEntry("/Subtype", "/Image"); // $NON-NLS-1$ $NON-NLS-2$
        writer.writeInt("/Width", this.imageInfo.getWidth()); // $NON-NLS-1$
        writer.writeInt("/Height", this.imageInfo.getHeight()); // $NON-NLS-1$

        // The color-key mask lists each channel's low and high value in R, G, B order; for
        // example, low (0,0,0) and high (10,10,10) give [0 10 0 10 0 10].
        if (maskColors != null) {
            int[] mask = new int[]{
                    //red, green, blue
                    maskColors.getLow().getR(), maskColors.getHigh().getR(),
                    maskColors.getLow().getG(), maskColors.getHigh().getG(),
                    maskColors.getLow().getB(), maskColors.getHigh().getB()
            };
            writer.writeIntArray("/Mask", mask); // $NON-NLS-1$
        }

        // The palette form writes the color space name, base DeviceRGB, highest index and the
        // palette stream reference; for example, 16 colors give a highest index of 15.
        if (colorModel == ColorSpace2.indexed()) {
            writer.writeEntry("/ColorSpace", // $NON-NLS-1$
                    StringHelper.format("[/{0}/DeviceRGB {1} {2}]", // $NON-NLS-1$
                            new Object[]{colorModel.getName(), paletteSize - 1, this.paletteBuilder.getReference()}));
        } else {
            writer.writeEntry("/ColorSpace", StringHelper.format("/{0}", new Object[]{colorModel.getName()})); // $NON-NLS-1$ $NON-NLS-2$
        }

        writer.writeInt("/BitsPerComponent", bitsPerComponent); // $NON-NLS-1$
        // /SMask is written only while softMask is set, since it is cleared after the mask object
        // is written.
        if (this.softMask != null) {
            writer.writeEntry("/SMask", this.softMask.getReference()); // $NON-NLS-1$
        }
    }

    /**
     * Returns the current value, which writing can change from 6 to 3 when a palette image is met.
     */
    public int getCompressionType() {
        return compressionType;
    }
}

/*
 * Encodes a raster image as a PDF image XObject: a stream of compressed pixel data plus a
 * dictionary giving size, color space, bit depth and an optional color-key mask, palette and soft
 * mask. The constructor can apply the document's color profile to the bytes. When the options
 * leave compression at 0, it picks a compression code by trial-encoding the image. At write time
 * the image is opened and encoded according to the compression code, which also selects the stream
 * filter through createFilter, and is then written followed by its palette and soft-mask objects.
 * The frame, colorSpace and bitsPerComponent fields are filled in while encoding and read by
 * createFilter and writeDictionary.
 */
package com.belvovio.metadata.internal.c.a.n.internal.image;

import com.belvovio.metadata.internal.imaging.tiff2.ColorPredicate;
import com.belvovio.metadata.internal.imaging.tiff2.FormatDetector;
import com.belvovio.metadata.internal.imaging.tiff2.ImageFrame;
import com.belvovio.metadata.internal.common.rendering.engine.internal.loading.ImageLoader;
import com.belvovio.metadata.internal.common.rendering.engine.internal.pdf.PdfObjectStream;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfContentStream;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.common.rendering.engine.internal.filters.LayoutOptions;
import com.belvovio.metadata.internal.common.rendering.engine.internal.filters.LayoutBase;
import com.belvovio.metadata.internal.common.rendering.engine.internal.filters.BlobFunction;
import com.belvovio.metadata.internal.common.rendering.engine.internal.filters.RasterFilter;
import com.belvovio.metadata.internal.common.rendering.engine.internal.filters.PixelFilter;
import com.belvovio.metadata.internal.common.rendering.engine.internal.filters.CompressionFilter;
import com.belvovio.metadata.internal.common.rendering.engine.internal.pixels.Color2;
import com.belvovio.metadata.internal.common.rendering.engine.internal.pixels.PixelData;
import com.belvovio.metadata.internal.common.rendering.engine.internal.imaging.RasterImage2;
import com.belvovio.metadata.internal.c.a.n.internal.graphics.ColorSpace2;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.common.rendering.engine.internal.io.StreamBase;
import com.belvovio.metadata.internal.common.rendering.engine.system.exceptions.InvalidOperationException;

public class ImageXObjectEncoder extends PdfObjectStream {
    private byte[] imageData;
    private ImageLoader imageLoader;
    /**
     * Compression code: 1 means no filter, 6 pairs JPEG-encoded data with its filter, 7 and 8 use
     * a frame-based raster filter; 0 from the options means choose automatically.
     */
    private int compression;
    private ImageFrame frame;
    private ColorSpace2 colorSpace;
    private int bitsPerComponent;
    private SoftMaskImage softMask;
    private PdfContentStream palette;
    /**
     * Number of palette entries, used for the highest index of the indexed color space.
     */
    private int paletteSize;
    /**
     * Optional color-key range written as /Mask; when null, no mask is written.
     */
    private ColorPredicate colorMask = null;

    public ImageXObjectEncoder(PdfDocument pdfDocument, byte[] bArr, ImageLoader imageLoader, ColorPredicate imageMask) {
        super(pdfDocument);
        // Color conversion runs before the compression is chosen, so the trial encodings measure
        // the converted image.
        this.imageData = convertImage(bArr);
        this.imageLoader = imageLoader;
        this.compression = document.getOptions().getImageCompression();
        this.colorMask = imageMask;
        if (this.compression == 0) {
            this.compression = chooseCompression();
        }
    }

    /**
     * When color conversion is enabled and a profile is set, applies the profile and saves the
     * image again, keeping format code 4 and saving any other format as 5; otherwise the bytes are
     * returned unchanged.
     */
    private byte[] convertImage(byte[] bArr) {
        if (getOwnerDocument().getOptions().isColorConversionEnabled() && getOwnerDocument().getOptions().getColorProfile() != null) {
            RasterImage2 rasterImage = new RasterImage2(bArr);
            try {
                rasterImage.applyColorProfile(getOwnerDocument().getOptions().getColorProfile());
                ByteStream byteStream = new ByteStream();
                try {
                    if (rasterImage.getFormat() == 4) {
                        rasterImage.save(byteStream, 4);
                    } else {
                        rasterImage.save(byteStream, 5);
                    }
                    bArr = byteStream.toArray();
                } finally {
                    if (byteStream != null) {
                        byteStream.dispose();
                    }
                }
            } finally {
                if (rasterImage != null) {
                    rasterImage.dispose();
                }
            }
        }
        return bArr;
    }

    // Picks the compression whose encoded output is the smallest.
    private int chooseCompression() {
        // Strict mode skips the trial encodings and decides only from the detected format: format
        // 4 gives code 6, and anything else gives 3.
        if (document.isStrictMode()) {
            return FormatDetector.detectFormat(this.imageData) == 4 ? 6 : 3;
        }
        RasterImage2 image = openImage();
        try {
            // createFilter reads frame, colorSpace and bitsPerComponent for the predictor filters,
            // so they are set from the image for the trials and restored afterwards.
            ImageFrame imageFrame = this.frame;
            ColorSpace2 colorSpace = this.colorSpace;
            int i = this.bitsPerComponent;
            this.frame = ImageFrame.createFromSize(image.getWidth(), image.getHeight(), image.getHorizontalResolution(), image.getVerticalResolution());
            PixelData extractPixels = image.extractPixels(false, false);
            this.colorSpace = ColorSpace2.fromBitmapType(extractPixels.getBitmapType());
            this.bitsPerComponent = extractPixels.getBitsPerComponent();
            int i2 = 6;
            ByteStream byteStream = new ByteStream();
            long bestLength;
            try {
                image.saveJpeg(byteStream, document.getOptions().getJpegQuality());
                // JPEG is measured on its encoded bytes passed through filter 6, while codes 3 and
                // 4 are measured on the raw pixels. Ties keep the earlier choice because the
                // comparisons are strict; lengths of 900, 700 and 700 choose code 3.
                bestLength = measureCompressedLength(byteStream.toArray(), i2);
            } finally {
                if (byteStream != null) {
                    byteStream.dispose();
                }
            }
            long plainLength = measureCompressedLength(extractPixels.getPixels(), 3);
            if (plainLength < bestLength) {
                bestLength = plainLength;
                i2 = 3;
            }
            long predictedLength = measureCompressedLength(extractPixels.getPixels(), 4);
            if (predictedLength < bestLength) {
                bestLength = predictedLength;
                i2 = 4;
            }
            this.frame = imageFrame;
            this.colorSpace = colorSpace;
            this.bitsPerComponent = i;
            return i2;
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Returns how many bytes bArr takes after encoding with compression code i. The field is
     * swapped because createFilter reads it, and the finally block restores it even when encoding
     * fails. Only codes 3, 4 and 6 are passed in here.
     */
    private long measureCompressedLength(byte[] bArr, int i) {
        int i2 = this.compression;
        this.compression = i;
        CompressionFilter filter = createFilter();
        long length;
        try {
            ByteStream byteStream = new ByteStream();
            try {
                StreamBase encoder = filter.createEncoder(byteStream);
                try {
                    encoder.write(bArr, 0, bArr.length);
                } finally {
                    if (encoder != null) {
                        encoder.dispose();
                    }
                }

                length = byteStream.toArray().length;
            } finally {
                if (byteStream != null) {
                    byteStream.dispose();
                }
            }
        } finally {
            this.compression = i2;
        }
        return length;
    }

    @Override
    public void write(PdfWriter pdfWriter) {
        try {
            writeImage(pdfWriter);
        } catch (com.belvovio.metadata.internal.common.rendering.engine.system.exceptions.Exception e) {
            this.imageData = BinaryHelper.getDefaultBytes();
            this.imageLoader = null;
            writeImage(pdfWriter);
        }
    }

    private void writeImage(PdfWriter pdfWriter) {
        RasterImage2 image = openImage();
        try {
            this.frame = ImageFrame.createFromSize(image.getWidth(), image.getHeight(), image.getHorizontalResolution(), image.getVerticalResolution());
            // Images of color type 1 carry a palette and get the indexed path; code 6 is switched
            // to 3 for them because encodeJpeg accepts only gray and RGB color types.
            if (image.getColorType() == 1) {
                setPalette(image.getPalette());
                if (this.compression == 6) {
                    this.compression = 3;
                }
            }
            encodeImage(image);
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
        // The palette and soft mask are written after the image stream and then cleared;
        // writeDictionary refers to them by reference, so they have to be set when it runs.
        super.write(pdfWriter);
        if (this.palette != null) {
            this.palette.write(pdfWriter);
            this.palette = null;
        }
        if (this.softMask != null) {
            this.softMask.write(pdfWriter);
            this.softMask = null;
        }
    }

    private RasterImage2 openImage() {
        // A loader is used only when one is present and able to load; otherwise the stored bytes
        // are decoded directly.
        if (this.imageLoader == null || !this.imageLoader.canLoad()) {
            return new RasterImage2(this.imageData);
        }
        return this.imageLoader.load(this.imageData);
    }

    private void encodeImage(RasterImage2 iImage) {
        // Every code other than 6, 7 and 8 writes raw pixels, and the filter for that code comes
        // from createFilter.
        switch (this.compression) {
            case 6:
                encodeJpeg(iImage);
                return;
            case 7:
            case 8:
                encodeRaw(iImage, true);
                return;
            default:
                encodeRaw(iImage, false);
                return;
        }
    }

    private void encodeJpeg(RasterImage2 iImage) {
        iImage.saveJpeg(getDataStream(), document.getOptions().getJpegQuality());
        // Alpha goes to a separate soft-mask object only outside strict mode; the second
        // extractPixels flag is set only in strict mode.
        boolean z = !document.isStrictMode();
        PixelData extractPixels = iImage.extractPixels(false, !z);
        if (extractPixels.hasAlpha() && z) {
            this.softMask = new SoftMaskImage(document, extractPixels.getAlpha(), this.frame.getWidth(), this.frame.getHeight());
        }
        // Only color types 0 (gray) and 2 (RGB) are accepted here; any other type raises
        // InvalidOperationException.
        switch (iImage.getColorType()) {
            case 0:
                this.colorSpace = ColorSpace2.getDeviceGray();
                this.bitsPerComponent = 8;
                return;
            case 2:
                this.colorSpace = ColorSpace2.getDeviceRgb();
                this.bitsPerComponent = 8;
                return;
            default:
                throw new InvalidOperationException("Unexpected color model.");
        }
    }

    private void encodeRaw(RasterImage2 iImage, boolean z) {
        boolean z2 = !document.isStrictMode();
        PixelData extractPixels = iImage.extractPixels(z, !z2);
        // The pixels are written first; the color space and bit depth are then derived from the
        // extracted bitmap type.
        writeData(extractPixels.getPixels(), 0, extractPixels.getPixels().length);
        this.colorSpace = ColorSpace2.fromBitmapType(extractPixels.getBitmapType());
        this.bitsPerComponent = extractPixels.getBitsPerComponent();
        if (extractPixels.hasAlpha() && z2) {
            this.softMask = new SoftMaskImage(document, extractPixels.getAlpha(), this.frame.getWidth(), this.frame.getHeight());
        }
    }

    /**
     * Writes each color as three bytes, red, green and blue, each cast to byte so that only its
     * low 8 bits remain; 16 colors give 48 bytes.
     */
    private void setPalette(Color2[] colorArr) {
        this.palette = new PdfContentStream(document);
        this.paletteSize = colorArr.length;
        for (int i = 0; i < this.paletteSize; i++) {
            this.palette.writeByte((byte) colorArr[i].getRed());
            this.palette.writeByte((byte) colorArr[i].getGreen());
            this.palette.writeByte((byte) colorArr[i].getBlue());
        }
    }

    @Override
    public CompressionFilter createFilter() {
        switch (this.compression) {
            case 1:
                return null;
            case 2:
                return new BlobFunction();
            case 3:
                return new LayoutBase();
            case 4:
            case 5:
                PixelFilter filter = new PixelFilter();
                filter.setBitsPerComponent(this.bitsPerComponent);
                filter.setColumns(this.frame.getWidth());
                filter.setColors(this.colorSpace.getComponentCount());
                filter.setPredictor(this.compression == 4);
                return filter;
            case 6:
                return new LayoutOptions();
            case 7:
            case 8:
                return new RasterFilter(this.compression, this.frame);
            default:
                throw new InvalidOperationException("Unknown image compression filter type.");
        }
    }

    @Override
    public void writeDictionary(PdfWriter pdfWriter) {
        pdfWriter.writeValue("/Type", "/XObject");
        pdfWriter.writeValue("/Subtype", "/Image");
        pdfWriter.writeNumber("/Width", this.frame.getWidth());
        pdfWriter.writeNumber("/Height", this.frame.getHeight());
        if (this.colorMask != null) {
            // The color-key mask is written as min/max pairs for each channel, in red, green, blue
            // order.
            pdfWriter.writeNumbers("/Mask", new int[]{this.colorMask.getMin().getRed(), this.colorMask.getMax().getRed(), this.colorMask.getMin().getGreen(), this.colorMask.getMax().getGreen(), this.colorMask.getMin().getBlue(), this.colorMask.getMax().getBlue()});
        }
        // An indexed space names DeviceRGB as its base, then the highest index paletteSize - 1 and
        // the palette's reference; 256 colors give 255.
        if (this.colorSpace == ColorSpace2.getIndexed()) {
            pdfWriter.writeValue("/ColorSpace", StringUtils.format("[/{0}/DeviceRGB {1} {2}]", new Object[]{this.colorSpace.getName(), Integer.valueOf(this.paletteSize - 1), this.palette.getReference()}));
        } else {
            pdfWriter.writeValue("/ColorSpace", StringUtils.format("/{0}", new Object[]{this.colorSpace.getName()}));
        }
        pdfWriter.writeNumber("/BitsPerComponent", this.bitsPerComponent);
        if (this.softMask != null) {
            pdfWriter.writeValue("/SMask", this.softMask.getReference());
        }
    }

    /**
     * Returns the code in effect, which writeImage may change from 6 to 3 for palette images.
     */
    public int getCompression() {
        return this.compression;
    }
}

/*
 * Turns one or more raster frames into a single PDF image XObject, with the frames stacked
 * vertically. The constructors re-encode each frame and settle the compression code, running trial
 * compressions when it is Auto. writeTo then decodes every frame, gathers its pixel bytes into
 * pendingData, and writes this object followed by any palette and soft-mask objects it built.
 * imageInfo, colorSpace and bitsPerComponent are shared state: createFilter and writeDictionary
 * read whatever the last frame or trial set, so those fields must be filled before either runs.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.PixelData;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.ChromaKey;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.CropRect;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.ImageTypeDetector;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;
import com.belvovio.metadata.internal.drawing.path.ImageElement;

class PdfImage extends PdfResourceObject {
    /**
     * Frames in order; writeImage stacks them top to bottom, and the fallback in writeTo replaces
     * only the first one.
     */
    private byte[][] imageData;
    /**
     * Crop source applied when a frame is opened; when it is null or disabled, the frame is loaded
     * whole.
     */
    private CropRect imageSource;
    /**
     * Code from ImageCompressionFilterType. It is never Auto once a constructor finishes, and
     * writeImage may change Jpeg to Flate for palette frames.
     */
    private int compression;
    private ImageInfo imageInfo;
    private ColorSpace2 colorSpace;
    private int bitsPerComponent;
    /**
     * Soft mask built from a frame's alpha channel; when several frames have alpha, the last one
     * wins.
     */
    private SoftMaskImage smask;
    private PdfStreamObject palette;
    private int paletteSize;
    /**
     * Colour-key range written as the /Mask entry; null writes no mask.
     */
    private ChromaKey mask = null;
    /**
     * Pixel bytes of all frames; exists only while writeImage runs.
     */
    private MemoryStream pendingData;


    /**
     * Wraps the single frame in a one-element array so both constructors share one path.
     * Compression comes from the document options, is replaced by the element's own setting when
     * an element is given, and is resolved by trial runs when the result is Auto. imageData must
     * be set before chooseCompression, which reads its first frame.
     */
    PdfImage(PdfDocument document, byte[] imageData, CropRect imageSource, ChromaKey mask, ImageElement element) {
        super(document);
        this.imageData = new byte[1][];
        this.imageData[0] = imageData;
        this.imageData = reencodeAll(this.imageData);
        this.imageSource = imageSource;
        compression = document.getOptions().getImageCompression();
        this.mask = mask;
        if (element != null) {
            compression = element.getCompression();
        }

        if (compression == ImageCompressionFilterType.Auto) {
            compression = chooseCompression();
        }
    }

    /**
     * Same as the single-frame constructor, but for several frames; chooseCompression looks only
     * at the first frame.
     */
    PdfImage(PdfDocument document, byte[][] imageData, CropRect imageSource, ChromaKey mask, ImageElement element) {
        super(document);
        this.imageData = reencodeAll(imageData);
        this.imageSource = imageSource;
        compression = document.getOptions().getImageCompression();
        this.mask = mask;
        if (element != null) {
            compression = element.getCompression();
        }

        if (compression == ImageCompressionFilterType.Auto) {
            compression = chooseCompression();
        }
    }

    final int getCompression() {
        return compression;
    }

    /**
     * Returns the frame unchanged unless resource caching is on and a pixel format colour is set.
     * In that case it fills transparent pixels with that colour and saves the frame again, picking
     * the save format from the image's pixel format. The raster and the memory stream are both
     * disposed even if saving fails.
     */
    private byte[] reencodeSource(byte[] data) {
        if (getDocument().getOptions().isCacheResources() && !(getDocument().getOptions().getPixelFormat() == null)) {
            RasterImage2 image = new RasterImage2(data);
            try {
                image.fillTransparentPixels(getDocument().getOptions().getPixelFormat());
                MemoryStream img = new MemoryStream();
                try {
                    if (image.getPixelFormat() == 4) {
                        image.saveToStream(img, 4);
                    } else {
                        image.saveToStream(img, 5);
                    }

                    data = img.toArray();
                } finally {
                    if (img != null) {
                        img.dispose();
                    }
                }

            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        }

        return data;
    }

    private byte[][] reencodeAll(byte[][] data) {
        byte[][] result = new byte[data.length][];
        for (int i = 0; i < data.length; i++)
            result[i] = reencodeSource(data[i]);

        return result;
    }

    /**
     * Under PDF/A it picks Jpeg when the detector reports format code 4 and Flate otherwise,
     * without decoding the frame. Otherwise it decodes the first frame and compares the Flate and
     * LZW-baseline sizes against the raw size, width*height*bitsPerComponent/8. Example: with raw
     * 1000, Flate 600 and LZW 550, the result is LZW. With Flate 1200 the bar stays at 1000, so
     * LZW 900 gives LZW and LZW 1100 gives Flate, the default.
     */
    private int chooseCompression() {
        byte[] data = imageData[0];
        if (getDocument().isPdfA()) {
            return ImageTypeDetector.detectFormatCode(data) == 4 ? ImageCompressionFilterType.Jpeg : ImageCompressionFilterType.Flate;
        }

        RasterImage2 image = openImageData(data);
        try {
            // createFilter's LZW branch reads these fields during the trial runs, so the current
            // values are saved here and restored below.
            ImageInfo oldImageInfo = imageInfo;
            ColorSpace2 oldColorSpace = colorSpace;
            int oldBitsPerComponent = bitsPerComponent;

            imageInfo = ImageInfo.create(image.getWidth(), image.getHeight(), image.getHorizontalResolution(), image.getVerticalResolution());
            PixelData pixels = image.readPixelData(false, false);
            colorSpace = ColorSpace2.fromCode(pixels.getColorSpaceCode());
            bitsPerComponent = pixels.getBitsPerComponent();

            long minLength = image.getWidth() * image.getHeight() * bitsPerComponent / 8;
            int filter = ImageCompressionFilterType.Flate;
            long len = measureLength(pixels.getData(), ImageCompressionFilterType.Flate);
            if (len < minLength) {
                minLength = len;
                filter = ImageCompressionFilterType.Flate;
            }

            // Compared against minLength, which holds the Flate size if Flate beat the raw size.
            len = measureLength(pixels.getData(), ImageCompressionFilterType.LzwBaselinePredictor);
            if (len < minLength) {
                filter = ImageCompressionFilterType.LzwBaselinePredictor;
            }

            // The trial filters must not leave their state behind.
            imageInfo = oldImageInfo;
            colorSpace = oldColorSpace;
            bitsPerComponent = oldBitsPerComponent;
            return filter;
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Compresses the data with the given filter into memory and returns the byte count.
     * createFilter reads this.compression, so the field is swapped in and then restored in
     * finally, even when compression throws. Only Flate and LZW codes are passed in, and for those
     * createFilter returns a filter rather than null.
     */
    private long measureLength(byte[] data, int compression) {
        int oldCompression = this.compression;
        this.compression = compression;
        StreamFilter filter = this.createFilter();
        long length;
        try {
            MemoryStream ms = new MemoryStream();
            try {
                Stream stream = filter.wrap(ms);
                try {
                    stream.write(data, 0, data.length);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }

                length = ms.toArray().length;
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } finally {
            this.compression = oldCompression;
        }

        return length;
    }

    @Override
    public void writeTo(PdfWriter writer) {
        try {
            writeImage(writer);
        } catch (RuntimeException ex) {
            // Fall back to placeholder image data when the image cannot be written.
            imageData[0] = Streams.emptyImageData();
            imageSource = null;
            writeImage(writer);
        }
    }

    /**
     * Opens each frame in order, adds its height to the running total, and sets imageInfo to that
     * frame's size so that createFilter and the soft mask see the current frame. Palette frames
     * (pixel kind 1) write their palette and switch Jpeg to Flate. Afterwards imageInfo keeps the
     * last frame's width and resolution with the summed height; for example, frames of 100x40 and
     * 100x60 give a 100x100 image.
     */
    private void writeImage(PdfWriter writer) {
        int height = 0;
        pendingData = new MemoryStream();
        for (int i = 0; i < imageData.length; i++) {
            RasterImage2 image = openImageData(imageData[i]);
            try {
                height += image.getHeight();
                imageInfo = ImageInfo.create(image.getWidth(), image.getHeight(), image.getHorizontalResolution(), image.getVerticalResolution());
                if (image.getPixelKind() == 1) {
                    writePalette(image.getPalette());
                    if (compression == ImageCompressionFilterType.Jpeg) {
                        compression = ImageCompressionFilterType.Flate;
                    }
                }

                writeWithFilter(image);
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        }

        // collected is empty when every frame took the JPEG path, which reads pixels but adds none
        // to pendingData; in that case nothing is written here.
        byte[] collected = pendingData.toArray();
        pendingData.dispose();
        pendingData = null;
        if (collected.length > 0) {
            write(collected, 0, collected.length);
        }

        imageInfo = ImageInfo.create(imageInfo.getWidth(), height, imageInfo.getHorizontalResolution(), imageInfo.getVerticalResolution());
        // Writing this object reads imageInfo through writeDictionary, so the total height must be
        // set first.
        super.writeTo(writer);

        // The palette and soft mask follow as objects of their own. The dictionary already named
        // them through getReference. Clearing them stops a repeat write from emitting them again.
        if (palette != null) {
            palette.writeTo(writer);
            palette = null;
        }

        if (smask != null) {
            smask.writeTo(writer);
            smask = null;
        }
    }

    private RasterImage2 openImageData(byte[] data) {
        // Loads through the crop source only when one is set and enabled.
        if (imageSource == null || !imageSource.isEnabled()) {
            return new RasterImage2(data);
        }

        return imageSource.load(data);
    }

    private void writeWithFilter(RasterImage2 image) {
        // Jpeg only sets up the colour space and soft mask. CCITT reads pixels with alpha forced.
        // Every other code stores the raw pixel bytes for the filter.
        switch (compression) {
            case ImageCompressionFilterType.Jpeg:
                initColorModel(image);
                break;

            case ImageCompressionFilterType.Ccitt3:
            case ImageCompressionFilterType.Ccitt4:
                writeData(image, true);
                break;

            default:
                writeData(image, false);
                break;
        }
    }

    /**
     * Applies the JPEG quality from the options and takes the colour space from the pixel kind: 0
     * is gray and 2 is RGB, both at 8 bits. Any other kind throws, which writeTo catches once.
     * Under PDF/A no soft mask is built and the second readPixelData flag is set.
     */
    private void initColorModel(RasterImage2 image) {
        image.applyQuality(getColorModel(), getDocument().getOptions().getJpegQuality());
        boolean premultiplied = !getDocument().isPdfA();
        PixelData pixels = image.readPixelData(false, !premultiplied);
        if (pixels.hasAlpha() && premultiplied) {
            smask = new SoftMaskImage(getDocument(), pixels.getAlphaData(), imageInfo.getWidth(), imageInfo.getHeight());
        }

        switch (image.getPixelKind()) {
            case 0:
                colorSpace = ColorSpace2.gray();
                bitsPerComponent = 8;
                break;

            case 2:
                colorSpace = ColorSpace2.rgb();
                bitsPerComponent = 8;
                break;
            default:
                throw new InvalidOperationException("Unexpected color model.");
        }
    }

    /**
     * Appends the frame's pixel bytes to pendingData and takes the colour space and bit depth from
     * those pixels, so with several frames the last frame's values are the ones written. A soft
     * mask is built from alpha data only outside PDF/A.
     */
    private void writeData(RasterImage2 image, boolean forceAlpha) {
        boolean premultiplied = !getDocument().isPdfA();
        PixelData pixels = image.readPixelData(forceAlpha, !premultiplied);
        pendingData.write(pixels.getData(), 0, pixels.getData().length);
        colorSpace = ColorSpace2.fromCode(pixels.getColorSpaceCode());
        bitsPerComponent = pixels.getBitsPerComponent();
        if (pixels.hasAlpha() && premultiplied) {
            smask = new SoftMaskImage(getDocument(), pixels.getAlphaData(), imageInfo.getWidth(), imageInfo.getHeight());
        }
    }

    /**
     * Stores 3 bytes per entry in red, green, blue order; for example, 16 colours give 48 bytes
     * and a paletteSize of 16.
     */
    private void writePalette(Color2[] pal) {
        palette = new PdfStreamObject(getDocument());

        paletteSize = pal.length;
        for (int i = 0; i < paletteSize; i++) {
            palette.writeByte((byte) pal[i].getRed());
            palette.writeByte((byte) pal[i].getGreen());
            palette.writeByte((byte) pal[i].getBlue());
        }
    }

    @Override
    StreamFilter createFilter() {
        switch (compression) {
            case ImageCompressionFilterType.None:
                return null;

            case ImageCompressionFilterType.Flate:
                return new FlateFilter();

            case ImageCompressionFilterType.Rle:
                return new RleFilter();

            case ImageCompressionFilterType.Jpeg:
                return new DctFilter();

            case ImageCompressionFilterType.LzwBaselinePredictor:
            case ImageCompressionFilterType.LzwOptimizedPredictor:
                LzwFilter filter = new LzwFilter();
                filter.setBitsPerComponent(bitsPerComponent);
                filter.setColumns(imageInfo.getWidth());
                filter.setColors(colorSpace.getComponentCount());
                filter.setBaseline(compression == ImageCompressionFilterType.LzwBaselinePredictor);
                return filter;

            case ImageCompressionFilterType.Ccitt3:
            case ImageCompressionFilterType.Ccitt4:
                return new CcittFilter(compression, imageInfo);
            default:
                throw new InvalidOperationException("Unknown image compression filter type.");
        }
    }

    @Override
    void writeDictionary(PdfWriter writer) {
        writer.writeNameEntry("/Type", "/XObject");
        writer.writeNameEntry("/Subtype", "/Image");

        writer.writeIntEntry("/Width", imageInfo.getWidth());
        writer.writeIntEntry("/Height", imageInfo.getHeight());

        if (mask != null) {
            writer.writeArrayEntry("/Mask", new int[]{mask.getMin().getRed(), mask.getMax().getRed(),
                    mask.getMin().getGreen(), mask.getMax().getGreen(),
                    mask.getMin().getBlue(), mask.getMax().getBlue()});
        }

        if (colorSpace == ColorSpace2.indexed()) {
            writer.writeNameEntry("/ColorSpace",
                    StringHelper.format("[/{0}/DeviceRGB {1} {2}]", new Object[]{colorSpace.getName(), paletteSize - 1, palette.getReference()}));
        } else {
            writer.writeNameEntry("/ColorSpace",
                    StringHelper.format("/{0}", new Object[]{colorSpace.getName()}));
        }

        writer.writeIntEntry("/BitsPerComponent", bitsPerComponent);

        if (smask != null) {
            writer.writeNameEntry("/SMask", smask.getReference());
        }
    }
}

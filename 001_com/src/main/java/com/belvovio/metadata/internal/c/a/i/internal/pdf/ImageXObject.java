/*
 * Builds a PDF image XObject either from encoded image bytes or from a raster source, and picks a
 * compression filter when the settings leave it at 0. The filter code decides both how pixels are
 * encoded into the object's stream and which StreamFilter createFilter returns. To pick a filter,
 * the code encodes the image with JPEG, Flate and the PNG predictor, measures each result and
 * keeps the smallest. Encoding sets colorSpace, bitsPerComponent, colorCount, imageInfo, palette
 * and smaskEncoder, and writeDictionary then reads them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.raster2.internal.bitmap.Color2;
import com.belvovio.metadata.internal.imaging.raster2.internal.bitmap.RawBitmap;
import com.belvovio.metadata.internal.imaging.raster2.internal.codecs.CodecFactory;
import com.belvovio.metadata.internal.imaging.raster2.internal.codecs.ColorKeyMask;
import com.belvovio.metadata.internal.imaging.raster2.internal.codecs.ImageFormats;
import com.belvovio.metadata.internal.imaging.raster2.internal.codecs.ImageInfo;
import com.belvovio.metadata.internal.imaging.raster2.internal.common.CountingStream;
import com.belvovio.metadata.internal.imaging.raster2.internal.encoders.AlphaAware;
import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.internal.options.CompressionOptions;
import com.belvovio.metadata.internal.imaging.raster2.internal.raster.RasterImage;
import com.belvovio.metadata.internal.imaging.raster2.internal.streams.TempStreams;
import com.belvovio.metadata.internal.imaging.raster2.system.io.MemoryStream2;
import com.belvovio.metadata.internal.imaging.raster2.system.io.Stream2;

/**
 * Represent an abstraction of an image object
 * which is a resource that can be referenced from the page objects.
 */
class ImageXObject
extends XObjectBase {
    // Encoded source images.
    private byte[][] imageBytes;

    // Source image to write, if any. It is disposed once written.
    private RasterSource imageSource;
    
    /**
     * Holds the width, height and resolution of the image being written. Trial encodings overwrite
     * it for a while, and writeObject finally sets the height to the total height written.
     */
    private ImageInfo imageInfo;
    /**
     * This is the filter code that createFilter and the encode methods read: 6 is JPEG, 3 Flate, 4
     * and 5 predictor, and 7 and 8 image codec; 0 means no filter has been chosen yet.
     */
    private int compressionFilter;
    /**
     * The encode methods set this, and both createFilter (for the predictor colour count) and
     * writeDictionary read it.
     */
    private ColorSpaceKind colorSpace;
    private int bitsPerComponent;
    /**
     * This is the number of palette entries; writeDictionary writes it minus one as the highest
     * index of an Indexed colour space.
     */
    private int colorCount;
    /**
     * This soft mask for alpha is written after the image; it is null when there is no alpha or
     * the output is optimized.
     */
    private SoftMaskObject smaskEncoder;
    /**
     * Holds the RGB palette bytes for Indexed images, three bytes per entry.
     */
    private ContentStream palette;
    private final CodecFactory codecFactory;
    /**
     * This optional colour range is written as a /Mask array.
     */
    private final ColorKeyMask colorKeyMask;

    /** Creates an image object from encoded image bytes. */
    ImageXObject(
            PdfContext context, byte[] imageBytes, CodecFactory codecFactory,
            ColorKeyMask colorKeyMask, CompressionOptions rasterCodecFactory) {
        super(context);

	    // The bytes are stored as a one-element array because compressAll and totalHeight process
	    // every element, and each element becomes one stacked frame.
	    this.imageBytes = new byte[1][];
        this.imageBytes[0] = imageBytes;
        this.imageBytes = compressAll(this.imageBytes);
        this.codecFactory = codecFactory;
        this.compressionFilter = context.getSettings().getCompressionFilter();
        this.colorKeyMask = colorKeyMask;
        
        // Options passed in override the filter taken from the settings.
        if (rasterCodecFactory != null) {
            this.compressionFilter = rasterCodecFactory.getCompressionFilter();
        }

        // This must run last, because selectFilter reads imageBytes and codecFactory, which are
        // set above; a filter of 0 means one is picked automatically.
        if (this.compressionFilter == 0) {
            this.compressionFilter = selectFilter();
        }
    }

    /**
     * Returns the bytes unchanged unless a colour profile is both enabled and present. In that
     * case the image is decoded, the profile is applied and the image is saved again, in format 4
     * if the source was format 4 and in format 5 otherwise.
     */
    private byte[] compressBytes(byte[] imageBytes) {
        PdfSettings srcSettings = this.getContext().getSettings();
        PdfSettings settings = this.getContext().getSettings();

        if (srcSettings.useColorProfile() && settings.getColorProfile() != null) {
            RasterImage sImage = new RasterImage(imageBytes);
            try {
                sImage.applyColorProfile(settings.getColorProfile());

                MemoryStream2 mStream = new MemoryStream2();
                try {
                    if (sImage.getFileFormat() == 4) {
                        sImage.save(mStream, 4);
                    } else {
                        sImage.save(mStream, 5);
                    }

                    imageBytes = mStream.toArray();
                } finally {
                    mStream.dispose();
                }
            } finally {
                sImage.dispose();
            }
        }

        return imageBytes;
    }

    private byte[][] compressAll(byte[][] imageBytes) {
        byte[][] compressed = new byte[(imageBytes.length)][];

        for (int i = 0; i < imageBytes.length; i++) {
            byte[] currentImageBytes = imageBytes[i];
            compressed[i] = this.compressBytes(currentImageBytes);
        }

        return compressed;
    }

    /**
     * In optimized mode this looks only at the source format. Otherwise it encodes the whole first
     * image three ways and returns the code of the smallest result.
     */
    private int selectFilter() {
        byte[] bitmap = this.imageBytes[0];

        if (this.getContext().isOptimized()) {
            // Check if the format the source image is in is supported by PDF.
            // Otherwise we'll have to use the default one.
            return ImageFormats.detectFormat(bitmap) == 4
                    ? 6
                    : 3;
        }

        RasterImage inputImage = openDecoder(bitmap);
        try {
            // Calculate sizes for each method of encoding
            ImageInfo info = this.imageInfo;
            ColorSpaceKind colorSpace = this.colorSpace;
            int bitsPerComponent = this.bitsPerComponent;
            this.imageInfo = ImageInfo.create(
                    inputImage.getWidth(),
                    inputImage.getHeight(),
                    inputImage.getHorizontalResolution(),
                    inputImage.getVerticalResolution());
            
            RawBitmap rawImage = 
                    inputImage.toRawBitmap(false, false);
            this.colorSpace = ColorSpaceKind.fromBitmapType(rawImage.getColorSpaceType());
            this.bitsPerComponent = rawImage.getBitsPerComponent();

            int bestFilter;
            long jpegSize;
            MemoryStream2 png = new MemoryStream2();
            try {
                inputImage.saveJpeg(png, this.getContext().getSettings().getJpegQuality());
                // The JPEG bytes are measured after they pass through the DCT filter, just as the
                // raw data below passes through Flate and the predictor.
                jpegSize = measureWithFilter(png.toArray(), 6);
            } finally {
                png.dispose();
            }

            // Strict less-than comparisons keep the earlier candidate on a tie, so JPEG wins ties.
            // For example, JPEG 5000, Flate 4000 and predictor 4500 give Flate, because the
            // predictor is compared with the best size so far, 4000.
            bestFilter = 6;
            long rawSize = measureWithFilter(rawImage.getData(), 3);
            if (rawSize < jpegSize) {
                bestFilter = 3;
                jpegSize = rawSize;
            }
            rawSize = measureWithFilter(rawImage.getData(), 4);
            if (rawSize < jpegSize) {
                bestFilter = 4;
            }
            //Reset to previous state
            this.imageInfo = info;
            this.colorSpace = colorSpace;
            this.bitsPerComponent = bitsPerComponent;

            return bestFilter;
        } finally {
            inputImage.dispose();
        }
    }

    /**
     * Returns the length of the bytes once written through the filter for the given code. The
     * compression filter is switched only so createFilter can build that filter, and it is
     * restored in finally even if encoding throws.
     */
    private long measureWithFilter(byte[] bytes, int filter) {
        int oldFilter = this.compressionFilter;
        this.compressionFilter = filter;
        StreamFilter filterOut = createFilter();

        try {
            MemoryStream2 mStream = new MemoryStream2();
            try {
                Stream2 filterStream = filterOut.wrap(mStream);
                try {
                    filterStream.write(bytes, 0, bytes.length);
                    return filterStream.getLength();
                } finally {
                    filterStream.dispose();
                }
            } finally {
                mStream.dispose();
            }
        } finally {
            this.compressionFilter = oldFilter;
        }
    }

    /** Creates an image object that encodes the given source image when written. */
    ImageXObject(
            PdfContext context, CodecFactory codecFactory,
            ColorKeyMask colorKeyMask, RasterSource imageSource) {
        // The base receives an estimate of the raw size, because the source's pixels are encoded
        // only when the object is written.
        super(context, estimateRawSize(imageSource));
        this.codecFactory = codecFactory;
        // The filter stays at the settings value here; prepareImage resolves a 0 later.
        this.compressionFilter = context.getSettings().getCompressionFilter();
        this.colorKeyMask = colorKeyMask;
        this.imageSource = imageSource;
    }
    
    /**
     * Estimates four bytes per pixel, so 100 by 50 gives 20000, and returns 0 for a null or
     * unloaded source. The long cast keeps large images from overflowing int.
     */
    private static long estimateRawSize(RasterSource image) {
        if (image == null || !image.isLoaded()) {
            return 0;
        }
        return (long) image.getWidth() * image.getHeight() * 4;
    }

    /** Writes an image object to the output stream. */
    @Override
    public void writeTo(PdfWriter writer) {
        writeObject(writer);
    }
    
    private void writeObject(PdfWriter writer) {                
        // A raster source, when given, takes precedence over the encoded bytes, and it is disposed
        // after writing even if encoding fails.
        boolean flattening = this.imageSource != null;
        try {
            int height = flattening 
                    ? prepareImage()
                    : totalHeight();

		    if(height == 0)
			    return;
                
            // The written image is as high as all encoded images together.
            this.imageInfo = ImageInfo.create(
                    imageInfo.getWidth(),
                    height,
                    imageInfo.getHorizontalResolution(),
                    imageInfo.getVerticalResolution());
            // writeDictionary reads the palette and soft mask references, so those objects are
            // written and released only after the image.
            super.writeTo(writer);
            if (this.palette != null) {
                this.palette.writeTo(writer);
                this.palette.dispose();
                this.palette = null;
            }

            if (this.smaskEncoder != null) {
                this.smaskEncoder.writeTo(writer);
                this.smaskEncoder = null;
            }
        } finally {
            if (flattening)
                this.imageSource.dispose();
        }
    }
    
    /**
     * Decodes with the codec factory when one is present and enabled, and with RasterImage
     * otherwise.
     */
    private RasterImage openDecoder(byte[] bitmap) {
        if (codecFactory != null && codecFactory.isEnabled())
            return codecFactory.decode(bitmap);

        return new RasterImage(bitmap);
    }

    /**
     * Writes three bytes per colour in red, green, blue order, so 16 colours give 48 bytes, and
     * records the count for writeDictionary.
     */
    private void buildPalette(Color2[] colors) {
        palette = new ContentStream(getContext());
        colorCount = colors.length;

        for (int i = 0; i < colorCount; i++) {
            palette.writeByte((byte) colors[i].getRed());
            palette.writeByte((byte) colors[i].getGreen());
            palette.writeByte((byte) colors[i].getBlue());
        }
    }

    @Override
    StreamFilter createFilter() {
        // Code 1 yields no filter object; codes 4 and 5 both build a predictor filter and differ
        // only in whether the PNG predictor is set.
        switch (compressionFilter) {
            case 1:
                return null;
            case 6:
                return new DctFilter();
            case 2:
                return new PlainFilter();
            case 3:
                return new FlateFilter();
            case 7:
            case 8:
                return new ImageCodecFilter(
	                compressionFilter, imageInfo);
            case 4:
            case 5:
                // Columns and colours come from imageInfo and colorSpace, so both must be set
                // before this runs; a 640-pixel-wide RGB image gives 640 columns and 3 colours.
                PredictorFilter predictorFilter = new PredictorFilter();
                predictorFilter.setBitsPerComponent(this.bitsPerComponent);
                predictorFilter.setColumns(imageInfo.getWidth());
                predictorFilter.setColors(this.colorSpace.getComponentCount());
                predictorFilter.setPngPredictor(this.compressionFilter == 4);
                return predictorFilter;
            default:
                throw new InvalidOperationException("Unknown image compression filter type.");
        }
    }

    /** Writes the image XObject dictionary. */
    @Override
    void writeDictionary(PdfWriter writer) {
        writer.writeNameEntry("/Type", "/XObject");
        writer.writeNameEntry("/Subtype", "/Image");
        writer.writeIntEntry("/Width", this.imageInfo.getWidth());
        writer.writeIntEntry("/Height", this.imageInfo.getHeight());
        if (colorKeyMask != null) {            
            // Low and high values are interleaved per channel: red low, red high, green low, green
            // high, blue low, blue high.
            writer.writeArrayEntry("/Mask",
                    new int[] {
                        colorKeyMask.getLowColor().getRed(), 
                        colorKeyMask.getHighColor().getRed(), 
                        colorKeyMask.getLowColor().getGreen(), 
                        colorKeyMask.getHighColor().getGreen(), 
                        colorKeyMask.getLowColor().getBlue(), 
                        colorKeyMask.getHighColor().getBlue()
                    });
        }
        // Indexed images reference the palette object over a DeviceRGB base with highest index
        // colorCount - 1, so 256 colours give 255; the palette must therefore be built first.
        if (colorSpace == ColorSpaceKind.getIndexed()) {
            writer.writeNameEntry("/ColorSpace",
                    com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat.format("[/{0}/DeviceRGB {1} {2}]", new Object[]{colorSpace.getName(), Integer.valueOf(colorCount - 1), palette.getReference()}));
        } else {
            writer.writeNameEntry("/ColorSpace", com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat.format("/{0}", new Object[]{colorSpace.getName()}));
        }
        writer.writeIntEntry("/BitsPerComponent", this.bitsPerComponent);
        if (this.smaskEncoder != null) {
            writer.writeNameEntry("/SMask", this.smaskEncoder.getReference());
        }
    }

    /**
     * Decodes each encoded image in order, encodes it into the output stream and returns the
     * summed height, so frames of 100 and 50 rows give 150. imageInfo is overwritten for each
     * image, so the width and resolution of the last image are the ones written.
     */
    private int totalHeight() {
        int totalHeight = 0;

        for (byte[] bytes : imageBytes) {
            RasterImage inputImage = openDecoder(bytes);
            try {
                totalHeight += inputImage.getHeight();

                imageInfo = ImageInfo.create(
                        inputImage.getWidth(),
                        inputImage.getHeight(),
                        inputImage.getHorizontalResolution(),
                        inputImage.getVerticalResolution());
                if (inputImage.getColorModel() == 1) {
                    buildPalette(inputImage.getPalette());

                    // The jpeg filter does not support the indexed color space, so in that case we should use the flate filter.
                    if (this.compressionFilter == 6) { // JPEG
                        this.compressionFilter = 3; // FLATE
                    }
                }

                // Frames are appended one after another to the same stream, so they stack
                // vertically in the written image.
                encodeFrame(inputImage);
            } finally {
                inputImage.dispose();
            }
        }

        return totalHeight;
    }

    private void encodeFrame(RasterImage inputImage) {
        // Code 6 uses the JPEG encoder, codes 7 and 8 use raw data with the predictor allowed, and
        // every other code uses raw data without it.
        switch (this.compressionFilter) {
            case 6:
                encodeJpegFrame(inputImage);
                break;
            case 7:
            case 8:
                encodePng(inputImage, true);
                break;
            default:
                encodePng(inputImage, false);
                break;
        }
    }

    /** Encodes the input image with JPEG filter. */
    private void encodeJpegFrame(RasterImage inputImage) {
        inputImage.saveJpeg(this.getOutputStream(), this.getContext().getSettings().getJpegQuality());

        boolean separateSMask = !this.getContext().isOptimized();
        RawBitmap rawImage =
                inputImage.toRawBitmap(false, !separateSMask);

        // A soft mask object is made only when the bitmap has alpha and the output is not
        // optimized.
        if (rawImage.hasAlpha() && separateSMask) {
            this.smaskEncoder = new SoftMaskObject(
                    this.getContext(), rawImage.getAlpha(),
                    this.imageInfo.getWidth(), this.imageInfo.getHeight());
        }
        // Only the RGB (0) and gray (2) models are accepted here, because totalHeight switches
        // indexed images to Flate before they reach this method.
        switch (inputImage.getColorModel()) {
            case 0:
                this.colorSpace = ColorSpaceKind.getDeviceRgb();
                this.bitsPerComponent = 8;
                break;
            case 2:
                this.colorSpace = ColorSpaceKind.getDeviceGray();
                this.bitsPerComponent = 8;
                break;
            default:
                throw new InvalidOperationException("Unexpected color model.");
        }
    }

    private void encodePng(RasterImage inputImage, boolean allowPredictor) {
        boolean separateSMask = !this.getContext().isOptimized();
        RawBitmap rawImage = 
                 inputImage.toRawBitmap(allowPredictor, !separateSMask);

        // Write the data
        this.writeBytes(rawImage.getData(), 0, rawImage.getData().length);
        // The colour space and bits per component come from the raw bitmap that was actually
        // written.
        this.colorSpace = ColorSpaceKind.fromBitmapType(rawImage.getColorSpaceType());
        this.bitsPerComponent = rawImage.getBitsPerComponent();

        if (rawImage.hasAlpha() && separateSMask) {
            this.smaskEncoder = new SoftMaskObject(
                    this.getContext(), rawImage.getAlpha(),
                    this.imageInfo.getWidth(), this.imageInfo.getHeight());
        }
    }

    /**
     * Measures the stream's data after it passes through the given filter. Both the filter code
     * and the stream position are restored in finally, so the caller can measure the same data
     * again.
     */
    private long measureStream(Stream2 stream, int filter) {
        long position = stream.getPosition();
        int oldFilter = this.compressionFilter;

        this.compressionFilter = filter;
        StreamFilter filterOut = createFilter();
        try {
            Stream2 mStream = TempStreams.create(stream.getLength(), false);
            try {
                FilterStream pfilterOut = (FilterStream) filterOut.wrap(mStream);
                try {
                    pfilterOut.copyFrom(stream);
                    return pfilterOut.getLength();
                } finally {
                    pfilterOut.dispose();
                }
            } finally {
                mStream.dispose();
            }
        } finally {
            this.compressionFilter = oldFilter;
            stream.setPosition(position);
        }
    }

    /** Decides which filter should be used depending on the test encodings. */
    private int chooseFilterFor(RasterSource frame) {
        // Optimized mode skips trial encoding: JPEG sources keep JPEG (6), and anything else uses
        // Flate (3).
        if (this.getContext().isOptimized()) {
            if ("jpeg".equals(frame.getFormat())) {
                return 6;
            } else {
                return 3;
            }
        } else {
            // Test encodings on the top quarter of the image (at least one row)
            int width = frame.getWidth();
            // The sample height is a quarter of the image, rounded down and at least one row: 10
            // rows give 2, and 3 rows give 0, which then becomes 1.
            int height = frame.getHeight() / 4;

            if (height == 0) {
                height = 1;
            }
            Rectangle2 rect2 = new Rectangle2(0, 0, width, height);
            int bestFilter;
            long jpegSize;
            CountingStream png = new CountingStream();
            try {
                frame.writeJpegRegion(png, rect2, this.getContext().getSettings().getJpegQuality());
                jpegSize = png.getLength();
                bestFilter = 6;
            } finally {
                png.dispose();
            }

            Stream2 rawStream = TempStreams.create(
                    ((long) (rect2.getWidth()) * rect2.getHeight()) * 4, true);

            try {
                RawImageEncoder rawWriter = new RawImageEncoder(
                        rawStream, frame.getPalette(), frame.isGrayscale());
                frame.encodeRegion(rawWriter, rect2);
                rawStream.setPosition(0);
                // imageInfo, bitsPerComponent and colorSpace are set for the sample so that
                // createFilter can configure the predictor. prepareImage later resets imageInfo to
                // the full size, and encoding resets the other two.
                this.imageInfo = ImageInfo.create(frame.getWidth(), height, frame.getHorizontalResolution(), frame.getVerticalResolution());
                this.bitsPerComponent = rawWriter.getBitsPerComponent();
                this.colorSpace = rawWriter.getColorSpace();
                long rawSize = measureStream(rawStream, 3);
                if (rawSize < jpegSize) {
                    bestFilter = 3;
                    jpegSize = rawSize;
                }
                // The predictor is compared with the best size so far, and a tie keeps the earlier
                // candidate.
                rawSize = measureStream(rawStream, 4);
                if (rawSize < jpegSize) {
                    bestFilter = 4;
                }
                return bestFilter;
            } finally {
                rawStream.dispose();
            }
        }
    }
    
    /**
     * Picks a filter if none is set and then records the full image size. This must come after
     * chooseFilterFor, which leaves imageInfo at the sample height. Returns the full height.
     */
    private int prepareImage()
    {
        if (this.compressionFilter == 0)
            this.compressionFilter = this.chooseFilterFor(this.imageSource);

        this.imageInfo = ImageInfo.create(
                this.imageSource.getWidth(),this.imageSource.getHeight(),this.imageSource.getHorizontalResolution(),this.imageSource.getVerticalResolution());

        encodeImage(this.imageSource);

        // An Indexed palette object is built only when the source has a palette and encoding
        // produced an Indexed colour space.
        if (this.imageSource.getPalette() != null && this.colorSpace == ColorSpaceKind.getIndexed()) {
            this.buildMaskPalette(this.imageSource);
        }

        return this.imageSource.getHeight();
    }
    
    private void encodeImage(RasterSource frame) {
        boolean alphaFilled = false;

        switch (this.compressionFilter) {
            case 6:
                alphaFilled = encodeJpegImage(frame);
                break;
            case 7:
            case 8:
                alphaFilled = encodeRaw(frame, true);
                break;
            default:
                alphaFilled = encodeRaw(frame, false);
                break;
        }

        // The soft mask is built from the frame itself, and only when alpha was found and the
        // output is not optimized.
        boolean separateSMask = !this.getContext().isOptimized();
        if (alphaFilled && separateSMask) {
            this.smaskEncoder = new SoftMaskObject(this.getContext(), frame);
        }
    }
    
    /** Encodes the input image with JPEG filter. */
    private boolean encodeJpegImage(RasterSource frame) {
        frame.writeJpeg(this.getOutputStream(), this.getContext().getSettings().getJpegQuality());

        // JPEG output is always 8 bits per component, in gray or RGB depending on the source.
        this.colorSpace = frame.isGrayscale()
                ? ColorSpaceKind.getDeviceGray()
                : ColorSpaceKind.getDeviceRgb();
        this.bitsPerComponent = 8;

        // The JPEG carries no alpha, so outside optimized mode a detect-only encoder with no
        // output stream makes a second pass over the frame to find alpha.
        if (!this.getContext().isOptimized()) {
            //JPEG with alpha?
            RawImageEncoder detector = new RawImageEncoder((Stream2) null, null, false);
            detector.setDetectAlphaOnly(true);
            frame.encode(detector);

            return detector.hasAlpha();
        } else {
            return false;
        }
    }
    
    /**
     * Encodes the pixels as PNG-style data when isPng is true, and otherwise as raw data that
     * follows the source palette and grayscale flag; returns whether the encoder saw alpha.
     */
    private boolean encodeRaw(RasterSource frame, boolean isPng) {
        ImageEncoderBase rawWriter;

        if (isPng) {
            rawWriter = new PngImageEncoder(getOutputStream());
        } else {
            rawWriter = new RawImageEncoder(
                    getOutputStream(), frame.getPalette(), frame.isGrayscale());
        }

        frame.encode(rawWriter);

        this.colorSpace = rawWriter.getColorSpace();
        this.colorCount = frame.getPalette() != null ? frame.getPalette().length : 0;
        this.bitsPerComponent = rawWriter.getBitsPerComponent();

        // Both encoder types must implement AlphaAware, or this cast throws.
        return ((AlphaAware)rawWriter).hasAlpha();
    }
    
    /**
     * Each colour is a packed int. The shifts take bits 16-23, 8-15 and 0-7, and the byte cast
     * drops everything above, so 0xFF336699 gives 0x33, 0x66 and 0x99.
     */
    private void buildMaskPalette(RasterSource frame) {
        int[] colors = frame.getPalette();
        palette = new ContentStream(this.getContext());

        for (int color : colors) {
            palette.writeByte((byte) (color >> 16));
            palette.writeByte((byte) (color >> 8));
            palette.writeByte((byte) (color));
        }
    }
    
    @Override
    public void dispose() {
        // The source is also released here, for objects that are disposed without being written.
        if (imageSource != null)
            imageSource.dispose();

        super.dispose();
    }
}

/*
 * Wraps one image stream dictionary from a PDF and produces decoded rasters, encoded image bytes,
 * a color-type classification and a summary of its dictionary entries. Each rendering path builds
 * an ImageDecoder from the dictionary and decodes under a RetryPolicy created from the
 * dictionary's error policy. It then returns the Bitmap, saves it to a Stream, or, for
 * OutputStream targets, buffers it in a ResourceStream and copies it out. Color-type detection
 * renders with dedicated options, reloads the bytes as a Bitmap and dispatches on its pixel format
 * to routines that read locked pixel bytes or single pixels. The lazily built decoder and
 * ImageInfo are kept in fields after their first use.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.color.ColorModeDetector;
import com.belvovio.metadata.internal.pdf.internal.logging.LogFactory;
import com.belvovio.metadata.internal.pdf.internal.decoding.ImageDecoder;
import com.belvovio.metadata.internal.pdf.internal.imaging.BitmapData;
import com.belvovio.metadata.internal.pdf.internal.imaging.ImageFormatKey;
import com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.pdf.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.pdf.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.pdf.internal.interop.ByteBuffer2;
import com.belvovio.metadata.internal.pdf.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.pdf.internal.policy.RetryPolicy;
import com.belvovio.metadata.internal.pdf.internal.objects.FilterArray;
import com.belvovio.metadata.internal.pdf.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.util.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.util.StringSet;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.RenderException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.UnsupportedImageException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents image object
 */
public final class PdfImage {
    /**
     * Used to record exceptions at INFO level before they are swallowed or replaced with
     * UnsupportedImageException.
     */
    private static final Logger LOGGER = LogFactory.getLogger(PdfImage.class.getName());

    /**
     * Set only by the package-private two-argument constructor; the public one-argument
     * constructor leaves it null.
     */
    private ConversionOptions resources;

    /**
     * Cached by getDecoder on first use and read by hasColorData and hasDecoderData; the rendering
     * methods build their own decoder on each call instead.
     */
    private ImageDecoder decoder;
    /**
     * Built once by getInfo and returned on later calls without re-reading the dictionary.
     */
    private ImageInfo info;

    /**
     * Every dictionary lookup, the decoder input, the error policy and the stream object id come
     * from this object.
     */
    FontSubsetInfo streamDict;

    /**
     * Reports color data when the decoder has a color space, an image mask or a soft mask; if no
     * decoder can be built it returns false.
     */
    public boolean hasColorData() {
        ImageDecoder decoder = getDecoder();
        if (decoder == null) {
            return false;
        } else {
            return decoder.getColorSpace() != null || decoder.hasImageMask() || decoder.getSMask() != null;
        }
    }

    /**
     * Gets the decoder - lazy loading
     */
    final ImageDecoder getDecoder() {
        // The decoder is created on the first call and reused afterwards, so later calls return
        // the same instance.
        if (this.decoder == null) {
            this.decoder = PdfObjectFactory.createImageDecoder(this.streamDict.getDictionary());
        }
        return this.decoder;
    }

    /**
     * Narrower than hasColorData: only a color space counts here, and masks alone return false.
     */
    boolean hasDecoderData() {
        ImageDecoder decoder = getDecoder();
        if (decoder == null) {
            return false;
        } else {
            return decoder.getColorSpace() != null;
        }
    }

    /**
     * Looks up the Filter entry of the resource dictionary and maps it to a code through its
     * position in FILTER_NAMES. For example, a Filter array [FlateDecode DCTDecode] uses only
     * FlateDecode, which is at index 2 and returns 2.
     */
    public final int getFilterType() {
        String filter = StringUtils.EMPTY;
        PdfDictionary3 dictionary = this.getResources().asDictionary();
        // With no Filter entry the name stays empty and the switch's default branch returns 1.
        if (dictionary.containsKey("Filter")) {
            // A filter array is reduced to its first name; later filters in the chain are ignored.
            if (dictionary.get("Filter").isArray()) {
                FilterArray filters = dictionary.get("Filter").asArray();
                // An empty or unreadable array leaves the name empty, which also returns 1.
                if (filters != null && filters.size() > 0) {
                    filter = filters.get(0).asName().getValue();
                }
            } else {
                filter = dictionary.get("Filter").asName().getValue();
            }
        }

        // Index-to-code mapping: DCTDecode gives 1, JPXDecode gives 0, FlateDecode gives 2,
        // CCITTFaxDecode gives 3; any other value hits the default and gives 1, the same as
        // DCTDecode.
        switch (FILTER_NAMES.indexOf(filter)) {
        case 0:
            return 1;
        case 1:
            return 0;
        case 2:
            return 2;
        case 3:
            return 3;
        default:
            return 1;
        }
    }

    /**
     * Reads the ColorSpace entry from the resource dictionary of the stream's parent, not from the
     * image dictionary itself. A single name gives a one-element array, an array gives its name
     * items in order, and any other case gives an empty array.
     */
    final String[] getColorSpaces() {
        // getParent and getResourceReference must both be non-null here; the code does not check
        // them.
        PdfDictionary3 resDict = this.streamDict.getParent().getResourceReference().asDictionary();
        if (resDict.containsKey("ColorSpace")) {
            PdfDictionary colSpaces = resDict.get("ColorSpace");
            PdfName2 name = colSpaces.asName();
            if (name != null) {
                return new String[]{ name.getValue() };
            } else { // or array
                // Non-name items inside the array are skipped, so the result can be shorter than
                // the array.
                FilterArray arrSpaces = colSpaces.asArray();

                if (arrSpaces != null) {
                    GenericList<String> result = new GenericList<String>();
                    Iterator<PdfDictionary> enumerator = arrSpaces.iterator();

                    while (enumerator.hasNext()) {
                        name = enumerator.next().asName();
                        if (name != null) {
                            result.addItem(name.getValue());
                        }
                    }
                    return result.toArray(new String[0]);
                }
            }
        }

        return new String[0];
    }

    /**
     * The package-private form also records the conversion options; both constructors store the
     * same dictionary reference without copying it.
     */
    PdfImage(FontSubsetInfo streamDict, ConversionOptions resources) {
        this.streamDict = streamDict;
        this.resources = resources;
    }

        /**
         * Gets the stream dict.
         *
         * @return The stream dict.
         */
        public FontSubsetInfo getStreamDict() {
            return this.streamDict;
        }

        /**
         * Gets the default options.
         *
         * @return The default options.
         */
        static FilterOptions getDefaultOptions() {
            return FilterOptions.createDefault();
        }

        /**
         * Gets the width.
         *
         * @return The width.
         */
        public int getWidth() {  return this.streamDict.get("Width").asNumber().intValue(); }

        /**
         * Gets the height.
         *
         * @return The height.
         */
        public int getHeight() {  return this.streamDict.get("Height").asNumber().intValue(); }

        /**
         * Gets the name.
         *
         * @return The name.
         */
        public String getName() {
            // Returns null rather than throwing when Name is missing or is not a name object.
            return (CastHelper.tryCast(this.streamDict.get("Name"), PdfName2.class) != null) ? this.streamDict.get("Name").asName().getValue() : null;
        }

        /**
         * Renders the default.
         *
         * @param stream The stream.
         */
        void renderDefault(Stream stream) {
            this.render(stream, getDefaultOptions());
        }

        /**
         * Saves the specified stream.
         *
         * @param stream The stream.
         */
        public void save(OutputStream stream) {
            // Renders with the default options at 150 dpi into memory, rewinds the buffer, then
            // copies it to the caller's stream. An IOException is rethrown unchecked. The memory
            // stream is always closed.
            Stream streamToSaveTo = new ResourceStream();
            // All encoding happens here; the rest only copies the buffered bytes.
            this.renderDefault(streamToSaveTo);
            try {
                if (streamToSaveTo.canSeek()) {
                    streamToSaveTo.seek(0L, 0);
                }

                byte[] bArray = new byte[streamToSaveTo.toInputStream().available()];
                streamToSaveTo.toInputStream().read(bArray);
                stream.write(bArray);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                if (streamToSaveTo != null) {
                    streamToSaveTo.close();
                }
            }
        }

        /**
         * Renders the specified stream.
         *
         * @param stream  The stream.
         * @param options The options.
         */
        public void render(Stream stream, FilterOptions options) {
            this.renderWithDpi(stream, options, 150);
        }

        /**
         * Render(Stream, FilterOptions) as OutputStream
         */
        public void renderTo(OutputStream stream, FilterOptions options) {
            // Renders into a memory stream first, then rewinds it and copies its bytes to the
            // caller's stream in a single write. An IOException is rethrown as
            // UncheckedIOException, and the memory stream is closed on every path.
            Stream streamToRenderTo = new ResourceStream();
            this.render(streamToRenderTo, options);
            try {
                if (streamToRenderTo.canSeek()) {
                    streamToRenderTo.seek(0L, 0);
                }

                byte[] bArray = new byte[streamToRenderTo.toInputStream().available()];
                streamToRenderTo.toInputStream().read(bArray);
                stream.write(bArray);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                if (streamToRenderTo != null) {
                    streamToRenderTo.close();
                }
            }
        }



    /**
     * The public form leaves the resources field null; the rendering and info methods only use
     * streamDict.
     */
    public PdfImage(FontSubsetInfo dict) {
        this.streamDict = dict;
    }

    /**
     * Converts bitmap to raster image
     */
    public com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap toRaster() {
        // The image is encoded into this memory stream with default options at 150 dpi and then
        // loaded back as a Bitmap, so the result has passed through one encode and decode.
        ResourceStream dataStream = new ResourceStream();
        render(dataStream, FilterOptions.createDefault());

        return (com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap) Bitmap.fromStream(dataStream);
    }

    /**
     * Renders required options and default DPI
     */
    final com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap getRaster() {
        // Skips encoding: the decoded Bitmap is returned directly, or null if the retry policy
        // chose to skip the image.
        return rasterize(FilterOptions.createRasterOptions(), 150);
    }

    /**
     * Decodes at a fixed 150 dpi and passes forPdf straight to the decoder. It uses the same retry
     * scheme as rasterize but does not dispose anything before rethrowing.
     */
    com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap decodeImage(boolean forPdf) {
        try {
            ImageDecoder imgDecoder = PdfObjectFactory.createImageDecoder(streamDict.getDictionary());
            // Both RenderException and FontLoadException consult the same policy. Step 1 rethrows
            // wrapped in RuntimeException, step 2 gives up and returns null, and any other step
            // value loops to decode again.
            RetryPolicy policy = RetryPolicy.create(streamDict.getErrorPolicy());
            policy.start();
            try {
                // The loop ends only through the return or a throw, so the policy must eventually
                // return 1 or 2 to stop retrying.
                while (true) {
                    try {
                        return imgDecoder.decode(streamDict.getStream().getObjectId(), 150, forPdf);
                    } catch (RenderException e) {
                        switch (policy.nextStep()) {
                            case 1: {
                                throw new RuntimeException(e);
                            }
                            case 2: {
                                return null;
                            }
                        }
                    } catch (FontLoadException e) {
                        switch (policy.nextStep()) {
                            case 1: {
                                throw new RuntimeException(e);
                            }
                            case 2: {
                                return null;
                            }
                        }
                    }
                }
            } finally {
                // finish runs whether the decode returned, returned null or threw, pairing with
                // the earlier start call.
                policy.finish();
            }
        } catch (ResourceException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            throw new UnsupportedImageException("Not supported image type");
        }
    }

    /**
     * When rasterize returns null (policy chose to skip), nothing is written and the stream is
     * left as it was.
     */
    public void renderWithDpi(Stream stream, FilterOptions filterOptions, int dpi) {
        com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap bitmap = rasterize(filterOptions, dpi);
        if (bitmap == null) {
            return;
        }
        bitmap.save(stream, filterOptions.getFormat());
    }

    /**
     * Shared core of the rendering paths. It decodes at the requested dpi and returns the Bitmap
     * or null. A ResourceException from building the decoder or decoding is logged and replaced
     * with UnsupportedImageException.
     */
    private com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap rasterize(FilterOptions filterOptions, int dpi) {
        try {
            ImageDecoder imgDecoder = PdfObjectFactory.createImageDecoder(streamDict.getDictionary());
            com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap bitmap = null;
            RetryPolicy policy = RetryPolicy.create(streamDict.getErrorPolicy());
            policy.start();
            try {
                while (true) {
                    try {
                        // The last decode argument is true only when the requested output format
                        // equals the bitmap format from ImageFormatKey.
                        bitmap = imgDecoder.decode(streamDict.getStream().getObjectId(), dpi, filterOptions.getFormat().equals(ImageFormatKey.getBitmapFormat()));
                        break;
                    } catch (RenderException e) {
                        // Same step codes as in decodeImage: 1 rethrows wrapped, 2 returns null,
                        // and anything else retries the decode.
                        switch (policy.nextStep()) {
                            case 1: {
                                if (bitmap != null) {
                                    bitmap.dispose();
                                }
                                throw new RuntimeException(e);
                            }
                            case 2: {
                                return null;
                            }
                        }
                    } catch (FontLoadException e) {
                        switch (policy.nextStep()) {
                            case 1: {
                                if (bitmap != null) {
                                    bitmap.dispose();
                                }
                                throw new RuntimeException(e);
                            }
                            case 2: {
                                return null;
                            }
                        }
                    }
                }
            } finally {
                policy.finish();
            }

            return bitmap;
        } catch (ResourceException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            throw new UnsupportedImageException("Not supported image type");
        }
    }

    /**
     * Decodes with the two-argument decode call and saves in the default format directly to the
     * given stream.
     */
    void renderToStream(Stream stream, int dpi) {
        try {
            ImageDecoder imgDecoder = PdfObjectFactory.createImageDecoder(streamDict.getDictionary());
            RetryPolicy policy = RetryPolicy.create(streamDict.getErrorPolicy());
            policy.start();
            try {
                while (true) {
                    try {
                        // If save fails partway, some bytes may already be in the stream when the
                        // retry or the error path runs.
                        imgDecoder.decode(streamDict.getStream().getObjectId(), dpi).save(stream, ImageFormatKey.getDefaultFormat());
                        break;
                    } catch (RuntimeException e) {
                        // Exceptions that RetryPolicy does not class as recoverable are rethrown
                        // at once without consulting the policy.
                        if (!com.belvovio.metadata.internal.pdf.internal.policy.RetryPolicy.isRecoverable(e)) {
                            throw e;
                        }

                        // Step 1 rethrows the original exception unwrapped, step 2 returns leaving
                        // the stream as is, and any other value retries.
                        switch (policy.nextStep()) {
                            case 1: {
                                throw e;
                            }
                            case 2: {
                                return;
                            }
                        }
                    }
                }
            } finally {
                policy.finish();
            }
        } catch (RuntimeException e) {
            // This outer handler catches every RuntimeException that leaves the loop, including
            // those rethrown inside it, so callers only ever see UnsupportedImageException.
            LOGGER.log(Level.INFO, "Exception occur", e);
            throw new UnsupportedImageException("Not supported image type");
        }
    }

    /**
     * True only when the object has a dictionary containing Subtype and that Subtype name equals
     * Image. A Subtype that is not a name object makes asName the deciding call.
     */
    public static boolean isImageObject(PdfDictionary obj) {
        return (obj.getDictionary() != null) && (obj.getDictionary().containsKey("Subtype"))
                && ("Image".equals(obj.getDictionary().getValue("Subtype").asName().getValue()));
    }

    private int state = 0;

    /**
     * Returns true as soon as any pixel has a red, green or blue value below the threshold. Values
     * are compared unsigned, so a threshold byte of -56 acts as 200 and a channel value of 199
     * qualifies.
     */
    static boolean containsValueBelow(com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap bitmap, byte threshold) {
        // these pixel formats are scanned directly from the locked bits
        switch (bitmap.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2097152:
            case 2498570:
                return scanForValueBelow(bitmap, threshold);
            default:
                // The outer loop runs over columns and the inner over rows, so pixels are visited
                // column by column.
                for (int i = 0; i < bitmap.getWidth(); i++) {
                    for (int j = 0; j < bitmap.getHeight(); j++) {
                        try {
                            ColorBuilder color = bitmap.getPixel(i, j).getColorBuilder();
                            if ((color.getRed() & 0xff) < (threshold & 0xff)
                                    || (color.getGreen() & 0xff) < (threshold & 0xff)
                                    || (color.getBlue() & 0xff) < (threshold & 0xff)) {
                                return true;
                            }
                        } catch (RuntimeException e) {
                            // A failed pixel read ends the scan and returns false, even if earlier
                            // pixels were fine.
                            LOGGER.log(Level.INFO, "Exception occur", e);
                            return false;
                        }
                    }
                }
                return false;
        }
    }

    /**
     * Locks the whole image, copies stride times height bytes, and tests the first three bytes of
     * each pixel against the threshold as unsigned values. Any RuntimeException yields false.
     */
    static boolean scanForValueBelow(com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap image, byte threshold) {
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        boolean bContains = false;
        try {
            BitmapData data = image.lockBits(new IntRectangle(0, 0, imgWidth, imgHeight), 3, image.getPixelFormat());
            // Bits per pixel are divided by 8 to give a byte step. For example, 24 bits gives 3,
            // so a 10-pixel row checks offsets 0, 3, ..., 27.
            int pixelSize = com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap.getBitsPerPixel(image.getPixelFormat()) / 8;
            // The copy length uses stride, which can exceed width times pixel size because of row
            // padding; the padding bytes are copied but never tested.
            byte[] buffer = new byte[data.getStride() * imgHeight];
            ByteBuffer2.copy(data.getScan0(), buffer, 0, buffer.length);
            int hLimit = data.getHeight();
            // Only the bytes that belong to pixels are scanned in each row; the row start comes
            // from the stride.
            int wLimit = data.getWidth() * pixelSize;
            // The outer loop stops after a row in which a match set bContains, and the inner break
            // ends that row early.
            for (int i = 0; !bContains && (i < hLimit); i++) {
                int wi = i * data.getStride();
                for (int j = 0; j < wLimit; j += pixelSize) {
                    // Reads the first three bytes of the pixel as the channels. The fourth byte of
                    // wider pixels is not examined.
                    if ((buffer[wi + j] & 0xff) < (threshold & 0xff)
                            || (buffer[wi + j + 1] & 0xff) < (threshold & 0xff)
                            || (buffer[wi + j + 2] & 0xff) < (threshold & 0xff)) {
                        bContains = true;
                        break;
                    } // end if
                } // end for j
            } // end for i

            image.unlockBits(data);
            return bContains;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Renders with the color-type options into memory, loads the bytes as a Bitmap and classifies
     * it. The raster is disposed first, then the memory stream, on every path.
     */
    public int getColorType() {
        ResourceStream dataStream = new ResourceStream();
        try {
            render(dataStream, FilterOptions.createColorTypeOptions());
            com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap raster = new com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap(dataStream);
            try {
                return detectColorType(raster);
            } finally {
                if (raster != null) {
                    raster.dispose();
                }
            }
        } finally {
            if (dataStream != null) {
                dataStream.dispose();
            }
        }
    }

    static int detectColorType(com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap image) {
        int result = 3;
        // dispatch on the bitmap's pixel format code
        if (image.getPixelFormat() == 196865) {
            // Each branch starts from 3 and combines the classification of the pixels or palette
            // entries in use with ColorModeDetector.minColorType. The routines stop early once the
            // result reaches 0.
            result = detectIndexedType(image);
        } else if (image.getPixelFormat() == 198659) {
            result = detectPaletteType(image);
        } else if (image.getPixelFormat() == 2498570) {
            result = detectRgbaType(image);
        } else {
            result = detectDefaultColorType(image);
        }
        return result;
    }


    /**
     * Fallback that reads every pixel through getPixel within the bitmap bounds, row by row. It
     * returns as soon as the combined type is 0.
     */
    private static int detectDefaultColorType(com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap image) {
        int colorType = 3;

        for (int y = 0; y < image.getBounds().getHeight(); y++) {
            for (int x = 0; x < image.getBounds().getWidth(); x++) {
                // Each pixel is converted to a color vector, classified, and merged into the
                // running result.
                colorType = ColorModeDetector.minColorType(colorType, ColorModeDetector.getColorType2(ColorModeDetector.toColorVector(image.getPixel(x, y).getColorBuilder())));
                if (colorType == 0)
                    return colorType;
            }
        }
        return colorType;
    }


    /**
     * Treats each byte of the locked data as eight pixels that index palette entry 0 or 1. Only
     * the entries actually used are classified.
     */
    private static int detectIndexedType(com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap image) {
        int colorType = 3;

        byte[][] buffer = new byte[1][];
        // decodeRaw leaves the bits locked; they are released by the unlockBits call at the end.
        BitmapData data = decodeRaw(image, 3, buffer);
        // A byte other than 0xFF contains a 0 bit, so entry 0 is in use. A byte other than 0x00
        // contains a 1 bit, so entry 1 is in use. Both flags start from the first byte only.
        boolean hasW = (buffer[0][0] & 0xff) != 0xFF;
        boolean hasB = (buffer[0][0] & 0xff) != 0x00;

        // When the width is not a multiple of 8, the last byte of a row holds padding bits after
        // the real pixels.
        int residual = data.getWidth() % 8;
        if (residual != 0) {
            // For a width of 10, residual is 2 and the padding byte is index 1; diffMask[1] = 0x3F
            // sets its low six bits, leaving the two real pixels untouched.
            int byteIndex = image.getBounds().getWidth() / 8;
            if (((buffer[0][byteIndex] & 0xff) >> 7) != 0) {
                // Setting the padding bits to 1 keeps them from counting as entry-0 pixels. This
                // is done only when the first pixel of that byte is 1, and only for the first
                // row's final byte.
                byte[] diffMask = {(byte) 0x7F, (byte) 0x3F, (byte) 0x1F, (byte) 0x0F, (byte) 0x07, (byte) 0x03, (byte) 0x01};
                buffer[0][byteIndex] |= diffMask[residual - 1];
            }
        }

        // The row scan runs only while at least one of the entries has not yet been seen, and
        // stops as soon as both have.
        if (!hasW || !hasB) {
            // The row length in bytes is rounded up, so a width of 10 reads 2 bytes per row.
            int width = image.getBounds().getWidth() / 8 + (image.getBounds().getWidth() % 8 != 0 ? 1 : 0);
            for (int j = 0; j < image.getBounds().getHeight() && (!hasW || !hasB); j++) {
                int rowStart = j * data.getStride();
                for (int x = 0; x < width; x++, rowStart++) {
                    hasW = hasW || ((buffer[0][rowStart] & 0xff) != 0xFF);
                    hasB = hasB || (buffer[0][rowStart] != 0x00);
                }
            }
        }

        // Entry 0 is classified only when some pixel uses it, and entry 1 likewise below.
        if (hasW) {
            colorType = ColorModeDetector.minColorType(colorType, ColorModeDetector.getColorType2(ColorModeDetector.toColor(image.getPalette().getEntries()[0])));
        }
        if (hasB) {
            colorType = ColorModeDetector.minColorType(colorType, ColorModeDetector.getColorType2(ColorModeDetector.toColor(image.getPalette().getEntries()[1])));
        }
        // The bits stay locked until here, after the palette reads.
        image.unlockBits(data);
        return colorType;
    }

    /**
     * Treats each byte of the locked data as a palette index, one per pixel. It records which of
     * the 256 indexes occur, then classifies only those palette entries.
     */
    private static int detectPaletteType(com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap image) {
        int colorType = 3;

        byte[][] buffer = new byte[1][];
        BitmapData data = decodeRaw(image, 3, buffer);
        // Flags for each possible byte value; a set flag means that palette index appears in the
        // image.
        boolean[] indexes = new boolean[256];

        for (int j = 0; j < image.getBounds().getHeight(); j++) {
            // Before each row, the loop checks whether all 256 indexes have been seen; if so,
            // further rows cannot add anything and scanning stops.
            boolean bFull = true;
            for (int ii = 0; ii < indexes.length; ii++)
                bFull = bFull && indexes[ii];
            if (bFull) {
                break;
            }

            // Each row starts at j times stride, so padding at the end of a row is never read.
            int rowStart = j * data.getStride();
            for (int i = 0; i < image.getBounds().getWidth(); i++, rowStart++) {
                indexes[(buffer[0][rowStart] & 0xff)] = true;
            }
        }
        image.unlockBits(data);

        // The palette entry is looked up only for flagged indexes, so the palette must have an
        // entry for every index that actually occurs.
        for (int i=0; i<indexes.length; i++) {
            if (indexes[i]) {
                colorType = ColorModeDetector.minColorType(colorType, ColorModeDetector.getColorType2(ColorModeDetector.toColor(image.getPalette().getEntries()[i])));
                if (colorType == 0) {
                    return colorType;
                }
            }
        }

        return colorType;
    }

    /**
     * Locks the full image in the given mode and copies stride times height bytes from scan0 into
     * a new array. The array is passed back through the one-element buffer argument. The returned
     * BitmapData must be passed to unlockBits by the caller.
     */
    private static BitmapData decodeRaw(com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap image, int mode, byte[][] buffer) {
        BitmapData data = image.lockBits(new IntRectangle(0, 0, image.getWidth(), image.getHeight()), mode, image.getPixelFormat());
        // The size uses the stride, so the array also holds any row padding the lock reports.
        buffer[0] = new byte[data.getStride() * image.getHeight()];
        ByteBuffer2.copy(data.getScan0(), buffer[0], 0, buffer[0].length);

        return data;
    }

    /**
     * Reads four bytes per pixel from the locked data and classifies each pixel, folding the
     * results together with minColorType.
     */
    private static int detectRgbaType(com.belvovio.metadata.internal.pdf.internal.drawing.Bitmap image) {
        int colorType = 3;

        byte[][] buffer = new byte[1][];
        BitmapData data = decodeRaw(image, 3, buffer);

        for (int j = 0; j < image.getHeight(); j++) {
            for (int i = 0; i < image.getWidth(); i++) {
                // The pixel offset is the row start plus four bytes per column. For example, pixel
                // (2, 1) with stride 40 starts at byte 48.
                int wi = j * data.getStride() + i * 4;
                // Byte 3 is passed as alpha and bytes 0, 1 and 2 as the next three fromArgb
                // arguments, in that order.
                colorType = ColorModeDetector.minColorType(colorType, ColorModeDetector.getColorType2(Color.fromArgb(buffer[0][wi + 3] & 0xff, buffer[0][wi + 0] & 0xff, buffer[0][wi + 1] & 0xff, buffer[0][wi + 2] & 0xff)));
            }
            // The early stop is checked only after a full row, so the rest of the row that reached
            // 0 is still scanned.
            if (colorType == 0) {
                break;
            }
        }

        image.unlockBits(data);

        return colorType;
    }

    /**
     * Delegates to the dictionary; getFilterType depends on this value.
     */
    PdfReference getResources() {
        return streamDict.getResources();
    }

    /**
     * The order is significant: getFilterType maps each position to its own output code.
     */
    private static final StringSet FILTER_NAMES = new StringSet(
            "DCTDecode",
            "JPXDecode",
            "FlateDecode",
            "CCITTFaxDecode"
    );

    /**
     * Walks every key of the dictionary once and copies the recognised entries into a new
     * ImageInfo. That object is cached, so only the first call reads the dictionary.
     */
    public ImageInfo getInfo() {
        if (info == null) {
            ImageInfo info = new ImageInfo();
            for (String key : this.streamDict.getKeys()) {
                // ColorSpace is handled before the type checks, so whether it is a name,
                // dictionary or reference decides how it is read.
                if ("ColorSpace".equals(key)) {
                    final PdfDictionary value = this.streamDict.get(key);
                    // A plain name is stored through the value's toString form, not through
                    // getValue.
                    if (value.isName()) {
                        info.setColorSpaceName(this.streamDict.get(key).toString());
                    } else if (value.isDictionary()) {
                        // In dictionary form, each entry's value is expected to be an array whose
                        // first item is the color space name.
                        final PdfDictionary3 _dict = value.asDictionary();
                        final Iterator<KeyValuePair<String, PdfDictionary>> iterator = _dict.iterator();
                        while (iterator.hasNext()) {
                            final KeyValuePair<String, PdfDictionary> keyValuePair = iterator.next();
                            final PdfDictionary temp = keyValuePair.getValue();
                            // should be an array whose first item is the color space
                            final FilterArray arr = temp.asArray();
                            if (arr != null) {
                                // The first item is cast directly and its name read; a first item
                                // that is not a name makes asName the deciding call.
                                final PdfDictionary first = (PdfDictionary) arr.getItems().get_Item(0);
                                if (first != null) {
                                    info.setColorSpaceName( first.asName().getValue());
                                }
                            }
                            if (info.getColorSpaceName() != null) break;
                        }
                    }
                    else if (value.isReference()) {
                        // An indirect reference is resolved first; only an array result is read,
                        // using the toString of its first name.
                        final PdfDictionary dictColorSpace = value.asReference().resolve();
                        if (dictColorSpace.isArray() ) {
                            // should be an array whose first item is the color space
                            dictColorSpace.asArray().get(0).asName();
                            info.setColorSpaceName(dictColorSpace.asArray().get(0).asName().toString());
                        }
                    }
                } else if (this.streamDict.get(key).isName()) {
                    // Only these four keys are taken from name values; any other name-valued key
                    // is ignored.
                    if ("Type".equals(key)) {
                        info.setType(this.streamDict.get(key).toString());
                    } else if ("Subtype".equals(key)) {
                        info.setSubtype(this.streamDict.get(key).toString());
                    } else if ("Filter".equals(key)) {
                        info.setFilter(this.streamDict.get(key).toString());
                    } else if ("Name".equals(key)) {
                        info.setName(this.streamDict.get(key).toString());
                    }
                } else if (this.streamDict.get(key).isNumber()) {
                    // These numbers are stored as long and take the place of the -1 default.
                    if ("Length".equals(key)) {
                        info.setLength(this.streamDict.get(key).asNumber().longValue());
                    } else if ("Width".equals(key)) {
                        info.setWidth(this.streamDict.get(key).asNumber().longValue());
                    } else if ("Height".equals(key)) {
                        info.setHeight(this.streamDict.get(key).asNumber().longValue());
                    } else if ("BitsPerComponent".equals(key)) {
                        info.setBitsPerComponent(this.streamDict.get(key).asNumber().longValue());
                    }
                } else if ("DecodeParms".equals(key)) {
                    // A fresh map replaces any earlier one. DecodeParms is only reached when the
                    // value is neither a name nor a number, since those branches come first.
                    info.setDecodeParms(new HashMap<String, String>());
                    // Only name and number values are copied, each converted to its string form;
                    // other value types are skipped.
                    if (this.streamDict.get(key).isDictionary()) {
                        PdfDictionary3 dict = this.streamDict.get(key).asDictionary();
                        if (dict != null) {
                            for (String innerKey : dict.getKeys()) {
                                if (dict.getValue(innerKey).isName()) {
                                    info.getDecodeParms().put(innerKey, dict.getValue(innerKey).asName().toString());
                                } else if (dict.getValue(innerKey).isNumber()) {
                                    info.getDecodeParms().put(innerKey, dict.getValue(innerKey).asNumber().toString());
                                }
                            }
                        }
                    }
                    // The array form merges every item into the same map, so a key found in a
                    // later item overwrites the same key from an earlier one.
                    if (this.streamDict.get(key).isArray()) {
                        final FilterArray filterArray = this.streamDict.get(key).asArray();
                        if (filterArray != null) {
                            final Iterator iterator = filterArray.getItems().iterator();
                            while (iterator.hasNext()) {
                                final PdfDictionary item = (PdfDictionary) iterator.next();
                                // Name items are all stored under the key Name, so only the last
                                // one remains.
                                if (item.isName()) {
                                    final PdfName2 name = item.asName();
                                    info.getDecodeParms().put("Name", name.getValue());
                                } else if (item.isDictionary()) {
                                    final PdfDictionary3 dict = item.asDictionary();
                                    if (dict != null) {
                                        for (String innerKey : dict.getKeys()) {
                                            if (dict.getValue(innerKey).isName()) {
                                                info.getDecodeParms().put(innerKey, dict.getValue(innerKey).asName().toString());
                                            } else if (dict.getValue(innerKey).isNumber()) {
                                                info.getDecodeParms().put(innerKey, dict.getValue(innerKey).asNumber().toString());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The cache is set only after the loop finishes, so an exception during the walk
            // leaves it empty and the next call starts over.
            this.info = info;
        }
        return this.info;
    }


    @Override
    public String toString() {
        // Built from the cached ImageInfo, so it also triggers the first dictionary walk if none
        // has happened yet.
        ImageInfo info = getInfo();
        final StringBuilder sb = new StringBuilder();
        sb.append("XImage{");

        // String fields default to the empty string, so these checks pass even when the key was
        // absent. The long fields use -1 to mean absent.
        if (info.getType() != null) {
            sb.append("Type").append("=").append(info.getType()).append("; ");
        }
        if (info.getSubtype() != null) {
            sb.append("Subtype").append("=").append(info.getSubtype()).append("; ");
        }
        // A length of -1 means no numeric Length entry was found, so the field is left out.
        if (info.getLength() != -1) {
            sb.append("Length").append("=").append(info.getLength()).append("; ");
        }
        if (info.getFilter() != null) {
            sb.append("Filter").append("=").append(info.getFilter()).append("; ");
        }

        if (info.getName() != null) {
            sb.append("Name").append("=").append(info.getName()).append("; ");
        }
        if (info.getBitsPerComponent() != -1) {
            sb.append("BitsPerComponent").append("=").append(info.getBitsPerComponent()).append("; ");
        }
        if (info.getWidth() != -1) {
            sb.append("Width").append("=").append(info.getWidth()).append("; ");
        }
        if (info.getHeight() != -1) {
            sb.append("Height").append("=").append(info.getHeight()).append("; ");
        }
        // The parameter block is added only when a DecodeParms entry was seen, since the map stays
        // null otherwise.
        if (info.getDecodeParms() != null) {
            sb.append("DecodeParms{");
            for (String key : info.getDecodeParms().keySet()) {
                sb.append(key).append("=").append(info.getDecodeParms().get(key)).append("; ");
            }
            // Swaps the trailing separator for a closing brace. For example, "K=-1; " becomes
            // "K=-1}", so the block ends as DecodeParms{K=-1}.
            sb.replace(sb.length() - 2, sb.length(), "}");
        }
        sb.append('}');
        return sb.toString();
    }


    /**
     * Plain holder filled by getInfo; the private constructor means only the enclosing class
     * creates it.
     */
    public static class ImageInfo {

        /**
         * Instances come only from PdfImage.getInfo.
         */
        private ImageInfo() {

        }

        /**
         * Strings start as empty rather than null, so callers cannot use null to tell that a key
         * was missing.
         */
        private String type = "", subtype = "", colorSpaceName = "";
        /**
         * -1 marks a numeric entry that was not present or not a number; toString omits these.
         */
        private long length = -1, bitsPerComponent = -1, width = -1, height = -1;
        private String filter = "", name = "";
        /**
         * Stays null unless the dictionary has a DecodeParms entry; getInfo replaces it with a new
         * map when that entry is read.
         */
        private HashMap<String, String> decodeParms;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSubtype() {
            return subtype;
        }

        public void setSubtype(String subtype) {
            this.subtype = subtype;
        }

        public String getColorSpaceName() {
            return colorSpaceName;
        }

        public void setColorSpaceName(String colorSpaceName) {
            this.colorSpaceName = colorSpaceName;
        }

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getBitsPerComponent() {
            return bitsPerComponent;
        }

        public void setBitsPerComponent(long bitsPerComponent) {
            this.bitsPerComponent = bitsPerComponent;
        }

        public long getWidth() {
            return width;
        }

        public void setWidth(long width) {
            this.width = width;
        }

        public long getHeight() {
            return height;
        }

        public void setHeight(long height) {
            this.height = height;
        }

        public HashMap<String, String> getDecodeParms() {
            return decodeParms;
        }

        public void setDecodeParms(HashMap<String, String> decodeParms) {
            this.decodeParms = decodeParms;
        }
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.jpegio;

import com.belvovio.metadata.internal.c.a.pd.internal.imagetypes.ImageTypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorSpaceConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.DataStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.iosupport.ImageIoSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JfifHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JpegWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.loaders.TiffDecoderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.TiffRasterCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff.TiffOrientationField;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageIO reader for a single JPEG decoded through JpegImage. Input must be a Stream or an
 * ImageInputStream. Parsing happens on the first query and is then cached, so every public query
 * calls loadImage first.
 */
public class JpegReader extends ImageReader {
    private JpegImage jpegImage = null;
    private boolean parsed = false;
    private int imageType = 0;
    private Stream inputStream = null;
    /**
     * Indexed by the IMAGE_TYPE_* constants. Only slots 1 to 11 are read, and slots the static
     * block never fills stay null.
     */
    private static final ImageTypeSpecifier[] imageTypeSpecifiers = new ImageTypeSpecifier[12];

    public JpegReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        inputStream = null;
        jpegImage = null;
        parsed = false;
        if (input instanceof Stream)
            inputStream = (Stream) input;
        else if (input instanceof ImageInputStream) {
            try {
                inputStream = ImageIoSupport.toStream((ImageInputStream) input);
            } catch (IOException e) {
                // A failed conversion becomes null so it surfaces as the IllegalArgumentException
                // below rather than as an IOException.
                inputStream = null;
            }
        }
        if (inputStream == null)
            throw new IllegalArgumentException("Incorrect input type!");
        this.input = input;
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        if (input != null) {
            setInput(input);
        } else {
            inputStream = null;
            jpegImage = null;
            parsed = false;
            this.input = null;
        }
        this.seekForwardOnly = seekForwardOnly;
        this.ignoreMetadata = ignoreMetadata;
    }

    /**
     * Parses the stream once; the parsed flag makes later calls return at once. Missing profiles
     * are filled in before the transform filter is built, and before getImageTypes builds the CMYK
     * type from them.
     */
    private void loadImage() throws IOException {
        if (!parsed) {
            if (inputStream == null)
                throw new IllegalArgumentException("input object was not set");

            DataStreamReader reader = new DataStreamReader(inputStream);
            jpegImage = (JpegImage) new TiffDecoderFactory().load(reader, null);

            if (jpegImage == null)
                throw new IOException("Unable to read jpeg Image");

            // color mode 2: CMYK
            if (jpegImage.getDecoder().getColorMode() == 2) {
                // Defaults are set whenever the mode is CMYK, even with color conversion off, so
                // both profiles are non-null when createCmyk reads them.
                if (jpegImage.getCmykProfile() == null)
                    jpegImage.setCmykProfile(ColorSpaceConstants.getDefaultCmykProfile());

                if (jpegImage.getRgbProfile() == null)
                    jpegImage.setRgbProfile(ColorSpaceConstants.getDefaultRgbProfile());
            }
            // color mode 3: YCCK
            if (jpegImage.getDecoder().getColorMode() == 3)
                jpegImage.setYcckMode(true);

            //Transform filter
            if (isCmyk() || isYcck()) {
                // isCmyk and isYcck also require color conversion to be enabled. Without it no
                // filter is installed and writePixels copies plain RGB.
                JpegWriter writer = (JpegWriter) jpegImage.getWriter();
                jpegImage.setTransformFilter(new JpegTransformFilter(writer, jpegImage.getPixelFormat()));
            }
            // imageType is read by getImageTypes. parsed is set last, so a parse that throws is
            // attempted again on the next call.
            mapColorSpaceType(jpegImage);
            parsed = true;
        }
    }

    /**
     * Returns the number of images, not including thumbnails,
     * available from the source.
     *
     * @param allowSearch not used.
     * @return always <code>1</code>.
     */
    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Parsing here makes a malformed stream fail now instead of on the first read.
        loadImage();
        return 1;
    }

    /**
     * Returns the width in pixels of the given image within the input
     * source.
     *
     * @param imageIndex the index of the image to be queried.
     * @return the width of the image, as an <code>int</code>.
     * @throws IllegalArgumentException if the input source has not been set.
     * @throws IndexOutOfBoundsException
     *                               if the supplied index is negative.
     */
    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        return jpegImage.getWidth();
    }

    /**
     * Returns the height in pixels of the given image within the input
     * source.
     *
     * @param imageIndex the index of the image to be queried.
     * @return the height of the image, as an <code>int</code>.
     * @throws IllegalArgumentException if the input source has not been set.
     * @throws IndexOutOfBoundsException
     *                               if the supplied index is negative.
     */
    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        return jpegImage.getHeight();
    }

    /**
     * Returns an <code>Iterator</code> containing possible
     * image types to which the given image may be decoded, as
     * <code>ImageTypeSpecifier</code>s.
     *
     * @param imageIndex the index of the image to be queried.
     * @return an <code>Iterator</code> containing the suggested
     * image types for decoding the current given image.
     * @throws IllegalArgumentException if the input source has not been set.
     * @throws IndexOutOfBoundsException
     *                               if the supplied index is negative.
     */
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();

        // May be null, because types whose slot is unfilled, such as YCCK_ALPHA, have no
        // specifier.
        ImageTypeSpecifier its = getImageTypeSpecifier(imageType);
        ArrayList<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);

        // ImageReader.getDestination takes the first entry when the param names no type, so the
        // order here picks the destination layout. IMAGE_TYPE_NONE leaves the list empty, and read
        // then fails in getDestination.
        switch (imageType) {
            case JpegConstants.IMAGE_TYPE_GRAY:
                list.add(its);
                list.add(getImageTypeSpecifier(JpegConstants.IMAGE_TYPE_RGB));
                break;

            case JpegConstants.IMAGE_TYPE_RGB:
                list.add(its);
                break;

            case JpegConstants.IMAGE_TYPE_YCBCR:
                list.add(getImageTypeSpecifier(JpegConstants.IMAGE_TYPE_RGB));
                list.add(getImageTypeSpecifier(JpegConstants.IMAGE_TYPE_GRAY));
                if (JpegConstants.ColorSpaces.getPyccSpace() != null) {
                    list.add(getImageTypeSpecifier(JpegConstants.IMAGE_TYPE_RGB_ALPHA));
                }
                break;

            case JpegConstants.IMAGE_TYPE_CMYK:
                // With conversion on, the CMYK type must come first: writePixels then casts the
                // raster to DataBufferByte and writes four bytes per pixel.
                if (isCmyk())
                    list.add(ImageTypeHelper.createCmyk(jpegImage.getCmykProfile(), jpegImage.getRgbProfile()));
                list.add(its);
                break;

            case JpegConstants.IMAGE_TYPE_RGB_ALPHA:
            case JpegConstants.IMAGE_TYPE_YCCK_ALPHA:
                // Color mode 3 maps to YCCK_ALPHA, so this branch serves YCCK input; that slot is
                // unfilled and its stays null.
                if (isYcck())
                    list.add(ImageTypeHelper.createYcck());
                if (its != null) {
                    list.add(its);
                }
                list.add(getImageTypeSpecifier(JpegConstants.IMAGE_TYPE_RGB));
                break;

            case JpegConstants.IMAGE_TYPE_YCCK:
                list.add(its);
                break;

            case JpegConstants.IMAGE_TYPE_GRAY_ALPHA:
                list.add(getImageTypeSpecifier(JpegConstants.IMAGE_TYPE_YCCK));
                break;

            case JpegConstants.IMAGE_TYPE_ARGB:
                if (its != null) {
                    list.add(its);
                }
                break;

            default:
                break;
        }

        return list.iterator();
    }

    /**
     * Returns the stream metadata, which is not supported.
     *
     * @return <code>null</code>.
     * @throws IOException if an I/O error occurs while reading the metadata.
     */
    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    /**
     * Returns an <code>IIOMetadata</code> object containing
     * metadata associated with the given image.
     *
     * @param imageIndex the desired image index.
     * @return an <code>IIOMetadata</code> object.
     * @throws IllegalArgumentException if the input source has not been set.
     * @throws IndexOutOfBoundsException
     *                               if the supplied index is negative.
     */
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        return new JpegMetadata(jpegImage);
    }

    /**
     * Reads the image indexed by <code>imageIndex</code> and
     * returns it as a complete <code>BufferedImage</code>.
     *
     * @param imageIndex the index of the image to be decoded.
     * @param param      an <code>ImageReadParam</code> used to
     *                   select the destination, or <code>null</code>.
     * @return the decoded image, as a
     * <code>BufferedImage</code>.
     * @throws IllegalArgumentException if the input source has not been set.
     * @throws IndexOutOfBoundsException
     *                               if the supplied index is negative.
     * @throws IOException           if an error occurs during reading.
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();

        // These repeat the index check and the cached load; the sizes come from the parsed header.
        int imageWidth = getWidth(imageIndex);
        int imageHeight = getHeight(imageIndex);
        final BufferedImage destination = getDestination(param, getImageTypes(imageIndex), imageWidth, imageHeight);

        int[] pixels = null;
        // 24-bit images are decoded again through AWT. Any exception there falls back to the
        // pixels decoded by JpegImage.
        if (jpegImage.getPixelFormat().getBitsPerPixel() == 24) {
            try {
                // loadImage already consumed the stream, so it is rewound before the whole stream
                // is copied into memory.
                inputStream.setPosition(0L);
                byte[] data = new byte[(int) inputStream.getLength()];
                inputStream.read(data, 0, data.length);
                Image img = Toolkit.getDefaultToolkit().createImage(data);
                // Each block the grabber delivers is written straight into destination at its own
                // offset. grabPixels waits until the image is complete.
                if (!new PixelGrabber(img, 0, 0, -1, -1, false) {
                    @Override
                    public void setPixels(int srcX, int srcY, int srcW, int srcH, ColorModel imageModel,
                                          int[] imgPixels, int imgOffset, int imgScansize) {
                        writePixels(destination, imgPixels, srcX, srcY);
                    }
                }.grabPixels())
                    throw new IOException("AWT decoding did not complete");
                return attachProperties(destination, jpegImage);
            } catch (Exception ignored) {
                pixels = jpegImage.getPixels(jpegImage.getBounds());
            }
        } else {
            pixels = jpegImage.getPixels(jpegImage.getBounds());
        }

        setPixels2(destination, pixels);
        return attachProperties(destination, jpegImage);
    }

    private void setPixels2(BufferedImage destination, int[] pixels) {
        writePixels(destination, pixels, 0, 0);
    }

    /**
     * Copies packed ints into destination starting at pixel (dx, dy). In CMYK or YCCK mode the
     * raster must be byte-backed with four bytes per pixel.
     */
    private void writePixels(BufferedImage destination, int[] pixels, int dx, int dy) {
        int width = destination.getWidth();
        int height = destination.getHeight();
        if (!(isCmyk() || isYcck()))
            TiffRasterCopier.copyPixels(pixels, destination, dx, dy);
        else {
            DataBuffer buffer = destination.getRaster().getDataBuffer();
            byte[] sourceData = ((DataBufferByte) buffer).getData();
            // Byte offset of pixel (dx, dy): with dx 2, dy 1 and width 10 this gives (10 + 2) * 4
            // = 48.
            int dstPos = ((dy * width) + dx) * 4;

            // four inverted bytes per pixel
            for (int i = 0; i < pixels.length; i++) {
                // Bytes go from the high byte down, each stored as 255 minus its value, so
                // 0xFF000000 becomes 0, 255, 255, 255.
                int val = pixels[i];
                sourceData[dstPos++] = (byte) (255 - (val >> 24 & 0xFF));
                sourceData[dstPos++] = (byte) (255 - (val >> 16 & 0xFF));
                sourceData[dstPos++] = (byte) (255 - (val >> 8 & 0xFF));
                sourceData[dstPos++] = (byte) (255 - (val >> 0 & 0xFF));
            }
        }
    }

    /**
     * Attach DPI and PixelFormat metadata to newly created image object
     *
     * @param bi       - An image object.
     * @param jpgImage - Source jpg image containing property data
     * @return The resultant image with added properties.
     */
    private BufferedImage attachProperties(BufferedImage bi, JpegImage jpgImage) {
        float hDpi = getHorizontalDpi(jpgImage);
        float vDpi = getVerticalDpi(jpgImage);

        // A DPI missing on one axis is copied from the other; if both are zero, no dpi keys are
        // added.
        if (hDpi == 0 && vDpi != 0) {
            hDpi = vDpi;
        }
        if (vDpi == 0 && hDpi != 0) {
            vDpi = hDpi;
        }

        Hashtable<String, Object> properties = new Hashtable<>();
        if (hDpi * vDpi != 0) {
            properties.put("dpiX", hDpi);
            properties.put("dpiY", vDpi);
        }

        if (isCmyk() || isYcck()) {
            properties.put("pixelFormat", 8207);
        }

        // getPropertyNames returns null when the image has none. Existing properties are copied
        // after the new ones and win on equal keys.
        if (null != bi.getPropertyNames()) {
            for (String name : bi.getPropertyNames()) {
                properties.put(name, bi.getProperty(name));
            }
        }

        // With nothing to add the image is returned unchanged; otherwise a new BufferedImage wraps
        // the same raster and color model.
        if (properties.isEmpty())
            return bi;

        return new BufferedImage(bi.getColorModel(), bi.getRaster(), bi.isAlphaPremultiplied(), properties);
    }

    /**
     * Check that the image index is not negative
     *
     * @param imageIndex - An image index.
     */
    private void checkImageIndex(int imageIndex) {
        // Only negative indexes are rejected; any other index reads the same single image.
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    private ImageTypeSpecifier getImageTypeSpecifier(int type) {
        ImageTypeSpecifier its = null;
        // Bounds of the 12-slot table. Type 0 and CMYK_ALPHA at 12 yield null, like unfilled
        // slots.
        if (type > 0 && type < 12) {
            its = imageTypeSpecifiers[type];
        }
        return its;
    }

    /**
     * Decoder modes 0 to 4 map to gray, YCbCr, CMYK, YCCK_ALPHA and RGB. Any other mode gives
     * IMAGE_TYPE_NONE, which leaves getImageTypes empty.
     */
    private void mapColorSpaceType(JpegImage jpegImage) {
        switch (jpegImage.getDecoder().getColorMode()) {
            case 0:
                imageType = JpegConstants.IMAGE_TYPE_GRAY;
                break;

            case 1:
                imageType = JpegConstants.IMAGE_TYPE_YCBCR;
                break;

            case 2:
                imageType = JpegConstants.IMAGE_TYPE_CMYK;
                break;

            case 3:
                imageType = JpegConstants.IMAGE_TYPE_YCCK_ALPHA;
                break;

            case 4:
                imageType = JpegConstants.IMAGE_TYPE_RGB;
                break;

            default:
                imageType = JpegConstants.IMAGE_TYPE_NONE;
                break;
        }
    }

    /**
     * read x- dpi value
     *
     * @param jpegImage
     * @return
     */
    private float getHorizontalDpi(JpegImage jpegImage) {
        // EXIF resolution wins over JFIF density, but only when both X and Y are present and the
        // unit is inches (2) or centimetres (3); other units fall through to JFIF. Centimetre
        // values are scaled by 2.54, so 118 per cm gives about 299.7 dpi.
        TiffOrientationField tiffExifDir = jpegImage.getExifData();

        if (tiffExifDir != null && tiffExifDir.getXResolution() != null && jpegImage.getExifData().getYResolution() != null) {
            float dpiX = jpegImage.getExifData().getXResolution().getValue();
            if (tiffExifDir.getResolutionUnit() == 2) {
                return dpiX;
            }
            if (tiffExifDir.getResolutionUnit() == 3) {
                return dpiX * 2.54F;
            }
        }

        JfifHeader jfif = jpegImage.getJfif();
        // JFIF unit 1 is dots per inch and 2 is dots per cm. Unit 0, or no JFIF header, gives 0,
        // which attachProperties treats as unknown.
        if (jfif != null) {
            float x_density = jfif.getXDensity();
            if (jfif.getDensityUnits() == 1) {
                return x_density;
            }
            if (jfif.getDensityUnits() == 2) {
                return x_density * 2.54F;
            }
        }

        return 0;
    }

    /**
     * read y- dpi value
     *
     * @param jpegImage
     * @return
     */
    private float getVerticalDpi(JpegImage jpegImage) {
        // Same rules as getHorizontalDpi, applied to the Y values.
        TiffOrientationField tiffExifDir = jpegImage.getExifData();

        if (tiffExifDir != null && tiffExifDir.getXResolution() != null && jpegImage.getExifData().getYResolution() != null) {
            float dpiY = jpegImage.getExifData().getYResolution().getValue();
            if (tiffExifDir.getResolutionUnit() == 2) {
                return dpiY;
            }
            if (tiffExifDir.getResolutionUnit() == 3) {
                return dpiY * 2.54F;
            }
        }
        JfifHeader jfif = jpegImage.getJfif();
        if (jfif != null) {
            float y_density = jfif.getYDensity();
            if (jfif.getDensityUnits() == 1) {
                return y_density;
            }
            if (jfif.getDensityUnits() == 2) {
                return y_density * 2.54F;
            }
        }

        return 0;
    }

    /**
     * Mode 2 alone is not enough; conversion must also be enabled. This flag gates the filter, the
     * CMYK image type and the byte path in writePixels.
     */
    private boolean isCmyk() {
        return ImageIoSupport.isColorConversionEnabled() && jpegImage.getDecoder().getColorMode() == 2;
    }

    private boolean isYcck() {
        return ImageIoSupport.isColorConversionEnabled() && jpegImage.getDecoder().getColorMode() == 3;
    }

    static {
        // Slots are filled by IMAGE_TYPE_* index. The PYCC-based RGB_ALPHA and ARGB slots stay
        // null when the platform lacks that space, and getImageTypes checks for that.
        imageTypeSpecifiers[JpegConstants.IMAGE_TYPE_GRAY] = ImageTypeHelper.createGrayscale(8);

        imageTypeSpecifiers[JpegConstants.IMAGE_TYPE_RGB] =
                ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);

        imageTypeSpecifiers[JpegConstants.IMAGE_TYPE_YCCK] =
                ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);

        // Used for CMYK only when conversion is off, where writePixels copies the pixels as RGB.
        imageTypeSpecifiers[JpegConstants.IMAGE_TYPE_CMYK] =
                ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB);

        if (JpegConstants.ColorSpaces.getPyccSpace() != null) {
            // BAND_OFFSETS[2] gives three bands without alpha; BAND_OFFSETS[3] gives four bands
            // with alpha.
            imageTypeSpecifiers[JpegConstants.IMAGE_TYPE_RGB_ALPHA] =
                    ImageTypeSpecifier.createInterleaved(JpegConstants.ColorSpaces.getPyccSpace(),
                            JpegConstants.BAND_OFFSETS[2], DataBuffer.TYPE_BYTE, false, false);

            imageTypeSpecifiers[JpegConstants.IMAGE_TYPE_ARGB] =
                    ImageTypeSpecifier.createInterleaved(JpegConstants.ColorSpaces.getPyccSpace(),
                            JpegConstants.BAND_OFFSETS[3], DataBuffer.TYPE_BYTE, true, false);
        }
    }
}

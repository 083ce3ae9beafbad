/*
 * Exposes the internal JPEG loader as a javax.imageio ImageReader for a single image. setInput
 * accepts an OutputTarget or an ImageInputStream and discards any earlier image. Every query
 * method then calls init, which loads the JpegImage once, forces quality to 100, and prepares
 * tables or YCC handling according to the color type. read picks a destination from getImageTypes
 * and renders into it through a JpegImageEncoder. It then reapplies the image's default settings
 * and rebuilds the result with dpi and pixel-format properties taken from EXIF or JFIF density.
 */
package com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.jpeg;

import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.PixelFormat3;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.StreamHandle;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.DefaultProfiles;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.exif.ExifData2;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JfifHeader;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDecoder;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.loaders.JpegLoader;
import com.belvovio.metadata.internal.codecs.compat.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.codecs.compat.ms.System.IO.OutputTarget;
import com.belvovio.metadata.internal.codecs.compat.ms.System.StringHelper;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.Imaging.ImagingSupport;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.awt.colormodel.ColorModelFactory;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * JPEG codec implementation.
 */
public class JpegImageReader extends ImageReader {
    /**
     * Set only by the setInput methods. init loads from it once, and the loaded image stays in use
     * until the input changes.
     */
    private OutputTarget input = null; // IO stream for image reading
    private JpegImage image = null;    // JPEG image object
    /**
     * This flag and image are both cleared on every input change, so a new input is loaded afresh
     * on the next query.
     */
    private boolean inited = false;    // flag for indication whether the JPEG image object is initialized

    /**
     * Creates a <code>JpegImageReader</code>.
     *
     * @param originatingProvider The <code>ImageReaderSpi</code> that is
     *                            invoking this constructor.
     */
    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInput(Object input) {
        inited = false;
        image = null;
        this.input = null;
        // An ImageInputStream is wrapped into an OutputTarget. If wrapping throws IOException, or
        // the input is any other type, the fields stay cleared and IllegalArgumentException is
        // thrown.
        if (input instanceof OutputTarget) {
            this.input = (OutputTarget) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.input = ImagingSupport.wrapInput((ImageInputStream) input);
            } catch (IOException e) {
                this.input = null;
            }
        }
        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    /**
     * Only the input object is used, and the two flags have no effect. Null is handled here
     * because setInput(Object) would reject it.
     */
    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // reset() passes null to clear the input.
        if (input != null) {
            setInput(input);
        } else {
            this.input = null;
            this.inited = false;
            this.image = null;
        }
    }

    /**
     * Initializes an <code>JpegImage</code> object.
     *
     * @throws IOException
     */
    private void init() throws IOException {
        // Loading happens at most once per input, and whichever public query runs first triggers
        // it. If loading throws, inited stays false, so the next call tries again.
        if (!inited) {
            if (input == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            StreamHandle streamHandle = new StreamHandle(input);
            // A null result becomes an IOException. A loader result that is not a JpegImage fails
            // the cast with ClassCastException.
            image = (JpegImage) new JpegLoader().load(streamHandle, null);

            if (image == null) {
                throw new IOException("Unable to read jpeg Image");
            }

            image.getImageOptions().setQuality(100);
            // For color type 2, missing primary and secondary tables are filled from
            // DefaultProfiles. This gives getImageTypes non-null tables for its indexed model.
            if (image.getImageOptions().getColorType() == 2) {
                if (image.getPrimaryTable() == null)
                    image.setPrimaryTable(DefaultProfiles.getPrimaryProfile());
                if (image.getSecondaryTable() == null)
                    image.setSecondaryTable(DefaultProfiles.getSecondaryProfile());
            }

            // Color type 3 turns on the image's YCC transform before any rendering.
            if (image.getImageOptions().getColorType() == 3) {
                image.setYccTransform(true);
            }
            inited = true;
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        init();
        // One image is reported whether or not search is allowed. init still runs, so an
        // unreadable input fails here.
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        // checkImageIndex rejects only negative indices, so any positive index reads the same
        // single image.
        checkImageIndex(imageIndex);
        init();
        return image.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        init();
        return image.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        init();
        List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        // One specifier is returned for each color type. Type 0 gives 8-bit gray, and types 1 and
        // 4 give 3-byte BGR. Types 2 and 3 use their own models only when ImagingSupport is
        // supported and fall back to 3-byte BGR otherwise. Any other type throws
        // ArgumentException2.
        switch (image.getImageOptions().getColorType()) {
            case 0: {
                list.add(ColorModelFactory.createGrayscale(8));
                break;
            }
            case 1: {
                list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            }
            case 2: {
                if (isRgbJpeg()) {
                    list.add(ColorModelFactory.createIndexed(image.getPrimaryTable(), image.getSecondaryTable()));
                } else {
                    list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            }
            case 3: {
                if (isYccJpeg()) {
                    list.add(ColorModelFactory.createYcc());
                } else {
                    list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            }
            case 4: {
                list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            }
            default: {
                throw new ArgumentException2(StringHelper.format("Jpeg Compression {0} is not supported", image.getImageOptions().getColorType()));
            }
        }
        return list.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // JFIF metadata info is included into image metadata!
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        init();
        // The metadata wraps the loaded JpegImage itself. JpegImageWriter reuses a JpegImage
        // carried in BlobFunction metadata when it writes.
        return new BlobFunction(image);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        init();
        BufferedImage bufferedImage = null;
        // getDestination uses the param's destination or destination type when one is set.
        // Otherwise it creates an image from the first specifier, sized to the full width and
        // height.
        bufferedImage = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));
        // Types 2 and 3 with ImagingSupport keep the image's own pixel format. Every other case
        // decodes to 24-bit RGB to fill the 3-byte BGR destination.
        if (isRgbJpeg() || isYccJpeg()) {
            image.render(new JpegImageEncoder((JpegDecoder) image.getDecoder(), image.getPixelFormat(), bufferedImage));
        } else {
            image.render(new JpegImageEncoder((JpegDecoder) image.getDecoder(), PixelFormat3.createRgb24Bpp(), bufferedImage));
        }
        image.applySettings(image.getDefaultSettings());

        bufferedImage = applyDensityMetadata(bufferedImage, image);
        return bufferedImage;
    }

    private BufferedImage applyDensityMetadata(BufferedImage bufferedImage, JpegImage image) {
        float horizontalDPI = getHorizontalDpi(image);
        float verticalDPI = getVerticalDpi(image);
        // A missing axis copies the other; for example, horizontal 0 and vertical 300 become 300
        // and 300. The product test below then stores dpi only when both values are non-zero.
        if (horizontalDPI == 0 && verticalDPI != 0) {
            horizontalDPI = verticalDPI;
        }
        if (verticalDPI == 0 && horizontalDPI != 0) {
            verticalDPI = horizontalDPI;
        }
        Hashtable properties = new Hashtable();
        if (horizontalDPI * verticalDPI != 0) {
            properties.put("dpiX", horizontalDPI);
            properties.put("dpiY", verticalDPI);
        }
        // Types 2 and 3 with ImagingSupport also carry the fixed pixelFormat property 0x200F.
        if (isRgbJpeg() || isYccJpeg()) {
            properties.put("pixelFormat", 0x200F);
        }
        // Existing properties are copied after the computed ones, so a property of the same name
        // already on the image overrides dpiX, dpiY or pixelFormat.
        if (bufferedImage.getPropertyNames() != null) {
            for (String property : bufferedImage.getPropertyNames()) {
                properties.put(property, bufferedImage.getProperty(property));
            }
        }
        // With nothing to add, the image is returned as it is. Otherwise a new BufferedImage
        // shares the same color model and raster, because BufferedImage takes properties only
        // through its constructor.
        if (properties.isEmpty()) {
            return bufferedImage;
        }
        return new BufferedImage(bufferedImage.getColorModel(), bufferedImage.getRaster(), bufferedImage.isAlphaPremultiplied(), properties);
    }

    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    /**
     * EXIF takes priority over JFIF. EXIF is used only when both X and Y resolutions exist and the
     * unit is 2 or 3; any other unit falls through to JFIF. Centimetre values are converted by
     * multiplying by 2.54, so 100 per cm gives 254 dpi. Returns 0 when neither source gives a
     * value.
     */
    private float getHorizontalDpi(JpegImage image) {
        ExifData2 exif = image.getExif();
        if (exif != null && exif.getXResolution() != null
                && image.getExif().getYResolution() != null) {
            float horizontalDPI = image.getExif().getXResolution().getValue();
            // EXIF resolution unit: 2 is inches, 3 is centimeters
            if (exif.getResolutionUnit() == 2) {
                return horizontalDPI;
            } else if (exif.getResolutionUnit() == 3) {
                horizontalDPI *= 2.54F;
                return horizontalDPI;
            }
        }

        JfifHeader jfif = image.getJfif();
        if (jfif != null) {
            float horizontalDPI = jfif.getXDensity();
            // JFIF density unit: 1 is dots per inch, 2 is dots per centimeter
            if (jfif.getDensityUnits() == 1) {
                return horizontalDPI;
            } else if (jfif.getDensityUnits() == 2) {
                horizontalDPI *= 2.54F;
                return horizontalDPI;
            }
        }

        return 0;
    }

    /**
     * Mirrors getHorizontalDpi for the Y resolution and Y density, so both axes fall back through
     * the same sources under the same conditions.
     */
    private float getVerticalDpi(JpegImage image) {
        ExifData2 exif = image.getExif();
        if (exif != null && exif.getXResolution() != null
                && image.getExif().getYResolution() != null) {
            float verticalDPI = image.getExif().getYResolution().getValue();
            // EXIF resolution unit: 2 is inches, 3 is centimeters
            if (exif.getResolutionUnit() == 2) {
                return verticalDPI;
            } else if (exif.getResolutionUnit() == 3) {
                verticalDPI *= 2.54F;
                return verticalDPI;
            }
        }

        JfifHeader jfif = image.getJfif();
        if (jfif != null) {
            float verticalDPI = jfif.getYDensity();
            // JFIF density unit: 1 is dots per inch, 2 is dots per centimeter
            if (jfif.getDensityUnits() == 1) {
                return verticalDPI;
            } else if (jfif.getDensityUnits() == 2) {
                verticalDPI *= 2.54F;
                return verticalDPI;
            }
        }

        return 0;
    }

    /**
     * Both tests require ImagingSupport.isSupported(). Without it, color types 2 and 3 are treated
     * like the 3-byte BGR types in getImageTypes, read and applyDensityMetadata.
     */
    private boolean isRgbJpeg() {
        return ImagingSupport.isSupported() && image.getImageOptions().getColorType() == 2;
    }

    private boolean isYccJpeg() {
        return ImagingSupport.isSupported() && image.getImageOptions().getColorType() == 3;
    }
}

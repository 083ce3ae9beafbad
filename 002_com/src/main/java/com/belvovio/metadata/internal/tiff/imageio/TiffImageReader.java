/*
 * Adapts the TIFF loader to the ImageIO ImageReader API. setInput takes a ByteStream or converts
 * an ImageInputStream and clears all loaded state. The first query then loads the TIFF through
 * TiffImageLoader, and width, height, types, metadata and read all index into that one frame
 * array. Image types are cached per frame index until the next setInput. read fills a destination
 * chosen from the param and the frame's type, either by copying ints into bytes for frames the
 * YCbCr check selects or through BufferedImageHelper, then attaches resolution and format
 * properties.
 */
package com.belvovio.metadata.internal.tiff.imageio;

import com.belvovio.metadata.internal.imaging.api.engine.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.imaging.api.engine.system.io.ByteStream;
import com.belvovio.metadata.internal.imageio.BufferedImageConverter;
import com.belvovio.metadata.internal.imaging.api.engine.internal.bufferedimages.BufferedImageHelper;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.TiffFrame;
import com.belvovio.metadata.internal.imaging.api.engine.internal.tiff.TiffFrameLoader;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.TiffImage;
import com.belvovio.metadata.internal.imaging.api.engine.internal.tiffloader.TiffImageLoader;
import com.belvovio.metadata.internal.tiff.options.TiffOptions;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class TiffImageReader extends ImageReader {
    private ByteStream input = null;
    private boolean headerRead = false;

    private TiffImage tiffImage = null;
    private int imageCount = 0;
    private boolean skipPixelDecoding = false;

    private Map<Integer, List<ImageTypeSpecifier>> typeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    public TiffImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Reset before taking the new input, so the next query reloads the TIFF and rebuilds type
        // lists instead of serving the previous source's frames.
        headerRead = false;
        typeCache.clear();
        if (input instanceof ByteStream) {
            this.input = (ByteStream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.input = BufferedImageConverter.toByteStream((ImageInputStream) input);
            } catch (IOException e) {
                // A failed conversion leaves no input, which the check below turns into
                // IllegalArgumentException.
                this.input = null;
            }
        }

        if (this.input == null)
            throw new IllegalArgumentException("Incorrect input type!");
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        readHeader();

        // allowSearch is ignored; the count comes from the loaded frame array.
        return tiffImage.getFrames().length;
    }

    /**
     * Loads the TIFF lazily on the first query and caches the frame count. Later calls do nothing
     * until setInput is called again.
     */
    private void readHeader() throws IOException {
        if (!headerRead) {
            if (input == null)
                throw new IllegalArgumentException("input object was not set");

            tiffImage = TiffImageLoader.load(input);
            if (tiffImage == null)
                throw new IOException("Unable to read tiff Image");

            imageCount = tiffImage.getFrames().length;
            headerRead = true;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        readHeader();
        checkImageIndex(imageIndex, false);

        return tiffImage.getFrames()[imageIndex].getWidth();
    }

    private void checkImageIndex(int imageIndex, boolean allowEnd) {
        // Rejects negative indexes, and indexes past the last frame unless allowEnd is set; with 3
        // frames, index 3 passes only when allowEnd is true.
        if (imageIndex < 0 || (imageIndex > imageCount - 1 && !allowEnd))
            throw new IndexOutOfBoundsException("imageIndex < 0");
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        readHeader();
        checkImageIndex(imageIndex, false);

        return tiffImage.getFrames()[imageIndex].getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        List<ImageTypeSpecifier> specifierList;

        readHeader();
        checkImageIndex(imageIndex, false);

        Integer tiffImageIndex = imageIndex;
        // Each frame's list is built once and reused; it holds the builder's single specifier,
        // which can be null for layouts the builder does not map.
        if (typeCache.containsKey(tiffImageIndex)) {
            specifierList = typeCache.get(tiffImageIndex);
        } else {
            specifierList = new ArrayList<ImageTypeSpecifier>(1);
            readHeader();

            TiffOptions options = tiffImage.getFrames()[imageIndex].getOptions();

            ImageTypeSpecifier type = new TiffImageTypeBuilder(options).createImageType();
            specifierList.add(type);
            typeCache.put(tiffImageIndex, specifierList);
        }

        return specifierList.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        readHeader();
        checkImageIndex(imageIndex, false);

        return new TiffImageMetadata(tiffImage, imageIndex);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        readHeader();
        // allowEnd is true here, so an index equal to or beyond the frame count reaches the check
        // below and returns null instead of throwing.
        checkImageIndex(imageIndex, true);

        if (imageIndex >= imageCount)
            return null;

        TiffFrame frame = tiffImage.getFrames()[imageIndex];
        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);
        // getDestination, inherited from ImageReader, picks or creates the target image from the
        // param and this frame's type list.
        BufferedImage dest = getDestination(param, getImageTypes(imageIndex), width, height);
        if (!skipPixelDecoding) {
            if (isYcbcrFrame(frame)) {
                try {
                    // switch the buffering mode while the pixels are decoded
                    ((TiffFrameLoader) frame.getLoader()).getReader().setBufferingMode(-1);
                    int[] rgb = frame.readPixels(new Rectangle2(0, 0, width, height));

                    // copy each decoded int as four bytes into the destination raster
                    byte[] imgData = ((DataBufferByte) dest.getRaster().getDataBuffer()).getData();
                    int i = 0;
                    int k = 0;
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int c = rgb[i++];
                            imgData[k++] = (byte) ((c >> 24) & 0xff);
                            imgData[k++] = (byte) ((c >> 16) & 0xff);
                            imgData[k++] = (byte) ((c >> 8) & 0xff);
                            imgData[k++] = (byte) ((c >> 0) & 0xff);
                        }
                    }
                } finally {
                    ((TiffFrameLoader) frame.getLoader()).getReader().setBufferingMode(5);
                }
            } else {
                BufferedImageHelper.setPixels(frame.readPixels(new Rectangle2(0, 0, width, height)), dest);
            }
        }

        return withResolution(dest, frame);
    }

    private boolean isYcbcrFrame(TiffFrame frame) {
        // True only when the converter's YCbCr decoding switch is on and the frame's photometric
        // value is 5; read and withResolution both call it, so the pixel path and the pixelFormat
        // property agree.
        return (BufferedImageConverter.isYcbcrDecodingEnabled() && frame.getOptions().getPhotometric() == 5);
    }

    private BufferedImage withResolution(BufferedImage bufferedImage, TiffFrame frame) {
        float dpiX = getHorizontalDpi(frame.getOptions());
        float dpiY = getVerticalDpi(frame.getOptions());

        // A missing axis borrows the other: X 0 and Y 300 become 300 and 300. When both are 0 the
        // product is 0 and no dpi is stored.
        if (dpiX == 0 && dpiY != 0) dpiX = dpiY;
        if (dpiY == 0 && dpiX != 0) dpiY = dpiX;

        Hashtable<Object, Object> properties = new Hashtable<Object, Object>();
        if (dpiX * dpiY != 0) {
            properties.put("dpiX", dpiX);
            properties.put("dpiY", dpiY);
        }

        if (isYcbcrFrame(frame)) {
            properties.put("pixelFormat", 0x200f);
        }

        // The image's own properties are copied after the new ones, so an existing key of the same
        // name replaces dpiX, dpiY or pixelFormat.
        if (bufferedImage.getPropertyNames() != null) {
            for (String key : bufferedImage.getPropertyNames()) {
                properties.put(key, bufferedImage.getProperty(key));
            }
        }

        // With nothing to attach, the original image is returned; otherwise a new BufferedImage is
        // built on the same raster and color model to carry the properties.
        if (properties.isEmpty())
            return bufferedImage;

        return new BufferedImage(bufferedImage.getColorModel(), bufferedImage.getRaster(), bufferedImage.isAlphaPremultiplied(), properties);
    }

    private float getHorizontalDpi(TiffOptions infoEx) {
        // A missing resolution or a zero denominator gives 0, which withResolution reads as no
        // value for this axis.
        if (infoEx.getXResolution() != null && infoEx.getXResolution().getDenominator() != 0)
            return infoEx.getXResolution().toFloat();

        return 0;
    }

    private float getVerticalDpi(TiffOptions infoEx) {
        if (infoEx.getYResolution() != null && infoEx.getYResolution().getDenominator() != 0)
            return infoEx.getYResolution().toFloat();

        return 0;
    }
}

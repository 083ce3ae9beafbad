/*
 * Decodes TIFF pages into BufferedImage objects through the javax.imageio reader interface.
 * setInput stores a Stream2 and clears all cached state. The first later query calls
 * ensureInitialized, which parses the stream once with TiffParser and keeps the page count. Size,
 * type and metadata queries then read the parsed pages. read sizes a destination from
 * getImageTypes, fills it either by unpacking CMYK bytes directly or through ImageRowPalette, and
 * then attaches resolution properties. Input must be set before any other call.
 */
package com.belvovio.metadata.internal.tiff3;

import com.belvovio.metadata.internal.core.api.imaging.internal.tiffinfo.ImageInfo;
import com.belvovio.metadata.internal.core.api.imaging.internal.tiffmodel.TiffImageData;
import com.belvovio.metadata.internal.core.api.imaging.internal.tiffmodel.TiffPage;
import com.belvovio.metadata.internal.core.api.imaging.internal.tiffmodel.TiffFile;
import com.belvovio.metadata.internal.core.api.imaging.internal.parsing.TiffParser;
import com.belvovio.metadata.internal.core.api.imaging.internal.rendering.ImageRowPalette;
import com.belvovio.metadata.internal.core.api.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.c.a.i.internal.imageio.ColorMath;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;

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

public class TiffImageReader extends ImageReader
{
    /**
     * Parsed source; stays null until setInput accepts a Stream2 or a convertible
     * ImageInputStream.
     */
    private Stream2 imageInput = null;
    /**
     * Set only after a successful parse, so a failed parse is tried again on the next query.
     */
    private boolean initialized = false;
    private TiffFile tiffFile = null;
    private int imageCount = 0;
    /**
     * When true, read returns the sized destination with resolution properties but writes no
     * pixels into it.
     */
    private boolean skipRaster = false;
    /**
     * Holds a one-element specifier list per page index, built on first request; setInput clears
     * it so a new source never reuses old types.
     */
    private Map<Integer, List<ImageTypeSpecifier>> typeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    public TiffImageReader(ImageReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
    {
        // Null goes only to the superclass. Any other value goes through setInput(Object), which
        // resets the parsed state, and the two flags are not passed on.
        if (input == null)
        {
            super.setInput(null, seekForwardOnly, ignoreMetadata);
            return;
        }
        setInput(input);
    }

    @Override
    public void setInput(Object input)
    {
        // Every cached value is reset before the type check, so even a rejected input leaves the
        // reader unparsed.
        this.imageInput = null;
        this.initialized = false;
        this.tiffFile = null;
        this.imageCount = 0;
        this.typeCache.clear();
        if (input instanceof Stream2)
            this.imageInput = (Stream2)input;
        else if (input instanceof ImageInputStream)
        {
            try
            {
                // A stream that cannot be converted is handled like an unsupported type and ends
                // in the IllegalArgumentException below.
                this.imageInput = ColorMath.toStream((ImageInputStream)input);
            }
            catch (IOException ex)
            {
                this.imageInput = null;
            }
        }

        if (this.imageInput == null)
            throw new IllegalArgumentException("Incorrect input type!");
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException
    {
        // allowSearch is not consulted, because one parse yields the full page count.
        this.ensureInitialized();

        return this.tiffFile.getPages().length;
    }

    private void ensureInitialized() throws IOException
    {
        if (!this.initialized)
        {
            if (this.imageInput == null)
                throw new IllegalArgumentException("input object was not set");

            // Parsing happens here once per input; a null result becomes an IOException and
            // initialized stays false.
            this.tiffFile = TiffParser.parse(this.imageInput);
            if (this.tiffFile == null)
                throw new IOException("Unable to read tiff Image");
            this.imageCount = this.tiffFile.getPages().length;
            this.initialized = true;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException
    {
        this.ensureInitialized();
        checkIndex(imageIndex, false);
        return this.tiffFile.getPages()[imageIndex].getWidth();
    }

    /**
     * With forReading false, any index outside 0..imageCount-1 throws; with forReading true, only
     * negatives throw, so read answers an index past the end with null. With three pages,
     * getWidth(3) throws while read(3, param) returns null.
     */
    private void checkIndex(int imageIndex, boolean forReading)
    {
        if (imageIndex < 0 || (imageIndex > (this.imageCount - 1) && !forReading))
            throw new IndexOutOfBoundsException("imageIndex < 0");
    }

    @Override
    public int getHeight(int imageIndex) throws IOException
    {
        this.ensureInitialized();
        checkIndex(imageIndex, false);
        return this.tiffFile.getPages()[imageIndex].getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        this.ensureInitialized();
        checkIndex(imageIndex, false);
        Integer key = imageIndex;
        List<ImageTypeSpecifier> imageTypes;
        // Built once per index; later calls return a fresh iterator over the cached list.
        if (this.typeCache.containsKey(key))
            imageTypes = this.typeCache.get(key);
        else
        {
            imageTypes = new ArrayList<ImageTypeSpecifier>(1);
            this.ensureInitialized();
            ImageInfo pageInfo = this.tiffFile.getPages()[imageIndex].getInfo();

            // Only one specifier is offered per page, and it is null when TiffTypeSpecifierBuilder
            // finds no layout for the page.
            imageTypes.add(new TiffTypeSpecifierBuilder(pageInfo).createTypeSpecifier());
            this.typeCache.put(key, imageTypes);
        }

        return imageTypes.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException
    {
        // No stream-level metadata is offered, so callers always get null.
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException
    {
        this.ensureInitialized();
        checkIndex(imageIndex, false);
        // Each call builds a new read-only wrapper over the shared parsed file and this index.
        return new TiffMetadata(this.tiffFile, imageIndex);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
    {
        this.ensureInitialized();
        // Only negative indexes throw here; an index past the last page reaches the null return
        // below.
        checkIndex(imageIndex, true);
        if (imageIndex >= this.imageCount)
            return null;

        TiffPage page = this.tiffFile.getPages()[imageIndex];

        int width = this.getWidth(imageIndex);
        int height = this.getHeight(imageIndex);

        // getDestination takes the param's destination or image type when one is set, and
        // otherwise the first specifier from getImageTypes. The pixels below always cover the
        // whole page from (0,0), not a source region.
        BufferedImage dst = getDestination(param, getImageTypes(imageIndex), width, height);

        if (!this.skipRaster)
        {
            if (isCmyk(page))
            {
                // The lock mode is switched to -1 for this read, and the finally block sets it to
                // 5 even when reading or the buffer cast fails.
                try
                {
                    ((TiffImageData) page.getSource()).getLockControl().setMode(-1);

                    // One int per pixel in row order, width times height values.
                    int[] args = page.readPixels(new ArrayEntry(0, 0, width, height));
                    // The cast fails unless the destination is backed by a byte buffer, which must
                    // hold four bytes per pixel.
                    byte[] cmykBuffer = ((DataBufferByte) dst.getRaster().getDataBuffer()).getData();

                    int j = 0;
                    int k = 0;
                    for (int i = 0; i < height; i++)
                    {
                        for (int l = 0; l < width; l++)
                        {
                            // Each int is split from its high byte down, so 0x11223344 becomes
                            // 0x11, 0x22, 0x33, 0x44. k advances four per pixel, so a 2x2 page
                            // fills 16 bytes.
                            int iRgb = args[j++];
                            cmykBuffer[k++] = (byte) (0xFF & iRgb >> 24);
                            cmykBuffer[k++] = (byte) (0xFF & iRgb >> 16);
                            cmykBuffer[k++] = (byte) (0xFF & iRgb >> 8);
                            cmykBuffer[k++] = (byte) (0xFF & iRgb >> 0);
                        }
                    }
                }
                finally
                {
                    ((TiffImageData) page.getSource()).getLockControl().setMode(5);
                }
            }
            else
                ImageRowPalette.writeToImage(page.readPixels(new ArrayEntry(0, 0, width, height)), dst);
        }

        return applyResolution(dst, page);
    }

    private boolean isCmyk(TiffPage page)
    {
        // photometric interpretation 5 is separated (CMYK)
        return ColorMath.supportsCmyk() && page.getInfo().getPhotometric() == 5;
    }

    /**
     * If only one axis has a resolution it is copied to the other, so X 300 with Y 0 gives 300 for
     * both. When both are 0, no dpi entries are added.
     */
    private BufferedImage applyResolution(BufferedImage dst, TiffPage page)
    {
        float dpiX = getHorizontalDpi(page.getInfo());
        float dpiY = getVerticalDpi(page.getInfo());
        if (dpiX == 0 && dpiY != 0)
            dpiX = dpiY;
        if (dpiY == 0 && dpiX != 0)
            dpiY = dpiX;

        Hashtable<String, Object> properties = new Hashtable<>();
        if (dpiX * dpiY != 0)
        {
            properties.put("dpiX", dpiX);
            properties.put("dpiY", dpiY);
        }
        // The pixelFormat entry marks only pages that took the CMYK path in read.
        if (isCmyk(page))
            properties.put("pixelFormat", 8207);

        // Properties already on the destination are copied last, so they replace computed entries
        // with the same key.
        if (dst.getPropertyNames() != null)
        {
            for (String key : dst.getPropertyNames())
                properties.put(key, dst.getProperty(key));
        }

        // With nothing to attach, the original image is returned. Otherwise the new BufferedImage
        // shares the raster and color model, so no pixel data is copied.
        if (properties.isEmpty())
            return dst;

        return new BufferedImage(dst.getColorModel(), dst.getRaster(), dst.isAlphaPremultiplied(), properties);
    }

    /**
     * A missing resolution, or one with a zero numerator, gives 0, which applyResolution reads as
     * absent; getVerticalDpi uses the same rule.
     */
    private float getHorizontalDpi(ImageInfo info)
    {
        if (info.getXResolution() != null && info.getXResolution().getNumerator() != 0)
            return info.getXResolution().toFloat();

        return 0;
    }

    private float getVerticalDpi(ImageInfo info)
    {
        if (info.getYResolution() != null && info.getYResolution().getNumerator() != 0)
            return info.getYResolution().toFloat();

        return 0;
    }
}

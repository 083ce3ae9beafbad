package com.belvovio.metadata.internal.c.a.b.internal.yyg;

import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.BitStream;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.Filter;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.Resolution;
import com.belvovio.metadata.internal.imaging.internal.tiff.Rational;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffTag;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.vvg.ImageInfo;
import com.belvovio.metadata.internal.array.ArrayBase;

/// <summary>
/// Maps the baseline TIFF tags, filling in defaults for missing ones.
/// </summary>
public class DecodeResult extends ModuleMapper
{
    /**
     * Default info built from 13; subclasses may replace it through setImageInfo, which rejects
     * null.
     */
    private ImageInfo imageInfo = new ImageInfo(13);

    /// <summary>
    /// Initializes a new instance of the <see cref="DecodeResult"/> class.
    /// </summary>
    /// <param name="resolution">The resolution.</param>
    /// <param name="imageInfo">The image information.</param>
    /// <param name="area">The area.</param>
    public DecodeResult(Resolution resolution, ImageInfo imageInfo, IntRect area)
    {
        super(resolution, imageInfo, area.Copy());
    }

    public final ImageInfo getImageInfo()
    {
        return imageInfo;
    }

    public final void setImageInfo(ImageInfo value)
    {
        // Null is rejected so the getters and every tag method can use the info without a check.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        imageInfo = value;
    }

    /// <summary>
    /// Reads the image width tag.
    /// </summary>
    @Override
    public void imageWidth()
    {
        ImageInfo imageInfo = getImageInfo();
        // The masks read the signed int width and height as unsigned, so a stored value of -1
        // becomes 4294967295.
        imageInfo.setImageWidth(getArea().getWidth() & 0xFFffFFffL);

        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 256;
            }

            @Override
            public boolean accept(Object o) {
                return matches((TiffTag) o);
            }
        });
        // use the first tag
        getTarget().add(array[0]);
    }

    /// <summary>
    /// Reads the length of the image.
    /// </summary>
    @Override
    public void imageLength()
    {
        ImageInfo imageInfo = getImageInfo();
        imageInfo.setImageLength(getArea().getHeight() & 0xFFffFFffL);

        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 257;
            }

            @Override
            public boolean accept(Object o) {
                return matches((TiffTag) o);
            }
        });
        // use the first tag
        getTarget().add(array[0]);
    }

    /// <summary>
    /// The number of bits per component.
    /// </summary>
    @Override
    public void bitsPerSample()
    {
        // Get the number of bits per component.
        // Note that this is given for each band separately.
        int[] bps = new int[] { 1 };
        // Default of a single 1-bit sample, used only when the source has no tag 258.
        ImageInfo source = getSource();
        if (source.contains(258))
        {
            bps = source.getIntArray();
        }

        ImageInfo imageInfo = getImageInfo();
        imageInfo.setIntArray(bps);
        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                // Unlike the other methods, this adds every matching tag with no index, so when no
                // 258 or 277 entry is found nothing is added and nothing throws.
                return tag.getTag() == 258 || tag.getTag() == 277;
            }

            @Override
            public boolean accept(Object o) {
                return matches((TiffTag) o);
            }
        });
        // add all matching tags
        for (TiffTag tag : array)
        {
            getTarget().add(tag);
        }
    }

    /// <summary>
    /// The type of compression used (1 = no compression).
    /// </summary>
    @Override
    public void compression()
    {
        // Default compression value 1, used only when the source has no tag 259.
        int compression = 1;
        ImageInfo source = getSource();
        if (source.contains(259))
        {
            compression = source.getShort();
        }

        ImageInfo imageInfo = getImageInfo();
        imageInfo.setShort(compression);
        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 259;
            }

            @Override
            public boolean accept(Object o) {
                return matches((TiffTag) o);
            }
        });
        // use the first tag
        getTarget().add(array[0]);
    }

    /// <summary>
    /// The color space of the image data. See Photometric Interpretation.
    /// </summary>
    @Override
    public void photometric()
    {
        // Default photometric value 0, used only when the source has no tag 262.
        int photometric = 0;
        ImageInfo source = getSource();
        if (source.contains(262))
        {
            photometric = source.getInt();
        }

        ImageInfo imageInfo = getImageInfo();
        imageInfo.setInt(photometric);
        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 262;
            }

            @Override
            public boolean accept(Object o) {
                return matches((TiffTag) o);
            }
        });
        // use the first tag
        getTarget().add(array[0]);
    }

    /// <summary>
    /// The byte offset of each strip.
    /// </summary>
    @Override
    public void stripOffsets()
    {
        // For each strip, the byte offset of that strip
        long[] offsets = new long[] { 0 };
        ImageInfo source = getSource();
        if (source.contains(273))
        {
            offsets = source.getLongArray();
        }

        ImageInfo imageInfo = getImageInfo();
        imageInfo.setLongArray(offsets);
        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 273;
            }

            @Override
            public boolean accept(Object o) {
                return matches((TiffTag) o);
            }
        });
        // use the first tag
        getTarget().add(array[0]);
    }

    /// <summary>
    /// The number of rows per strip.
    /// </summary>
    @Override
    public void rowsPerStrip()
    {
        // The number of rows per strip.
        // This is the number of rows in the image of one strip when an image is split into strips.
        long counts = 0xFFffFFffL;
        ImageInfo source = getSource();
        if (source.contains(278))
        {
            counts = source.getLong();
        }

        ImageInfo imageInfo = getImageInfo();
        imageInfo.setLongValue(counts);
        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 278;
            }

            @Override
            public boolean accept(Object o) {
                return matches((TiffTag) o);
            }
        });
        // use the first tag
        getTarget().add(array[0]);
    }

    /// <summary>
    /// The number of bytes in each strip of image data.
    /// </summary>
    @Override
    public void stripByteCounts()
    {
        // For each strip, the number of bytes in that strip after any compression.
        long[] counts = new long[] { 0 };
        ImageInfo source = getSource();
        if (source.contains(279))
        {
            counts = source.getUnsignedLongArray();
        }

        ImageInfo imageInfo = getImageInfo();
        imageInfo.setUnsignedLongArray(counts);
        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 279;
            }

            @Override
            public boolean accept(Object o) {
                return matches((TiffTag) o);
            }
        });
        // use the first tag
        getTarget().add(array[0]);
    }

    /// <summary>
    /// The resolution in X.
    /// </summary>
    @Override
    public void xResolution()
    {
        // Default of 96, used only when the source has no tag 282.
        Rational xres = new Rational(96L);
        ImageInfo source = getSource();
        if (source.contains(282))
        {
            xres = source.getRational();
        }

        ImageInfo imageInfo = getImageInfo();
        imageInfo.setRational(xres);
        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 282;
            }

            @Override
            public boolean accept(Object o) {
                return matches((TiffTag) o);
            }
        });
        // use the first tag
        getTarget().add(array[0]);
    }

    /// <summary>
    /// The resolution in Y.
    /// </summary>
    @Override
    public void yResolution()
    {
        Rational yres = new Rational(96L);
        ImageInfo source = getSource();
        if (source.contains(283))
        {
            // Y is read and written through the signed rational accessors, while X uses the plain
            // ones.
            yres = source.getSignedRational();
        }

        ImageInfo imageInfo = getImageInfo();
        imageInfo.setSignedRational(yres);
        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 283;
            }

            @Override
            public boolean accept(Object o) {
                return matches((TiffTag) o);
            }
        });
        // use the first tag
        getTarget().add(array[0]);
    }

    /// <summary>
    /// The unit of measurement for XResolution and YResolution.
    /// </summary>
    @Override
    public void resolutionUnit()
    {
        // Default unit value 2, used only when the source has no tag 296; it is read and stored
        // through the byte accessors.
        int unit = 2;
        ImageInfo source = getSource();
        if (source.contains(296))
        {
            unit = source.getByte();
        }

        ImageInfo imageInfo = getImageInfo();
        imageInfo.setByte(unit);
        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 296;
            }

            @Override
            public boolean accept(Object o) {
                return matches((TiffTag) o);
            }
        });
        // use the first tag
        getTarget().add(array[0]);
    }
}

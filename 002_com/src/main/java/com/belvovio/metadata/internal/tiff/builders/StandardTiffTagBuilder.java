package com.belvovio.metadata.internal.tiff.builders;

import com.belvovio.metadata.internal.core.imaging.lib.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.lib.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.EnumerableUtils;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.ItemPredicate;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.RasterImage;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.Rational;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;
import com.belvovio.metadata.internal.core.imaging.lib.ms.System.SystemArray;

/// <summary>
/// Represents builder that helps to produce long standard set of TIFF tags from provided ImageFileDirectory with copying default values to output tag list.
/// </summary>
/// <remarks>
/// Default values can be get from provided ImageFileDirectory options or from base class.
/// </remarks>
public class StandardTiffTagBuilder extends TiffTagBuilder
{
    /**
     * Kept apart from the input options. The add methods only read from the input options, write
     * their value here and take the resulting field back from this directory.
     */
    private ImageFileDirectory outputOptions = new ImageFileDirectory(13);

    /// <summary>
    /// Initializes a new instance of the <see cref="StandardTiffTagBuilder"/> class.
    /// </summary>
    /// <param name="image">The image to load additional information from.</param>
    /// <param name="options">
    /// The options.
    /// The ImageFileDirectory class represents sequence of TiffTag objects and describes tag list in TIFF.
    /// </param>
    /// <param name="context">The context.</param>
    public StandardTiffTagBuilder(RasterImage image, ImageFileDirectory options, Rectangle context)
    {
        super(image, options, context.copy());
    }

    /// <summary>
    /// Gets the standard output image file directory options.
    /// </summary>
    public final ImageFileDirectory getOutputOptions()
    {
        return outputOptions;
    }

    /// <summary>
    /// Sets the standard output image file directory options.
    /// </summary>
    public final void setOutputOptions(ImageFileDirectory value)
    {
        // Null is rejected so that the add methods can use getOutputOptions() without checks.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        outputOptions = value;
    }

    /// <summary>
    /// Adds the image width tag (num256) to the result.
    /// </summary>
    /// <remarks>
    /// This value is read from <see cref="#Context"/> field.
    /// </remarks>
    @Override
    public void addImageWidth()
    {
        // No checks
        ImageFileDirectory ifd = getOutputOptions();
        // getWidth() returns an int; the mask turns it into its unsigned 32-bit value as a long,
        // so 1024 stays 1024 and -1 becomes 4294967295. The width comes from the context, which
        // falls back to the image bounds when empty.
        ifd.setImageWidth(getContext().getWidth() & 0xFFFFFFFFL);
        TiffField[] imageWidth = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 256;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        // [0] requires setImageWidth to leave a 256 field. No options value is consulted for the
        // width.
        getItems().addItem(imageWidth[0]);
    }

    /// <summary>
    /// Adds the image height tag (num257) to the result.
    /// </summary>
    /// <remarks>
    /// This value is read from <see cref="#Context"/> field.
    /// </remarks>
    @Override
    public void addImageHeight()
    {
        ImageFileDirectory ifd = getOutputOptions();
        // Same unsigned widening as the width. TIFF names the height ImageLength (257).
        ifd.setImageLength(getContext().getHeight() & 0xFFFFFFFFL);
        TiffField[] imageLength = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 257;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        getItems().addItem(imageLength[0]);
    }

    /// <summary>
    /// Adds the bits per sample tag to the result.
    /// </summary>
    /// <remarks>
    /// For bitmap the <c>BitsPerSample</c> is <c>1</c> by default.
    /// </remarks>
    @Override
    public void addBitsPerSample()
    {
        // Copy standard value if nothing
        ImageFileDirectory options = getOptions();
        // One 1-bit sample; an options BitsPerSample replaces it as given.
        int[] bitsPerSample = new int[] { 1 };
        if (options.containsTag(258))
        {
            bitsPerSample = options.getBitsPerSample();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setBitsPerSample(bitsPerSample);

        TiffField[] bitsOrSamples = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                // Collects SamplesPerPixel (277) along with BitsPerSample (258). A subclass that
                // overrides this method without matching 277 changes which tags reach the items.
                return (x.getUnsignedTag() == 258) || (x.getUnsignedTag() == 277);
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });

        // Every matching field is added, in the directory's order; if neither tag is present,
        // nothing is added.
        for (TiffField tiffField : bitsOrSamples)
        {
            getItems().addItem(tiffField);
        }
    }

    /// <summary>
    /// Adds the compression tag (num259) to the result.
    /// </summary>
    /// <remarks>
    /// Compression value 1 is used by default.
    /// </remarks>
    @Override
    public void addCompression()
    {
        ImageFileDirectory options = getOptions();
        // 1 is the TIFF code for no compression.
        int compression = 1;
        if (options.containsTag(259))
        {
            compression = options.getCompression();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setCompression(compression);
        TiffField[] Compression = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 259;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        getItems().addItem(Compression[0]);
    }

    /// <summary>
    /// Adds the photometric interpretation tag to the result.
    /// </summary>
    /// <remarks>
    /// 'MinIsWhite' photometric interpretation is used by default.
    /// </remarks>
    @Override
    public void addPhotometricInterpretation()
    {
        ImageFileDirectory options = getOptions();
        int photometricInterpretation = 0;
        if (options.containsTag(262))
        {
            photometricInterpretation = options.getPhotometricInterpretation();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setPhotometricInterpretation(photometricInterpretation);
        TiffField[] PhotometricInterpretation = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 262;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        getItems().addItem(PhotometricInterpretation[0]);
    }

    /// <summary>
    /// Adds the strip offsets tag (num273) to the result.
    /// </summary>
    @Override
    public void addStripOffsets()
    {
        ImageFileDirectory options = getOptions();
        // A single zero entry, matching the one strip implied by the RowsPerStrip default. Actual
        // offsets come only from tag 273 in the options.
        long[] stripOffsets = new long[] { 0L };
        if (options.containsTag(273))
        {
            stripOffsets = options.getStripOffsets();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setStripOffsets(stripOffsets);
        TiffField[] StripOffsets = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 273;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        getItems().addItem(StripOffsets[0]);
    }

    /// <summary>
    /// Adds the rows per strip tag (num278) to the result.
    /// </summary>
    @Override
    public void addRowsPerStrip()
    {
        ImageFileDirectory options = getOptions();
        // 4294967295 is 2^32 - 1, the largest unsigned 32-bit value. In TIFF this default puts the
        // whole image in one strip.
        long rowsPerStrip = 4294967295L;
        if (options.containsTag(278))
        {
            rowsPerStrip = options.getRowsPerStrip();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setRowsPerStrip(rowsPerStrip);
        TiffField[] RowsPerStrip = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 278;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        getItems().addItem(RowsPerStrip[0]);
    }

    /// <summary>
    /// Adds the strip byte counts tag (num279) to the result.
    /// </summary>
    @Override
    public void addStripByteCounts()
    {
        ImageFileDirectory options = getOptions();
        // A single zero entry, paired with the single default entry of addStripOffsets.
        long[] stripByteCounts = new long[] { 0L };
        if (options.containsTag(279))
        {
            stripByteCounts = options.getStripByteCounts();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setStripByteCounts(stripByteCounts);
        TiffField[] StripByteCounts = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 279;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        getItems().addItem(StripByteCounts[0]);
    }

    /// <summary>
    /// Adds the X resolution tag (num282) to the result.
    /// </summary>
    /// <remarks>
    /// The default resolution is 96.
    /// </remarks>
    @Override
    public void addXResolution()
    {
        ImageFileDirectory options = getOptions();
        Rational resolutionX = new Rational(96L);
        if (options.containsTag(282))
        {
            resolutionX = options.getXResolution();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setXResolution(resolutionX);
        TiffField[] XResolution = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 282;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        getItems().addItem(XResolution[0]);
    }

    /// <summary>
    /// Adds the Y resolution tag (num283) to the result.
    /// </summary>
    /// <remarks>
    /// The default resolution is 96.
    /// </remarks>
    @Override
    public void addYResolution()
    {
        ImageFileDirectory options = getOptions();
        Rational resolutionY = new Rational(96L);
        if (options.containsTag(283))
        {
            resolutionY = options.getYResolution();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setYResolution(resolutionY);
        TiffField[] YResolution = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 283;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        getItems().addItem(YResolution[0]);
    }

    /// <summary>
    /// Adds the resolution unit tag (num296) to the result.
    /// </summary>
    /// <remarks>
    /// Resolution unit value 2 is used by default.
    /// </remarks>
    @Override
    public void addResolutionUnit()
    {
        ImageFileDirectory options = getOptions();
        // 2 is the TIFF code for inch, so the default resolution of 96 in both directions reads as
        // 96 dpi.
        int resolutionUnit = 2;
        if (options.containsTag(296))
        {
            resolutionUnit = options.getResolutionUnit();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setResolutionUnit(resolutionUnit);
        TiffField[] ResolutionUnit = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 296;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        getItems().addItem(ResolutionUnit[0]);
    }
}

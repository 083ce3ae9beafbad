package com.belvovio.metadata.internal.tiff.builders;

import com.belvovio.metadata.internal.core.imaging.lib.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.EnumerableUtils;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.ItemPredicate;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.RasterImage;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;
import com.belvovio.metadata.internal.core.imaging.lib.ms.System.SystemArray;

/// <summary>
/// Represents builder that helps to produce long standard set of TIFF tags from provided ImageFileDirectory that describes RGB data.
/// </summary>
public class RgbTiffTagBuilder extends SampleTiffTagBuilder
{
    /**
     * Default of three 8-bit samples, one per RGB channel. The array is shared by every instance
     * and passed as is to setBitsPerSample, so it must not be modified.
     */
    private static int[] bitsPerSample = new int[] { 8, 8, 8 };

    /// <summary>
    /// Initializes a new instance of the <see cref="RgbTiffTagBuilder"/> class.
    /// </summary>
    /// <param name="image">The TIFF image.</param>
    /// <param name="options">The image file directory options.</param>
    /// <param name="context">The image context.</param>
    /// <exception cref="ArgumentNullException">imageToLoadPixelsFrom</exception>
    public RgbTiffTagBuilder(RasterImage image, ImageFileDirectory options, Rectangle context)
    {
        // The context must be non-null: copy() is called on it before the base constructor checks
        // image and options.
        super(image, options, context.copy());
        // Replaces the directory created by the StandardTiffTagBuilder field initializer, which
        // has already run during the super call.
        ImageFileDirectory outputOptions = new ImageFileDirectory(14);
        setOutputOptions(outputOptions);
    }

    /// <summary>
    /// Adds the bits per sample tag to the result.
    /// </summary>
    @Override
    public void addBitsPerSample()
    {
        // Bits per sample is written to the output directory first so that the 258 field can be
        // read back from it; [0] requires that field to be present.
        ImageFileDirectory ifd = prepareBitsPerSample(getOptions());
        TiffField[] bitsPerSample = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 258;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        getItems().addItem(bitsPerSample[0]);
    }

    /// <summary>
    /// Adds the photometric interpretation tag to the result.
    /// </summary>
    /// <remarks>
    /// 'RGB' photometric interpretation is used by default.
    /// </remarks>
    @Override
    public void addPhotometricInterpretation()
    {
        ImageFileDirectory options = getOptions();
        int pi = 2;
        if (options.containsTag(262))
        {
            pi = options.getPhotometricInterpretation();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setPhotometricInterpretation(pi);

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
    /// Adds the samples per pixel tag to the result.
    /// </summary>
    /// <remarks>
    /// This is (basically) a copy of values from the bits per sample tag.
    /// </remarks>
    @Override
    public void addSamplesPerPixel()
    {
        // Rewrites bits per sample exactly as addBitsPerSample does, then takes only the 277 field
        // (SamplesPerPixel). Indexing [0] requires setBitsPerSample to leave a 277 field in the
        // output directory.
        ImageFileDirectory ifd = prepareBitsPerSample(getOptions());
        TiffField[] samplesPerPixel = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 277;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        getItems().addItem(samplesPerPixel[0]);
    }

    /**
     * Shared by addBitsPerSample and addSamplesPerPixel. Option values win, otherwise 8, 8, 8 is
     * used; options holding 16, 16, 16 yield three 16-bit samples. Returns the output directory
     * itself, so the setter's effect is visible to the caller.
     */
    private ImageFileDirectory prepareBitsPerSample(ImageFileDirectory options)
    {
        int[] bps = bitsPerSample;
        if (options.containsTag(258))
        {
            bps = options.getBitsPerSample();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setBitsPerSample(bps);
        return ifd;
    }
}

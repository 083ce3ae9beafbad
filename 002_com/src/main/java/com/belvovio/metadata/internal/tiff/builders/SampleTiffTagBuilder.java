package com.belvovio.metadata.internal.tiff.builders;

import com.belvovio.metadata.internal.core.imaging.lib.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.EnumerableUtils;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.ItemPredicate;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.RasterImage;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;
import com.belvovio.metadata.internal.core.imaging.lib.ms.System.SystemArray;

/// <summary>
/// Represents builder that helps to produce long standard set of TIFF tags from provided ImageFileDirectory.
/// </summary>
public class SampleTiffTagBuilder extends StandardTiffTagBuilder
{
    /// <summary>
    /// Initializes a new instance of the <see cref="SampleTiffTagBuilder"/> class.
    /// </summary>
    /// <param name="image">The TIFF image.</param>
    /// <param name="options">The image file directory options.</param>
    /// <param name="context">The image context.</param>
    /// <exception cref="ArgumentNullException">imageToLoadPixelsFrom</exception>
    public SampleTiffTagBuilder(RasterImage image, ImageFileDirectory options, Rectangle context)
    {
        // The context must be non-null, because copy() runs before the base null checks.
        super(image, options, context.copy());
    }

    /// <summary>
    /// Adds the bits per sample tag to the result.
    /// </summary>
    /// <remarks>
    /// The <c>BitsPerSample</c> is <c>8</c> by default.
    /// </remarks>
    @Override
    public void addBitsPerSample()
    {
        ImageFileDirectory options = getOptions();
        // Replaces the bitmap default of one 1-bit sample in StandardTiffTagBuilder with a single
        // 8-bit sample. An options BitsPerSample still wins as given.
        int[] bitsPerSample = new int[] { 8 };
        if (options.containsTag(258))
        {
            bitsPerSample = options.getBitsPerSample();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setBitsPerSample(bitsPerSample);
        // Unlike the base method, which also collects tag 277, only the 258 field is added here.
        TiffField[] BitsPerSample = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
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
        getItems().addItem(BitsPerSample[0]);
    }
}

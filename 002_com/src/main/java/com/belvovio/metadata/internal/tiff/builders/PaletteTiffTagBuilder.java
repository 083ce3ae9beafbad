package com.belvovio.metadata.internal.tiff.builders;

import com.belvovio.metadata.internal.core.imaging.lib.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.EnumerableUtils;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.ItemPredicate;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.RasterImage;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.ScalingAwareElement;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;
import com.belvovio.metadata.internal.core.imaging.lib.ms.System.SystemArray;

/// <summary>
/// Represents builder that helps to produce long standard set of TIFF tags from provided ImageFileDirectory that describes palette color data.
/// </summary>
public class PaletteTiffTagBuilder extends SampleTiffTagBuilder
{
    /// <summary>
    /// Initializes a new instance of the <see cref="PaletteTiffTagBuilder"/> class.
    /// </summary>
    /// <param name="image">The TIFF image.</param>
    /// <param name="options">The image file directory options.</param>
    /// <param name="context">The image context.</param>
    /// <exception cref="ArgumentNullException">imageToLoadPixelsFrom</exception>
    public PaletteTiffTagBuilder(RasterImage image, ImageFileDirectory options, Rectangle context)
    {
        // The context must be non-null, because copy() runs before the base null checks.
        super(image, options, context.copy());
    }

    /// <summary>
    /// Adds the photometric interpretation tag to the result.
    /// </summary>
    /// <remarks>
    /// 'Palette' photometric interpretation is used by default.
    /// </remarks>
    @Override
    public void addPhotometricInterpretation()
    {
        ImageFileDirectory options = getOptions();
        // 3 is the TIFF code for palette color. A PhotometricInterpretation (262) in the options
        // replaces it as given.
        int palette = 3;
        if (options.containsTag(262))
        {
            palette = options.getPhotometricInterpretation();
        }

        ImageFileDirectory ifd = getOutputOptions();
        ifd.setPhotometricInterpretation(palette);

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
    /// Adds the color map tag to the result.
    /// </summary>
    /// <remarks>
    /// The values of default color map depend on the bits per sample tag value.
    /// </remarks>
    @Override
    public void addColorMap()
    {
        ImageFileDirectory options = getOptions();
        ImageFileDirectory ifd = getOutputOptions();
        int[] bitsPerSample = options.getBitsPerSample();
        // Only the low 16 bits of the first entry decide. A value of 8 selects the eight-bit
        // palette; any other value (for example 4) or a null array selects the fallback one. A
        // non-null empty array fails at index 0.
        ifd.setPalette((bitsPerSample != null) && ((bitsPerSample[0] & 0xFFFF) == 8) ? ScalingAwareElement.getEightBitPalette() : ScalingAwareElement.getFallbackPalette());

        // Read after setPalette so the default map follows the palette just chosen. A ColorMap
        // (320) in the options replaces it unchanged.
        int[] ColorMap = ifd.getColorMap();
        if (options.containsTag(320))
        {
            ColorMap = options.getColorMap();
        }

        ifd.setColorMap(ColorMap);
        TiffField[] colorMap = EnumerableUtils.findAll(TiffField.class, SystemArray.toEnumerable(ifd.getTags()), new ItemPredicate()
        {
            public boolean isMatch(TiffField x)
            {
                return x.getUnsignedTag() == 320;
            }

            @Override
            public boolean matches(Object o)
            {
                return isMatch((TiffField) o);
            }
        });
        // [0] requires setColorMap to leave a 320 field in the output directory.
        getItems().addItem(colorMap[0]);
    }
}

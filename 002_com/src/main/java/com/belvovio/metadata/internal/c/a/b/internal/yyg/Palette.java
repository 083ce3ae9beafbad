package com.belvovio.metadata.internal.c.a.b.internal.yyg;

import com.belvovio.metadata.internal.c.a.b.internal.rrf.BitStream;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.Filter;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.Resolution;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.currentColor;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffTag;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.vvg.ImageInfo;
import com.belvovio.metadata.internal.array.ArrayBase;

/// <summary>
/// The palette-color mapper.
/// </summary>
public class Palette extends TableReader
{
    /// <summary>
    /// Initializes a new instance of the <see cref="Palette"/> class.
    /// </summary>
    /// <param name="resolution">The resolution.</param>
    /// <param name="imageInfo">The image information.</param>
    /// <param name="area">The area.</param>
    public Palette(Resolution resolution, ImageInfo imageInfo, IntRect area)
    {
        // The area is copied again here, so each layer of the constructor chain hands on its own
        // rectangle.
        super(resolution, imageInfo, area.Copy());
    }

    /// <summary>
    /// The color space of the image data. See Photometric Interpretation.
    /// Possible Values: 2=RGB, 3=Palette Color, 4=Transparency Mask, 5=CMYK, 6=YCbCr
    /// </summary>
    @Override
    public void photometric()
    {
        // Default photometric value 3, used only when the source has no tag 262; RgbReader uses 2
        // and the base uses 0.
        int photometric = 3;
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
    /// Stores the mapping between pixel values and RGB values. Meaningful only in palletized TIFF files.
    /// </summary>
    @Override
    public void colorMap()
    {
        ImageInfo source = getSource();
        ImageInfo imageInfo = getImageInfo();
        int[] bps = source.getIntArray();

        // The first bits-per-sample value is masked to 16 bits before the compare, so a value such
        // as 0x10008 also selects the 8-bit colors; a null array falls back to the default colors.
        currentColor color = (bps != null && ((bps[0] & 0xFFFF) == 8)) ? currentColor.eightBitColors() : currentColor.defaultColors();
        imageInfo.setColor(color);

        // Starts from the value already held in this mapper's own info, so with no tag 320 in the
        // source that value is written back unchanged.
        int[] colorMap = imageInfo.getDefaultIntArray();

        if (source.contains(320))
        {
            colorMap = source.getDefaultIntArray();
        }
        imageInfo.setDefaultIntArray(colorMap);

        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 320;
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

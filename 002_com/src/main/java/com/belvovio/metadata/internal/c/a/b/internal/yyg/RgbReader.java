package com.belvovio.metadata.internal.c.a.b.internal.yyg;

import com.belvovio.metadata.internal.c.a.b.internal.rrf.BitStream;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.Filter;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.Resolution;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffTag;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.vvg.ImageInfo;
import com.belvovio.metadata.internal.array.ArrayBase;

/// <summary>
/// The RGB reader.
/// </summary>
public class RgbReader extends TableReader
{
    /**
     * Default of three 8-bit samples, one per band; shared by every instance through prepareTags,
     * so the array must not be changed in place.
     */
    private static int[] defaultBits = new int[]{ 8, 8, 8 };

    /// <summary>
    /// Initializes a new instance of the <see cref="RgbReader"/> class.
    /// </summary>
    /// <param name="resolution">The resolution.</param>
    /// <param name="imageInfo">The image information.</param>
    /// <param name="area">The area.</param>
    public RgbReader(Resolution resolution, ImageInfo imageInfo, IntRect area)
    {
        super(resolution, imageInfo, area.Copy());
        // Replaces the info built by the base field initializer with one made from 14, so every
        // later set and getEntries call here works on this instance.
        setImageInfo(new ImageInfo(14));
    }

    /// <summary>
    /// The number of bits per component.
    /// </summary>
    @Override
    public void bitsPerSample()
    {
        // Writes the bit counts before the entries are read, so the lookup for tag 258 sees the
        // value just set.
        ImageInfo imageInfo = prepareTags(getSource());
        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 258;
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
    /// The color space of the image data.
    /// </summary>
    @Override
    public void photometric()
    {
        // Default photometric value 2, used only when the source has no tag 262.
        int photometric = 2;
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
    /// The number of components per pixel.
    /// </summary>
    @Override
    public void samplesPerPixel()
    {
        // The same preparation as bitsPerSample sets the bit array, then tag 277 is looked up
        // among the entries; index 0 throws if the info yields no such tag.
        ImageInfo imageInfo = prepareTags(getSource());
        TiffTag[] tags = imageInfo.getEntries();
        // copy to target
        TiffTag[] array = BitStream.findAll(TiffTag.class, ArrayBase.asList(tags), new Filter() {
            public boolean matches(TiffTag tag) {
                return tag.getTag() == 277;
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
    /// Prepares the tags.
    /// </summary>
    /// <param name="source">The source.</param>
    /// <returns>The <see cref="ImageInfo"/></returns>
    private ImageInfo prepareTags(ImageInfo source)
    {
        // Get the number of bits per component.
        // Note that this is given for each band separately.
        int[] bits = defaultBits;
        if (source.contains(258))
        {
            // A source array of any length replaces the three-sample default unchanged.
            bits = source.getIntArray();
        }
        ImageInfo imageInfo = getImageInfo();
        imageInfo.setIntArray(bits);
        return imageInfo;
    }
}

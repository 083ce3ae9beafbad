package com.belvovio.metadata.internal.c.a.b.internal.yyg;

import com.belvovio.metadata.internal.c.a.b.internal.rrf.BitStream;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.Filter;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.Resolution;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffTag;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.vvg.ImageInfo;
import com.belvovio.metadata.internal.array.ArrayBase;

/// <summary>
/// A mapper that uses 8 bits per sample by default.
/// </summary>
public class TableReader extends DecodeResult
{
    /// <summary>
    /// Initializes a new instance of the <see cref="TableReader"/> class.
    /// </summary>
    /// <param name="resolution">The resolution.</param>
    /// <param name="imageInfo">The image information.</param>
    /// <param name="area">The area.</param>
    public TableReader(Resolution resolution, ImageInfo imageInfo, IntRect area)
    {
        super(resolution, imageInfo, area.Copy());
    }

    /// <summary>
    /// The number of bits per component.
    /// </summary>
    @Override
    public void bitsPerSample()
    {
        // Get the number of bits per component.
        // Note that this is given for each band separately.
        ImageInfo source = getSource();
        // Default of one 8-bit sample, used only when the source has no tag 258; this differs from
        // the base default of 1 bit.
        int[] bps = new int[]{ 8 };
        if (source.contains(258))
        {
            // When the source has the tag, its per-band array replaces the default whole, so the
            // default never mixes with source values.
            bps = source.getIntArray();
        }

        ImageInfo imageInfo = getImageInfo();
        imageInfo.setIntArray(bps);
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
}

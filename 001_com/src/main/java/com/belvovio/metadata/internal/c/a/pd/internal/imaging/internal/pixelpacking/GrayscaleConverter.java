package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterdata.NibbleTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ImageRegion;

/**
 * Represents the a pixel converter to grayscale.
 */
@Deprecated
public class GrayscaleConverter extends ColorMappingConverter {
    /**
     * Initializes a new instance of the {@link GrayscaleConverter} class.
     *
     * @param image  The image.
     * @param region The region.
     */
    public GrayscaleConverter(Bitmap image, ImageRegion region) {
        super(image, region);
    }

    /**
     * Translates a single RGB(-A) color into palette index.
     *
     * @param color Combined RGB channels of a pixel.
     * @return Translated color in its destination presentation
     */
    @Override
    protected int mapColor(int color) {
        int alpha = (color >> 24) & 0xff;

        int grayScaleChannel = Math.round((((color >> 16) & 0xff) + ((color >> 8) & 0xff) + (color & 0xff)) / 3.0F);
        // grayTable is indexed by this 0 to 255 level, so it needs at least 256 entries.
        return NibbleTables.grayTable[grayScaleChannel];
    }
}

/*
 * Vector image whose pixel size is derived from its floating-point size: getWidth and getHeight
 * scale getWidthF and getHeightF by 96 and round to an int. Rasterizing hands the image, the given
 * options and its rasterization options to Rasterizer.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.Convert;
import com.belvovio.metadata.internal.core.api.imaging.internal.render.Rasterizer;
import com.belvovio.metadata.internal.core.api.imaging.interfaces.SizeProvider;

public abstract class VectorImage extends Bitmap implements SizeProvider {
    @Override
    public float getWidthF() {
        return (float) getWidth();
    }

    @Override
    public float getHeightF() {
        return (float) getHeight();
    }

    @Override
    public int getWidth() {
        // Rounded after scaling, so a float width of 2.5 gives 2.5 * 96 = 240 pixels.
        return Convert.toInt32(MathHelper.round((double) (getWidthF() * 96)));
    }

    @Override
    public int getHeight() {
        return Convert.toInt32(MathHelper.round((double) (getHeightF() * 96)));
    }

    @Override
    public Bitmap rasterize(LoadSettings options) {
        // Null options are rejected before the rasterizer is reached.
        if (options == null) {
            throw new com.belvovio.metadata.internal.core.api.imaging.coreexceptions.CoreException("Please specify the image options to rasterize vector image");
        }
        return Rasterizer.rasterize(this, options, getRasterizationOptions());
    }
}

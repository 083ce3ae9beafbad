package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.interfaces.IObjectWithSizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

///
/// Provides functionality for manipulation with vectored images.
    ///
public abstract class VectorImage extends Image implements IObjectWithSizeF {
    ///
/// Obtains a size of this image.
///
    @Override
    public final SizeF getSizeF() {
        return new SizeF(getWidthF(), getHeightF());
    }
    ///
/// Obtains a width of this image.
///
    @Override
    public abstract float getWidthF();
    ///
/// Obtains a height of this image.
///
    @Override
    public abstract float getHeightF();
    ///
/// Obtains a width of this image in pixels, using 96 dpi.
///
    @Override
    public int getWidth() {
        // The float width is multiplied by 96, so at 96 dpi it is read as inches; for example 2.5
        // gives 240 pixels.
        return TypeHelper.toInt(BitUtils.round((double) (getWidthF() * 96.0F)));
    }
    ///
/// Obtains a height of this image in pixels, using 96 dpi.
///
    @Override
    public int getHeight() {
        // The float height is scaled the same way; for example 1.25 gives 120 pixels.
        return TypeHelper.toInt(BitUtils.round((double) (getHeightF() * 96.0F)));
    }
}

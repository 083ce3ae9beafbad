/*
 * Maps a numeric transform type to a concrete ColorTransform: 0 gives a matrix transform, 6 a gray
 * transform, and 1 or 2 a LutTransform over the given tag; the tag is ignored for 0 and 6, and any
 * other type throws.
 */
package com.belvovio.metadata.internal.structs;

import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.raster.core.internal.lang.StringConcat;

class ColorTransformFactory {
    public static ColorTransform create(int type, ProfileTag tag)
    {
        switch (type) {
            case 0:
                return new MatrixTransform();

            case 6:
                return new GrayTransform();

            case 1:
            case 2:
                return new LutTransform(tag);
            default:
                throw new NotSupportedException3(StringConcat.format("Not supported transformation type: {0}", new Object[]{Integer.valueOf(type)}));
        }
    }
}

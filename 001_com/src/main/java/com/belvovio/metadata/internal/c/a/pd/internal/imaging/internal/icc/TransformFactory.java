/*
 * Maps a numeric transform kind to a concrete ColorTransform. Kinds 1 and 2 both give a
 * LutTransform over the given tag; 0 gives a MatrixTrcTransform and 6 a GrayTrcTransform, both
 * built without the source, and any other kind throws NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

class TransformFactory {

    public static ColorTransform create(int type, ColorTransformSource source) {
        switch (type) {
            case 1:
            case 2:
                return new LutTransform(source);
            case 0:
                return new MatrixTrcTransform();
            case 6:
                return new GrayTrcTransform();
            default:
                throw new NotSupportedException(StringHelper.format("Not supported transformation type: {0}",
                        new Object[]{type}));
        }
    }
}

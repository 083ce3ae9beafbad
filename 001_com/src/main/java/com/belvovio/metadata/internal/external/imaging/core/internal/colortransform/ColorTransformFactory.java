/*
 * Maps the type number chosen by ColorTransform.create to a subclass. 0 gives MatrixTransform, 1
 * and 2 give LutTransform built from the lookup and matrix tags, and 6 gives GrayTransform. Any
 * other number throws NotSupportedException, so the result is never null.
 */
package com.belvovio.metadata.internal.external.imaging.core.internal.colortransform;

import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.external.imaging.core.internal.icctags.IccTag;
import com.belvovio.metadata.internal.external.imaging.core.internal.text.StringFormatter;

final class ColorTransformFactory {
    // Methods
    private ColorTransformFactory() {
    }

    public static ColorTransform create(int type, IccTag lutTag, IccTag matrixTag) {
        ColorTransform result = null;

        switch (type) {
            case 0:
                result = new MatrixTransform();
                break;
            // Both types reach the same constructor; the number itself is not passed on.
            case 1:
            case 2:
                result = new LutTransform(lutTag, matrixTag);
                break;
            case 6:
                result = new GrayTransform();
                break;
            default:
                throw new NotSupportedException(StringFormatter.format("Not supported transformation type: {0}",
                        new Object[]{Integer.valueOf(type)}));
        }

        return result;
    }
}

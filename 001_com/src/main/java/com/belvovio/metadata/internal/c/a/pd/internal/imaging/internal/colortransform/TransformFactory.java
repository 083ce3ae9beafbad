/*
 * Maps the numeric kind chosen in ColorTransform.create to a concrete class. Kind 0 gives
 * MatrixTransform, 1 and 2 give a ColorPipeline built from the lookup tag and the optional 'rig0'
 * tag, and 6 gives GrayTransform. Any other value throws NotSupportedException, and the private
 * constructor prevents instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colortransform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.Tag;

/**
 * Transform factory
 */

final class TransformFactory {
    public static ColorTransform createTransform(int transformType, Tag tag, Tag chromaticTuple) {
        switch (transformType) {
            case 0:
                return new MatrixTransform();
            case 1:
            case 2:
                return new ColorPipeline(tag, chromaticTuple);
            case 6:
                return new GrayTransform();
        }

        throw new NotSupportedException(
                StringHelper.format("Not supported transformation type: {0}", new Object[]{transformType}));
    }

    private TransformFactory() {
    }
}

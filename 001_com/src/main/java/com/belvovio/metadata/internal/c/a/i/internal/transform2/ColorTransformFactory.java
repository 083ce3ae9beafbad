/*
 * Maps the numeric type chosen in ColorTransform.create to a stage: 0 gives the RGB matrix stage,
 * 1 and 2 give the pipeline stage, and 6 gives the gray stage. Any other number throws
 * NotSupportedException3. The curve and smoothing tags reach only the pipeline stage.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform2;

import com.belvovio.metadata.internal.imaging.raster2.cms.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.tags.TagBase;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.text.StringConcat;

/**
 * Creates transform stages by transformation type.
 */
final class ColorTransformFactory {
    public static ColorTransform create(int transformType, TagBase curveTag, TagBase smoothingTag) {
        switch (transformType) {
            case 0:
                return new MatrixColorTransform();
            case 1:
            case 2:
                return new PipelineColorTransform(curveTag, smoothingTag);
            case 6:
                return new GrayColorTransform();
            default:
                throw new NotSupportedException3(StringConcat.format("Not supported transformation type: {0}", new Object[]{transformType}));
        }
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * Defines interface methods used for converting an image object to a first
 * class object suitable for metafile recording.
 *
 */
public interface GraphicObjectConverter
{

    /**
     * Converts a composite to a raster operation.
     *
     * @param comp Input composite object that must be converted.
     *
     * @return The raster operation.
     */
    RasterOp compositeToRop(Composite comp);

    /**
     * Converts a stroke object to a pen.
     *
     * @param stroke Input stroke object that must be converted.
     *
     * @return The pen.
     */
    EmfPen strokeToPen(Stroke stroke);

    /**
     * Converts a paint object to a brush.
     *
     * @param paint Input paint object that must be converted.
     *
     * @return The brush.
     */
    EmfBrush paintToBrush(Paint paint);
}

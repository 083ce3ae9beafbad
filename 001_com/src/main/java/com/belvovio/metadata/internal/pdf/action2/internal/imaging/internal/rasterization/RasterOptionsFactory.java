/*
 * Builds the RenderSettings for rasterizing a DSC vector document. The canvas is the document's
 * bounding box, and the page size comes from an explicit size in the export options or else from
 * the rounded box. Borders and background come from the vector rasterization options when present,
 * with pixel values converted to points.
 */
package com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.rasterization;

import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.dsc.DscBoundingBox;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.dsc.DscDocument;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.units.UnitConverter;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.math.MathUtils;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.internal.imagingapi.ExportOptions;
import com.belvovio.metadata.internal.pdf.action2.internal.imagingapi.Scale2;
import com.belvovio.metadata.internal.pdf.action2.internal.imagingapi.Color2;

/**
 * Static helper only; the private constructor prevents instances.
 */
public final class RasterOptionsFactory {
    private RasterOptionsFactory() {
    }

    /**
     * Creates render settings for vector formats
     *
     * @param document Vector document
     * @param options  Export options defining raster result
     * @return Rendering settings.
     */
    public static RenderSettings create(final DscDocument document, final ExportOptions options) {
        // Only the document is required; null options, or options without vector rasterization
        // settings, fall back to defaults.
        if (document == null) {
            throw new ArgumentNullException("document");
        }

        final RectangleF2 boundingBox = DscBoundingBox.getBoundingBox(document);
        final SizeF2 pageSize = resolvePageSize(options, boundingBox);
        // Whether the document defines an orientation is passed as the last RenderSettings
        // argument.
        final boolean colorOrientation = DscBoundingBox.isOrientationDefined(document);
        float borderX = ValueConverter.createInstance(float.class);
        float borderY = ValueConverter.createInstance(float.class);
        // The background starts as a clone of the empty color, and the options' color is copied
        // into it when options exist.
        Color2 background = Color2.getEmpty().Clone();

        if (options != null && options.getVectorRasterizationOptions() != null) {
            // Borders are given in pixels and stored in points using the default conversion.
            borderX = (float) UnitConverter.pixelsToPointsDefault(options.getVectorRasterizationOptions().getBorderX());
            borderY = (float) UnitConverter.pixelsToPointsDefault(options.getVectorRasterizationOptions().getBorderY());
            options.getVectorRasterizationOptions().getBackgroundColor().CloneTo(background);
        }

        return new RenderSettings(pageSize, boundingBox, background, borderX, borderY, colorOrientation);
    }

    private static SizeF2 resolvePageSize(final ExportOptions options, final RectangleF2 boundingBox) {
        if (options != null && options.getVectorRasterizationOptions() != null) {
            final Scale2 size = options.getVectorRasterizationOptions().getPageSize();
            // One nonzero dimension is enough: width 800 with height 0 converts both, giving a
            // zero page height.
            if (size.getWidth() != 0 || size.getHeight() != 0) {
                return convertSize(size);
            }
        }

        // Without options or an explicit page size, the bounding-box width and height are rounded through
        // MathUtils.roundToFloat.
        return new SizeF2(MathUtils.roundToFloat(boundingBox.getSize().getWidth()), MathUtils.roundToFloat(boundingBox.getSize().getHeight()));
    }

    /**
     * Converts each axis of a pixel size to points with the default conversion.
     */
    private static SizeF2 convertSize(final Scale2 size) {
        return new SizeF2(
                (float) UnitConverter.pixelsToPointsDefault(size.getWidth()),
                (float) UnitConverter.pixelsToPointsDefault(size.getHeight()));
    }
}

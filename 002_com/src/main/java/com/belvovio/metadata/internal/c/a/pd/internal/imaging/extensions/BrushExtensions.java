/*
 * Converts an imaging Brush into the matching GDI brush by testing its runtime class, then copying
 * colors, geometry, blends, transforms and wrap modes through the converter classes. Base classes
 * are tested first and concrete subclasses inside each branch, so settings shared by a brush
 * family are applied once, after the specific constructor. A brush that matches no branch gives
 * null, and so does a linear gradient base that is neither of its two known subclasses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes.HatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes.LinearGradientBrushBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes.LinearMulticolorGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes.PathGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes.PathGradientBrushBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes.PathMulticolorGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiRectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiSolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiTextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.GdiLinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.GdiPathGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.GdiHatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.RectangleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.BlendConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.GraphicsPathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public final class BrushExtensions {
    private BrushExtensions() {
    }

    /**
     * Tests branches in the order hatch, linear gradient, path gradient, texture, solid, and uses
     * only the first match; the result is a new GDI object built from the brush's current state.
     */
    public static GdiBrush toGdiBrush(Brush brush) {
        GdiBrush newBrush = null;
        if (TypeHelper.is(brush, HatchBrush.class)) {
            HatchBrush hatchBrush = TypeHelper.as(brush, HatchBrush.class);
            // The hatch style passes through unchanged; only the two colors are converted.
            newBrush = new GdiHatchBrush(hatchBrush.getHatchStyle(), ColorConverter.toGdiColor(hatchBrush.getForegroundColor()), ColorConverter.toGdiColor(hatchBrush.getBackgroundColor()));
        } else if (TypeHelper.is(brush, LinearGradientBrushBase.class)) {
            LinearGradientBrushBase linearBrushBase = TypeHelper.as(brush, LinearGradientBrushBase.class);
            // Stays null unless one of the two subclasses below matches, and a null here also
            // skips the shared settings.
            GdiLinearGradientBrush linearGdiBrush = null;
            if (TypeHelper.is(brush, LinearGradientBrush.class)) {
                LinearGradientBrush linearBrush = TypeHelper.as(brush, LinearGradientBrush.class);
                GdiRectangleF rectangle = RectangleConverter.toGdiRectangle(linearBrush.getRectangle());
                // an empty dimension is widened to 1
                if (rectangle.getWidth() == 0.0f) {
                    rectangle.setWidth(1.0f);
                }
                // Height is checked on its own, so a 10 by 0 rectangle becomes 10 by 1 and a 0 by
                // 0 one becomes 1 by 1.
                if (rectangle.getHeight() == 0.0f) {
                    rectangle.setHeight(1.0f);
                }
                linearGdiBrush = new GdiLinearGradientBrush(rectangle, ColorConverter.toGdiColor(linearBrush.getStartColor()), ColorConverter.toGdiColor(linearBrush.getEndColor()), linearBrush.getAngle(), linearBrush.isAngleScalable());
                // The blend is converted and applied after construction.
                linearGdiBrush.setBlend(BlendConverter.toGdiBlend(linearBrush.getBlend()));
            } else if (TypeHelper.is(brush, LinearMulticolorGradientBrush.class)) {
                LinearMulticolorGradientBrush linearMulticolorBrush = TypeHelper.as(brush, LinearMulticolorGradientBrush.class);
                // Start and end are both the default color here, and the colors come from the
                // interpolation colors set next; unlike the branch above, this rectangle is not
                // widened from zero.
                linearGdiBrush = new GdiLinearGradientBrush(RectangleConverter.toGdiRectangle(linearMulticolorBrush.getRectangle()), GdiColor.getDefaultColor(), GdiColor.getDefaultColor(), linearMulticolorBrush.getAngle(), linearMulticolorBrush.isAngleScalable());
                linearGdiBrush.setInterpolationColors(ColorBlendExtensions.toGdiColorBlend(linearMulticolorBrush.getInterpolationColors()));
            }
            if (linearGdiBrush != null) {
                linearGdiBrush.setGammaCorrection(linearBrushBase.getGammaCorrection());
                // The transform is copied only when the source reports a change, otherwise the GDI
                // brush keeps its own; path and texture brushes always copy theirs.
                if (linearBrushBase.isTransformChanged()) {
                    linearGdiBrush.setTransform(MatrixConverter.toGdiMatrix(linearBrushBase.getTransform()));
                }
                linearGdiBrush.setWrapMode(linearBrushBase.getWrapMode());
                newBrush = linearGdiBrush;
            }
        } else if (TypeHelper.is(brush, PathGradientBrushBase.class)) {
            PathGradientBrushBase pathBrushBase = TypeHelper.as(brush, PathGradientBrushBase.class);
            GdiPathGradientBrush pathGdiBrush;
            // A graphics path takes precedence, and the point list is used only when no path is
            // set.
            if (pathBrushBase.getGraphicsPath() != null) {
                pathGdiBrush = new GdiPathGradientBrush(GraphicsPathConverter.toGdiPath(pathBrushBase.getGraphicsPath()));
            } else {
                pathGdiBrush = new GdiPathGradientBrush(PointConverter.toGdiPoints(pathBrushBase.getPathPoints()));
            }
            pathGdiBrush.setCenterPoint(PointConverter.toGdiPoint(pathBrushBase.getCenterPoint()));
            pathGdiBrush.setFocusScales(PointConverter.toGdiPoint(pathBrushBase.getFocusScales()));
            pathGdiBrush.setTransform(MatrixConverter.toGdiMatrix(pathBrushBase.getTransform()));
            pathGdiBrush.setWrapMode(pathBrushBase.getWrapMode());
            // The settings above apply to the whole path family; blend, center color and surround
            // colors belong only to PathGradientBrush, while the multicolor variant supplies
            // interpolation colors instead.
            if (TypeHelper.is(brush, PathGradientBrush.class)) {
                PathGradientBrush pathBrush = TypeHelper.as(brush, PathGradientBrush.class);
                pathGdiBrush.setBlend(BlendConverter.toGdiBlend(pathBrush.getBlend()));
                pathGdiBrush.setCenterColor(ColorConverter.toGdiColor(pathBrush.getCenterColor()));
                pathGdiBrush.setSurroundColors(ColorExtensions.toGdiColors(pathBrush.getSurroundColors()));
            } else if (TypeHelper.is(brush, PathMulticolorGradientBrush.class)) {
                pathGdiBrush.setInterpolationColors(ColorBlendExtensions.toGdiColorBlend(TypeHelper.as(brush, PathMulticolorGradientBrush.class).getInterpolationColors()));
            }
            newBrush = pathGdiBrush;
        } else if (TypeHelper.is(brush, TextureBrush.class)) {
            TextureBrush textureBrush = TypeHelper.as(brush, TextureBrush.class);
            // Builds the texture from the converted image, its source rectangle and the image
            // attributes, which ImageAttributesExtensions returns as the wrapped GDI object or
            // null.
            GdiTextureBrush textureGdiBrush = new GdiTextureBrush(ImageConverter.toGdiImage(textureBrush.getImage()), RectangleConverter.toGdiRectangle(textureBrush.getImageRectangle()), ImageAttributesExtensions.toGdiImageAttributes(textureBrush.getImageAttributes()));
            textureGdiBrush.setTransform(MatrixConverter.toGdiMatrix(textureBrush.getTransform()));
            textureGdiBrush.setWrapMode(textureBrush.getWrapMode());
            newBrush = textureGdiBrush;
        } else if (TypeHelper.is(brush, SolidBrush.class)) {
            SolidBrush solidBrush = TypeHelper.as(brush, SolidBrush.class);
            newBrush = new GdiSolidBrush(ColorConverter.toGdiColor(solidBrush.getColor()));
        }
        // Null when no branch matched.
        return newBrush;
    }
}

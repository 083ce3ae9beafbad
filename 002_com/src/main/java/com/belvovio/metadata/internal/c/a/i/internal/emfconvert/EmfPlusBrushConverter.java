/*
 * Converts EMF+ brush objects into painting brushes, using each object's type code and casting its
 * brush data to the matching class. Solid and hatch data map directly, and texture data becomes a
 * BitmapSource over raw pixel bytes. Path and linear gradients first collect optional transform
 * and blend data, then build a PathBrush or LinearGradientBrush. getBrushColor reads one
 * representative colour from the same data. createBlendArray turns preset colour lists into
 * gradient stops for both gradient kinds.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfconvert;

import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusBlendColors;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusBlendFactors;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusBoundaryPathData;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusBoundaryPointData;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusHatchBrushData;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusImage;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusLinearGradientBrushData;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusPathGradientBrushData;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusTextureBrushData;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.MarkerRegistry;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.ModuleMapper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.QrSymbol;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.diagnostics.Log;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.figures.CurveFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.figures.RectangleConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.BitmapSource;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.Brush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.Color2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.GradientStop;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.HatchBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.LinearGradientBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.Matrix;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.PathBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.SolidBrush;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;

/**
 * Converts EMF+ brush objects to <see cref="Brush"/>.
 */
public final class EmfPlusBrushConverter {
    /**
     * Type codes 0 to 4 select the brush kind, and any other code throws ArgumentException2. The
     * brush data must be of the class cast to for that code, or the cast throws
     * ClassCastException. Returns null for texture brushes whose image object is not of type 1 and
     * for path gradients whose boundary is of an unrecognised kind.
     */
    public static Brush createBrush(QrSymbol emfPlusBrush) {
        Brush result = null;

        switch (emfPlusBrush.getType()) {
            case 0:
                result = new SolidBrush(new Color2(((MarkerRegistry) (emfPlusBrush.getBrushData())).getSolidColor()));
                break;
            case 1:
                EmfPlusHatchBrushData row = (EmfPlusHatchBrushData) (emfPlusBrush.getBrushData());
                result = new HatchBrush(row.getHatchStyle(), new Color2(row.getForeColor()), new Color2(row.getBackColor()));
                break;
            case 2:
                EmfPlusTextureBrushData localBrush = (EmfPlusTextureBrushData) (emfPlusBrush.getBrushData());
                // Only image object data of type 1 produces a brush; otherwise result stays null
                // and the method returns null.
                if (localBrush.getImageObject().getObjectData().getType() == 1) {
                    EmfPlusImage localEl = (EmfPlusImage) localBrush.getImageObject().getObjectData().getImage();
                    byte[] imageBytes = null;

                    // Pixel bytes are taken only from images of type 1, and the brush's wrap mode
                    // is passed to BitmapSource along with them.
                    if (localEl.getType() == 1) {
                        imageBytes = ((ModuleMapper) localEl.getImageData()).getPixelData();
                    }

                    result = new BitmapSource(imageBytes, localBrush.getWrapMode());
                }

                break;
            case 3:
                EmfPlusPathGradientBrushData pgBrush = (EmfPlusPathGradientBrushData) (emfPlusBrush.getBrushData());
                GraphicsPath gpath = null;

                // The boundary is either a serialized path, which is converted directly, or a
                // point list. CurveFactory turns a point list into a curve shape, which becomes
                // the single figure of a new GraphicsPath. Any other boundary ends the whole
                // method with null.
                if (ObjectConverter.isInstanceOf(pgBrush.getBoundary(), EmfPlusBoundaryPathData.class)) {
                    gpath = PathConverter.convert(((EmfPlusBoundaryPathData) pgBrush.getBoundary()).getBoundaryPath());
                } else if (ObjectConverter.isInstanceOf(pgBrush.getBoundary(), EmfPlusBoundaryPointData.class)) {
                    PathBuilder b = PathBuilder.fromShape(CurveFactory.createCurve(GeometryConverter.toPointFArray(((EmfPlusBoundaryPointData) pgBrush.getBoundary()).getBoundaryPoints()), true, 0.5F));
                    gpath = new GraphicsPath();
                    gpath.addFigure(b);
                } else {
                    return null;
                }

                Color2[] pgSurroundingColors = null;
                int[] surroundingColors = pgBrush.getSurroundingColors();
                // A null or empty colour list leaves the surround colours null rather than setting
                // an empty array.
                if (surroundingColors != null && surroundingColors.length > 0) {
                    pgSurroundingColors = new Color2[surroundingColors.length];
                    for (int i = 0; i < surroundingColors.length; i++) {
                        pgSurroundingColors[i] = new Color2(surroundingColors[i]);
                    }
                }

                Matrix pgMatrix = null;
                GradientStop[] pgPresetColors = null;
                float[] pgFactorsColor = null;
                float[] pgPositionsColor = null;

                // Optional data is read in a fixed order: the transform first, then preset
                // colours. Blend factors and positions are read only when there are no preset
                // colours, so at most one of the two blend forms is set.
                if (pgBrush.getOptionalData() != null) {
                    if (pgBrush.getOptionalData().getTransformMatrix() != null) {
                        pgMatrix = MatrixConverter.convert(pgBrush.getOptionalData().getTransformMatrix());
                    }

                    EmfPlusBlendColors presetColors = ObjectConverter.castTo(pgBrush.getOptionalData().getBlendData(), EmfPlusBlendColors.class);
                    if (presetColors != null) {
                        pgPresetColors = createBlendArray(presetColors);
                    } else {
                        EmfPlusBlendFactors blend = ObjectConverter.castTo(pgBrush.getOptionalData().getBlendData(), EmfPlusBlendFactors.class);
                        if (blend != null) {
                            // Factors and positions are expected to be present and of equal
                            // length, for example factors {0, 0.5, 1} with positions {0, 0.3, 1};
                            // Log.assertTrue checks this.
                            Log.assertTrue(blend.getBlendFactors() != null && blend.getBlendPositions() != null && blend.getBlendFactors().length == blend.getBlendPositions().length);
                            pgFactorsColor = blend.getBlendFactors();
                            pgPositionsColor = blend.getBlendPositions();
                        }
                    }
                }

                PointF2 focusScale = GeometryConverter.toPointF(pgBrush.getFocusScale());
                // Every setter is called even when its value is null, so any optional data that is
                // absent reaches the brush as null.
                PathBrush b = new PathBrush(gpath, focusScale);
                b.setCenterColor(new Color2(pgBrush.getCenterColor()));
                b.setWrapMode(pgBrush.getWrapMode());
                b.setSurroundColors(pgSurroundingColors);
                b.setInterpolationColors(pgPresetColors);
                b.setBlendPositions(pgPositionsColor);
                b.setBlendFactors(pgFactorsColor);
                // The transform is applied only when the optional data held one.
                if (pgMatrix != null) {
                    b.getTransform().multiply(pgMatrix);
                }

                result = b;
                break;
            case 4:
                EmfPlusLinearGradientBrushData linearBrush = (EmfPlusLinearGradientBrushData) (emfPlusBrush.getBrushData());

                Matrix lgtransform = null;
                GradientStop[] presetColors = null;
                float[] factorsColor = null;
                float[] positionsColor = null;

                // Reads the same optional pieces as the path gradient. The difference is that it
                // uses the dedicated preset-colour and blend getters instead of casting a single
                // blend-data field.
                if (linearBrush.getOptionalData() != null) {
                    Matrix2 transform = linearBrush.getOptionalData().getTransformMatrix();
                    lgtransform = transform == null ? null : MatrixConverter.convert(transform);
                    EmfPlusBlendColors presetColorsList = linearBrush.getOptionalData().getPresetColors();
                    if (presetColorsList != null) {
                        presetColors = createBlendArray(presetColorsList);
                    } else {
                        EmfPlusBlendFactors blend = linearBrush.getOptionalData().getBlend();
                        if (blend != null) {
                            Log.assertTrue(blend.getBlendFactors() != null && blend.getBlendPositions() != null && blend.getBlendFactors().length == blend.getBlendPositions().length);
                            factorsColor = blend.getBlendFactors();
                            positionsColor = blend.getBlendPositions();
                        }
                    }
                }

                // The gradient spans the record's rectangle from the start colour to the end
                // colour. Wrap mode and blend data are then applied in the same way as for the
                // path gradient.
                LinearGradientBrush lgBrush = new LinearGradientBrush(RectangleConverter.toRectangleF(linearBrush.getRectangle()), new Color2(linearBrush.getStartColor()),
                        new Color2(linearBrush.getEndColor()));
                lgBrush.setWrapMode(linearBrush.getWrapMode());
                lgBrush.setInterpolationColors(presetColors);
                lgBrush.setBlendPositions(positionsColor);
                lgBrush.setBlendFactors(factorsColor);
                if (lgtransform != null) {
                    lgBrush.getTransform().multiply(lgtransform);
                }

                result = lgBrush;
                break;
            default:
                throw new ArgumentException2("emfPlusBrush");
        }

        return result;
    }

    /**
     * Only solid brushes (their colour) and hatch brushes (their foreground colour) yield a
     * colour. Texture and gradient types return 0, and unknown codes throw as in createBrush, so a
     * returned 0 alone does not tell the caller which case applied.
     */
    public static int getBrushColor(QrSymbol emfPlusBrush) {
        int result = 0;

        switch (emfPlusBrush.getType()) {
            case 0:
                result = ((MarkerRegistry) (emfPlusBrush.getBrushData())).getSolidColor();
                break;
            case 1:
                result = ((EmfPlusHatchBrushData) (emfPlusBrush.getBrushData())).getForeColor();
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                throw new ArgumentException2("emfPlusBrush");
        }

        return result;
    }

    /**
     * Pairs colours and positions by index, with the array sized from positions. For example,
     * colours {c0, c1} with positions {0.0, 1.0} give stops (c0, 0.0) and (c1, 1.0).
     * Log.assertTrue checks that the lengths are equal before indexing.
     */
    private static GradientStop[] createBlendArray(EmfPlusBlendColors presetColors) {
        int[] colors = presetColors.getBlendColors();
        float[] positions = presetColors.getBlendPositions();
        Log.assertTrue(colors.length == positions.length);
        GradientStop[] stops = new GradientStop[positions.length];
        for (int i = 0; i < stops.length; i++) {
            stops[i] = new GradientStop(new Color2(colors[i]), positions[i]);
        }

        return stops;
    }
}

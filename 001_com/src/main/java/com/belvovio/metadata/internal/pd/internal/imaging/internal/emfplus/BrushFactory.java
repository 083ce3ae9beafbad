/*
 * Turns an EMF+ brush record into a drawing brush by switching on the record's type code and
 * casting its data payload to the matching data class. Code 0 becomes a solid brush, 1 an angled
 * two-colour gradient, 2 a bitmap brush, 3 a radial brush over a path and 4 a colour-matrix filter
 * over a rectangle, and any other code throws ArgumentOutOfRangeException. Codes 3 and 4 read
 * their optional transform data in the same way: colour stops become GradientStop objects, and
 * otherwise a positions/values pair is passed through unchanged. Path building is delegated to
 * GraphicsPathFactory and matrix building to MatrixFactory. All methods are static and share no
 * state.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.EmfPlusBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.BitmapImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.HatchBrushData;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.LinearGradientBrushData;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.PathGradientRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.PathBrushData;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.TextureBrushData;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.SolidBrushData;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.ColorStopRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.GradientStopRecord;

/**
 * Brush factory.
 */
public final class BrushFactory {
    /**
     * Creates brush object by EMF+ brush record.
     *
     * @param emfPlusBrush The EMF+ brush record
     * @return The instance of brush
     */
    public static Brush createBrush(EmfPlusBrushRecord emfPlusBrush) {
        // Each case assigns brush once. The type code fixes which data class the payload is cast
        // to, so a payload of another class fails at the cast.
        Brush brush;
        switch (emfPlusBrush.getType()) {
            case 0: {
                brush = new SolidBrush(new Color2(((SolidBrushData) emfPlusBrush.getData()).getColor()));
                break;
            }
            case 1: {
                HatchBrushData emfPlusHatchBrush = (HatchBrushData) emfPlusBrush.getData();
                // The hatch data is rendered as a gradient between its start and end colours, at
                // the hatch's angle.
                brush = new GradientBrush(emfPlusHatchBrush.getAngle(), new Color2(emfPlusHatchBrush.getStartColor()), new Color2(emfPlusHatchBrush.getEndColor()));
                break;
            }
            case 2: {
                TextureBrushData textureBrush = (TextureBrushData) emfPlusBrush.getData();
                // Only image data of kind 1 yields a brush. For any other kind, brush stays null
                // and the method returns null.
                if (textureBrush.getImage().getImageData().getKind() == 1) {
                    DataStream dataStream = (DataStream) textureBrush.getImage().getImageData().getPayload();
                    byte[] sourceBitmapData = null;
                    // If the inner stream is not of kind 1, sourceBitmapData stays null and the
                    // BitmapBrush is still built, with a null byte array.
                    if (dataStream.getKind() == 1) {
                        BitmapImageData image = (BitmapImageData) dataStream.getPayload();
                        sourceBitmapData = image.getData();
                    }

                    brush = new BitmapBrush(sourceBitmapData, textureBrush.getWrapMode());
                } else {
                    brush = null;
                    break;
                }

                break;
            }
            case 3: {
                PathBrushData pathData = (PathBrushData) emfPlusBrush.getData();
                GraphicsPath gPath;
                // The path comes from one of two payload classes. For a ColorRecord, the path
                // record goes through GraphicsPathFactory, which returns null when flag 0x1000 is
                // set, so gPath can be null here. For a PathGradientRecord, the points are
                // expanded by BrushConverter.createCurvePoints and added as a single figure. Any
                // other payload returns null at once, bypassing the switch.
                if (TypeCast.isInstanceOf(pathData.getData(), ColorRecord.class)) {
                    gPath = GraphicsPathFactory.createGraphicsPath(((ColorRecord) pathData.getData()).getPath());
                } else if (TypeCast.isInstanceOf(pathData.getData(), PathGradientRecord.class)) {
                    PathFigure figure = PathFigure.createFromPoints(BrushConverter.createCurvePoints(PointConverter.toPoints(((PathGradientRecord) pathData.getData()).getPoints()), true, 0.5f));
                    gPath = new GraphicsPath();
                    gPath.addFigure(figure);
                } else {
                    return null;
                }

                // When the colour array is null or empty, surroundColors stays null rather than
                // becoming an empty array. For example, one colour 0xFF0000FF gives a one-element
                // Color2 array.
                Color2[] surroundColors = null;
                int[] surroundColor = pathData.getColors();
                if (surroundColor != null && surroundColor.length > 0) {
                    surroundColors = new Color2[surroundColor.length];
                    for (int i = 0; i < surroundColor.length; i++) {
                        surroundColors[i] = new Color2(surroundColor[i]);
                    }
                }

                Matrix2 transform = null;
                GradientStop[] gradientStops = null;
                float[] positions = null;
                float[] offsets = null;
                // The matrix and the stop data are read independently, so either can be present
                // without the other. A ColorStopRecord takes precedence, and the positions/values
                // pair is consulted only when the data is not one. The record's positions become
                // offsets and its values become positions. Trace.assertTrue records whether the
                // two arrays have equal lengths.
                if (pathData.getTransformRecord() != null) {
                    if (pathData.getTransformRecord().getMatrix() != null) {
                        transform = MatrixFactory.createMatrix(pathData.getTransformRecord().getMatrix());
                    }

                    ColorStopRecord colorStopRecord = TypeCast.tryCast(pathData.getTransformRecord().getData(), ColorStopRecord.class);
                    if (colorStopRecord != null) {
                        gradientStops = createGradientStops(colorStopRecord);
                    } else {
                        GradientStopRecord gradientStopRecord = TypeCast.tryCast(pathData.getTransformRecord().getData(), GradientStopRecord.class);
                        if (gradientStopRecord != null) {
                            Trace.assertTrue(gradientStopRecord.getPositions() != null && gradientStopRecord.getValues() != null && gradientStopRecord.getPositions().length == gradientStopRecord.getValues().length);
                            offsets = gradientStopRecord.getPositions();
                            positions = gradientStopRecord.getValues();
                        }
                    }
                }

                // Every setter runs even when its argument is null, so parts that are absent reach
                // the brush as null. The transform is replaced only when a matrix was built;
                // otherwise the brush keeps its own.
                FloatPoint center = PointConverter.toPointF(pathData.getCenter());
                RadialBrush radialBrush = new RadialBrush(gPath, center);
                radialBrush.setCenterColor(new Color2(pathData.getCenterColor()));
                radialBrush.setWrapMode(pathData.getWrapMode());
                radialBrush.setSurroundColors(surroundColors);
                radialBrush.setStops(gradientStops);
                radialBrush.setPositions(positions);
                radialBrush.setOffsets(offsets);
                if (transform != null) {
                    radialBrush.getTransform().setMatrix(transform);
                }

                brush = radialBrush;
                break;
            }
            case 4: {
                // This follows the same pattern as the path-gradient case, except that the matrix
                // is built from the transform's bounds record and the stops come from typed
                // getters instead of casts.
                LinearGradientBrushData gradientRect = ((LinearGradientBrushData) emfPlusBrush.getData());
                Matrix2 transform = null;
                GradientStop[] gradientStops = null;
                float[] positions = null;
                float[] offsets = null;
                if (gradientRect.getTransform() != null) {
                    BoundsRecord bounds = gradientRect.getTransform().getBounds();
                    transform = bounds == null ? null : MatrixFactory.createMatrix(bounds);
                    ColorStopRecord colorStopRecord = gradientRect.getTransform().getColorStops();
                    if (colorStopRecord != null) {
                        gradientStops = createGradientStops(colorStopRecord);
                    } else {
                        GradientStopRecord gradientStopRecord = gradientRect.getTransform().getGradientStops();
                        if (gradientStopRecord != null) {
                            Trace.assertTrue(gradientStopRecord.getPositions() != null && gradientStopRecord.getValues() != null && gradientStopRecord.getPositions().length == gradientStopRecord.getValues().length);
                            offsets = gradientStopRecord.getPositions();
                            positions = gradientStopRecord.getValues();
                        }
                    }
                }
                // The gradient's path is reduced to a rectangle, and the filter spans the start
                // colour to the end colour across it.
                ColorMatrixFilter filter = new ColorMatrixFilter(GeometryConverter.toRectangle(gradientRect.getPath()), new Color2(gradientRect.getStartColor()), new Color2(gradientRect.getEndColor()));
                filter.setWrapMode(gradientRect.getWrapMode());
                filter.setStops(gradientStops);
                filter.setPositions(positions);
                filter.setOffsets(offsets);
                if (transform != null) {
                    filter.getTransform().setMatrix(transform);
                }

                brush = filter;
                break;
            }
            default: {
                // Type codes other than 0 to 4 are rejected here, and getBrushArgb rejects the
                // same range.
                throw new ArgumentOutOfRangeException("emfPlusBrush");
            }
        }

        return brush;
    }

    /**
     * Gets the color of the EMF+ brush.
     *
     * @param emfPlusBrush The EMF+ brush record
     * @return The color of the EMF+ brush
     */
    public static int getBrushArgb(EmfPlusBrushRecord emfPlusBrush) {
        // Only solid and hatch brushes have a single representative colour. Codes 2 to 4 leave
        // argb at 0, which has alpha 0, so for example a radial brush record yields 0. For a hatch
        // brush only the start colour is reported.
        int argb = 0;

        switch (emfPlusBrush.getType()) {
            case 0:
                argb = ((SolidBrushData) emfPlusBrush.getData()).getColor();
                break;
            case 1:
                argb = ((HatchBrushData) emfPlusBrush.getData()).getStartColor();
                break;
            case 2:
            case 3:
            case 4:
                break;
            default:
                throw new ArgumentOutOfRangeException("emfPlusBrush");
        }

        return argb;
    }

    /**
     * Creates an array of gradient stops objects.
     *
     * @param colorStopRecord The color stop record
     * @return The array of the gradient stops objects
     */
    private static GradientStop[] createGradientStops(ColorStopRecord colorStopRecord) {
        // The stop count follows the offsets array, and colour i is paired with offset i. For
        // example, colours {A, B} with offsets {0, 1} give the stops (A, 0) and (B, 1).
        // Trace.assertTrue records whether the lengths match.
        int[] colors = colorStopRecord.getColors();
        float[] positions = colorStopRecord.getOffsets();
        Trace.assertTrue(colors.length == positions.length);

        GradientStop[] gradientStops = new GradientStop[positions.length];
        for (int i = 0; i < gradientStops.length; i++) {
            gradientStops[i] = new GradientStop(new Color2(colors[i]), positions[i]);
        }

        return gradientStops;
    }

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private BrushFactory() {
    }
}

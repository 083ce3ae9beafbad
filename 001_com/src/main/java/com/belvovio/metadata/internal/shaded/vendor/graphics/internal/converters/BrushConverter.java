/*
 * Builds drawing-library Brush objects from metafile brush records by switching on the record's
 * numeric type. Solid and hatch records map directly to SolidBrush and HatchBrush, texture records
 * become an Image2 from bitmap bytes, and the two gradient types collect an optional transform,
 * blend colors or blend factors before configuring a Group or a LinearGradientBrush. Path
 * boundaries are turned into a VectorPath through the Holder and PolyPath helpers, and blend color
 * arrays come from createBlendColors. getBrushType reads a single color from the same records.
 */
package com.belvovio.metadata.internal.shaded.vendor.graphics.internal.converters;

import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Group;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.InterpolationColor;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.BitOrFunction;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.BlendFactors;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.BoundaryPath;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.BoundaryPoints;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.ColorBlend;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.EmfMetafile;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.EmfPlusBrush;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.EmfPlusImage;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.HatchBrushData;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.LinearGradientData;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.SolidBrushData;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.TextureBrushData;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.geometry.TransformUtil;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.transforms.PathTransform;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.transforms.PointFArrays;

public final class BrushConverter {
    private BrushConverter() {
    }

    /**
     * Each case casts getData to the class matching the type code, so a record whose data does not
     * match its type throws ClassCastException; several paths leave rst null, and the method then
     * returns null.
     */
    public static Brush createBrush(EmfPlusBrush emfSpoolerBrush) {
        Brush rst = null;

        switch (emfSpoolerBrush.getType()) {
            case 0: // EMFPlusInternalBrush.BrushTypeSolidColor:
                rst = new SolidBrush(new Color2(((SolidBrushData) emfSpoolerBrush.getData()).getColor()));
                break;
            case 1: // EMFPlusInternalBrush.BrushTypeHatchFill:
                HatchBrushData emfPlusHatchFill = (HatchBrushData) emfSpoolerBrush.getData();
                rst = new HatchBrush(emfPlusHatchFill.getHatchStyle(),
                        new Color2(emfPlusHatchFill.getForeColor()),
                        new Color2(emfPlusHatchFill.getBackColor()));
                break;
            case 2: // EMFPlusInternalBrush.BrushTypeTextureFill:
                TextureBrushData emfPlusTextureFill = (TextureBrushData) emfSpoolerBrush.getData();
                // Only bitmap core type 1 produces a brush; type 2 and any other value leave rst
                // null.
                switch (emfPlusTextureFill.getTextureData().getBitmapCore().getType()) {
                    case 1: // EMFPlusInternalTextureBitmapCore.TypeBitmapID:
                        EmfPlusImage dt = (EmfPlusImage) emfPlusTextureFill.getTextureData().getBitmapCore().getData();
                        byte[] bmpBytes = null;
                        // Only image type 1 fills bmpBytes; for any other image type the Image2
                        // below is built with null bytes.
                        switch (dt.getImageType()) {
                            case 1: // EMFPlusInternalBitmap.TypeBitmap:
                                bmpBytes = ((BitOrFunction) dt.getImage()).getData();
                                break;
                        }

                        // The texture record's wrap mode is handed to Image2 along with the bytes.
                        rst = new Image2(bmpBytes, emfPlusTextureFill.getWrapMode());
                        break;
                    case 2: // EMFPlusInternalTextureBitmapCore.TypeMetafileID:
                        break;
                }
                break;
            case 3: // EMFPlusInternalBrush.BrushTypePathGradient:
                EmfMetafile emfPlusPathGradientBrush = (EmfMetafile) emfSpoolerBrush.getData();

                VectorPath gp;
                // The boundary is either a full path, converted by Holder.toGraphicsPath, or a
                // list of points.
                if (TypeConverter.isInstanceOf(emfPlusPathGradientBrush.getBoundary(), BoundaryPath.class)) {
                    gp = Holder.toGraphicsPath(((BoundaryPath) emfPlusPathGradientBrush.getBoundary()).getPath());
                } else if (TypeConverter.isInstanceOf(emfPlusPathGradientBrush.getBoundary(), BoundaryPoints.class)) {
                    // Points are converted with TransformUtil.toPoints, passed through
                    // PathTransform.apply with true and 0.5f, handed to Vector3D.fromVectors and
                    // joined as a polyline, which becomes the single figure of a new VectorPath.
                    PolyPath np = PolyPath.fromPolyline(Vector3D.fromVectors(PathTransform.apply(
                            TransformUtil.toPoints(((BoundaryPoints) emfPlusPathGradientBrush.getBoundary()).getPoints()), true, 0.5f)));
                    gp = new VectorPath();
                    gp.addFigure(np);
                } else {
                    // A boundary of any other type returns null for the whole conversion instead
                    // of throwing, unlike an unknown brush type.
                    return null;
                }

                Color2[] colors = null;

                // colors stays null when the record has no surround colors or an empty array, so
                // setSurroundColors below receives null rather than an empty array.
                int[] emfPlusSurroundColors = emfPlusPathGradientBrush.getSurroundColors();
                if ((emfPlusSurroundColors != null) && (emfPlusSurroundColors.length > 0)) {
                    colors = new Color2[emfPlusSurroundColors.length];
                    for (int i = 0; i < emfPlusSurroundColors.length; i++)
                        colors[i] = new Color2(emfPlusSurroundColors[i]);
                }

                // These four stay null unless the optional data supplies them, and each is passed
                // to its setter even when null.
                Matrix2 blendTransform = null;
                InterpolationColor[] blendColors = null;
                float[] blendPositions = null;
                float[] blendFactors = null;
                if (emfPlusPathGradientBrush.getOptionalData() != null) {
                    if (emfPlusPathGradientBrush.getOptionalData().getTransform() != null)
                        blendTransform = MatrixConverter.toMatrix(emfPlusPathGradientBrush.getOptionalData().getTransform());

                    // A ColorBlend takes precedence: factors and positions are read only when the
                    // blend is not a ColorBlend, so at most one of blendColors or the factor pair
                    // is set.
                    ColorBlend emfPlusColorBlend = TypeConverter.cast(emfPlusPathGradientBrush.getOptionalData().getBlend(), ColorBlend.class);
                    if (emfPlusColorBlend != null) {
                        blendColors = createBlendColors(emfPlusColorBlend);
                    } else {
                        BlendFactors emfPlusFocusScaleData = TypeConverter.cast(emfPlusPathGradientBrush.getOptionalData().getBlend(), BlendFactors.class);
                        if (emfPlusFocusScaleData != null) {
                            blendFactors = emfPlusFocusScaleData.getFactors();
                            blendPositions = emfPlusFocusScaleData.getPositions();
                        }
                    }
                }

                // The focus scales go to the Group constructor together with the path, before
                // colors and blends are set.
                FloatPoint focusScales = TransformUtil.toPoint(emfPlusPathGradientBrush.getFocusScales());

                Group pgb = new Group(gp, focusScales);
                pgb.setCenterColor(new Color2(emfPlusPathGradientBrush.getCenterColor()));
                pgb.setWrapMode(emfPlusPathGradientBrush.getWrapMode());
                pgb.setSurroundColors(colors);
                pgb.setInterpolationColors(blendColors);
                pgb.setBlendPositions(blendPositions);
                pgb.setBlendFactors(blendFactors);

                // The optional transform is multiplied into the transform the new brush already
                // holds instead of replacing it.
                if (blendTransform != null)
                    pgb.getTransform().multiply(blendTransform);

                rst = pgb;
                break;
            case 4: // EMFPlusInternalBrush.BrushTypeLinearGradient:
                LinearGradientData emfPLusLinearGradientBrush = (LinearGradientData) emfSpoolerBrush.getData();
                Matrix2 blendTransform2 = null;
                InterpolationColor[] blendColors2 = null;
                float[] blendPositions2 = null;
                float[] blendFactors2 = null;
                // Same selection as for path gradients, except the record exposes the color blend
                // and the blend factors through separate getters instead of one blend field to
                // cast.
                if (emfPLusLinearGradientBrush.getOptionalData() != null) {
                    blendTransform2 = (emfPLusLinearGradientBrush.getOptionalData().getTransform() == null) ? null : MatrixConverter.toMatrix(emfPLusLinearGradientBrush.getOptionalData().getTransform());
                    ColorBlend emfPLusColorBlend = emfPLusLinearGradientBrush.getOptionalData().getColorBlend();
                    if (emfPLusColorBlend != null)
                        blendColors2 = createBlendColors(emfPLusColorBlend);
                    else {
                        BlendFactors emfPlusFocusScaleData = emfPLusLinearGradientBrush.getOptionalData().getBlendFactors();
                        if (emfPlusFocusScaleData != null) {
                            blendFactors2 = emfPlusFocusScaleData.getFactors();
                            blendPositions2 = emfPlusFocusScaleData.getPositions();
                        }
                    }
                }

                // The record's rectangle, converted with PointFArrays.toRectF, is passed with the
                // start and end colors to the constructor.
                LinearGradientBrush lgb = new LinearGradientBrush(PointFArrays.toRectF(emfPLusLinearGradientBrush.getRect()),
                        new Color2(emfPLusLinearGradientBrush.getStartColor()),
                        new Color2(emfPLusLinearGradientBrush.getEndColor()));

                // Wrap mode and blend data are applied after construction, and the optional
                // transform last.
                lgb.setWrapMode(emfPLusLinearGradientBrush.getWrapMode());
                lgb.setInterpolationColors(blendColors2);
                lgb.setBlendPositions(blendPositions2);
                lgb.setBlendFactors(blendFactors2);

                if (blendTransform2 != null)
                    lgb.getTransform().multiply(blendTransform2);

                rst = lgb;
                break;
            // An unknown type code throws, whereas unsupported sub-cases inside known types return
            // null.
            default:
                throw new ArgumentOutOfRangeException("emfPlusBrush");
        }

        return rst;
    }

    // Returns the brush's base color; 0 for texture and gradient brushes
    public static int getBrushType(EmfPlusBrush brush) {
        int rst = 0;

        switch (brush.getType()) {
            case 0: // EMFPlusInternalBrush.BrushTypeSolidColor:
                rst = ((SolidBrushData) brush.getData()).getColor();
                break;
            case 1: // EMFPlusInternalBrush.BrushTypeHatchFill:
                // A hatch brush reports its fore color; its back color is ignored here.
                rst = ((HatchBrushData) brush.getData()).getForeColor();
                break;
            case 2: // EMFPlusInternalBrush.BrushTypeTextureFill:
            case 3: // EMFPlusInternalBrush.BrushTypePathGradient:
            case 4: // EMFPlusInternalBrush.BrushTypeLinearGradient:
                break;
            default:
                // Type codes outside 0 to 4 throw the same exception as in createBrush.
                throw new ArgumentOutOfRangeException("emfPlusBrush");
        }

        return rst;
    }

    /**
     * Pairs colors[i] with positions[i]; the result length follows positions, so extra colors are
     * ignored and fewer colors than positions throw ArrayIndexOutOfBoundsException. For example,
     * colors {c0, c1} at positions {0.0, 1.0} give two InterpolationColors, c0 at 0.0 and c1 at
     * 1.0.
     */
    private static InterpolationColor[] createBlendColors(ColorBlend emfPLusColorBlend) {
        int[] colors = emfPLusColorBlend.getColors();
        float[] positions = emfPLusColorBlend.getPositions();

        InterpolationColor[] blendColors = new InterpolationColor[positions.length];
        for (int i = 0; i < blendColors.length; i++)
            blendColors[i] = new InterpolationColor(new Color2(colors[i]), positions[i]);

        return blendColors;
    }
}

/*
 * Rebuilds a brush object from a parsed descriptor. readBrush reads the name of the current node's
 * first child, picks one of five per-kind readers, and each reader pulls named values from the
 * shared DescriptorReader into a BrushRecord subclass. Every lookup is a try-get call that fills a
 * one-element array and returns whether the key was found. Required keys decide success, and
 * optional keys are applied only when present. The outcome comes back as a pair: true with the
 * record in result[0], or false with null there.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.brushes;

import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.Matrix;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.BrushRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.DualEntry;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.LayerInfo;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.MaskReference;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.PathKnot;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.PathRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.ShapeData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.IntType;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.IntCodec;
import com.belvovio.metadata.internal.core.formats.psd.internal.context.ModuleContext;
import com.belvovio.metadata.internal.core.formats.psd.internal.utils.EnumMapper;

class BrushReader {

    /**
     * Source of every named value and of the resource table used by texture brushes. It is set
     * once by the constructor and shared by all read methods.
     */
    private DescriptorReader source;

    /**
     * The position of a name in this list is the case number readBrush switches on, so the order
     * here must match the switch: SolidBrush 0, TextureBrush 1, HatchBrush 2, LinearGradientBrush
     * 3, PathGradientBrush 4.
     */
    private static final EnumMapper brushTypeNames = new EnumMapper(
            "SolidBrush", "TextureBrush", "HatchBrush", "LinearGradientBrush", "PathGradientBrush"
    );

    public BrushReader(DescriptorReader source) {
        this.source = source;
    }

    /**
     * Returns true and stores the brush in result[0] when the kind name is known and its required
     * keys are present. Otherwise it stores null and returns false. result needs at least one
     * slot.
     */
    public boolean readBrush(BrushRecord[] result) {
        // the brush kind is the name of the first child of the current node
        ModuleContext context = new ModuleContext(ModuleContext.current().getRoot().childAt(0));
        // The try/finally disposes the context on every path, including returns from the per-kind
        // readers and exceptions they throw.
        try {
            switch (brushTypeNames.indexOf(context.getRoot().getName())) {
                case 0:
                    return this.readSolidBrush(result);
                case 1:
                    return this.readTextureBrush(result);
                case 2:
                    return this.readHatchBrush(result);
                case 3:
                    return this.readLinearGradientBrush(result);
                case 4:
                    return this.readPathGradientBrush(result);
                default:
                    // The kind name is not in the table, so the slot is cleared and the caller
                    // does not see a stale record.
                    result[0] = null;
                    return false;
            }
        } finally {
            context.dispose();
        }
    }

    /**
     * Color is the only key and it is required. The colour is wrapped in a MaskReference.
     */
    private boolean readSolidBrush(BrushRecord[] result) {
        Brush val = null;
        Brush[] inOutVal0 = new Brush[] { null };
        boolean result0 = this.source.tryGetColor("Color", inOutVal0);
        val = inOutVal0[0];
        if (result0) {
            result[0] = new MaskReference(val);
            return true;
        } else {
            result[0] = null;
            return false;
        }
    }

    /**
     * Only ResourceId is required. Its value indexes the source's resource table, and the bytes
     * found there seed the ShapeData. Each remaining key is optional and overwrites a ShapeData
     * value only when found, so missing optional keys still give a true result.
     */
    private boolean readTextureBrush(BrushRecord[] result) {
        int val0 = 0;
        int[] inOutVal1 = new int[] { 0 };
        boolean result0 = this.source.tryGetInt("ResourceId", inOutVal1);
        val0 = inOutVal1[0];
        if (result0) {
            byte[] resource = this.source.getResources().getResource(val0);

            ShapeData textureBrush = new ShapeData(resource);

            Matrix val = null;
            Matrix[] inOutVal2 = new Matrix[] { null };
            boolean result2 = this.source.tryGetTransform("Transform", inOutVal2);
            val = inOutVal2[0];
            if (result2) {
                textureBrush.setTransform(val);
            }

            int val7 = 0;
            int[] inOutVal8 = new int[] { 0 };
            // WrapMode is looked up as an IntType enum and stored on the shape as its int value.
            boolean result8 = this.source.tryGetEnum("WrapMode", IntType.class, inOutVal8);
            val7 = inOutVal8[0];
            if (result8) {
                textureBrush.setWrapMode(val7);
            }

            float val21 = 0;
            float[] inOutVal22 = new float[] { 0 };
            boolean result22 = this.source.tryGetFloat("Opacity", inOutVal22);
            val21 = inOutVal22[0];
            if (result22) {
                textureBrush.setOpacity(val21);
            }

            RectangleF val23 = new RectangleF();
            RectangleF[] inOutVal24 = new RectangleF[] { val23 };
            boolean result24 = this.source.tryGetRect("ImageArea", inOutVal24);
            // The reader may fill the seeded RectangleF or put another instance in the slot.
            // copyTo brings the slot's values back into val23 in either case, before toRectangle
            // converts it for the shape.
            inOutVal24[0].copyTo(val23);
            if (result24) {
                textureBrush.setImageArea(val23.toRectangle());
            }

            Brush[] val29 = null;
            Brush[][] inOutVal30 = new Brush[][] { null };
            boolean result30 = this.source.tryGetColorArray("ColorMap", inOutVal30);
            val29 = inOutVal30[0];
            if (result30) {
                textureBrush.setColorMap(val29);
            }

            result[0] = textureBrush;
            return true;
        } else {
            result[0] = null;
            return false;
        }
    }

    /**
     * All three keys are required. The && chain stops at the first missing key, so later keys are
     * not looked up and found is false.
     */
    private boolean readHatchBrush(BrushRecord[] result) {
        Brush backgroundColor = null;
        Brush foregroundColor = null;
        // This is only the starting value of the HatchStyle slot. When found is false, it is
        // dropped along with the colours.
        int hatchStyle = 4;

        Brush[] inOutVal0 = new Brush[] { backgroundColor };
        Brush[] inOutVal1 = new Brush[] { foregroundColor };
        int[] inOutVal2 = new int[] { hatchStyle };

        boolean found = this.source.tryGetColor("BackgroundColor", inOutVal0)
                && this.source.tryGetColor("ForegroundColor", inOutVal1)
                && this.source.tryGetEnum("HatchStyle", IntCodec.class, inOutVal2);

        backgroundColor = inOutVal0[0];
        foregroundColor = inOutVal1[0];
        hatchStyle = inOutVal2[0];

        if (found) {
            // DualEntry takes the foreground colour before the background colour, the reverse of
            // the lookup order above.
            result[0] = new DualEntry(hatchStyle, foregroundColor, backgroundColor);
            return true;
        } else {
            result[0] = null;
            return false;
        }
    }

    /**
     * Rectangle, Angle and IsScaled are required and build the LayerInfo. Every key after that is
     * optional and is set only when present.
     */
    private boolean readLinearGradientBrush(BrushRecord[] result) {
        double val10 = 0;

        RectangleF val9 = new RectangleF();
        RectangleF[] inOutVal10 = new RectangleF[] { val9 };
        double[] inOutVal11 = new double[] { val10 };
        boolean val12 = false;
        boolean[] inOutVal13 = new boolean[] { false };

        boolean found = this.source.tryGetRect("Rectangle", inOutVal10)
                && this.source.tryGetDouble("Angle", inOutVal11)
                && this.source.tryGetBoolean("IsScaled", inOutVal13);

        // The slots are copied back even when found is false. Their values are used only on the
        // success branch.
        inOutVal10[0].copyTo(val9);
        val10 = inOutVal11[0];
        val12 = inOutVal13[0];

        if (found) {
            LayerInfo layerInfo = new LayerInfo(val9.toRectangle(), val10, val12);

            PointF val15 = new PointF();
            PointF[] inOutVal16 = new PointF[] { val15 };
            PointF val3 = new PointF();
            PointF[] inOutVal4 = new PointF[] { val3 };

            // Start and end points are applied as a pair. If StartPoint is missing, EndPoint is
            // not looked up, and if either is missing neither is set.
            boolean result15 = this.source.tryGetPoint("StartPoint", inOutVal16)
                    && this.source.tryGetPoint("EndPoint", inOutVal4);

            if (result15) {
                layerInfo.setStartPoint(inOutVal16[0]);
                layerInfo.setEndPoint(inOutVal4[0]);
            }

            Brush val = null;
            Brush[] inOutVal2 = new Brush[] { val };
            boolean result2 = this.source.tryGetColor("StartColor", inOutVal2);
            val = inOutVal2[0];
            if (result2) {
                layerInfo.setStartColor(val);
            }

            // The colour slot is reused for EndColor. Whatever a failed lookup leaves in it is
            // never applied, because each setter runs only when its own lookup returned true.
            inOutVal2[0] = val;
            result2 = this.source.tryGetColor("EndColor", inOutVal2);
            val = inOutVal2[0];
            if (result2) {
                layerInfo.setEndColor(val);
            }

            Matrix val21 = null;
            Matrix[] inOutVal22 = new Matrix[] { val21 };
            boolean result22 = this.source.tryGetTransform("Transform", inOutVal22);
            val21 = inOutVal22[0];
            if (result22) {
                layerInfo.setTransform(val21);
            }

            int val27 = 0;
            int[] inOutVal28 = new int[] { 0 };
            boolean result28 = this.source.tryGetEnum("WrapMode", IntType.class, inOutVal28);
            val27 = inOutVal28[0];
            if (result28) {
                layerInfo.setWrapMode(val27);
            }

            float[] floats = null;
            float[][] inOutVal36 = new float[][] { floats };
            boolean result36 = this.source.tryGetFloatArray("BlendFactors", inOutVal36);
            floats = inOutVal36[0];
            if (result36) {
                layerInfo.setBlendFactors(floats);
            }

            // The float-array slot is reused the same way. It may still hold BlendFactors, but it
            // reaches setBlendPositions only if BlendPositions was found.
            inOutVal36[0] = floats;
            result36 = this.source.tryGetFloatArray("BlendPositions", inOutVal36);
            floats = inOutVal36[0];
            if (result36) {
                layerInfo.setBlendPositions(floats);
            }

            PathKnot[] stops = null;
            PathKnot[][] inOutVal38 = new PathKnot[][] { stops };
            boolean result38 = this.source.tryGetGradientStops("InterpolationColors", inOutVal38);
            stops = inOutVal38[0];
            if (result38) {
                layerInfo.setInterpolationColors(stops);
            }

            result[0] = layerInfo;
            return true;
        } else {
            result[0] = null;
            return false;
        }
    }

    /**
     * Path and CenterPoint are required, and the && chain skips CenterPoint when Path is missing.
     * Every other key is optional and applied only when present.
     */
    private boolean readPathGradientBrush(BrushRecord[] result) {
        ClipPath pathGradientBrush = null;
        PointF centerPoint = new PointF();

        ClipPath[] inOutVal0 = new ClipPath[] { pathGradientBrush };
        PointF[] inOutVal1 = new PointF[] { centerPoint };

        boolean result0 = this.source.tryGetClipPath("Path", inOutVal0)
                && this.source.tryGetPoint("CenterPoint", inOutVal1);

        pathGradientBrush = inOutVal0[0];
        inOutVal1[0].copyTo(centerPoint);

        if (result0) {
            // The record is built from the clip path's first child, which must be a ClipPath
            // because Class.cast throws ClassCastException otherwise. The centre point is
            // unwrapped with getValue.
            PathRecord pathRecord = new PathRecord(ClipPath.class.cast(pathGradientBrush.getChild(0)), centerPoint.getValue());

            // These locals only seed the out-slots. A property is copied onto the record only when
            // its own lookup succeeds, and otherwise the PathRecord keeps its own value.
            float[] blendFactors = null;
            float[] blendPositions = null;
            Matrix transform = null;
            int wrapMode = 0;
            Brush centerColor = null;
            PathKnot[] interpolationColors = null;
            Brush[] surroundColors = null;
            PointF focusScales = new PointF();

            float[][] inOutVal3 = new float[][] { blendFactors };
            boolean result3 = this.source.tryGetFloatArray("BlendFactors", inOutVal3);
            blendFactors = inOutVal3[0];
            if (result3) {
                pathRecord.setBlendFactors(blendFactors);
            }

            inOutVal3[0] = blendFactors;
            result3 = this.source.tryGetFloatArray("BlendPositions", inOutVal3);
            blendPositions = inOutVal3[0];
            if (result3) {
                pathRecord.setBlendPositions(blendPositions);
            }

            Matrix[] inOutVal5 = new Matrix[] { transform };
            boolean result5 = this.source.tryGetTransform("Transform", inOutVal5);
            transform = inOutVal5[0];
            if (result5) {
                pathRecord.setTransform(transform);
            }

            int[] inOutVal6 = new int[] { wrapMode };
            boolean result6 = this.source.tryGetEnum("WrapMode", IntType.class, inOutVal6);
            wrapMode = inOutVal6[0];
            if (result6) {
                pathRecord.setWrapMode(wrapMode);
            }

            Brush[] inOutVal8 = new Brush[] { centerColor };
            boolean result8 = this.source.tryGetColor("CenterColor", inOutVal8);
            centerColor = inOutVal8[0];
            if (result8) {
                pathRecord.setCenterColor(centerColor);
            }

            PathKnot[][] inOutVal10 = new PathKnot[][] { interpolationColors };
            boolean result10 = this.source.tryGetGradientStops("InterpolationColors", inOutVal10);
            interpolationColors = inOutVal10[0];
            if (result10) {
                pathRecord.setInterpolationColors(interpolationColors);
            }

            Brush[][] inOutVal12 = new Brush[][] { surroundColors };
            boolean result12 = this.source.tryGetColorArray("SurroundColors", inOutVal12);
            surroundColors = inOutVal12[0];
            if (result12) {
                pathRecord.setSurroundColors(surroundColors);
            }

            PointF[] inOutVal15 = new PointF[] { focusScales };
            boolean result15 = this.source.tryGetPoint("FocusScales", inOutVal15);
            // The point is copied back into focusScales like the rectangles above, then unwrapped
            // with getValue for the setter.
            inOutVal15[0].copyTo(focusScales);
            if (result15) {
                pathRecord.setFocusScales(focusScales.getValue());
            }

            result[0] = pathRecord;
            return true;
        } else {
            result[0] = null;
            return false;
        }
    }
}

/*
 * Turns a stored brush description into a drawing brush object. createBrush reads the kind of the
 * root node's first child and dispatches to one reader per brush kind. Each reader pulls named
 * values from the shared ParameterReader through one-element array out-parameters and returns the
 * brush through the caller's brush[0] slot. Some values are required, and a missing one yields
 * null and false. Others are optional, and a missing one just leaves that property unset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PathGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.HatchStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.WrapMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeWrapper;

public class BrushReader {

    /**
     * The order of these names fixes the case numbers in createBrush's switch, so reordering them
     * remaps every brush kind.
     */
    private static final AttributeNameSet BRUSH_TYPES = new AttributeNameSet("SolidBrush", "TextureBrush", "HatchBrush", "LinearGradientBrush", "PathGradientBrush");

    /**
     * Source of every named value the readers look up. It is supplied once at construction and
     * shared by all reads.
     */
    private ParameterReader attributes;

    public BrushReader(ParameterReader attributes) {
        this.attributes = attributes;
    }


    /**
     * The brush is returned through brush[0] and the boolean reports success. Any kind outside the
     * five listed names falls through to null and false.
     */
    public boolean createBrush(Brush2[] brush) {
        // The kind is taken from the first child of the root node, not from the reader.
        NodeWrapper node = new NodeWrapper(NodeWrapper.root().getNode().getChild(0));
        try {
            switch (BRUSH_TYPES.indexOf(node.getNode().getKind())) {
                case 0:
                    return readSolidBrush(brush);
                case 1:
                    return readTextureBrush(brush);
                case 2:
                    return readHatchBrush(brush);
                case 3:
                    return readLinearGradientBrush(brush);
                case 4:
                    return readPathGradientBrush(brush);
            }
            brush[0] = null;
            return false;
        } finally {
            if (node != null)
                node.dispose();
        }
    }

    /**
     * Color is the only value and it is required. Without it there is no brush.
     */
    private boolean readSolidBrush(Brush2[] brush) {
        Color2[] colorDummy = {null};
        boolean flag = attributes.tryGetColor("Color", colorDummy);
        Color2 color = colorDummy[0];
        if (flag) {
            brush[0] = new BrushDescriptor(color);
        } else {
            brush[0] = null;
            return false;
        }
        return true;
    }

    /**
     * ResourceId is required because it selects the image bytes. Transform, WrapMode, Opacity,
     * ImageArea and ColorMap are each applied only if present.
     */
    private boolean readTextureBrush(Brush2[] brush) {
        int[] idDummy = {0};
        boolean flag = attributes.tryGetInt("ResourceId", idDummy);
        int id = idDummy[0];
        if (flag) {
            byte[] image = attributes.getResources().getBytes(id);
            TextureBrush textureBrush = new TextureBrush(image);
            Matrix2[] transformDummy = {null};
            flag = attributes.tryGetMatrix("Transform", transformDummy);
            Matrix2 transform = transformDummy[0];
            if (flag) {
                textureBrush.setTransform(transform);
            }
            int[] wrapDummy = {0};
            flag = attributes.tryGetEnum("WrapMode", wrapDummy, WrapMode.class);
            int wrapMode = wrapDummy[0];
            if (flag) {
                textureBrush.setWrapMode(Integer.valueOf(wrapMode).intValue());
            }
            float[] opacityDummy = {0.0F};
            flag = attributes.tryGetFloat("Opacity", opacityDummy);
            float opacity = opacityDummy[0];
            if (flag) {
                textureBrush.setOpacity(opacity);
            }
            // The slot is pre-filled with area and copied back into it. That way area holds the
            // read rectangle whether the lookup filled the object in place or replaced the slot.
            RectangleF2 area = new RectangleF2();
            RectangleF2[] areaDummy = {area};
            flag = attributes.tryGetRectangle("ImageArea", areaDummy);
            areaDummy[0].copyTo(area);
            if (flag) {
                textureBrush.setImageArea(area.toRectangle());
            }
            Color2[][] colorMapDummy = {null};
            flag = attributes.tryGetColorArray("ColorMap", colorMapDummy);
            Color2[] colorMap = colorMapDummy[0];
            if (flag) {
                textureBrush.setColorMap(colorMap);
            }
            brush[0] = textureBrush;
        } else {
            brush[0] = null;
            return false;
        }
        return true;
    }

    /**
     * All three values are required. The && short-circuits, so a missing BackgroundColor means
     * ForegroundColor and HatchStyle are never looked up.
     */
    private boolean readHatchBrush(Brush2[] brush) {
        Color2[] backgroundDummy = {null};
        Color2[] foregroundDummy = {null};
        // The starting value of this slot reaches the brush only if tryGetEnum reports success,
        // because a failed lookup makes flag false.
        int[] hatchStyleDummy = {4};
        boolean flag = (attributes.tryGetColor("BackgroundColor", backgroundDummy) &&
                attributes.tryGetColor("ForegroundColor", foregroundDummy) &&
                attributes.tryGetEnum("HatchStyle", hatchStyleDummy, HatchStyle.class));
        Color2 background = backgroundDummy[0];
        Color2 foreground = foregroundDummy[0];
        int hatchStyle = hatchStyleDummy[0];
        if (flag) {
            brush[0] = new HatchBrush(Integer.valueOf(hatchStyle), foreground, background);
        } else {
            brush[0] = null;
            return false;
        }
        return true;
    }

    /**
     * Builds a linear gradient as a Pen, which is then stored as a Brush2. Rectangle, Angle and
     * IsScaled are required and are read in that order with short-circuiting. Colors, transform,
     * wrap mode, blend and interpolation colors are optional.
     */
    private boolean readLinearGradientBrush(Brush2[] brush) {
        RectangleF2 rect = new RectangleF2();
        RectangleF2[] rectangleDummy = {rect};
        double[] angleDummy = {0.0
        };
        boolean[] scaleDummy = {false};
        boolean flag = (attributes.tryGetRectangle("Rectangle", rectangleDummy) &&
                attributes.tryGetDouble("Angle", angleDummy) &&
                attributes.tryGetBoolean("IsScaled", scaleDummy));
        // The copy-back runs even when flag is false. Then rect is never used.
        rectangleDummy[0].copyTo(rect);
        double
                angle = angleDummy[0];
        boolean isScaled = scaleDummy[0];
        if (flag) {
            Pen brush2 = new Pen(rect.toRectangle(), angle, isScaled);
            Color2[] colorDummy = {null};
            flag = attributes.tryGetColor("StartColor", colorDummy);
            Color2 startColor = colorDummy[0];
            if (flag) {
                brush2.setStartColor(startColor);
            }
            // The slot is reused for EndColor. endColor is applied only when that lookup succeeds,
            // so a leftover start color never becomes the end color.
            colorDummy[0] = startColor;
            flag = attributes.tryGetColor("EndColor", colorDummy);
            Color2 endColor = colorDummy[0];
            if (flag) {
                brush2.setEndColor(endColor);
            }
            Matrix2[] transformDummy = {null};
            flag = attributes.tryGetMatrix("Transform", transformDummy);
            Matrix2 transform = transformDummy[0];
            if (flag) {
                brush2.setTransform(transform);
            }
            int[] wrapDummy = {0};
            flag = attributes.tryGetEnum("WrapMode", wrapDummy, WrapMode.class);
            int wrapMode = wrapDummy[0];
            if (flag) {
                brush2.setWrapMode(Integer.valueOf(wrapMode).intValue());
            }
            float[][] factorDummy = {null};
            flag = attributes.tryGetFloatArray("BlendFactors", factorDummy);
            float[] factors = factorDummy[0];
            if (flag) {
                brush2.setBlendFactors(factors);
            }
            // The factors slot is reused for BlendPositions. As with the colors, the result is
            // applied only on success.
            factorDummy[0] = factors;
            flag = attributes.tryGetFloatArray("BlendPositions", factorDummy);
            factors = factorDummy[0];
            if (flag) {
                brush2.setBlendPositions(factors);
            }
            GradientStop[][] stopsDummy = {null};
            flag = attributes.tryGetGradientStops("InterpolationColors", stopsDummy);
            GradientStop[] stops = stopsDummy[0];
            if (flag) brush2.setInterpolationColors(stops);
            brush[0] = (Brush2) brush2;
        } else {
            brush[0] = null;
            return false;
        }
        return true;
    }

    /**
     * Path and CenterPoint are required. The boundary is the first element of the stored path, not
     * the path itself. For example, a Path holding one figure yields a brush bounded by that
     * figure.
     */
    private boolean readPathGradientBrush(Brush2[] brush) {
        GlyphPath[] pathDummy = {null};
        PointF2 point = new PointF2();
        PointF2[] pointDummy = {point};
        boolean flag = (attributes.tryGetObject("Path", pathDummy) &&
                attributes.tryGetPoint("CenterPoint", pointDummy));
        GlyphPath path = pathDummy[0];
        pointDummy[0].copyTo(point);
        if (flag) {
            // path is dereferenced only here, after both required lookups succeeded, so a failed
            // Path lookup never reaches getElement.
            PathGradientBrush brush2 = new PathGradientBrush((GlyphPath) path.getElement(0), point.getPoint());
            float[][] factorDummy = {null};
            flag = attributes.tryGetFloatArray("BlendFactors", factorDummy);
            float[] factors = factorDummy[0];
            if (flag) {
                brush2.setBlendFactors(factors);
            }
            factorDummy[0] = factors;
            flag = attributes.tryGetFloatArray("BlendPositions", factorDummy);
            factors = factorDummy[0];
            if (flag) {
                brush2.setBlendPositions(factors);
            }
            Matrix2[] transformDummy = {null};
            flag = attributes.tryGetMatrix("Transform", transformDummy);
            Matrix2 transform = transformDummy[0];
            if (flag) {
                brush2.setTransform(transform);
            }
            int[] wrapDummy = {0};
            flag = attributes.tryGetEnum("WrapMode", wrapDummy, WrapMode.class);
            int wrapMode = wrapDummy[0];
            if (flag) {
                brush2.setWrapMode(Integer.valueOf(wrapMode).intValue());
            }
            GradientStop[][] stopsDummy = {null};
            flag = attributes.tryGetGradientStops("InterpolationColors", stopsDummy);
            GradientStop[] stops = stopsDummy[0];
            if (flag) brush2.setInterpolationColors(stops);
            // A fresh point and slot are used so that reading FocusScales cannot overwrite the
            // center point already passed to the brush.
            point = new PointF2();
            pointDummy = new PointF2[]{point};
            flag = attributes.tryGetPoint("FocusScales", pointDummy);
            pointDummy[0].copyTo(point);
            if (flag) {
                brush2.setFocusScales(point.getPoint());
            }
            brush[0] = (Brush2) brush2;
        } else {
            brush[0] = null;
            return false;
        }
        return true;
    }
}

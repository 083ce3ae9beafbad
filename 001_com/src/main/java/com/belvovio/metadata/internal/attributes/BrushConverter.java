/*
 * Turns a brush description held as attributes of the current element into a drawing Brush.
 * readBrush looks at the name of the current node's first child and sends the work to one of five
 * readers, one per brush kind. Each reader pulls named attributes from the shared AttributeReader.
 * The reader's getters pass values out through one-element arrays and return whether the attribute
 * was found. Some attributes are required: if one is missing, the reader stores null and returns
 * false. Optional ones are set on the brush only when present.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.core.imaging.vector.internal.dom.Cursor;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Group;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.InterpolationColor;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.HatchStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.IntType;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.drawing.path.VectorPath;

/**
 * Fills the caller's one-element Brush array and reports success, so callers must pass an array of
 * length at least one.
 */
class BrushConverter {
    /**
     * The position of each name in this table is the case number used in readBrush's switch, so
     * reordering it changes which reader handles which element.
     */
    private static final KeywordTable brushTypeNames = new KeywordTable(
            "SolidBrush",
            "TextureBrush",
            "HatchBrush",
            "LinearGradientBrush",
            "PathGradientBrush"
    );

    /**
     * The attribute source shared by every reader method; it is set once by the constructor.
     */
    private AttributeReader source;

    public BrushConverter(AttributeReader reader) {
        source = reader;
    }

    public boolean readBrush(Brush[] result) {
        // The brush kind is chosen by the element name of the first child node.
        Cursor cursor = new Cursor(Cursor.getCurrent().getNode().getChild(0));
        try {
            // Any index outside 0–4, as for an unknown element name, matches no case and falls
            // through to the null/false result below.
            switch (brushTypeNames.indexOf(cursor.getNode().getName())) {
                case 0:
                    return readSolidBrush(result);
                case 1:
                    return readTextureBrush(result);
                case 2:
                    return readHatchBrush(result);
                case 3:
                    return readLinearGradientBrush(result);
                case 4:
                    return readPathGradientBrush(result);
            }
        } finally {
            // Runs whether a reader returns or throws, so the cursor on the child node is always
            // released.
            cursor.dispose();
        }

        result[0] = null;
        return false;
    }

    /**
     * Color is the only attribute and is required.
     */
    private boolean readSolidBrush(Brush[] result) {
        Color2[] color = new Color2[]{null};
        boolean flag = source.getColor("Color", color);
        Color2 out = color[0];
        if (!flag) {
            result[0] = null;
            return false;
        }

        result[0] = new SolidBrush(out);
        return true;
    }

    /**
     * ResourceId is required and picks the image from the reader's resources; Transform, WrapMode,
     * Opacity, ImageArea and ColorMap are each applied only when found.
     */
    private boolean readTextureBrush(Brush[] result) {
        int[] resourceId = new int[]{0};
        boolean flag2 = source.getInt("ResourceId", resourceId);
        int index = resourceId[0];
        if (!flag2) {
            result[0] = null;
            return false;
        }

        Image2 image = new Image2(source.getResources().getResource(index));

        Matrix2[] transform = new Matrix2[]{null};
        boolean flag3 = source.getMatrix("Transform", transform);
        Matrix2 value = transform[0];
        if (flag3) {
            image.setTransform(value);
        }

        int[] wrapMode = new int[]{0};
        boolean flag4 = source.getEnumInt("WrapMode", IntType.class, wrapMode);
        int mode = wrapMode[0];
        if (flag4) {
            image.setWrapMode(mode);
        }

        float[] opacity = new float[]{0.0f};
        boolean flag5 = source.getFloat("Opacity", opacity);
        float num = opacity[0];
        if (flag5) {
            image.setOpacity(num);
        }

        RectangleF2 imageArea = new RectangleF2();
        // The array starts out holding imageArea, and copyTo then copies whatever the reader left
        // in slot 0 back into the local.
        RectangleF2[] f = new RectangleF2[]{imageArea};
        boolean flag6 = source.getRectF("ImageArea", f);
        f[0].copyTo(imageArea);
        if (flag6) {
            image.setImageArea(imageArea.copy());
        }

        Color2[][] colorMap = new Color2[][]{null};
        boolean flag7 = source.getColorArray("ColorMap", colorMap);
        Color2[] map = colorMap[0];
        if (flag7) {
            image.setColorMap(map);
        }

        result[0] = image;
        return true;
    }

    /**
     * BackgroundColor, ForegroundColor and HatchStyle are all required. Because || short-circuits,
     * reading stops at the first one missing. The preset style 4 never reaches a brush, since
     * failure returns null.
     */
    private boolean readHatchBrush(Brush[] result) {
        Color2 backColor;
        Color2 foreColor;
        int hatchStyle;
        Color2[] value = new Color2[]{null};
        Color2[] value2 = new Color2[]{null};
        int[] style = new int[]{4};
        if (!(source.getColor("BackgroundColor", value))
                || !(source.getColor("ForegroundColor", value2))
                || !(source.getEnumInt("HatchStyle", HatchStyle.class, style))) {
            backColor = value[0];
            foreColor = value2[0];
            hatchStyle = style[0];

            result[0] = null;
            return false;
        }

        backColor = value[0];
        foreColor = value2[0];
        hatchStyle = style[0];
        // The constructor takes foreground before background, the reverse of the order they are
        // read in.
        result[0] = new HatchBrush(hatchStyle, foreColor, backColor);
        return true;
    }

    /**
     * Rectangle, Angle and IsScaled are required and go to the constructor. Every later attribute
     * is optional and overrides a property of the built brush.
     */
    private boolean readLinearGradientBrush(Brush[] result) {
        RectangleF2 area = new RectangleF2();
        double angle = 0.0;
        boolean flag = false;
        RectangleF2[] f = new RectangleF2[]{area};
        double[] num = new double[]{0.0};
        boolean[] flag2 = new boolean[]{false};
        if (!(source.getRectF("Rectangle", f))
                || !(source.getDouble("Angle", num))
                || !(source.getBoolean("IsScaled", flag2))) {
            f[0].copyTo(area);
            angle = num[0];
            flag = flag2[0];

            result[0] = null;
            return false;
        }

        f[0].copyTo(area);
        angle = num[0];
        flag = flag2[0];
        LinearGradientBrush brush = new LinearGradientBrush(area.copy(), angle, flag);

        FloatPoint point = new FloatPoint();
        FloatPoint point2 = new FloatPoint();
        FloatPoint[] point3 = new FloatPoint[]{point};
        FloatPoint[] point4 = new FloatPoint[]{point2};
        // The points are applied only as a pair. If StartPoint is found but EndPoint is not,
        // neither is set.
        if (source.getPoint("StartPoint", point3) && source.getPoint("EndPoint", point4)) {
            brush.setStartPoint(point3[0]);

            brush.setEndPoint(point4[0]);
        }

        Color2[] color = new Color2[]{null};
        boolean flag3 = source.getColor("StartColor", color);
        Color2 startColor = color[0];
        if (flag3) {
            brush.setStartColor(startColor);
        }

        // The color array is reused. After a failed EndColor read, slot 0 may still hold the start
        // color, but flag4 keeps it from being applied.
        boolean flag4 = source.getColor("EndColor", color);
        Color2 endColor = color[0];
        if (flag4) {
            brush.setEndColor(endColor);
        }

        Matrix2[] transform = new Matrix2[]{null};
        boolean flag5 = source.getMatrix("Transform", transform);
        Matrix2 value = transform[0];
        if (flag5) {
            brush.setTransform(value);
        }

        int[] wrapMode = new int[]{0};
        boolean flag6 = source.getEnumInt("WrapMode", IntType.class, wrapMode);
        int mode = wrapMode[0];
        if (flag6) {
            brush.setWrapMode(mode);
        }

        float[][] factors = new float[][]{null};
        boolean flag7 = source.getFloatArray("BlendFactors", factors);
        float[] array = factors[0];
        if (flag7) {
            brush.setBlendFactors(array);
        }

        // factors is reused as well, and flag8 guards against a stale BlendFactors value left in
        // slot 0.
        boolean flag8 = source.getFloatArray("BlendPositions", factors);
        float[] array2 = factors[0];
        if (flag8) {
            brush.setBlendPositions(array2);
        }

        InterpolationColor[][] interpolationColors = new InterpolationColor[][]{null};
        boolean flag9 = source.getColorStops("InterpolationColors", interpolationColors);
        InterpolationColor[] stops = interpolationColors[0];
        if (flag9) {
            brush.setInterpolationColors(stops);
        }
        result[0] = brush;
        return true;
    }

    /**
     * Path and CenterPoint are required. The gradient is built from segment 0 of the path, and the
     * remaining attributes are optional overrides.
     */
    private boolean readPathGradientBrush(Brush[] result) {
        VectorPath vectorPath = null;
        FloatPoint point = new FloatPoint();
        VectorPath[] path = new VectorPath[]{vectorPath};
        FloatPoint[] point2 = new FloatPoint[]{point};
        if (!source.getElement("Path", path) || !source.getPoint("CenterPoint", point2)) {
            vectorPath = path[0];
            point2[0].copyTo(point);

            result[0] = null;
            return false;
        }

        vectorPath = path[0];
        point2[0].copyTo(point);
        // The segment is cast to VectorPath, so a path whose first segment is another type throws
        // ClassCastException here.
        Group group = new Group((VectorPath) vectorPath.getSegment(0), point.copy());

        float[][] factors = new float[][]{null};
        boolean flag = source.getFloatArray("BlendFactors", factors);
        float[] array = factors[0];
        if (flag) {
            group.setBlendFactors(array);
        }

        boolean flag2 = source.getFloatArray("BlendPositions", factors);
        float[] array2 = factors[0];
        if (flag2) {
            group.setBlendPositions(array2);
        }

        Matrix2[] transform = new Matrix2[]{null};
        boolean flag3 = source.getMatrix("Transform", transform);
        Matrix2 value = transform[0];
        if (flag3) {
            group.setTransform(value);
        }

        int[] wrapMode = new int[]{0};
        boolean flag4 = source.getEnumInt("WrapMode", IntType.class, wrapMode);
        int mode = wrapMode[0];
        if (flag4) {
            group.setWrapMode(mode);
        }

        Color2[] color = new Color2[]{null};
        boolean flag5 = source.getColor("CenterColor", color);
        Color2 centerColor = color[0];
        if (flag5) {
            group.setCenterColor(centerColor);
        }

        InterpolationColor[][] interpolationColors = new InterpolationColor[][]{null};
        boolean flag6 = source.getColorStops("InterpolationColors", interpolationColors);
        InterpolationColor[] stops = interpolationColors[0];
        if (flag6) {
            group.setInterpolationColors(stops);
        }

        Color2[][] surroundColors = new Color2[][]{null};
        boolean flag7 = source.getColorArray("SurroundColors", surroundColors);
        Color2[] array3 = surroundColors[0];
        if (flag7) {
            group.setSurroundColors(array3);
        }

        FloatPoint point3 = new FloatPoint();
        FloatPoint[] point4 = new FloatPoint[]{point3};
        boolean flag8 = source.getPoint("FocusScales", point4);
        // As with ImageArea, the reader's result is copied into the local point before it is
        // applied.
        point4[0].copyTo(point3);
        if (flag8) {
            group.setFocusScales(point3.copy());
        }

        result[0] = group;
        return true;
    }
}

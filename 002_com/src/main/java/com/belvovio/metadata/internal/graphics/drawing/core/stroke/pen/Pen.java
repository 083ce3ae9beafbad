package com.belvovio.metadata.internal.graphics.drawing.core.stroke.pen;

import com.belvovio.metadata.internal.shapes.DrawingColor;
import com.belvovio.metadata.internal.graphics.drawing.core.paint.fill.brush.Brush;

/// Defines an object used to draw lines and curves.
public class Pen {
    private DrawingColor device = DrawingColor.getDefault();
    private float width;
    private int startCap;
    private int endCap;
    private int lineJoin;
    private int dashCap;
    private int dashStyle;
    private float[] dashArray;
    private float miterLimit;
    private int penType;
    private Brush brush;
    private Brush fallbackBrush;
    private float dashOffset;
    private float[] compoundArray;
    private boolean enabled = true;

    /// <summary>
    /// Gets the color used to draw the line specified by this pen.
    /// </summary>
    public DrawingColor getDevice() {
        return device;
    }

    /// <summary>
    /// Gets or sets the width of this pen.
    /// </summary>
    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    /// <summary>
    /// Gets or sets the cap style used at the beginning of lines drawn with this pen.
    /// </summary>
    public int getStartCap() {
        return startCap;
    }

    public void setStartCap(int value) {
        startCap = value;
    }

    /// <summary>
    /// Gets or sets the cap style used at the end of lines drawn with this pen.
    /// </summary>
    public int getEndCap() {
        return endCap;
    }

    public void setEndCap(int value) {
        endCap = value;
    }

    /// <summary>
    /// Gets or sets the style used to join consecutive line or curve segments in this pen.
    /// </summary>
    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        lineJoin = value;
    }

    /// <summary>
    /// Gets or sets the cap style used at the end of the dashes that make up dashed lines drawn with this pen.
    /// </summary>
    public int getDashCap() {
        return dashCap;
    }

    public void setDashCap(int value) {
        dashCap = value;
    }

    /// <summary>
    /// Gets or sets the style used for dashed lines drawn with this pen.
    /// </summary>
    public int getDashStyle() {
        return dashStyle;
    }

    public void setDashStyle(int value) {
        dashStyle = value;
    }

    /// <summary>
    /// Gets or sets the limit of the thickness of the join on a mitered corner.
    /// </summary>
    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        miterLimit = value;
    }

    public int getPenType() {
        return penType;
    }

    public void setPenType(int value) {
        penType = value;
    }

    /// <summary>
    /// Get brush specified by this pen
    /// </summary>
    public Brush getBrush() {
        return brush;
    }

    public Brush getFallbackBrush() {
        return fallbackBrush;
    }

    public float getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(float value) {
        dashOffset = value;
    }

    public void setCompoundArray(float[] value) {
        compoundArray = value;
    }

    public static BrushStyle toData(Pen pen) {
        return Pen.toData(pen, 72);
    }

    /**
     * Converts this pen to a BrushStyle at the given resolution; width is stored in points (1/72
     * inch) and scaled to device units, e.g. width 2 at 144 dpi becomes 4.
     */
    public static BrushStyle toData(Pen pen, float dpi) {
        BrushStyle brushStyle;
        // Pen type 0 means a solid color pen, so the style is built from the color; any other type
        // uses the brush, which may be null for a pen created from a color.
        if (pen.penType == 0) {
            brushStyle = new BrushStyle(pen.device);
        } else {
            brushStyle = new BrushStyle(pen.brush);
        }

        brushStyle.setWidth(pen.width * dpi / 72.0f);
        brushStyle.setStartCap(pen.startCap);
        brushStyle.setEndCap(pen.endCap);
        brushStyle.setLineJoin(pen.lineJoin);
        brushStyle.setDashOffset(pen.dashOffset);
        brushStyle.setDashStyle(pen.dashStyle);
        brushStyle.setDashCap(pen.getDashCap());
        brushStyle.setMiterLimit(pen.miterLimit);
        // The dash pattern is only copied for a non-solid dash style, so a dash array left on a
        // pen with style 0 is dropped.
        if (pen.dashStyle != 0) {
            brushStyle.setDashPattern(pen.dashArray);
        }
        // A null or empty compound array is not passed on, leaving the style's own value in place.
        if (pen.compoundArray != null && pen.compoundArray.length != 0) {
            brushStyle.setCompoundArray(pen.compoundArray);
        }

        return brushStyle;
    }

    public static Pen fromData(BrushStyle brushStyle) {
        return Pen.fromData(brushStyle, 72.0f);
    }

    /**
     * Inverse of toData: width is converted back to points, e.g. 4 at 144 dpi gives 2, so a round
     * trip at the same dpi keeps the width. Returns null for a null style.
     */
    public static Pen fromData(BrushStyle brushStyle, float dpi) {
        float width;
        if (brushStyle == null) {
            return null;
        }

        // A dpi of zero gives an infinite or NaN width rather than an exception, since this is
        // float division.
        width = brushStyle.getWidth() * 72.0f / dpi;

        Pen pen;
        if (brushStyle.getPenType() == 0) {
            pen = new Pen(brushStyle.getColor(), width);
        } else {
            pen = new Pen(brushStyle.getBrush(), width);
        }

        // The brush is copied even for a color pen, so a color pen read back can still carry the
        // style's brush.
        if (brushStyle.getBrush() != null) {
            pen.brush = brushStyle.getBrush();
        }
        if (brushStyle.getFallbackBrush() != null) {
            pen.fallbackBrush = brushStyle.getFallbackBrush();
            // This assignment is repeated below for every style, so penType always ends up equal
            // to the style's value.
            pen.penType = brushStyle.getPenType();
        }
        pen.startCap = brushStyle.getStartCap();
        pen.endCap = brushStyle.getEndCap();
        pen.lineJoin = brushStyle.getLineJoin();
        pen.dashOffset = brushStyle.getDashOffset();
        if (brushStyle.getDashStyle() != 0) {
            pen.dashArray = brushStyle.getDashPattern();
        }
        // The dash style is set after the array on purpose; going through setDashArray would force
        // style 5 and lose the stored style.
        pen.dashStyle = brushStyle.getDashStyle();
        pen.dashCap = brushStyle.getDashCap();
        pen.miterLimit = brushStyle.getMiterLimit();
        pen.penType = brushStyle.getPenType();
        // Any exception while reading the compound array is swallowed and the pen keeps a null
        // compound array; the rest of the pen is still returned.
        try {
            if (brushStyle.getCompoundArray() != null && brushStyle.getCompoundArray().length != 0) {
                pen.compoundArray = brushStyle.getCompoundArray();
            }
        } catch (java.lang.Exception ignored) {
        }

        return pen;
    }

    /// <summary>
    /// Creates new pen using brush and width
    /// </summary>
    /// <param name="aBrush">Brush to use</param>
    /// <param name="width">width</param>
    public Pen(Brush aBrush, float width) {
        // The color keeps its field default; penType 0 still makes toData treat this as a color
        // pen, so brush-based pens need setPenType or fromData to use the brush.
        brush = aBrush;
        this.width = width;
        startCap = 0;
        endCap = 0;
        lineJoin = 0;
        dashCap = 0;
        dashStyle = 0;
        dashArray = null;
        // Both constructors share these defaults: caps, join and dash style 0, miter limit 1, no
        // dash or compound array.
        miterLimit = 1;
        penType = 0;
        dashOffset = 0f;
        compoundArray = null;
    }

    /// <summary>
    /// Creates a new pen object with the specified color and width.
    /// </summary>
    /// <param name="aColor"> The color of this pen.</param>
    /// <param name="aWidth"> The width of this pen.</param>
    public Pen(DrawingColor aColor, float aWidth) {
        device = aColor;
        width = aWidth;
        startCap = 0;
        endCap = 0;
        lineJoin = 0;
        dashCap = 0;
        dashStyle = 0;
        dashArray = null;
        miterLimit = 1;
        penType = 0;
        brush = null;
        dashOffset = 0f;
        compoundArray = null;
    }

    /// <summary>
    /// Creates a new pen object with the specified color.
    /// </summary>
    /// <param name="aColor"> The color of this pen.</param>
    public Pen(DrawingColor aColor) {
        device = aColor;
        // Width defaults to one point.
        this.width = 1.0f;
        startCap = 0;
        endCap = 0;
        lineJoin = 0;
        dashCap = 0;
        dashStyle = 0;
        dashArray = null;
        miterLimit = 1;
        penType = 0;
        brush = null;
        dashOffset = 0f;
        compoundArray = null;
    }

    public float[] getDashArray() {
        return dashArray;
    }

    public void setDashArray(float[] value) {
        // A null value is ignored, so the dash array cannot be cleared here; a non-null array also
        // switches the dash style to custom.
        if (value != null) {
            dashArray = value;
            dashStyle = 5; // dash style used with a custom dash array
        }
    }

    /// <summary>
    /// Sets cap style and join style
    /// </summary>
    /// <param name="start">Start cap</param>
    /// <param name="end">End cap</param>
    /// <param name="join">Join style</param>
    public void setCapsAndJoin(int start, int end, int join) {
        startCap = start;
        endCap = end;
        lineJoin = join;
    }
}

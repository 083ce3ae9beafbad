package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.GraphicsPath;

/// <summary>
/// Cell border format.
/// </summary>
public class PathSegment {
    ShapeElement parentShape;

    GraphicsPath fillFormat;
    boolean flag;
    int kind;
    byte styleA;
    byte styleB;

    // Only kept when styleB equals 2.
    SegmentData extraData = null;

    ShapeBounds geometry = new ShapeBounds();

    /// <summary>
    /// Cell border fill format.
    /// </summary>
    GraphicsPath getFillFormat() {
        return fillFormat;
    }

    /// <summary>
    /// Representing the kind of the line.
    /// </summary>
    final int getKind() {
        return kind;
    }

    /// <summary>
    /// Cell border dash set, if applicable.
    /// </summary>
    public final byte getStyleA() {
        return styleA;
    }

    /// <summary>
    /// Cell border style, if applicable.
    /// </summary>
    public final byte getStyleB() {
        return styleB;
    }

    /**
     * Values are stored as given, without checks. When styleB is not 2, segmentData is dropped and
     * extraData stays null.
     */
    PathSegment(ShapeElement parent, GraphicsPath fillFormat, int kind, boolean flag, byte styleA, byte styleB, SegmentData segmentData) {
        this.parentShape = parent;
        this.fillFormat = fillFormat;
        this.flag = flag;
        this.kind = kind;
        this.styleA = styleA;
        this.styleB = styleB;

        if (styleB == 2) {
            this.extraData = segmentData;
        }
    }
}

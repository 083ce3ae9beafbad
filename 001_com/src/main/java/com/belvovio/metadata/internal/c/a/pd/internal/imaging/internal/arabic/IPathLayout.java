/*
 * Declares what a segmented glyph-path layout exposes, reading and changing each segment's paths,
 * bounds, points, segment types, paint matrices and visibility by index. It also gives the paths
 * and bounds of the whole layout. PathLayout implements it with lazily built per-segment caches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.AttributeMap;

public interface IPathLayout {
    GraphicsPath getCachedPath(int index);

    GraphicsPath getFillPath(int index);

    RectangleF2 getGlyphBounds(int index);

    GlyphStyle getStyle();

    int getSegmentType(int index);

    int[] copySegmentTypes(int offset, int count, int[] dst);

    FloatPoint getPoint(int index);

    /**
     * In PathLayout the result holds x,y pairs for count points starting at offset, and a null
     * array is allocated.
     */
    float[] getPoints(int offset, int count, float[] scaleTo);

    Matrix2 getPaintInfo(int index);

    GraphicsPath getStrokePath(int index);

    RectangleF2 getLayoutBounds();

    void setPoint(int index, FloatPoint pt);

    void setPaintInfo(int index, Matrix2 paintInfo);

    void setSegmentVisible(int index, boolean visible);

    boolean isSegmentVisible(int index);

    int getSegmentCount();

    GraphicsPath getFullPath();

    GraphicsPath getTranslatedPath(float dx, float dy);

    RectangleF2 getPathBounds();

    RectangleF2 getPaintBounds(AttributeMap attr);
}
